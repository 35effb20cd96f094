package com.dalravik.tingting.ui.activity

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import com.dalravik.tingting.R
import com.dalravik.tingting.bean.BroadCahtReplyBean
import com.dalravik.tingting.bean.PlayerRoomLiveBean
import com.dalravik.tingting.chatroom.utils.PlayerChatUtils
import com.dalravik.tingting.ui.view.InputDialog
import com.dalravik.tingting.ui.view.dialog.TimeDialog
import com.dalravik.tingting.ui.view.message.ArrowDirection
import com.dalravik.tingting.ui.view.message.MessageOperationBuilder
import com.dalravik.tingting.ui.view.message.MessageOperationCallback
import com.dalravik.tingting.ui.view.message.MessageOperationView
import com.dalravik.tingting.viewmodel.LiveViewModel
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target
import com.tt.base.ui.activity.BaseOtherActivity
import com.tt.base.utils.TimeUtils
import com.tt.base.utils.ToastUtils
import com.tt.common.log.Logger
import com.tt.common.user.UserSession
import com.tt.common.utils.timer.CountdownTimer
import io.rong.imlib.model.Message

/**
 * 播放房间
 */
class PlayerRoomActivity : BaseOtherActivity(), TimeDialog.TimeDialogListener, LiveViewModel.ViewClickListener {

    private var liveInfo: PlayerRoomLiveBean? = null
    private lateinit var roomListRoot: RelativeLayout
    private lateinit var inputLayout: LinearLayout

    private lateinit var chatUtils: PlayerChatUtils

    private var inputDialog: InputDialog? = null

    private lateinit var liveViewModel : LiveViewModel
    private lateinit var programId : String

    private var mPopupWindow: PopupWindow? = null // popupWindow

    private var saveChatTimer: SaveChatTimer? = null // 聊天保存心跳的定时器

    private var tempMsgObj: Message? = null

    private var tipsType = -1 //权限：0，表示主播关闭聊天和互动功能；1，表示主播关闭全部功能；默认是-1

    private var deleteUserId : String = ""
    private var deleteUserName : String = ""

    private var target: ImageTarget? = null

    private lateinit var awardLayout: RelativeLayout

    private lateinit var awardTimesTxt: TextView
    private lateinit var startTimer: InternalCountDownTimer
    private var timeDialog: TimeDialog? = null

    private var runProgCDTimerFinish = false
    private var mesgApt: String = ""

    /**
     * This is a constant 0 passed to getAwardTimes when a countdown ends.
     */
    private val timesFlag = 0
    private var endFlag: String = ""

    private var totalTimeStr: String = ""
    private var totalTimes = 0
    private var curShowTime: String? = null
    private var curCountdown: Long = 0
    private var timeTimerAPI26 : CountdownTimer? = null

    /**
     * 显示popupWindow
     */
    private fun showPlayAgainPopup(itemView: View?, type: Int, message: Message, maxwidth: () -> Int) {

        val arry1 = IntArray(2)
        roomListRoot.getLocationOnScreen(arry1)
        val roomListTopPoint = arry1[1] //roomList顶部点的y坐标

        val location1 = IntArray(2)
        inputLayout.getLocationOnScreen(location1)
        val roomEditTopPoint = location1[1] //editText顶部点的y坐标

        val tempXy = IntArray(2)
        if (itemView != null) {

            val viewHeight: Int
            val viewWight: Int
            // Image and whisper messages anchor the popup to the whole item. Other messages anchor
            // it to the inner text view: adminMsgText when type is nonzero, userText when it is
            // zero.
            when (message.objectName) {
                "TT:WhisperImgMsg",
                "TT:WhisperTxtMsg",
                "TT:NewImgTxtMsg",
                "TT:NewImgMsg",
                "TT:ImgTxtMsg",
                "TT:ImgMsg",
                "TT:WhisperImgTxtMsg" -> {
                    itemView.getLocationInWindow(tempXy)
                    viewHeight = itemView.height
                    viewWight = itemView.width

                } else ->{
                if (type != 0) {
                    val adminMsgText = itemView.findViewById<TextView>(R.id.adminMsgText)
                    adminMsgText.getLocationInWindow(tempXy)
                    viewHeight = adminMsgText.height
                    viewWight = adminMsgText.width
                } else {
                    val userText = itemView.findViewById<TextView>(R.id.userText)
                    userText.getLocationInWindow(tempXy)
                    viewHeight = userText.height
                    viewWight = userText.width
                }
            }
            }

            //创建弹框view
            val messageOperationView = MessageOperationBuilder(this)
                .withMessage(message)
                .withWidth(maxwidth())
                .withOutsideTouchable(when(message.objectName){
                    "TT:WhisperImgMsg","TT:WhisperTxtMsg","TT:WhisperImgTxtMsg" -> { false }
                    else ->{ true }
                })
                .withCancelable(getUserSilenceStatus())
                .withCallback(object : MessageOperationCallback {
                    override fun onCopy(message: Message?) { //复制
                        popupWindowCopyTextContentFun(message)
                    }

                    override fun onRecall() { //撤回
                        popupWindowDeleteFun()
                    }

                    override fun onForward() { //禁言
                        val userBean = UserSession.loadUser()
                        if (userBean != null) {
                            // Banning is offered only for a message from someone else with type 0.
                            // If no user is loaded, nothing happens and the popup stays.
                            if (userBean.h_user_id != deleteUserId && type == 0) { //不是自己并且是普通用户
                                popupWindowBanned()
                            } else {
                                popwindowDismiss()
                                ToastUtils.showOperationNotAllowedToast()
                            }
                        }
                    }

                    override fun onDelete() { //管理禁言
                        popupWindowSelectFun()
                    }

                    override fun onReply() { //回复
                        val curUserBean = UserSession.loadUser()
                        if (curUserBean != null) { //判断当前用户是否与这条对话的用户一致
                            // A user cannot reply to their own message.
                            if (curUserBean.h_user_id == deleteUserId) {
                                popwindowDismiss()
                                ToastUtils.showOperationNotAllowedToast()
                            } else {
                                popwindowDismiss()
                                val isCanAppendStr = deleteUserName.isNotEmpty()
                                if (isCanAppendStr) {
                                    val replyUserName = "@$deleteUserName"
                                    // The reply is allowed only if the current text, plus "@name",
                                    // plus one trailing space fits in 200 characters. For example,
                                    // 190 characters of text and "@abc" give 190 + 4 + 1 = 195,
                                    // which is allowed.
                                    if (chatUtils.getTopicText().length + replyUserName.length + 1 <= 200) {
                                        val replyBean =
                                            BroadCahtReplyBean(replyUserName, deleteUserId)
                                        chatUtils.addReplyBean(replyBean)
                                        val formatUserName = replyUserName + " "
                                        chatUtils.setTopicText(chatUtils.getTopicText() + formatUserName)
                                        // replyCount becomes the full text length including the
                                        // appended mention, not just the mention's length.
                                        chatUtils.replyCount = chatUtils.getTopicText().length

                                    } else {
                                        ToastUtils.showWordLimitToast()
                                    }
                                    // The input dialog opens even after the word-limit toast, but
                                    // only when a user name is known. With an empty name, the only
                                    // effect is the dismissal above.
                                    openInputDialog()
                                }
                            }
                        }
                    }

                    override fun onDismiss() { //举报
                        popupWindowReportFun()
                    }
                })
                .createView()
            // The view is measured with UNSPECIFIED specs so measuredWidth and measuredHeight hold
            // its natural size before it is shown. Both the placement choice and the x/y maths
            // below read them.
            messageOperationView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))

            when (isAllowedToBeDisplayed(messageOperationView.measuredHeight,tempXy,viewHeight,roomListTopPoint,roomEditTopPoint)){
                ShowPopupWindowEnum.VERTICAL_CENTER -> {
                    showPopupWindowVerticalCenter(messageOperationView,tempXy,viewWight,type != 0,roomEditTopPoint)
                }
                else -> {
                    showPopupWindowDefault(messageOperationView,tempXy,viewHeight,roomListTopPoint,roomEditTopPoint,viewWight,type != 0,itemView)
                }
            }
        }
    }

    /**
     * 显示默认样式
     */
    private fun showPopupWindowDefault (
        messageOperationView: MessageOperationView,
        tempXy: IntArray,
        viewHeight : Int,
        tempTopPoint : Int,
        tempBottomPoint : Int,
        viewWight : Int,
        isAdmin: Boolean,
        view : View) {

        val theBubbleDisplayLocation = getTheBubbleDisplayLocation(
            messageOperationView.measuredHeight,
            tempXy,
            viewHeight,
            tempTopPoint,
            tempBottomPoint
        )
        val popupXValueAndArrowOffSetValue =
            getPopupXValueAndArrowOffSetValue(
                messageOperationView.measuredWidth,
                tempXy,
                viewWight,
                messageOperationView.getArrowWight(),
                if (isAdmin) {
                    MessageLocation.RIGHT
                }else{
                    MessageLocation.LEFT
                })

        //想要显示在视图上的位置
        val screenY = tempXy[1]
        // The arrow points back at the item: a bubble above the item gets a bottom arrow, and a
        // bubble below gets a top arrow.
        val arrowDirection = if (theBubbleDisplayLocation == BubbleLocaiton.TOP) ArrowDirection.BOTTOM else ArrowDirection.TOP
        messageOperationView.showArrow(
            arrowDirection,
            popupXValueAndArrowOffSetValue[1]
        )
        mPopupWindow =
            PopupWindow(
                messageOperationView,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                true
            )
        // The popup is built focusable, then focus and outside touch are both turned off, so
        // outside touches are not given to the popup.
        mPopupWindow?.isFocusable = false
        mPopupWindow?.isOutsideTouchable = false
        // For example, an item at y 500 that is 80 tall and a popup 120 tall give y 580 below the
        // item or 380 above it.
        mPopupWindow?.showAtLocation(
            view,
            Gravity.NO_GRAVITY,
            popupXValueAndArrowOffSetValue[0],
            if (theBubbleDisplayLocation == BubbleLocaiton.BOTTOM) {
                //弹窗显示在item底部
                screenY + viewHeight
            } else {
                //弹窗显示在item顶部
                screenY - messageOperationView.measuredHeight
            }
        )
    }

    /**
     * 显示垂直居中样式
     */
    private fun showPopupWindowVerticalCenter (
        messageOperationView: MessageOperationView,
        tempXy: IntArray,
        viewWight : Int,
        isAdmin: Boolean,
        tempBottomPoint : Int) {

        val popupXValueAndArrowOffSetValue =
            getPopupXValueAndArrowOffSetValue(
                messageOperationView.measuredWidth,
                tempXy,
                viewWight,
                messageOperationView.getArrowWight(),
                if (isAdmin) {
                    MessageLocation.RIGHT
                }else{
                    MessageLocation.LEFT
                })

        //想要显示在视图上的位置
        messageOperationView.showArrow(
            ArrowDirection.BOTTOM,
            popupXValueAndArrowOffSetValue[1]
        )
        mPopupWindow =
            PopupWindow(
                messageOperationView,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                true
            )
        mPopupWindow?.isFocusable = false
        mPopupWindow?.isOutsideTouchable = false

        // 聊天列表顶部与输入框顶部之间的中点
        val topSpace = IntArray(2)
        chatListView.getLocationOnScreen(topSpace)
        val topHeight = topSpace[1]

        // The popup's bottom edge sits at the midpoint between the chat list top and the input
        // top. For example, top 200 and input top 1000 give (800 / 2) + 200 = 600, and a popup 150
        // tall then starts at y 450.
        val newY = ((tempBottomPoint - topHeight) / 2) + topHeight - messageOperationView.measuredHeight

        mPopupWindow?.showAtLocation(
            chatListView,
            Gravity.NO_GRAVITY,
            popupXValueAndArrowOffSetValue[0],
            newY
        )
    }

    /**
     * 开启倒计时器
     */
    private fun startCountDownTimer() {
        // startTimer is created at most once per activity. It is created only when notice_st is
        // still ahead of server_time; the gap is in seconds and is turned into ms, so 1060 - 1000
        // gives 60_000 ms.
        if (!::startTimer.isInitialized) { //开始状态的倒计时
            val bean = liveInfo
            bean?.let {
                if (it.notice_st > it.server_time) {
                    startTimer = InternalCountDownTimer(
                        this,
                        (it.notice_st - it.server_time) * 1000L,
                        1000L
                    )
                    // The timer is started only when live_status is 2. Otherwise it stays created
                    // but idle, and later calls will not recreate it.
                    if (it.live_status == 2) {
                        startTimer.start2()
                    }
                }
            }
        }
    }

    /**
     * 开启聊天保存定时器
     */
    private fun startSaveChat(millisInFuture: Long) {
        closeSaveChat()
        // A new timer is made only if saveChatTimer is null after closeSaveChat().
        if (saveChatTimer == null) {
            saveChatTimer = SaveChatTimer(this@PlayerRoomActivity, millisInFuture, 1000L)
            saveChatTimer!!.start2()
        }
    }

    /**
     * 开启倒计数
     */
    private fun startTimes() {
        if (awardLayout.visibility == View.VISIBLE) {

            // Visibility is checked only when the task is scheduled. The timer still starts 800 ms
            // later even if the layout has been hidden by then.
            basicHandler.postDelayed({
                // Int.MAX_VALUE ms is about 24.8 days, so the timer is effectively unbounded. It
                // stops through timeEnd() or timeTimerCancel(), not by running out.
                timeTimerAPI26 = object : CountdownTimer(Int.MAX_VALUE.toLong(), 1000) {
                    override fun onFinish() {
                        timeTimerCancel()
                    }

                    override fun onTick(millisUntilFinished: Long) {
                        awardTimesTxt.visibility = View.VISIBLE
                        val currTempLongValue = System.currentTimeMillis() / 1000
                        // A curCountdown of 0 means no deadline yet. The first tick sets it to now
                        // plus totalTimes seconds: totalTimes 300 at second 1_000_000 gives a
                        // deadline of 1_000_300.
                        if (curCountdown == 0L) {
                            curCountdown = totalTimes + currTempLongValue
                        }
                        if (currTempLongValue <= curCountdown) {
                            // If more than totalTimes seconds remain, the fixed totalTimeStr is
                            // shown instead of the formatted remainder.
                            if (curCountdown - currTempLongValue <= totalTimes) {
                                curShowTime = TimeUtils.formatDuration((curCountdown - currTempLongValue) * 1000)
                                Logger.error("showTimesTh", "curShowTime${curShowTime}")
                                timeDialog?.setTimeText(curShowTime)
                                // Reaching exactly "00:00" ends the countdown here. A clock past
                                // the deadline ends it through the outer else.
                                if (!curShowTime.equals("00:00")) {
                                    if (awardLayout.visibility == View.VISIBLE) {
                                        awardTimesTxt.text = curShowTime
                                    }
                                } else {
                                    timeEnd()
                                }
                            } else {
                                Logger.error("showTimesTh", "total:$curShowTime")
                                awardTimesTxt.text = totalTimeStr
                            }
                        } else {
                            timeEnd()
                        }
                    }
                }.start2()

            }, 800)
        }
    }

    /**
     * 设置图片监听
     */
    private fun targetSetListener() {
        target?.setListener(object : ImageLoadListener {
            override fun onLoadSucceeded() {
                // The live link is applied only after its image has loaded, using the last stored
                // tempMsgObj.
                setLiveLinkObj(tempMsgObj)
            }

            override fun onLoadFailed() {}
        })
    }

    /**
     * 倒计时结束
     */
    private fun timeEnd() {
        timeDialog?.setTimeText("00:00")
        timeTimerCancel()
        // Resetting to 0 makes the next startTimes() compute a fresh deadline on its first tick.
        curCountdown = 0
        awardTimesTxt.visibility = View.GONE
        // The next award times are requested 800 ms after this countdown ends, always with
        // timesFlag 0.
        basicHandler.postDelayed({ getAwardTimes(timesFlag, endFlag) }, 800)
    }

    /**
     * 取消倒计时
     */
    private fun timeTimerCancel() {
        timeTimerAPI26?.cancel()
        timeTimerAPI26 = null
    }

    /**
     * 进入聊天间
     */
    private fun toEnterRoom() {
        Logger.error("toChatRoom", "聊天室退出完成,加入聊天室")
        // Per-room state is cleared before the countdown restarts and the room is joined again.
        mesgApt = ""
        runProgCDTimerFinish = false
        setRadioCountDown() //倒计时
        enterRoom2()
    }

    interface ImageLoadListener {
        fun onLoadSucceeded()

        fun onLoadFailed()
    }

    class ImageTarget(private val imageView: ImageView) : Target {
        private var listener: ImageLoadListener? = null
        fun setListener(listener: ImageLoadListener) {
            this.listener = listener
        }
        override fun onBitmapLoaded(bitmap: Bitmap?, from: Picasso.LoadedFrom?) {
            // A null bitmap leaves the view untouched and notifies neither callback.
            if (bitmap != null) {
                imageView.setImageBitmap(bitmap)
                imageView.visibility = View.VISIBLE
                listener?.onLoadSucceeded()
            }
        }
        override fun onBitmapFailed(e: Exception?, errorDrawable: Drawable?) {
            listener?.onLoadFailed()
        }
        override fun onPrepareLoad(placeHolderDrawable: Drawable?) {}
    }

    private fun onInputSendClick(type: Int) {
    //发送按钮
        btnClickFun(getString(R.string.player_chatroom_send_msg))
        // Checks run in order: muted user, then closed-all (1), then closed-chat (0). A message is
        // sent only when type is 1 and the input is not empty.
        if (!chatUtils.isTextReceived) {
            if (tipsType == 1) {
                ToastUtils.showChatRoomClosedToast()
                showCloseInfo()
            } else if (tipsType == 0) {
                ToastUtils.showChatRoomNotChatToast()
                showCloseInfo()
            } else if (type == 1) {
                getUserGrade()
                if (!chatUtils.isInputEmpty) {
                    //发送消息
                    inputDialog?.dismissAndPost(2)
                    liveViewModel.sendMessage(programId)
                } else ToastUtils.showMessageNotEmptyToast()
            }
        }else ToastUtils.showMessagesProhibitedToast()
    }

    private fun onInputTextSubmitted(replyCount: String?, content: String?) {
    //editText输入完成时

        //清空更换背景的状态
        clearInputDialog(inputDialog)

        //确定发送按钮
        if (!TextUtils.isEmpty(replyCount)) inputDialog?.sendMessage(content, replyCount)
    }

    private fun onInputDismissed() {
    //键盘隐藏
        inputDialog?.onKeyboardHide()

        //隐藏键盘时的升级提示
        upGradePrompt()
    }

    private fun clearInputDialog(inputDialog: InputDialog?) {
        inputDialog?.resetPanelState()
    }

    private fun restoreInputDialog(inputDialog: InputDialog?) {
        inputDialog?.mPhoneBackGroundFlag = false
        inputDialog?.setInputBgVisible()
    }

    /**
     * These flags are shared by all instances, not held per activity.
     */
    companion object {
        var activityIsShow = false
        var playerIsFinish = false
    }
}
