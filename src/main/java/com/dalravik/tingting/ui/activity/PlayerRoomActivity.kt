/*
 * Runs the chat room screen for a broadcast programme (roomType 0) or for a live or replay room
 * (any other value), with its animations, award countdown, question cards and message menus.
 * handleCreate reads the intent, binds views, registers LiveViewModel observers and builds
 * PlayerChatUtils, then either loads the programme room through loadData or goes through
 * enterOfflineRoom. Answers arrive through LiveData observers, chat events through
 * chatUtilsCallback, and item or dialog actions through EventBus subscribers; these handlers
 * update shared fields such as roomId, programId, pId, hLiveId, tipsType and msgSending. Delays
 * and timer messages run on basicHandler. ActionHelper opens action links in WebActivity.
 */
package com.dalravik.tingting.ui.activity

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.arch.lifecycle.Observer
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.content.DialogInterface
import android.graphics.Bitmap
import android.graphics.Point
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.SystemClock
import android.support.v4.app.ActivityOptionsCompat
import android.support.v4.app.FragmentTransaction
import android.support.v4.content.ContextCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.HapticFeedbackConstants
import android.view.KeyCharacterMap
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.DecelerateInterpolator
import android.view.animation.LinearInterpolator
import android.widget.AbsListView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.dalravik.tingting.R
import com.dalravik.tingting.bean.AwardTimesBean
import com.dalravik.tingting.bean.AwardTimesListBean
import com.dalravik.tingting.bean.BroadCahtReplyBean
import com.dalravik.tingting.bean.BroadTurn2
import com.dalravik.tingting.bean.BroadVideoInfo
import com.dalravik.tingting.bean.ChatCloseTipsInfo
import com.dalravik.tingting.bean.ChatroomToken
import com.dalravik.tingting.bean.LiveAdmin
import com.dalravik.tingting.bean.LiveAwardUrl
import com.dalravik.tingting.bean.LiveInfo
import com.dalravik.tingting.bean.MessageHistory
import com.dalravik.tingting.bean.MessageHistoryObj
import com.dalravik.tingting.bean.NewTopic
import com.dalravik.tingting.bean.PlayerRoomLiveBean
import com.dalravik.tingting.bean.QuestionLists
import com.dalravik.tingting.bean.QuestionOnging
import com.dalravik.tingting.bean.ReplyImageContent
import com.dalravik.tingting.bean.SceneChangeTops
import com.dalravik.tingting.bean.TopicNoticeAdvertBean
import com.dalravik.tingting.bus.event.ShareInfo
import com.dalravik.tingting.chatroom.ChatRoomManager
import com.dalravik.tingting.chatroom.message.ChatroomAdLink
import com.dalravik.tingting.chatroom.message.ChatroomAdLive
import com.dalravik.tingting.chatroom.message.ChatroomQuestionMsg
import com.dalravik.tingting.chatroom.utils.PlayerChatUtils
import com.dalravik.tingting.chatroom.utils.PopupActivityUtils
import com.dalravik.tingting.chatroom.utils.RoomAnimUtils
import com.dalravik.tingting.chatroom.utils.addHistoryData
import com.dalravik.tingting.common.unimp.CommunityHelper
import com.dalravik.tingting.common.utils.AnalyticsTracker
import com.dalravik.tingting.common.utils.AppInitializer
import com.dalravik.tingting.common.utils.StartPageUtil
import com.dalravik.tingting.common.utils.gotoPhotoView
import com.dalravik.tingting.common.utils.launchWxMiniProgram
import com.dalravik.tingting.common.utils.openLoginFrom
import com.dalravik.tingting.common.utils.openReportPage
import com.dalravik.tingting.event.AdClickEvent
import com.dalravik.tingting.event.AdLiveEvent
import com.dalravik.tingting.event.AudioItem
import com.dalravik.tingting.event.CountHolder
import com.dalravik.tingting.event.ImageEntry
import com.dalravik.tingting.event.IndexHolder
import com.dalravik.tingting.event.PlaybackInfo
import com.dalravik.tingting.event.ViewSlot
import com.dalravik.tingting.event.VoteMsgHolder
import com.dalravik.tingting.repository.ChatRoomRepository
import com.dalravik.tingting.ui.activity.webview.WebActivity
import com.dalravik.tingting.ui.adapter.PlayerRoomAdapter
import com.dalravik.tingting.ui.fragment.ChatRoomAnswerTheDetailsPageFragment
import com.dalravik.tingting.ui.fragment.ChatRoomChallengeFragment
import com.dalravik.tingting.ui.fragment.ChatRoomMoreFragment
import com.dalravik.tingting.ui.fragment.ChatRoomSelectMessageFragment
import com.dalravik.tingting.ui.fragment.ChatRoomTopicOfTheProgrammeFragment
import com.dalravik.tingting.ui.fragment.ChatRoomVideoFragment
import com.dalravik.tingting.ui.fragment.HistoryChatRoomTopicOfTheProgrammeFragment
import com.dalravik.tingting.ui.fragment.OfflineChatRoomFragment
import com.dalravik.tingting.ui.fragment.SendQuestionStatus
import com.dalravik.tingting.ui.view.InputDialog
import com.dalravik.tingting.ui.view.PlayerChatRoomBackView
import com.dalravik.tingting.ui.view.dialog.TimeDialog
import com.dalravik.tingting.ui.view.dialog.TimeDialog.TimeDialogListener
import com.dalravik.tingting.ui.view.interpolator.CubicBezierInterpolator
import com.dalravik.tingting.ui.view.message.ArrowDirection
import com.dalravik.tingting.ui.view.message.MessageOperationBuilder
import com.dalravik.tingting.ui.view.message.MessageOperationCallback
import com.dalravik.tingting.ui.view.message.MessageOperationView
import com.dalravik.tingting.ui.view.pulltorefresh.PullToRefreshBase
import com.dalravik.tingting.ui.view.pulltorefresh.PullToRefreshListView
import com.dalravik.tingting.viewmodel.BroadcastViewModel
import com.dalravik.tingting.viewmodel.ChatRoomHotTypeEnum
import com.dalravik.tingting.viewmodel.LiveViewModel
import com.facebook.drawee.view.SimpleDraweeView
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target
import com.tt.base.ui.activity.AbstractActivity
import com.tt.base.ui.activity.ActivityStack
import com.tt.base.ui.activity.BaseOtherActivity
import com.tt.base.ui.view.dialog.refactoring.CommonDialogHelper
import com.tt.base.utils.DensityUtils
import com.tt.base.utils.DisplayUtils
import com.tt.base.utils.TextDisplayUtils
import com.tt.base.utils.TimeUtils
import com.tt.base.utils.ToastUtils
import com.tt.base.utils.ViewUtils
import com.tt.base.utils.image.LargeRoundedCorners
import com.tt.base.utils.permission.PermissionHelper
import com.tt.base.utils.permission.PermissionHelper.SimpleCallback
import com.tt.base.utils.share.ShareInfo2
import com.tt.base.utils.share.ShareUtils
import com.tt.base.utils.statistics.StatisticsUtil
import com.tt.common.bean.ExtraBean
import com.tt.common.bean.ShareLiveTypeEnum
import com.tt.common.bean.ShareTypeEnum
import com.tt.common.bean.StatisticsEventBean
import com.tt.common.bean.UserBean
import com.tt.common.eventbus.AccountStateEvent
import com.tt.common.eventbus.BaseEvent
import com.tt.common.eventbus.ReflectEventFactory
import com.tt.common.log.Logger
import com.tt.common.net.api.ApiUrls
import com.tt.common.net.exception.ApiException2
import com.tt.common.net.manager.NetworkManager2
import com.tt.common.prefs.PreferenceStore
import com.dalravik.tingting.app.config.AppConfig
import com.tt.common.prefs.RuntimeState
import com.tt.common.user.UserSession
import com.tt.common.utils.timer.CountdownTimer
import com.tt.common.utils.timer.TimeCountDownTimer
import com.tt.common.utils.weakReference.Weak
import com.tt.player.bean.eventbus.PlayEvent
import com.umeng.socialize.UMShareAPI
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Message
import io.rong.message.TextMessage
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.io.File
import java.lang.ref.WeakReference
import java.util.HashMap
import kotlin.math.abs


/**
 * Takes dialog callbacks from TimeDialog (dialogCancle, dialogOnclick) and list clicks from
 * LiveViewModel.ViewClickListener (viewClick); initView also hands this activity to
 * PlayerRoomAdapter as its click callback. The views given setOnClickListener(this) in
 * roomInitView and roomVideoBroaView are exactly the ids that onCustomClick switches on.
 */
class PlayerRoomActivity : BaseOtherActivity(),
    TimeDialog.TimeDialogListener,
    LiveViewModel.ViewClickListener {
    /**
     * Picasso target for the ad-link icon. It ignores the placeholder and error drawables it is
     * handed. A loaded bitmap is shown, the view is made visible and the listener is told; a null
     * bitmap changes nothing and reports nothing. One instance lives in the activity's target
     * field for linkImg, and updateLinkImg cancels its earlier request before each new load.
     */
    class ImageTarget(private val imageView: ImageView) : Target {
        /**
         * Set once by targetSetListener right after the target is built in roomInitView; a load
         * that ends before it is set reports to nobody.
         */
        private var listener: ImageLoadListener? = null
        fun setListener(listener: ImageLoadListener) {
            this.listener = listener
        }

        override fun onPrepareLoad(placeHolderDrawable: Drawable?) {
        }

        /**
         * A failed load leaves the image view as it was. Only the listener hears of it, and the
         * listener from targetSetListener ignores failures, so liveLinkObj keeps its previous
         * value.
         */
        override fun onBitmapFailed(e: Exception?, errorDrawable: Drawable?) {
            listener?.onLoadFailed()
        }

        /**
         * This is the only path that makes linkImg visible, and the only one that promotes the
         * waiting ad message (tempMsgObj) to liveLinkObj through the listener.
         */
        override fun onBitmapLoaded(bitmap: Bitmap?, from: Picasso.LoadedFrom?) {
            if (bitmap != null) {
                imageView.setImageBitmap(bitmap)
                imageView.visibility = View.VISIBLE
                listener?.onLoadSucceeded()
            }
        }
    }

    /**
     * Send confirmation of a question of the question board: sends that question to the room with
     * the activity's room, program and pId values.
     */
    class ConfirmClickListener(
        private val activity: PlayerRoomActivity,
        private val answer: String,
    ) : DialogInterface.OnClickListener {
        @SensorsDataInstrumented
        override fun onClick(di: DialogInterface?, i: Int) {
            // Sends the question with the activity's room, program and pId values; the button index
            // is not checked, so any button sends it.
            activity.liveViewModel.sendQuestionAnswer(answer, activity.roomId, activity.programId, activity.pId)
            // Reports the dialog click to the SensorsData auto-tracker, as the
            // @SensorsDataInstrumented marker on this method expects.
            SensorsDataAutoTrackHelper.trackDialog(di, i)
        }
    }

    private lateinit var roomAnimUtils: RoomAnimUtils //主要是关于动画的

    // is create video fragment
    var videoOpenBtn = false

    var isFromRadioActivity = false //是否从FM过来的

    //video fragment
    private var videoFragment: ChatRoomVideoFragment? = null

    /**
     * 相关View
     */
    ////titleLayout
    private lateinit var roomTimeTv: TextView

    /**
     * Public, and read by ConfirmClickListener to send answers. It is obtained in handleCreate
     * before initViewModel; getChatRoomFragmentTag and onDestroy check isInitialized before using
     * it.
     */
    lateinit var liveViewModel: LiveViewModel

    private lateinit var titleBack: ImageView    //返回

    private lateinit var titileContent: TextView        //标题

    /**
     * Loading header for older history. It is added when the first row scrolls into view and
     * removed when a page arrives. The checks treat a header count of 1 as not added and more than
     * 1 as added, which keeps it from being added twice.
     */
    lateinit var headerLVLayout: LinearLayout     //标题和LV1\LV2\V3\LV4\LV5

    private lateinit var titileRoot: RelativeLayout    //标题根布局

    private lateinit var inputLayout: LinearLayout    //输入文字显示提示Layout

    private lateinit var input_question_count_time_root: LinearLayout

    /**
     * Unread count shown in numLayout. setNewMsgFun raises it only while the list is not pinned to
     * the bottom (isTobtn false); onScroll resets it to 0 once the last row is visible.
     */
    private var newDataNum = 0               //未读数

    private lateinit var playerRootLayout: RelativeLayout

    /**
     * Whether this screen should be in the chat room. Entry paths set it before loadData, and the
     * close countdown clears it when it leaves the room. onResume only rejoins a non-programme
     * room while it is true, and onStatisticJoinAgainEvent only reports a join then.
     */
    private var chatRoomConnStatus = false //聊天室是否连上

    private lateinit var roomListRoot: RelativeLayout  //列表状态

    /**
     * Set by setTitleShareView when the notice answer is applied, so getCommunityInfo requests it
     * once per room; roomToChat clears it for the next programme.
     */
    private var isGetCommunityInfo = false //社区信息是否获取

    private var radioNameTv: TextView? = null

    /**
     * True from opening the album until its result comes back; a cancelled result with this set
     * shows the input dialog again, since it was hidden for the album.
     */
    private var selecePicFlag = false

    lateinit var chatListView: PullToRefreshListView

    private lateinit var chatListAdapter: PlayerRoomAdapter //主播聊天室adapter

    private lateinit var netChatRoomBackView: PlayerChatRoomBackView

    private lateinit var notNetLayout: LinearLayout

    /**
     * Dialog showing the remaining award time; startTimes pushes each tick's text into it, timeEnd
     * shows 00:00 and dialogCancle drops it.
     */
    private var timeDialog: TimeDialog? = null

    private lateinit var numLayout: LinearLayout

    ////相关变量获取
    private lateinit var radioId: String

    /**
     * Programme id used by nearly every request. getIntentData sets it; roomToChat and event 8209
     * in onHandlerEvent replace it when the room changes.
     */
    lateinit var programId: String

    private lateinit var input_question_count_time_view: TextView

    /**
     * Latest close-tips answer. The countDwonCloseChat message reads tips_type from it and does
     * nothing while it is null; getCloseTips and roomToChat clear it before a new request.
     */
    private var chatCloseTips: ChatCloseTipsInfo? = null

    /**
     * 0 opens the programme room from programme extras; any other value opens a live or replay
     * room from the liveInfo parcel. toOffLine sets it to 1 when a programme room switches into
     * its live.
     */
    private var roomType: Int = 0 //进入聊天室的类型

    /**
     * A new dialog is built on every showInputDialog call; clearSendData and releaseData drop it,
     * and many methods treat null as no dialog open.
     */
    var inputDialog: InputDialog? = null

    /**
     * 输入内容文字
     */
    private lateinit var inputTextView: TextView

    /**
     * 输入文字flag
     */
    private lateinit var inputTextViewFlag: TextView

    /**
     * 节目封面---背景
     */
    private lateinit var progIcon: SimpleDraweeView

    private lateinit var broadChatCoverTitle: TextView

    private lateinit var broadChatCoverTime: TextView

    /**
     * 声音封面
     */
    private lateinit var broadChatCover: SimpleDraweeView

    // 存储当前计时器的值
    private var curCountdown: Long = 0

    /**
     * 直播图标动画
     */
    private lateinit var playRoomLive: LottieAnimationView

    /**
     * 输入
     */
    private lateinit var inputRightLayout: RelativeLayout

    /**
     * 输入文字
     */
    private lateinit var inputTextRoot: LinearLayout

    private lateinit var roomlistRoot: RelativeLayout

    /**
     * True between onResume and onPause. share, the 8193 share event, ad-click tracking and
     * IndexHolder events do nothing while it is false.
     */
    private var pageShow = false //页面是否展示

    private var navigationShow = false

    /**
     * Keeps offlineChatRoomSet from asking for close tips more than once when the live reports
     * status 3; enterOfflineRoom and toOffLine clear it.
     */
    private var offlineIsClose = false //主播是否离线

    /**
     * For a directly entered live room, tells the close-tips observer whether is_end decides if
     * the room is joined (true, set only for live_status 2 in enterOfflineRoom) or only starts the
     * close timer (false).
     */
    private var initGetCloseTips = false //是否获取了退出提示

    /**
     * 列表滑动的位置
     */
    private var topPosPlayer = 0

    /**
     * Height of the keyboard backdrop: root height minus the height passed to setInputBgVisible.
     */
    private var bgShowHeight = 0

    private var playerYPos = 0

    /**
     * Pixels the bottom navigation slides down in gotoOfflineAnimation, from the intent extra
     * Bottom_navigationY. Above 0 the navigation is shown and animated; otherwise showAnim hides
     * it.
     */
    private var bottonY = 0

    /**
     * Y of an ACTION_DOWN that began above topPosPlayer, else 0; dispatchTouchEvent measures the
     * swipe-down distance from it on ACTION_UP.
     */
    private var currentDownY = 0

    /** 记录位置  */
    private var downY = 0f

    /**
     * 菜单布局
     */
    private lateinit var menuFrameLayout: FrameLayout

    private lateinit var broadvideoChatToChat: TextView

    /**
     * 收听订阅
     */
    private lateinit var broadvideoSubscribe: TextView

    /**
     * 视频关闭
     */
    private lateinit var broadvideoChatClose: ImageView

    private lateinit var broadvideoChatRoot: LinearLayout

    private lateinit var playerRoomBlackBg: TextView

    /**
     * fragment container
     */
    private lateinit var fragmentVideoLayout: FrameLayout

    private lateinit var playerAudioRoot: LinearLayout

    /**
     * title livebg
     */
    private lateinit var playerRoomTitleLiveRoot: LinearLayout

    private lateinit var playRoomShare: ImageView

    private lateinit var playRoomMore: ImageView

    private lateinit var playRoomAutoShow: LottieAnimationView

    private lateinit var playRoomSelect: ImageView

    private lateinit var roomAward: ImageView

    private var mShareUtil: ShareUtils? = null

    /**
     * ImageTarget bound to linkImg in roomInitView; updateLinkImg loads the ad icon into it.
     */
    private var target: ImageTarget? = null

    private lateinit var strNum: TextView

    private lateinit var player_str_num_space: TextView

    /**
     * ListView position of the long-pressed message: its adapter row plus the header count.
     * processVisibleMessages receives it when a menu opens, while the list scrolls and when the
     * menu closes.
     */
    private var deletePos = 0 //删除的位置

    /**
     * Identity type of the long-pressed message's sender, from chatUtils. Zero places the menu
     * from the user text view with left alignment; any other value uses the admin text view and
     * right alignment, and blocks silencing.
     */
    private var deleteIdentityType = 0

    //播放播放暂停
    private lateinit var mImgPlayOrPause: ImageView

    private lateinit var awardTimesTxt: TextView

    /**
     * 主播状态
     */
    private lateinit var broadvideoLiveRoot: LinearLayout

    private lateinit var broadvideoTitle: TextView

    private lateinit var broadvideoProgName: TextView

    private lateinit var broadvideoTime: TextView

    private lateinit var broadvideoCover: SimpleDraweeView

    private lateinit var mImgLoadingView: ImageView

    private lateinit var date: String

    companion object {
        const val ENTER_PLAYER_ROOM_LIVE_TYPE = "playroom:enter_player_room_live_type" //进入主播聊天室直播的类型
        const val PLAYER_ROOM_PROG_NAME = "progName" //节目名称
        const val PLAYER_ROOM_PROGRAM_ID = "programId" //节目id
        const val PLAYER_ROOM_LIVE_INFO = "liveInfo"
        const val PLAYER_ROOM_TYPE = "roomType" //房间类型
        const val PLAYER_ROOM_START_TIME = "startTime" //开始时间
        const val PLAYER_ROOM_END_TIME = "endTime" //结束时间
        const val PLAYER_ROOM_DATE = "date"
        const val PLAYER_ROOM_COVER = "cover" //电台封面
        const val PLAYER_ROOM_RADIO_NAME = "radioName" //电台名字
        const val PLAYER_ROOM_RADIO_ID = "radioId" //电台id
        const val PLAYER_ROOM_CHAT_ID = "chatRoomId" //聊天室id
        const val PLAYER_ROOM_P_ID = "h_p_id"
        const val PLAYER_LIVE_ID = "PLAYER_ROOM::live_id"

        /**
         * 当前位置
         */
        const val EXTRA_CURRENT_POSITION = "playroom:current_position"

        /**
         * 开始位置
         */
        const val EXTRA_START_POSITION = "playroom:start_position"

        /**
         * 是否是从activity处过来的
         */
        const val FROM_RADIO_ACTIVITY_FLAG = "from_radio_activity_flag:true"

        const val FRAGMENT_CHAT_ROOM_SELECT_MESSAGE_TAG = "fragment::chat_room_select_message_tag"
        const val FRAGMENT_CHAT_ROOM_VIDEO_TAG = "fragment::chat_room_video_tag"
        const val FRAGMENT_CHAT_ROOM_CHALLENGE_TAG = "fragment::chat_room_challenge_tag"
        const val FRAGMENT_CHAT_ROOM_MORE_TAG = "fragment::chat_room_more_tag"
        const val FRAGMENT_CHAT_ROOM_ANSWER_DETAILS_TAG =
            "fragment::chat_room_answer_details_tag" //答题详情
        const val FRAGMENT_CHAT_ROOM_TOPIC_OF_THE_PROGRAMME_TAG =
            "fragment::chat_room_topic_of_the_programme_tag"
        const val FRAGMENT_CHAT_ROOM_TOPIC_HISTORY_TOPIC = "fragment::chat_room_history_topic"

        const val FRAGMENT_OFFLINE_CHAT_ROOM_TAG = "fragment::offline_chat_room_tag"

        const val AUTO_CLOSE_CHATROOM_INTERNAL: Int = 7
        const val GET_ROOM_DATA: Int = 1
        const val GET_TAPED_DATA: Int = 2

        const val WAIT_DATA = -1

        const val BROAD_DATA: Int = 0

        const val TAPED_DATA: Int = 1

        const val ADVANCED_DATA: Int = 2

        const val BROAD_STATE: Int = 3

        const val BROAD_DATA_null: Int = 4

        private const val MESSAGE_TYPE_FAIL_NOTONLINE = 1

        private const val MESSAGE_TYPE_FAIL_MUTE = 2

        private const val CHAT_SERVICE_MESSAGE_HISTORY = 3
        private const val CONNECT_FAIL = 6

        private const val GET_PLAYER_INFO = 8

        private const val CHAT_SEND_MESSAGE_LIMIT = 6

        private const val PROCESS_VISIBLE_MESSAGES = 10086

        private const val GET_ANCHOR_RECOMMEND = 9

        private const val GET_CHAT_MESSAGE = 11

        private const val WAIT_CHAT_MESSAGE = 12

        private const val GET_SCENE_VIDEO = 13

        private const val REFRESH_LIST_VIEW = 14

        private const val GET_SCENE_VIDEO_WAIT = 15

        private const val CHATROOM_RIG_AGAIN = 16

        private const val UPDATE_HISTORY_MESSAGE = 17

        private const val PUSH_NO_PLAYER = 18

        private const val HIDE_PLAYER_LINELAYOUT = -19

        const val GIFT_LIST_DATA: Int = 1

        const val UNPROVIDED_DATA: Int = -1
        private const val MSG_CONNECTING_TIME = 1001

        //activity 状态
        var activityIsShow: Boolean = false
        /**
         * Shared across instances. roomToChat clears it; while it is true the video button shows
         * the finished toast instead of opening the video.
         */
        var playerIsFinish: Boolean = false

        /** Whether the video fragment is shown, and whether its playback was stopped at the live's end. */
        private var videoShowing = false
        /**
         * Written through setVideoStopped and read through isVideoStopped; being in the companion,
         * it outlives any one activity instance.
         */
        private var videoStopped = false

        /**
         * True from initVideoFragment creating the fragment until removeVideoFragemtn drops it.
         */
        fun isVideoShowing() = videoShowing

        fun isVideoStopped() = videoStopped

        fun setVideoStopped(stopped: Boolean) {
            videoStopped = stopped
        }
    }

    /**
     * 历史消息拉取的值
     */
    private var startValue = 0

    /**
     * Stops offlineChatRoomSet from joining twice when status 1 with interaction is reported
     * again; toOffLine clears it.
     */
    private var offlineRunCountTime = false //是否开启倒计下课时间

    /**
     * Next programme from the scene-change answer. roomToChat first passes it to isProgramTimeout,
     * then copies its ids, times and video URL into the room before rejoining.
     */
    private var broadTurn2: BroadTurn2? = null //大回看数据

    /**
     * Countdown to the live's start. It may never be created, so readers check isInitialized;
     * onLiveInfoChanged and event 8211 replace it with a fresh timer built from server times.
     */
    private lateinit var startTimer: InternalCountDownTimer //计时器

    /**
     * 0 while the audio view is shown, 1 once the video is opened from player_room_downIv;
     * listViewDown and roomViewShow set it back to 0. It picks the share type, makes back collapse
     * the video first, and allows the swipe-down exit only at 0.
     */
    private var curViewFlag = 0

    /**
     * 下课时间
     */
    private var progCountDownTime: ProgramCountDownTimer? = null

    /**
     * Counts down to the room's close time from the close tips; on finish it posts
     * countDwonCloseChat to basicHandler.
     */
    private var saveChatTimer: SaveChatTimer? = null

    /**
     * Ticker behind the award countdown text; timeTimerCancel stops and drops it.
     */
    private var timeTimerAPI26: CountdownTimer? = null

    /**
     * Set when the programme countdown finishes, so setRadioCountDown, called on every resume,
     * does not start it again; toEnterRoom and handleCreate clear it.
     */
    private var runProgCDTimerFinish = false

    /**
     * Community id from setTitleShareView, opened when titleShare is tapped; empty when the answer
     * had none.
     */
    private var curRoomCommunityId = ""

    private lateinit var playRoomOneRoot: RelativeLayout

    private lateinit var playerRoomInputAllBg: RelativeLayout

    private lateinit var playerRoomInputBg: LinearLayout

    private lateinit var playerRoomHeatTitle: TextView

    private lateinit var playerRoomHeatProName: TextView

    private lateinit var playerRoomHeatText: TextView

    /**
     * Heat shown in the info bars, set from heatLiveData; addHeat on a like starts from this
     * value.
     */
    private var roomHeatValue = 0

    /**
     * Replay entry whose h_p_id matches pId. showVideoLayout hands it to the video fragment, and
     * roomToChat builds a new one for the next programme.
     */
    private var broadVideoInfo: BroadVideoInfo? = null //大回看数据

    private lateinit var rlPlayerRoomBaseLayout: RelativeLayout

    private lateinit var broadcastViewModel: BroadcastViewModel

    /**
     * Live or replay fragment made by initFragment; it receives orientation changes and the start
     * countdown ticks.
     */
    private var fragment: OfflineChatRoomFragment? = null

    /**
     * 0 when the screen was opened as a live room, 1 after toOffLine switched a programme room
     * into its live. It changes how close tips, resume and offlineChatRoomSet treat joining.
     */
    private var offlineType = 0

    /**
     * Flag of the latest getAwardTimes call. The callback reads this field and actionFlag rather
     * than its own arguments, so it branches on the most recent request.
     */
    private var reqAwardTimesFlag = 0

    private lateinit var introImg: ImageView //主播简介

    /**
     * Set by onConfigurationChanged. Back in landscape turns the screen to portrait instead of
     * leaving, and setViewRoot ignores layouts while it is true.
     */
    var isOrientationLandscape = false //横屏

    /**
     * Message menu window. Non-null means a menu is shown; popwindowDismiss dismisses and nulls
     * it, and touches, scrolls and several events check it first.
     */
    private var mPopupWindow: PopupWindow? = null

    private lateinit var rlOfflineSpace001: RelativeLayout

    private lateinit var rlOfflineSpace002: RelativeLayout

    /**
     * 是否触摸列表
     */
    private var isListTouch = false

    private lateinit var chatUtils: PlayerChatUtils

    /**
     * Live data for non-programme rooms: from the intent, or built by setLiveInfo from a scene
     * change.
     */
    var liveInfo: PlayerRoomLiveBean? = null

    /**
     * Ad message whose icon has loaded; linkImgFun opens its link when linkImg is tapped.
     */
    var liveLinkObj: Message? = null

    /**
     * Ad message waiting for its icon; it becomes liveLinkObj only if the icon loads.
     */
    private var tempMsgObj: Message? = null

    private lateinit var addAwardTv: ImageView

    private lateinit var awardLayout: RelativeLayout

    /**
     * Award countdown length in seconds, from countDown in the start answer.
     */
    private var totalTimes = 0

    /**
     * Whether the latest award URL request came from a tap; only then is an empty URL toasted and
     * a non-empty one opened.
     */
    private var isClickAward = false

    /**
     * Set when the award page is opened from a tap, so isHaveAwardTimes asks for award times again
     * after the user returns.
     */
    private var isEnterAwardPage = false

    /**
     * Makes the no-argument getAwardTimes send its request once per room; enterRoom2 clears it.
     */
    private var isShowAward = false

    private lateinit var backImg: ImageView

    private lateinit var backImg1: TextView

    private lateinit var titleShare: ImageView

    private lateinit var linkImg: ImageView

    private lateinit var downImgv: LottieAnimationView

    private lateinit var flPlayerRoomFragmentLayout: FrameLayout

    private lateinit var layoutPlayerRoomBottomNavigation: View

    private lateinit var loadingImg: ImageView

    private lateinit var loadingLayout: LinearLayout

    private lateinit var netNotConnect: LinearLayout

    private lateinit var playerRoomLiveInfoImg: SimpleDraweeView

    private lateinit var playerRoomMenuBg: View

    private lateinit var playerRoomProgramInfoImg: SimpleDraweeView

    private lateinit var playerRoomProgramLayout: View

    private lateinit var playerRoomRoot: RelativeLayout

    private lateinit var playerRoot: LinearLayout

    private lateinit var playerRoomToastExp: ImageView

    private lateinit var playerRoomToastExpTxt: TextView

    private lateinit var playerRoomToastIntegral: ImageView

    private lateinit var playerRoomToastIntegralLeftv: View

    private lateinit var playerRoomToastIntegralTxt: TextView

    private lateinit var playerRoomToasta: TextView

    private lateinit var playerRoomToastb: LinearLayout

    private lateinit var playerRoomToastlayout: RelativeLayout

    /**
     * Set by a CountHolder event. Once true, onTopicNoticeChanged stops dispatching the topic
     * notice and only refreshes the topic list.
     */
    private var inputDialogGetTopic = false

    /**
     * Back was pressed while the video was still opening; setVideoOpenBtn performs the deferred
     * back once the lock clears.
     */
    private var isBackPressed = false

    /**
     * adapterAddHistoryData adds history only after this is set, by a join or by the paths that
     * only show history.
     */
    private var isConnectScu = false

    /**
     * Makes onJoinedRoom load topics once per entry; enterRoom2 and releaseData clear it.
     */
    private var isGetTopic = false

    /**
     * Set when a photo view is opened; the next updataAdapter refreshes the list or the select
     * fragment once and clears it.
     */
    private var isLookImg = false

    /**
     * Set by onBackPressed; from then on onCustomClick ignores every click.
     */
    private var isOnBackPressed = false

    /**
     * False until the first onResume, so the rejoin checks only run when coming back to the
     * screen.
     */
    private var isResumeRun = false

    /**
     * The first height change in setViewRoot only records whether a navigation bar is shown; later
     * changes resize the list.
     */
    private var isSetNaviga = false

    /**
     * With listSetMinusHeight, makes each open or close of the send countdown bar resize the list
     * once per change, although onTimer calls countDTimesetListViewHeight every tick.
     */
    private var listSetAddHeight = false

    private var listSetMinusHeight = false

    /**
     * True while a message is being sent. The input bar then shows the sending state, and new
     * input attempts are refused with a toast.
     */
    private var msgSending = false

    private var navigationChange = false

    private var navigationChangeB = false

    /**
     * True when the live has ended and the room is read-only; history paging and loading-header
     * removal are skipped while it is set.
     */
    var notListGetData = false

    /**
     * Receives chat events from PlayerChatUtils and turns them into view updates and view-model
     * requests.
     */
    private val chatUtilsCallback = object : PlayerChatUtils.UtilsCallback {

        override fun onClearOneReceived() {
            popwindowDismiss()
        }

        override fun onRaffleWon(fromUserId: String, addPrize: String) {
            // Only the logged-in user named in the event with addPrize "1" sees the +1 animation,
            // and only while the award entry is shown.
            if (!UserSession.isLoggedIn()) return
            val user: UserBean = UserSession.loadUser()!!
            if (user.h_user_id != fromUserId || addPrize != "1") return
            if (awardLayout.visibility == View.VISIBLE) {
                addAwardAnim()
            }
        }

        // Runs after the room is joined: marks it connected, adds history held back until now,
        // hides the loading view, loads topics once after 500 ms, then polls the ongoing question
        // and loads the live info.
        override fun onJoinedRoom() {
            chatRoomConnStatus = true
            StatisticsUtil.joinProgram(programId)
            isConnectScu = true
            // History that arrived before the join was kept in mesHistListData, because
            // adapterAddHistoryData ignores it until isConnectScu is set.
            if (mesHistListData.size > 0) {
                adapterAddHistoryData(mesHistListData)
            }
            setViewGone()
            Logger.error("enterLiveing_th", "joinChatRoom success roomId:$roomId")
            if (!isGetTopic) {
                // 延迟500毫秒加载话题信息
                basicHandler.postDelayed({
                    // 重新获取话题信息
                    isGetTopic = true
                    // Level 0 before the reload; onTopicsUpdated and onTopicNoticeChanged set it
                    // to 1 when topics arrive.
                    chatUtils.cachedLevel = 0
                    liveViewModel.loadChatRoomData(programId, pId, hLiveId, roomType)
                }, 500)
            }
            getChoiceData()
            liveViewModel.postDelayedAward(ApiUrls.QUESTION_ON_GING, basicHandler, programId, roomId, pId)
            liveViewModel.loadLiveInfoWithChatroom(programId, pId, roomId, hLiveId)
        }

        // A failed join asks for a new token; the chatroomTokenLiveData observer passes tokens to
        // onTokenChanged, which connects.
        override fun onJoinFailed() {
            liveViewModel.loadChatroomToken()
        }

        override fun onHotValue(hot: Int) {
            Logger.error("updateHotNumber", "updateChatRoomHotNumber number:$hot")
            // The current heat, 0 when there is none yet, goes along so the view model can work
            // from the old value.
            val old: Int = liveViewModel.heatLiveData.value ?: 0
            liveViewModel.updateHeat(hot, old)
        }

        override fun onMessageAdded() {
            setNewMsgFun()
        }

        // Without a history cursor yet, the first message's sent time becomes mesgApt, so the next
        // history page starts from it.
        override fun onMessageReceiving() {
            if (TextUtils.isEmpty(mesgApt) && chatListAdapter.messages.size > 0) {
                mesgApt = chatListAdapter.messages[0].sentTime.toString()
            }
        }

        override fun onMessagePreprocess(objName: String) {
            // In mode 1, every preprocessed message triggers a chat-room task request.
            if (chatUtils.mode == 1) {
                liveViewModel.runChatRoomTask(programId, roomId, pId, 1)
            }
            // For the types chatUtils tracks, the pending send counts as done: reply targets,
            // dialog, topic text and picture are cleared, and the input unlocks.
            if (chatUtils.isTrackedMessageType(objName)) {
                clearSendData()
            }
        }

        override fun onMessageSendFailed(objName: String) {
            // Puts the input bar back to its sent state and unlocks it, so the user can send
            // again.
            if (chatUtils.isTrackedMessageType(objName)) {
                updataInputText(1)
                msgSending = false
            }
        }

        // The message waits in tempMsgObj until its icon loads; targetSetListener then promotes it
        // to liveLinkObj, so a tap never opens a message whose icon failed.
        override fun onAdLinkShown(msg: Message, iconUrl: String) {
            tempMsgObj = msg
            updateLinkImg(iconUrl)
        }

        override fun onTopicAction(opCode: Int, id: String) {
            // 0 loads the question list into the input dialog; 1 asks for confirmation, sends the
            // answer and opens the answer page; 2 opens the answer page at once. The page opens
            // 500 ms later when a question card had to be closed, else 300 ms later.
            when (opCode) {
                0 -> liveViewModel.loadQuestionList(programId, roomId, pId)
                1 -> {
                    CommonDialogHelper.showDoubleButtonDialog(this@PlayerRoomActivity,
                            getString(R.string.chat_room_question_send),
                            getString(R.string.chat_room_question_send_detls),
                            getString(R.string.chat_room_question_sending),
                            { di, i ->
                                // The question goes to the room first (nothing else sends it).
                                ConfirmClickListener(this@PlayerRoomActivity, id).onClick(di, i)
                                val delay: Long = if (inputDialog?.dismissQuestionCard() == true) 500 else 300
                                basicHandler.postDelayed({ openAnswerPageFun(id) }, delay)
                            },
                            getString(R.string.custom_picker_view_cancel_text),
                            { _, _ -> }
                    )
                }
                2 -> {
                    val delay: Long = if (inputDialog?.dismissQuestionCard() == true) 500 else 300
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
            // Milliseconds to whole seconds by integer division, e.g. 29999 ms gives 29.
            val countDownTime: Int = (timer / 1000).toInt()
            Logger.error("playerQuestinLog", "time:$countDownTime")
            when (timerFlag) {
                // Flag 0 is the send countdown. At 0 the bar closes and the question goes back to
                // DEFAULT; otherwise the bar opens and shows at most 30 s, e.g. 45 s left shows
                // 30s.
                0 -> {
                    if (countDownTime == 0) {
                        countDTimesetListViewHeight(false)
                        liveViewModel.updateQuestionStatus(questionId, countDownTime, SendQuestionStatus.DEFAULT)
                    } else {
                        countDTimesetListViewHeight(true)
                        val shownSeconds = if (countDownTime > 30) 30 else countDownTime
                        // Only non-zero identities see the label, matching
                        // countDTimesetListViewHeight, which opens the bar only for them.
                        if (chatUtils.computeIdentityType() != 0) {
                            input_question_count_time_view.text = " ${shownSeconds}s "
                        }
                        // 更新问题卡的状态
                        liveViewModel.updateQuestionStatus(questionId, shownSeconds, SendQuestionStatus.READY_SENDING)
                    }
                }
                // Flag 1 is the answer countdown: the bar always closes; at 0 the question dialog
                // closes, the stored question id is cleared and the question ends, before that it
                // stays in DRAW_TO_CLOSE.
                1 -> {
                    countDTimesetListViewHeight(false)
                    if (countDownTime == 0) {
                        Logger.error("playerQuestinLog", "关闭   抢答")
                        liveViewModel.dismissQuestionDialog()
                        PreferenceStore.putString("TTFM:chat_room_question_id_flag", "")
                        liveViewModel.updateQuestionStatus(questionId, countDownTime, SendQuestionStatus.ANSWER_TO_END)
                    } else {
                        liveViewModel.updateQuestionStatus(questionId, countDownTime, SendQuestionStatus.DRAW_TO_CLOSE)
                    }
                }
            }
        }

        // noteDraft is not used; any status update puts the input back to its sent state and
        // unlocks it.
        override fun onStatusUpdate(noteDraft: String?) {
            updataInputText(1)
            msgSending = false
        }

        override fun onNewSelect() {
            getChoiceData()
        }

        override fun onTopicsUpdated(newTopic: ArrayList<NewTopic>) {
            // Topics pushed by the chat replace the cached list, and an open dialog redraws them.
            chatUtils.cachedLevel = 1
            chatUtils.topics = newTopic
            inputDialog?.renewalTopicView()
        }

        override fun onRefreshRequested() {
            // Pinning is only re-checked while the user is touching the list.
            if (isListTouch) {
                listViewSetTranMode()
            }
        }
    }

    /**
     * -1 while chat is open, 0 when the room only shows history, 1 when it was closed. 0 and 1
     * pick the not-chat and closed toasts that showInputDialog and onInputSendClick show, and
     * tvPhotoAlbum only opens the album at -1.
     */
    private var tipsType: Int = -1

    // Handler message ids for the programme countdown and the chat close countdown
    private val radioCountDwonFlag = 1001

    private val countDwonCloseChat = 1002

    /**
     * Live id for requests; from the intent or liveInfo, and replaced by roomToChat, toOffLine and
     * event 8209.
     */
    private var hLiveId: String = ""

    /**
     * Video URL of the programme; empty hides the video button in setVideoView.
     */
    private var audioV_rul: String = ""

    /**
     * True while the list is pinned to the newest message (transcript mode ALWAYS_SCROLL).
     * listViewSetTranMode recomputes it. While false, new messages raise the unread count, and
     * scrolling calls processVisibleMessages instead of closing the menu.
     */
    private var isTobtn: Boolean = true

    /**
     * deleteSendTime, deleteUserId, deleteMsgUniId and deleteUserName are copied from the
     * long-pressed message and used by the delete, report, select, silence and reply actions of
     * its menu.
     */
    private var deleteSendTime: String = ""

    private var deleteUserId: String = ""

    private var deleteMsgUniId: String = ""

    private var deleteUserName: String = ""

    /**
     * pId, roomId and programId are public and read by ConfirmClickListener.
     */
    var pId: String = ""

    /**
     * Users silenced from this screen. A second silence request for the same id is skipped, and
     * userSilenceStatus makes the menu cancelable for them.
     */
    private var silentMap: HashMap<String, Boolean> = HashMap()

    private var curSilentUserId: String = ""

    private var startTime: String = ""

    private var endTime: String = ""

    private var coverImg: String = ""

    private var progName: String = ""

    private var radioName: String? = ""

    /**
     * Empty until loadChatData resolves it from programId or liveInfo; roomToChat and
     * offlineChatRoomSet clear it so it is resolved again.
     */
    var roomId: String = ""

    /**
     * History paging cursor: the first row's apt of each page, or the first message's sent time;
     * toEnterRoom resets it to empty.
     */
    private var mesgApt: String = ""

    /**
     * Buffer of the latest history page. onHistoryLoaded refills it, and adapterAddHistoryData
     * empties it once the rows are added.
     */
    private var mesHistListData: MutableList<MessageHistory> = ArrayList()

    /**
     * Award types 1, 2 and 3 are passed to addAward and compared with can_add_type; the callback
     * branches on them.
     */
    private val shareFlag: Int = 1

    private val enterFlag: Int = 2

    private val timesFlag: Int = 3

    /**
     * Action of the latest times request: startFlag starts the countdown, endFlag claims it, and
     * share and enter requests pass an empty action.
     */
    private var actionFlag: String = ""

    private var startFlag: String = "start"

    private var endFlag: String = "end"

    private var totalTimeStr: String = ""

    /**
     * Remaining award time as shown; the TimeDialog opens with it.
     */
    private var curShowTime: String? = ""

    private var picasso: Picasso = Picasso.get()

    /**
     * Cleared when a history page comes back empty, which stops further paging from the first-row
     * listener.
     */
    private var wetherToGetHistoryMessage: Boolean = true

    /**
     * Entry type from ENTER_PLAYER_ROOM_LIVE_TYPE, default 1, handed unchanged to
     * OfflineChatRoomFragment.
     */
    private var mEnterType: Int = 1

    private val tag: String by lazy { PlayerRoomActivity::class.java.simpleName }

    /**
     * Whether the live start countdown has finished; true until a tick of InternalCountDownTimer
     * clears it. It decides whether the subscribe button switches at once or asks for a session
     * first, what initFragment is told, and whether onStart reloads the live info.
     */
    private var countDownIsFinish: Boolean = true

    /**
     * Leave animation: hides the intro and title, slides the player up 56 dp over 200 ms, hides
     * the input in a programme room, finishes with a slide-out at 170 ms and hides the backdrop at
     * 300 ms. The current chat user is cleared just before finishing.
     */
    private fun backViewAnim() {
        if (introImg.visibility == View.VISIBLE) {
            introImg.visibility = View.GONE
        }

        val animation = AnimationUtils.loadAnimation(this, R.anim.act_view_out_bottom)
        animation.interpolator = CubicBezierInterpolator(0.25f,0.1f,0.25f,1.0f)

        titileContent.animate().alpha(0f).setDuration(100).start()
        titileContent.startAnimation(animation)
        titleBack.animate().alpha(0f).setDuration(100).start()
        titleBack.startAnimation(animation)
        titleShare.animate().alpha(0f).setDuration(100).start()
        titleShare.startAnimation(animation)

        titileContent.visibility = View.INVISIBLE
        titleBack.visibility = View.INVISIBLE
        titleShare.visibility = View.INVISIBLE

        playerRootLayout.animate().translationY(-DensityUtils.dpToPx(this, 56f).toFloat())
                .setInterpolator(CubicBezierInterpolator(0.25f, 0.1f, 0.25f, 1.0f))
                .setDuration(200).start()

        playerRoot.animate().alpha(0f).setDuration(200).start()

        if (roomType == 0) {
            roomAnimUtils.hideInput(inputLayout, inputRightLayout)
        }
        basicHandler.postDelayed(
            {
                ChatRoomManager.setCurrentUser(null)
                finish()
                overridePendingTransition(0, R.anim.act_bottom_outb)
            },
            170
        )

        basicHandler.postDelayed(
            {
                setBackGHeight(false)
            },
            300
        )
    }

    /**
     * 聊天室连接成功后加载历史消息
     */

    private fun adapterAddHistoryData(mesHistListData: MutableList<MessageHistory>) {
        // History is only added once the room is joined; before that the caller's list is left
        // untouched so onJoinedRoom can add it later.
        if (isConnectScu) {
            // Removes the loading header, unless the live has ended, in which case the header was
            // never added.
            if (chatListView.refreshableView.headerViewsCount > 1 && !notListGetData) {
                chatListView.refreshableView.removeHeaderView(headerLVLayout)
            }
            try {
                chatUtils.addHistoryData(mesHistListData)
                // Keeps the view on the message that was on top before older ones were inserted:
                // 20 rows added selects position 20; a single row leaves the list where it is.
                if (mesHistListData.size > 1) {
                    chatListView.refreshableView.setSelection(mesHistListData.size)
                }
                // Empties the buffer, which is the activity's own list when called from
                // onHistoryLoaded or onJoinedRoom, so the same page is not added twice.
                mesHistListData.clear()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Award entry tap. While the countdown text shows, opens the TimeDialog with the time left;
     * otherwise asks for the award URL marked as a tap. Guests get the login page. The tap is
     * reported in every case.
     */
    private fun awardFun() {
        if (UserSession.isLoggedIn()) {
            if (awardTimesTxt.visibility == View.VISIBLE) {
                timeDialog = TimeDialog(this,this)
                timeDialog?.show()
                timeDialog?.setTimeText(curShowTime)
            } else {
                if (isNetConnected()) getAwardUrl(true)
            }
        } else {
            val alertTxt = getString(R.string.player_more_share_history_chat_room_text)
            openLoginFrom(this, alertTxt)
        }
        chatUtils.reportAwardClick(roomType, programId,progName)
    }

    private fun beginBufferingAnim() {
        // Returns while an animation is set, so repeated buffering states do not restart the spin.
        if (mImgLoadingView.animation != null) {
            return
        }
        ViewUtils.setVisibility(mImgLoadingView, View.VISIBLE)
        mImgPlayOrPause.setImageResource(R.drawable.ic_mini_player_radio_loading_pause)
        val animation = AnimationUtils.loadAnimation(applicationContext, R.anim.rotate)
        with(animation) {
            duration = 1000L
            fillAfter = true
            interpolator = LinearInterpolator()

        }
        mImgLoadingView.startAnimation(animation)

    }

    private fun addAwardAnim() {
        // The +1 badge is shown for one run of player_room_out and hidden again when it ends.
        addAwardTv.visibility = View.VISIBLE

        val animation = AnimationUtils.loadAnimation(this, R.anim.player_room_out)
        animation.setAnimationListener(object :Animation.AnimationListener{
            override fun onAnimationStart(p0: Animation?) {

            }

            override fun onAnimationEnd(p0: Animation?) {
                addAwardTv.visibility = View.GONE
            }

            override fun onAnimationRepeat(p0: Animation?) {
            }

        })
        addAwardTv.startAnimation(animation)
    }

    private fun backPressed() {
        // With the video open it is collapsed first and the leave starts 800 ms later.
        if (curViewFlag == 1) {
            videoFragment?.clickUp()
            basicHandler.postDelayed(
                {
                    backFun()
                },
                800
            )
        } else {
            backFun()
        }
    }

    private fun btnClickFun(btnName: String) {
        // Clicks are reported only while the replay back view is hidden.
        if (netChatRoomBackView.visibility == View.GONE) {
            chatUtils.reportButtonClick(btnName, roomType, programId,progName)
        }
    }

    private fun cancelProgCountDownTime() {
        // Cancels and drops the programme countdown; does nothing when none runs.
        progCountDownTime?.let {
            it.cancel()
            progCountDownTime = null
            Logger.error("progCountDwon", "节目倒计时退出")
        }
    }

    private fun clearSendData() {
        // Resets everything a send used: reply targets, the dialog, the topic text and the chosen
        // picture, then shows the input as sent and unlocks it.
        chatUtils.clearReplyBeans()
        inputDialog?.dismissAndPost()
        inputDialog = null
        // The text went out with the message.
        chatUtils.setTopicText("")
        clearPicData()
        updataInputText(1)
        msgSending = false
    }

    private fun chatListener() {
        // Connection changes only matter once the list has messages: connecting or
        // network-unavailable shows the no-connection bar, any other status hides it. The view
        // change is posted to basicHandler.
        ChatRoomManager.setConnectionStatusListener(
            RongIMClient.ConnectionStatusListener {
                if (chatListAdapter.count > 0) {
                    val isNetNot = (it.value == RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTING.value
                            || it.value == RongIMClient.ConnectionStatusListener.ConnectionStatus.NETWORK_UNAVAILABLE.value)
                    if (isNetNot) {
                        basicHandler.post {
                            netNotConnect.visibility = View.VISIBLE
                        }
                    } else {
                        basicHandler.post {
                            netNotConnect.visibility = View.GONE
                        }
                    }

                }
            }
        )

        // Tapping either keyboard backdrop closes both through setInputBgGone.
        playerRoomInputAllBg.setOnClickListener {
            setInputBgGone()
        }

        playerRoomInputBg.setOnClickListener {
           setInputBgGone()
        }
    }

    private fun closeSaveChat() {
        // Cancels and drops the close timer; startSaveChat calls this before starting a new one.
        saveChatTimer?.let {
            it.cancel()
            saveChatTimer = null
        }
    }

    private fun autoShowLikeStart() {
        // Shows the like animation; autoShowLike hides it again after 1000 ms.
        playRoomAutoShow.visibility = View.VISIBLE
        playRoomAutoShow.playAnimation()
    }

    private fun autoShowLikeEnd() {
        playRoomAutoShow.visibility = View.GONE
    }

	private fun countDTimesetListViewHeight(isAdd: Boolean) {
		// Only while the screen is shown and only for non-zero identities. Opening shrinks the
		// list by 40 dp and shows the bar; closing grows it back and resets the label to 30s. The
		// two flags make each change happen once, although onTimer calls this every tick.
		if (activityIsShow) {
			if (isAdd) {
				if (input_question_count_time_root.visibility == View.GONE) {
					if (chatUtils.computeIdentityType() != 0) {
                        if (!listSetMinusHeight) {
                            listSetMinusHeight = true
                            listSetAddHeight = false
                            setListViewHeight(true)
                            input_question_count_time_root.visibility = View.VISIBLE
                            player_str_num_space.visibility = View.VISIBLE
                            Logger.error("playerQuestinLog", "开启发送倒计时")
                        }
					}
				}
			} else {
				if (input_question_count_time_root.visibility == View.VISIBLE) {
					if (chatUtils.computeIdentityType() != 0) {
						if (!listSetAddHeight) {
                            listSetAddHeight = true
							listSetMinusHeight = false
                            input_question_count_time_root.visibility = View.GONE
                            setListViewHeight(false)
                            player_str_num_space.visibility = View.GONE
                            input_question_count_time_view.text = " 30s "
                            Logger.error("playerQuestinLog", "关闭发送倒计时")
                        }
					}
				}
			}
		}
	}

	private fun endBufferingAnim() {
		mImgLoadingView.clearAnimation()
		ViewUtils.setVisibility(mImgLoadingView, View.GONE)
	}

	private fun endBufferingAnimIfVisible() {
		if (mImgLoadingView.visibility == View.VISIBLE) {
			endBufferingAnim()
		}
	}

//进入输入框
	private fun enterInputDialog(topicId: String?, topicTxt: String?) {
		// Does nothing during the like cooldown; otherwise opens text input (mode 0) with the
		// topic, which showInputDialog sends into the dialog 20 ms later.
		if (liveViewModel.isLikeCooldown()) return
		chatUtils.setMode(0)
		showInputDialog(topicId, topicTxt)
	}

	/**
	 * Entry for a live or replay room. Posts a BaseEvent with what 66, then by live_status: 1
	 * starts the countdown and joins an interactive live or only shows history and anchor picks; 2
	 * starts the countdown and asks for close tips, whose observer decides about joining; other
	 * values show the replay back view under a dark cover. The like status is loaded in every
	 * case.
	 */
	private fun enterOfflineRoom() {
		var liveReceiveMessageEvent: BaseEvent = ReflectEventFactory().createEvent(BaseEvent::class.java)
		liveReceiveMessageEvent.what = 66
		EventBus.getDefault().post(liveReceiveMessageEvent)
		offlineIsClose = false

		this.notListGetData = false
		netChatRoomBackView.visibility = View.GONE
		liveInfo?.let { liveInfoBean: PlayerRoomLiveBean ->

			endTime = TimeUtils.getHourMinute(liveInfoBean.notice_en * 1000L)
			when (liveInfoBean.live_status) {
				1 -> {
					liveViewModel.setIds(programId, pId, hLiveId)
					liveViewModel.startCountdown();

					if (liveInfoBean.is_interact == 1) {

						this.chatRoomConnStatus = true
						loadData(true, 2)
					} else {
						// 0 marks the room as history-only, so input is refused with the not-chat
						// toast.
						this.tipsType = 0
						this.isConnectScu = true
						getMesgHistory()
						getAnchorRecommendMsg()
					}

					// A zero end time is not recorded.
					if (liveInfoBean.notice_en != 0) {
                        offlineChatroomSaveEndDatetime(liveInfoBean.notice_en)
                    }
				}
				2 -> {
					liveViewModel.setIds(programId, pId, hLiveId)

					liveViewModel.startCountdown()
					this.notListGetData = false

					this.chatCloseTips = null
					this.initGetCloseTips = true
					liveViewModel.loadCloseTips(programId, pId, hLiveId)
					if (liveInfoBean.notice_en != 0) {
                        offlineChatroomSaveEndDatetime(liveInfoBean.notice_en)
                    }
				}
				else -> {
					netChatRoomBackViewVisible(liveInfoBean)
					// Turns off history paging and header handling for the ended live.
					this.notListGetData = true
					playerRoomBlackBg.visibility = View.VISIBLE

					playerRoomBlackBg.setBackgroundColor(ContextCompat.getColor(this, R.color.color_272727))
					// The cover takes the taps, so the list under it cannot be used.
					playerRoomBlackBg.setOnClickListener {
						Logger.error("chatroom", "结束不可以聊天室与拉历史消息")
					}
				}
			}

			getOfflineRoomHot(liveInfoBean)
		}
	}

	private fun enterRoom2() {
		// Resets role, topic, group and award state of the previous room before joining the new
		// one, then loads heat, joins with history, loads room data and asks for community info.
		chatUtils.setRoomRole(0)
		isGetTopic = false
		liveViewModel.setGroupMatched(false)
		isShowAward = false
		isEnterAwardPage = false
		getBroadcastHot()
		this.chatRoomConnStatus = true
		loadData(true, 10)
		getRoomData(6)
		getCommunityInfo()
	}

	/**
	 * 请求主播推荐的 TT:AdLinkMsg 消息
	 */
	private fun getAnchorRecommendMsg() {
		liveViewModel.loadAnchorRecommend(hLiveId, pId, roomId, programId, "TT:AdLinkMsg")
	}

	/**
	 * Sends the award request and branches on the answer. Share (1) and enter (2) toast a prize
	 * and play +1 after 1 s; enter without a prize asks again for the remaining times. Times (3)
	 * with start begins the countdown from countDown seconds; with end it toasts a prize.
	 */
	private fun getAwardTimes(aTimesFlag: Int, act: String) {
		reqAwardTimesFlag = aTimesFlag
		actionFlag=act
		val chatRepository = liveViewModel.getChatRepository()
		chatRepository.addAward(programId, aTimesFlag, act, pId, hLiveId, object : ChatRoomRepository.AwardCallback {
			override fun onAwardTimes(awardTData: AwardTimesBean) {
				if (reqAwardTimesFlag == shareFlag) {
					if (awardTData.add_prize == 1) {
						ToastUtils.showEventTypeOneToast(awardTData.tips)
						basicHandler.postDelayed({
							if (awardLayout.visibility == View.VISIBLE) {
								addAwardAnim()
							}
						}, 1000)
					}
				} else if (reqAwardTimesFlag == enterFlag) {
					if (awardTData.add_prize == 1) {
						ToastUtils.showEventTypeTwoToast(awardTData.tips)
						basicHandler.postDelayed({
							if (awardLayout.visibility == View.VISIBLE) {
								addAwardAnim()
							}
						}, 1000)
					} else {
						// When entering gives no prize, the lottery count left is requested again.
						liveViewModel.loadAwardTimes(programId, pId, hLiveId)
					}
				} else if (reqAwardTimesFlag == timesFlag) {
					var action: String = actionFlag
					if (!TextUtils.isEmpty(action)) {
						if (action == startFlag) {
							totalTimes = awardTData.countDown
							// countDown seconds go in as milliseconds, e.g. 300 becomes 300000.
							totalTimeStr = TimeUtils.formatDuration(totalTimes * 1000L)
							startTimes()
						} else {
							if (awardTData.add_prize == 1) {
								ToastUtils.showEventTypeOneToast(awardTData.tips)
								if (awardLayout.visibility == View.VISIBLE) {
									addAwardAnim()
								}
							}
						}
					}
				}
			}
		})
	}

	private fun getAwardUrl(isClick: Boolean) {
		// onAwardUrlChanged, which observes awardUrlLiveData, reads isClickAward to decide between
		// only updating the entry and opening the page.
		isClickAward = isClick
		liveViewModel.loadAwardUrl(programId, pId, hLiveId)
	}

	// API 30 上动画时间多加 180ms
	private fun getAnimTime(time: Long): Long {
		return if (Build.VERSION.SDK_INT == 30) {
			time + 180
		} else {
			time
		}
	}

	private fun getBraodcVideoInfo() {
		// Skipped without a connection, like getBroadcastHot below.
		if (NetworkManager2.isConnected()) {
			Logger.error("roomget", "getBraodcVideoInfo")
			liveViewModel.loadBroadVideoInfo(pId);
		}
	}

	private fun getBroadcastHot() {
		if (NetworkManager2.isConnected()) {
			Logger.error("roomget", "getBroadcastHot")
			liveViewModel.loadProgramLikes(programId, pId)
		}
	}

	private fun getCloseTips(isGetScene: Boolean = true) {
		// Clears old tips, posts the programme-closed message, then asks for tips; isGetScene also
		// asks for the scene change that fills the next-programme and next-live cards.
		this.chatCloseTips = null
        chatUtils.sendWelcomeMsg(getString(R.string.chat_room_prog_close))
        liveViewModel.loadCloseTips(programId, pId, hLiveId)

		if (isGetScene) {
			liveViewModel.loadSceneChange(programId, pId)
		}
	}

	private fun getCommunityInfo() {
		if (!isGetCommunityInfo) {
			liveViewModel.requestNotice(programId)
		}
	}

    /**
     * 1 only for a live room whose replay back view is showing, else 0; passed to the
     * select-message fragment.
     */
    private val sort: Int
        get() = if (roomType == 1 && liveInfo != null) if (netChatRoomBackView.visibility == View.VISIBLE) 1 else 0 else 0

    private val userSilenceStatus: Boolean
        get() {
            curSilentUserId = deleteUserId
            return !TextUtils.isEmpty(curSilentUserId) && silentMap[curSilentUserId] != null
        }

    private fun getIntentData() {
        // The keys match the companion constants, written out. Programme rooms read the programme
        // extras and cut the seconds off the times; other rooms take everything from the liveInfo
        // parcel, and without a parcel these fields are not set.
        hLiveId = intent.getStringExtra("PLAYER_ROOM::live_id") ?: ""
        roomType = intent.getIntExtra("roomType", 0)
        bottonY = intent.getIntExtra("Bottom_navigationY", 0)
        isFromRadioActivity =
            intent.getBooleanExtra("from_radio_activity_flag:true", false)

        mEnterType = intent.getIntExtra("playroom:enter_player_room_live_type", 1)
        if (roomType == 0) {
            pId = intent.getStringExtra("h_p_id") ?: ""
            radioId = intent.getStringExtra("radioId") ?: ""
            programId = intent.getStringExtra("programId") ?: ""
            radioName = intent.getStringExtra("radioName")
            progName = intent.getStringExtra("progName") ?: ""

            coverImg = intent.getStringExtra("cover") ?: ""
            date = intent.getStringExtra("date") ?: ""
            endTime = intent.getStringExtra("endTime") ?: ""
            startTime = intent.getStringExtra("startTime") ?: ""
            setTimeStr()
        } else {
            liveInfo = intent.getParcelableExtra<PlayerRoomLiveBean>("liveInfo")
            if (liveInfo != null) {
                progName = liveInfo!!.program_name
                pId = liveInfo!!.h_p_id
                programId = liveInfo!!.h_program_id
                hLiveId = liveInfo!!.h_live_id
            }

        }
    }

    private fun getMesgHistory() {
        // Pages from the mesgApt cursor and asks only for the listed message types;
        // onHistoryLoaded applies what the messageHistoryLiveData observer delivers.
        liveViewModel.queryChatHistory(
            hLiveId,
            pId,
            roomId,
            "0",
            mesgApt,
            programId,
            "RC:TxtMsg,TT:ImgMsg,TT:NewImgMsg,TT:NewImgTxtMsg,TT:AdLinkMsg,TT:WhisperTxtMsg,TT:WhisperImgMsg,TT:WhisperImgTxtMsg,TT:ImgTxtMsg"
        )
    }

    private fun getOfflineRoomHot(liveBean: PlayerRoomLiveBean) {
        if (NetworkManager2.isNetworkAvailable()) {
            Logger.error("roomget", "getOfflineChatRoomHot")
            liveViewModel.loadLikeStatus(programId, liveBean.h_live_id)
        }
    }

    private fun getPhotoAlbumImagePath(resultUri: Uri) {
        // Records isFileAbsent before replacing the file and passes it to setPic. The picture is
        // set 350 ms later, after the re-shown dialog, which appears at 200 ms.
        val file = File(resultUri.path.orEmpty())
        val fileFromUri = chatUtils.isFileAbsent()
        val isGif = liveViewModel.isGifPath(file.path)
        chatUtils.setFileFromOriginal(file, isGif)
        inputDialog?.let { dialog ->
            basicHandler.postDelayed({
                dialog.setPic(chatUtils.currentFile?.absolutePath, fileFromUri)
            }, 350)
            showInputDialog(dialog)
        }
    }

    /**
     * Returns the menu's x and the arrow offset inside it. A message at least as wide as the menu
     * centres the menu on it: menu 300, arrow 20, message at x 100 and 400 wide gives x 150 and
     * offset 140. A narrower message pins the menu 16 dp from its side and shifts the menu or the
     * arrow so the arrow sits over the message centre.
     */
    private fun getPopupXValueAndArrowOffSetValue(
        operationWindowWight: Int, tempXy: IntArray, view_weight: Int,
        arrowWight: Int, messageLocation: MessageLocation
    ): IntArray {
        val result = IntArray(2)

        if (view_weight < operationWindowWight) {
            when (messageLocation) {
                MessageLocation.LEFT -> {
                    // The arrow's left edge when the menu is pinned, and the left edge that would
                    // centre it on the message. E.g. 16 dp = 48 px, menu 300, arrow 20, message at
                    // 200 and 100 wide: 188 against 240, so the menu moves right by 52 to x 100,
                    // and the arrow at offset 140 lands at 240.
                    val menuLeftistLeft = DensityUtils.dp2px(this, 16f) + (operationWindowWight - arrowWight) / 2
                    val messageRight = tempXy[0] + (view_weight - arrowWight) / 2

                    // Message centre left of the pinned arrow: the menu stays pinned and the arrow
                    // moves left instead.
                    if (menuLeftistLeft > messageRight) {
                        result[0] = DensityUtils.dp2px(this, 16f)
                        result[1] = (operationWindowWight - arrowWight) / 2 - (menuLeftistLeft - messageRight)
                    } else {
                        result[0] = DensityUtils.dp2px(this, 16f) + (messageRight - menuLeftistLeft)
                        result[1] = (operationWindowWight - arrowWight) / 2
                    }
                }
                else -> {
                    //the location to right

                    val menuRightmostRight =
                        DisplayUtils.getScreenWidth() - operationWindowWight + (operationWindowWight - arrowWight) / 2- DensityUtils.dp2px(this, 16f)
                    // Mirror of the left case for right-aligned (admin) messages, with the menu
                    // pinned 16 dp from the right screen edge.
                    val messageLeft = tempXy[0] + (view_weight - arrowWight) / 2

                    if (menuRightmostRight > messageLeft) {
                        val padding = menuRightmostRight - messageLeft
                        result[0] = DisplayUtils.getScreenWidth() - operationWindowWight - DensityUtils.dp2px(this, 16f) - padding
                        result[1] = (operationWindowWight - arrowWight) / 2
                    } else {
                        result[0] = DisplayUtils.getScreenWidth() - operationWindowWight - DensityUtils.dp2px(this, 16f)
                        result[1] = (operationWindowWight - arrowWight) / 2 + (messageLeft - menuRightmostRight)
                    }
                }
            }
        } else {
            result[0] = tempXy[0] + (view_weight - operationWindowWight) / 2
            result[1] = (operationWindowWight - arrowWight) / 2
        }
        return result
    }

    private fun getRedPopupInfo() {
        // 500 ms after resume, and only outside the replay back view, asks PopupActivityUtils for
        // popup type 2; its callback closes the input and the message menu 500 ms later.
        basicHandler.postDelayed({
            if (netChatRoomBackView.visibility == View.GONE) {
                PopupActivityUtils.getInstance()
                    .requestPopup(this, type = 2) {
                        basicHandler.postDelayed({
                            inputDialogDismiss()
                            popwindowDismiss()
                        }, 500)
                    }
            }
        }, 500)
    }

    /**
     * source is used only in the log line.
     */
    private fun getRoomData(source: Int, isOpenTime: Boolean = true) {
        // Loads the grade and re-checks award times, then asks for award times unless isOpenTime
        // is false.
        getUserGrade()
        isHaveAwardTimes()
        Logger.error("progCountDwon","getRoomData 设置倒计时  come from_get:$source")

        if (isOpenTime) {
            getAwardTimes()
        }
    }

    /**
     * TOP whenever there is room above the message, and also when neither side has room; BOTTOM
     * only when the space above is short and the space below is enough. E.g. menu 120, message
     * 200..260, list top 150, input top 900: 50 above, 640 below, so BOTTOM.
     */
    private fun getTheBubbleDisplayLocation(
        operationWindowHeight: Int,
        tempXy: IntArray,
        view_height: Int,
        tempTopPosPlayer: Int,
        tempBottomLocationY: Int
    ): BubbleLocaiton {

        //bottom and top are so much
        return if (tempBottomLocationY - (tempXy[1] + view_height) > operationWindowHeight
            && tempXy[1] - tempTopPosPlayer > operationWindowHeight) {
            BubbleLocaiton.TOP
            //top is so much
        } else if (tempXy[1] - tempTopPosPlayer > operationWindowHeight) {
            BubbleLocaiton.TOP
        } else {
            if (tempBottomLocationY - (tempXy[1] + view_height) <= operationWindowHeight) {
                BubbleLocaiton.TOP
            } else {
                BubbleLocaiton.BOTTOM
            }
        }
    }

    private fun getTitleRadioPos() {
        // Measured 500 ms after create, once layout is done: the window y of playerRoot's bottom
        // edge. dispatchTouchEvent starts the swipe-down exit only above it.
        basicHandler.postDelayed({
            val location = IntArray(2)
            playerRoot.getLocationInWindow(location)
            topPosPlayer =
                location[1] + playerRoot.height
        }, 500)
    }

    private fun getUserGrade() {
        // Skipped for guests, once the group is matched, and without a network.
        if (UserSession.isLoggedIn()) {
            if (!liveViewModel.isGroupMatched()) {
                if (NetworkManager2.isNetworkAvailable()) {
                    liveViewModel.loadUserGrade(programId)
                }
            }
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    //打开界面动画
    ///////////////////////////////////////////////////////////////////////////


    private fun gotoOfflineAnimation() {
        // Live-room entry: a 17 ms snap of the placeholders to half height, then the room slides
        // up from the screen bottom (400 ms) while placeholders and fragment grow back to full
        // height (450 ms after 300 ms) and the navigation slides down; then the placeholders fade
        // and the programme info drops in. When the set ends the backdrop turns black.
        rlOfflineSpace001.visibility = View.VISIBLE
        rlOfflineSpace002.visibility = View.VISIBLE
        //房间层向上移动动画
        val tllRoomLayout = ObjectAnimator.ofInt(rlPlayerRoomBaseLayout, "translationY", DisplayUtils.getScreenHeight(), 0)
        tllRoomLayout.interpolator = CubicBezierInterpolator(0.25f, 0.1f, 0.25f, 1.0f)
        tllRoomLayout.duration = 400
        tllRoomLayout.addUpdateListener { valueAnimator ->
            rlPlayerRoomBaseLayout.translationY = (valueAnimator.animatedValue as Int).toFloat()
            rlPlayerRoomBaseLayout.invalidate()
        }

        //底部导航向下移动动画
        val tllRoomNaviLayout = ObjectAnimator.ofFloat(layoutPlayerRoomBottomNavigation, "translationY", 0f, bottonY.toFloat())
        tllRoomNaviLayout.interpolator = CubicBezierInterpolator(0.25f, 0.1f, 0.25f, 1.0f)
        tllRoomNaviLayout.duration = 300
        tllRoomNaviLayout.addUpdateListener { valueAnimator -> layoutPlayerRoomBottomNavigation.translationY = valueAnimator.animatedValue as Float }
        tllRoomNaviLayout.startDelay = 50

        //缩放动画
        val scaleLayout = ObjectAnimator.ofFloat(0.5f, 1.0f)
        scaleLayout.interpolator = DecelerateInterpolator()
        scaleLayout.duration = 450
        scaleLayout.addUpdateListener { valueAnimator ->
            rlOfflineSpace002.pivotX = 0f
            rlOfflineSpace002.pivotY = 0.5f
            rlOfflineSpace002.scaleX = 1.0f
            rlOfflineSpace002.scaleY = valueAnimator.animatedValue as Float
            flPlayerRoomFragmentLayout.pivotX = 0f
            flPlayerRoomFragmentLayout.pivotY = 0.5f
            flPlayerRoomFragmentLayout.scaleX = 1.0f
            flPlayerRoomFragmentLayout.scaleY = valueAnimator.animatedValue as Float
        }
        scaleLayout.startDelay = 300

        //房间布局大小缩放回去
        val backScaleLayout = ObjectAnimator.ofFloat(1.0f, 0.5f)
        backScaleLayout.interpolator = CubicBezierInterpolator(0.25f, 0.1f, 0.25f, 1.0f)
        backScaleLayout.duration = 17
        backScaleLayout.addUpdateListener { valueAnimator ->
            rlOfflineSpace002.pivotX = 0f
            rlOfflineSpace002.pivotY = 0.5f
            rlOfflineSpace002.scaleX = 1.0f
            rlOfflineSpace002.scaleY = valueAnimator.animatedValue as Float
            flPlayerRoomFragmentLayout.pivotX = 0f
            flPlayerRoomFragmentLayout.pivotY = 0.5f
            flPlayerRoomFragmentLayout.scaleX = 1.0f
            flPlayerRoomFragmentLayout.scaleY = valueAnimator.animatedValue as Float
        }

        //透明度消失
        val dismissAlpha = ObjectAnimator.ofFloat(1.0f, 0.0f)
        dismissAlpha.interpolator = CubicBezierInterpolator(0.25f, 0.1f, 0.25f, 1.0f)
        dismissAlpha.duration = 100
        dismissAlpha.addUpdateListener { valueAnimator ->
            rlOfflineSpace001.alpha = valueAnimator.animatedValue as Float
            rlOfflineSpace002.alpha = valueAnimator.animatedValue as Float
        }
        dismissAlpha.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animator: Animator?) {}

            override fun onAnimationEnd(animator: Animator?) {
                rlOfflineSpace001.visibility = View.GONE
                rlOfflineSpace002.visibility = View.GONE
            }

            override fun onAnimationCancel(animator: Animator?) {}

            override fun onAnimationRepeat(animator: Animator?) {}
        })

        //节目开始动画
        val infoDropDown = ObjectAnimator.ofInt(playerRoomProgramLayout, "translationY", -DensityUtils.dip2px(this, 56.7f), 0)
        infoDropDown.interpolator = CubicBezierInterpolator(0.25f, 0.1f, 0.25f, 1.0f)
        infoDropDown.duration = 300
        infoDropDown.addUpdateListener { valueAnimator ->
            playerRoomProgramLayout.translationY = (valueAnimator.animatedValue as Int).toFloat()
            playerRoomProgramLayout.invalidate()
        }
        infoDropDown.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animator: Animator?) {
                playerRoomProgramLayout.visibility = View.VISIBLE
                roomAnimUtils.addRoomView(roomListRoot, chatListView.refreshableView)
            }

            override fun onAnimationEnd(animator: Animator?) {}

            override fun onAnimationCancel(animator: Animator?) {}

            override fun onAnimationRepeat(animator: Animator?) {}
        })
        infoDropDown.startDelay = 200

        val animationSet = AnimatorSet()
        animationSet.play(backScaleLayout).before(tllRoomLayout)
        // The navigation slide joins only when it has a distance to travel.
        if (bottonY > 0) {
            animationSet.play(tllRoomLayout).with(tllRoomNaviLayout)
            animationSet.play(tllRoomLayout).with(scaleLayout)
        } else {
            animationSet.play(tllRoomLayout).with(scaleLayout)
        }

        animationSet.play(dismissAlpha).after(scaleLayout)

        // Adds the programme info drop after the fade, and for lives not in status 1 or 2 also
        // pushes the back view down; without liveInfo neither is added.
        isShowProgramInfoAnimation(animationSet, infoDropDown, dismissAlpha)

        animationSet.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animator: Animator?) {}

            override fun onAnimationEnd(animator: Animator?) {
                backImg.visibility = View.VISIBLE
                // Opaque black backdrop behind the room once it is in place.
                backImg.setBackgroundColor(-0x1000000)
            }

            override fun onAnimationCancel(animator: Animator?) {}

            override fun onAnimationRepeat(animator: Animator?) {}
        })

        animationSet.start()
    }

    ///////////////////////////////////////////////////////////////////////////
    //跳转到相片库
    ///////////////////////////////////////////////////////////////////////////

    private fun gotoPhotoAlbum() {
        // Request code 32769 is the one onActivityResult checks for the album path.
        startActivityForResult(Intent(this, PhotoAlbumActivity::class.java), 32769)
        overridePendingTransition(R.anim.slide_in_top_300, R.anim.holder_anim_top_bottom)
    }

    private fun initChatUtils() {
        // Needs chatListAdapter from initView, so handleCreate calls it afterwards. roomId may
        // still be empty here; loadChatData writes the resolved room into chatUtils.
        chatUtils = PlayerChatUtils(roomId, chatListAdapter, chatUtilsCallback)
        chatUtils.initClipboard()
        chatUtils.setHostProgramId(programId)
        liveViewModel.setChatUtils(chatUtils)
        chatUtils.setEnterTime(System.currentTimeMillis() / 1000.0)
    }

    private fun initView() {

        val inflater = LayoutInflater.from(this)
        // Inflated once and reused as the history-loading header.
        headerLVLayout =
            inflater.inflate(R.layout.header_player_room_lv_layout, null) as LinearLayout

        chatListView = findViewById(R.id.room_chat_listview)
        chatListAdapter = PlayerRoomAdapter(this)
        chatListAdapter.setViewClickCallback(this)
        chatListView.adapter = chatListAdapter

        // Pull-to-refresh is off; older history loads from the first-row listener instead.
        chatListView.mode = PullToRefreshBase.Mode.DISABLED
        // Starts pinned to the bottom; listViewSetTranMode switches between this and NORMAL.
        chatListView.refreshableView.transcriptMode = ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL
        chatListView.setOnScrollListener(object : AbsListView.OnScrollListener {
            override fun onScroll(
                view: AbsListView,
                firstVisibleItem: Int,
                visibleItemCount: Int,
                totalItemCount: Int
            ) {

                // With one header, the last message sits at position count, so this means it is
                // visible and the unread count is cleared.
                if (chatListView.refreshableView.lastVisiblePosition >= chatListAdapter.count) {
                    newDataNum = 0
                    setNewMsg()
                }
                // Pinned: any scroll closes the menu. Unpinned: processVisibleMessages runs for
                // deletePos with toRemove true while a menu is open and false when none is.
                if (isTobtn){
                    popwindowDismiss()
                }else {
                    if (mPopupWindow != null){
                        liveViewModel.processVisibleMessages(deletePos,true,chatListView, chatListAdapter)
                    }else {
                        liveViewModel.processVisibleMessages(deletePos,false,chatListView, chatListAdapter)
                    }
                }

            }

            override fun onScrollStateChanged(view: AbsListView, scrollState: Int){
                listViewSetTranMode()
            }
        })
        chatListView.setOnFristItemVisibleListener {

            // Loads older history only while paging is on, the loading header is absent (count 1)
            // and the live is open. The header goes in first, so further calls are blocked until
            // the page arrives.
            if (wetherToGetHistoryMessage&&chatListView.refreshableView.headerViewsCount == 1 && !notListGetData) {
                chatListView.refreshableView.addHeaderView(headerLVLayout, null, false)
                getMesgHistory()

                chatUtils.reportLoadingEvent(
                    "MessageLoading",
                    roomType,
                    programId,
                    progName
                )
            }
        }
        // Tracks finger movement for the menu and isListTouch; returning false leaves scrolling to
        // the list.
        chatListView.refreshableView.setOnTouchListener { _, event ->
            when(event?.action){
                MotionEvent.ACTION_MOVE ->{
                    // The first move while a menu is open records the start y; a later move of
                    // more than 1 px closes the menu.
                    if (mPopupWindow !=null&&downY == 0f) {
                        downY = event.y
                        Logger.error("moveDismiss","ACTION_DOWN")
                    }
                    if (downY!=0f&&abs(downY-event.y)>1f){
                        popwindowDismiss()
                    }
                    isListTouch = true
                }
                MotionEvent.ACTION_UP ->{
                    isListTouch = false
                }
                MotionEvent.ACTION_CANCEL ->{
                    isListTouch = false
                }
            }
            false
        }
    }

    private fun initFragment(isGetLive: Boolean = false, isSubscribe: Boolean = false){
        // Replaces the fragment container with a live or replay fragment built from liveInfo;
        // without liveInfo nothing is committed.
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        liveInfo?.let {
            fragment = OfflineChatRoomFragment.create(isGetLive, isSubscribe, it.live_status
                , it.h_live_id, it.cover, it.h_program_id, it.server_time, it.notice_st
                , it.notice_en, it.program_name, it.notice_title, it.url, it.backrecord_url, it.sub_type
                , it.audio_img,mEnterType)
            fragmentTransaction.replace(R.id.fl_player_room_fragment_layout, fragment!!, "fragment::offline_chat_room_tag")
            fragmentTransaction.commit()
        }
    }

    private fun initVideoFragment(){
        // Creates and shows the video fragment only when none exists; removeVideoFragemtn clears
        // it so a new one can be made.
        if (videoFragment == null) {
            val fragmentTransaction = supportFragmentManager.beginTransaction()
            videoFragment = ChatRoomVideoFragment()
            fragmentTransaction.replace(R.id.fl_player_room_fragment_layout,videoFragment!!, "fragment::chat_room_video_tag")
            fragmentTransaction.commit()
            videoShowing = true
        }
    }

    private fun initViewModel() {
        // Observers are registered here, before any load that handleCreate starts.
        lifecycle.addObserver(liveViewModel)
        liveViewModel.sceneChangeLiveData.observe(this){
            // A scene change fills both the next-live card (turn1) and the next-programme card
            // (turn2).
            it?.let {
                Logger.error("progCountDwon","roomType=0 获取转场景接口返回: liveID:${it.turn1.h_live_id}  programID:${it.turn2.h_program_id}")
                setLiveInfo(it)
                setBroadRoomInfo(it)
            }
        }
        liveViewModel.broadVideoLiveData.observe(this){
            it ?: return@observe
            // Picks the replay entry whose h_p_id equals pId; when none matches, an earlier match
            // is kept, and without one the observer stops there.
            it.list?.let { list ->
                for (tapedpro in list) {
                    if (pId.equals(tapedpro.h_p_id)) {
                        broadVideoInfo = tapedpro
                        break
                    }
                }
                val videoInfo = broadVideoInfo ?: return@observe
                videoInfo.programName = progName
                audioV_rul = videoInfo.v_url
                setVideoView()
            }

        }
        // Programme room: is_end 1 starts the close timer from time2end seconds, e.g. 90 becomes
        // 90000 ms. Live room entered directly with initGetCloseTips: is_end 0 joins; is_end 1
        // with time left joins and starts the timer; with none left only history shows, with
        // tips_type. Direct entry without initGetCloseTips always starts the timer; after a switch
        // only is_end 1 does.
        liveViewModel.chatCloseTipsLiveData.observe(this) {
            chatCloseTips = it
            chatCloseTips?.let {tips ->
                if (roomType == 0) {
                    Logger.error("progCountDwon","roomType=0 获取是否结束接口结束 time2end:${tips.time2end.toLong()}")
                    if (tips.is_end == 1) {
                        startSaveChat(tips.time2end.toLong() * 1000)
                    }
                } else {
                    Logger.error("progCountDwon","roomType=1 获取是否结束接口结束")
                    if (offlineType == 0) {
                        if (initGetCloseTips) {
                            if (tips.is_end == 0) {
                                chatRoomConnStatus = true
                                loadData(true, 8)
                                getRoomData(4, false)
                            } else if (tips.is_end == 1) {
                                if (tips.time2end > 0) {
                                    chatRoomConnStatus = true
                                    loadData(true, 9)
                                    getRoomData(5, false)
                                    startSaveChat(tips.time2end.toLong() * 1000)
                                } else {
                                    tipsType = tips.tips_type
                                    isConnectScu = true
                                    getMesgHistory()
                                    getAnchorRecommendMsg()
                                }
                            }
                        }else{
                            startSaveChat(tips.time2end.toLong() * 1000)
                        }
                    } else {
                        if (tips.is_end == 1) {
                            startSaveChat(tips.time2end.toLong() * 1000)
                        }
                    }
                }
            }
        }
        liveViewModel.playbackState.observe(this) {
            if (it != null) {
                // Only programme rooms show the mini player button, so only they follow playback.
                if (roomType == 0) {
                    updatePlaybackState(it)
                }
            }
        }
        liveViewModel.silentLiveData.observe(this, {
            if (it==null)return@observe
            // A successful silence marks the user in silentMap, closes the loading dialog and
            // shows success.
            if (it){
                if (silentMap[curSilentUserId] == null){
                    silentMap[curSilentUserId] =  true
                }
                dismissDlg()
                ToastUtils.showSuccessToast()
            }
        })

        liveViewModel.chatroomTokenLiveData.observe(this, Observer {
            // A new token first clears the mute hint, then is stored and used to connect.
            setSend(false)
            onTokenChanged(this, it)
        })

        liveViewModel.topicNoticeLiveData.observe(this, {
            it ?: return@observe
            onTopicNoticeChanged(this, it)
            // For live rooms the bean takes live status and times from liveInfo, and status 1, 0
            // and 2 choose the ONTIME, ADVANCED and FINISHED content.
            if (roomType != 0){
                if (liveInfo != null) {
                    it.live_status = liveInfo!!.live_status
                    it.live_ontime = liveInfo!!.server_time
                    it.notice_st = liveInfo!!.notice_st
                    it.notice_en = liveInfo!!.notice_en
                    if (liveInfo!!.live_status == 1)
                        liveViewModel.setListViewContentChange(it,roomType,false,
                            WatchAndListerConstants.ONTIME)
                    else if (liveInfo!!.live_status == 0)
                        liveViewModel.setListViewContentChange(it,roomType,false,
                            WatchAndListerConstants.ADVANCED)
                    else if (liveInfo!!.live_status == 2)
                        liveViewModel.setListViewContentChange(it,roomType,false,
                            WatchAndListerConstants.FINISHED)
                }
            }
        })

        liveViewModel.muteLiveData.observe(this, Observer {
            // setSend writes muteLiveData only on change, so this observer's own call does not
            // retrigger it.
            if (it!=null){
                setSend(it,true)
            }
        })
        liveViewModel.messageHistoryLiveData.observe(this){
            it?.let {
                onHistoryLoaded(this, it)
            }
        }

        // Admin wins over mute. The mute list is checked only when the user is not an admin, and
        // only when the admin list itself is non-null.
        liveViewModel.liveAdminLiveData.observe(this, Observer {
            it?.let { liveAdmin ->
                onAdminChanged(this, liveAdmin)
                liveViewModel.currentUserId?.let {userId ->
                    liveAdmin.admin?.let {list ->
                        if (list.contains(userId)){
                            setIsAdmin()
                        }else liveAdmin.mute?.let {mute ->
                                if (mute.contains(userId))setSend(true,true)
                            }
                    }

                }
            }
        })
        liveViewModel.awardUrlLiveData.observe(this, Observer {
            it?.let {
                onAwardUrlChanged(this, it)
            }
        })
        liveViewModel.awardTimesLiveData.observe(this, Observer {
            it?.let {
                onAwardTimesChanged(this, it)
            }
        })
        liveViewModel.likeCountLiveData.observe(this, liveViewModel.heatObserver)
        liveViewModel.heatLiveData.observe(this, Observer {
            onHeatChanged(this, it)
        })
        liveViewModel.liveInfoLiveData.observe(this, Observer {
            onLiveInfoChanged(this, it)
        })
        liveViewModel.questionListLiveData.observe(this, Observer {
            onQuestionListChanged(this, it)
        })
        liveViewModel.topicVoteLiveData.observe(this, Observer {
            chatUtils.updateVoteResult(it)
        })
        liveViewModel.questionSelectLiveData.observe(this, Observer {
            // A null answer counts as not selected.
            liveViewModel.updateQuestionSelection(it == true)
        })
        liveViewModel.enSelectLiveData.observe(this, Observer {
            dismissDlg()
            ToastUtils.showSuccessToast()
        })
        liveViewModel.messageDelLiveData.observe(this, Observer { onDeleteFlagChanged(this, it) })
        liveViewModel.followStatusLiveData.observe(this, Observer {
            it?.let {
                // Once following, the follow button is hidden.
                if (it){
                    findViewById<View>(R.id.player_host_follow)?.visibility = View.GONE
                }
            }
        })

        liveViewModel.questionOngoingLiveData.observe(this, Observer {
            onQuestionOngoing(this, it)
        })
    }

    private fun onTokenChanged(activity: PlayerRoomActivity, token: ChatroomToken?) {
        // Stores the token under liveing_token, which loadChatData and onResume read; an empty
        // token is stored as empty and not used to connect.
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
        // Level 1 marks topics as loaded. While inputDialogGetTopic is set the notice itself is
        // not dispatched; only the topic list is replaced.
        if (bean != null) {
            activity.chatUtils.cachedLevel = 1
            if (!activity.inputDialogGetTopic) {
                activity.chatUtils.dispatchTopicNotice(bean, activity.basicHandler)
            }

            activity.chatUtils.replaceTopicInfos(bean.new_topic)
            activity.inputDialog?.renewalTopicView()
        }
    }

    private fun onDeleteFlagChanged(activity: PlayerRoomActivity, deleteFlag: Boolean?) {
        // After the deletion is confirmed, the message is removed locally by the ids captured on
        // long-press.
        if (deleteFlag!!) {
            activity.dismissDlg()
            if (activity.chatListAdapter.count > 0) {
                activity.chatUtils.deleteMessage(activity.deleteUserId, activity.deleteSendTime, activity.deleteMsgUniId)
            }
        }
    }

    /** 集合为空表示没有历史消息，集合有内容则刷新消息列表  */
    private fun onHistoryLoaded(activity: PlayerRoomActivity, data: MessageHistoryObj?) {
        if (data != null) {
            val list = data.list
            // A null list changes nothing; an empty one ends paging.
            if (list != null) {
                if (!list.isEmpty()) {
                    // The first row's apt becomes the cursor for the next page.
                    activity.mesgApt = list[0].apt
                    val datas: List<MessageHistory> = list.toList()
                    activity.mesHistListData.clear()
                    activity.mesHistListData.addAll(datas)
                    activity.adapterAddHistoryData(activity.mesHistListData)
                } else {
                    // An empty page stops further history fetching. The header is removed only
                    // when more than one header is present and notListGetData is false.
                    activity.wetherToGetHistoryMessage = false
                    if (activity.chatListView.refreshableView.headerViewsCount > 1 && !activity.notListGetData) {
                        activity.chatListView.refreshableView.removeHeaderView(activity.headerLVLayout)
                    }
                }
            }
        }
    }

    private fun onAdminChanged(activity: PlayerRoomActivity, chatRoomRole: LiveAdmin?) {
        // Applies the admin flag, shares the new identity, re-checks pinning if the user is
        // touching, and redraws the list.
        activity.chatUtils.setRoomRole(chatRoomRole!!.is_admin)
        activity.setCurIdentityState()
        if (activity.isListTouch) {
            activity.listViewSetTranMode()
        }

        activity.chatListAdapter.notifyDataSetChanged()
    }

    private fun onAwardUrlChanged(activity: PlayerRoomActivity, awardTimesUrl: LiveAwardUrl?) {
        // Any answer closes the TimeDialog. An empty URL hides the entry and, after a tap, toasts
        // and stops the countdown; a URL shows the entry and, after a tap, opens the award page
        // with a title built from the programme name.
        if (awardTimesUrl != null) {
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
                    // This flag lets isHaveAwardTimes re-request award times after returning from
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
        // Starts the countdown request only when can_add_type lists 3 (timesFlag), e.g. ["2","3"].
        if (awardTimes != null) {
            var hasFlag = false
            for (timeFlag in awardTimes.can_add_type) {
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
        // A null heat shows as 0.
        if (null != heat) {
            activity.roomHeatValue = heat
        } else {
            activity.roomHeatValue = 0
        }
        activity.setHeatData()
    }

    private fun onLiveInfoChanged(activity: PlayerRoomActivity, info: LiveInfo?) {
        // Only while the start countdown is running: restarts it from server times, e.g. start
        // 1000 and server 940 give 60000 ms; a start already past finishes it at once.
        if (info != null && !activity.countDownIsFinish) {
            val currentTime = info.server_time
            val startTime = info.notice_info.notice_st
            if (startTime > currentTime) {
                activity.startTimer.cancel()
                activity.startTimer = InternalCountDownTimer(activity, (startTime - currentTime) * 1000L, 1000L)
                activity.startTimer.start2()
            } else {
                activity.startTimer.cancel()
                activity.startTimer.onFinish()
            }
        }
    }

    private fun onQuestionListChanged(activity: PlayerRoomActivity, list: QuestionLists?) {
        activity.inputDialog?.setQuestionCardListData(list)
    }

    private fun onQuestionSent(activity: PlayerRoomActivity, aBoolean: Boolean?) {
        if (aBoolean != null) {
            activity.inputDialog?.let {
                it.dismissQuestionCard()
                Logger.error("playerQuestinLog", "send suc closeQuestionCard")
            }
        }
    }

    private fun onQuestionOngoing(activity: PlayerRoomActivity, questionOnging: QuestionOnging?) {
        // A question with a countdown restarts the send countdown; one without a countdown but
        // with an end time is rebuilt as a question message and handled as if it had just arrived.
        if (null != questionOnging && !TextUtils.isEmpty(questionOnging.question_id)) {
            if (questionOnging.count_down_time > 0) {
                activity.chatUtils.startCountDown(questionOnging.count_down_time, questionOnging.question_id)
            } else {
                if (questionOnging.end_time > 0) {
                    val msg = ChatroomQuestionMsg()
                    msg.question_id = questionOnging.question_id
                    msg.title = questionOnging.title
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
        // Without a dialog only the backdrop is hidden; with one, the dialog is closed unless a
        // photo is pending.
        if (inputDialog == null) {
            setInputBgGone()
        }
        if (inputDialog != null) {
            //是正在拉起相册或者相机不应该强制隐藏
            if (!inputDialog!!.isPhotoPending) {
                inputDialog?.dismissAndPost()
            }
        }
    }

    private fun introViewShow() {
        //引导图只在首次进入时展示
        if (TextUtils.isEmpty(PreferenceStore.instance.getString("is_show_intro_new"))) {
            PreferenceStore.instance.putString("is_show_intro_new", "showIntro")
            introImg.visibility = View.VISIBLE
            //3s后将引导图隐藏
            basicHandler.postDelayed({ introImg.visibility = View.GONE }, 3000)
        }
    }

    private fun isAllowedToBeDisplayed(operationHeight: Int, tempXy: IntArray, viewHeight: Int, tempTopPoint: Int, tempBottomPoint: Int): ShowPopupWindowEnum {
        // DEFAULT when the message leaves room for two menus in the band between list top and
        // input top, or there is room above, or room below; otherwise VERTICAL_CENTER. E.g. band
        // 150..900 and menu 120: messages up to 510 high are DEFAULT.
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
        // Award times are re-requested at most once per visit, because the flag is cleared. The
        // request needs a network, a visible award layout and a hidden times text.
        if (isEnterAwardPage) {
            if (NetworkManager2.isNetworkAvailable()) {
                if (awardLayout.visibility == View.VISIBLE) {
                    if (awardTimesTxt.visibility != View.VISIBLE) {
                        isEnterAwardPage = false
                        liveViewModel.loadAwardTimes(programId, pId, hLiveId)
                    }
                }
            }
        }
    }

    private fun isShowProgramInfoAnimation(set: AnimatorSet, objectAnim: ObjectAnimator, valueAnim: ValueAnimator) {
        // For lives other than status 1 and 2, the back view's top margin also grows from the 16:9
        // video height by 57 dp, e.g. width 1080 gives 607 to 607 plus 57 dp.
        if (null != liveInfo) {
            val liveStatus: Int = liveInfo!!.live_status
            if (liveStatus != 1 && liveStatus != 2) {
                var animatorValues: ValueAnimator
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
                animatorValues.startDelay = 200
                set.play(objectAnim).after(valueAnim)
                set.play(animatorValues).after(valueAnim)
            } else {
                set.play(objectAnim).after(valueAnim)
            }
        }

    }

    private fun linkImgFun() {
        // Acts only once an ad icon has loaded. Live links do nothing here; ad links open type 1
        // as a web page and type 2 as a mini program when the support check passes, else a toast.
        if (liveLinkObj != null) {
            val liveMesg = liveLinkObj
            if (liveMesg!!.content is ChatroomAdLive) {
                //主播发直播链接消息
            } else {
                //广告消息推送
                val adLink = (liveMesg.content as ChatroomAdLink).link_info
                val type = adLink.type
                if (type == 1) { // url
                    WebActivity.gotoWebActivity(this, adLink.url)
                } else if (type == 2) { // 小程序
                    if (AppInitializer.isWeixinTimelineSupported(this)) {
                        val id = adLink.id
                        val path = adLink.path
                        launchWxMiniProgram(this, id, path)
                    } else {
                        ToastUtils.showNoWxToast()
                    }
                }
            }

        }
    }

    private fun liveNewMsgFun() {
        // Jumps to the newest message, pins the list again and hides the unread bar; newDataNum is
        // reset by the next scroll that shows the last row.
        isTobtn = true
        chatListView.refreshableView.setSelection(chatListAdapter.count)
        chatListView.refreshableView.transcriptMode = ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL
        numLayout.visibility = View.GONE
    }

    private fun listViewSetTranMode() {
        // Decides pinning: when the last message is visible and its bottom, less 5 px, is above
        // the input bar, the list pins (ALWAYS_SCROLL); when it reaches under the bar or is off
        // screen, it unpins (NORMAL). The mode is only written on change.
        try {
            val first = chatListView.refreshableView.firstVisiblePosition
            val last = chatListView.refreshableView.lastVisiblePosition
            val lastItemNum = chatListAdapter.count
            if (last >= lastItemNum) {
                val inPxy = IntArray(2)
                inputLayout.getLocationOnScreen(inPxy)
                // Child index is position minus first visible, and the last message sits at
                // position count; a missing child throws and is caught below.
                val childAt = chatListView.refreshableView.getChildAt(lastItemNum - first)
                val viewPos = IntArray(2)
                childAt.getLocationOnScreen(viewPos)
                val viewPosHeight = viewPos[1] + childAt.measuredHeight - 5
                if (viewPosHeight > inPxy[1]) {
                    isTobtn = false
                    if (chatListView.refreshableView.transcriptMode != ListView.TRANSCRIPT_MODE_NORMAL) {
                        chatListView.refreshableView.transcriptMode = ListView.TRANSCRIPT_MODE_NORMAL
                    }
                    Logger.d("OnScroll", " >= listSize new msg")
                } else {
                    isTobtn = true
                    if (chatListView.refreshableView.transcriptMode != ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL) {
                        chatListView.refreshableView.transcriptMode = ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL
                    }
                    Logger.d("OnScroll", "inPxy:" + inPxy[1] + " viewPosHeight:" + viewPosHeight + "  auto top")
                }
            } else {
                isTobtn = false
                if (chatListView.refreshableView.transcriptMode != ListView.TRANSCRIPT_MODE_NORMAL) {
                    chatListView.refreshableView.transcriptMode = ListView.TRANSCRIPT_MODE_NORMAL
                }
                Logger.d("OnScroll", "new msg")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Resolves roomId from programId first (else the live's own room), then calls itself again so
     * the else branch can join; with no matching room it stops after the toast instead of recursing.
     */
    private fun loadChatData() {
        if (TextUtils.isEmpty(roomId)) {
            val programIds = arrayListOf(programId)
            // Programme rooms ask with 3, live rooms with 4. A matching answer's chatroom_id
            // becomes roomId, the last one if several match.
            broadcastViewModel.requestProgramInteractInfo(programIds,
                    if (roomType == 0) 3 else 4,
                    { chatRoomInfos ->
                        for (programInteractInfo in chatRoomInfos) {
                            val hPId = programInteractInfo.h_program_id
                            if (hPId == programId) {
                                roomId = programInteractInfo.chatroom_id
                            }
                        }
                        // A live without a programme has its own room.
                        if (TextUtils.isEmpty(roomId)) roomId = liveInfo?.chatroom_id ?: ""
                        Logger.d("toChatRoom", "获取聊天室chatroom_ID：$roomId")
                        if (TextUtils.isEmpty(roomId)) {
                            ToastUtils.showEnterRoomFailToast()
                        } else {
                            // Enters through the view model, then recurses into the join branch
                            // now that roomId is set.
                            liveViewModel.enterChatRoom(
                                    netChatRoomBackView.visibility == View.GONE,
                                    roomType, roomId, liveInfo)
                            chatUtils.roomId = roomId
                            loadChatData()
                        }
                    },
                    { _: ApiException2 ->
                        setViewGone()
                        ToastUtils.showEnterRoomFailToast()
                    }
            )
        } else {
            chatUtils.registerHandler()
            val voiceChatRoomToken = PreferenceStore.instance.getString("liveing_token")
            if (!TextUtils.isEmpty(voiceChatRoomToken)) {
                // A stored token is used to join directly; without one, a chat token is
                // requested.
                chatUtils.joinChatRoom(voiceChatRoomToken)
            } else {
                // no stored token: request one
                liveViewModel.loadChatroomToken()
            }
            if (UserSession.isLoggedIn()) {
                val currentUser = UserSession.loadUser()
                // The admin check is requested only for logged-in users who are not the program's
                // anchor and whose room role is 0.
                if (!chatUtils.isAnchorOfProgram(currentUser) && chatUtils.roomRole == 0) {
                    liveViewModel.loadChatAdmin(programId, pId, hLiveId)
                }
            }
        }
    }

    private fun loadData(isGetHistory: Boolean, getBy: Int) {
        // getBy only appears in the log. Without a network only the no-network view shows; with
        // one, the loading view shows and the room is joined, plus history, award URL and anchor
        // picks when isGetHistory.
        Logger.d("progCountDwon__1", "come from_get:" + getBy)
        val result = isNetConnected(false)
        if (result) {
            notNetLayout.setVisibility(View.GONE)
            loadingLayout.setVisibility(View.VISIBLE)
            loadChatData()
            if (isGetHistory) {
                getMesgHistory()
                getAwardUrl(false)
                getAnchorRecommendMsg()
            }
        } else {
            notNetLayout.setVisibility(View.VISIBLE)
        }
    }

    private fun lookImgAnimation(intent: Intent, entry: ImageEntry) {
        isLookImg = true
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            startActivity(intent)
        } else {
            val activityOptions = ActivityOptionsCompat.makeSceneTransitionAnimation(this,
                    entry.imageView,
                    this.getString(R.string.photo_view_transition_name))
            startActivity(intent, activityOptions.toBundle())
        }
    }

    private fun netChatRoomBackViewVisible(liveBean: PlayerRoomLiveBean) {
        // Shows the replay back view below the 16:9 video area and routes its menu: 1 like list, 2
        // select messages, 3 share.
        netChatRoomBackView.setVisibility(View.VISIBLE)
        netChatRoomBackView.initRoom(liveBean.h_live_id, liveBean.h_program_id,
                liveBean.h_p_id, liveBean.chatroom_id)
        netChatRoomBackView.setMenuClickListener { index ->
            when (index) {
                1 -> showLike()
                2 -> playRoomSelect.callOnClick()
                3 -> playRoomShare.callOnClick()
            }
        }
        netChatRoomBackView.refreshChat()

        val height = DisplayUtils.getScreenWidth() * 9 / 16
        val layoutParams = netChatRoomBackView.layoutParams as RelativeLayout.LayoutParams
        layoutParams.setMargins(0, height, 0, 0)
        netChatRoomBackView.layoutParams = layoutParams
    }

    private fun offlineChatroomSaveEndDatetime(endDatetime: Int) {
        // endDatetime is in seconds; its hour-minute and seconds forms are saved for the start
        // page.
        val start = TimeUtils.formatHourMinute(1000 * (endDatetime.toLong()))
        val end = TimeUtils.formatSeconds(endDatetime.toLong())
        StartPageUtil.saveShowTimeRecord(start, end)
    }

    // Shows the video fragment, then updates the program info after the room list animation
    private fun showVideoLayout() {
        fragmentVideoLayout.setVisibility(View.VISIBLE)
        val fragment = videoFragment
        // Needs both the fragment and the replay entry; otherwise only the container is shown.
        if (fragment != null && broadVideoInfo != null) {
            fragment.setBroadVideoInfo(broadVideoInfo!!)
            fragment.videoViewShow()
            roomAnimUtils.playRoomListAnim(roomListRoot)
            // The programme info waits 700 ms for the room list animation.
            basicHandler.postDelayed({ showVideoProgramInfo() }, 700L)
        }
    }

    private fun showVideoProgramInfo() {
        // Shows the programme as living, slides the info in, resets the room list and clears the
        // video lock 350 ms later.
        setProgramInfo(coverImg, radioName, getString(R.string.chat_room_living, progName))
        programViewAnim()
        roomAnimUtils.resetRoomListAnim(roomListRoot, chatListView.refreshableView)
        setVideoOpenBtn(350L)
    }

    private fun joinRoomAfterEvent() {
        chatUtils.joinRoom(false)
    }

    private fun hideInputBgAfterEvent() {
        setInputBgGone()
    }

	private fun openAnswerTheDetailsPageFragment(programId: String, liveId: String, audioUrl: String, bg: String) {
		// Admins, and anchors whose programme list holds programId, get the last newInstance
		// argument true; everyone else gets the default. openAnswerPageFun fills liveId, audioUrl
		// and bg with pId, the question id and roomId.
		roomAnimUtils.showMenuFrame(menuFrameLayout, true)
		liveViewModel.showFragment(R.id.player_room_menu_frameLayout, "fragment::chat_room_answer_details_tag") {
			// 判断用户角色
			if (UserSession.isLoggedIn()) {  // 已注册用户
				if (chatUtils.getRoomRole() == 1) {
					ChatRoomAnswerTheDetailsPageFragment.newInstance(
						programId,
						liveId,
						audioUrl,
						bg,
						true
					)
				} else {
					val user = UserSession.loadUser()!!
					if (user.is_anchor == 1) {  // 用户是主播
						val programIds = UserSession.loadUser()!!.programs  // 主播有权限的节目
						if (programIds.contains(programId)) {
							ChatRoomAnswerTheDetailsPageFragment.newInstance(
								programId,
								liveId,
								audioUrl,
								bg,
								true
							)
						} else {// 主播权限外的节目
							ChatRoomAnswerTheDetailsPageFragment.newInstance(
								programId,
								liveId,
								audioUrl,
								bg
							)
						}
					} else {  // 普通用户
						ChatRoomAnswerTheDetailsPageFragment.newInstance(
							programId,
							liveId,
							audioUrl,
							bg
						)
					}
				}
			} else {  // 游客
				ChatRoomAnswerTheDetailsPageFragment.newInstance(
					programId,
					liveId,
					audioUrl,
					bg
				)
			}
		}
		roomAnimUtils.fadeIn(playerRoomMenuBg)
	}

	private fun openInputDialog() {
		// Refused with a toast while a send is pending: the other-sending toast in vote mode 1,
		// the in-transit toast otherwise.
		if (!msgSending) {
			chatUtils.mode = 0
			showInputDialog()
		} else {
			if (chatUtils.mode == 1) {
				ToastUtils.showRoomOtherSendingToast()
			} else {
				ToastUtils.showInTransitToast()
			}
		}
	}

	fun openTopicOfTheProgrammeFragment(topicId: String, isDelayOpen: Boolean = false) {
		// A finished live's back view opens the history topic page, everything else the live topic
		// page. isDelayOpen posts the opening to the next handler turn; the exposure event is
		// recorded either way.
		val openTask = Runnable {
			roomAnimUtils.showMenuFrame(menuFrameLayout, true)
			if (roomType == 1 && liveInfo != null && netChatRoomBackView.visibility == View.VISIBLE) {
				liveViewModel.showFragment(R.id.player_room_menu_frameLayout, "fragment::chat_room_history_topic") {
					HistoryChatRoomTopicOfTheProgrammeFragment.newInstance(topicId)
				}
			} else {
				liveViewModel.showFragment(R.id.player_room_menu_frameLayout, "fragment::chat_room_topic_of_the_programme_tag") {
					ChatRoomTopicOfTheProgrammeFragment.createFragment(topicId)
				}
			}
			roomAnimUtils.fadeIn(playerRoomMenuBg)
		}
		if (isDelayOpen) {
			basicHandler.post(openTask)
		} else {
			openTask.run()
		}
		StatisticsUtil.instance.recordUmengEvent(StatisticsEventBean.TTStatisticsUmengEvent.LTS001_TOPICDETAIL_JOIN_EXPOSURE)
	}

	private fun popupWindowBanned() {
		// Confirming shows the loading dialog and asks to silence the captured user, once per user
		// in silentMap.
		popwindowDismiss()
		val title = getString(R.string.showInfo)
		val msg = getString(R.string.player_room_banned)
		CommonDialogHelper.showDoubleButtonDialog(this,
			title = title,
			message = msg,
			positiveListener = DialogInterface.OnClickListener { _, _ ->
				showLoadDialog(R.string.nowisloading, false)
				curSilentUserId = deleteUserId
				if (!TextUtils.isEmpty(curSilentUserId) && silentMap[curSilentUserId] == null) {
					liveViewModel.silenceUser(programId, roomId, curSilentUserId, 1)
				}
			},
			negativeListener = DialogInterface.OnClickListener { _, _ -> })
	}

	private fun popupWindowCopyTextContentFun(message: Message?) {
		// 将内容复制到剪切板中
		message?.let {
			run {
				val content = it.content
				if (content is TextMessage) {
					val cm = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
					cm.setPrimaryClip(ClipData.newPlainText("Label", content.content))
				}
			}
		}
		popwindowDismiss()
	}

	private fun popupWindowDeleteFun() {
		// Only the request is sent here; the local removal happens in onDeleteFlagChanged.
		// Offline, the menu just closes.
		popwindowDismiss()
		if (isNetConnected()) {
			showLoadDialog(R.string.nowisloading, false)
			liveViewModel.sendDeleteMessage(deleteUserId, deleteSendTime, deleteMsgUniId)
		}
	}

	private fun popupWindowReportFun() {
		// Opens the report page with the last message text and image and a JSON of the captured
		// message ids.
		popwindowDismiss()
		if (isNetConnected()) {
			val extra = liveViewModel.buildDeleteJson(deleteMsgUniId, deleteUserId, deleteSendTime)
			val lastMessageText = chatUtils.getLastMessageText()
			val lastMessageImage = chatUtils.getLastMessageImage()
			openReportPage(
				this,
				lastMessageText,
				lastMessageImage,
				"6",
				"6",
				extra
			)
		}
	}

	private fun popupWindowSelectFun() {
		// The enSelectLiveData observer closes the loading dialog and shows success.
		popwindowDismiss()
		if (isNetConnected()) {
			showLoadDialog(R.string.nowisloading, false)
			liveViewModel.enableMessageSelect(
				deleteUserId,
				deleteSendTime,
				programId,
				hLiveId,
				pId,
				roomId
			)
		}
	}

	private fun popwindowDismiss() {
		// Calls processVisibleMessages for deletePos with toRemove false first, then dismisses and
		// resets move tracking; does nothing without a menu.
		if (mPopupWindow != null) {
			Logger.error("moveDismiss", "dismiss")
			liveViewModel.processVisibleMessages(
				deletePos,
				toRemove = false,
				chatListView,
				chatListAdapter
			)
			mPopupWindow?.let {
				if (it.isShowing) {
					it.dismiss()
				}
			}
			mPopupWindow = null
			downY = 0f
		}
	}

	/**
	 * 【聊天室】  直播内容收起关闭
	 */
	fun programInfoViewGone() {
		// Collapses the video and drops the list at once, then after 200 ms removes the fragment
		// and clears the video lock 20 ms later.
		isBackPressed = false
		videoFragment?.videoViewGone()
		listViewDown()
		basicHandler.postDelayed({
			removeVideoFragemtn()
			videoFragment?.setVideoLayout()
			setVideoOpenBtn(20L)
		}, 200L)
	}

	private fun programViewAnim() {
		playerRoomProgramLayout.visibility = View.VISIBLE
		roomAnimUtils.slideIn(playerRoomProgramLayout)
	}

	private fun questionCardFun() {
		// On resume, closes the send countdown bar if its end passed while the screen was away.
		liveViewModel.checkQuestionCard()
		if (input_question_count_time_root.visibility == View.VISIBLE) {
			if (chatUtils.getCountDownEnd() < SystemClock.elapsedRealtime()) {
				countDTimesetListViewHeight(false)
			}
		}
	}

	private fun releaseData() {
		// Stops all timers, closes the input dialog and share sheet, and clears topic and picture
		// state; onDestroy calls it.
		liveViewModel.stopCountdown()
		closeSaveChat()
		timeTimerCancel()
		PullToRefreshListView.isShowToast = true
		inputDialog?.let {
			if (it.isShowing) {
				it.dismiss()
				inputDialog = null
			}
		}
		mShareUtil?.dismissDialog()
		cancelProgCountDownTime()
		if (::startTimer.isInitialized) {
			startTimer.cancel()
		}
		isGetTopic = false
		chatUtils.resetTopicState()
		clearPicData()
	}

    private fun roomInitView() {
        // Binds views and click listeners. EventBus is registered here; onDestroy unregisters it.
        netChatRoomBackView = this.findViewById(R.id.player_room_net_back_view)
        titileRoot = findViewById(R.id.title_layout)
        titileContent = findViewById(R.id.titleContent)
        titleShare = findViewById(R.id.titleShare)
        titleShare.setOnClickListener(this)  //分享按钮
        playerRoomBlackBg = findViewById(R.id.playerRoomBlackBg)
        titleBack = findViewById(R.id.titleBack)
        radioNameTv = findViewById(R.id.player_room_radiotv)
        menuFrameLayout = findViewById(R.id.player_room_menu_frameLayout)
        playerRoomMenuBg = findViewById(R.id.player_room_menu_bg)
        progIcon = findViewById(R.id.room_program_icon)
        inputLayout = findViewById(R.id.input_layout)
        inputRightLayout = findViewById(R.id.inputRightLayout)
        strNum = findViewById(R.id.player_str_num)
        linkImg = findViewById(R.id.playerRoomLinkImg)
        playRoomLive = findViewById(R.id.playRoomLive)
        linkImg.setOnClickListener(this)
        playRoomLive.setOnClickListener(this)
        target = ImageTarget(linkImg)
        targetSetListener()

        playRoomShare = findViewById(R.id.playRoomShare)
        playRoomMore = findViewById(R.id.playRoomMore)
        playRoomShare.setOnClickListener(this)
        playRoomMore.setOnClickListener(this)
        playRoomSelect = findViewById(R.id.playRoomSelect)
        playRoomSelect.setOnClickListener(this)

        fragmentVideoLayout = findViewById(R.id.fl_player_room_fragment_layout)
        EventBus.getDefault().register(this)
        roomVideoBroaView()
        introImg = findViewById(R.id.player_room_intro)
        netNotConnect = findViewById(R.id.intNet_not_connect_layout)
        notNetLayout = findViewById(R.id.intRoom_notnet_layout)
        setNotNetClick()
        loadingLayout = findViewById(R.id.intRoom_loading_layout)
        loadingImg = findViewById(R.id.intRoom_loading_img)
        numLayout = findViewById(R.id.player_str_num_layout)

        player_str_num_space = findViewById(R.id.player_str_num_space)
        // Only acts when the language flag is set: shows the spacer and the flag line in place of
        // the input text.
        numLayout.setOnClickListener {
            if (AppInitializer.isLanguageLchange) {
                player_str_num_space.visibility = View.VISIBLE
                inputTextView.visibility = View.GONE
                inputTextViewFlag.visibility = View.VISIBLE
            }
        }

        inputTextView = findViewById(R.id.inputTextView)
        inputTextViewFlag = findViewById(R.id.inputTextViewFlag)
        inputTextRoot = findViewById(R.id.inputTextRoot)
        inputTextRoot.setOnClickListener { openInputDialog() }

        roomTimeTv = findViewById(R.id.player_room_time)
        backImg = findViewById(R.id.tt_back_img)
        backImg1 = findViewById(R.id.tt_back_img_def1)
        roomlistRoot = findViewById(R.id.roomListRoot)
        isGetTopic = false
        isOnBackPressed = false
        playerRootLayout = findViewById(R.id.player_room_layout)
        playerRoot = findViewById(R.id.player_root)
        playerAudioRoot = findViewById(R.id.playerAudioRoot)
        mImgPlayOrPause = findViewById(R.id.player_chat_room_img_play_pause)
        mImgLoadingView = findViewById(R.id.mini_player_img_loading)

        downImgv = findViewById(R.id.player_room_downIv)
        input_question_count_time_root = findViewById(R.id.input_question_count_time_root)
        input_question_count_time_view = findViewById(R.id.input_question_count_time_view)

        mImgPlayOrPause.setOnClickListener(this)
        downImgv.setOnClickListener(this)
        titleBack.setOnClickListener { onBackPressed() }

        awardLayout = findViewById(R.id.room_award_layout)
        roomAward = findViewById(R.id.play_room_award)
        addAwardTv = findViewById(R.id.room_add_award)
        awardTimesTxt = findViewById(R.id.awardTimesTxt)
        playerRoomInputBg = findViewById(R.id.playerRoomInputBg)
        playerRoomRoot = findViewById(R.id.playerRoomRoot)
        playerRoomInputAllBg = findViewById(R.id.playerRoomInputAllBg)
        roomListRoot = findViewById(R.id.roomListRoot)
        playRoomOneRoot = findViewById(R.id.playRoomOneRoot)
        layoutPlayerRoomBottomNavigation = findViewById(R.id.layout_player_room_bottom_navigation)
        rlOfflineSpace001 = findViewById(R.id.rl_offline_space_001)
        rlOfflineSpace002 = findViewById(R.id.rl_offline_space_002)
        rlPlayerRoomBaseLayout = findViewById(R.id.rl_player_room_base_layout)
        flPlayerRoomFragmentLayout = findViewById(R.id.fl_player_room_fragment_layout)
        playerRoomProgramLayout = findViewById(R.id.playerRoomProgramLayout)
        playRoomAutoShow = findViewById(R.id.playRoomAutoShow)
        playerRoomHeatTitle = findViewById(R.id.playerRoomHeatTitle)
        playerRoomLiveInfoImg = findViewById(R.id.playerRoomLiveInfoImg)
        playerRoomProgramInfoImg = findViewById(R.id.playerRoomProgramInfoImg)
        playerRoomHeatProName = findViewById(R.id.playerRoomHeatProName)
        playerRoomHeatText = findViewById(R.id.playerRoomHeatText)
        playerRoomToasta = findViewById(R.id.player_room_toasta)
        playerRoomToastlayout = findViewById(R.id.player_room_toastlayout)
        playerRoomToastb = findViewById(R.id.player_room_toastb)
        playerRoomToastIntegral = findViewById(R.id.player_room_toast_integral)
        playerRoomToastIntegralTxt = findViewById(R.id.player_room_toast_integral_txt)
        playerRoomToastIntegralLeftv = findViewById(R.id.player_room_toast_integral_leftV)
        playerRoomToastExp = findViewById(R.id.player_room_toast_exp)
        playerRoomToastExpTxt = findViewById(R.id.player_room_toast_exp_txt)


        val newMsgView = findViewById<View>(R.id.roomNewMsgTxt)
        newMsgView.setOnClickListener {
            liveNewMsgFun()
        }

        val roomInputLayout = findViewById<RelativeLayout>(R.id.playerRoomInput)
        roomInputLayout.setOnClickListener {
            openInputDialog()
        }

        val room_back_icon = findViewById<ImageView>(R.id.room_back_icon)
        room_back_icon.setOnClickListener {
            btnClickFun(getString(R.string.player_chatroom_up))
            backFun()
        }

        awardLayout.setOnClickListener {
            awardFun()
        }



    }

    private fun roomMoreFun(){
        // Opens the backdrop if needed, then the like panel.
        if(playerRoomInputAllBg.visibility == View.GONE){
            playerRoomInputAllBg.visibility = View.VISIBLE
            roomAnimUtils.showInputBg(playerRoomInputAllBg)
        }
        liveViewModel.showLikePanel()
    }

    private fun roomShareFun(){
        // Nothing happens within the like cooldown. Programme rooms share the audio chat by
        // programId or, with the video open, the video chat by live id; live rooms let the
        // fragment share.
        if(!liveViewModel.isLikeCooldown()){
            liveViewModel.startLikeCooldown(basicHandler)

            mShareUtil?.run {
                if(roomType == 0){
                    if(curViewFlag == 0){
                        shareUser(ShareTypeEnum.BROADCAST_AUDIO_CHAT,programId,true)
                    }else{
                        broadVideoInfo?.run {
                            shareUser(ShareTypeEnum.BROADCAST_VIDEO_CHAT,h_live_id,true)
                        }

                    }
                }else{
                    fragment?.offlineShare()
                }
            }
        }
    }

    private fun roomToChat(){
        // Switches to the next programme. If isProgramTimeout says so, the screen leaves 2 s
        // later. Otherwise the cards hide, every per-room value is cleared and the chat logs out;
        // 300 ms later the next programme's ids and times apply, and 300 ms after that toEnterRoom
        // joins.
        if(isNetConnected()){
            if(liveViewModel.isProgramTimeout(broadTurn2)){
                basicHandler.postDelayed({
                    backFun()
                },2000)
                return
            }

            if(broadvideoLiveRoot.visibility == View.VISIBLE){
                roomAnimUtils.hideVideoLive(broadvideoLiveRoot)
            }

            roomAnimUtils.hideAudioRoot(playerAudioRoot,true)
            roomAnimUtils.hideTitle(titileRoot)
            roomAnimUtils.hideChatRoot(broadvideoChatRoot)
            awardLayout.visibility = View.GONE
            linkImg.visibility = View.GONE
            //切换房间清空发送列表
            clearSendData()
            //切换房间重置
            chatUtils.resetState()
            roomId = ""
            tipsType = -1
            chatCloseTips = null
            closeSaveChat()
            chatUtils.clearMessages()
            loadingLayout.visibility = View.VISIBLE
            ChatRoomManager.logout()
            Logger.error("toChatRoom", "聊天室退出,清空数据")
            playerIsFinish = false
            timeTimerCancel()
            curCountdown = 0L
            awardTimesTxt.visibility = View.GONE
            chatUtils.setTextReceived(false)
            liveViewModel.resetHeat()
            liveViewModel.onExit()
            liveViewModel.resetChatState()
            liveViewModel.syncPlaybackState()
            liveViewModel.setVoteLocked(false)
            isGetCommunityInfo = false

            basicHandler.postDelayed({
                broadTurn2?.run {
                    programId = h_program_id
                    progName = program_name
                    hLiveId = h_live_id
                    pId = h_p_id
                    audioV_rul = v_url

                    broadVideoInfo = BroadVideoInfo(h_p_id,v_url,h_live_id,progName)

                    val endHourMinute = TimeUtils.getHourMinute(et * 1000L)
                    endTime = endHourMinute
                    // A midnight end shows as 24:00.
                    if (endHourMinute == "00:00"){
                        endTime = "24:00"
                    }
                    startTime = TimeUtils.getHourMinute(st * 1000L)
                }
                chatUtils.setHostProgramId(programId)
                liveViewModel.setIds(programId, pId, hLiveId)

                titileContent.text = getString(R.string.player_room_title, progName)
                setTiemTv()
                setVideoView()

                roomAnimUtils.showTitle(titileRoot)
                roomAnimUtils.showAudioRoot(playerAudioRoot)
                Logger.error("toChatRoom", "动画完成，界面隐藏，还原初始化")
                basicHandler.postDelayed({
                    Logger.error("toChatRoom", "去   加入聊天室")
                    toEnterRoom()

                },300)
            },300)
        }
    }

    private fun roomVideoBroaView(){
        val broadvideoColse = findViewById<TextView>(R.id.broadvideoColse)
        broadvideoLiveRoot = findViewById(R.id.broadvideoLiveRoot)
        broadvideoProgName = findViewById(R.id.broadvideoProgName)

        broadvideoCover = findViewById(R.id.broadvideoCover)
        broadvideoTitle = findViewById(R.id.broadvideoTitle)
        broadvideoTime = findViewById(R.id.broadvideoTime)
        broadvideoChatClose = findViewById(R.id.broadvideoChatClose)
        broadvideoChatRoot = findViewById(R.id.broadvideoChatRoot)
        broadChatCover = findViewById(R.id.broadChatCover)
        broadChatCoverTitle = findViewById(R.id.broadChatCoverTitle)
        broadChatCoverTime = findViewById(R.id.broadChatCoverTime)
        playerRoomTitleLiveRoot = findViewById(R.id.playerRoomTitleLiveRoot)
        broadvideoSubscribe = findViewById(R.id.broadvideoSubscribe)
        broadvideoChatToChat = findViewById(R.id.broadvideoChatToChat)

        broadvideoColse.setOnClickListener(this)
        broadvideoChatClose.setOnClickListener(this)
        broadvideoChatToChat.setOnClickListener(this)
        broadvideoSubscribe.setOnClickListener(this)
        broadvideoLiveRoot.setOnClickListener(this)
        broadvideoChatRoot.setOnClickListener(this)
    }

    //根据房间类型显示View
    private fun roomViewShow(isCutTo: Boolean = false) {
        // Live rooms hide the programme title and player and load the fragment; a switch (isCutTo)
        // passes whether the start countdown has ended, a direct entry animates the list and
        // starts the countdown for status 2. Programme rooms show title, cover, times and radio
        // name.
        if (roomType != 0) {
            titileRoot.visibility = View.GONE
            playerRoot.visibility = View.INVISIBLE

            if (isCutTo) {//切换进入
                offlineType = 1
                initFragment(countDownIsFinish, !countDownIsFinish)
            } else {//不是切换进入
                offlineType = 0
                roomAnimUtils.animateView(roomListRoot, true)
                initFragment()
                if (liveInfo?.live_status == 2) {//直播中的状态
                    startCountDownTimer()
                }
            }

        } else {
            notListGetData = false
            curViewFlag = 0
            chatUtils.setHostProgramId(programId)

            titileRoot.visibility = View.VISIBLE
            playerRoot.visibility = View.VISIBLE

            setIcon()
            setTiemTv()
            radioNameTv!!.text = radioName
            titileContent.text = getString(R.string.player_room_title, progName)
            titileContent.setTextColor(ContextCompat.getColor(this@PlayerRoomActivity, R.color.white))

        }
    }

    /**
     *  设置背景高度
     */
    private fun setBackGHeight(toggle: Boolean) {
        // true shows both programme backdrops, false hides both.
        if (toggle) {
            backImg.visibility = View.VISIBLE
            backImg.setBackgroundResource(R.drawable.bg_radio_player_act)

            backImg1.visibility = View.VISIBLE
            backImg1.setBackgroundResource(R.color.color_f7f7f7)

        } else {
            ViewUtils.setVisibility(backImg, View.GONE)
            ViewUtils.setVisibility(backImg1, View.GONE)
        }
    }

    /**
     * 切换聊天室的数据
     */
    private fun setBroadRoomInfo(scene: SceneChangeTops) {
        // Needs a next programme id; fills its card with title, times and cover, then slides it
        // in.
        if (!TextUtils.isEmpty(scene.turn2.h_program_id)) {

            broadTurn2 = scene.turn2
            var endT = TimeUtils.formatHourMinute(scene.turn2.et * 1000L)
            if (endT == "00:00")
                endT = "24:00"
            val startT = TimeUtils.formatHourMinute(scene.turn2.st * 1000L)

            broadChatCoverTitle.text = getString(R.string.player_room_title, scene.turn2.program_name)
            broadChatCoverTime.text = getString(R.string.player_room_times, startT, endT)

            //cover
            if (TextUtils.isEmpty(scene.turn2.cover)) {
                broadChatCover.setImageResource(R.mipmap.interaction_radio_icon)
            } else {
                broadChatCover.setImageURI(scene.turn2.cover)
            }

            broadvideoChatRoot.visibility = View.VISIBLE
            roomAnimUtils.animateShow(broadvideoChatRoot)

        }
    }

    /**
     * 同步当前身份状态
     */
    private fun setCurIdentityState() {
        // This copies the chat identity into the shared RuntimeState, so later readers see this
        // room's role.
        RuntimeState.volume = chatUtils.currentIdentity()
    }

    /**
     * 设置直播间信息
     */
    private fun setLiveInfo(scene: SceneChangeTops) {
        // Builds liveInfo from the next live (turn1) with fixed defaults, then fills the live card
        // and starts its countdown.
        if (!TextUtils.isEmpty(scene.turn1.h_live_id)) {
            val livePlayerResponse = PlayerRoomLiveBean()
            livePlayerResponse.h_live_id = scene.turn1.h_live_id
            livePlayerResponse.cover = scene.turn1.cover
            livePlayerResponse.notice_st = scene.turn1.st
            livePlayerResponse.notice_en = scene.turn1.et
            livePlayerResponse.notice_title = scene.turn1.topic
            livePlayerResponse.program_name = scene.turn1.program_name
            livePlayerResponse.h_program_id = scene.turn1.h_program_id
            livePlayerResponse.nickname = scene.turn1.nickname
            livePlayerResponse.face_url = scene.turn1.face_url
            livePlayerResponse.h_user_id = scene.turn1.h_user_id
            livePlayerResponse.server_time = scene.server_time
            livePlayerResponse.h_p_id = ""
            livePlayerResponse.backrecord_url = ""
            livePlayerResponse.is_interact = 1
            livePlayerResponse.sub_type = 1
            livePlayerResponse.audio_img = ""
            livePlayerResponse.live_status = 2//切换进入直播间肯定是视频直播

            liveInfo = livePlayerResponse
            setVideoLiveData()
        }

    }

    /**
     * 设置图片
     */
    private fun setIcon() {
        if (TextUtils.isEmpty(coverImg)) {
            progIcon.setImageResource(R.mipmap.interaction_radio_icon)
        } else {
            progIcon.setImageURI(coverImg)
        }
    }

    /**
     * 设置list 的高度  true表示输入框出现  false 表示输入框隐藏
     */

    private fun setListViewHeight(isAdd: Boolean) {
        // Changes the list's height by 40 dp from its current height, e.g. 120 px at 3x density:
        // smaller when the countdown bar opens, larger when it closes.
        val hegt = DensityUtils.dp2px(this, 40f)
        val layoutParams = chatListView.refreshableView.layoutParams
        if (isAdd) {
            layoutParams.height = chatListView.refreshableView.height - hegt
        } else {
            layoutParams.height = chatListView.refreshableView.height + hegt
        }
        chatListView.refreshableView.layoutParams = layoutParams
    }

    /**
     *
     * 页面加载完成后，获取键盘和视频页面的间距
     */
    private fun setListViewHieght(inputXy: IntArray, isAdd: Boolean) {
        // 30 ms after a layout change, makes the list reach exactly to the input bar's top, keeps
        // a pinned list on its last row and tells the dialog the new height.
        basicHandler.postDelayed({
            val liveViewXy = IntArray(2)
            chatListView.refreshableView.getLocationOnScreen(liveViewXy)

            val layoutParams = chatListView.refreshableView.layoutParams
            layoutParams.height = inputXy[1] - liveViewXy[1]
            chatListView.refreshableView.layoutParams = layoutParams
            Logger.d("viewTreeobserver", "list 加高 inputXy[1]:" + inputXy[1] + " liveViewXy[1]:" + liveViewXy[1])
            if (isTobtn) {
                chatListView.refreshableView.setSelection(chatListView.refreshableView.count - 1)
            }
            inputDialog?.setPageHeigth(inputXy[1] - liveViewXy[1], isAdd)
        }, 30)
    }

    /**
     * 弹幕已读刷新
     */
    private fun setNewMsg() {
        // 0 hides the unread bar; otherwise it shows the count.
        if (newDataNum == 0) {
            numLayout.visibility = View.GONE
        } else {
            strNum.text = getString(R.string.live_new_msg, newDataNum.toString())
            numLayout.visibility = View.VISIBLE
        }
    }

    // 设置弹幕
    private fun setNewMsgFun() {
        if (!isTobtn) {
            newDataNum++
        }
        setNewMsg()
    }

    private fun setNotNetClick() {
        //无网络布局
        notNetLayout.setOnClickListener {
            if (isNetConnected()) {
                loadData(true, 7)
                getUserGrade()
                getAwardTimes()
                isHaveAwardTimes()
                if (roomType == 0) {
                    getBraodcVideoInfo()
                    getBroadcastHot()
                    getCommunityInfo()
                } else {//有网且处于离线web
                    liveInfo?.run {
                        getOfflineRoomHot(this)
                    }
                }
            }
        }

    }

    /**
     * 设置主播信息
     */
    private fun setProgramInfo(mcoverImg: String?, mradioName: String?, mprogName: String?, status: Int = -1) {

        // Fills the info bar: programme rooms show the cover, live rooms the face with a default
        // header; status 4 adds the back-view icon beside the name. Heat is refreshed last.
        playerRoomHeatTitle.text = mradioName

        if (roomType == 0) {
            playerRoomLiveInfoImg.visibility = View.GONE
            playerRoomProgramInfoImg.visibility = View.VISIBLE

            if (TextUtils.isEmpty(mcoverImg)) {
                playerRoomProgramInfoImg.setImageResource(R.mipmap.interaction_radio_icon)
            } else {
                playerRoomProgramInfoImg.setImageURI(mcoverImg)
            }

        } else {
            playerRoomLiveInfoImg.visibility = View.VISIBLE
            playerRoomProgramInfoImg.visibility = View.GONE
            if (TextUtils.isEmpty(mcoverImg)) {
                playerRoomLiveInfoImg.setImageResource(R.mipmap.default_header_large)
            } else {
                playerRoomLiveInfoImg.setImageURI(mcoverImg)
            }

            if (status == 4) {
                //是主播
                TextDisplayUtils.setCompoundDrawable(false, playerRoomHeatTitle, R.drawable.ic_chat_room_net_back, 8F, 38F, 16F)
            } else {
                playerRoomHeatTitle.setCompoundDrawables(null, null, null, null)
            }


        }

        playerRoomHeatProName.text = mprogName

        //设置热度
        setHeatData()
    }

    private fun setHeatData() {
        // The radio heat text always updates, the live one only while visible.
        val heatStr = liveViewModel.formatHeat(roomHeatValue)
        if (playerRoomHeatText.visibility == View.VISIBLE) {
            playerRoomHeatText.text = heatStr
        }
        findViewById<TextView>(R.id.playerRoomRadioHeatText).text = heatStr
    }

    // Counts down to one minute after today's program end time.
    private fun setRadioCountDown() {
        if (!runProgCDTimerFinish) {
            // Counts to one minute past today's endTime, e.g. endTime 14:30 at 14:00 gives 1860 s.
            // Once the countdown has finished for this room it is not started again.
            val todayDataTime = TimeUtils.dateToMillis(TimeUtils.getYMD() + " $endTime:00")
            val endDateTime = todayDataTime / 1000 + 60
            val nowDateTime = System.currentTimeMillis() / 1000
            cancelProgCountDownTime()
            if (progCountDownTime == null) {
                progCountDownTime = ProgramCountDownTimer(this, (endDateTime - nowDateTime) * 1000, 1000)
                progCountDownTime!!.start2()
            }
        }
    }

    private fun setTiemTv() {
        if (TextUtils.isEmpty(endTime) || TextUtils.isEmpty(startTime)) {
            roomTimeTv.text = ""
        } else {
            roomTimeTv.text = getString(R.string.player_room_times, startTime, endTime)
        }
    }

    private fun setTimeStr() {
        // Drops the seconds that the programme's times carry, e.g. "14:30:00" becomes "14:30". With
        // no colon, lastIndexOf returns -1 and subSequence throws. The throw is swallowed, so an end
        // time without a colon leaves both values unchanged. A start time without one leaves only
        // the start unchanged.
        try {
            val endIndexOf = endTime.lastIndexOf(":")
            val startIndexOf = startTime.lastIndexOf(":")
            endTime = endTime.subSequence(0, endIndexOf).toString()
            startTime = startTime.subSequence(0, startIndexOf).toString()
        } catch (e: Exception) {
        }
    }

    /**
     * 展示动画
     */
    private fun showAnim() {

        // Input slides in after 300 ms. Programme rooms snap title and player up and invisible in
        // 10 ms, slide them back at 300 ms, fade them in at 400 ms and show the intro at 600 ms.
        // Live rooms show the bottom navigation only with bottonY, fill the info bar and run
        // gotoOfflineAnimation.
        roomAnimUtils.prepareInputAnim(inputLayout, inputRightLayout)
        basicHandler.postDelayed( {
            roomAnimUtils.playInputAnim(inputLayout, inputRightLayout)
            if (roomType == 0) {
                setBackGHeight(true)
            }
        }, 300)

        if (roomType == 0) {
            playerRootLayout.animate().translationY(-DensityUtils.dip2px(this, 56F).toFloat()).setDuration(10).start()
            playerRoot.animate().alpha(0F).setDuration(10).start()
            titileContent.animate().alpha(0F).setDuration(10).start()
            titleBack.animate().alpha(0F).setDuration(10).start()
            titleShare.animate().alpha(0F).setDuration(10).start()

            basicHandler.postDelayed( {
                val itemAmin = AnimationUtils.loadAnimation(this, R.anim.act_top_in)
                itemAmin.interpolator = CubicBezierInterpolator(0.25f, 0.1f, 0.25f, 1.0f)
                titileContent.startAnimation(itemAmin)
                titleBack.startAnimation(itemAmin)
                titleShare.startAnimation(itemAmin)
                playerRootLayout.animate().translationY(0F).setInterpolator(CubicBezierInterpolator(0.25f, 0.1f, 0.25f, 1.0f)).setDuration(300).start()
                titileContent.isSelected = true
            }, 300)

            //透明度  屏幕视频出现
            basicHandler.postDelayed( {
                titileContent.animate().alpha(1F).setDuration(200).start()
                titleBack.animate().alpha(1F).setDuration(200).start()
                titleShare.animate().alpha(1F).setDuration(200).start()
                playerRoot.animate().alpha(1F).setDuration(200).start()
            }, 400)

            //视频简介展示
            basicHandler.postDelayed( {
                introViewShow()
                val rootLocation = IntArray(2)
                playerRootLayout.getLocationInWindow(rootLocation)
                playerYPos = rootLocation[1]
            }, 600)
        } else {
            Logger.error(javaClass.simpleName, "RootType===$roomType")
            if (bottonY > 0) {
                layoutPlayerRoomBottomNavigation.visibility = View.VISIBLE
            } else {
                layoutPlayerRoomBottomNavigation.visibility = View.GONE
            }
            //节目情况展示
            liveInfo?.let {
                setProgramInfo(it.face_url, it.nickname, it.notice_title, it.live_status)
            }
            gotoOfflineAnimation()
        }
    }

    private fun showInputDialog(dialog: InputDialog) {
        // The dialog is shown after 200 ms. The input panel follows later, after the
        // getAnimTime(520) delay.
        basicHandler.postDelayed( {
            dialog.show()
            dialog.restoreKeyboardVisibility()
        }, 200)

        basicHandler.postDelayed( {
            dialog.showInputPanel()
        }, getAnimTime(520))

    }

    private fun showCloseInfo() {
        // Closes the input dialog 1050 ms after the closed or not-chat toast.
        basicHandler.postDelayed( {
            inputDialogDismiss()
        }, 1050)
    }

    private fun setVideoLiveData() {
        // Fills the next-live card: before the start its button shows a countdown, afterwards the
        // go-now text.
        liveInfo?.let {
            broadvideoProgName.text = it.program_name
            broadvideoTitle.text = it.notice_title
            val noticeStart = TimeUtils.formatTime(it.notice_st * 1000L)
            val noticeEnd = TimeUtils.formatTime(it.notice_en * 1000L)
            broadvideoTime.text = getString(R.string.player_room_times2, noticeStart, noticeEnd)
            if (it.server_time > it.notice_st) {          //显示 现在就去
                broadvideoSubscribe.text = getString(R.string.chat_room_count_goto)
            } else {                                      //显示 下节目预约倒计时
                val lastTimeStr = TimeUtils.formatCountDown((it.notice_st - it.server_time).toLong())
                broadvideoSubscribe.text = getString(R.string.chat_room_count_down, lastTimeStr)
            }
            if (TextUtils.isEmpty(it.cover)) {
                broadvideoCover.setImageResource(R.mipmap.interaction_radio_icon)
            } else {
                broadvideoCover.setImageURI(it.cover)
            }
            startCountDownTimer()
            roomAnimUtils.animateOut(playerAudioRoot, false)
            basicHandler.postDelayed( {
                broadvideoLiveRoot.visibility = View.VISIBLE
                roomAnimUtils.animateIn(broadvideoLiveRoot)
            }, 300)
            if (it.notice_en != 0) {
                offlineChatroomSaveEndDatetime(it.notice_en)
            }
        }

    }

    private fun setVideoOpenBtn(time: Long) {
        // Clears the video lock after the delay and performs any back press that arrived
        // meanwhile.
        basicHandler.postDelayed( {
            videoOpenBtn = false
            if (isBackPressed) {
                backPressed()
            }
        }, time)
    }

    private fun setVideoView() {
        if (TextUtils.isEmpty(audioV_rul)) {
            downImgv.visibility = View.GONE
        } else {
            downImgv.visibility = View.VISIBLE
            downImgv.playAnimation()
        }
    }

    private fun setViewGone() {
        if (loadingImg.animation != null) {
            loadingImg.clearAnimation()
        }
        loadingLayout.visibility = View.GONE
    }

    private fun setViewRoot() {
        // Watches root height in portrait. The first change records whether a navigation bar is
        // shown (input bottom not at screen bottom); later changes resize the list to the input
        // top.
        playerRoomRoot.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            var heightPrevious: Int = 0

            override fun onGlobalLayout() {
                if (!isOrientationLandscape) {
                    val heightCurrent = playerRoomRoot.height

                    if (heightPrevious != heightCurrent) {
                        heightPrevious = heightCurrent

                        val xy = IntArray(2)
                        inputLayout.getLocationOnScreen(xy)
                        val inputHeiht = inputLayout.height
                        val displayHeight = DisplayUtils.getScreenHeight()
                        // Input bar ending at the screen bottom means no navigation bar is shown
                        if (xy[1] + inputHeiht == displayHeight) {
                            if (!isSetNaviga) {
                                navigationShow = false
                                isSetNaviga = true
                                navigationChangeB = false
                            } else {
                                setListViewHieght(xy, true)
                                Logger.error("viewTreeobserver", "list 加高 ")
                            }
                            navigationChange = false
                        } else {
                            if (!isSetNaviga) {
                                navigationShow = true
                                isSetNaviga = true
                                navigationChangeB = true
                            } else {
                                setListViewHieght(xy, false)
                                Logger.error("viewTreeobserver", "list 减高")
                            }
                            navigationChange = true
                        }
                        startValue = 0
                    }

                }
            }

        })

    }

    /**
     * 显示popupWindow
     */
    private fun showPlayAgainPopup(itemView: View?, type: Int, message: Message, maxwidth: () -> Int) {

        // Long-press menu: measures the band from list top to input top, finds the message area
        // (whole item for picture and whisper types, else the admin or user text by identity),
        // builds the menu and picks default or centred placement.
        val roomListXy = IntArray(2)
        roomListRoot.getLocationOnScreen(roomListXy)
        val roomListTopPoint = roomListXy[1] //roomList顶部点的y坐标

        val inputLayoutXy = IntArray(2)
        inputLayout.getLocationOnScreen(inputLayoutXy)
        val roomEditTopPoint = inputLayoutXy[1] //editText顶部点的y坐标

        val tempXy = IntArray(2)
        if (itemView != null) {

            val viewHeight: Int
            val viewWight: Int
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
                .withCancelable(userSilenceStatus)
                .withCallback(object : MessageOperationCallback {
                    override fun onCopy() { //删除: the view's delete row calls onCopy
                        popupWindowDeleteFun()
                    }

                    override fun onRecall(message: Message?) { //复制: the view's copy row calls onRecall with its message
                        popupWindowCopyTextContentFun(message)
                    }

                    // Silencing is allowed only for another user's message with identity 0.
                    override fun onForward() { //禁言
                        val userBean = UserSession.loadUser()
                        if (userBean != null) {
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
                            if (curUserBean.h_user_id == deleteUserId) {
                                popwindowDismiss()
                                ToastUtils.showOperationNotAllowedToast()
                            } else {
                                popwindowDismiss()
                                val isCanAppendStr = deleteUserName.isNotEmpty()
                                if (isCanAppendStr) {
                                    val replyUserName = "@$deleteUserName"
                                    // Adds @name and a space only if the text stays within 200
                                    // characters, e.g. 190 characters plus a 5-character @name
                                    // plus 1 gives 196.
                                    if (chatUtils.getTopicText().length + replyUserName.length + 1 <= 200) {
                                        val replyBean =
                                            BroadCahtReplyBean(replyUserName, deleteUserId)
                                        chatUtils.addReplyBean(replyBean)
                                        val formatUserName = replyUserName + " "
                                        chatUtils.setTopicText(chatUtils.getTopicText() + formatUserName)
                                        // replyCount covers the whole text, including the new
                                        // mention.
                                        chatUtils.replyCount = chatUtils.getTopicText().length

                                    } else {
                                        ToastUtils.showWordLimitToast()
                                    }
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
            // Measured with no limits, so its natural size drives placement.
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

        // Places the menu above (arrow down) or below (arrow up) the message, at the x from
        // getPopupXValueAndArrowOffSetValue.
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
        // Neither focusable nor outside-touchable; dispatchTouchEvent and scrolling close it.
        mPopupWindow?.isFocusable = false
        mPopupWindow?.isOutsideTouchable = false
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

        // Used for tall messages: arrow down, with the menu's bottom at the midpoint between list
        // top and input top, e.g. 200 and 1000 with menu 120 gives y 480.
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
        // Created only once, only while the start lies ahead, and only started for status 2.
        if (!::startTimer.isInitialized) { //开始状态的倒计时
            liveInfo?.let {
                if (it.notice_st > it.server_time) {
                    startTimer = InternalCountDownTimer(
                        this,
                        (it.notice_st - it.server_time) * 1000L,
                        1000L
                    )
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
        // Always null after closeSaveChat, so a new timer replaces any running one.
        if (saveChatTimer == null) {
            saveChatTimer = SaveChatTimer(this@PlayerRoomActivity, millisInFuture, 1000L)
            saveChatTimer!!.start2()
        }
    }

    /**
     * 开启倒计数
     */
    private fun startTimes() {
        // Only with the award entry shown. 800 ms later starts a one-second ticker with no
        // practical end (Int.MAX_VALUE ms, about 24.8 days).
        if (awardLayout.visibility == View.VISIBLE) {

            basicHandler.postDelayed({
                timeTimerAPI26 = object : CountdownTimer(Int.MAX_VALUE.toLong(), 1000) {
                    override fun onFinish() {
                        timeTimerCancel()
                    }

                    override fun onTick(millisUntilFinished: Long) {
                        awardTimesTxt.visibility = View.VISIBLE
                        val nowSeconds = System.currentTimeMillis() / 1000
                        // The first tick fixes the end as now plus totalTimes seconds, e.g. 300 at
                        // 10000 gives 10300.
                        if (curCountdown == 0L) {
                            curCountdown = totalTimes + nowSeconds
                        }
                        if (nowSeconds <= curCountdown) {
                            // A remaining time above totalTimes shows the full duration instead.
                            if (curCountdown - nowSeconds <= totalTimes) {
                                curShowTime = TimeUtils.formatDuration((curCountdown - nowSeconds) * 1000)
                                Logger.error("showTimesTh", "curShowTime${curShowTime}")
                                timeDialog?.setTimeText(curShowTime)
                                // 00:00 ends the countdown and claims it.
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
        // Only success promotes the waiting ad message.
        target?.setListener(object : ImageLoadListener {
            override fun onLoadSucceeded() {
                liveLinkObj = tempMsgObj
            }

            override fun onLoadFailed() {}
        })
    }

    /**
     * 倒计时结束
     */
    private fun timeEnd() {
        // Shows 00:00, stops the ticker, hides the text and 800 ms later sends the end request.
        timeDialog?.setTimeText("00:00")
        timeTimerCancel()
        curCountdown = 0
        awardTimesTxt.visibility = View.GONE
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
        // Clears the history cursor, restarts the programme countdown and joins through
        // enterRoom2.
        Logger.error("toChatRoom", "聊天室退出完成,加入聊天室")
        mesgApt = ""
        runProgCDTimerFinish = false
        setRadioCountDown() //倒计时
        enterRoom2()
    }

    /**
     * Abstraction interface: Interface for image loading callbacks
     */
    interface ImageLoadListener {
        fun onLoadFailed()
        fun onLoadSucceeded()
    }

    private fun onInputSendClick(type: Int) {
    //发送按钮
        btnClickFun(getString(R.string.player_chatroom_send_msg))
        // Refused while chatUtils reports text received. Otherwise closed and history-only rooms
        // toast and close the dialog, and only type 1 checks the input and sends.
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
        inputDialog?.onKeyboardCollapsed()

        //隐藏键盘时的升级提示
        upGradePrompt()
    }

    private fun clearInputDialog(inputDialog: InputDialog?) {
        inputDialog?.forceDismiss()
    }

    private fun restoreInputDialog(inputDialog: InputDialog?) {
        inputDialog?.animViewOut()
    }

    /**
     * 退出直播流程
     */
    private fun toOffLine() {
        // Posts a BaseEvent with what 66, takes the live id, stops the programme countdown and
        // turns the room into a live room; then staged animations: video container at 200 ms, room
        // list 180 ms later, info bar 470 ms later, chat list 40 ms later. The title bar goes at
        // 400 ms.
        val playFinishEvent = ReflectEventFactory().createEvent(BaseEvent::class.java)
        playFinishEvent.what = 66
        EventBus.getDefault().post(playFinishEvent)
        liveInfo?.let { hLiveId = it.h_live_id ?: "" }
        offlineRunCountTime = false
        cancelProgCountDownTime()
        liveViewModel.setIds(programId, pId, hLiveId)
        roomAnimUtils.titleExitAnim(playerRoomTitleLiveRoot)

        playerAudioRoot.visibility = View.INVISIBLE

        // roomType 1 is what upGradePrompt later passes to setWhisperBtnVisibility.
        roomType = 1
        offlineIsClose = false

        fragmentVideoLayout.visibility = View.GONE

        roomViewShow(true)
        if (broadvideoChatRoot.visibility == View.VISIBLE) {
            roomAnimUtils.chatRootExitAnim(broadvideoChatRoot)
        }

        basicHandler.postDelayed({
            fragmentVideoLayout.visibility = View.VISIBLE
            roomAnimUtils.videoLayoutEnterAnim(fragmentVideoLayout)

            basicHandler.postDelayed({
                roomAnimUtils.startRoomListAnim(roomListRoot)

                basicHandler.postDelayed({
                    liveInfo?.let { info ->
                        setProgramInfo(
                            info.face_url,
                            info.nickname,
                            info.notice_title,
                            info.live_status
                        )
                    }
                    programViewAnim()

                    basicHandler.postDelayed({
                        roomAnimUtils.startChatListAnim(roomListRoot, chatListView.refreshableView)
                    }, 40)
                }, 470)
            }, 180)
        }, 200)

        basicHandler.postDelayed({
            playerRoomTitleLiveRoot.visibility = View.GONE
        }, 400)
    }

    private fun toastViewGone() {
        //dismiss toastview
        basicHandler.postDelayed({
            if (playerRoomToastlayout.visibility == View.VISIBLE) {
                roomAnimUtils.toastExitAnim(playerRoomToastlayout)
            }
        }, 1780)
    }

    /**
     * 等级升级提示
     */
    private fun upGradePrompt() {
        // Shows the level prompt once per upgrade for grades up to 15, then clears the input and
        // sets the whisper button by room type.
        val dialog = inputDialog ?: return
        if (chatUtils.isUpgraded
            && chatUtils.getGrade() <= 15
        ) {
            chatUtils.isUpgraded = false
            dialog.showLevelPrompt()
        }
        dialog.clearInput()
        dialog.setWhisperBtnVisibility(roomType)
    }

    /**
     * 延迟 20ms 后刷新列表
     */
    private fun updataAdapter() {
        basicHandler.postDelayed({
            // Only once after a photo view: refreshes the select fragment if it is on top, else
            // the list when it has messages.
            if (isLookImg) {
                isLookImg = false
                if (!liveViewModel.isTagEmpty()) {
                    // fragment mode
                    if (liveViewModel.getCurrentTag() ==
                        "fragment::chat_room_select_message_tag"
                    ) {
                        liveViewModel.refreshSelectMessageFragment()
                    }
                } else {
                    // normal mode
                    if (chatListAdapter.messages.size > 0) {
                        chatListAdapter.notifyDataSetChanged()
                        Logger.error("plRoomUpdata", "run notifyDataSetChanged")
                    }
                }
            }
        }, 20)
    }

    private fun updataTopicInfo() {
        liveViewModel.resendPendingVote()
    }

    /**
     * 加载链接图标
     */
    private fun updateLinkImg(iconPath: String?) {
        // An empty path hides linkImg. Otherwise the old request is cancelled and the icon loads
        // with placeholder, error image and rounded corners.
        if (TextUtils.isEmpty(iconPath)) {
            linkImg.visibility = View.GONE
            return
        }
        val target = target ?: return
        picasso.cancelRequest(target)
        picasso.load(iconPath)
            .placeholder(R.drawable.room_adlive_background)
            .error(R.mipmap.def_cover)
            .transform(LargeRoundedCorners())
            .into(target)
    }

    /**
     * Image status when playing changes
     */
    private fun updatePlaybackState(playbackState: PlaybackStateCompat) {
        // Buffering spins; playing shows stop and starts a listen segment; anything else shows
        // play and adds the listen time.
        val state = playbackState.state

        when {
            liveViewModel.isBuffering(state) -> beginBufferingAnim()

            liveViewModel.isPlaying(playbackState) -> {
                endBufferingAnim()
                mImgPlayOrPause.setImageResource(R.mipmap.ic_mini_player_radio_stop)
                chatUtils.markSegmentStart()
            }
            else -> {
                endBufferingAnim()
                mImgPlayOrPause.setImageResource(R.mipmap.ic_mini_player_radio_play)
                chatUtils.accumulateListenTime()
            }
        }

        when (playbackState.errorCode) {
            // Error code 12 on a connection opens a three-button dialog: the first stores
            // net_audio_and_download and resumes, the second sets RuntimeState isLoggedIn and
            // resumes, the third only resets the dialog state.
            12 -> {
                if (!isNetConnected()) return
                val content = getString(R.string.live_net_play)
                CommonDialogHelper.createThreeButtonDialog(this, content,
                    { dialog, which ->
                        PreferenceStore.instance.putBoolean("net_audio_and_download", true)
                        liveViewModel.togglePlayback()
                        liveViewModel.resetCellularDialogState()
                        SensorsDataAutoTrackHelper.trackDialog(dialog, which)
                    },
                    { dialog, which -> RuntimeState.instance.isLoggedIn = true
                        liveViewModel.togglePlayback()
                        liveViewModel.resetCellularDialogState()
                        SensorsDataAutoTrackHelper.trackDialog(dialog, which)
                    },
                    { dialog, which ->
                        liveViewModel.resetCellularDialogState()
                        SensorsDataAutoTrackHelper.trackDialog(dialog, which)
                    }
                )
            }

            0 -> {}
        }
    }

    /**
     * 显示点赞动画
     */
    fun autoShowLike() {
        basicHandler.post {
            autoShowLikeStart()
        }
        // Posted 1000 ms after the start, so the two effects play one after the other.
        basicHandler.postDelayed({
            autoShowLikeEnd()
        }, 1000)
    }

    override fun handleCreate() {
        // Order matters: intent data, views, view model and observers, list and adapter, chatUtils
        // (which needs the adapter), then roomViewShow, which uses chatUtils. Programme rooms then
        // load directly; live rooms go through enterOfflineRoom.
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
        getIntentData()
        mTitleLayout.visibility = View.GONE
        roomInitView()
        isConnectScu = false
        PreferenceStore.instance.putBoolean("isPlayerChange", false)

        liveViewModel = obtainViewModel(LiveViewModel::class.java)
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
        if (roomType == 0) {
            chatRoomConnStatus = true

            liveViewModel.setIds(programId, pId, hLiveId)
            liveViewModel.startCountdown()
            loadData(true, 1)
            StartPageUtil.saveShowTimeRecord(endTime)
            getBraodcVideoInfo()
            getBroadcastHot()
            StatisticsUtil.instance.recordUmengEvent(StatisticsEventBean.TTStatisticsUmengEvent.LTS001_EXPOSURE)
        } else {
            // 离线的情况
            enterOfflineRoom()
        }
        if (Build.VERSION.SDK_INT >= 21) {
            window.navigationBarColor = ContextCompat.getColor(this, R.color.white)
        }
        chatListener()

        getTitleRadioPos()
        isEnterAwardPage = false
        isListTouch = false
        setViewRoot()
    }

    /**
     * Login state 1 makes the view model refresh the room with the current room values.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAccountStateChangedEvent(event: AccountStateEvent) {
        if (event.getStateValue() == 1) {
            liveViewModel.onLoginRefresh(netChatRoomBackView.visibility == View.GONE, roomType, roomId, liveInfo)
        }
    }

    fun backFun(hand:Boolean = false){

        endBufferingAnimIfVisible()


        liveViewModel.onExit()

        if (broadvideoChatRoot.visibility == View.VISIBLE) {
            roomAnimUtils.hideViewAnim(broadvideoChatRoot)
        }
        if(broadvideoLiveRoot.visibility == View.VISIBLE){
            roomAnimUtils.hideLiveRootAnim(broadvideoLiveRoot)
        }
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

    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        // Only while no menu fragment is open. Down closes the menu and records y above
        // topPosPlayer; an up further down than playerRoot height plus 16 px leaves a programme
        // room in audio view, e.g. height 300, down at 200, up at 520: 320 > 316.
        if (event != null) {
            if (TextUtils.isEmpty(liveViewModel.getCurrentTag())) {
                // 只记录聊天界面
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        if (mPopupWindow != null) {
                            popwindowDismiss()//点击屏幕取消pop
                        }
                        currentDownY = if (event.y < topPosPlayer) {
                            event.y.toInt()
                        } else {
                            0
                        }
                    }
                    MotionEvent.ACTION_UP -> {
                        if (currentDownY > 0) {
                            val move = event.y.toInt() - currentDownY
                            if (move > playerRoot.height + 16 && roomType == 0) {
                                if (curViewFlag == 0)
                                    backFun()
                            }
                        }
                        currentDownY = 0
                    }
                    MotionEvent.ACTION_CANCEL -> currentDownY = 0
                }
            }
        }

        return super.dispatchTouchEvent(event)
    }

    override fun dialogCancle() {
        timeDialog?.dismissDialog()
        timeDialog = null
    }

    override fun dialogOnclick(falg: Int) {
        // falg is not used; with a connection it asks for the award URL as a tap.
        if (isNetConnected()) {
            getAwardUrl(true)
        }
    }

    override fun initContentView(): View {
        PullToRefreshListView.refreshFlag = false
        return LayoutInflater.from(this).inflate(R.layout.activity_player_room, null)
    }

    fun inputDialogDismiss() {
        inputDialog?.dismissAndPost()
    }

    fun menuFrameLayoutClose(tag: String) {
        // Hides the backdrop and slides the menu frame out; the listener closes the fragment by
        // tag.
        roomAnimUtils.menuBgHideAnim(playerRoomMenuBg)
        roomAnimUtils.menuAnim(menuFrameLayout, false, LiveViewModel.FragmentCloseListener(tag, liveViewModel))
    }

    val rootViewHeight: Int
        get() = playerRoomRoot.height

    fun getChatRoomFragmentTag(): String {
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
        // Stops the start countdown and returns RESULT_OK when opened from the radio screen.
        if (this::startTimer.isInitialized) {
            startTimer.cancel()
        }
        if (isFromRadioActivity) {
            setResult(Activity.RESULT_OK)
        }
        backFun()
    }

    fun getOfflineType(): Int {
        // 0 while the dark ended-live cover shows, else 1.
        return if (playerRoomBlackBg.visibility == View.VISIBLE) {
            0
        } else {
            1
        }
    }

    fun offlineChatRoomSet(liveStatus: Int, liveInteract: Int) {
        // Status 1 with interaction joins once when no chat user is set: a switched room joins
        // directly, a direct one also loads room data; roomId is cleared so it is resolved again.
        // Status 3 asks for close tips once without a scene change.
        if (liveStatus == 1 && liveInteract == 1) {
            if (!offlineRunCountTime) {
                offlineRunCountTime = true

                tipsType = -1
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
                initGetCloseTips = false
                getCloseTips(false)
            }
        }
    }

    fun listViewDown() {
        // Toggles playback, returns to audio view and drops the list.
        liveViewModel.togglePlayback()
        curViewFlag = 0
        roomAnimUtils.listDownAnim(roomListRoot)
    }

    /*Activity返回事件回调处理*/
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Results also go to the share SDK. Album results with a path load the picture; a
        // cancelled album reopens the dialog.
        super.onActivityResult(requestCode, resultCode, data)
        AppConfig.instance.setNoResultData(data == null)
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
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

    override fun onBackPressed() {
        // A shown popup takes the back press. Otherwise, when the room may be left: hide the
        // backdrop, block clicks, then defer while the video opens, turn landscape to portrait, or
        // leave.
        if (PopupActivityUtils.getInstance().dismissIfShowing(this)) {
            return
        }
        if (liveViewModel.canLeaveRoom()) {
            setInputBgGone()
            isOnBackPressed = true
            if (videoOpenBtn) {
                isBackPressed = true
            } else {
                if (isOrientationLandscape) {
                    requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                } else {
                    backPressed()
                }
            }
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        // Landscape hides navigation and goes fullscreen; portrait undoes it and re-checks the
        // question card. Both fragments hear the new orientation.
        when (newConfig.orientation) {
            Configuration.ORIENTATION_LANDSCAPE -> {
                isOrientationLandscape = true
                var params: WindowManager.LayoutParams = window.attributes
                val uiOptions = (View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_IMMERSIVE)
                val decorView = window.decorView
                decorView.systemUiVisibility = decorView.systemUiVisibility or uiOptions
                params.flags = params.flags or WindowManager.LayoutParams.FLAG_FULLSCREEN
                window.attributes = params
                window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
            }
            Configuration.ORIENTATION_PORTRAIT -> {
                isOrientationLandscape = false
                var params: WindowManager.LayoutParams = window.attributes
                val uiOptions = (View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_IMMERSIVE)
                val decorView = window.decorView
                decorView.systemUiVisibility = decorView.systemUiVisibility and uiOptions.inv()
                params.flags = params.flags and WindowManager.LayoutParams.FLAG_FULLSCREEN.inv()
                window.attributes = params
                window.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
                liveViewModel.checkQuestionCard()
            }
            else -> {}
        }
        if (fragment != null) {
            val changeCall = fragment!!.updateConfiguration
            changeCall?.onIndexChanged(newConfig.orientation)
        }
        if (videoFragment != null) {
            videoFragment!!.onConfigurationChangedView(newConfig.orientation)
        }
        super.onConfigurationChanged(newConfig)
    }

    override fun onCustomClick(view: View) {
        // Once back is pressed, every click is ignored.
        if (isOnBackPressed) {
            return
        }
        when (view.id) {
            R.id.broadvideoChatRoot -> {
                Log.e("braodChat", "click")
            }
            R.id.broadvideoLiveRoot -> {
                Log.e("braodVideo", "click")
            }
            R.id.broadvideoChatClose -> roomAnimUtils.hideView(broadvideoChatRoot)
            R.id.broadvideoChatToChat ->
                if (!liveViewModel.isLikeCooldown()) {
                    liveViewModel.startLikeCooldown(basicHandler)
                    roomToChat()
                }
            R.id.broadvideoSubscribe -> if (isNetConnected()) {
                // Once the countdown has ended the live opens; before that a session is needed.
                if (countDownIsFinish) {
                    toOffLine()
                } else {
                    if (TextUtils.isEmpty(UserSession.getSessionKey())) {
                        val msg = getString(R.string.player_more_share_history_chat_room_text)
                        openLoginFrom(this, msg)
                    } else {
                        toOffLine()
                    }
                }
            }

            R.id.playRoomLive -> {
                // Heat is raised locally only when sendStatus is 1.
                if (liveViewModel.sendStatus == 1) {
                    liveViewModel.addHeat(ChatRoomHotTypeEnum.PRAISE_TYPE, roomHeatValue)
                }
                liveViewModel.onLikeClick(basicHandler)
                liveViewModel.showOneLikeAnimation(this, playRoomOneRoot, basicHandler)
                playRoomLive.playAnimation()
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    playRoomLive.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS)
                }
                val msg = getString(R.string.player_chatroom_like)
                btnClickFun(msg)
            }
            R.id.playRoomSelect -> {
                if (!liveViewModel.isLikeCooldown()) {
                    liveViewModel.startLikeCooldown(basicHandler)
                    roomAnimUtils.showMenuView(menuFrameLayout, true)
                    liveViewModel.showFragment(R.id.player_room_menu_frameLayout,
                            "fragment::chat_room_select_message_tag") {
                        ChatRoomSelectMessageFragment.newInstance(programId, pId, roomId, hLiveId,
                                sort)
                    }

                    roomAnimUtils.showMenuBg(playerRoomMenuBg)
                }

                val msg = getString(R.string.room_choice_info)
                btnClickFun(msg)
            }
            R.id.playRoomShare -> {
                if (netChatRoomBackView.visibility == View.GONE) {
                    chatUtils.reportClickEvent(
                            "ChatroomShareClick",
                            roomType, programId, progName)

                    val msg = getString(R.string.player_more_share_text)
                    btnClickFun(msg)
                }
                roomShareFun()
            }
            R.id.playRoomMore -> {
                roomMoreFun()
                StatisticsUtil.recordUmengEvent(StatisticsEventBean.TTStatisticsUmengEvent.LTS001_MORE_CLICK)
            }
            R.id.playerRoomLinkImg -> linkImgFun()
            R.id.titleShare -> CommunityHelper.getInstance().openCommunity(curRoomCommunityId)
            R.id.broadvideoColse -> backFun(true)
            R.id.player_chat_room_img_play_pause -> {
                if (liveViewModel.isPlaying()) {
                    val msg = getString(R.string.stop)
                    btnClickFun(msg)
                } else {
                    val msg = getString(R.string.playback_error_log_state_playing)
                    btnClickFun(msg)
                }
                liveViewModel.togglePlayback()
            }

            R.id.player_room_downIv -> {
                // A past end time or finished flag shows the finished toast. Otherwise, outside
                // the cooldown, opens the video: posts what 66, creates the fragment, keeps it
                // hidden and shows it 100 ms later.
                if (progIsClose() || playerIsFinish) {
                    ToastUtils.showVideoFinishToast()
                } else {
                    if (!liveViewModel.isLikeCooldown()) {
                        liveViewModel.startLikeCooldown(basicHandler)
                        curViewFlag = 1
                        videoOpenBtn = true
                        isBackPressed = false

                        var event: BaseEvent = ReflectEventFactory().createEvent(BaseEvent::class.java)
                        event.what = 66
                        EventBus.getDefault().post(event)

                        initVideoFragment()
                        fragmentVideoLayout.visibility = View.GONE

                        // Shows the video layout 100 ms later, with the broadcast video loaded
                        // for the room.
                        basicHandler.postDelayed({
                            showVideoLayout()
                        }, 100)
                    }
                }
                btnClickFun(getString(R.string.player_chatroom_video))
            }

            else -> {
            }
        }
    }

    override fun onDestroy() {
        // releaseData and quitChatRoom need chatUtils; removing handler callbacks stops every
        // delayed step queued on basicHandler.
        PopupActivityUtils.getInstance().deactivate()
        releaseData()
        if (this::liveViewModel.isInitialized) {
            lifecycle.removeObserver(liveViewModel)
        }
        chatUtils.quitChatRoom(programId)
        super.onDestroy()

        EventBus.getDefault().unregister(this)
        basicHandler.removeCallbacksAndMessages(null)
        ChatRoomManager.setConnectionStatusListener(null)
        StartPageUtil.setCurrentPage(null)

        PreferenceStore.putBoolean("isPlayerChange", false)
    }

    @Subscribe
    fun onEventMainThread(event: PlayEvent) {
        // A player change elsewhere makes the next onResume leave this screen.
        PreferenceStore.putBoolean("isPlayerChange", true)
        Logger.d("playeFun", "player change")
    }

    override fun onHasPermission(requestCode: Int) {
        // Code 5 is the one tvPhotoAlbum requests.
        if (requestCode == 5) {
            selecePicFlag = true
            gotoPhotoAlbum()
        }
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    fun onMessageEvent(voteEvent: ShareInfo) {
        if (msgSending) {
            if (chatUtils.getMode() == 1) {
                ToastUtils.showInTransitToast()
            } else {
                ToastUtils.showRoomOtherSendingToast()
            }
        } else {
            // An event with an empty topicId is ignored.
            // VoteMsgView posts the topic id as title, its text as url, the option name as
            // imageUrl and the option id as content.
            if (!TextUtils.isEmpty(voteEvent.title)) {
                chatUtils.setMode(1)
                chatUtils.setTopicVote(voteEvent.title, voteEvent.url,
                        voteEvent.type, voteEvent.imageUrl, voteEvent.content)
                showInputDialog()
            }
        }
    }

    override fun onPause() {
        // Runs before super.onPause; afterwards pageShow and activityIsShow are false.
        chatUtils.replaceClipboardKeyword()
        super.onPause()
        StatisticsUtil.onPageEnd("ChatRoomPage")
        activityIsShow = false
        pageShow = false
    }

    override fun onResume() {
        // Leaves if the player changed. After the first resume, rejoins when the token was
        // cleared. Then loads room data by room type and status, restarts the programme countdown,
        // resets the input bar, closes the input, refreshes after a photo view and asks for a
        // popup.
        super.onResume()
        StatisticsUtil.onPageStart("ChatRoomPage")

        if (PreferenceStore.getBoolean("isPlayerChange")) {
            val isExitRadioRoomActivity = ActivityStack.getInstance().hasActivity(RadioPlayerActivity::class.java)
            if (isExitRadioRoomActivity) {
                ActivityStack.getInstance().finishActivity(RadioPlayerActivity::class.java)
            }
            backFun()
        }

        setCurIdentityState()
        dataTest()
        activityIsShow = true
        pageShow = true
        questionCardFun()
        if (isResumeRun) {
            if (roomType == 0) {
                // An empty stored token leads to a leave report and a rejoin without history.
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
        // Back from the background with the countdown running reloads the live info by its live
        // id.
        if (AbstractActivity.isOnBackground() && countDownIsFinish == false) {
            if (liveInfo != null) {
                liveViewModel.loadLiveInfo(liveInfo!!.h_live_id)
            }
        }
        super.onStart()
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    fun onStatisticJoinAgainEvent(bEvent: BaseEvent) {
        // EventBus hands every BaseEvent to each BaseEvent subscriber here: this one,
        // onEventMainThread and onHandlerEvent alike.
        if (bEvent.what == BaseEvent.EventType.StatisticJoinAgain.value) {
            if (chatRoomConnStatus) {
                StatisticsUtil.instance.joinProgram(programId)
            }
        } else if (bEvent.what == BaseEvent.EventType.CLOSE_RADIO_CHAT_ROOM_WITH_ANIMATION.value) {
            backFun()
        }
    }

    override fun onUserHasAlreadyTurnedDown(requestCode: Int, perms: List<String>) {
        // A refused storage permission closes the input dialog.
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

    override fun processMessage(msg: android.os.Message?) {
        // Handles like-view removal, programme end (programme rooms: collapse the video, load
        // close tips and scene) and the end of the close countdown.
        super.processMessage(msg)
        msg?.let {
            when (msg.what) {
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
                    // Without tips nothing happens. Otherwise award state hides, the room is left
                    // and, for tips_type 1, the closed message is posted.
                    if (chatCloseTips != null) {
                        tipsType = chatCloseTips!!.tips_type

                        awardLayout.visibility = View.GONE
                        timeTimerCancel()
                        dialogCancle()
                        curCountdown = 0
                        awardTimesTxt.visibility = View.GONE

                        // 关闭聊天室
                        chatRoomConnStatus = false
                        chatUtils.quitChatRoom(programId)
                        ChatRoomManager.logout()
                        chatUtils.unregisterHandler()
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
        // True once now passes today's endTime, e.g. endTime 14:30 from 14:30:01.
        var status = false
        val current_time = TimeUtils.dateToMillis(TimeUtils.getYMD() + " " + endTime + ":00") / 1000
        val now_time = System.currentTimeMillis() / 1000
        if (now_time > current_time) {// 节目结束
            status = true
        }
        return status
    }

    /**
     * 接收扩展性事件
     *
     * @param extraBean 扩展信息
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    fun receiveExtendedEvents(extraBean: ExtraBean) {
        // Runs on a background thread. Applies the grade update only for the current user and this
        // group or programme; any exception is printed.
        try {
            var needSendRes = false
            if (UserSession.isLoggedIn()) {
                val uid = extraBean.uid
                val bean = UserSession.loadUser()
                if (uid == bean!!.h_user_id) {
                    if (extraBean.exp != null) {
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
        // Removes the fragment allowing state loss, then clears the field and videoShowing.
        if (videoFragment != null) {
            var transaction: FragmentTransaction = supportFragmentManager.beginTransaction()
            transaction.remove(videoFragment!!)
            transaction.commitAllowingStateLoss()
        }
        videoFragment = null
        videoShowing = false
    }

    fun sendQuestionSelect(questionId: String, optionFlag: Int) {
        // optionFlag is sent as a string.
        liveViewModel.submitQuestionAnswer(questionId, optionFlag.toString(), roomId, programId, pId)
    }

    /**
     * Whether the user is silenced in this room: the input shows the mute hint (or the normal
     * one again), and with showTip a silenced user is told so.
     */
    fun setSend(muted: Boolean, showTip: Boolean = false) {
        // Writes only on change, so the muteLiveData observer, which calls setSend again, does not
        // loop.
        if (liveViewModel.muteLiveData.value != muted) liveViewModel.muteLiveData.value = muted
        setEditMuteTipTxt(if (muted) 0 else 1)
        if (muted && showTip) ToastUtils.showMessagesProhibitedToast()
    }

    /** The user administers this room (is_admin lists the user's id). */
    fun setIsAdmin() {
        chatUtils.roomRole = 1
    }

    /**
     * 禁言状态切换
     */
    fun setEditMuteTipTxt(flag: Int) {
        // 0 resets the chat state and shows the mute hint; any other value restores the say hint;
        // both clear the input text.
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

    fun setInputBgGone() {
        // Fades the full backdrop and collapses the keyboard backdrop to zero height.
        if (playerRoomInputAllBg.visibility == View.VISIBLE) {
            roomAnimUtils.startHideAnim(playerRoomInputAllBg)
        }
        if (playerRoomInputBg.visibility == View.VISIBLE) {
            val layoutParams = playerRoomInputBg.layoutParams
            layoutParams.width = DisplayUtils.getScreenWidth()
            layoutParams.height = 0
            playerRoomInputBg.layoutParams = layoutParams
            playerRoomInputBg.visibility = View.GONE
        }
        Logger.error("inputBgViewFlag", "inputBgGone")
    }

    fun setInputBgVisible(height: Int) {
        // E.g. root 2000 and height 1200 give 800, drawn 802 high; 0 changes nothing.
        bgShowHeight = playerRoomRoot.height - height
        if (bgShowHeight != 0) {
            if (playerRoomInputAllBg.visibility == View.GONE) {
                playerRoomInputAllBg.visibility = View.VISIBLE
                roomAnimUtils.startShowAnim(playerRoomInputAllBg)
            }

            playerRoomInputBg.visibility = View.VISIBLE
            val layoutParams = playerRoomInputBg.layoutParams
            layoutParams.width = DisplayUtils.getScreenWidth()
            layoutParams.height = bgShowHeight + 2
            playerRoomInputBg.layoutParams = layoutParams
            inputDialog?.updateKeyboardLayoutHeight(bgShowHeight)
        }
        Logger.error("inputBgViewFlag", "show bgShowHeight:$bgShowHeight")
    }

    fun setTitleShareView(h_id: String?) {
        // An empty id hides the community button; the id is kept for titleShare.
        isGetCommunityInfo = true
        if (TextUtils.isEmpty(h_id)) {
            titleShare.visibility = View.GONE
        } else {
            titleShare.visibility = View.VISIBLE
        }
        curRoomCommunityId = h_id ?: ""
    }

    fun showChallenge() {
        // Opens the challenge fragment in the menu frame over its backdrop and reports the tap.
        roomAnimUtils.startMenuAnim(menuFrameLayout, true)
        liveViewModel.showFragment(R.id.player_room_menu_frameLayout, "fragment::chat_room_challenge_tag") {
            ChatRoomChallengeFragment.create(programId, pId, roomId)
        }
        roomAnimUtils.startMenuBgAnim(playerRoomMenuBg)
        btnClickFun(getString(R.string.chat_room_challenge))
    }

    fun showFans(){
        roomAnimUtils.startMenuAnim(menuFrameLayout, true)
        liveViewModel.showFragment(R.id.player_room_menu_frameLayout, "fragment::chat_room_more_tag") {
            ChatRoomMoreFragment.newInstance(programId, pId, roomId, hLiveId, 1,progName)
        }
        roomAnimUtils.startMenuBgAnim(playerRoomMenuBg)
        btnClickFun(getString(R.string.room_fans))
    }

    fun showLike(){
        roomAnimUtils.startMenuAnim(menuFrameLayout, true)
        liveViewModel.showFragment(R.id.player_room_menu_frameLayout, "fragment::chat_room_more_tag") {
            ChatRoomMoreFragment.newInstance(programId, pId, roomId, hLiveId, 2)
        }
        roomAnimUtils.startMenuBgAnim(playerRoomMenuBg)
        btnClickFun(getString(R.string.room_like_list))
    }

    /**
     * 申请存储权限后打开相册
     */
    fun tvPhotoAlbum() {
        // Only while chat is open (tipsType -1); request code 5 also routes through
        // onHasPermission.
        if (tipsType == -1) {
            PermissionHelper.requestPermissionsWithCallback(this,
                    arrayOf("android.permission.WRITE_EXTERNAL_STORAGE",
                            "android.permission.READ_EXTERNAL_STORAGE"), 5, object : SimpleCallback {
                override fun onAllGranted() {
                    selecePicFlag = true
                    gotoPhotoAlbum()
                }
            })
        }
    }

    /**
     * 根据发送状态更新输入栏文字, sendFlag 为 1 表示已发送
     */
    fun updataInputText(sendFlag: Int) {
        if (this::inputTextView.isInitialized) {
            // The mute hint wins. sendFlag 1 means sent; any other value sets msgSending. Text
            // mode shows topic text and a picture note with a sent or sending flag; vote mode
            // updates the vote view.
            if (liveViewModel.isMuteTipVisible()) {
                return
            }
            if (sendFlag == 1) {
                msgSending = false
            } else {
                msgSending = true
            }
            if (chatUtils.getMode() == 0) {
                var textDescription = ""
                if (!TextUtils.isEmpty(chatUtils.getTopicText())) {
                    textDescription = "${chatUtils.getTopicText()} "
                }
                if (chatUtils.getPrimaryFile() != null) {
                    textDescription += getString(R.string.chat_room_send_img)
                }
                if (TextUtils.isEmpty(textDescription)) {
                    inputTextViewFlag.visibility = View.GONE
                } else {
                    inputTextViewFlag.visibility = View.VISIBLE
                    if (sendFlag == 1) {
                        inputTextViewFlag.text = getString(R.string.chat_room_send_str)
                        inputTextViewFlag.setTextColor(resources.getColor(R.color.text_4a90e2))
                    } else {
                        inputTextViewFlag.text = getString(R.string.chat_room_sending_str)
                        inputTextViewFlag.setTextColor(resources.getColor(R.color.color_e94f55))
                    }
                }
                inputTextView.text = textDescription
            } else {
                chatUtils.updateVoteView(msgSending)
            }
        }
    }

    fun videoFragmentViewUP() {
        // Landscape first returns the video to portrait and collapses it 200 ms later.
        videoFragment?.let {
            if (it.actOrientation == Configuration.ORIENTATION_PORTRAIT) {
                it.clickUp()
            } else {
                it.vidwoLandscape()
                basicHandler.postDelayed({
                    it.clickUp()
                }, 200)
            }
        }
    }

    @Subscribe
    fun onEventMainThread(event: BaseEvent) {
        // Toast events: 1 and 2 plain text, 3 experience, 4 integral, 5 both, 6 pull failure,
        // which the back view takes when shown. Each toast hides after 1780 ms.
        when(event.what) {
            ToastUtils.EVENT_TYPE_1 -> {
                // plain text toast
                val text = event.obj as String
                playerRoomToasta.setVisibility(View.VISIBLE)
                playerRoomToastb.setVisibility(View.GONE)
                playerRoomToasta.setText(text)
                playerRoomToastlayout.setVisibility(View.VISIBLE)
                roomAnimUtils.startShowAnim(playerRoomToastlayout)
                toastViewGone()
            }
            // Handled exactly like EVENT_TYPE_1.
            ToastUtils.EVENT_TYPE_2 -> {
                // plain text toast
                val text = event.obj as String
                playerRoomToasta.setVisibility(View.VISIBLE)
                playerRoomToastb.setVisibility(View.GONE)
                playerRoomToasta.setText(text)
                playerRoomToastlayout.setVisibility(View.VISIBLE)
                roomAnimUtils.startShowAnim(playerRoomToastlayout)
                toastViewGone()
            }
            ToastUtils.EVENT_TYPE_3 -> {
                // experience toast
                Logger.error("levEvent",event.data.getString("TTFM:toast_event_experience_key").toString())
                playerRoomToasta.setVisibility(View.GONE)
                playerRoomToastb.setVisibility(View.VISIBLE)

                playerRoomToastIntegral.setVisibility(View.GONE)
                playerRoomToastIntegralTxt.setVisibility(View.GONE)
                playerRoomToastIntegralLeftv.setVisibility(View.GONE)
                playerRoomToastExp.setVisibility(View.VISIBLE)
                playerRoomToastExpTxt.setVisibility(View.VISIBLE)
                playerRoomToastExpTxt.setText(event.data.getString("TTFM:toast_event_experience_key"))
                playerRoomToastlayout.setVisibility(View.VISIBLE)
                roomAnimUtils.startShowAnim(playerRoomToastlayout)
                toastViewGone()
            }
            ToastUtils.EVENT_TYPE_4 -> {
                // integral toast
                Logger.error("levEvent",event.data.getString("TTFM:toast_event_integral_key").toString())
                playerRoomToasta.setVisibility(View.GONE)
                playerRoomToastb.setVisibility(View.VISIBLE)
                playerRoomToastExp.setVisibility(View.GONE)
                playerRoomToastExpTxt.setVisibility(View.GONE)
                playerRoomToastIntegralLeftv.setVisibility(View.GONE)
                playerRoomToastIntegral.setVisibility(View.VISIBLE)
                playerRoomToastIntegralTxt.setVisibility(View.VISIBLE)
                playerRoomToastIntegralTxt.setText(event.data.getString("TTFM:toast_event_integral_key"))
                playerRoomToastlayout.setVisibility(View.VISIBLE)
                roomAnimUtils.startShowAnim(playerRoomToastlayout)
                toastViewGone()
            }
            ToastUtils.EVENT_TYPE_5 -> {
                // experience and integral toast
                Logger.error("levEvent",event.data.getString("TTFM:toast_event_experience_key")+"==="+event.data.getString("TTFM:toast_event_integral_key"))
                playerRoomToasta.setVisibility(View.GONE)
                playerRoomToastb.setVisibility(View.VISIBLE)
                playerRoomToastExp.setVisibility(View.VISIBLE)
                playerRoomToastIntegralLeftv.setVisibility(View.VISIBLE)
                playerRoomToastExpTxt.setVisibility(View.VISIBLE)
                playerRoomToastExpTxt.setText(event.data.getString("TTFM:toast_event_experience_key"))
                playerRoomToastIntegral.setVisibility(View.VISIBLE)
                playerRoomToastIntegralTxt.setVisibility(View.VISIBLE)
                playerRoomToastIntegralTxt.setText(event.data.getString("TTFM:toast_event_integral_key"))
                playerRoomToastlayout.setVisibility(View.VISIBLE)
                roomAnimUtils.startShowAnim(playerRoomToastlayout)
                toastViewGone()
            }
            ToastUtils.EVENT_TYPE_6 -> {
                // pull failed: a visible chat room back view handles it itself, otherwise show a toast
                if ((roomType == 1) && (liveInfo != null)) {
                    if (netChatRoomBackView.getVisibility() == View.VISIBLE) {
                        netChatRoomBackView.release()
                        return
                    }
                }

                playerRoomToasta.setVisibility(View.VISIBLE)
                playerRoomToastb.setVisibility(View.GONE)
                playerRoomToasta.setText(getString(R.string.pull_get_fail))
                playerRoomToastlayout.setVisibility(View.VISIBLE)
                roomAnimUtils.startShowAnim(playerRoomToastlayout)
                toastViewGone()
            }
            else -> {
                Logger.error(javaClass.simpleName,"Toast event is error")
            }
        }
    }

    override fun viewClick(
        type: String,
        viewFlag: Int,
        msgId: String
    ) {
        liveViewModel.openAnswerPage(
            type,
            viewFlag,
            msgId
        )
    }

    override fun onRestart() {
        // Asks for award times again and lets the view model refresh the list after returning.
        super.onRestart()
        //只适用于进入小窗的时候，并没有在页面曝光处触发：1：重新获取抽奖等，2：跳转页面曝光等
        getAwardTimes()
        liveViewModel.onReStart(chatUtils, chatListView, chatListAdapter)
    }

    //获取抽奖等接口
    private fun getAwardTimes() {
        // Once per room, for logged-in users with a connection.
        if (UserSession.isLoggedIn() && !isShowAward && NetworkManager2.isNetworkConnected()) {
            isShowAward = true
            getAwardTimes(enterFlag, "")
        }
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
        // Ignored while a menu shows; needs a name and a url.
        if (mPopupWindow != null && mPopupWindow!!.isShowing) {
            return
        }
        if (!TextUtils.isEmpty(imageClick.name) && !TextUtils.isEmpty(imageClick.url)) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                imageClick.imageView.transitionName = imageClick.name
            }
            gotoPhotoView(this, mutableListOf(imageClick.imageView),
                mutableListOf(ReplyImageContent(imageClick.name, imageClick.url, 0)), 0)
        }
    }

    //长按删除+一键复制
    @Subscribe(threadMode = ThreadMode.POSTING)
    fun onMessageEvent(viewLClick: ViewSlot) {
        // Long-press on a chat, picture or whisper message by a logged-in user: captures ids,
        // passes the row to processVisibleMessages and opens the menu. The width argument is 2 for
        // admins and anchors owning the programme, else 1.
        popwindowDismiss()
        val message = chatListAdapter.getItem(viewLClick.position) as Message
        if (UserSession.isLoggedIn() && !TextUtils.isEmpty(message.objectName)) {
            if (message.objectName == "RC:TxtMsg" || message.objectName == "TT:ImgMsg" || message.objectName == "TT:ImgTxtMsg"
                || message.objectName == "TT:NewImgMsg" || message.objectName == "TT:NewImgTxtMsg"
                || message.objectName == "TT:WhisperTxtMsg" || message.objectName == "TT:WhisperImgMsg"
                || message.objectName == "TT:WhisperImgTxtMsg") {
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
                    if (chatUtils.roomRole == 1 || (UserSession.loadUser()!!.is_anchor == 1 && UserSession.loadUser()!!.programs.contains(programId))) {
                        2
                    } else {
                        1
                    }
                }
            }
        }
    }

    fun _finish() {
        // Finishes without the leave animation, using the bottom slide-out.
        liveViewModel.finishComponent()
        chatUtils.release()

        StatisticsUtil.recordMobclickEvent("/button/down", mapOf("page" to "/chatroom"))
        activityIsShow = false
        finish()
        overridePendingTransition(0, R.anim.out_to_bottom)
    }

    /**
     * 弹出分享弹窗方法
     *
     * @param shareType 分享平台类型
     */
    fun share(shareType: Int) {
        //兼容懒加载
        if (pageShow) {
            liveViewModel.share(shareType)
        }
    }

    /**
     * 喜欢进入浏览历史
     */
    fun loveAction() {
        liveViewModel.loveAction()
    }

    /**
     * Start countdown; each tick clears countDownIsFinish and updates the fragment and the
     * subscribe button.
     */
    private class InternalCountDownTimer(context: PlayerRoomActivity, millisInFuture: Long, countDownInterval: Long) : CountdownTimer(millisInFuture, countDownInterval){
        val weakContext:PlayerRoomActivity? by Weak { context }

        override fun onFinish() {
            val theActivity = weakContext ?: return
            theActivity.countDownIsFinish = true
            theActivity.fragment?.getmUpdateLiveCountDown()?.onCancel()
            if (theActivity.broadvideoLiveRoot.visibility == View.VISIBLE) {
                theActivity.broadvideoSubscribe.text = theActivity.getString(R.string.chat_room_count_goto)
            }
        }

        override fun onTick(l: Long) {
            val theActivity = weakContext
            if (theActivity != null) {
                theActivity.countDownIsFinish = false
                theActivity.fragment?.getmUpdateLiveCountDown()?.onIdSelected(l)
                if (theActivity.broadvideoLiveRoot.visibility == View.VISIBLE) {
                    if (l > 0) {
                        // Remaining milliseconds to seconds, e.g. 65000 gives 65.
                        val time = TimeUtils.formatSeconds(l / 1000)
                        if (time == "00:00") {
                            theActivity.broadvideoSubscribe.text = theActivity.getString(R.string.chat_room_count_goto)
                        } else {
                            theActivity.broadvideoSubscribe.text = theActivity.getString(R.string.chat_room_count_down, time)
                        }
                    } else {
                        theActivity.broadvideoSubscribe.text = theActivity.getString(R.string.chat_room_count_goto)
                    }
                }
            }
            Logger.error("jdoe", "Tick:$l")
        }
    }

    /**
     * 输入框
     */
    fun showInputDialog(topicId: String?, topicName: String?) {
        // Checks in order: cooldown, session, mute dialog, text received. Closed and history-only
        // rooms toast and close the dialog, but one is still built. The input panel opens at 520
        // ms, the topic goes in at 20 ms, and the view-model flags are set at 230 ms.
        if (liveViewModel.isLikeCooldown()) return
        liveViewModel.startLikeCooldown(basicHandler)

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
        if (tipsType == 1) {
            ToastUtils.showChatRoomClosedToast()
            showCloseInfo()
        } else if (tipsType == 0) {
            ToastUtils.showChatRoomNotChatToast()
            showCloseInfo()
        }
        inputDialog = InputDialog(this)
        inputDialog?.setRecordUtils(chatUtils)
        inputDialog?.inputPanel?.updateSendPicIcon()
        inputDialog?.setWhisperBtnVisibility(roomType)
        inputDialog?.setLiveViewModel(liveViewModel)
        chatUtils.applyFileToDialog(inputDialog)
        inputDialog?.resetWhisperState()
        inputDialog?.setPanelListener { position ->
            if (position == -2) {
                ActionHelper.getIntance().handleAction(this@PlayerRoomActivity,
                    liveViewModel.actionFrom, HashMap(), true, "")

            } else {
                liveViewModel.setStickerPosition(position)
                // The panel's send button reports 1: the send checks run on it.
                onInputSendClick(position)
            }
        }
        inputDialog?.show()
        // The editor comes in once the dialog shows, as showInputDialog(dialog) brings it back.
        inputDialog?.let { dialog -> basicHandler.postDelayed({ dialog.showInputPanel() }, getAnimTime(520)) }

        StatisticsUtil.recordUmengEvent(StatisticsEventBean.TTStatisticsUmengEvent.LTS001_TOOLBAR_TOPIC_EXPOSURE)
        basicHandler.postDelayed({
            if (!TextUtils.isEmpty(topicName) && !TextUtils.isEmpty(topicId)) {
                inputDialog!!.sendMessage(topicId!!, topicName!!)
            }
        }, 20)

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

    @Subscribe(threadMode = ThreadMode.POSTING)
    fun onMessageEvent(topicEvent: CountHolder) {
        // Reloads topics outside the cooldown.
        if (liveViewModel.isLikeCooldown()) return
        liveViewModel.startLikeCooldown(basicHandler)
        inputDialogGetTopic = true
        chatUtils.setCachedLevel(0)
        liveViewModel.loadChatRoomData(programId, pId, hLiveId, roomType)
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    fun onMessageEvent(clickEvent: PlaybackInfo) {
        // Progress 0 submits the vote; guests get the login page.
        if (!TextUtils.isEmpty(UserSession.getSessionKey())) {
            if (clickEvent.progress == 0) {
                liveViewModel.submitVote(clickEvent.coverUrl, clickEvent.duration, clickEvent.title)
            }

        } else {
            openLoginFrom(this, getString(R.string.player_more_share_history_chat_room_text))
        }
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    fun onMessageEvent(topicEvent: AudioItem) {
        // Duration 1 sends the topic; other values open the topic page unless a menu shows.
        if (topicEvent.duration == 1) {
            if (msgSending) {
                if (chatUtils.mode == 1) {
                    ToastUtils.showRoomOtherSendingToast()
                } else {
                    ToastUtils.showInTransitToast()
                }
            } else if (inputDialog != null && inputDialog!!.isShowing) {
                inputDialog!!.sendMessage(topicEvent.title, topicEvent.fileUrl)
            } else {
                enterInputDialog(topicEvent.title, topicEvent.fileUrl)
            }
        } else {
            if (mPopupWindow == null) {
                openTopicOfTheProgrammeFragment(topicEvent.title)
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    fun onMessageEvent(topicViewEvent: VoteMsgHolder) {
        chatUtils.setTopicViewEvent(topicViewEvent)
    }

    @Subscribe
    fun onHandlerEvent(event: BaseEvent) {
        when (event.what) {
            8193 -> if (pageShow) {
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
                hLiveId = bundle.getString("liveInfo.h_live_id").toString()
                pId = bundle.getString("liveInfo.h_p_id").toString()
                programId = bundle.getString("liveInfo.h_program_id").toString()
                endTime = TimeUtils.getHourMinute(bundle.getInt("liveInfo.notice_et") * 1000L)
                val logArgs = arrayOfNulls<Any>(1)
                val builder = StringBuilder()
                builder.append("open programId:")
                        .append(programId)
                        .append(" roomId:")
                        .append(roomId)
                        .append(" pId:")
                        .append(pId)
                        .append(" hLiveId:")
                        .append(hLiveId)
                logArgs[0] = builder.toString()
                Logger.error("roomSelectedMsgLists", logArgs)
                offlineChatRoomSet(bundle.getInt("liveInfo.live_status"), bundle.getInt("liveInfo.is_interact"))
            }
            8211 -> {
                val arg1 = event.arg1
                val arg2 = event.arg2
                // 距开播还有时间时启动倒计时
                if (arg2 > arg1) {
                    if (::startTimer.isInitialized) {
                        startTimer.cancel()
                    }
                    startTimer = InternalCountDownTimer(this, (arg2 - arg1) * 1000L, 1000L)
                    startTimer.start2()
                }
            }
            8196 -> ToastUtils.showLiveNoticeToast()
            8197 -> ToastUtils.showLiveOverToast()
        }
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    fun onMessageEvent(image: ShareInfo2) {
        // Share done: logged-in, online users get a share award request, and outside the back view
        // the share is reported.
        if (UserSession.isLoggedIn() && NetworkManager2.isNetworkAvailable()){
            getAwardTimes(shareFlag,"")
        }

        if (netChatRoomBackView.visibility==View.GONE){
            chatUtils.reportEvent("ChatroomShareSuccess",roomType,programId, progName,image.content)
        }
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    fun onMessageEvent(updataTextEvent: IndexHolder){
        // Sets the input bar state and 330 ms later focuses the editor at the end of its text.
        if (pageShow){ //不在当前页面就不处理了
            updataInputText(updataTextEvent.index)
            basicHandler.postDelayed({
                val inputView = inputDialog?.inputPanel?.editor ?: return@postDelayed
                inputView.requestFocus()
                inputView.setSelection(inputView.text.toString().length)
            },330)
        }
    }

    @SuppressLint("CheckResult")
    private fun dataTest(){
    }

    private fun getChoiceData(){
    }

    /**
     * Programme end countdown: only the finish matters, and it posts radioCountDwonFlag.
     */
    private class ProgramCountDownTimer(context: PlayerRoomActivity, millisInFuture: Long, countDownInterval: Long) : CountdownTimer(millisInFuture, countDownInterval){

        val weakContext:PlayerRoomActivity? by Weak{context}

        override fun onFinish() {
            val theActivity = weakContext ?: return
            theActivity.runProgCDTimerFinish = true
            //开课倒计时结束
            theActivity.basicHandler.sendEmptyMessage(theActivity.radioCountDwonFlag)
        }

        override fun onTick(l: Long) {

        }

    }

    /**
     * Close countdown: posts countDwonCloseChat on finish.
     */
    private class SaveChatTimer(context: PlayerRoomActivity, millisInFuture: Long, countDownInterval: Long) : CountdownTimer(millisInFuture, countDownInterval){

        val weakContext:PlayerRoomActivity? by Weak { context }

        override fun onFinish() {
            val theActivity = weakContext ?: return
            theActivity.basicHandler.sendEmptyMessage(theActivity.countDwonCloseChat)
        }

        override fun onTick(l: Long) {

        }

    }
}


private object LoadChatErrorHandler: (ApiException2) -> Unit {
    override fun invoke(p1: ApiException2) {
    }
}

/**
 * Opens an action link in the web page screen, with the given parameters added to its query.
 */
class ActionHelper private constructor() {

    fun handleAction(context: Context, action: String, params: HashMap<String, String>, isOpenTitleAnimation: Boolean, title: String) {
        // An empty action has nowhere to go.
        if (TextUtils.isEmpty(action)) return
        // Appends params to the action's query, e.g. query a=1 plus b=2 gives a=1&b=2.
        val builder = Uri.parse(action).buildUpon()
        for ((key, value) in params) {
            builder.appendQueryParameter(key, value)
        }
        val intent = Intent(context, WebActivity::class.java)
            .putExtra("netUrl", builder.build().toString())
            .putExtra("myTitle", title)
            .putExtra("isOpenTitleAnimation", isOpenTitleAnimation)
        // A non-activity context needs NEW_TASK to start an activity.
        if (context !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(intent)
    }

    companion object {
        /**
         * Single shared instance, returned by getIntance.
         */
        private val instance = ActionHelper()

        @JvmStatic
        fun getIntance(): ActionHelper = instance
    }
}
