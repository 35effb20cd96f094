package com.dalravik.tingting.ui.activity

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.dalravik.tingting.R
import com.dalravik.tingting.bean.MessageHistory
import com.dalravik.tingting.bean.NewTopic
import com.dalravik.tingting.chatroom.message.ChatroomQuestionMsg
import com.dalravik.tingting.chatroom.utils.PlayerChatUtils
import com.dalravik.tingting.ui.adapter.PlayerRoomAdapter
import com.dalravik.tingting.ui.fragment.SendQuestionStatus
import com.dalravik.tingting.ui.view.InputDialog
import com.dalravik.tingting.ui.view.dialog.TimeDialog
import com.dalravik.tingting.viewmodel.LiveViewModel
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target
import com.tt.base.ui.activity.BaseOtherActivity
import com.tt.base.ui.view.dialog.refactoring.CommonDialogHelper
import com.tt.base.utils.statistics.StatisticsUtil
import com.tt.common.bean.UserBean
import com.tt.common.log.Logger
import com.tt.common.net.api.ApiUrls
import com.tt.common.prefs.PreferenceStore
import com.tt.common.user.UserSession
import io.rong.imlib.model.Message

/**
 * Chat room screen for a live program. It drives the room through PlayerChatUtils callbacks and
 * pushes state changes to LiveViewModel.
 */
class PlayerRoomActivity : BaseOtherActivity(), TimeDialog.Callback, LiveViewModel.Callback {

    /**
     * These flags are static, so they are shared by every instance and outlive any single
     * activity.
     */
    companion object {
        var activityIsShow: Boolean = false
        var playerIsFinish: Boolean = false
    }

    /**
     * Picasso holds targets weakly, so the caller must keep a strong reference to this object
     * until loading finishes, or the result may never arrive.
     */
    class ImageTarget(iv: ImageView) : Target {

        private var listener: ImageLoadListener? = null

        private val imageView: ImageView = iv

        fun setListener(listener: ImageLoadListener) {
            this.listener = listener
        }

        /**
         * A null bitmap neither shows the view nor notifies the listener.
         */
        override fun onBitmapLoaded(bitmap: Bitmap?, from: Picasso.LoadedFrom?) {
            if (bitmap != null) {
                imageView.setImageBitmap(bitmap)
                imageView.visibility = View.VISIBLE
                listener?.onLoadSucceeded()
            }
        }

        /**
         * On failure the view keeps its current image and visibility; only the listener hears
         * about it.
         */
        override fun onBitmapFailed(e: Exception?, errorDrawable: Drawable?) {
            listener?.onLoadFailed()
        }

        override fun onPrepareLoad(placeHolderDrawable: Drawable?) {

        }

    }

    private lateinit var awardLayout: RelativeLayout
    private lateinit var chatListAdapter: PlayerRoomAdapter
    private var chatRoomConnStatus: Boolean = false
    private lateinit var chatUtils: PlayerChatUtils
    var inputDialog: InputDialog? = null
    private lateinit var input_question_count_time_view: TextView
    private var isConnectScu: Boolean = false
    private var isGetTopic: Boolean = false
    private var isListTouch: Boolean = false
    lateinit var liveViewModel: LiveViewModel
    private var msgSending: Boolean = false
    lateinit var programId: String
    private var roomType: Int = 0
    private var tempMsgObj: Message? = null

    private val chatUtilsCallback = object : PlayerChatUtils.UtilsCallback {

        override fun onClearOneReceived() {
            popwindowDismiss()
        }

        override fun onRaffleWon(fromUserId: String, addPrize: String) {
            if (!UserSession.isLogin()) return
            val user: UserBean = UserSession.getUser()!!
            // The login check runs first, so the !! above cannot throw. Only a win by the current
            // user with addPrize exactly "1" goes on.
            if (user.h_user_id != fromUserId || addPrize != "1") return
            // The animation only plays while the award layout is already showing.
            if (awardLayout.visibility == View.VISIBLE) {
                addAwardAnim()
            }
        }

        override fun onJoinedRoom() {
            chatRoomConnStatus = true
            StatisticsUtil.joinProgram(programId)
            isConnectScu = true
            // History gathered before the join completed is replayed once the room is joined.
            if (mesHistListData.size > 0) {
                adapterAddHistoryData(mesHistListData)
            }
            setViewGone()
            Logger.error("enterLiveing_th", "joinChatRoom success roomId:$roomId")
            // The flag is set only when the delayed task runs, not when it is posted.
            if (!isGetTopic) {
                // 延迟500毫秒加载话题信息
                basicHandler.postDelayed({
                    // 重新获取话题信息
                    isGetTopic = true
                    // Resetting to 0 before the reload; onTopicsUpdated sets it back to 1 when new
                    // topics arrive.
                    chatUtils.cachedLevel = 0
                    liveViewModel.loadChatRoomData(programId, pId, hLiveId, roomType)
                }, 500)
            }
            getChoiceData()
            liveViewModel.postDelayedAward(ApiUrls.QUESTION_ON_GING, basicHandler, programId, roomId, pId)
            liveViewModel.loadLiveInfoWithChatroom(programId, pId, roomId, hLiveId)
        }

        override fun onJoinFailed() {
            liveViewModel.refreshLiveData()
        }

        override fun onHotValue(hot: Int) {
            Logger.error("updateHotNumber", "updateChatRoomHotNumber number:$hot")
            // A heat value not yet set counts as 0.
            val old: Int = liveViewModel.heatLiveData.value ?: 0
            liveViewModel.updateHeat(hot, old)
        }

        override fun onMessageAdded() {
            setNewMsgFun()
        }

        override fun onMessageReceiving() {
            // Records the first listed message's send time once; after that, mesgApt is not empty
            // and is never overwritten here.
            if (TextUtils.isEmpty(mesgApt) && chatListAdapter.messages.size > 0) {
                mesgApt = (chatListAdapter.messages[0] as Message).sentTime.toString()
            }
        }

        override fun onMessagePreprocess(objName: String) {
            // In mode 1, every preprocessed message triggers a vote result request.
            if (chatUtils.mode == 1) {
                liveViewModel.requestVoteResult(programId, roomId, pId, 1)
            }
            // Only tracked message types end the pending send and clear its input.
            if (chatUtils.isTrackedMessageType(objName)) {
                clearSendData()
            }
        }

        override fun onMessageSendFailed(objName: String) {
            if (chatUtils.isTrackedMessageType(objName)) {
                updataInputText(1)
                msgSending = false
            }
        }

        override fun onAdLinkShown(msg: Message, iconUrl: String) {
            tempMsgObj = msg
            updateLinkImg(iconUrl)
        }

        override fun onTopicAction(opCode: Int, id: String) {
            when (opCode) {
                0 -> liveViewModel.loadQuestionList(programId, roomId, pId)
                1 -> {
                    CommonDialogHelper.showDoubleButtonDialog(this@PlayerRoomActivity,
                            getString(R.string.chat_room_question_send),
                            getString(R.string.chat_room_question_send_detls),
                            getString(R.string.chat_room_question_sending),
                            {
                                val d: InputDialog? = inputDialog
                                // Allow 500 ms when a question card had to be dismissed first,
                                // otherwise 300 ms.
                                val delay: Long = if (d?.dismissQuestionCardIfShown() == true) 500 else 300
                                basicHandler.postDelayed({ openAnswerPageFun(id) }, delay)
                            },
                            getString(R.string.custom_picker_view_cancel_text),
                            { }
                    )
                }
                2 -> {
                    val d: InputDialog? = inputDialog
                    val delay: Long = if (d?.dismissQuestionCardIfShown() == true) 500 else 300
                    basicHandler.postDelayed({ openAnswerPageFun(id) }, delay)
                }
            }
        }

        override fun showQuestionOnGoing(url: String) {
            liveViewModel.postDelayedAward(url, basicHandler, programId, roomId, pId)
        }

        override fun onQuestionReceived(msg: ChatroomQuestionMsg) {
            liveViewModel.onQuestionReceived(msg, basicHandler)
        }

        override fun onTimer(timerFlag: Int, timer: Long, questionId: String) {
            // Milliseconds are truncated to whole seconds, e.g. 1999 becomes 1 and 999 becomes 0.
            val countDownTime: Int = (timer / 1000).toInt()
            Logger.error("playerQuestinLog", "time:$countDownTime")
            when (timerFlag) {
                // Flag 0 sets READY_SENDING while time remains and DEFAULT when the timer reaches
                // zero.
                0 -> {
                    if (countDownTime == 0) {
                        countDTimesetListViewHeight(false)
                        liveViewModel.updateQuestionStatus(questionId, countDownTime, SendQuestionStatus.DEFAULT)
                    } else {
                        countDTimesetListViewHeight(true)
                        // The displayed count is capped at 30, e.g. 45 seconds left shows as 30.
                        val calco = if (countDownTime > 30) 30 else countDownTime
                        // The countdown text only updates when the identity type is nonzero.
                        if (chatUtils.computeIdentityType() != 0) {
                            input_question_count_time_view.text = " ${calco}s "
                        }
                        // 更新问题卡的状态
                        liveViewModel.updateQuestionStatus(questionId, calco, SendQuestionStatus.READY_SENDING)
                    }
                }
                // Flag 1 always shrinks the list back. It sets DRAW_TO_CLOSE while time remains
                // and ANSWER_TO_END at zero.
                1 -> {
                    countDTimesetListViewHeight(false)
                    if (countDownTime == 0) {
                        Logger.error("playerQuestinLog", "关闭   抢答")
                        liveViewModel.dismissQuestionDialog()
                        // Clears the stored question id so the finished question is no longer
                        // tracked.
                        PreferenceStore.putString("TTFM:chat_room_question_id_flag", "")
                        liveViewModel.updateQuestionStatus(questionId, countDownTime, SendQuestionStatus.ANSWER_TO_END)
                    } else {
                        liveViewModel.updateQuestionStatus(questionId, countDownTime, SendQuestionStatus.DRAW_TO_CLOSE)
                    }
                }
            }
        }

        override fun onStatusUpdate(noteDraft: String?) {
            // A status update re-enables input just as a send failure does.
            updataInputText(1)
            msgSending = false
        }

        override fun onNewSelect() {
            getChoiceData()
        }

        override fun onTopicsUpdated(newTopic: ArrayList<NewTopic>) {
            chatUtils.cachedLevel = 1
            chatUtils.topics = newTopic
            inputDialog?.refreshTopicData()
        }

        override fun onRefreshRequested() {
            // The list only switches to transcript mode while the user is touching it.
            if (isListTouch) {
                listViewSetTranMode()
            }
        }
    }

    private var tipsType: Int = -1
    private val radioCountDwonFlag: Int = 35201
    private val countDwonCloseChat: Int = 35202
    private var hLiveId: String = ""
    private var audioV_rul: String = ""
    private var isTobtn: Boolean = true
    private var deleteSendTime: String = ""
    private var deleteUserId: String = ""
    private var deleteMsgUniId: String = ""
    private var deleteUserName: String = ""
    var pId: String = ""
    private var silentMap: HashMap<String, Boolean> = HashMap()
    private var curSilentUserId: String = ""
    private var startTime: String = ""
    private var endTime: String = ""
    private var coverImg: String = ""
    private var progName: String = ""
    private var radioName: String? = ""
    var roomId: String = ""
    private var mesgApt: String = ""
    private var mesHistListData: MutableList<MessageHistory> = ArrayList()
    private val shareFlag: Int = 1
    private val enterFlag: Int = 2
    private val timesFlag: Int = 3
    private var actionFlag: String = ""
    private var startFlag: String = "start"
    private var endFlag: String = "end"
    private var totalTimeStr: String = ""
    private var curShowTime: String? = ""
    private var picasso: Picasso = Picasso.get()
    private var wetherToGetHistoryMessage: Boolean = true
    private var mEnterType: Int = 1
    private val tag: String by lazy { PlayerRoomActivity::class.java.simpleName }
    private var countDownIsFinish: Boolean = true
}
