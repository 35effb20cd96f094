/*
 * Shows a paged list of albums and programs for a content key taken from the launching intent,
 * loading one more page each time the list is pulled up from its end. Startup reads the intent
 * extras, fills the title bar, builds the pull-to-refresh list and adapter, attaches the view
 * model's observers, then asks the view model for ids. The view model reports back through
 * AlbumProgramMoreCallback, either asking for page data or reporting errors. Each non-empty page
 * is appended to the shared data list, handed to the adapter and advances the page counter.
 * Tapping a row opens a details screen chosen by the item's type.
 */
package com.dalravik.tingting.ui.activity

import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import com.dalravik.tingting.R
import com.dalravik.tingting.bean.AlbumAndProgramInfo
import com.dalravik.tingting.ui.adapter.AlbumAndProgramListAdapter
import com.dalravik.tingting.ui.view.ProgramListPtrRecyclerView
import com.dalravik.tingting.ui.view.pulltorefresh.PullToRefreshBase
import com.dalravik.tingting.viewmodel.AlbumAndProgramViewModel
import com.dalravik.tingting.viewmodel.AlbumProgramMoreCallback
import com.tt.base.ui.activity.NetworkBaseActivity
import com.tt.base.utils.ToastUtils

/**
 * 专辑/单集列表界面
 */
class AlbumAndProgramListActivity : NetworkBaseActivity(), AlbumProgramMoreCallback {
    // 返回字符串
    private var backText = ""
    // 标题字符串
    private var mTitle = ""
    // 内容字段
    private var mContent = ""

    /**
     * Made visible when there is nothing to list: an empty first page while the view model is not
     * full, or the requestData callback finding the adapter empty.
     */
    lateinit private var rlNoDataLayout: RelativeLayout

    lateinit private var listView: ProgramListPtrRecyclerView

    lateinit private var adapter: AlbumAndProgramListAdapter

    lateinit private var viewModel: AlbumAndProgramViewModel

    /**
     * Next page to request. It increments after every response except an empty first page while
     * the view model is not full, which returns early.
     */
    private var page = 1

    /**
     * Items from all pages so far; the same list is passed to adapter.setData after each append.
     */
    private val data = mutableListOf<AlbumAndProgramInfo>()

    /**
     * Lets the fits-on-screen check below run on the first onScrolled call only.
     */
    private var isFirstScroll = true

    private fun createAlbumAndProgramListAdapter(): AlbumAndProgramListAdapter {
        return AlbumAndProgramListAdapter(this@AlbumAndProgramListActivity).apply {
            setOnClickLeftImageRightTextView { info ->
                openAlbumOrProgramDetailsActivity(info.type, info.content)
            }
        }
    }

    /**
     * Order matters: views and the adapter must exist before the view model is observed and ids
     * are requested, because the callbacks use listView, adapter and viewModel.
     */
    override fun handleCreate() {
        super.handleCreate()
        getIntentData()
        initTitle()
        initView()
        initViewModel()
        showProgressDlg()
        viewModel.requestIds(mContent)
    }

    private fun getIntentData() {
        // A missing or empty back text falls back to R.string.back; title and content fall back to
        // an empty string.
        backText = intent.getStringExtra("key:album_and_program_list_back_text") ?: ""
        if (TextUtils.isEmpty(backText)) {
            backText = getString(R.string.back)
        }

        mTitle = intent.getStringExtra("key:album_and_program_list_title_text") ?: ""
        if (TextUtils.isEmpty(mTitle)) {
            mTitle = ""
        }

        mContent = intent.getStringExtra("key:album_and_program_list_content_text") ?: ""
        if (TextUtils.isEmpty(mContent)) {
            mContent = ""
        }
    }

    private fun initTitle() {
        setCenterViewContent(mTitle)
        setLeftView2Visibility(View.VISIBLE)
        setLeftView2Content(backText)
    }

    private fun initView() {
        rlNoDataLayout = findViewById(R.id.rl_not_data_layout)
        listView = findViewById(R.id.rv_album_and_program_list_content)
        adapter = createAlbumAndProgramListAdapter()
        listView.refreshableView.adapter = adapter
        listView.refreshableView.layoutManager = LinearLayoutManager(this@AlbumAndProgramListActivity)
        // Only pulling from the end triggers loading; the pull-down handler is empty.
        setPullToRefreshMode(PullToRefreshBase.Mode.PULL_FROM_END)
        listView.setOnRefreshListener(object : PullToRefreshBase.OnRefreshListener<RecyclerView> {
            override fun onPullDownToRefresh(refreshView: PullToRefreshBase<RecyclerView>?) {

            }

            override fun onPullUpToRefresh(refreshView: PullToRefreshBase<RecyclerView>?) {
                requestData()
            }

        })
        listView.refreshableView.addOnScrollListener(scrollListener)
    }

    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            (recyclerView.layoutManager as? LinearLayoutManager)?.run {
                val firstVisibleItemPosition = findFirstVisibleItemPosition()
                val visibleItemCount = childCount

                // On the first scroll callback, if the child count equals the item count and item
                // 0 is first visible, everything fits. For example, 5 items with 5 children at
                // position 0 disables pulling and hides the footer.
                if (isFirstScroll) {
                    if (data.size == visibleItemCount && firstVisibleItemPosition == 0) {
                        setPullToRefreshMode(PullToRefreshBase.Mode.DISABLED)
                        adapter.isShowFooter = false
                        adapter.notifyDataSetChanged()
                    }
                }
                isFirstScroll = false
            }

        }

    }

    private fun initViewModel() {
        // The local val shadows the property, which is assigned only after the observers are
        // attached.
        val viewModel = obtainViewModel(AlbumAndProgramViewModel::class.java)
        viewModel.setReference(this)
        viewModel.getDataLiveData().observe(this, viewModel.dataObserver)
        viewModel.getIdsLiveData().observe(this, viewModel.idsObserver)
        viewModel.getErrorLiveData().observe(this, viewModel.errorObserver)
        this@AlbumAndProgramListActivity.viewModel = viewModel
    }

    protected fun setPullToRefreshMode(mode: PullToRefreshBase.Mode) {
        // 列表可能尚未初始化
        if (::listView.isInitialized) {
            listView.mode = mode
        }
    }

    /**
     * 打开专辑或单集详情界面
     *
     * @param type 类型
     * @param content 内容
     */
    private fun openAlbumOrProgramDetailsActivity(type: Int, content: String) {
        // Type 1 opens album details and type 4 opens program details, both passing content under
        // the same extra key; any other type only shows a toast.
        when (type) {
            1 -> startActivity(Intent(this@AlbumAndProgramListActivity,AlbumDetailsActivity::class.java)
                    .putExtra("ALBUM_CLASS_ID_KEY", content))
            4 -> startActivity(Intent(this@AlbumAndProgramListActivity,ProgramDetailsActivity::class.java)
                    .putExtra("ALBUM_CLASS_ID_KEY", content))
            else -> ToastUtils.showMessageWithNetCheck(this, resources.getString(R.string.not_support_tips))
        }
    }

    override fun onCustomClick(v: View?) {
    }

    override fun initContentView(): View {
        return LayoutInflater.from(this).inflate(R.layout.activity_album_and_program_list, null)
    }

    /**
     * Retry from the no-network view restarts with the id request; page and data are not reset.
     */
    override fun reloadNetView() {
        showProgressDlg()
        viewModel.requestIds(mContent)
    }

    override fun requestIdsException() {
        addNotNetworkView()
        dismissDlg()
    }

    override fun requestAlbumAndProgramMoreData() {
        requestData()
    }

    /**
     * With nothing loaded, the full no-network view replaces the list; otherwise the list stays
     * and the error code is toasted. In both cases the dialog and the refresh animation are ended.
     */
    override fun requestDataException(message: String, code: Int) {
        if (data.size == 0) {
            addNotNetworkView()
        } else {
            ToastUtils.showErrorCodeToast(message, code)
        }

        dismissDlg()
        listView.onRefreshComplete()
    }

    override fun responseAlbumAndProgramListMoreData(list: List<AlbumAndProgramInfo>) {
        dismissDlg()
        hideNoNetworkView()
        listView.onRefreshComplete()
        // An empty page after the first adds nothing but still advances page.
        if (list.isNotEmpty()) {
            data.addAll(list)
            adapter.setData(data)
        } else {
            // 如果是第一页那么久显示空界面，否则就没有更多的数据了，就不需要显示了
            if (page == 1) {
                if (!viewModel.isPageFull()) {
                    rlNoDataLayout.visibility = View.VISIBLE
                    return
                }
            }
        }
        page++
    }

    /**
     * 请求更多数据
     */
    private fun requestData() {
        // The second argument is fixed at "1" and page is the current counter. When the lambda
        // runs, a non-empty adapter stops further pulling and shows the footer, and an empty one
        // shows the no-data layout.
        viewModel.requestAlbumPage(mContent, "1", page) {
            // True only when publicData is non-null and not empty.
            if (adapter.publicData != null && adapter.publicData?.isEmpty() != true) {
                setPullToRefreshMode(PullToRefreshBase.Mode.DISABLED)
                listView.onRefreshComplete()
                adapter.isShowFooter = true
                adapter.notifyDataSetChanged()
            } else {
                dismissDlg()
                hideNoNetworkView()
                rlNoDataLayout.visibility = View.VISIBLE
            }
        }
    }
}
