package com.dalravik.tingting.ui.activity

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.AbsListView
import android.widget.PopupWindow
import android.widget.TextView
import com.dalravik.tingting.R
import com.dalravik.tingting.bean.ReplyImageContent
import com.dalravik.tingting.event.AdClickEvent
import com.dalravik.tingting.event.AdLiveEvent
import com.dalravik.tingting.event.AudioItem
import com.dalravik.tingting.event.CountHolder
import com.dalravik.tingting.bus.event.HandlerEvent
import com.dalravik.tingting.event.ImageEntry
import com.dalravik.tingting.event.PlaybackInfo
import com.dalravik.tingting.event.ViewSlot
import com.dalravik.tingting.event.VoteMsgHolder
import com.dalravik.tingting.chatroom.utils.PlayerChatUtils
import com.dalravik.tingting.common.utils.AnalyticsTracker
import com.dalravik.tingting.common.utils.gotoPhotoView
import com.dalravik.tingting.common.utils.openLoginFrom
import com.dalravik.tingting.ui.adapter.PlayerRoomAdapter
import com.dalravik.tingting.ui.view.InputDialog
import com.dalravik.tingting.ui.view.dialog.TimeDialog
import com.dalravik.tingting.ui.view.pulltorefresh.PullToRefreshListView
import com.dalravik.tingting.viewmodel.LiveViewModel
import com.tt.base.ui.activity.BaseOtherActivity
import com.tt.base.utils.TimeUtils
import com.tt.base.utils.ToastUtils
import com.tt.base.utils.share.ShareUtils
import com.tt.base.utils.statistics.StatisticsUtil
import com.tt.common.bean.ShareLiveTypeEnum
import com.tt.common.bean.ShareTypeEnum
import com.tt.common.bean.StatisticsEventBean
import com.tt.common.log.Logger
import com.tt.common.net.manager.NetworkManager2
import com.tt.common.user.UserSession
import com.tt.common.utils.timer.TimeCountDownTimer
import io.rong.imlib.model.Message
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.lang.ref.WeakReference

/**
 * 类描述：播放器聊天室
 */
class PlayerRoomActivity : BaseOtherActivity(), TimeDialog.TimeDialogListener
    , LiveViewModel.ViewClickListener {
    private lateinit var programId: String//节目id
    private var pId: String = ""
    private var hLiveId: String = ""
    private var roomId: String = ""
    private lateinit var radioId: String
    private var radioName: String? = null
    private var progName: String = ""
    private var endTime: String = ""
    lateinit var chatListView: PullToRefreshListView
    private lateinit var liveViewModel: LiveViewModel
    private lateinit var chatUtils: PlayerChatUtils//聊天室处理


    private var roomType: Int = 0
    private val enterFlag = 0//是否是第一次进入

    private lateinit var chatListAdapter: PlayerRoomAdapter
    private var tipsType = -1
    private var isShowAward = false//是否展示过奖每日励暂时
    private var msgSending = false
    private var pageShow = false
    private var mShareUtil: ShareUtils? = null

    private lateinit var startTimer: InternalCountDownTimer//开播倒计时

    // 弹窗相关
    private var mPopupWindow: PopupWindow? = null

    //删除相关
    private var deletePos: Int = 0
    private var deleteUserId: String = ""
    private var deleteUserName: String = ""
    private var deleteSendTime: String = ""
    private var deleteIdentityType: Int = 0
    private var deleteMsgUniId: String = ""
    private var inputDialogGetTopic: Boolean = false

    private var inputDialog: InputDialog? = null

    override fun initContentView(): Int {
        return R.layout.activity_player_room
    }

    override fun initFunction(saveInstanceState: Bundle?) {
        chatListView = findViewById(R.id.chatList_lv)
        val extras = intent.extras
        if (extras != null) {
            // A missing extra gives null, and toString() turns that into the text "null", so these
            // fields are never null but can hold that text.
            radioId = extras.getString("radioId").toString()
            radioName = extras.getString("radioName")
            hLiveId = extras.getString("hLiveId").toString()
            pId = extras.getString("pId").toString()
            programId = extras.getString("programId").toString()
            progName = extras.getString("progName").toString()
            // The extra is in seconds. Multiplying by 1000L makes the product a Long, so
            // 1_700_000_000 seconds becomes 1_700_000_000_000 ms instead of overflowing Int.
            endTime = TimeUtils.getHM((extras.getInt("endTime")) * 1000L)
            roomType = extras.getInt("roomType")//-1新版本，0预览，1回看，2互动预览，3互动直播，4互动回看
            val os = arrayOfNulls<Any>(1)
            val builder = StringBuilder()
            builder.append("open programId:")
                    .append(programId)
                    .append(" roomId:")
                    .append(roomId)
                    .append(" pId:")
                    .append(pId)
                    .append(" hLiveId:")
                    .append(hLiveId)
            os[0] = builder.toString()
            Logger.error("roomSelectedMsgLists", os)
            Logger.i("PlayerRoomActivity", os[0].toString())
            Logger.e("PlayerRoomActivity-onCreate", os[0].toString())
            DataKeeper.setGuideSlled(this, true)
        }
        //初始化ViewModel
        liveViewModel = LiveViewModel(this, this)
        liveViewModel.setupNetworkMonitoring()
        //初始化消息处理相关
        chatUtils = PlayerChatUtils(this)
        chatUtils.initData()
        chatUtils.setOpparation(liveViewModel.handleViewOperations)
        chatUtils.setCachedLevel(DATA_CACHED_NORMAL)
        chatUtils.setLocalListener { activity: HashSet<String>, restart: Boolean -> liveViewModel.launchLocal(activity, restart, chatUtils) }
        chatUtils.roomRole = 0
        // playerListener!! throws if the view model has no listener, so it has to be non-null by
        // this point.
        chatListAdapter = PlayerRoomAdapter(this, chatUtils.messageList, liveViewModel.playerListener!!)
        chatListView.refreshableView.adapter = chatListAdapter
        chatListView.refreshableView.setOnScrollListener(object : AbsListView.OnScrollListener{
            override fun onScrollStateChanged(view: AbsListView?, scrollState: Int) {
                when (scrollState) {
                    AbsListView.OnScrollListener.SCROLL_STATE_IDLE -> {
                        liveViewModel.processVisibleMessages(view!!.firstVisiblePosition, true, chatListView, chatListAdapter)
                    }
                    AbsListView.OnScrollListener.SCROLL_STATE_FLING -> liveViewModel.setScrollStateOnFling(true)
                    AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL -> liveViewModel.setScrollStateOnFling(false)
                }
            }

            override fun onScroll(view: AbsListView?, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {
                //当前屏幕进入历史列表，且允许自动滚动时
                if (!liveViewModel.isScrollStateOnFling && liveViewModel.isAutoScroll) {
                    // The fling state is set before repositioning. Only TOUCH_SCROLL in
                    // onScrollStateChanged sets it back to false.
                    liveViewModel.setScrollStateOnFling(true)
                    liveViewModel.setLocalListViewSelectionFromTop(true, visibleItemCount, chatListAdapter)
                    liveViewModel.processVisibleMessages(firstVisibleItem, false, chatListView, chatListAdapter)
                }
            }

        })
        liveViewModel.attachListView(chatListView)
        chatUtils.setLocationRefreshableView(chatListView.refreshableView)
        //init,和播放其他交互，暂时先不使用
        val intent = Intent().also {
            val bundle = Bundle().also { b ->
                b.putString("roomId", roomId)
                b.putInt("roomType", roomType)
                b.putString("radioId", radioId)
                b.putString("radioName", radioName)
                b.putString("progId", programId)
                b.putString("progName", progName)
                b.putString("liveId", hLiveId)
                b.putString("pId", pId)
                b.putString("liveEnd", endTime)
            }
            it.putExtra("roomBundle", bundle)
        }

        //在线聊天数据获取
        liveViewModel.isLiked = true//第一次进入隐藏点赞按钮
        liveViewModel.loadChatRoomData(programId, pId, hLiveId, roomType)

        //请求后台权限，删除相关用户
        if (UserSession.isLoggedIn()) {
            val sessionKey = UserSession.getSessionKey()
            // Pending chat requests are cleared before the award request is queued.
            liveViewModel.pChatRequestQueue.removeAllRequest()
            liveViewModel.getAwardTimes(sessionKey)
        }
    }

    override fun onResume() {
        super.onResume()
        StatisticsUtil.recordPageCollectionStart(this, "ChatRoomPage")
        getAwardTimes()
    }

    override fun onPause() {
        super.onPause()
        StatisticsUtil.recordPageCollectionEnd(this, "ChatRoomPage")
    }

    override fun onDestroy() {
        super.onDestroy()
        liveViewModel.release4Destroy()
    }

    override fun onRestart() {
        super.onRestart()
        //只适用于进入小窗的时候，并没有在页面曝光处触发：1：重新获取抽奖等，2：跳转页面曝光等
        getAwardTimes()
        liveViewModel.onReStart(chatUtils, chatListView, chatListAdapter)
    }

    //获取抽奖等接口
    private fun getAwardTimes() {
        // isShowAward is set before the request and is only ever set to true. onResume and
        // onRestart together therefore trigger at most one request per activity instance.
        if (UserSession.isLoggedIn() && !isShowAward && NetworkManager2.isNetworkConnected()) {
            isShowAward = true
            getAwardTimes(enterFlag, "")
        }
    }

    /**
     * 再播一次等弹窗事件
     */
    private fun showPlayAgainPopup(clickView: View, identityType: Int, message: Message, from: () -> Int) {
        // A second long press while the popup is open returns here instead of stacking another
        // popup.
        mPopupWindow?.let {
            if (it.isShowing) {
                return
            }
        }
        val deleteView = View.inflate(this, R.layout.popup_player_room, null)
        val reportTv: TextView = deleteView.findViewById(R.id.popup_cancel_tv)
        // These two identity types get no report option. For the rest, the click closes the popup
        // first and reports with the delete* fields captured at long press.
        if (identityType == DataLoadListener.IDENTITY_TYPE_486 || identityType == DataLoadListener.IDENTITY_TYPE_50000) {
            reportTv.visibility = View.GONE
        } else {
            reportTv.setOnClickListener {
                popwindowDismiss()
                liveViewModel.reportMsg(roomId, hLiveId, deleteMsgUniId, deleteSendTime, deleteUserId, deleteUserName)
            }
        }
        val muteTv: TextView = deleteView.findViewById(R.id.popup_player_tv)
        if (from() == 5) {
            muteTv.visibility = View.GONE
        } else {
            muteTv.setOnClickListener {
                popwindowDismiss()
                liveViewModel.setMuteUser(roomId, hLiveId, deleteSendTime, deleteUserId, deleteUserName)
                //禁言/解除禁言提示语
                if (liveViewModel.getPlayerListener()!!.isMuteUser(deleteUserId, true)) {
                    val mutePop: PopupWindow
                    val popView = View.inflate(this@PlayerRoomActivity, R.layout.popup_player_room_mute, null)
                    val mutePopTv: TextView = popView.findViewById(R.id.popup_player_mute_tv)
                    mutePopTv.text = applicationContext.getString(R.string.player_user_mute_btn)
                    mutePop = PopupWindow(popView, Utils.getDimenDp(R.dimen.px220),
                        Utils.getDimenDp(R.dimen.px80))
                    mutePop.isOutsideTouchable = true
                    mutePop.isFocusable = true
                    mutePop.showAsDropDown(muteTv, Utils.getDimenDp(R.dimen.px90) * -1, 0)
                    mutePop.setOnDismissListener {
                        // isDestroyed exists only from API 17, hence the version check. The
                        // delayed dismiss is posted only while the activity is alive.
                        if (!isFinishing && Build.VERSION.SDK_INT >= 17 && !isDestroyed) {
                            basicHandler.postDelayed({ mutePop.dismiss() }, 500)
                        }
                    }
                } else {
                    Utils.toastShort(this, this.resources.getString(R.string.player_user_mute_unbtn))
                }
            }
        }
        val wrapPop = WeakReference(PopupWindow(deleteView, Utils.getDimenDp(R.dimen.px350),
                Utils.getDimenDp(R.dimen.px90)))
        val deletePop = wrapPop.get()
        deletePop?.isOutsideTouchable = true
        deletePop?.isFocusable = true
        // The offsets move the popup 5 × px90 to the left and 5 × px1 up from the clicked view.
        deletePop?.showAsDropDown(clickView, (-5) * Utils.getDimenDp(R.dimen.px90), 5 * Utils.getDimen(R.dimen.px1) * -1)

        // Kept so popwindowDismiss and the image and topic handlers can tell whether a popup is
        // open.
        mPopupWindow = deletePop
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    fun onMessageEvent(adLiveBean: AdLiveEvent) {
        if (adLiveBean.type == 0 && !TextUtils.isEmpty(adLiveBean.link)) {
        } else if (adLiveBean.type == 1) {
            basicHandler.postDelayed({
            }, 100)
        }
    }


    @Subscribe(threadMode = ThreadMode.POSTING)
    fun onMessageEvent(adMsg: AdClickEvent) {
        if (pageShow) {
            AnalyticsTracker.trackChatroomAdClick(adMsg, radioId, radioName, programId, progName)
        }

    }

    //展示图片
    @Subscribe(threadMode = ThreadMode.POSTING)
    fun onMessageEvent(imageClick: ImageEntry) {
        // Ignored while the long-press popup is open, so one gesture does not also open the photo
        // viewer.
        if (mPopupWindow != null && mPopupWindow!!.isShowing) {
            return
        }
        if (!TextUtils.isEmpty(imageClick.palyUrl) && !TextUtils.isEmpty(imageClick.thumUri)) {

            // transitionName exists only from API 21.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                imageClick.imgView.transitionName = imageClick.palyUrl
            }
            gotoPhotoView(this, listOf(imageClick.imgView),
                listOf(ReplyImageContent(imageClick.palyUrl, imageClick.thumUri, 0)), 0)
        }
    }

    //长按删除+一键复制
    @Subscribe(threadMode = ThreadMode.POSTING)
    fun onMessageEvent(viewLClick: ViewSlot) {
        // Any earlier popup is closed before the new item is read.
        popwindowDismiss()
        // Throws ClassCastException if the item at this position is not a Message.
        val message = chatListAdapter.getItem(viewLClick.position) as Message
        if (UserSession.isLoggedIn() && !TextUtils.isEmpty(message.objectName)) {
            // Only these text, image and whisper types get the popup. Any other type is ignored.
            if (message.objectName == "RC:TxtMsg" || message.objectName == "TT:ImgMsg" || message.objectName == "TT:ImgTxtMsg"
                || message.objectName == "TT:NewImgMsg" || message.objectName == "TT:NewImgTxtMsg"
                || message.objectName == "TT:WhisperTxtMsg" || message.objectName == "TT:WhisperImgMsg"
                || message.objectName == "TT:WhisperImgTxtMsg") {
                // Stored in fields because the popup's report and mute listeners read them later.
                // The next long press overwrites them.
                deleteIdentityType = chatUtils.getIdentityTypeOf(message)
                deleteUserId = message.senderUserId
                deleteUserName = message.content.userInfo.name
                deleteSendTime = message.sentTime.toString()
                deleteMsgUniId = chatUtils.getUniIdFromMessage(message)
                chatUtils.updateLastMessage(message)

                //有 header+message，所以索引直接 ++ ，可以拿到对应的mChatList的索引
                deletePos = viewLClick.position + chatListView.refreshableView.headerViewsCount
                liveViewModel.setMsgBubbleShown(true)
                liveViewModel.processVisibleMessages(deletePos, true, chatListView, chatListAdapter)



                showPlayAgainPopup(viewLClick.view, deleteIdentityType, message) {
                    // userInfoCache!! throws if no user info is cached. Gives 2 for room role 1,
                    // or for a user whose is_anchor is 1 and whose programs include programId;
                    // otherwise 1.
                    if (chatUtils.roomRole == 1 || (UserSession.loadUser()!!.is_anchor == 1 && UserSession.loadUser()!!.programs.contains(programId))) {
                        2
                    } else {
                        1
                    }
                }
            }
        }
    }

    // 删除的 popwindow 消失之后
    private fun popwindowDismiss() {
        if (mPopupWindow != null) {
            if (mPopupWindow!!.isShowing) {
                // Dismissed only when showing. The reference is then cleared so the next long
                // press builds a new popup.
                mPopupWindow?.dismiss()
            }
            if (mPopupWindow != null) {
                mPopupWindow = null
            }
        }
    }

    override fun _finish() {
        super._finish()
        liveViewModel.finishComponent()
        chatUtils.release()

        StatisticsUtil.recordPageClickEvent("/button/down", "/chatroom")
        // Shared by every instance, since it lives in the companion object.
        activityIsShow = false
        finish()
        // Called after finish() so out_to_bottom is used as the exit animation.
        overridePendingTransition(0, R.anim.out_to_bottom)
    }

    /**
     * 弹出分享弹窗方法
     *
     * @param shareType 分享平台类型
     */
    override fun share(shareType: Int) {
        //兼容懒加载
        if (pageShow) {
            liveViewModel.share(shareType)
        }
    }

    /**
     * 喜欢进入浏览历史
     */
    override fun loveAction() {
        liveViewModel.loveAction()
    }

    /**
     * 开播倒计时
     */
    private class InternalCountDownTimer/**
     * @param millisInFuture    倒计时的总时间
     * @param countDownInterval 倒计时间隔
     */
    (private val activity: PlayerRoomActivity, millisInFuture: Long, countDownInterval: Long) : TimeCountDownTimer(millisInFuture, countDownInterval) {

        /**
         * 倒计时过程中回调
         *
         * @param millisUntilFinished 剩余时间
         * @param percent             百分比
         */
        override fun onTick(millisUntilFinished: Long, percent: Int) {
        }

        /**
         * 倒计时结束后回调
         */
        override fun onFinish() {
            // Reads the activity's fields when it fires, so ids replaced by a later 8209 event are
            // the ones loaded.
            activity.liveViewModel.loadChatRoomData(activity.programId, activity.pId, activity.hLiveId, activity.roomType)

        }
    }

    /**
     * 输入框
     */
    fun showInputDialog(topicId: String?, topicName: String?) {
        // A call made while the cooldown from an earlier call is running returns without doing
        // anything.
        if (liveViewModel.isLikeCooldown()) return
        liveViewModel.startLikeCooldown(basicHandler)

        // An empty session key is treated as logged out.
        if (TextUtils.isEmpty(UserSession.getSessionKey())) {
            openLoginFrom(this, getString(R.string.player_more_share_history_chat_room_text))
            return
        }
        if (liveViewModel.showMuteDialog()) {
            return
        }
        if (chatUtils.isTextReceived) {
            ToastUtils.showMessagesProhibitedToast()
            return
        }
        // The closed and no-chat states show a toast and the close info, but the dialog still
        // opens below.
        if (tipsType == 1) {
            ToastUtils.showChatRoomClosedToast()
            showCloseInfo()
        } else if (tipsType == 0) {
            ToastUtils.showChatRoomNotChatToast()
            showCloseInfo()
        }
        // A new dialog replaces any earlier one held in inputDialog.
        inputDialog = InputDialog(this)
        inputDialog?.bindChatUtils(chatUtils)
        inputDialog?.setLiveViewModel(liveViewModel)
        chatUtils.applyFileToDialog(inputDialog)
        inputDialog?.resetWhisperState()
        inputDialog?.setPanelListener2 { position ->
            if (position == -2) {
                ActionHelper.getIntance().handleAction(this@PlayerRoomActivity,
                    liveViewModel.actionFrom, HashMap(), true, "")

            } else {
                liveViewModel.loadStickerData(position)
            }
        }
        inputDialog?.show()

        StatisticsUtil.recordUmengEvent(StatisticsEventBean.TTStatisticsUmengEvent.LTS001_TOOLBAR_TOPIC_EXPOSURE)
        // Delayed 20 ms so the dialog is showing before the tag is inserted. The no-argument
        // overload passes empty strings, so no tag is sent.
        basicHandler.postDelayed({
            if (!TextUtils.isEmpty(topicName) && !TextUtils.isEmpty(topicId)) {
                inputDialog!!.sendTagMessage(topicName!!, topicId!!)
            }
        }, 20)

        // Runs after getAnimTime(230) ms so it follows the keyboard coming up. Processing restarts
        // from position 0.
        basicHandler.postDelayed(
            {
                //键盘完全弹出回调
                liveViewModel.setInputDialog(true)
                liveViewModel.setMsgBubbleShown(false)
                liveViewModel.processVisibleMessages(0, true, chatListView, chatListAdapter)
            }, getAnimTime(230))
    }

    /**
     * topicId,topicTxt选中的话题
     */
    fun showInputDialog() {
        showInputDialog("", "")
    }

    fun openTopicOfTheProgrammeFragment(topicTxt: String?, autoGet: Boolean = false) {
        PlayerTopicDialog.newInstance(topicTxt, autoGet).show(supportFragmentManager)
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    fun onMessageEvent(topicEvent: CountHolder) {
        if (liveViewModel.isLikeCooldown()) return
        liveViewModel.startLikeCooldown(basicHandler)
        inputDialogGetTopic = true
        // Cache level 0 here, versus DATA_CACHED_NORMAL at startup. The reload uses the current
        // ids.
        chatUtils.setCachedLevel(0)
        liveViewModel.loadChatRoomData(programId, pId, hLiveId, roomType)
    }


    @Subscribe(threadMode = ThreadMode.POSTING)
    fun onMessageEvent(clickEvent: PlaybackInfo) {
        if (!TextUtils.isEmpty(UserSession.getSessionKey())) {
            // A vote is submitted only when progress is 0. Other values do nothing.
            if (clickEvent.progress == 0) {
                liveViewModel.submitVote(clickEvent.txt, clickEvent.duration, clickEvent.id)
            }

        } else {
            openLoginFrom(this, getString(R.string.player_more_share_history_chat_room_text))
        }
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    fun onMessageEvent(topicEvent: AudioItem) {
        // Duration 1 takes the send path. Any other value opens the topic fragment, and only when
        // no popup is open.
        if (topicEvent.duration == 1) {
            if (msgSending) {
                if (chatUtils.mode == 1) {
                    ToastUtils.showRoomOtherSendingToast()
                } else {
                    ToastUtils.showInTransitToast()
                }
            } else if (inputDialog != null && inputDialog!!.isShowing) {
                inputDialog!!.sendMessage(topicEvent.topicId, topicEvent.topicTxt)
            } else {
                enterInputDialog(topicEvent.topicId, topicEvent.topicTxt)
            }
        } else {
            if (mPopupWindow == null) {
                openTopicOfTheProgrammeFragment(topicEvent.topicId)
            }
        }
    }

    private fun enterInputDialog(topicId: String?, topicTxt: String?) {
        if (liveViewModel.isLikeCooldown()) return
        liveViewModel.startLikeCooldown(basicHandler)
        showInputDialog(topicId, topicTxt)
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    fun onMessageEvent(topicViewEvent: VoteMsgHolder) {
        chatUtils.setTopicViewEvent(topicViewEvent)
    }

    @Subscribe
    fun onEventMainThread(event: HandlerEvent) {
        when (event.what) {
            // Handled only while pageShow is true. arg1 values 1 and 3 both share as living, 2 as
            // preview, and anything else as playback. Nothing is shared while mShareUtil is null.
            8193 -> if (pageShow) {
                // Throws ClassCastException if obj is not a String.
                val shareUrl = event.obj as String
                val liveType = when (event.arg1) {
                    1 -> ShareLiveTypeEnum.INTERAC_LIVE_LIVING
                    2 -> ShareLiveTypeEnum.INTERAC_LIVE_PREVIEW
                    3 -> ShareLiveTypeEnum.INTERAC_LIVE_LIVING
                    else -> ShareLiveTypeEnum.INTERAC_LIVE_PLAYBACK
                }
                mShareUtil?.shareLive(ShareTypeEnum.BROADCAST_OFFLINE_CHAT, liveType, shareUrl, true)
            }
            8209 -> {
                val bundle = event.data
                // Same conversion as at startup: a missing key becomes the text "null", and
                // notice_et is turned from seconds into ms.
                hLiveId = bundle.getString("liveInfo.h_live_id").toString()
                pId = bundle.getString("liveInfo.h_p_id").toString()
                programId = bundle.getString("liveInfo.h_program_id").toString()
                endTime = TimeUtils.getHM(bundle.getInt("liveInfo.notice_et") * 1000L)
                val os = arrayOfNulls<Any>(1)
                val builder = StringBuilder()
                builder.append("open programId:")
                        .append(programId)
                        .append(" roomId:")
                        .append(roomId)
                        .append(" pId:")
                        .append(pId)
                        .append(" hLiveId:")
                        .append(hLiveId)
                os[0] = builder.toString()
                Logger.error("roomSelectedMsgLists", os)
                // Called after the ids are replaced, so the new values are logged and used.
                offlineChatRoomSet(bundle.getInt("liveInfo.live_status"), bundle.getInt("liveInfo.is_interact"))
            }
            8211 -> {
                val arg1 = event.arg1
                val arg2 = event.arg2
                // 距开播还有时间时启动倒计时
                if (arg2 > arg1) {
                    // Runs only when arg2 is later than arg1. With arg1 = 100 and arg2 = 160, the
                    // timer runs 60_000 ms and ticks once per second.
                    startTimer = InternalCountDownTimer(this, (arg2 - arg1) * 1000L, 1000L)
                    startTimer.start()
                }
            }
            8196 -> ToastUtils.showLiveNoticeToast()
            8197 -> ToastUtils.showLiveOverToast()
        }
    }

    companion object {
        /**
         * Companion fields are shared by every instance in the process.
         */
        var activityIsShow = false
        var playerIsFinish = true
    }
}
