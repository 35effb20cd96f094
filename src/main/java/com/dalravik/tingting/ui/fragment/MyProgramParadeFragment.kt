/*
 * Shows a paged list of program predictions that the user can pick to share, and reports a picked
 * item back to the host activity. onActivityCreated builds the view model, wires pull-up paging
 * and requests the first page. The host activity calls clickSearch to start a keyed search, which
 * clears the list and resets the paging cursor. Each page that arrives on the prediction LiveData
 * is appended to datas, and mApt moves to the last item's apt for the next request. The isFirst
 * and isSearch flags pick which empty layout to show. Both errors and results end the refresh and
 * hide the loading layout.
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
import com.dalravik.tingting.bean.DynamicProgramPredictionInfo
import com.dalravik.tingting.ui.activity.ChooseWhatToShareActivity
import com.dalravik.tingting.ui.activity.SearchClickListener
import com.dalravik.tingting.ui.view.ProgramListPtrRecyclerView
import com.dalravik.tingting.ui.view.pulltorefresh.PullToRefreshBase
import com.dalravik.tingting.viewmodel.MyChooseShareFragmentViewModel
import com.tt.base.utils.ToastUtils
import com.tt.common.log.Logger
import com.tt.common.net.api.ApiUrls

/**
 * A [Fragment] subclass.
 * Use the [MyProgramParadeFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class MyProgramParadeFragment : Fragment, SearchClickListener {

    private lateinit var listView: ProgramListPtrRecyclerView
    private lateinit var rlFirstLoadNoDataLayout: LinearLayout
    private lateinit var rlSearchNoDataLayout: LinearLayout
    private lateinit var tvFirstLoadNoDataLayout: TextView
    private lateinit var tvSearchNoDataContent: TextView
    private lateinit var llChooseShareFragmentLoadingLayout: LinearLayout
    /**
     * Read from ARG_COLUMN_COUNT in onCreate; 1 or less gives a linear list, more gives a grid
     * with that many columns.
     */
    private var columnCount = 1

    /**
     * Holds every item received since the last reset; each page is appended and the whole list is
     * passed to the adapter again.
     */
    private var datas: MutableList<DynamicProgramPredictionInfo> = mutableListOf()
    private lateinit var mViewModel: MyChooseShareFragmentViewModel

    /**
     * Paging cursor: the apt of the last item received, sent with the key on each pull-up load and
     * cleared to empty on a new search.
     */
    private var mApt = ""
    /**
     * Search key of the current query; it stays empty for the initial unfiltered load.
     */
    private var mKey= ""
    /**
     * True until the first result arrives, so only an empty first page of the initial load shows
     * the first-load empty layout.
     */
    private var isFirst = true
    /**
     * Set by a search and cleared after its first result, so only that first page can show the
     * search empty layout.
     */
    private var isSearch = false
    /**
     * Lets checkWhetherSlidingIsAllowed measure the visible range once per load cycle; each search
     * resets it.
     */
    private var isFirstScroll = true

    /**
     * Stored in onAttach and returned by getActivity_2 for the item-select callback.
     */
    private var hostActivity: Activity? = null

    constructor(){
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // Without arguments the default of 1 stays, which gives a linear list.
            columnCount = it.getInt(ARG_COLUMN_COUNT)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        hostActivity = activity
        // Registering makes the activity's search action reach clickSearch.
        if (hostActivity != null && hostActivity is ChooseWhatToShareActivity){
            (hostActivity as ChooseWhatToShareActivity).registerOnClickSearchListener(this)
        }
    }


    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_my_choose_share_list, container, false)
        listView = view.findViewById(R.id.plprv_my_audio_content)

        listView.isScrollingWhileRefreshingEnabled = true
        // Set the adapter
        val recyclerView = listView.refreshableView
        with(recyclerView) {
            layoutManager = when {
                columnCount <= 1 -> LinearLayoutManager(context)
                else -> GridLayoutManager(context, columnCount)
            }
            (itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
            (itemAnimator as SimpleItemAnimator).changeDuration = 0
            val myProgramParadeRecyclerViewAdapter: MyProgramParadeRecyclerViewAdapter = MyProgramParadeRecyclerViewAdapter()
            // When a row is picked, the item goes to resultItemData with 1 as the first argument,
            // but only if the host is a ChooseWhatToShareActivity.
            myProgramParadeRecyclerViewAdapter.setSelect { dynamicProgramPredictionInfo ->
                val currentActivity = getActivity_2()
                if (currentActivity != null && currentActivity is ChooseWhatToShareActivity) {
                    currentActivity.resultItemData(1, dynamicProgramPredictionInfo)
                }
            }
            adapter = myProgramParadeRecyclerViewAdapter
        }
        // Binds the empty-state and loading views; the observers in initViewModel use them later,
        // from onActivityCreated.
        initRootView(view)
        return view
    }

    private fun addListener(){
        // Only loading from the end does work: it requests the next page for the current key after
        // the mApt cursor. Pulling from the start does nothing.
        listView.setOnRefreshListener(object : PullToRefreshBase.OnRefreshListener<RecyclerView> {
            override fun onRefreshFromStart(refreshView: PullToRefreshBase<RecyclerView>?) {

            }

            override fun onRefreshFromEnd(refreshView: PullToRefreshBase<RecyclerView>?) {
                mViewModel.searchProgramPredictions(mKey, mApt)
            }
        })
    }

    private fun checkWhetherSlidingIsAllowed(recyclerView: RecyclerView){
        // Waits 300 ms so the layout has placed the newly set items before visible positions are
        // read.
        recyclerView.postDelayed({
            val layoutManager = (recyclerView.layoutManager as LinearLayoutManager)
            if (isFirstScroll){
                isFirstScroll = false
                // 显示的第一个Item的下标
                val firstVisibleItem = layoutManager.findFirstVisibleItemPosition()
                // 显示的最后一个Item的下标
                val lastVisibleItem = layoutManager.findLastVisibleItemPosition()

                // Last minus first is one less than the number of visible rows; for example, rows
                // 0..9 visible gives 9.
                val visibleItemCount = lastVisibleItem - firstVisibleItem

                //第一次加载当有可见条目在行数和总行数相等时，关闭上拉加载功能
                if (null != recyclerView.adapter && visibleItemCount == recyclerView.adapter!!.itemCount - 1){
                    // Every item fits on screen, e.g. 10 items with rows 0..9 visible (9 == 10 -
                    // 1), so pull-up paging is switched off.
                    listView.mode = PullToRefreshBase.Mode.DISABLED
                }
                Logger.info("TTFM_ParadeFragment", "FirstVisible=$firstVisibleItem;LastVisble=$lastVisibleItem;VisibleItemCount=$visibleItemCount")
            }
        }, 300)
    }

    private fun initViewModel(){
        mViewModel = ViewModelProviders.of(this).get(MyChooseShareFragmentViewModel::class.java)
        // Removes observers this fragment registered earlier, so repeated calls leave a single
        // observer on each LiveData.
        mViewModel.repository.errorLiveData.removeObservers(this)
        mViewModel.getPredictionListData().removeObservers(this)
        mViewModel.repository.errorLiveData.observe(this, Observer {
            if (it != null) {
                // Only errors from the prediction request show a toast; any error still ends the
                // refresh and hides the loading layout.
                if (it.requestUrl() == ApiUrls.programPredictionUrl) {
                    ToastUtils.showErrorCodeToast(it.exception.errorMessage, it.exception.errorCode)
                }
            }
            listView.onRefreshComplete()
            dismissFragmentDlg()
        })
        mViewModel.getPredictionListData().observe(this, Observer {
            dismissFragmentDlg()
            listView.onRefreshComplete()
            if (null != it){
                var programs = it.list
                // A non-empty page is appended; an empty page is taken to mean there is no more
                // data.
                if (programs.isNotEmpty()){
                    if(listView.visibility == View.GONE){
                        listView.visibility = View.VISIBLE
                        rlFirstLoadNoDataLayout.visibility = View.GONE
                        rlSearchNoDataLayout.visibility = View.GONE
                    }
                    // Advances the cursor so the next pull-up asks for the items after this page.
                    mApt = programs.last().apt
                    datas.addAll(programs)
                    (listView.refreshableView.adapter as MyProgramParadeRecyclerViewAdapter).setData(datas)
                    (listView.refreshableView.adapter as MyProgramParadeRecyclerViewAdapter).isShowFooter = false
                    // Only the first page of the initial load or of a search checks whether paging
                    // is needed at all.
                    if (isFirst || isSearch){
                        checkWhetherSlidingIsAllowed(listView.refreshableView)
                    }
                }else{
                    // An empty page stops further pull-up loading and shows the adapter footer.
                    listView.mode = PullToRefreshBase.Mode.DISABLED
                    (listView.refreshableView.adapter as MyProgramParadeRecyclerViewAdapter).isShowFooter = true
                    // On the first load, or on the first page of a search, an empty result hides
                    // the list behind the matching empty layout; an empty later page leaves the
                    // list shown.
                    if (isFirst){
                        rlFirstLoadNoDataLayout.visibility = View.VISIBLE
                        rlSearchNoDataLayout.visibility = View.GONE
                        tvFirstLoadNoDataLayout.text = getString(R.string.my_first_program_parade_no_data)
                        listView.visibility = View.GONE
                    }
                    if (isSearch){
                        rlFirstLoadNoDataLayout.visibility = View.GONE
                        rlSearchNoDataLayout.visibility = View.VISIBLE
                        tvSearchNoDataContent.text = getString(R.string.my_search_program_parade_no_data_text_01)
                        listView.visibility = View.GONE
                    }
                }
            }

            // Cleared after every result, null included, so later pages never switch to an empty
            // layout.
            isFirst = false
            isSearch = false
        })
    }

    private fun initRootView(rootView: View){
        rlFirstLoadNoDataLayout = rootView.findViewById(R.id.rl_first_load_no_data_layout)
        rlSearchNoDataLayout = rootView.findViewById(R.id.rl_search_no_data_layout)
        tvFirstLoadNoDataLayout = rootView.findViewById(R.id.tv_first_load_no_data_layout)
        tvSearchNoDataContent = rootView.findViewById(R.id.tv_search_no_data_content)
        llChooseShareFragmentLoadingLayout = rootView.findViewById(R.id.ll_choose_share_fragment_loading_layout)
    }

    /**
     * Prepares a new search: stores the key, clears the cursor, sets the search flags and turns
     * pull-from-end paging back on after an earlier empty or short result disabled it.
     */
    private fun resetInitValue(key: String = ""){
        mKey = key
        mApt = ""
        isSearch = true
        isFirstScroll = true
        listView.mode = PullToRefreshBase.Mode.PULL_FROM_END
    }

    private fun resetListViewData(){
        // A fresh list object, so the pages of the previous query are dropped.
        datas = mutableListOf()
        (listView.refreshableView.adapter as MyProgramParadeRecyclerViewAdapter).setData(datas)

    }

    private fun showFragmentProgressDlg(){
        llChooseShareFragmentLoadingLayout.visibility = View.VISIBLE
    }

    private fun dismissFragmentDlg() {
        llChooseShareFragmentLoadingLayout.visibility = View.GONE
    }

    override fun clickSearch(key: String) {
        // Searches are ignored until onActivityCreated has created the view model.
        if (this::mViewModel.isInitialized){
            resetInitValue(key)
            showFragmentProgressDlg()
            resetListViewData()
            // Starts the new search with only the key; the cursor was cleared above.
            mViewModel.searchProgramPredictions(mKey)
        }
    }

    protected fun getActivity_2(): Activity? {
        return hostActivity
    }

    protected fun setActivity(activity: Activity?) {
        hostActivity = activity
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Starts from an empty list before the observers are attached.
        datas = mutableListOf()
        initViewModel()
        addListener()
        showFragmentProgressDlg()
        // Initial load, passing neither key nor cursor.
        mViewModel.searchProgramPredictions()
    }
    companion object {
        /**
         * The fragment argument representing the column count (int)
         */
        const val ARG_COLUMN_COUNT = "column-count"

        /**
         * Use this factory method to create a new instance of
         * this fragment.
         *
         * @param columnCount number of grid columns.
         * @return A new instance of fragment MyProgramParadeFragment.
         */
        @JvmStatic
        fun create(columnCount: Int = 1) =
                MyProgramParadeFragment().apply {
                    // Stores the column count in the arguments so onCreate can read it, also after
                    // the system recreates the fragment.
                    arguments = Bundle().apply {
                        putInt(ARG_COLUMN_COUNT, columnCount)
                    }
                }
    }
}
