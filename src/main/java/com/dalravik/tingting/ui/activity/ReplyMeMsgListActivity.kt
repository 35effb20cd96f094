/*
 * Shows a paged list of reply messages from AllMessageViewModel, loading more only when the list
 * is pulled up from its end. handleCreate sets up the list first, then the view model. After that
 * it either requests the first page or shows a no-network view. Every non-empty result is appended
 * to one shared list, and its last msg_id is kept in apt as the cursor for the next pull. An empty
 * result stops further pulling. EventBus events whose what equals 4136 open the tapped message's
 * target.
 */
package com.dalravik.tingting.ui.activity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.AbsListView
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView
import com.dalravik.tingting.R
import com.dalravik.tingting.bean.MyMessageBean
import com.dalravik.tingting.common.utils.openMessageTarget
import com.dalravik.tingting.ui.adapter.MyMessageAdapter
import com.dalravik.tingting.ui.view.pulltorefresh.PullToRefreshBase
import com.dalravik.tingting.ui.view.pulltorefresh.PullToRefreshListView
import com.dalravik.tingting.viewmodel.AllMessageViewModel
import com.tt.base.ui.activity.NetworkBaseActivity
import com.tt.base.utils.ToastUtils
import com.tt.common.eventbus.BaseEvent
import com.tt.common.net.api.ApiUrls
import com.tt.common.net.manager.NetworkManager2
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 *  回复我的消息页面
 */
class ReplyMeMsgListActivity : NetworkBaseActivity() {

    /**
     * Stays true until the first result arrives, so only the first page arms the one-screen check
     * in onScroll.
     */
    private var isFirstLoad = true

    private lateinit var lvData: PullToRefreshListView
    private lateinit var rlNoDataLayout: RelativeLayout
    private lateinit var viewBotton: TextView
    /**
     * Holds the msg_id of the last item received; it stays empty until a non-empty page arrives
     * and is passed only by the pull-up request.
     */
    protected var apt = ""
    /**
     * Set after the first non-empty page and cleared by the next onScroll call, so the one-screen
     * check runs once.
     */
    private var isScroll = false
    private lateinit var allMessageViewMode: AllMessageViewModel
    /**
     * Accumulates every page; the adapter is handed this same list on each update.
     */
    private val data = ArrayList<MyMessageBean>()
    private lateinit var adapter: MyMessageAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun handleCreate() {
        super.handleCreate()
        setLeftView2Visibility(View.VISIBLE)
        setLeftView2Content(getString(R.string.back))
        setCenterViewContent(resources.getString(R.string.notification_manager_title_reply_me))
        rlNoDataLayout = findViewById(R.id.rl_my_message_no_data)
        initListView()
        // Must run before the request below, since the request's results reach the observers
        // registered here.
        initViewModel()
        if (NetworkManager2.isNetworkAvailable()) {
            showProgressDlg()
            allMessageViewMode.requestMyMessages(1)
        } else {
            // reloadNetView later requests page 1 once the network is back.
            addNotNetworkView()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    override fun onCustomClick(v: View?) {
    }

    override fun initContentView(): View {
        return LayoutInflater.from(this).inflate(R.layout.activity_my_message, null)
    }

    /**
     * The footer is hidden at first and shown only when a later page comes back empty after items
     * were loaded.
     */
    private fun initFootListViewLayout(): View {
        val inflater = LayoutInflater.from(this)
        val view = inflater.inflate(R.layout.tt_common_botton_text, null)
        viewBotton = view.findViewById(R.id.tv_not_more)
        viewBotton.visibility = View.GONE
        return view
    }

    private fun initListView() {
        lvData = findViewById(R.id.prlv_my_message)
        adapter = MyMessageAdapter(this, R.layout.item_my_message)
        lvData.setAdapter(adapter)
        lvData.refreshableView.addFooterView(initFootListViewLayout())
        // Only a pull from the end triggers loading; a pull from the start does nothing.
        lvData.setMode(PullToRefreshBase.Mode.PULL_FROM_END)
        lvData.setOnRefreshListener(object : PullToRefreshBase.OnRefreshListener<ListView> {
            override fun onPullUpToRefresh(refreshView: PullToRefreshBase<ListView>?) {
                // The cursor lets each pull continue after the last loaded message.
                allMessageViewMode.requestMyMessages(1, apt)
            }

            override fun onPullDownToRefresh(refreshView: PullToRefreshBase<ListView>?) {
            }

        })
        lvData.setOnScrollListener(scrollListener)
    }

    private val scrollListener: AbsListView.OnScrollListener = object : AbsListView.OnScrollListener {

        override fun onScrollStateChanged(view: AbsListView?, scrollState: Int) {

        }

        override fun onScroll(
            view: AbsListView?,
            firstVisibleItem: Int,
            visibleItemCount: Int,
            totalItemCount: Int
        ) {
            if (isScroll) {
                isScroll = false
                // 如果所有的条目可以一屏显示的话，那么不需要上拉加载
                if (firstVisibleItem == 0 && totalItemCount == visibleItemCount) {
                    // When everything already fits, e.g. 3 items from position 0 with all 3
                    // visible, there is nothing to pull for, so pulling and the footer are both
                    // turned off.
                    lvData.setMode(PullToRefreshBase.Mode.DISABLED)
                    viewBotton.visibility = View.GONE
                }
            }
        }
    }

    private fun initViewModel() {
        allMessageViewMode =
            obtainViewModel(AllMessageViewModel::class.java)
        allMessageViewMode.myInteractCountData().observe(this) {}
        allMessageViewMode.repliedListData().observe(this) {
            hideNoNetworkView()
            lvData.onRefreshComplete()
            if (it != null) {
                if (it.isNotEmpty()) {
                    // The last element of this page becomes the cursor for the next pull.
                    apt = it[it.lastIndex].msg_id
                    if (data.isNotEmpty()) {
                        // Both branches append, so pages of 20 and then 20 leave 40 items in
                        // order.
                        data.addAll(data.size, it)
                    } else {
                        data.addAll(it)
                    }
                    lvData.setVisibility(View.VISIBLE)
                    adapter.setData(data)
                    adapter.notifyDataSetChanged()
                    if (isFirstLoad) {
                        isScroll = true
                    }
                } else {
                    // An empty page with nothing loaded shows the empty-state layout; after
                    // earlier pages it shows the no-more footer. Either way, pulling stops.
                    if (data.size <= 0) {
                        rlNoDataLayout.visibility = View.VISIBLE
                    } else {
                        viewBotton.visibility = View.VISIBLE
                    }
                    lvData.setMode(PullToRefreshBase.Mode.DISABLED)
                }
            }
            // Cleared even on a null or empty result, so later pages never re-arm isScroll.
            isFirstLoad = false
            dismissDlg()
        }
        allMessageViewMode.repository.errorLiveData.observe(this) {
            val error = it!!.getApiException()
            val type = it.getUrl()
            // Only errors from the notice list URL show a toast, but the dialog is dismissed for
            // every error.
            if (type == ApiUrls.noticeListUrl) {
                ToastUtils.showErrorCodeToast(error.getErrorCode(), error.getErrorMsg())
            }
            dismissDlg()
        }
    }

    @Subscribe
    fun onEventMainThread(event: BaseEvent) {
        // The event's obj is passed on as a string and arg1 as the last argument.
        if (event.what == 4136) {
            openMessageTarget(
                this,
                event.obj.toString(),
                AllMessagesActivity::class.java,
                "my_message",
                event.arg1
            )
        }
    }

    override fun reloadNetView() {
        // Requests page 1 without a cursor, the same way as the first load.
        allMessageViewMode.requestMyMessages(1)
    }
}
