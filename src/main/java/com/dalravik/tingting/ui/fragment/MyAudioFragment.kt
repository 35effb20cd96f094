/*
 * Lists the user's audio items so one can be picked for sharing. Items load page by page through
 * MyChooseShareFragmentViewModel, and an empty-state layout shows when nothing comes back.
 * onAttach registers the fragment as the search listener of a ChooseWhatToShareActivity host,
 * onActivityCreated wires the observers and starts the first load, and a pull-up requests the next
 * page using the last item's apt. The isFirst and isSearch flags tell the data observer whether a
 * response starts a fresh list, and the observer clears both after every response. clickSearch
 * resets paging state and the list before loading with the new key.
 */
package com.dalravik.tingting.ui.fragment

import android.app.Activity
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.SimpleItemAnimator
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.dalravik.tingting.R
import com.dalravik.tingting.bean.DynamicAudioInfo
import com.dalravik.tingting.ui.activity.ChooseWhatToShareActivity
import com.dalravik.tingting.ui.activity.SearchClickListener
import com.dalravik.tingting.ui.view.ProgramListPtrRecyclerView
import com.dalravik.tingting.ui.view.pulltorefresh.PullToRefreshBase
import com.dalravik.tingting.viewmodel.MyChooseShareFragmentViewModel
import com.tt.base.utils.ToastUtils
import com.tt.common.log.Logger
import com.tt.common.net.api.ApiUrls

class MyAudioFragment : Fragment(), SearchClickListener {

    private var attachedActivity: Activity? = null

    private lateinit var listView: ProgramListPtrRecyclerView

    /**
     * Read from the arguments in onCreate. A value of 1 or less gives a linear list, and anything
     * larger gives a grid with that many columns.
     */
    private var columnCount = 1

    /**
     * Holds every page received so far, and the adapter is handed this whole list each time. A
     * search replaces it with a new list instead of clearing it.
     */
    private var datas = mutableListOf<DynamicAudioInfo>()

    //当前数据源最后一个元素的apt
    private var mApt: String = ""

    //搜索关键字
    private var mKey: String = ""

    //是否是首次加载
    private var isFirst = true

    //是否是搜索
    private var isSearch = false

    //是否第一次进行滑动判定
    private var isFirstScroll = true

    private lateinit var mViewModel: MyChooseShareFragmentViewModel

    private lateinit var rlFirstLoadNoDataLayout: LinearLayout
    private lateinit var rlSearchNoDataLayout: LinearLayout
    private lateinit var tvFirstLoadNoDataLayout: TextView
    private lateinit var tvSearchNoDataContent: TextView
    private lateinit var llChooseShareFragmentLoadingLayout: LinearLayout

    /**
     * Only a ChooseWhatToShareActivity host registers this fragment for search clicks, so other
     * hosts never reach clickSearch.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        attachedActivity = activity
        val activity = attachedActivity
        if (activity != null && activity is ChooseWhatToShareActivity) {
            activity.registerOnClickSearchListener(this)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            columnCount = it.getInt(ARG_COLUMN_COUNT)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.fragment_my_choose_share_list, container, false)
        // Set the adapter
        listView = rootView.findViewById(R.id.plprv_my_audio_content)
        listView.isScrollingWhileRefreshingEnabled = true
        val recyclerView = listView.refreshableView
        recyclerView.layoutManager = when {
            columnCount <= 1 -> LinearLayoutManager(recyclerView.context)
            else -> GridLayoutManager(recyclerView.context, columnCount)
        }
        (recyclerView.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        (recyclerView.itemAnimator as SimpleItemAnimator).changeDuration = 0

        recyclerView.adapter = MyAudioRecyclerViewAdapter().apply {
            // A selected item goes back to the host through resultItemData with 0 as its first
            // argument, but only when the host is ChooseWhatToShareActivity.
            setSelect { dynamicAudioInfo ->
                val activity = getAttachedActivity()
                if (activity != null && activity is ChooseWhatToShareActivity) {
                    activity.resultItemData(0, dynamicAudioInfo)
                }
            }
        }
        // The lateinit empty-state and loading views are bound here, before onActivityCreated
        // attaches observers that touch them.
        initRootView(rootView)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Starts from an empty list, shows the loading layout and fires the first request with no
        // key or apt arguments.
        datas = mutableListOf()
        initViewModel()
        addListener()
        showFragmentProgressDlg()
        mViewModel.loadSharePrograms()

    }

    protected fun getAttachedActivity(): Activity? {
        return attachedActivity
    }

    protected fun setActivity(activity: Activity?) {
        this.attachedActivity = activity
    }

    private fun initViewModel() {
        mViewModel = ViewModelProviders.of(this).get(MyChooseShareFragmentViewModel::class.java)
        mViewModel.apply {
            // Existing observers are removed before observing again, so each LiveData keeps one
            // observer from this fragment if initViewModel runs more than once.
            repository.errorLiveData.removeObservers(this@MyAudioFragment)
            getAudioListData().removeObservers(this@MyAudioFragment)
            repository.errorLiveData.observe(this@MyAudioFragment, Observer {
                it?.apply {
                    // Only errors from dynamicAudioUrl show a toast. Every error still ends the
                    // refresh and hides the loading layout.
                    if (this.url == ApiUrls.dynamicAudioUrl) {
                        ToastUtils.showErrorCodeToast(errorInfo.msg, errorInfo.code)
                    }
                }
                listView.onRefreshComplete()
                dismissFragmentDlg()
            })

            getAudioListData().observe(this@MyAudioFragment, Observer {
                dismissFragmentDlg()
                listView.onRefreshComplete()
                it?.apply {
                    val items = list
                    if (!items.isEmpty()) {

                        // A non-empty page after an empty state brings the list back and hides
                        // both no-data layouts.
                        if (listView.visibility == View.GONE) {
                            listView.visibility = View.VISIBLE
                            rlFirstLoadNoDataLayout.visibility = View.GONE
                            rlSearchNoDataLayout.visibility = View.GONE
                        }

                        if (isFirst || isSearch) {
                            listView.refreshableView.scrollTo(0, 0)
                        }

                        // The last item's apt becomes the cursor that onPullUpToRefresh sends to
                        // ask for the following page.
                        mApt = items.last().apt
                        datas.addAll(items)
                        // The footer stays hidden while further pages may still arrive.
                        with((listView.refreshableView.adapter as MyAudioRecyclerViewAdapter)) {
                            setData(datas)
                            isShowFooter = false
                        }
                        // The scroll check runs only for the first page of a load or search, while
                        // isFirstScroll is still true.
                        if (isFirst || isSearch) {
                            checkWhetherSlidingIsAllowed(listView.refreshableView)
                        }
                    } else {
                        // An empty page disables pulling and shows the footer. After a later
                        // pull-up the list stays visible. On a first load or a fresh search, the
                        // matching no-data layout replaces the list.
                        listView.mode = PullToRefreshBase.Mode.DISABLED // 到底了把touch关闭了
                        val adapter = listView.refreshableView.adapter as MyAudioRecyclerViewAdapter

                        adapter.isShowFooter = true

                        if (isFirst) {
                            rlFirstLoadNoDataLayout.visibility = View.VISIBLE
                            rlSearchNoDataLayout.visibility = View.GONE
                            tvFirstLoadNoDataLayout.text = getString(R.string.my_first_audio_no_data)
                            listView.visibility = View.GONE
                        }

                        if (isSearch) {
                            rlFirstLoadNoDataLayout.visibility = View.GONE
                            rlSearchNoDataLayout.visibility = View.VISIBLE
                            tvSearchNoDataContent.text = getString(R.string.my_search_audio_no_data_text_01)
                            listView.visibility = View.GONE
                        }
                    }
                }
                // Both flags are cleared after every response, including a null one, so only the
                // first response after start or a search is treated as a fresh list.
                isFirst = false
                isSearch = false
            })
        }

    }

    private fun addListener() {
        // Pulling down does nothing. Pulling up requests the next page for the current key, after
        // the last apt received.
        listView.setOnRefreshListener(object : PullToRefreshBase.OnRefreshListener<RecyclerView> {
            override fun onPullDownToRefresh(refreshView: PullToRefreshBase<RecyclerView>?) {

            }

            override fun onPullUpToRefresh(refreshView: PullToRefreshBase<RecyclerView>?) {
                mViewModel.loadSharePrograms(mKey, mApt)
            }
        })
    }

    //重置初始化数据
    private fun resetInitValue(key: String = "") {
        // isSearch makes the next response act as a fresh list, and isFirstScroll lets the scroll
        // check run again. PULL_FROM_END turns pull-up back on after an earlier empty page
        // disabled it.
        mKey = key
        mApt = ""
        isSearch = true
        isFirstScroll = true
        listView.mode = PullToRefreshBase.Mode.PULL_FROM_END
    }

    //重置数据适配器
    private fun resetListViewData() {
        // The adapter gets the new empty list at once, so old results disappear before the search
        // response arrives.
        datas = mutableListOf()
        (listView.refreshableView.adapter as MyAudioRecyclerViewAdapter).setData(datas)
    }

    //检测是否支持滑动
    private fun checkWhetherSlidingIsAllowed(recyclerView: RecyclerView) {
        // The 300 ms delay gives the RecyclerView time to lay out the new items before the visible
        // positions are read. The LinearLayoutManager cast also covers the grid case, because
        // GridLayoutManager extends it.
        recyclerView.postDelayed({
            val layoutManager = recyclerView.layoutManager as LinearLayoutManager
            if (isFirstScroll) {
                isFirstScroll = false
                val firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()
                val lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition()
                // This is last minus first, so it equals itemCount - 1 when every item is on
                // screen. For an adapter reporting 5 items with positions 0 to 4 visible, 4 equals
                // 5 - 1, and pull-up is disabled because the list cannot scroll to its end.
                val visibleItemCount = lastVisibleItemPosition - firstVisibleItemPosition
                if (recyclerView.adapter != null && visibleItemCount == (recyclerView.adapter!!.itemCount - 1)) {
                    listView.mode = PullToRefreshBase.Mode.DISABLED
                }
                Logger.info("TTFM_MyAudioFragment", "FirstVisible=$firstVisibleItemPosition;LastVisble=$lastVisibleItemPosition;VisibleItemCount=$visibleItemCount")
            }
        }, 300)
    }

    private fun initRootView(view: View) {
        rlFirstLoadNoDataLayout = view.findViewById(R.id.rl_first_load_no_data_layout)
        rlSearchNoDataLayout = view.findViewById(R.id.rl_search_no_data_layout)
        tvFirstLoadNoDataLayout = view.findViewById(R.id.tv_first_load_no_data_layout)
        tvSearchNoDataContent = view.findViewById(R.id.tv_search_no_data_content)
        llChooseShareFragmentLoadingLayout = view.findViewById(R.id.ll_choose_share_fragment_loading_layout)
    }

    private fun dismissFragmentDlg() {
        // Hides the loading layout shown by showFragmentProgressDlg. Both the data observer and
        // the error observer call this.
        llChooseShareFragmentLoadingLayout.visibility = View.GONE
    }

    private fun showFragmentProgressDlg() {
        llChooseShareFragmentLoadingLayout.visibility = View.VISIBLE
    }

    override fun clickSearch(key: String) {
        // A search is ignored until onActivityCreated has created the view model, even though the
        // listener is registered earlier in onAttach.
        if (::mViewModel.isInitialized) {
            resetInitValue(key)
            showFragmentProgressDlg()
            resetListViewData()
            // No apt is passed here, and mApt has just been cleared, so this requests results for
            // the new key without a paging cursor.
            mViewModel.loadSharePrograms(mKey)
        }

    }

    companion object {

        const val ARG_COLUMN_COUNT = "column-count"

        @JvmStatic
        fun create(columnCount: Int = 1): MyAudioFragment {
            val fragment = MyAudioFragment()
            val args = Bundle()
            args.putInt(ARG_COLUMN_COUNT, columnCount)
            fragment.arguments = args
            return fragment
        }

    }
}
