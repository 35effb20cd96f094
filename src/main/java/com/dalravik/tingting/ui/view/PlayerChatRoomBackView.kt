/*
 * Shows the replayed chat history of a finished room in a pull-to-refresh list, with like,
 * choiceness and share buttons, a loading overlay and a fading toast. The views are built at
 * construction. initRoom must then be called to create the network helper, which receives this
 * view as its HistoryLoadCallback and the list adapter to fill. Reaching the last list item adds a
 * loading footer and asks the helper for more history. The helper reports back through
 * setHaveData, exceptionFun and onRefresh, which update hasMore, remove the footer and hide the
 * loading overlay.
 */
package com.dalravik.tingting.ui.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.dalravik.tingting.R
import com.dalravik.tingting.chatroom.utils.HistoryLoadCallback
import com.dalravik.tingting.chatroom.utils.NetChatRoomBackUtils
import com.dalravik.tingting.chatroom.utils.RoomAnimUtils
import com.dalravik.tingting.core.TTApplication
import com.dalravik.tingting.ui.adapter.PlayerRoomAdapter
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.dalravik.tingting.ui.view.pulltorefresh.PullToRefreshBase
import com.dalravik.tingting.ui.view.pulltorefresh.PullToRefreshListView
import com.tt.base.utils.ToastUtils
import com.tt.common.net.manager.NetworkManager2

class PlayerChatRoomBackView : FrameLayout, HistoryLoadCallback {

    private lateinit var netChatRoomBackUtils: NetChatRoomBackUtils

    //用于显示聊天内容
    private lateinit var listView: PullToRefreshListView
    /**
     * Whether the server may still have older history. setHaveData updates it, and the last-item
     * listener reads it to decide between loading and showing a "no more" message.
     */
    private var hasMore = true
    private lateinit var chatListAdapter: PlayerRoomAdapter
    /**
     * Loading footer that is added to the list while a history page is being fetched.
     */
    private lateinit var footerLVLayout: LinearLayout

    //功能点击view
    private lateinit var likeView: ImageView
    private lateinit var choicenessView: ImageView
    private lateinit var shareView: ImageView

    //loading
    private lateinit var loadingLayout: LinearLayout
    private lateinit var loadingImg: LottieAnimationView

    private lateinit var roomAnimUtils: RoomAnimUtils

    //弹窗
    private lateinit var toastView: TextView

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init()
    }

    fun release() {

    }

    /**
     * The white background and inflation come before initViews, because initViews looks up views
     * from the inflated layout.
     */
    private fun init() {
        setBackgroundColor(Color.WHITE)
        inflate(context, R.layout.player_chat_room_back_view, this)
        initViews()
    }

    private fun initViews() {
        roomAnimUtils = RoomAnimUtils(TTApplication.getAppContext())
        hasMore = true

        // Inflated without a parent so that it can be attached later as a list footer with
        // addFooterView.
        footerLVLayout = LayoutInflater.from(context).inflate(R.layout.header_player_room_lv_layout, null) as LinearLayout
        listView = findViewById(R.id.player_chat_room_back_listView)
        setupListView()

        likeView = findViewById(R.id.player_chat_room_back_menu_like)
        choicenessView = findViewById(R.id.player_chat_room_back_menu_choiceness)
        shareView = findViewById(R.id.player_chat_room_back_menu_share)

        loadingLayout = findViewById(R.id.player_chat_room_back_loading_layout)
        loadingImg = findViewById(R.id.player_chat_room_back_loading_img)

        toastView = findViewById(R.id.player_room_toasta)
    }

    /**
     * 初始化房间listview
     */
    private fun setupListView() {
        chatListAdapter = PlayerRoomAdapter(context)
        listView.setAdapter(chatListAdapter)
        //先设置为不允许下拉
        listView.mode = PullToRefreshBase.Mode.DISABLED

        listView.setOnLastItemVisibleListener {
            // A footer count of exactly 1 means the loading footer is not attached yet. Once it is
            // added the count rises to 2, which blocks repeat requests until removeFooterView
            // runs.
            if ((listView.refreshableView as ListView).footerViewsCount == 1 && hasMore) {
                (listView.refreshableView as ListView).addFooterView(footerLVLayout, null, false)
                (listView.refreshableView as ListView).setSelection((listView.refreshableView as ListView).count - 1)
                // netChatRoomBackUtils is lateinit, so initRoom must have run before the list can
                // reach its last item.
                netChatRoomBackUtils.loadHistoryData()
            }
            // When no more history exists, every time the list end becomes visible the "no more"
            // message shows again.
            if (!hasMore) {
                ToastUtils.showMessageWithNetCheckGlobal(context.resources.getString(R.string.history_chat_room_no_more))
            }
        }
    }

    private fun removeFooterView() {
        // The footer is removed only when more than one footer is present, so this can be called
        // when no load is pending without touching the list's own footer.
        if ((listView.refreshableView as ListView).footerViewsCount > 1) {
            (listView.refreshableView as ListView).removeFooterView(footerLVLayout)
        }
    }

    /**
     * 初始化房间
     */
    fun initRoom(liveId: String?, programId: String?, chatroomId: String?, creatorId: String?) {
        //房间数据
        netChatRoomBackUtils = NetChatRoomBackUtils()
        // Null ids are passed on as empty strings.
        netChatRoomBackUtils.setRoomIds(liveId ?: "", programId
                ?: "", chatroomId ?: "", creatorId ?: "")
        // The callback must be registered before any loading starts, so the loading results come
        // back to this view.
        netChatRoomBackUtils.setCallBack(this)
        netChatRoomBackUtils.bindAdapter(chatListAdapter)
    }

    //历史数据加载错误的话,去掉底部footer view
    override fun exceptionFun() {
        // When a history load fails, the loading footer is removed, which lets the next last-item
        // event try again.
        removeFooterView()
    }

    /**
     * Called as the registered HistoryLoadCallback; it only hides the loading overlay.
     */
    override fun onRefresh() {
        //隐藏加载状态
        hideLoading()
    }

    //有网络时重新加载房间数据
    fun refreshChat() {
        // Room data is reloaded only when the network is connected; otherwise nothing happens.
        // initRoom must be called first.
        if (NetworkManager2.isConnected()) {
            netChatRoomBackUtils.initRoomData()
        }
    }

    private fun hideLoading() {
        // The overlay is changed only while it is visible; any running view animation on the image
        // is cleared before the layout is hidden.
        if (loadingLayout.visibility == View.VISIBLE) {
            if (null != loadingImg.animation) {
                loadingImg.clearAnimation()
            }
            loadingLayout.visibility = View.GONE
        }
    }

    private fun scheduleToastDismiss() {
        //延时后淡出弹窗
        postDelayed({
            // After 1780 ms the toast fades out only if it is still visible, so a toast hidden
            // earlier is not animated again.
            if (toastView.visibility == VISIBLE) {
                roomAnimUtils.fadeOut(toastView)
            }
        }, 1780L)
    }

    //互动菜单监听
    fun setMenuClickListener(callback: ((which: Int) -> Unit)) {
        // The callback receives a fixed code: 1 for like, 2 for choiceness and 3 for share.
        likeView.setOnClickListener { v ->
            callback(1)
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }

        choicenessView.setOnClickListener { v ->
            callback(2)
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }

        shareView.setOnClickListener { v ->
            callback(3)
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }
    }

    //历史数据服务返回是否有的数据
    override fun setHaveData(haveData: Boolean) {
        // The footer is removed whether or not more data exists. A false result also shows the "no
        // more" message right away.
        hasMore = haveData
        if (!haveData) {
            ToastUtils.showMessageWithNetCheckGlobal(context.resources.getString(R.string.history_chat_room_no_more))
        }
        removeFooterView()
    }
}
