/*
 * Shows the list of gifted albums. handleCreate sets up the title bar, binds the views, registers
 * the view model observers, builds the list and then requests the data with a progress dialog
 * showing. Two LiveData observers drive the screen. Album data feeds the adapter or switches to
 * the empty-state view, and errors for the gift album URL show a toast or a no-network view. Both
 * observers close the dialog. reloadNetView repeats the request, and a scroll listener fades the
 * title bar text in as the list header scrolls away.
 */
package com.dalravik.tingting.ui.activity

import android.arch.lifecycle.Observer
import android.view.LayoutInflater
import android.view.View
import android.widget.AbsListView
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView
import com.dalravik.tingting.R
import com.dalravik.tingting.ui.adapter.MyPresentAdapter
import com.dalravik.tingting.ui.view.pulltorefresh.PullToRefreshBase
import com.dalravik.tingting.ui.view.pulltorefresh.PullToRefreshListView
import com.dalravik.tingting.viewmodel.PersentViewModel
import com.tt.base.ui.activity.NetworkBaseActivity
import com.tt.base.utils.ToastUtils
import com.tt.common.net.api.ApiUrls

class MyPresentActivity : NetworkBaseActivity() {
    private lateinit var tv_not_data_text: TextView//没有数据时候的视图
    private lateinit var tv_head_lv_title: TextView//listView的头部标题布局
    private lateinit var prlv_already_bought_data: PullToRefreshListView//可刷新的listView
    private lateinit var adapter: MyPresentAdapter //adapter
    private lateinit var viewModel: PersentViewModel
    /**
     * Resolved lazily because string resources need the activity's context, which is not ready at
     * construction. The same title appears in the title bar, the list head title and the list
     * header.
     */
    private val pageTitle: String by lazy {
        this.getString(R.string.my_present)
    }


    private lateinit var include_head_not_data: View//代表 无数据时候的视图
    private lateinit var bottomLayout: TextView
    private lateinit var headLayout: RelativeLayout
    private lateinit var tvHead: TextView


    override fun initContentView(): View {
        return LayoutInflater.from(this).inflate(R.layout.activity_already_bought, null)
    }

    override fun onCustomClick(v: View?) {
    }

    /**
     * Repeats the initial fetch but without showing the progress dialog. Results come back through
     * the observers registered in initViewModel.
     */
    override fun reloadNetView() {
        viewModel.getRepository().fetchPresentAlbumList()
    }

    override fun handleCreate() {
        super.handleCreate()
        setLeftView2Visibility(View.VISIBLE)
        setLeftView2Content(R.string.bottom_navigation_my)
        setCenterViewContent(pageTitle)
        initRootView()
        tv_not_data_text.text = getString(R.string.no_complimentary_content_at_this_time)
        tv_head_lv_title.text = pageTitle
        initViewModel()
        initListView()
        showProgressDlg()
        // Issued last, so both observers are registered and the adapter they write to already
        // exists before any result arrives.
        viewModel.getRepository().fetchPresentAlbumList()

    }

    private fun initRootView() {
        tv_not_data_text = findViewById(R.id.tv_not_data_text)
        tv_head_lv_title = findViewById(R.id.tv_head_lv_title)
        prlv_already_bought_data = findViewById(R.id.prlv_already_bought_data)
        include_head_not_data = findViewById(R.id.include_head_not_data)

    }

    private fun initViewModel() {
        viewModel = obtainViewModel(PersentViewModel::class.java)

        viewModel.getRepository().errorLiveData.observe(this, Observer {
            val exception = it!!.exception
            // Only failures of the gift album request change the view. A positive code is a
            // server-reported error and is shown as a toast. A code of zero or below is treated as
            // having no network.
            if (it.url == ApiUrls.giveAlbumListUrl) {
                if (exception.code > 0) {
                    ToastUtils.showErrorCodeToast(exception.errorMessage, exception.code)
                } else {
                    addNotNetworkView()
                }
            }
            // Runs for every error event, including ones for other URLs, so the dialog never stays
            // open after a failure.
            dismissDlg()
        })

        viewModel.getAlbumListData().observe(this, Observer {
            // Clears any no-network view left by an earlier failed request before the new result
            // is shown.
            hideNoNetworkView()
            // A null payload leaves the views as they are, but the dialog is still dismissed
            // below.
            it?.run {
                val mutableList = list
                if (mutableList.isNotEmpty()) {
                    prlv_already_bought_data.visibility = View.VISIBLE
                    include_head_not_data.visibility = View.GONE
                    adapter.setData(mutableList)
                    adapter.notifyDataSetChanged()
                } else {
                    prlv_already_bought_data.visibility = View.GONE
                    include_head_not_data.visibility = View.VISIBLE
                }
            }
            dismissDlg()
        })

    }

    private fun initListView() {
        val listView: ListView
        val inflater = LayoutInflater.from(this)
        val view = inflater.inflate(R.layout.tt_common_botton_text, null)
        bottomLayout = view.findViewById(R.id.tv_not_more)
        // The footer's "no more" text starts hidden, and nothing in this class shows it again.
        bottomLayout.visibility = View.GONE
        adapter = MyPresentAdapter(this, R.layout.item_my_present_lv)
        prlv_already_bought_data.setAdapter(adapter)
        val layout = LayoutInflater.from(this)
                .inflate(R.layout.head_hot_broadcast_lv_layout, null) as RelativeLayout
        headLayout = layout
        tvHead = headLayout.findViewById(R.id.tv_head_lv_title)
        tvHead.text = pageTitle
        // Header and footer go on the inner ListView that the pull-to-refresh wrapper holds, not
        // on the wrapper itself.
        listView = prlv_already_bought_data.refreshableView as ListView
        listView.addHeaderView(headLayout)
        listView.addFooterView(view)
        // Pull gestures are disabled, so the list is filled only by the fetches above.
        prlv_already_bought_data.mode = PullToRefreshBase.Mode.DISABLED
        prlv_already_bought_data.setOnScrollListener(
                object : AbsListView.OnScrollListener {
                    override fun onScrollStateChanged(view: AbsListView?, scrollState: Int) {
                    }

                    // Fades the title bar text in as the list header scrolls out of view
                    override fun onScroll(view: AbsListView?, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {
                        val firstVisiblePosition = view?.firstVisiblePosition ?: 0
                        val position = if (firstVisiblePosition > 0) firstVisiblePosition - 1 else 0
                        val top = headLayout.top
                        val height = headLayout.height
                        // Example: with a header 200 px high, first visible position 0 and header
                        // top -50, position is 0 and scrollY is 50. That gives an alpha of 50/200
                        // = 0.25. With header top -200, scrollY is 200 and the title is fully
                        // opaque.
                        val scrollY = -top + position * height
                        // Once the header has scrolled completely out of view, the title text is
                        // set again and shown at full opacity.
                        if (scrollY >= headLayout.height) {
                            setCenterViewContent(pageTitle)
                            setCenterViewAlpha(1.0f)
                        } else if (scrollY < headLayout.height) {
                            val alpha = scrollY.toFloat() * 1.0f / headLayout.height.toFloat()
                            setCenterViewAlpha(alpha)
                        } else if (firstVisibleItem == 0) {
                            setCenterViewContent("")
                        }
                    }
                }
        )
    }
}
