package com.dalravik.tingting.ui.activity

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.dalravik.tingting.bean.BroadTurn2
import com.dalravik.tingting.bean.BroadVideoInfo
import com.dalravik.tingting.bean.ChatCloseTipsInfo
import com.dalravik.tingting.bean.PlayerRoomLiveBean
import com.dalravik.tingting.chatroom.utils.PlayerChatUtils
import com.dalravik.tingting.chatroom.utils.RoomAnimUtils
import com.dalravik.tingting.ui.adapter.PlayerRoomAdapter
import com.dalravik.tingting.ui.fragment.ChatRoomVideoFragment
import com.dalravik.tingting.ui.fragment.OfflineChatRoomFragment
import com.dalravik.tingting.ui.view.InputDialog
import com.dalravik.tingting.ui.view.PlayerChatRoomBackView
import com.dalravik.tingting.ui.view.dialog.TimeDialog
import com.dalravik.tingting.ui.view.pulltorefresh.PullToRefreshListView
import com.dalravik.tingting.viewmodel.BroadcastViewModel
import com.dalravik.tingting.viewmodel.LiveViewModel
import com.facebook.drawee.view.SimpleDraweeView
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target
import com.tt.base.ui.activity.BaseOtherActivity
import com.tt.base.utils.share.ShareUtils
import com.tt.common.utils.timer.CountdownTimer
import io.rong.imlib.model.Message

/**
 * The activity is itself the TimeDialog select listener and the LiveViewModel click listener, so
 * those callbacks are members of this class.
 */
class PlayerRoomActivity : BaseOtherActivity(),
    TimeDialog.OnSelectListener,
    LiveViewModel.ViewClickListener {

    /**
     * Declared without `inner`, so it holds no reference to the activity, only to the given
     * ImageView. Picasso keeps only a weak reference to a Target, so an instance must sit in a
     * strong field while its load runs, or the result can be dropped.
     */
    class ImageTarget(private val imageView: ImageView) : Target {
        /**
         * Null until setListener is called; results that arrive earlier still update the view but
         * are reported to no one.
         */
        private var listener: ImageLoadListener? = null
        fun setListener(listener: ImageLoadListener) {
            this.listener = listener
        }

        /**
         * The placeholder is ignored, so the view keeps whatever it showed until the bitmap
         * arrives.
         */
        override fun onPrepareLoad(placeHolderDrawable: Drawable?) {
        }

        /**
         * On failure the view is left as it was and errorDrawable is ignored; the only effect is
         * the listener call.
         */
        override fun onBitmapFailed(e: Exception?, errorDrawable: Drawable?) {
            listener?.onLoadFailed()
        }

        /**
         * A null bitmap leaves the view's image and visibility untouched and fires neither
         * listener callback, so a caller waiting on the listener gets no answer for that load.
         */
        override fun onBitmapLoaded(bitmap: Bitmap?, from: Picasso.LoadedFrom?) {
            if (bitmap != null) {
                imageView.setImageBitmap(bitmap)
                // The view is made visible only here, after the bitmap is set, so it is never
                // shown by this path before it has an image.
                imageView.visibility = View.VISIBLE
                listener?.onLoadSucceeded()
            }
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
     * Public lateinit: reading it from outside before the activity assigns it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var liveViewModel: LiveViewModel

    private lateinit var titleBack: ImageView    //返回
    private lateinit var titileContent: TextView        //标题
    lateinit var headerLVLayout: LinearLayout     //标题和LV1\LV2\V3\LV4\LV5
    private lateinit var titileRoot: RelativeLayout    //标题根布局
    private lateinit var inputLayout: LinearLayout    //输入文字显示提示Layout
    private lateinit var input_question_count_time_root: LinearLayout
    private var newDataNum = 0               //未读数

    private lateinit var playerRootLayout: RelativeLayout
    private var chatRoomConnStatus = false //聊天室是否连上
    private lateinit var roomListRoot: RelativeLayout  //列表状态
    private var isGetCommunityInfo = false //社区信息是否获取
    private var radioNameTv: TextView? = null
    
    private var selecePicFlag = false

    /**
     * Public lateinit, with the same rule as liveViewModel: any read before assignment throws.
     */
    lateinit var chatListView: PullToRefreshListView
    private lateinit var chatListAdapter: PlayerRoomAdapter //主播聊天室adapter
    private lateinit var netChatRoomBackView: PlayerChatRoomBackView
    private lateinit var notNetLayout: LinearLayout
    private var timeDialog: TimeDialog? = null

    private lateinit var numLayout: LinearLayout

    ////相关变量获取
    private lateinit var radioId: String
    /**
     * Public lateinit String with no default, so a read before assignment throws instead of giving
     * an empty id.
     */
    lateinit var programId: String

    private lateinit var input_question_count_time_view: TextView
    private var chatCloseTips: ChatCloseTipsInfo? = null
    private var roomType: Int = 0 //进入聊天室的类型

    private var inputDialog: InputDialog? = null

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

    private var pageShow = false //页面是否展示
    private var navigationShow = false
    private var offlineIsClose = false //主播是否离线
    private var initGetCloseTips = false //是否获取了退出提示

    /**
     * 列表滑动的位置
     */
    private var topPosPlayer = 0
    private var bgShowHeight = 0
    private var playerYPos = 0
    private var bottonY = 0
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
     * A strong reference that keeps an ImageTarget reachable while Picasso loads into it.
     */
    private var target: ImageTarget? = null

    private lateinit var strNum: TextView
    private lateinit var player_str_num_space: TextView
    private var deletePos = 0 //删除的位置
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
    /**
     * lateinit has no null or default state, so a read before assignment throws. Only
     * ::date.isInitialized can test it.
     */
    private lateinit var date: String

    /**
     * Changing a string value here makes a different key for anything that stored or looked up the
     * old value. Renaming a constant does not.
     */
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

        /**
         * These tag strings must stay distinct from one another, or two of them would name the
         * same entry.
         */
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

        //activity 状态
        var activityIsShow: Boolean = false
        /**
         * Companion fields are one value per process, shared by every instance of this activity
         * and outliving any one of them. A new instance starts with whatever the last one left
         * here, not with false.
         */
        var playerIsFinish: Boolean = false
    }

    /**
     * 历史消息拉取的值
     */
    private var startValue = 0
    private var offlineRunCountTime = false //是否开启倒计下课时间
    private var broadTurn2: BroadTurn2? = null //大回看数据
    /**
     * Must be assigned before the first start or cancel. There is no null check for it, only
     * ::startTimer.isInitialized.
     */
    private lateinit var startTimer: InternalCountDownTimer //计时器
    private var curViewFlag = 0

    /**
     * 下课时间
     */
    private var progCountDownTime: ProgramCountDownTimer? = null
    private var saveChatTimer: SaveChatTimer? = null
    private var timeTimerAPI26: CountdownTimer? = null
    private var runProgCDTimerFinish = false

    private var curRoomCommunityId = ""
    private lateinit var playRoomOneRoot: RelativeLayout
    private lateinit var playerRoomInputAllBg: RelativeLayout
    private lateinit var playerRoomInputBg: LinearLayout
    private lateinit var playerRoomHeatTitle: TextView
    private lateinit var playerRoomHeatProName: TextView
    private lateinit var playerRoomHeatText: TextView
    private var roomHeatValue = 0
    private var broadVideoInfo: BroadVideoInfo? = null //大回看数据
    private lateinit var rlPlayerRoomBaseLayout: RelativeLayout
    private lateinit var broadcastViewModel: BroadcastViewModel

    private var fragment: OfflineChatRoomFragment? = null
    private var offlineType = 0

    private var reqAwardTimesFlag = 0
    private lateinit var introImg: ImageView //主播简介
    private var isOrientationLandscape = false //横屏
    private var mPopupWindow: PopupWindow? = null

    private lateinit var rlOfflineSpace001: RelativeLayout
    private lateinit var rlOfflineSpace002: RelativeLayout

    /**
     * 是否触摸列表
     */
    private var isListTouch = false

    private lateinit var chatUtils: PlayerChatUtils
    private var liveInfo: PlayerRoomLiveBean? = null
    private var liveLinkObj: Message? = null
    private var tempMsgObj: Message? = null

    private lateinit var addAwardTv: ImageView
    private lateinit var awardLayout: RelativeLayout
    private var totalTimes = 0
    private var isClickAward = false
    private var isEnterAwardPage = false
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

    private var inputDialogGetTopic = false
    private var isBackPressed = false
    private var isConnectScu = false
    private var isGetTopic = false
    private var isLookImg = false
    private var isOnBackPressed = false
    private var isResumeRun = false
    private var isSetNaviga = false
    private var listSetAddHeight = false
    private var listSetMinusHeight = false
    private var msgSending = false
    private var navigationChange = false
    private var navigationChangeB = false
    private var notListGetData = false

}
