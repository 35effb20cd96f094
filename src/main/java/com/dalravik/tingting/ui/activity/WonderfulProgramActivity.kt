/*
 * Shows a paged list of featured programs for one category key taken from the launching intent,
 * and lets the user switch category through a dialog. handleCreate reads the extras, builds the
 * title bar and list, wires the view model, then asks it for the first page; results come back
 * through responseWonderfulProgramData or responseExceptionError. Each page is appended to data,
 * and the apt of its last item is kept as the cursor that a pull-up sends for the next page. An
 * empty page ends paging, and the scroll listener also ends it when the first page fits on one
 * screen.
 */
package com.dalravik.tingting.ui.activity

import android.content.Intent
import android.os.Handler
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.widget.AbsListView
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView
import com.dalravik.tingting.R
import com.dalravik.tingting.bean.ClassTypeBean
import com.dalravik.tingting.bean.ClassTypeInfo
import com.dalravik.tingting.bean.WonderfulProgramBean
import com.dalravik.tingting.bean.WonderfulProgramInfo
import com.dalravik.tingting.ui.adapter.WonderfulProgramAdapter
import com.dalravik.tingting.ui.view.classifyview.wonderfulprogram.WonderfulProgramClassifyDialog
import com.dalravik.tingting.ui.view.pulltorefresh.PullToRefreshBase
import com.dalravik.tingting.ui.view.pulltorefresh.PullToRefreshListView
import com.dalravik.tingting.viewmodel.WonderfulProgramView
import com.dalravik.tingting.viewmodel.WonderfulProgramViewModel
import com.tt.base.ui.activity.NetworkBaseActivity
import com.tt.base.utils.ToastUtils
import com.tt.common.net.exception.ApiException

/**
 * 精选界面
 */
class WonderfulProgramActivity : NetworkBaseActivity(), WonderfulProgramView {

    /**
     * Footer text that is shown only after a later page comes back empty, meaning there is nothing
     * more to load.
     */
    private lateinit var viewBotton: TextView
    private lateinit var rlNoDataLayout: RelativeLayout
    /**
     * True until the first response for the current key has been handled; it is reset, together
     * with isScroll, when the category changes.
     */
    private var isFirstLoad: Boolean = true
    /**
     * 首次加载后在滑动回调中判断数据是否不足一屏
     */
    private var isScroll: Boolean = false

    /**
     * Builds an adapter whose item click opens album details for type 1 or program details for
     * type 4, passing the item's content under the same extra key; any other type only shows a
     * not-supported toast. A fresh adapter is made on each category switch so the old rows are
     * dropped.
     */
    private fun createWonderfulProgramAdapter(): WonderfulProgramAdapter {
        return WonderfulProgramAdapter(this, R.layout.item_wonderfull_program) {
            //跳转到专辑详情、跳转到单集详情
            when (it.type) {
                1 -> {//专辑详情
                    var intent = Intent(this@WonderfulProgramActivity, AlbumDetailsActivity::class.java)
                    .putExtra("ALBUM_CLASS_ID_KEY",it.content)
                    startActivity(intent)
                }
                4 -> {//单集详情
                    var intent = Intent(this@WonderfulProgramActivity, ProgramDetailsActivity::class.java)
                    .putExtra("ALBUM_CLASS_ID_KEY",it.content)
                    startActivity(intent)
                }
                else -> {
                    ToastUtils.showMessageWithNetCheck(this, resources.getString(R.string.not_support_tips))
                }
            }
        }
    }

    private lateinit var adapter: WonderfulProgramAdapter

    /**
     * Holds every row loaded so far for the current key; responses append to it, and a category
     * switch replaces it with a new empty list.
     */
    private var data: MutableList<WonderfulProgramInfo> = mutableListOf<WonderfulProgramInfo>()

    private var backText = ""

    private var key = ""

    private var title = ""

    /**
     * The paging cursor: the apt of the last loaded row, sent with each pull-up request. It stays
     * empty until the first non-empty page arrives.
     */
    private var mApt = ""

    /**
     * Falls back to the back string resource when back_text is absent; key and title stay empty if
     * their extras are missing, and an empty key is then requested as is.
     */
    private fun getData() {
        backText = resources.getString(R.string.back)
        intent.getStringExtra("back_text")?.let {
            backText = it
        }
        //获取跳转过来的key和title
        intent.getStringExtra("Classifys_key")?.let {
            key = it
        }
        intent.getStringExtra("Classifys_name")?.let {
            title = it
        }
    }

    private lateinit var viewMode: WonderfulProgramViewModel

    private lateinit var listView: PullToRefreshListView

    /**
     * Order matters: getData must run before the title is set and before the first request reads
     * key, and initViewMode must run before requestWonderfulProgram because viewMode is lateinit.
     */
    override fun handleCreate() {
        super.handleCreate()
        getData()
        setCenterViewContent(title)
        setLeftView2Content(backText)
        setLeftView2Visibility(View.VISIBLE)
        setRightView3Content(R.string.class_type_label_04)
        setRightView3Visibility(View.VISIBLE)
        initListView()
        initViewMode()
        showProgressDlg()
        viewMode.requestWonderfulProgram(key)
    }


    private fun initViewMode() {
        viewMode = obtainViewModel(WonderfulProgramViewModel::class.java)
        with(viewMode) {
            setReference(this@WonderfulProgramActivity)
            getBeanLiveData().observe(this@WonderfulProgramActivity, beanObserver)
            getExceptionLiveData().observe(this@WonderfulProgramActivity, exceptionObserver)
        }
    }

    override fun initContentView(): View {
        return LayoutInflater.from(this).inflate(R.layout.activity_wonderful_program, null)
    }

    /**
     * Inflated without a parent; the returned view becomes the list footer in initListView, and it
     * starts hidden.
     */
    private fun initFootListViewLayout(): View {
        val view = LayoutInflater.from(this).inflate(R.layout.tt_common_botton_text, null)
        viewBotton = view.findViewById(R.id.tv_not_more)
        viewBotton.visibility = View.GONE
        return view
    }

    private fun initListView() {
        rlNoDataLayout = findViewById(R.id.rl_not_data_layout) as RelativeLayout
        listView = findViewById(R.id.ptrlv_wonderful_programme_view) as PullToRefreshListView
        adapter = createWonderfulProgramAdapter()
        listView.setAdapter(adapter)
        (listView.refreshableView as ListView).addFooterView(initFootListViewLayout())
        // The list allows pulling only from the end, so pulling down does nothing and pulling up
        // asks for the page after mApt.
        listView.mode = PullToRefreshBase.Mode.PULL_FROM_END
        listView.setOnRefreshListener(object : PullToRefreshBase.OnRefreshListener2<ListView> {
            override fun onPullDownToRefresh(p0: PullToRefreshBase<ListView>?) {
            }

            override fun onPullUpToRefresh(p0: PullToRefreshBase<ListView>?) {
                viewMode.requestWonderfulProgram(key, mApt)
            }
        })
        listView.setOnScrollListener(scrollListener)
    }

    override fun onRightView3Click() {
        super.onRightView3Click()
        // The category list comes from the view model; while it is null, the click does nothing.
        // The dialog gets a leading entry with an empty key, labelled 全部, ahead of the fetched
        // categories, plus the current title.
        val list: ClassTypeBean? = viewMode.getClassTypeBean()
        list?.let {
            val listClassify: MutableList<ClassTypeInfo> = ArrayList()
            val classTypeInfo = ClassTypeInfo("", "全部")
            listClassify.add(classTypeInfo)
            listClassify.addAll(list.list)
            wonderfulProgramClassifyWindow = WonderfulProgramClassifyDialog(this, listClassify, title)
            // Dialog picks are delivered to handle, which acts on what 1 and casts obj to
            // ClassTypeInfo.
            wonderfulProgramClassifyWindow.setHandler(handle)
            wonderfulProgramClassifyWindow.show()
        }
    }

    private val handle = object : Handler() {
        override fun handleMessage(msg: Message?) {
            when (msg?.what) {
                1 -> {
                    //需要根据key获取相应的数据
                    var info: ClassTypeInfo = msg.obj as ClassTypeInfo
                    // Picking the current key again does nothing. Otherwise all paging state is
                    // reset: both flags, a new empty data list, pull-up re-enabled, the footer
                    // hidden and a new adapter; then the first page is requested without a cursor.
                    // mApt is left as is and is overwritten when the new key's first non-empty
                    // page arrives.
                    if (key != info.key) {
                        isFirstLoad = true
                        isScroll = false
                        key = info.key
                        title = info.value
                        setCenterViewContent(title)
                        //清空数据
                        data = ArrayList()
                        listView.mode = PullToRefreshBase.Mode.PULL_FROM_END
                        viewBotton.visibility = View.GONE
                        adapter = createWonderfulProgramAdapter()
                        listView.setAdapter(adapter)
                        showProgressDlg()
                        viewMode.requestWonderfulProgram(key)
                    }
                }
            }
        }
    }

    private lateinit var wonderfulProgramClassifyWindow: WonderfulProgramClassifyDialog

    /**
     * Requests the first page again without a cursor. Because responses append to data, this adds
     * rows cleanly only while data is empty, as it is whenever responseExceptionError shows the
     * no-network view.
     */
    override fun reloadNetView() {
        showProgressDlg()
        viewMode.requestWonderfulProgram(key)
    }

    /**
     * With rows already shown, an error only stops the pull indicator and shows a toast, so the
     * list stays usable; with none, the no-network view replaces the list.
     */
    override fun responseExceptionError(exception: ApiException) {
        dismissDlg()
        if (data.isNotEmpty()) {
            listView.onRefreshComplete()
            ToastUtils.showMessageWithNetCheckGlobal(exception.errorMessage)
        } else {
            addNotNetworkView()
            if (listView.visibility == View.VISIBLE) {
                listView.visibility = View.GONE
            }
        }
    }

    override fun responseWonderfulProgramData(bean: WonderfulProgramBean) {
        dismissDlg()
        hideNoNetworkView()
        listView.onRefreshComplete()
        // Example: a first page of 10 rows makes data 10 long and mApt the apt of row 10; the next
        // pull-up sends that apt, and a page of 5 more rows makes data 15 long.
        if (bean.list.isNotEmpty()) {
            data.addAll(bean.list)
            mApt = data[data.size - 1].apt
            // The list is hidden only after an error or an empty first page, so here it is brought
            // back and the no-data layout is hidden.
            if (listView.visibility == View.GONE) {
                listView.visibility = View.VISIBLE
                rlNoDataLayout.visibility = View.GONE
                viewBotton.visibility = View.GONE
            }
            //添加列表数据
            adapter.setData(data)
            adapter.notifyDataSetChanged()

            // Arms the one-shot check in scrollListener, which runs on the next onScroll callback.
            if (isFirstLoad) {
                isScroll = true
            }

        } else {
            // An empty page with no rows at all shows the no-data layout; an empty page after
            // earlier rows shows the no-more footer. Either way pulling is disabled, and only a
            // category switch enables it again.
            if (data.size <= 0) {
                //显示无数据的布局
                rlNoDataLayout.visibility = View.VISIBLE
                listView.visibility = View.GONE
            } else {
                viewBotton.visibility = View.VISIBLE
            }
            listView.mode = PullToRefreshBase.Mode.DISABLED
        }
        // Cleared after every response, so only the first response for a key can arm the scroll
        // check.
        isFirstLoad = false
    }


    /**
     *滑动监听
     */
    private val scrollListener = object : AbsListView.OnScrollListener {
        override fun onScrollStateChanged(p0: AbsListView?, state: Int) {
        }

        override fun onScroll(view: AbsListView?, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {
            if (isScroll) {
                // Runs once per first load. If the first visible position is 0 and every counted
                // item is visible, for example 6 of 6, the whole list fits on screen, so pull-up
                // is turned off and the footer hidden; with 6 of 20 visible, paging stays on.
                isScroll = false
                //数据不足一屏时关闭上拉加载并隐藏底部提示
                if (firstVisibleItem == 0 && totalItemCount == visibleItemCount) {
                    listView.mode = PullToRefreshBase.Mode.DISABLED
                    viewBotton.visibility = View.GONE
                }
            }
        }
    }
    /**
     * 点击事件
     */
    override fun onCustomClick(v: View?) {

    }

}
