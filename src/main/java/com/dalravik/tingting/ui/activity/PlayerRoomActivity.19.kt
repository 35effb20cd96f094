package com.dalravik.tingting.ui.activity

import android.os.Message
import android.support.v4.app.FragmentTransaction
import android.text.TextUtils
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.dalravik.tingting.R
import com.dalravik.tingting.bean.ChatCloseTipsInfo
import com.dalravik.tingting.bean.PlayerRoomLiveBean
import com.dalravik.tingting.chatroom.ChatRoomManager
import com.dalravik.tingting.chatroom.utils.PlayerChatUtils
import com.dalravik.tingting.chatroom.utils.RoomAnimUtils
import com.tt.base.utils.share.ShareInfo2
import com.dalravik.tingting.ui.fragment.ChatRoomVideoFragment
import com.dalravik.tingting.ui.view.dialog.TimeDialog
import com.dalravik.tingting.ui.view.pulltorefresh.PullToRefreshListView
import com.dalravik.tingting.viewmodel.LiveViewModel
import com.tt.base.ui.activity.AbstractActivity
import com.tt.base.ui.activity.ActivityStack
import com.tt.base.ui.activity.BaseOtherActivity
import com.tt.base.utils.TimeUtils
import com.tt.base.utils.ToastUtils
import com.tt.base.utils.statistics.StatisticsUtil
import com.tt.common.bean.ExtraBean
import com.tt.common.bean.StatisticsEventBean
import com.tt.common.prefs.PreferenceStore
import com.tt.common.eventbus.BaseEvent
import com.tt.common.log.Logger
import com.tt.common.user.UserSession
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 聊天室
 */
class PlayerRoomActivity : BaseOtherActivity(), TimeDialog.TimeDialogListener,
        LiveViewModel.ViewClickListener {
    lateinit var chatListView: PullToRefreshListView
    private var videoFragment: ChatRoomVideoFragment? = null
    private lateinit var playerRoomProgramLayout: View
    private var liveInfo: PlayerRoomLiveBean? = null
    private lateinit var roomListRoot: RelativeLayout
    private lateinit var playRoomOneRoot: RelativeLayout
    private lateinit var awardLayout: RelativeLayout
    private lateinit var awardTimesTxt: TextView
    private var offlineType: Int = 0
    private var videoOpenBtn = false
    /**
     * true表示返回按钮被点击了
     */
    private var isBackPressed: Boolean = false

    private lateinit var liveViewModel: LiveViewModel

    /**
     * 消息编辑框
     */
    private lateinit var inputTextViewFlag: TextView
    private lateinit var inputTextView: TextView

    /**
     * 房间类型
     */
    private var roomType: Int = 0

    private lateinit var roomAnimUtils: RoomAnimUtils

    var roomId: String = ""
    lateinit var programId: String
    var pId: String = ""

    private lateinit var chatUtils: PlayerChatUtils

    /**
     * 聊天室消息发送标识
     */
    private var msgSending: Boolean = false

    private var pageShow = false

    private var isResumeRun = false

    /**
     * 直播结束时间
     */
    private var endTime: String = ""
    /**
     * 直播倒计时状态
     */
    private var curCountdown: Long = 0
    private var chatCloseTips: ChatCloseTipsInfo ?= null
    private var tipsType = -1

    private var chatRoomConnStatus: Boolean = false

    // Handler message ids for the programme countdown and the chat close countdown
    private val radioCountDwonFlag = 1001
    private val countDwonCloseChat = 1002

    companion object {
        /**
         * Shared by all instances. onResume sets it and onPause clears it.
         */
        var activityIsShow: Boolean = false
        var playerIsFinish: Boolean = false
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    fun onMessageEvent(voteEvent: ShareInfo2) {
        // While a message is being sent, a vote event only shows a toast. Mode 1 gets the
        // in-transit toast and any other mode gets the other-sending one.
        if (msgSending) {
            if (chatUtils.getMode() == 1) {
                ToastUtils.showInTransitToast()
            } else {
                ToastUtils.showRoomOtherSendingToast()
            }
        } else {
            // An event with an empty topicId is ignored.
            if (!TextUtils.isEmpty(voteEvent.topicId)) {
                chatUtils.setMode(1)
                chatUtils.setTopicVote(voteEvent.topicId, voteEvent.topicTxt,
                        voteEvent.type, voteEvent.voteName, voteEvent.id)
                showInputDialog()
            }
        }
    }

    override fun onPause() {
        // Called before super.onPause, while the activity is still fully in the resumed state.
        chatUtils.replaceClipboardKeyword()
        super.onPause()
        activityIsShow = false
        pageShow = false
    }

    override fun onResume() {
        super.onResume()

        if (PreferenceStore.getBoolean("isPlayerChange")) {
            val isExitRadioRoomActivity = ActivityStack.getInstance().hasActivity(RadioPlayerActivity::class.java)
            if (isExitRadioRoomActivity) {
                ActivityStack.getInstance().finishActivity(RadioPlayerActivity::class.java)
            }
            // backFun does not return from onResume, so the steps below still run.
            backFun()
        }

        setCurIdentityState()
        dataTest()
        activityIsShow = true
        pageShow = true
        questionCardFun()
        // The first resume only sets the flag. Later resumes re-report and reload only when no
        // "liveing_token" is stored, and for roomType other than 0 only while connected.
        if (isResumeRun) {
            if (roomType == 0) {
                if (TextUtils.isEmpty(PreferenceStore.getString("liveing_token"))) {
                    chatUtils.reportLeaveRoom()
                    loadData(false, 3)
                    updataTopicInfo()
                }
            } else {
                if (chatRoomConnStatus) {
                    if (TextUtils.isEmpty(PreferenceStore.getString("liveing_token"))) {
                        chatUtils.reportLeaveRoom()
                        loadData(false, 5)
                    }
                    Logger.error("roomActivity", "重新加入聊天室")
                } else {
                    Logger.error("roomActivity", "不  加入聊天室")
                }
            }
        } else {
            isResumeRun = true
        }

        chatUtils.accumulateListenTime()
        if (roomType == 0) {
            getRoomData(1)
            getCommunityInfo()
        } else {
            if (liveInfo != null) {
                if (liveInfo!!.live_status == 1) {
                    if (liveInfo!!.is_interact == 1) {
                        getRoomData(2)
                    } else {
                        getAwardTimes()
                    }

                } else if (liveInfo!!.live_status == 2) {
                    getAwardTimes()
                    if (offlineType == 0
                            && ChatRoomManager.getCurrentUser() != null) {
                        getRoomData(3, false)
                    }
                }
            }
        }

        if (roomType == 0) {
            setRadioCountDown()
        }

        // The input hint is reset only when nothing is sending and the mute tip is hidden, so
        // neither state gets overwritten.
        if (!msgSending) {
            if (!liveViewModel.isMuteTipVisible()) {
                updataInputText(1)
            }
        }

        inputViewGone()
        updataAdapter()
        getRedPopupInfo()

    }

    override fun onStart() {
        // The live info is reloaded only when returning from background before the close countdown
        // has finished. This is checked before super.onStart.
        if (AbstractActivity.isOnBackground() && countDownIsFinish == false) {
            if (liveInfo != null) {
                liveViewModel.loadLiveInfo(liveInfo!!.h_live_id)
            }
        }
        super.onStart()
    }

    private var countDownIsFinish = false

    @Subscribe(threadMode = ThreadMode.POSTING)
    fun onStatisticJoinAgainEvent(bEvent: BaseEvent) {
        if (bEvent.what == BaseEvent.EventType.StatisticJoinAgain.value) {
            if (chatRoomConnStatus) {
                StatisticsUtil.instance.joinProgram(programId)
            }
        } else if (bEvent.what == BaseEvent.EventType.CLOSE_RADIO_CHAT_ROOM_WITH_ANIMATION.value) {
            backFun()
        }
    }


    override fun onUserHasAlreadyTurnedDown(requestCode: Int, perms: List<String>) {
        Logger.error("getImg_room", "禁止")
        inputDialogDismiss()
        super.onUserHasAlreadyTurnedDown(requestCode, perms)
    }

    override fun onUserHasAlreadyTurnedDownAndDontAsk(requestCode: Int, perms: List<String>) {
        Logger.error("getImg_room", "禁止 勾选禁止不再提示")
        inputDialogDismiss()
        super.onUserHasAlreadyTurnedDownAndDontAsk(requestCode, perms)
    }

    fun openAnswerPageFun(questionId: String) {
        Logger.error("openAnswerPageFun", "questionId$questionId")
        openAnswerTheDetailsPageFragment(programId, pId, questionId, roomId)
    }

    fun openTopicOfTheProgrammeFragment(topicId: String, isDelayOpen: Boolean) {
        // Always posted, even with zero delay, so the fragment opens after the current message
        // finishes. The exposure event is recorded at once, not when it opens.
        basicHandler.postDelayed({
            showTopicOfTheProgrammeFragment(this, topicId)
        }, if (isDelayOpen) {
            150L
        } else {
            0L
        })
        StatisticsUtil.instance.recordUmengEvent(StatisticsEventBean.TTStatisticsUmengEvent.LTS001_TOPICDETAIL_JOIN_EXPOSURE)
    }

    override fun processMessage(msg: Message?) {
        super.processMessage(msg)
        msg?.let {
            when (msg.what) {
                // Branches are tried in order, so the like-animation id must never equal 1001 or
                // 1002, or this branch would take those messages.
                liveViewModel.getLikeMessageWhat() -> {
                    liveViewModel.removeLikeView(playRoomOneRoot, msg.obj as LottieAnimationView)
                }
                radioCountDwonFlag -> {// 倒计时
                    if (roomType == 0) {
                        Logger.error("progCountDwon", "显示“当前节目结束”，获取是否结束接口，获取转场景接口")
                        videoFragmentViewUP()
                        getCloseTips()
                    }
                }
                countDwonCloseChat -> {
                    Logger.error("progCountDwon", "is_end 倒计时完成")
                    if (chatCloseTips != null) {
                        // The close steps run only if chatCloseTips was set before this message
                        // fired; with null nothing is torn down.
                        tipsType = chatCloseTips!!.tips_type

                        awardLayout.visibility = View.GONE
                        timeTimerCancel()
                        dialogCancle()
                        curCountdown = 0
                        awardTimesTxt.visibility = View.GONE

                        // 关闭聊天室
                        chatRoomConnStatus = false
                        chatUtils.quitChatRoom(programId)
                        ChatRoomManager.logout2()
                        chatUtils.unregisterHandler()
                        // Only tips_type 1 posts the closed notice into the chat list; any other
                        // type closes silently.
                        if (tipsType == 1) {// 关闭聊天区域
                            chatUtils.sendWelcomeMsg(getString(R.string.chat_room_close))
                        }
                    }
                }
            }
        }
    }

    /**
     * 判断节目是否结束
     */
    fun progIsClose(): Boolean {
        var status = false
        // endTime is appended to today's date with ":00" seconds, so it is taken as a time on the
        // current day. Both sides are whole seconds, and the result is true only when now is
        // strictly later; in the same second as the end it stays false.
        val current_time = TimeUtils.dateToMillis(TimeUtils.getCurrentDate() + " " + endTime + ":00") / 1000
        val now_time = System.currentTimeMillis() / 1000
        if (now_time > current_time) {// 节目结束
            status = true
        }
        return status
    }

    /**
     * 【聊天室】  直播内容收起关闭
     */
    fun programInfoViewGone() {
        videoOpenBtn = true
        isBackPressed = false
        roomAnimUtils.collapseProgramLayout(playerRoomProgramLayout)
        roomAnimUtils.expandChatList(roomListRoot, chatListView.refreshableView)
        // Runs 300 ms after the collapse and expand calls start.
        basicHandler.postDelayed({
            onProgramInfoViewGone(this)
        }, 300L)
    }

    /**
     * 接收扩展性事件
     *
     * @param extraBean 扩展信息
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    fun receiveExtendedEvents(extraBean: ExtraBean) {
        try {
            var needSendRes = false
            if (UserSession.isLoggedIn()) {
                val uid = extraBean.uid
                val bean = UserSession.loadUser()
                if (uid == bean!!.h_user_id) {
                    if (extraBean.exp != null) {
                        // Group info is updated only for the logged-in user, and only when the
                        // event's group matches the current group or its program matches
                        // programId.
                        needSendRes = extraBean.exp!!.group_id == chatUtils.getGroupId()
                                || extraBean.exp!!.h_program_id == programId

                        if (needSendRes) {

                            val groupId = extraBean.exp!!.group_id
                            val groupName = extraBean.exp!!.group_name
                            val currentIcon = extraBean.exp!!.current_grade
                            val currentPendantIcon = extraBean.exp!!.current_new_grade
                            val icon = chatUtils.resolveGrade(currentIcon, currentPendantIcon)
                            val isUpgrade = extraBean.exp!!.is_upgrade
                            chatUtils.updateGroupInfo(groupId, groupName, icon, isUpgrade)
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * 移除视频Fragemtn
     */
    fun removeVideoFragemtn() {
        if (videoFragment != null) {
            var transaction: FragmentTransaction = supportFragmentManager.beginTransaction()
            transaction.remove(videoFragment!!)
            // Allows the removal after state has been saved without an exception; the removal can
            // then be missing after a restore. The field is cleared either way.
            transaction.commitAllowingStateLoss()
        }
        videoFragment = null
    }

    fun sendQuestionSelect(questionId: String, optionFlag: Int) {
        liveViewModel.submitQuestionAnswer(questionId, optionFlag.toString(), roomId, programId, pId)
    }

    /**
     * 禁言状态切换
     */
    fun setEditMuteTipTxt(flag: Int) {
        // Both branches clear the text. Flag 0 also resets chat state and shows the mute hint; any
        // other value restores the normal hint.
        if (flag == 0) {
            chatUtils.resetState()
            inputTextViewFlag.text = ""
            inputTextView.text = ""
            inputTextView.hint = getString(R.string.chat_room_mute_tips)
        } else {
            inputTextViewFlag.text = ""
            inputTextView.text = ""
            inputTextView.hint = getString(R.string.interaction_say)
        }
    }
}
