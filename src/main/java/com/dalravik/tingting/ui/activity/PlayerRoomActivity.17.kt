package com.dalravik.tingting.ui.activity

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Point
import android.net.Uri
import android.os.Build
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.view.KeyCharacterMap
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import com.dalravik.tingting.R
import com.dalravik.tingting.bean.PlayerRoomLiveBean
import com.dalravik.tingting.chatroom.ChatRoomManager
import com.dalravik.tingting.chatroom.utils.PlayerChatUtils
import com.dalravik.tingting.chatroom.utils.RoomAnimUtils
import com.dalravik.tingting.common.utils.StartPageUtil
import com.dalravik.tingting.ui.view.InputDialog
import com.dalravik.tingting.ui.view.PlayerChatRoomBackView
import com.dalravik.tingting.ui.view.dialog.TimeDialog
import com.dalravik.tingting.ui.view.pulltorefresh.PullToRefreshListView
import com.dalravik.tingting.viewmodel.BroadcastViewModel
import com.dalravik.tingting.viewmodel.LiveViewModel
import com.tt.base.ui.activity.BaseOtherActivity
import com.tt.base.utils.share.ShareUtils
import com.tt.base.utils.statistics.StatisticsUtil
import com.tt.common.bean.StatisticsEventBean
import com.tt.common.eventbus.AccountStateEvent
import com.tt.common.log.Logger
import com.tt.common.prefs.PreferenceStore
import com.tt.common.prefs.RuntimeState
import com.umeng.socialize.UMShareAPI
import io.rong.imlib.model.Message
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class PlayerRoomActivity : BaseOtherActivity(), TimeDialog.TimeDialogListener, LiveViewModel.ViewClickListener {

    internal var pId: String = ""
    internal lateinit var programId: String
    internal var roomId: String = ""
    internal lateinit var liveViewModel: LiveViewModel
    private lateinit var roomAnimUtils: RoomAnimUtils
    private lateinit var broadcastViewModel: BroadcastViewModel

    var notListGetData = false
        private set

    private var selecePicFlag = false
    private var endTime: String = ""
    lateinit var chatListView: PullToRefreshListView

    private var isEnterAwardPage = false
    var inputDialog: InputDialog? = null
        private set

    lateinit var headerLVLayout: LinearLayout

    private var isListTouch: Boolean = false
    var isOrientationLandscape = false
        private set
    private var roomType: Int = 0
    private var chatRoomConnStatus: Boolean = false
    private var isConnectScu = false
    private var tipsType = -1
    private var liveInfo: PlayerRoomLiveBean? = null
    private var isGetCommunityInfo = false
    private var topPosPlayer: Int = 0
    private var currentDownY: Int = 0
    private var hLiveId: String = ""
    private lateinit var chatUtils: PlayerChatUtils
    private var isFromRadioActivity = false
    private var initGetCloseTips = false

    private lateinit var startTimer: InternalCountDownTimer
    private var runProgCDTimerFinish = false
    private var offlineType = 0

    /*离线体验中*/
    private var offlineRunCountTime = false
    private var offlineIsClose = false
    private var curViewFlag = 0
    private var isSetNaviga = false

    private var isShowAward = false

    /*视频的listview的头部节目信息*/
    private lateinit var broadvideoLiveRoot: LinearLayout
    /*视频的listview的头部播放信息*/
    private lateinit var broadvideoChatRoot: LinearLayout

    private var mShareUtil: ShareUtils?=null

    /**
     * 主界面
     */
    private lateinit var roomListRoot: RelativeLayout

    /**
     * menu 背景区 真正的数据展示
     */
    private lateinit var menuFrameLayout: FrameLayout

    /**
     * 展示点击区域
     */
    private lateinit var playerRoomInputAllBg: RelativeLayout
    /**
     * 内容展示区域
     */
    private lateinit var playerRoomInputBg: LinearLayout

    private lateinit var playerRoomMenuBg: View

    private var timeDialog: TimeDialog? = null

    private var mPopupWindow: PopupWindow? = null

    private lateinit var playerRoot: LinearLayout

    private lateinit var playerRoomRoot: RelativeLayout

    /**
     * 聊天室内容
     */
    private lateinit var netChatRoomBackView: PlayerChatRoomBackView
    /**
     * 离线布局
     */
    private lateinit var playerRoomBlackBg: TextView
    /**
     * 加入房间
     */
    var liveLinkObj: Message? = null

    /**
     * These flags are static and outlive any one activity; handleCreate resets playerIsFinish for
     * each new room.
     */
    companion object {
        var activityIsShow: Boolean = false
        var playerIsFinish: Boolean = false
    }


    override fun handleCreate() {
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        isStatusBarLightMode = false
        isTransparent = true
        isShowAward = false
        isSetNaviga = false
        chatRoomConnStatus = false
        playerIsFinish = false
        isGetCommunityInfo = false
        broadcastViewModel = obtainViewModel(BroadcastViewModel::class.java)
        mShareUtil = ShareUtils(this)
        roomAnimUtils = RoomAnimUtils(this)
        // Intent data must be read first: roomType, ids and endTime decide the views and the live
        // or offline branch below.
        getIntentData()
        mTitleLayout.visibility = View.GONE
        roomInitView()
        isConnectScu = false
        PreferenceStore.instance.saveBoolean("isPlayerChange", false)

        liveViewModel = obtainViewModel(LiveViewModel::class.java)
        // The activity is handed over before observers are bound, so callbacks can reach it.
        liveViewModel.setRoomActivity(this)
        initViewModel()
        liveViewModel.bindObservers()
        initView()
        initChatUtils()
        roomViewShow()

        showAnim()
        setCurIdentityState()
        initGetCloseTips = false
        runProgCDTimerFinish = false
        // roomType 0 is the live room; any other value opens the offline room.
        if (roomType == 0) {
            chatRoomConnStatus = true

            liveViewModel.setIds(programId, pId, hLiveId)
            liveViewModel.startCountdown()
            loadData(true, 1)
            StartPageUtil.updateEndTime(endTime)
            getBraodcVideoInfo()
            getBroadcastHot()
            StatisticsUtil.instance.recordUmengEvent(StatisticsEventBean.TTStatisticsUmengEvent.LTS001_EXPOSURE)
        } else {
            // 离线的情况
            enterOfflineRoom()
        }
        // navigationBarColor exists only from API 21.
        if (Build.VERSION.SDK_INT >= 21) {
            window.navigationBarColor = ContextCompat.getColor(this, R.color.white)
        }
        chatListener()

        getTitleRadioPos()
        isEnterAwardPage = false
        isListTouch = false
        setViewRoot()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAccountStateChangedEvent(event: AccountStateEvent) {
        // Only stateValue 1 triggers a refresh; the hidden state of the chat back view is passed
        // along.
        if (event.stateValue == 1) {
            liveViewModel.onLoginRefresh(netChatRoomBackView.visibility == View.GONE, roomType, roomId, liveInfo)
        }
    }
    fun backFun(hand:Boolean = false){

        endBufferingAnimB()


        liveViewModel.onExit()

        if (broadvideoChatRoot.visibility == View.VISIBLE) {
            roomAnimUtils.hideViewAnim(broadvideoChatRoot)
        }
        if(broadvideoLiveRoot.visibility == View.VISIBLE){
            roomAnimUtils.hideLiveRootAnim(broadvideoLiveRoot)
        }
        // hand = true runs the exit animation at once; otherwise it starts 300 ms later, after the
        // header hide animations above have begun.
        if(hand){
            backViewAnim()
        }else{
            basicHandler.postDelayed({
                backViewAnim()
            }, 300L)
        }

    }

    fun clearPicData(){
        chatUtils.clearCurrentFile()
    }

    fun hintLandscapeNavigationBar() {
        // change landscape screen
        if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            val decorView = window.decorView
            val uiOption = decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            val uiOptions = uiOption or View.SYSTEM_UI_FLAG_IMMERSIVE
            decorView.systemUiVisibility = uiOptions
            window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
        }
    }

    fun isNavigationBarLandscapeShow(): Boolean {
        // Before API 17 there is no getRealSize, so a bar is assumed whenever the device has no
        // hardware menu or back key.
        if (Build.VERSION.SDK_INT < 17) {
            val hasMenuKey = ViewConfiguration.get(this).hasPermanentMenuKey()//查询是否存在菜单键
            val hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK)//查询是否存在返回键
            return hasMenuKey || hasBackKey
        } else {
            val display = this.windowManager.defaultDisplay
            val size = Point()
            val realSize = Point()
            display.getSize(size)//屏幕尺寸会根据横竖屏切换数值互换
            display.getRealSize(realSize)//屏幕尺寸不会根据横竖屏切换数值互换
            //size不含虚拟按键与状态栏，realSize是屏幕物理尺寸实际显示的是尺寸
            //需要设置全屏，不然size不再变化 height相差的值为虚拟按键的值
            return realSize.x != size.x
        }
    }

    /**
     * Swipe-down-to-close runs only while no fragment tag is set, i.e. on the chat view; the event
     * always reaches super afterwards.
     */
    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        if (event != null) {
            if (TextUtils.isEmpty(liveViewModel.getCurrentTag())) {
                // 只记录聊天界面
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        if (mPopupWindow != null) {
                            popwindowDismiss()//点击屏幕取消pop
                        }
                        // A press counts only if it starts above topPosPlayer; 0 marks "no
                        // gesture", so presses lower down never close the room.
                        currentDownY = if (event.y < topPosPlayer) {
                            event.y.toInt()
                        } else {
                            0
                        }
                    }
                    MotionEvent.ACTION_UP -> {
                        if (currentDownY > 0) {
                            val move = event.y.toInt() - currentDownY
                            // The finger must travel more than the player height plus 16 px, e.g.
                            // with a 400 px player, at least 417 px down. It applies only in a
                            // live room (roomType 0) with curViewFlag 0.
                            if (move > playerRoot.height + 16 && roomType == 0) {
                                if (curViewFlag == 0)
                                    backFun()
                            }
                        }
                        currentDownY = 0
                    }
                    // A cancelled gesture must not leave a stale start point for the next
                    // ACTION_UP.
                    MotionEvent.ACTION_CANCEL -> currentDownY = 0
                }
            }
        }

        return super.dispatchTouchEvent(event)
    }

    override fun dialogCancle() {
        timeDialog?.dismissDialog()
        // Dropped so the next request builds a new dialog.
        timeDialog = null
    }

    override fun dialogOnclick(falg: Int) {
        if (isNetConnected()) {
            getAwardUrl(true)
        }
    }

    override fun initContentView(): View {
        // The static refresh flag is reset before the list layout is inflated.
        PullToRefreshListView.refreshFlag = false
        val view: View = LayoutInflater.from(this).inflate(R.layout.activity_player_room, null)
        return view
    }

    fun inputDialogDismiss() {
        inputDialog?.dismissInput()
    }

    fun menuFrameLayoutClose(tag: String) {
        roomAnimUtils.menuBgHideAnim(playerRoomMenuBg)
        roomAnimUtils.menuAnim(menuFrameLayout, false, LiveViewModel.FragmentCloseListener(tag, liveViewModel))
    }

    fun getRootViewHeight(): Int {
        return playerRoomRoot.height
    }

    fun getChatRoomFragmentTag(): String {
        // Callable before handleCreate has created liveViewModel; returns empty then.
        return if (this::liveViewModel.isInitialized) liveViewModel.getCurrentTag() else ""
    }

    fun bgViewGone() {
        if (playerRoomInputAllBg.visibility == View.VISIBLE) {
            roomAnimUtils.hideViewAnim(playerRoomInputAllBg)

        }
    }

    // 防止 input bg直接点击事件出现
    fun bgViewAnim() {
        if (playerRoomInputBg.visibility == View.VISIBLE) {
            playerRoomInputBg.visibility = View.GONE
        }
    }

    fun offlineBackFun() {
        // The timer may never have been created, so the lateinit check avoids an
        // UninitializedPropertyAccessException.
        if (this::startTimer.isInitialized) {
            startTimer.cancel()
        }
        // RESULT_OK is set only when opened from the radio activity.
        if (isFromRadioActivity) {
            setResult(Activity.RESULT_OK)
        }
        backFun()
    }

    fun getOfflineType(): Int {
        // 0 while the offline black layer is visible, 1 once it is hidden.
        return if (playerRoomBlackBg.visibility == View.VISIBLE) {
            0
        } else {
            1
        }
    }

    fun offlineChatRoomSet(liveStatus: Int, liveInteract: Int) {
        // Each branch runs at most once per activity, guarded by offlineRunCountTime and
        // offlineIsClose, however often the status is pushed.
        if (liveStatus == 1 && liveInteract == 1) {
            if (!offlineRunCountTime) {
                offlineRunCountTime = true

                tipsType = -1
                // Only when no chat user is current: the room id is cleared and the role reset to
                // 0 before data is reloaded.
                if (ChatRoomManager.getCurrentUser() == null) {
                    if (offlineType == 1) {
                        roomId = ""
                        chatUtils.setRoomRole(0)
                        loadChatData()
                        getAwardUrl(false)
                    } else {
                        roomId = ""
                        chatUtils.setRoomRole(0)
                        loadData(false, 12)
                        getAwardUrl(false)
                        getRoomData(7)
                    }
                }
            }
        }
        if (liveStatus == 3) {
            if (!offlineIsClose) {
                offlineIsClose = true
                // Cleared so getCloseTips runs even if tips were fetched before.
                initGetCloseTips = false
                getCloseTips(false)
            }
        }
    }

    fun listViewDown() {
        liveViewModel.togglePlayback()
        // Resetting curViewFlag to 0 re-enables swipe-down-to-close.
        curViewFlag = 0
        roomAnimUtils.listDownAnim(roomListRoot)
    }

    /*Activity返回事件回调处理*/
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        RuntimeState.instance.setNoResultData(data == null)
        // Every result goes to the share SDK first, so share callbacks fire whatever the request
        // code.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            // Only request 32769 carries the photo album path; a missing extra becomes empty and
            // is ignored.
            if (requestCode == 32769) {
                if (data != null) {
                    var path = data.getStringExtra("ttfm::photo_album_show_iamge_change_path_key")
                    path = path ?: ""
                    Logger.info(tag, "Photo album back image path : $path")
                    if (!TextUtils.isEmpty(path)) {
                        val uri = Uri.parse("file://$path")
                        getPhotoAlbumImagePath(uri)
                    }
                }
            }
        } else if (resultCode == Activity.RESULT_CANCELED && selecePicFlag) {
            selecePicFlag = false
            if (inputDialog != null) {
                showInputDialog(inputDialog!!)
            }
        }
    }


}
