package com.dalravik.tingting.ui.activity

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.dalravik.tingting.R
import com.dalravik.tingting.bean.AwardTimesListBean
import com.dalravik.tingting.bean.ChatroomToken
import com.dalravik.tingting.bean.LiveAdmin
import com.dalravik.tingting.bean.LiveAwardUrl
import com.dalravik.tingting.bean.LiveInfo
import com.dalravik.tingting.bean.MessageHistory
import com.dalravik.tingting.bean.MessageHistoryObj
import com.dalravik.tingting.bean.PlayerRoomLiveBean
import com.dalravik.tingting.bean.QuestionLists
import com.dalravik.tingting.bean.QuestionOnging
import com.dalravik.tingting.bean.TopicNoticeAdvertBean
import com.dalravik.tingting.chatroom.message.ChatroomAdLink
import com.dalravik.tingting.chatroom.message.ChatroomAdLive
import com.dalravik.tingting.chatroom.message.ChatroomQuestionMsg
import com.dalravik.tingting.chatroom.utils.PlayerChatUtils
import com.dalravik.tingting.common.utils.AppInitializer
import com.dalravik.tingting.common.utils.launchWxMiniProgram
import com.dalravik.tingting.ui.activity.webview.WebActivity
import com.dalravik.tingting.ui.adapter.PlayerRoomAdapter
import com.dalravik.tingting.ui.view.InputDialog
import com.dalravik.tingting.ui.view.PlayerChatRoomBackView
import com.dalravik.tingting.ui.view.dialog.TimeDialog
import com.dalravik.tingting.viewmodel.LiveViewModel
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target
import com.tt.base.ui.activity.BaseOtherActivity
import com.tt.base.utils.DensityUtils
import com.tt.base.utils.DisplayUtils
import com.tt.base.utils.ToastUtils
import com.tt.common.log.Logger
import com.tt.common.net.manager.NetworkManager2
import com.tt.common.prefs.PreferenceStore
import io.rong.imlib.model.Message

class PlayerRoomActivity : BaseOtherActivity(), TimeDialog.TimeDialogListener, LiveViewModel.ViewClickListener {
    companion object {
        /**
         * 是否在playroom
         */
        var activityIsShow = false

        var playerIsFinish = false
    }

    private lateinit var awardTimesTxt: TextView
    private var isEnterAwardPage = false
    private lateinit var awardLayout: RelativeLayout

    //是否点开奖励榜
    private var isClickAward = false

    //用来判断查看奖励倒计时（计时接口）
    private var timeDialog: TimeDialog? = null
    private val timesFlag = 0
    lateinit var programId: String


    /**
     * 节目名
     */
    private var progName: String = ""

    var pId: String = ""

    /**
     * 房间热度值
     */
    private var roomHeatValue = 0

    lateinit var liveViewModel: LiveViewModel

    private var mesHistListData: MutableList<MessageHistory> = ArrayList()
    private var mesgApt: String = ""
    private var wetherToGetHistoryMessage = true


    private var liveLinkObj: Message? = null
    private lateinit var introImg: ImageView

    /**
     * The image is shown only for a non-null bitmap. On failure the view's visibility is left
     * unchanged and only the listener is told.
     */
    class ImageTarget(private val imageView: ImageView) : Target {
        private var listener: ImageLoadListener? = null

        fun setListener(listener: ImageLoadListener) {
            this.listener = listener
        }

        override fun onBitmapLoaded(bitmap: Bitmap?, from: Picasso.LoadedFrom?) {
            if (bitmap != null) {
                imageView.setImageBitmap(bitmap)
                imageView.visibility = View.VISIBLE
                if (null != listener) {
                    listener!!.onLoadSucceeded()
                }
            }
        }

        override fun onBitmapFailed(e: Exception?, errorDrawable: Drawable?) {
            if (null != listener) {
                listener!!.onLoadFailed()
            }
        }

        override fun onPrepareLoad(placeHolderDrawable: Drawable?) {
        }
    }

    private lateinit var chatListAdapter: PlayerRoomAdapter

    private lateinit var chatUtils: PlayerChatUtils

    private lateinit var netChatRoomBackView: PlayerChatRoomBackView

    private var inputDialog: InputDialog? = null
    private var inputDialogGetTopic = false
    private var isListTouch = false

    private var startFlag: String = ""
    private var deleteMsgUniId: String = ""
    private var deleteUserId: String = ""
    private var deleteSendTime: String = ""
    private var hLiveId: String = ""

    private var liveInfo: PlayerRoomLiveBean? = null

    private lateinit var startTimer: InternalCountDownTimer
    private var countDownIsFinish = false

    private fun onTokenChanged(activity: PlayerRoomActivity, token: ChatroomToken?) {
        if (token != null) {
            PreferenceStore.instance
                .putString("liveing_token", if (TextUtils.isEmpty(token.token)) "" else token.token)
            Logger.error("toChatRoom", "getToken success:" + token.token)
            if (!TextUtils.isEmpty(token.token)) {
                activity.chatUtils.connectRongIM(token.token)
            } else {
                Logger.error("toChatRoom", "token is null")
            }
        }
    }

    private fun onTopicNoticeChanged(activity: PlayerRoomActivity, bean: TopicNoticeAdvertBean?) {
        if (bean != null) {
            // cachedLevel is set before dispatching.
            activity.chatUtils.cachedLevel = 1
            // The notice is not dispatched when the input dialog asked for topics. The topic list
            // is replaced in both cases.
            if (!activity.inputDialogGetTopic) {
                activity.chatUtils.dispatchTopicNotice(bean, activity.basicHandler)
            }

            activity.chatUtils.replaceTopicInfos(bean.new_topic)
            activity.getInputDialog()?.refreshTopicData()
        }
    }

    private fun onDeleteFlagChanged(activity: PlayerRoomActivity, deleteFlag: Boolean?) {
        if (deleteFlag!!) {
            activity.dismissDlg()
            // The dialog is dismissed first, and deletion is attempted only when the list has
            // items.
            if (activity.chatListAdapter.count > 0) {
                activity.chatUtils.deleteMessage(activity.deleteUserId, activity.deleteSendTime, activity.deleteMsgUniId)
            }
        }
    }

    /** 集合为空表示没有历史消息，集合有内容则刷新消息列表  */
    private fun onHistoryLoaded(activity: PlayerRoomActivity, data: MessageHistoryObj?) {
        // A null result or null list changes nothing, and history fetching stays enabled.
        if (data != null) {
            val list = data.list
            if (list != null) {
                if (!list.isEmpty()) {
                    // The apt of the first entry in the page is kept.
                    activity.mesgApt = list[0].apt
                    val datas: List<MessageHistory> = list.toList()
                    // The list is cleared before filling, so the adapter only receives the latest
                    // page, not every page loaded so far.
                    activity.mesHistListData.clear()
                    activity.mesHistListData.addAll(datas)
                    activity.adapterAddHistoryData(activity.mesHistListData)
                } else {
                    // An empty page stops further history fetching. The header is removed only
                    // when more than one header is present and getNotListGetData() is false.
                    activity.wetherToGetHistoryMessage = false
                    if (activity.getChatListView().refreshableView.headerViewsCount > 1 && !activity.getNotListGetData()) {
                        activity.getChatListView().refreshableView.removeHeaderView(activity.getHeaderLVLayout())
                    }
                }
            }
        }
    }

    private fun onAdminChanged(activity: PlayerRoomActivity, chatRoomRole: LiveAdmin?) {
        activity.chatUtils.setRoomRole(chatRoomRole!!.is_admin)
        activity.setCurIdentityState()
        // Touch mode is re-applied after the role changes. The adapter is then refreshed so rows
        // reflect the new role.
        if (activity.isListTouch) {
            activity.listViewSetTranMode()
        }

        activity.chatListAdapter.notifyDataSetChanged()
    }

    private fun onAwardUrlChanged(activity: PlayerRoomActivity, awardTimesUrl: LiveAwardUrl?) {
        if (awardTimesUrl != null) {
            // Any response closes the timer dialog.
            activity.timeDialog?.dismissDialog()
            if (TextUtils.isEmpty(awardTimesUrl.url)) {
                //为空说明过期或者还未开启奖励，并且弹出toast提示
                if (activity.isClickAward) {
                    ToastUtils.showAwardFinishToast()
                    activity.timeTimerCancel()
                }
                activity.awardLayout.visibility = View.GONE
            } else {
                activity.awardLayout.visibility = View.VISIBLE
                if (activity.isClickAward) {
                    // This flag lets isHaveAwardTimes re-request live detail after returning from
                    // the award page.
                    activity.isEnterAwardPage = true
                    WebActivity.gotoWebActivity(
                            activity,
                            awardTimesUrl.url,
                            1,
                            activity.getString(R.string.room_web_title, activity.progName))

                }
            }
        }
    }

    private fun onAwardTimesChanged(activity: PlayerRoomActivity, awardTimes: AwardTimesListBean?) {
        if (awardTimes != null) {
            var hasFlag = false
            for (timeFlag in awardTimes.can_add_type) {
                // can_add_type entries are compared as Int with timesFlag, which is always 0. The
                // timer request is made only when that type is listed.
                if (timeFlag.toInt() == activity.timesFlag) {
                    hasFlag = true
                    break
                }
            }
            if (hasFlag) {
                activity.getAwardTimes(activity.timesFlag, activity.startFlag)
            }
        }
    }

    private fun onHeatChanged(activity: PlayerRoomActivity, heat: Int?) {
        if (null != heat) {
            // A null heat resets the value to 0 instead of keeping the old one.
            activity.roomHeatValue = heat
        } else {
            activity.roomHeatValue = 0
        }
        activity.setHeatData()
    }

    private fun onLiveInfoChanged(activity: PlayerRoomActivity, info: LiveInfo?) {
        // Once the countdown has finished, later live info no longer restarts it.
        if (info != null && !activity.countDownIsFinish) {
            val currentTime = info.server_time
            val startTime = info.notice_info.notice_st
            if (startTime > currentTime) {
                activity.startTimer.cancel()
                // Server time is used instead of the device clock, and both times are in seconds.
                // For example, notice_st 1000 and server_time 940 give a 60000 ms timer ticking
                // every 1000 ms. The old timer is cancelled first so two timers never tick at
                // once.
                activity.startTimer = InternalCountDownTimer(activity, (startTime - currentTime) * 1000L, 1000L)
                activity.startTimer.start2()
            } else {
                activity.startTimer.cancel()
                // The start time has already passed, so onFinish runs directly and the finished
                // state applies at once without waiting a tick.
                activity.startTimer.onFinish()
            }
        }
    }

    private fun onQuestionListChanged(activity: PlayerRoomActivity, list: QuestionLists?) {
        activity.getInputDialog()?.updateQuestionList(list)
    }

    private fun onQuestionSent(activity: PlayerRoomActivity, aBoolean: Boolean?) {
        if (aBoolean != null) {
            activity.getInputDialog()?.let {
                it.dismissQuestionCardIfShown()
                Logger.error("playerQuestinLog", "send suc closeQuestionCard")
            }
        }
    }

    private fun onQuestionOngoing(activity: PlayerRoomActivity, questionOnging: QuestionOnging?) {
        if (null != questionOnging && !TextUtils.isEmpty(questionOnging.question_id)) {
            // A positive count_down_time starts the countdown. Otherwise a question with end_time
            // > 0 is rebuilt into a ChatroomQuestionMsg and handed on as if it had just been
            // received.
            if (questionOnging.count_down_time > 0) {
                activity.chatUtils.startCountDown(questionOnging.count_down_time, questionOnging.question_id)
            } else {
                if (questionOnging.end_time > 0) {
                    val msg = ChatroomQuestionMsg()
                    msg.question_id = questionOnging.question_id
                    msg.title = questionOnging.title
                    // Options are copied into a new list instead of sharing questionOnging's list.
                    msg.option = java.util.ArrayList()
                    for (options in questionOnging.options) {
                        msg.option.add(options)
                    }
                    msg.count_down_time = questionOnging.count_down_time
                    msg.end_time = questionOnging.end_time
                    msg.select_index = questionOnging.select_index

                    activity.liveViewModel.onQuestionReceived(msg, activity.basicHandler)
                }
            }
        }
    }

    private fun inputViewGone() {
        // Without a dialog only the background is hidden.
        if (inputDialog == null) {
            setInputBgGone()
        }
        if (inputDialog != null) {
            //是正在拉起相册或者相机不应该强制隐藏
            if (!inputDialog!!.isPhotoPending) {
                getInputDialog()?.hideInput()
            }
        }
    }

    private fun introViewShow() {
        //引导图只在首次进入时展示
        if (TextUtils.isEmpty(PreferenceStore.instance.getString("is_show_intro_new"))) {
            // The flag is written before the image is shown, so the guide appears only once even
            // if the activity closes within the 3 s.
            PreferenceStore.instance.putString("is_show_intro_new", "showIntro")
            introImg.visibility = View.VISIBLE
            //3s后将引导图隐藏
            basicHandler.postDelayed({ introImg.visibility = View.GONE }, 3000)
        }
    }

    private fun isAllowedToBeDisplayed(operationHeight: Int, tempXy: IntArray, viewHeight: Int, tempTopPoint: Int, tempBottomPoint: Int): ShowPopupWindowEnum {
        // DEFAULT applies if the view fits between the bounds with operationHeight spare above and
        // below. It also applies if there is operationHeight of room above its top, or room below
        // its bottom. Otherwise the result is VERTICAL_CENTER. For example, with top 100, bottom
        // 1100 and operationHeight 80, any viewHeight up to 840 is DEFAULT.
        return if (viewHeight <= tempBottomPoint - tempTopPoint - operationHeight * 2) {
            ShowPopupWindowEnum.DEFAULT
        } else {
            if (tempXy[1] - tempTopPoint >= operationHeight) {
                ShowPopupWindowEnum.DEFAULT
            } else {
                if (tempXy[1] + viewHeight <= tempBottomPoint - operationHeight) {
                    ShowPopupWindowEnum.DEFAULT
                } else {
                    ShowPopupWindowEnum.VERTICAL_CENTER
                }
            }
        }
    }

    private fun isHaveAwardTimes() {
        // Live detail is re-requested at most once per visit, because the flag is cleared. The
        // request needs a network, a visible award layout and a hidden times text.
        if (isEnterAwardPage) {
            if (NetworkManager2.isNetworkAvailable()) {
                if (awardLayout.visibility == View.VISIBLE) {
                    if (awardTimesTxt.visibility != View.VISIBLE) {
                        isEnterAwardPage = false
                        liveViewModel.requestLiveDetail(programId, pId, hLiveId)
                    }
                }
            }
        }
    }

    private fun isShowProgramInfoAnimation(set: AnimatorSet, objectAnim: ObjectAnimator, valueAnim: ValueAnimator) {
        if (null != liveInfo) {
            val liveStatus: Int = liveInfo!!.live_status
            // Only statuses other than 1 and 2 get the extra margin animation. Both branches run
            // objectAnim after valueAnim.
            if (liveStatus != 1 && liveStatus != 2) {
                var animatorValues: ValueAnimator
                // Integer division, so a 1080 px wide screen gives 607, not 607.5.
                var realHeight = DisplayUtils.getScreenWidth() * 9 / 16//设置获取到的16：9之后的高度
                val desityHeight = DensityUtils.dp2px(this, 57f)
                val layoutParams = netChatRoomBackView.layoutParams as RelativeLayout.LayoutParams
                //把顶部边距从16:9的高度增加57dp
                animatorValues = ObjectAnimator.ofInt(realHeight, realHeight + desityHeight)
                animatorValues.duration = 300
                animatorValues.addUpdateListener {
                    layoutParams.setMargins(0, it.animatedValue as Int, 0, 0)
                    netChatRoomBackView.layoutParams = layoutParams
                }
                // The margin change begins 200 ms after valueAnim ends and lasts 300 ms.
                animatorValues.startDelay = 200
                set.play(objectAnim).after(valueAnim)
                set.play(animatorValues).after(valueAnim)
            } else {
                set.play(objectAnim).after(valueAnim)
            }
        }

    }

    private fun linkImgFun() {
        if (liveLinkObj != null) {
            val liveMesg = getLiveLinkObj()
            // ChatroomAdLive content does nothing here. Any other content is handled as
            // ChatroomAdLink.
            if (liveMesg!!.content is ChatroomAdLive) {
                //主播发直播链接消息
            } else {
                //广告消息推送
                val adLink = (liveMesg.content as ChatroomAdLink).link_info
                val type = adLink.type
                // Type 1 opens the url, type 2 opens a mini program, and other types are ignored.
                if (type == 1) { // url
                    WebActivity.gotoWebActivity(this, adLink.url)
                } else if (type == 2) { // 小程序
                    // The mini program opens only when WeChat support is detected; otherwise a
                    // toast is shown.
                    if (AppInitializer.isWeixinTimelineSupported(this)) {
                        val id = adLink.id
                        val path = adLink.path
                        this.launchWxMiniProgram(id, path)
                    } else {
                        ToastUtils.showNoWxToast()
                    }
                }
            }

        }
    }
}
