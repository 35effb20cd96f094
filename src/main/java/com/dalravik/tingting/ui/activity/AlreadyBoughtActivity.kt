/*
 * Shows the user's purchased albums in a pull-to-refresh list whose pull gesture is turned off.
 * handleCreate binds the views, registers observers on the view model's LiveData, shows a progress
 * dialog and asks the repository for the albums. The list observer switches between the list and
 * an empty-state view, and the error observer shows a toast or a no-network view; both observers
 * close the dialog. Scrolling fades the toolbar title in as the header scrolls away, and tapping a
 * row opens album details for that album's id.
 */
package com.dalravik.tingting.ui.activity

import android.arch.lifecycle.Observer
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.AbsListView
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView
import com.dalravik.tingting.R
import com.dalravik.tingting.bean.AlreadBoughtBean
import com.dalravik.tingting.ui.adapter.AlreadyBoughtAdapter
import com.dalravik.tingting.ui.view.pulltorefresh.PullToRefreshBase
import com.dalravik.tingting.ui.view.pulltorefresh.PullToRefreshListView
import com.dalravik.tingting.viewmodel.AlreadyBoughtViewModel
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.tt.base.ui.activity.NetworkBaseActivity
import com.tt.base.utils.ToastUtils
import com.tt.common.net.api.ApiUrls
import com.tt.common.net.exception.ApiException
import com.tt.common.net.exception.ApiException2

/**
 * 已购列表
 */
class AlreadyBoughtActivity : NetworkBaseActivity() {
    /**
     * Looked up lazily once and reused for the toolbar title, the list header and the layout's own
     * header text.
     */
    private val title: String by lazy { getString(R.string.i_already_bought) }
    private lateinit var viewModel: AlreadyBoughtViewModel
    private lateinit var prlvAlreadyBoughtData: PullToRefreshListView // 已购列表
    private lateinit var includeHeadNotData: View
    private lateinit var bottomLayout: TextView
    private lateinit var headLayout: RelativeLayout
    private lateinit var tvNotDataText: TextView
    private lateinit var tvHead: TextView
    private lateinit var adapter: AlreadyBoughtAdapter

    override fun initContentView(): View {
        return LayoutInflater.from(this).inflate(R.layout.activity_already_bought, null)
    }

    override fun onCustomClick(view: View?) {

    }

    /**
     *
     * 方法实现描述：初始化view
     *
     */
    private fun initListView() {
        val layoutInflater = LayoutInflater.from(this)
        val footView = layoutInflater.inflate(R.layout.tt_common_botton_text, null)
        bottomLayout = footView.findViewById(R.id.tv_not_more)
        bottomLayout.visibility = View.GONE //先隐藏footview
        adapter = AlreadyBoughtAdapter(this, R.layout.item_already_bought_lv)
        prlvAlreadyBoughtData.setAdapter(adapter)
        headLayout = LayoutInflater.from(this).inflate(R.layout.head_hot_broadcast_lv_layout, null) as RelativeLayout
        tvHead = headLayout.findViewById(R.id.tv_head_lv_title)
        tvHead.text = title

        val lView = prlvAlreadyBoughtData.getRefreshableView() as ListView
        lView.addHeaderView(headLayout)
        lView.addFooterView(footView)
        // Pull gestures are turned off, so data loads only through handleCreate and reloadNetView.
        prlvAlreadyBoughtData.mode = PullToRefreshBase.Mode.DISABLED
        prlvAlreadyBoughtData.setOnScrollListener(object : AbsListView.OnScrollListener {
            override fun onScrollStateChanged(lView: AbsListView?, i: Int) {
            }

            override fun onScroll(lView: AbsListView?, i: Int, i1: Int, i2: Int) {
                // Subtracting one discounts the header row, and the index is floored at 0. The
                // scroll offset is the header's hidden part plus one header height per row
                // scrolled: a 200px header with top at -50 and first visible position 0 gives top
                // 50 and alpha 0.25.
                val cur = lView?.firstVisiblePosition ?: 0
                val index = if (cur > 0) cur - 1 else 0
                val top: Int = -headLayout.top + index * headLayout.height
                // Once a full header height has scrolled away, the title is shown fully opaque.
                if (top >= headLayout.height) {
                    setCenterViewContent(title)
                    setCenterViewAlpha(1.0f)
                } else if (top < headLayout.height) {
                    setCenterViewAlpha(1.0f * top / headLayout.height)
                } else if (i == 0)
                    setCenterViewContent("")
            }
        })
        prlvAlreadyBoughtData.setOnItemClickListener { parent, view, position, _ ->
            if (position > 1) {
                val pos = position - 2
                val bean: AlreadBoughtBean? = adapter.getItem(pos) as AlreadBoughtBean?
                if (bean != null)
                    startActivity(Intent(this, AlbumDetailsActivity::class.java)
                            .putExtra("ALBUM_CLASS_ID_KEY", bean.id))
            }
            // Click tracking runs for every position, including header rows.
            SensorsDataAutoTrackHelper.trackListView(parent, view, position)
        }

    }

    private fun initViewModel() {
        viewModel = obtainViewModel(AlreadyBoughtViewModel::class.java)
        viewModel.repository.errorLiveData.observe(this, Observer<ApiException2> {
            val apiException: ApiException = it!!.apiException
            // Errors from other requests are not shown, but the dialog is still dismissed.
            if (it.url == ApiUrls.payAlbumListUrl) {
                // A positive code is shown as a server error toast. Zero or below shows the
                // no-network view, from which reloadNetView retries.
                if (apiException.code > 0) ToastUtils.showErrorCodeToast(apiException.message, apiException.code)
                else addNotNetworkView()
            }
            dismissDlg()
        })

        viewModel.boughtList.observe(this, Observer {
            // Any emission, even null, clears the no-network view.
            hideNoNetworkView()
            it?.let { list ->
                val hasData = list.isNotEmpty()
                // An empty list hides the list and shows the empty-state layout instead.
                if (hasData) {
                    prlvAlreadyBoughtData.visibility = View.VISIBLE
                    includeHeadNotData.visibility = View.GONE
                    adapter.setData(list)
                    adapter.notifyDataSetChanged()
                } else {
                    prlvAlreadyBoughtData.visibility = View.GONE
                    includeHeadNotData.visibility = View.VISIBLE
                }
            }
            dismissDlg()
        })
    }

    override fun handleCreate() {
        super.handleCreate()
        setLeftView2Visibility(View.VISIBLE)
        setLeftView2Content(R.string.bottom_navigation_my)
        setCenterViewContent(title)
        // The views must be bound before initListView and the observers use these lateinit fields,
        // or accessing them throws.
        prlvAlreadyBoughtData = findViewById(R.id.prlv_already_bought_data)//已购列表
        includeHeadNotData = findViewById(R.id.include_head_not_data)//无数据
        tvNotDataText = findViewById(R.id.tv_not_data_text)
        tvNotDataText.text = getString(R.string.no_purchased_content_available)
        findViewById<TextView>(R.id.tv_head_lv_title).text = title
        // The view model must be assigned before requestPayAlbums is called below.
        initViewModel()//init ViewModel
        initListView()//初始化列表
        // One of the two observers closes this dialog when the request finishes or fails.
        showProgressDlg()
        viewModel.repository.requestPayAlbums()
    }

    /**
     * The retry sends the same request without showing the progress dialog again.
     */
    override fun reloadNetView() {
        viewModel.repository.requestPayAlbums()
    }
}
