/*
 * Shows the interaction chat room as a pull-to-refresh list filled by InteractionChatRoomAdapter,
 * with InteractionPageViewModel loading data and calling back through InteractionPageListener. A
 * pull down refreshes through getNetData, and a pull up loads more using the adapter's lastApt
 * value. An empty load-more result locks the list to pull-from-start and adds a no-data footer
 * until the next pull down. A no-network view is added hidden at start and shown when an offline
 * refresh finds the list empty; messages to its handler retry the load. Clicks and statistics
 * events from the adapter are passed on to listeners set by the host.
 */
package com.dalravik.tingting.ui.fragment

import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ListView
import com.dalravik.tingting.R
import com.dalravik.tingting.bean.InteractionBackInfo
import com.dalravik.tingting.bean.InteractionNoticeInfo
import com.dalravik.tingting.common.utils.dismissProgressDialogOnTop
import com.dalravik.tingting.common.utils.showProgressDialogOnTop
import com.dalravik.tingting.ui.adapter.InteractionChatRoomAdapter
import com.dalravik.tingting.ui.view.ActionEventEnum
import com.dalravik.tingting.ui.view.EventTypeEnum
import com.dalravik.tingting.ui.view.InteractionEventListener
import com.dalravik.tingting.ui.view.NotNetViewHelper
import com.dalravik.tingting.ui.view.pulltorefresh.PullToRefreshBase
import com.dalravik.tingting.ui.view.pulltorefresh.PullToRefreshListView
import com.dalravik.tingting.viewmodel.InteractionPageViewModel
import com.dalravik.tingting.viewmodel.WatcherRegistry
import com.tt.base.utils.ToastUtils
import com.tt.common.eventbus.AccountStateEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class InteractionChatRoomFragment : NetWorkOrBlankBaseFragment(), InteractionPageViewModel.InteractionPageListener, InteractionEventListener {

    companion object {
        /**
         * Lives in the companion, so every instance of this fragment shares one value and the last
         * setFirstChatPosition call wins.
         */
        var INTERACTION_BLOCK_ING_POS = 0

        /** InteractionPageViewModel sets where the chat rows start; InteractioningView offsets its exposure indexes by it. */
        @JvmStatic
        fun setFirstChatPosition(position: Int) {
            INTERACTION_BLOCK_ING_POS = position
        }

        @JvmStatic
        fun getPosOffset(): Int = INTERACTION_BLOCK_ING_POS
    }

    private lateinit var rootLayout: FrameLayout
    private lateinit var listView: PullToRefreshListView
    private lateinit var adapter: InteractionChatRoomAdapter

    /**
     * Becomes true only when the first delayed refresh starts in initViews; until then getNewData
     * returns at once.
     */
    private var isOpen = false
    /**
     * Set while a getNewData refresh is starting and cleared 500 ms later, so repeat calls inside
     * that window are ignored.
     */
    private var isClick = false
    private var viewModel: InteractionPageViewModel? = null
    private var eventCallBack: EventStaticsCallback? = null
    override fun getLayoutResId(): Int {
        return R.layout.interaction_chatroom_fragment
    }


    override fun initViews(rootView: View) {
        initViewModel()
        rootLayout = rootView.findViewById(R.id.interaction_chatroom_layout)
        listView = rootView.findViewById(R.id.interaction_chatroom_listView)
        // The lateinit adapter is assigned only inside this block, so the fragment must already be
        // attached when setAdapter runs below.
        activity?.apply {
            adapter = InteractionChatRoomAdapter(this@apply)
            adapter.setListener(this@InteractionChatRoomFragment)
        }
        listView.setAdapter(adapter)
        listView.mode = PullToRefreshBase.Mode.BOTH
        setRefreshListener()
        addNoNetView()

        // The first load starts 100 ms after setup by opening the refresh header, and getNewData
        // is allowed only from then on.
        listView.postDelayed(Runnable {
            listView.setRefreshing(true)
            isOpen = true
        }, 100)

        //Eventbus 注册
        EventBus.getDefault().register(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAccountStateEvent(event: AccountStateEvent) {
        val state = event.getStateValue()
        // Only state values 1 and 2 trigger a reload; other account states are ignored.
        if (state == 1 || state == 2) {
            updataDataFun()
        }

    }

    private fun updataDataFun() {
        getNewData()
    }

    /**
     * 初始化ViewModel
     */
    private fun initViewModel() {
        activity?.apply {
            viewModel = obtainViewModel(InteractionPageViewModel::class.java)
            viewModel?.init(this@apply, this@InteractionChatRoomFragment)
        }
    }

    /**
     * 设置数据刷新监听
     */
    private fun setRefreshListener() {
        listView.setOnRefreshListener(object : PullToRefreshBase.OnRefreshListener<ListView> {
            override fun onPullDownToRefresh(base: PullToRefreshBase<ListView>?) {
                // A pull down undoes what showBackMoreData does at the end of the data: both
                // directions are allowed again and the no-data footer is removed.
                listView.mode = PullToRefreshBase.Mode.BOTH
                if (footerViwe != null) {
                    removeFooterViewFun()
                }
                getNetData()
            }

            override fun onPullUpToRefresh(base: PullToRefreshBase<ListView>?) {

                if (isNetConnected) {
                    // lastApt is the key for the next page; when it is empty, or the device is
                    // offline, the pull up just ends without a request.
                    val s = adapter.lastApt

                    if (!TextUtils.isEmpty(s)) {
                        showProgressDialogOnTop()
                        viewModel?.loadData(s)
                    } else {
                        refreshComplete()
                    }
                } else {
                    refreshComplete()
                }


            }
        })
    }

    /**
     * Non-null only while the no-data footer is attached to the list.
     */
    private var footerViwe: View? = null

    /**
     * 添加脚部View
     */
    private fun addFooterViewFun() {
        val layoutInflater = layoutInflater
        val inflate = layoutInflater.inflate(R.layout.tt_common_no_data_text, null)
        footerViwe = inflate
        footerViwe?.apply {
            listView.refreshableView.addFooterView(this)
            visibility = View.VISIBLE
        }
    }

    /**
     * 移除脚部View
     */
    private fun removeFooterViewFun() {
        // With no footer attached the removal is skipped, and the field is cleared either way.
        if (footerViwe != null) {
            listView.refreshableView.removeFooterView(footerViwe)
        }
        footerViwe = null
    }


    private var netView: View? = null

    /**
     * 添加无网络页面
     */
    private fun addNoNetView() {
        activity?.let {
            // The first call builds the view, adds it at full size (-1 is MATCH_PARENT) and hides
            // it; a later call shows it and stops its rotate animation after one second.
            if (netView == null) {
                netView = NotNetViewHelper.createView(it, handler)
                rootLayout?.addView(netView, -1, -1)
                netView?.visibility = View.GONE
            } else {
                netView?.visibility = View.VISIBLE
                handler.postDelayed(Runnable { NotNetViewHelper.stopRotateAnimation() }, 1000)
            }
        }
    }

    private fun getNetData() {
        // Online, the no-network view is hidden and the view model reloads. Offline, that view is
        // shown only when the list is empty, otherwise the rows stay and a toast appears. Either
        // offline case closes the refresh indicator.
        if (isNetConnected(false)) {
            dismissProgressDialogOnTop()
            if (netView?.visibility == View.VISIBLE) {
                netView?.visibility = View.GONE
            }
            viewModel?.refresh()
        } else {
            if (adapter.count == 0) {
                netView?.visibility = View.VISIBLE
            } else {
                ToastUtils.showNetExceptionToast()
            }
            refreshComplete()
        }

    }

    /**
     * 主动获取最新数据
     */
    fun getNewData() {
        if (isClick || !isOpen) {
            return
        }
        isClick = true
        // Any running refresh is closed and the list scrolls to the top. The mode is then limited
        // to pulling from the start, so setRefreshing opens the top header. After 500 ms both
        // directions return and isClick is released.
        listView.onRefreshComplete()
        listView.refreshableView.smoothScrollToPosition(0)
        listView.mode = PullToRefreshBase.Mode.PULL_FROM_START
        listView.setRefreshing()
        handler.postDelayed(Runnable { listView.mode = PullToRefreshBase.Mode.BOTH;isClick = false }, 500)

    }

    // 无网络页面发来的重新加载消息
    private val handler = Handler(Handler.Callback { msg ->
        if (msg.what == 139777 && isNetConnected) {
            showProgressDialogOnTop()
            NotNetViewHelper.setImageView(netView?.findViewById<ImageView>(R.id.not_net_imageView))
            getNetData()
        }
        false
    })


    /**
     * 刷新完成处理
     */
    override fun refreshComplete() {
        dismissProgressDialogOnTop()
        // Posted to the list's queue rather than called directly, so it runs after the current UI
        // callback finishes.
        listView.post(Runnable { listView.onRefreshComplete() })
    }

    override fun repeatedRequestApi() {

    }

    /**
     * 展示列表页面数据
     */
    override fun showPageListData(datas: ArrayList<Any>) {

        adapter.setDatas(datas)
        // After the rows are replaced, WatcherRegistry's second watchers are notified with 6.
        WatcherRegistry.getInstance().notifySecondWatchers(6)
    }

    /**
     * 加载更多数据
     */
    override fun showBackMoreData(list: ArrayList<InteractionBackInfo>) {
        val size = list.size
        // Non-empty results are appended. An empty one marks the end: after 80 ms the list is
        // locked to pull-from-start, the footer is added and the last row, the footer, is
        // selected.
        if (size > 0) {
            adapter.addData(list)
        } else {
            listView?.postDelayed(Runnable {
                listView?.mode = PullToRefreshBase.Mode.PULL_FROM_START
                addFooterViewFun()
                val refreshableView = listView?.refreshableView
                refreshableView?.let { it.setSelection(it.count - 1) }
            }, 80)
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        // Balances the register call in initViews.
        EventBus.getDefault().unregister(this)
    }

    //播放语音
    override fun playClick(type: Int, content: String, status: Int, audioId: String) {
        // Passed on to the host listener; the click is dropped when none is set.
        clickModelViewListener?.playClick(type, content, status, audioId)

    }

    override fun noticeClick(notice: InteractionNoticeInfo) {
        clickModelViewListener?.noticeClick(notice)
    }


    private var clickModelViewListener: HomeClickCallback? = null

    fun setOnClickModelViewListener(listener: HomeClickCallback) {
        clickModelViewListener = listener
    }

    fun setEventStaticsCallBackListener(listener: EventStaticsCallback) {
        eventCallBack = listener
    }

    override fun callbackEventStatics(actionEvent: ActionEventEnum, eventType: EventTypeEnum, modelPosition: Int,
                                      itemPosition: Int, dataMaps: HashMap<String, Any>?) {
        eventCallBack?.callbackEventStatics(actionEvent, eventType, modelPosition, itemPosition, dataMaps)
    }

}
