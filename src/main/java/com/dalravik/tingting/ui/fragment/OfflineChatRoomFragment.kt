/*
 * Shows one chat-room session in four layouts, chosen by the numeric liveStatus in an
 * OfflineLiveInfoBean built from the fragment arguments: live stream, advance notice with a
 * booking button, finished, and recorded look-back. Setup runs in order: create packs the
 * arguments, onCreate rebuilds the bean and registers with EventBus and the network manager,
 * onCreateView binds the views, and onActivityCreated draws the layout, adds listeners, creates
 * the view model and starts playback or a status query. After that the view model drives the
 * fragment through the callback objects this class exposes (timer ticks, refreshes, video errors,
 * countdown) and through LiveData observers. Player state comes back as EventBus LogoutEvents.
 * Shared fields such as isVideoPlayer, isShowBufferStatus and the mTime and mShowTime pair tie
 * these paths together and decide the play icon, the buffering spinner and when the controls
 * auto-hide.
 */
package com.dalravik.tingting.ui.fragment

import android.app.Activity
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.SystemClock
import android.support.v4.app.Fragment
import android.text.TextUtils
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.dalravik.tingting.R
import com.dalravik.tingting.common.utils.onClick
import com.tt.base.utils.image.ImageShowUtils
import com.dalravik.tingting.common.utils.setClickListener
import com.dalravik.tingting.common.utils.setOnClick
import com.dalravik.tingting.common.utils.setOnSafeClick
import com.dalravik.tingting.common.utils.setViewClickListener
import com.dalravik.tingting.event.LoginEvent
import com.dalravik.tingting.event.LogoutEvent
import com.dalravik.tingting.ui.activity.LoginActivity
import com.dalravik.tingting.ui.activity.PlayerRoomActivity
import com.dalravik.tingting.ui.view.text.AdaptableTextView
import com.dalravik.tingting.viewmodel.OfflineChatRoomViewModel
import com.facebook.drawee.view.SimpleDraweeView
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.sensorsdata.analytics.android.sdk.autotrack.aop.FragmentTrackHelper
import com.tt.base.utils.DensityUtils
import com.tt.base.utils.DisplayUtils
import com.tt.base.utils.TimeUtils
import com.tt.base.utils.ToastUtils
import com.tt.base.utils.img.loadimage.ImageFrescoUtils
import com.tt.base.utils.statistics.StatisticsUtil
import com.tt.common.bean.OfflineLiveSubscribeBean
import com.tt.common.bean.StatisticsEventBean
import com.tt.common.eventbus.BaseEvent
import com.tt.common.eventbus.ReflectEventFactory
import com.tt.common.log.Logger
import com.tt.common.net.api.ApiUrls
import com.tt.common.net.manager.NetworkManager
import com.tt.common.net.manager.NetworkTypeCallback
import com.tt.common.user.UserSession
import com.tt.player.service.MusicService
import com.tt.player.video.IjkVideoView
import com.tt.player.video.NetworkPlaybackController
import com.tt.player.video.PlayStatusListener
import io.reactivex.Completable
import io.reactivex.schedulers.Schedulers
import kotlin.jvm.JvmStatic
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * 视频直播
 *
 * Hosts the offline chat room, covering live, advance notice, finished and look-back states. It
 * receives the video view's play-status callbacks.
 */
class OfflineChatRoomFragment : Fragment(), PlayStatusListener {

    companion object {

        /**
         * Puts every parameter into the argument bundle under string keys that onCreate reads back
         * with the same defaults (0, empty string, subType 1, enterType 1), so a key renamed on
         * only one side quietly falls back to the default. For example, create(false, false,
         * liveStatus = 4, backrecordUrl = u) gives a bean with status 4, and initView then draws
         * the look-back layout and logicControl plays u.
         */
        @JvmStatic
        fun create(
            isGetLiveRequest: Boolean,
            isSubscribeStatus: Boolean,
            liveStatus: Int = 0,
            h_live_id: String = "",
            cover: String = "",
            h_program_id: String = "",
            serviceTime: Int = 0,
            st: Int = 0,
            et: Int = 0,
            program_name: String = "",
            topic: String = "",
            url: String = "",
            backrecordUrl: String = "",
            subType: Int = 1,
            audio_img: String = "",
            enterType: Int = 1
        ): OfflineChatRoomFragment {
            val fragment = OfflineChatRoomFragment()
            val bundle = Bundle()
            bundle.run {
                this.putBoolean("is_get_live_request", isGetLiveRequest)
                this.putBoolean("is_subscribe_status", isSubscribeStatus)
                this.putInt("live_status", liveStatus)
                this.putInt("st", st)
                this.putInt("et", et)
                this.putInt("serviceTime", serviceTime)
                this.putString("h_live_id", h_live_id)
                this.putString("cover", cover)
                this.putString("h_program_id", h_program_id)
                this.putString("program_name", program_name)
                this.putString("topic", topic)
                this.putString("url", url)
                this.putString("backrecordUrl", backrecordUrl)
                this.putInt("sub_type", subType)
                this.putString("audio_img", audio_img)
                this.putInt("enter_type", enterType)
            }
            // The values go through Fragment arguments rather than fields, so the framework keeps
            // them when it recreates the fragment, and onCreate can rebuild the bean from them.
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Both callbacks below read this. If either fires before it is assigned, it throws
     * UninitializedPropertyAccessException. It is assigned in onCreate when arguments are present
     * (without them, logicControl and the statistics helpers throw), and replaced by the view model
     * each time the live info is fetched again.
     */
    internal lateinit var offlineLiveInfoBean: OfflineLiveInfoBean //直播数据

    fun getOfflineLiveInfoBean(): OfflineLiveInfoBean = offlineLiveInfoBean

    /**
     * Replaces the bean without redrawing anything; the views follow the new status only the next
     * time initView runs, as getLiveCallback does.
     */
    fun setOfflineLiveInfoBean(bean: OfflineLiveInfoBean) {
        offlineLiveInfoBean = bean
    }

    /**
     * Set by the subscribeLiveData observer to whatever value it delivers, null included, and the
     * booking button is switched to the booked style each time.
     */
    var offlineLiveSubscribeBean: OfflineLiveSubscribeBean? = null

    /**
     * Reset to true by initLiveingView; the first play/pause event with arg1 1 starts playback
     * unconditionally while this is set and then clears it.
     */
    private var isFirst = true
    /**
     * Set in onDestroy and checked by getLiveCallback and setPlayStatueTips, so late callbacks
     * from the view model or player do nothing once the fragment is being torn down.
     */
    private var isDestroy = false
    /**
     * Copied from the host PlayerRoomActivity's getOfflineType; any value other than 0 keeps the
     * share button hidden in every layout that checks it.
     */
    private var isOfflineEntrance = 0
    /**
     * True once playback was started by the user or by the first automatic resume, false after a
     * user pause; it allows later resumes and the offline reload in the player-state handler.
     */
    private var isUserPlayer = false
    /**
     * Comes from the arguments; when the view model reports error code 1 while this is true, it is
     * flipped to false and the booking request is sent again once.
     */
    private var isSubscribe = false
    /**
     * Set by clickClose so the player-state handler does not reload the video while the page is
     * closing.
     */
    private var isClickClose = false
    /**
     * While true, initView shows only the loading layout, and logicControl asks for the live
     * status instead of starting playback.
     */
    private var isGetLive = false
    /**
     * Cached in onAttach and assigned nowhere else, so it keeps referring to the last host after
     * the fragment is detached.
     */
    private var activity: Activity? = null
    private lateinit var ibOfflineChatRoomLoadingClose: ImageButton
    private lateinit var ibOfflineChatRoomLoadingBaseClose: ImageButton
    private lateinit var ibOfflineChatRoomController: ImageButton
    private lateinit var ibOfflineChatRoomControllerL: ImageButton
    private lateinit var ibOfflineChatRoomClose: ImageButton
    private lateinit var ibOfflineChatRoomShare: ImageButton
    private lateinit var ibOfflineLandScape: ImageButton
    private lateinit var ibOfflineLandScapeL: ImageButton
    private lateinit var ivOfflineAdvanceBg: SimpleDraweeView
    /**
     * Created in logicControl for statuses 1 and 4, and in getLiveCallback when none exists. Most
     * callers check isInitialized first; the network callback and the player-state handler expect
     * it to exist by the time they are called.
     */
    private lateinit var videoController: NetworkPlaybackController

    private lateinit var flOfflineAdvanceBg: FrameLayout
    private lateinit var flOfflineBottonBaseLayout: FrameLayout
    private lateinit var rlOfflineTopTitleAndShareLayout: RelativeLayout
    private lateinit var flOfflineChatRoomBaseTopLayout: FrameLayout

    private lateinit var rlOfflineBottonShowLayout_01: RelativeLayout
    private lateinit var rlOfflineBottonShowLayout_02: RelativeLayout
    private lateinit var rlOfflineChatRoomMasterLayout: RelativeLayout
    private lateinit var rlOfflineChatroomViewBaseLayout: RelativeLayout
    private lateinit var rlOfflineChatRoomViewAudioImg: SimpleDraweeView
    private lateinit var tvOfflineChatRoomTitle: AdaptableTextView
    private lateinit var tvOfflineChatRoomTitleL: TextView
    private lateinit var tvOfflineChatRoomTotalTime: TextView
    private lateinit var rlOfflineChatRoomViewAudioImgTxt: TextView
    private lateinit var rlOfflineChatRoomLoadingBaseLayout: RelativeLayout
    private lateinit var llOfflineChatRoomContentLayout_01: LinearLayout
    private lateinit var llOfflineChatRoomContentLayout_02: LinearLayout
    private lateinit var tvOfflineChatRoomLiveintBottonTitle: TextView
    private lateinit var tvOfflineChatRoomLiveintBottonTitleL: TextView
    private lateinit var tvOfflineChatRoomStartTime: TextView
    private lateinit var tvOfflineChatRoomStartContent: TextView
    private lateinit var llOfflineChatRoomLookBackSbLayout: LinearLayout
    private lateinit var ivOfflineChatRoomLiveOver: ImageView
    private lateinit var tvOfflineLiveOverContentTop: TextView
    private lateinit var tvOfflineLiveOverContentBotton: TextView
    private lateinit var viewSeekbarSpace: View
    private lateinit var viewOfflineSpace: View
    private lateinit var tvPlayTime: TextView
    private lateinit var tvLiveTimer: TextView
    private lateinit var sbOfflineChatRoomSeek: SeekBar
    private lateinit var ijkvvOfflineChatRoomVideoView: IjkVideoView
    /**
     * The fragment's own view of whether playback runs; it selects the play or pause icon and,
     * with isShowBufferStatus, decides whether the buffering spinner shows.
     */
    private var isVideoPlayer: Boolean = false
    private lateinit var ivBookingIcon: ImageView
    private lateinit var tvBookingContent: TextView
    private lateinit var llBookingButtonLayout: LinearLayout
    private lateinit var lavLoadingAnimationView: LottieAnimationView//动画

    private lateinit var offlineChatRoomViewModel: OfflineChatRoomViewModel

    /**
     * True from the start to the end of a seek-bar drag; while set, position updates leave the
     * thumb alone and the controls do not auto-hide.
     */
    private var isSeekBarTouch: Boolean = false
    /**
     * The moment the controls were last shown or touched, reset to mTime on each interaction; the
     * timer hides them once mTime is 6000 ms past it, for example mShowTime 10000 and a tick at
     * 16000.
     */
    private var mShowTime = SystemClock.elapsedRealtime()
    /**
     * Written only by updateBookingButton, so it always matches the button's look;
     * clickBookingButton reads it to choose between cancelling and booking.
     */
    private var isMBooking = false
    /**
     * Raised when buffering starts and cleared when it ends, or when a live stream reaches the
     * playing state; the spinner shows only while both this and isVideoPlayer are true.
     */
    private var isShowBufferStatus: Boolean = false
    /**
     * 网络监听
     */
    private val networkTypeCallback: NetworkTypeCallback = object : NetworkTypeCallback {
        // Only look-back (status 4) reacts, and only when the connection becomes Wi-Fi; a stopped
        // player is switched over at the position the seek bar last showed.
        override fun onNetworkTypeChanged(isWifiState: Boolean) {
            if (offlineLiveInfoBean.liveStatus == 4 && isWifiState) {
                // The work runs on the UI thread because it reads the seek bar; with no cached
                // activity, nothing happens.
                activity?.runOnUiThread {
                    run {
                        if (!videoController.isVideoPlaying) {
                            // The position is clamped before switching: progress at or below 0
                            // becomes 1, at or above max becomes max, otherwise it is used as is.
                            // With max 3000, progress 0 gives 1, 5000 gives 3000, and 1200 gives
                            // 1200.
                            val seekTo = if (sbOfflineChatRoomSeek.progress <= 0) {
                                1
                            } else {
                                if (sbOfflineChatRoomSeek.progress >= sbOfflineChatRoomSeek.max) {
                                    sbOfflineChatRoomSeek.max
                                } else {
                                    sbOfflineChatRoomSeek.progress
                                }
                            }
                            Logger.d("liming", "seekto:$seekTo")
                            videoController.switchPlayerType(seekTo)
                        }
                    }
                }
            }
        }
    }
    private var mTime = 0L
    /**
     * Bound to the looper of the thread that builds the fragment; onDestroy removes all its
     * pending posts, which also cancels any delayed status refresh queued by
     * sendGetLiveRequestEvent.
     */
    private val handler = Handler()

    /**
     * Work that other code posts to this handler is also dropped by onDestroy's
     * removeCallbacksAndMessages.
     */
    fun getHandler(): Handler = handler
    /**
     * 倒计时接口
     */
    private val mUpdateLiveCountDown = object : LongIdCallback {
        // The label changes only for an advance notice (status 2) while its bottom layout is
        // visible; a hidden timer is made visible again first.
        override fun onIdSelected(time: Long) {
            if (offlineLiveInfoBean.liveStatus == 2) {
                if (rlOfflineBottonShowLayout_01.visibility == View.VISIBLE) {
                    if (tvLiveTimer.visibility == View.GONE || tvLiveTimer.visibility == View.INVISIBLE) {
                        tvLiveTimer.visibility = View.VISIBLE
                    }
                    // The callback time is in milliseconds and is cut to whole seconds with
                    // integer division, so 90500 ms is shown as formatCountDown(90).
                    tvLiveTimer.text = "直播倒计时：${TimeUtils.formatCountDown(time / 1000)}"
                }
            }
        }

        override fun onCancel() {
            // isGetLive must be set before initView so that initView picks the loading layout. The
            // cast to PlayerRoomActivity throws if the host is another activity.
            isGetLive = true
            isOfflineEntrance = (activity as PlayerRoomActivity).getOfflineType()
            initView()
            if (tvLiveTimer.visibility == View.VISIBLE) tvLiveTimer.visibility = View.INVISIBLE
            // Waits 2000 ms on the handler before asking for the status again, so onDestroy can
            // still cancel the request.
            sendGetLiveRequestEvent(2000L)
        }
    }
    /**
     * Assigned in onActivityCreated after initView; until then getmUpdateLiveCountDown returns
     * null.
     */
    private lateinit var mUpdateLiveCountDownCopy: LongIdCallback

    /**
     * 更新UI变换
     */
    private val mUpdateConfigurationListener = object : IndexChangeCallback {
        // Index 1 sets the portrait layout and index 2 the landscape one; any other index changes
        // nothing. Both branches read liveStatus to decide which buttons to show.
        override fun onIndexChanged(index: Int) {
            when (index) {
                1 -> {//竖屏
                    Logger.info("offline_fragment", "竖屏")
                    Logger.info("offline_fragment", "${DisplayUtils.getScreenHeight()}:${DisplayUtils.getScreenWidth()}")
                    //修改直播视频UI

                    flOfflineChatRoomBaseTopLayout.setBackgroundColor(Color.parseColor("#222222"))

                    // Portrait keeps a 16:9 box across the screen width, with integer division:
                    // width 1080 gives height 1080 * 9 / 16 = 607.
                    ijkvvOfflineChatRoomVideoView.layoutParams.height = DisplayUtils.getScreenWidth() * 9 / 16
                    rlOfflineChatroomViewBaseLayout.layoutParams.height = DisplayUtils.getScreenWidth() * 9 / 16
                    ijkvvOfflineChatRoomVideoView.layoutParams.width =
                        DisplayUtils.getScreenWidth()
                    rlOfflineChatroomViewBaseLayout.layoutParams.width =
                        DisplayUtils.getScreenWidth()

                    rlOfflineTopTitleAndShareLayout.layoutParams.height =
                        DensityUtils.dip2px(context, 57f)
                    //修改标题栏
                    ibOfflineLandScape.setImageResource(R.drawable.ic_landscape)
                    ibOfflineLandScape.visibility = View.VISIBLE
                    ibOfflineLandScapeL.visibility = View.GONE

                    //底部按钮布局
                    if (offlineLiveInfoBean.liveStatus == 1 || offlineLiveInfoBean.liveStatus == 4) {
                        // Share shows only for look-back (status 4) when the entrance type is 0;
                        // it stays hidden during a live stream whatever the entrance.
                        ibOfflineChatRoomShare.visibility =
                            if (offlineLiveInfoBean.liveStatus == 1 || isOfflineEntrance != 0) View.GONE else View.VISIBLE
                        ibOfflineChatRoomClose.visibility =
                                View.VISIBLE
                        ibOfflineChatRoomController.layoutParams.width = DensityUtils.dip2px(context, 42f)
                        ibOfflineChatRoomController.layoutParams.height = DensityUtils.dip2px(context, 42f)
                        ibOfflineChatRoomController.setBackgroundResource(R.drawable.offline_chatroom_controller_bg_shape)
                        // The icon variant comes from the activity's requested orientation, not
                        // from this index, so it is right only if the orientation was requested
                        // before this callback fires.
                        updateIBControllerView(isVideoPlayer)

                        ibOfflineChatRoomController.visibility = View.VISIBLE
                        ibOfflineChatRoomControllerL.visibility = View.GONE
                        viewSeekbarSpace.visibility = View.GONE
                    } else if (offlineLiveInfoBean.liveStatus == 3) {
                        ibOfflineChatRoomClose.visibility =
                                View.VISIBLE
                        ibOfflineChatRoomShare.visibility = if (isOfflineEntrance==0)  View.VISIBLE else View.GONE
                        ibOfflineLandScape.visibility = View.GONE
                        ibOfflineLandScape.setImageResource(R.drawable.ic_landscape)

                        // The unit is TypedValue.COMPLEX_UNIT_PX, so the dp size is turned into
                        // pixels first. activity!! throws if the fragment is not attached when the
                        // callback fires.
                        tvOfflineLiveOverContentTop.setTextSize(
                            TypedValue.COMPLEX_UNIT_PX,
                            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                                20F, activity!!.resources.displayMetrics)
                        )
                        tvOfflineLiveOverContentBotton.setTextSize(
                            TypedValue.COMPLEX_UNIT_PX,
                            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                                14F, activity!!.resources.displayMetrics)
                        )
                    }

                    //底部标题
                    tvOfflineChatRoomTitle.visibility = View.VISIBLE
                    tvOfflineChatRoomTitle.setTextSize(
                        TypedValue.COMPLEX_UNIT_PX,
                        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                            15F, activity!!.resources.displayMetrics)
                    )
                    tvOfflineChatRoomTitleL.visibility = View.GONE

                    tvOfflineChatRoomLiveintBottonTitle.setTextSize(
                        TypedValue.COMPLEX_UNIT_PX,
                        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                            15F, activity!!.resources.displayMetrics)
                    )
                    // A live stream hides both bottom-title variants in portrait; the landscape
                    // branch shows the L variant instead.
                    if (offlineLiveInfoBean.liveStatus == 1) {
                        tvOfflineChatRoomLiveintBottonTitle.visibility = View.GONE
                        tvOfflineChatRoomLiveintBottonTitleL.visibility = View.GONE
                    }
                    // Changing layoutParams in place does not resize the views by itself;
                    // requestLayout schedules the layout pass that applies the new sizes.
                    ijkvvOfflineChatRoomVideoView.requestLayout()
                    rlOfflineChatroomViewBaseLayout.requestLayout()

                }
                2 -> {//横屏
                    Logger.info("offline_fragment", "横屏")

                    Logger.info("offline_fragment", "${DisplayUtils.getScreenHeight()}:${DisplayUtils.getScreenWidth()}")
                    //修改直播视频UI
                    flOfflineChatRoomBaseTopLayout.setBackgroundColor(Color.parseColor("#000000"))
                    // Landscape fills the screen height and derives a 16:9 width: height 1080
                    // gives width 1080 * 16 / 9 = 1920, and the parent box gets the same size.
                    ijkvvOfflineChatRoomVideoView.layoutParams.width =
                        DisplayUtils.getScreenHeight() * 16 / 9
                    rlOfflineChatroomViewBaseLayout.layoutParams.width =
                        DisplayUtils.getScreenHeight() * 16 / 9

                    ijkvvOfflineChatRoomVideoView.layoutParams.height =
                        DisplayUtils.getScreenHeight()
                    rlOfflineChatroomViewBaseLayout.layoutParams.height =
                        DisplayUtils.getScreenHeight()
                    rlOfflineTopTitleAndShareLayout.layoutParams.height =
                        DensityUtils.dip2px(context, 96f)
                    //修改标题栏
                    ibOfflineLandScape.setImageResource(R.drawable.ic_pack_up_landscape)
                    // INVISIBLE rather than GONE, so the button keeps its space in the title bar
                    // while the L variant takes over.
                    ibOfflineLandScape.visibility = View.INVISIBLE

                    ibOfflineLandScapeL.visibility = View.VISIBLE

                    // The small close button over the video is hidden in landscape; the timer and
                    // master-layout taps bring it back only in portrait.
                    ibOfflineChatRoomLoadingBaseClose.visibility =
                            View.GONE
                    //底部按钮布局
                    if (offlineLiveInfoBean.liveStatus == 1 || offlineLiveInfoBean.liveStatus == 4) {
                        ibOfflineChatRoomShare.visibility =
                                View.GONE
                        ibOfflineChatRoomClose.visibility =
                                View.GONE

                        // Landscape uses a larger 63 dp control with its own background and shows
                        // it through the L button, while the portrait button is hidden.
                        ibOfflineChatRoomController.layoutParams.width = DensityUtils.dip2px(context, 63f)
                        ibOfflineChatRoomController.layoutParams.height = DensityUtils.dip2px(context, 63f)
                        ibOfflineChatRoomController.setBackgroundResource(R.drawable.offline_chatroom_controller_bg_shape_l)

                        ibOfflineChatRoomController.visibility = View.GONE
                        ibOfflineChatRoomControllerL.visibility = View.VISIBLE
                        ibOfflineChatRoomControllerL.setBackgroundResource(R.drawable.offline_chatroom_controller_bg_shape_l)
                        updateIBControllerView(isVideoPlayer)
                        viewSeekbarSpace.visibility = View.VISIBLE
                    } else if (offlineLiveInfoBean.liveStatus == 3) {
                        ibOfflineChatRoomClose.visibility =
                                View.GONE
                        ibOfflineChatRoomShare.visibility =
                                View.GONE

                        ibOfflineLandScape.visibility = View.GONE
                        ibOfflineLandScape.setImageResource(R.drawable.ic_pack_up_landscape)

                        ibOfflineLandScapeL.visibility = View.VISIBLE

                        tvOfflineLiveOverContentTop.setTextSize(
                            TypedValue.COMPLEX_UNIT_PX,
                            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                                25F, activity!!.resources.displayMetrics)
                        )
                        tvOfflineLiveOverContentBotton.setTextSize(
                            TypedValue.COMPLEX_UNIT_PX,
                            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                                19F, activity!!.resources.displayMetrics)
                        )
                    }

                    tvOfflineChatRoomTitle.visibility = View.GONE
                    tvOfflineChatRoomTitle.setTextSize(
                        TypedValue.COMPLEX_UNIT_PX,
                        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                            19F, activity!!.resources.displayMetrics)
                    )
                    tvOfflineChatRoomTitleL.visibility = View.VISIBLE

                    tvOfflineChatRoomLiveintBottonTitle.setTextSize(
                        TypedValue.COMPLEX_UNIT_PX,
                        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                            19F, activity!!.resources.displayMetrics)
                    )
                    if (offlineLiveInfoBean.liveStatus == 1) {
                        tvOfflineChatRoomLiveintBottonTitle.visibility =
                                View.GONE
                        tvOfflineChatRoomLiveintBottonTitleL.visibility = View.VISIBLE
                    }
                    ijkvvOfflineChatRoomVideoView.requestLayout()
                    rlOfflineChatroomViewBaseLayout.requestLayout()
                }

            }
        }
    }

    val videoErrorCallbackListener: RangeChangeCallback = object : RangeChangeCallback {
        /**
         * 视频播放错误回调
         */
        override fun onVideoError(what: Int, extra: Int) {
            if (what == 1 && extra == -10000) {
                Logger.info(
                    "jdoe",
                    "OFFLINE_CHATROOM_VIDEO_DURATION_CODE::::" +
                            "OFFLINE_CHATROOM_TYPE_LIVEING:::" + extra
                )
                offlineChatRoomViewModel.autoPlayPending = true
                sendGetLiveRequestEvent()
            }
        }
    }

    //重新获取直播状态
    val getLiveCallback: RefreshCallback = object : RefreshCallback {
        // Runs after the view model has fetched the live status and replaced the bean; it redraws
        // the layout for the new status and then starts, keeps or stops playback.
        override fun onRefresh() {
            if (isDestroy) {
                return
            }
            // Clearing isGetLive makes initView draw the real layout instead of the loading
            // screen; the entrance type is read again because the host may have changed it.
            isGetLive = false
            isOfflineEntrance = (activity as PlayerRoomActivity).getOfflineType()

            initView()
            when (offlineLiveInfoBean.liveStatus) {
                1 -> {
                    // A live stream creates a controller only when none exists; an existing one
                    // keeps playing its current source.
                    if (!::videoController.isInitialized) {
                        videoController = NetworkPlaybackController(
                            activity,
                            ijkvvOfflineChatRoomVideoView,
                            offlineChatRoomViewModel
                        )
                        videoController.setDataSource(
                            offlineLiveInfoBean.url,
                            0
                        )
                        mShowTime = mTime
                    }
                }
                3 -> {
                    if (::videoController.isInitialized) {
                        // destroy is called but the property stays assigned, so later
                        // isInitialized checks still pass for this controller.
                        videoController.destroy()
                    }
                }
                2 -> {
                    // The status test repeats the when branch; the booking state is queried only
                    // for a logged-in user.
                    if (UserSession.isLoggedIn() && offlineLiveInfoBean.liveStatus == 2) {
                        offlineChatRoomViewModel.querySingleOfflinChatRoom()
                    }
                }
                // Look-back always gets the recorded URL as data source with type 1, whether the
                // controller is new or reused, and the control auto-hide timer restarts.
                4 -> {
                    if (!::videoController.isInitialized) {
                        videoController = NetworkPlaybackController(
                            activity,
                            ijkvvOfflineChatRoomVideoView,
                            offlineChatRoomViewModel
                        )
                        videoController.setDataSource(
                            offlineLiveInfoBean.backrecordUrl,
                            1
                        )
                        mShowTime = mTime
                    } else {
                        videoController.setDataSource(
                            offlineLiveInfoBean.backrecordUrl,
                            1
                        )
                        mShowTime = mTime
                    }
                }
                else -> {
                }
            }
        }
    }

    /**
     * 超过6秒无操作时隐藏播放和暂停栏
     */
    val offlineChatRoomTimerListener: DurationCallback = object : DurationCallback {
        // Called on every timer tick. Each tick stores the time, and once 6000 ms have passed
        // since mShowTime without a drag, the live and look-back controls are hidden. With
        // mShowTime 20000, a tick at 25000 leaves them and one at 26000 hides them.
        override fun onDurationChanged(time: Long) {
            mTime = time
            if (!isSeekBarTouch && (mTime - mShowTime) >= 6000L) {
                when (offlineLiveInfoBean.liveStatus) {
                    1, 4 -> {
                        // post runs the change on the UI thread. Ticks keep arriving after the
                        // threshold, but each one changes the views only while the controls are
                        // still visible.
                        rlOfflineChatroomViewBaseLayout.post {
                            if (rlOfflineChatroomViewBaseLayout.visibility == View.VISIBLE) {
                                rlOfflineChatroomViewBaseLayout.visibility = View.GONE
                                if (activity != null && activity?.requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                                    ibOfflineChatRoomLoadingBaseClose.visibility =
                                        View.VISIBLE
                                }
                            }
                        }
                        activity?.runOnUiThread {
                            // Also hides the host's landscape navigation bar; the cast throws if
                            // the host is not a PlayerRoomActivity.
                            val playerRoomActivity = activity as PlayerRoomActivity
                            if (playerRoomActivity.isNavigationBarLandscapeShow()) {
                                playerRoomActivity.hintLandscapeNavigationBar()
                            }
                        }
                    }
                    else -> {
                    }
                }
            }
        }
    }

    /**
     * 更新当前视频播放位置
     */
    val offlineChatRoomUpdateCurrentPositionListener: RefreshCallback =
        object : RefreshCallback {
            // Copies the player position to the seek bar only while playing and not dragging. With
            // a network any position is copied; without one only positive positions are, so a 0
            // reported offline does not send the thumb back to the start.
            override fun onRefresh() {
                if (::videoController.isInitialized) {
                    if (!isSeekBarTouch && NetworkManager.getInstance().isNetworkAvailable() && videoController.isVideoPlaying) {
                        sbOfflineChatRoomSeek.progress = videoController.currentPosition
                    } else if (!isSeekBarTouch && !NetworkManager.getInstance()
                            .isNetworkAvailable() && videoController.isVideoPlaying
                    ) {
                        val position = videoController.currentPosition
                        if (position > 0) {
                            sbOfflineChatRoomSeek.progress = position
                        }
                    }
                }
            }
        }

    private fun addListener() {
        sbOfflineChatRoomSeek.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                seekBar?.progress = progress
                // The value from positionLiveData caps the label; until it holds a value the label
                // is not touched.
                val duration =
                    offlineChatRoomViewModel.positionLiveData.value
                if (duration != null) {
                    // The label shows whole seconds. With a cap of 120000, progress 150000 shows
                    // formatSeconds(120), progress 45300 shows formatSeconds(45), and progress 0
                    // or less shows 00:00.
                    if (progress >= duration) {
                        tvPlayTime.text = TimeUtils.formatSeconds(duration / 1000)
                    } else {
                        if (progress <= 0) {
                            tvPlayTime.text = "00:00"
                        } else {
                            tvPlayTime.text = TimeUtils.formatSeconds(progress / 1000L)
                        }
                    }
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                isSeekBarTouch = true
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                seekBar?.let {
                    // The player seeks only when a controller exists and a network is available;
                    // otherwise the thumb stays where it was dropped while the player keeps its
                    // position.
                    if (::videoController.isInitialized && NetworkManager.getInstance().isNetworkAvailable()) {
                        videoController.seekTo(it.getProgress())
                    }
                }
                // Releasing the thumb restarts the auto-hide count and lets position updates move
                // the thumb again.
                mShowTime = mTime
                isSeekBarTouch = false
            }

        })
        // 点击主布局时重新显示播放和暂停栏
        rlOfflineChatRoomMasterLayout.setClickListener(OfflineChatRoomFragmentAddListener2(this))

    }

    /**
     * 音频播放时显示的上方封面图片
     */
    private fun audioImgShowFun() {
        // subType 2 covers the video area with a 16:9 image and a tip text and hides the landscape
        // button. The image loads only while the view is GONE, so repeated calls do not reload it.
        // Other subtypes hide both views.
        if (offlineLiveInfoBean.subType == 2) {
            ibOfflineLandScape.visibility = View.GONE
            if (rlOfflineChatRoomViewAudioImg.visibility == View.GONE) {
                ImageFrescoUtils.displayImage(
                    offlineLiveInfoBean.audioImg,
                    rlOfflineChatRoomViewAudioImg
                )
            }
            rlOfflineChatRoomViewAudioImg.visibility = View.VISIBLE
            rlOfflineChatRoomViewAudioImgTxt.visibility = View.VISIBLE
            rlOfflineChatRoomViewAudioImg.layoutParams.height = DisplayUtils.screenWidth * 9 / 16
            rlOfflineChatRoomViewAudioImg.layoutParams.width = DisplayUtils.screenWidth
            rlOfflineChatRoomViewAudioImgTxt.layoutParams.height = DisplayUtils.screenWidth * 9 / 16
            rlOfflineChatRoomViewAudioImgTxt.layoutParams.width = DisplayUtils.screenWidth
        } else {
            ibOfflineLandScape.visibility = View.VISIBLE
            rlOfflineChatRoomViewAudioImg.visibility = View.GONE
            rlOfflineChatRoomViewAudioImgTxt.visibility = View.GONE
        }
    }

    /**
     * 预约按钮点击事件
     */
    internal fun clickBookingButton() {
        // A logged-in user toggles booking by isMBooking; the view model reports the result
        // through successLiveData (code 2 booked, 3 cancelled), which redraws the button. Without
        // login, LoginActivity opens with request code 8198, which onActivityResult matches.
        if (UserSession.isLoggedIn()) {
            if (isMBooking) {
                offlineChatRoomViewModel.deleteOfflineChatRoom()
            } else {
                offlineChatRoomViewModel.insertOfflineChatRoom()
            }
        } else {
            startActivityForResult(
                Intent(context, LoginActivity::class.java).putExtra(
                    "KEY:ENTER_LOGIN_ACTIVITY_TAG",
                    8199
                ), 8198
            )
        }
    }

    internal fun clickClose() {
        // The flag is set first so the player-state handler does not reload the video while it is
        // being torn down. Look-back is paused before destroy, then the view model timer stops and
        // the host closes the page.
        isClickClose = true
        if (::videoController.isInitialized) {
            if (offlineLiveInfoBean.liveStatus == 4) {
                videoController.pause()
            }
            videoController.destroy()
        }

        if (::offlineChatRoomViewModel.isInitialized) {
            offlineChatRoomViewModel.stopTimer()
        }
        closePage()
    }

    private fun closePage() {
        // Only a PlayerRoomActivity host is asked to go back; with any other host the page stays
        // open.
        if (activity != null && activity is PlayerRoomActivity) {
            (activity as PlayerRoomActivity).offlineBackFun()
        }
    }

    internal fun clickMasterLayout() {
        // Only live and look-back toggle the controls. Showing them resets mShowTime so the
        // 6-second count starts over; hiding them shows the small close button only in portrait.
        val liveStatus = offlineLiveInfoBean.liveStatus
        if (liveStatus == 1 || liveStatus == 4) {
            if (rlOfflineChatroomViewBaseLayout.visibility == View.VISIBLE) {
                rlOfflineChatroomViewBaseLayout.visibility = View.GONE
                if (activity?.requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                    ibOfflineChatRoomLoadingBaseClose.visibility = View.VISIBLE
                }
            } else {
                mShowTime = mTime
                rlOfflineChatroomViewBaseLayout.visibility = View.VISIBLE
                ibOfflineChatRoomLoadingBaseClose.visibility = View.GONE
            }
        }
    }

    internal fun controllerLandscape() {
        // Any requested orientation other than portrait, unspecified included, switches to
        // portrait. The auto-hide count restarts.
        if (activity != null && activity?.requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        } else {
            activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        mShowTime = mTime
    }

    internal fun controllerPlayOrPause() {
        // Live and look-back pause differently. A live pause suspends the stream, and resume sets
        // the live URL again before checkAndResume. Look-back pauses in place and stops or
        // restarts position updates. Other statuses only flip the flags.
        if (::videoController.isInitialized) {
            if (isVideoPlayer) {
                isVideoPlayer = false
                isUserPlayer = false

                if (offlineLiveInfoBean.liveStatus == 1) {
                    videoController.suspendPlayback()
                } else if (offlineLiveInfoBean.liveStatus == 4) {
                    videoController.pause()
                    offlineChatRoomViewModel.stopPositionUpdates()
                }
            } else {
                isVideoPlayer = true
                isUserPlayer = true

                if (offlineLiveInfoBean.liveStatus == 1) {
                    videoController.setDataSource(offlineLiveInfoBean.url, 0)
                    videoController.checkAndResume()
                } else if (offlineLiveInfoBean.liveStatus == 4) {
                    videoController.checkAndResume()
                    offlineChatRoomViewModel.startPositionUpdates()
                }
            }

            updateIBControllerView(isVideoPlayer)
        }

        // The auto-hide count restarts even when no controller exists yet.
        mShowTime = mTime
    }

    internal fun clickShare() {
        Logger.info("jdoe", "Click Share ()++++")
        // Posts a LoginEvent carrying code 8193, the live id as obj and the current status as
        // arg1.
        sendEventBusMessage(8193, offlineLiveInfoBean.liveId)
    }

    private fun initAdvanceNotif() {
        // Advance notice: the player is hidden, the blurred cover, countdown, start time and
        // booking button are shown, and both bars get clear backgrounds.
        ibOfflineChatRoomLoadingBaseClose.visibility = View.GONE
        ijkvvOfflineChatRoomVideoView.visibility = View.GONE
        rlOfflineChatroomViewBaseLayout.visibility = View.VISIBLE
        ivOfflineAdvanceBg.visibility = View.VISIBLE
        flOfflineAdvanceBg.visibility = View.VISIBLE
        ivOfflineChatRoomLiveOver.visibility = View.GONE
        rlOfflineTopTitleAndShareLayout.visibility = View.VISIBLE
        ibOfflineChatRoomShare.visibility = View.GONE
        tvOfflineChatRoomTitle.visibility = View.VISIBLE
        tvOfflineChatRoomTitleL.visibility = View.GONE
        flOfflineBottonBaseLayout.visibility = View.VISIBLE
        rlOfflineBottonShowLayout_02.visibility = View.GONE
        ibOfflineLandScape.visibility = View.VISIBLE
        ibOfflineLandScapeL.visibility = View.GONE
        llOfflineChatRoomLookBackSbLayout.visibility = View.VISIBLE
        tvPlayTime.visibility = View.VISIBLE
        sbOfflineChatRoomSeek.visibility = View.VISIBLE
        tvOfflineChatRoomTotalTime.visibility = View.VISIBLE
        tvOfflineChatRoomLiveintBottonTitle.visibility = View.VISIBLE
        tvOfflineChatRoomLiveintBottonTitleL.visibility = View.GONE
        rlOfflineBottonShowLayout_01.visibility = View.VISIBLE
        llBookingButtonLayout.visibility = View.VISIBLE
        ivBookingIcon.visibility = View.VISIBLE
        tvBookingContent.visibility = View.VISIBLE
        tvLiveTimer.visibility = View.VISIBLE
        llOfflineChatRoomContentLayout_02.visibility = View.GONE
        llOfflineChatRoomContentLayout_01.visibility = View.VISIBLE
        tvOfflineChatRoomStartContent.visibility = View.VISIBLE
        tvOfflineChatRoomStartTime.visibility = View.VISIBLE
        ibOfflineChatRoomController.visibility = View.GONE
        ibOfflineChatRoomControllerL.visibility = View.GONE
        viewSeekbarSpace.visibility = View.GONE

        rlOfflineTopTitleAndShareLayout.setBackgroundColor(Color.TRANSPARENT)
        flOfflineBottonBaseLayout.setBackgroundColor(Color.TRANSPARENT)

        // Video area spans the screen width at a 16:9 ratio
        ijkvvOfflineChatRoomVideoView.layoutParams.height = DisplayUtils.getScreenWidth() * 9 / 16
        rlOfflineChatroomViewBaseLayout.layoutParams.height = DisplayUtils.getScreenWidth() * 9 / 16
        ijkvvOfflineChatRoomVideoView.layoutParams.width = DisplayUtils.getScreenWidth()
        rlOfflineChatroomViewBaseLayout.layoutParams.width = DisplayUtils.getScreenWidth()

        // The button is drawn from the last booking state, which is false until the view model
        // reports otherwise.
        updateBookingButton(isMBooking)
        // Joins program name and topic with a full-width colon even when one of them is empty,
        // unlike the look-back title.
        tvOfflineChatRoomTitle.text = offlineLiveInfoBean.programName + "：" + offlineLiveInfoBean.topic
        tvOfflineChatRoomTitleL.text = tvOfflineChatRoomTitle.text
        // Start and end time from showLiveTime, for example a full start date-time followed by an
        // end time.
        tvOfflineChatRoomStartTime.text = showLiveTime()

        // Login is checked before booking or cancelling; a logged-out tap only opens login.
        llBookingButtonLayout.setClickListener(OfflineChatRoomFragmentInitAdvanceNotif1(this))
        if (offlineLiveInfoBean.cover.isNotEmpty()) {
            // The cover shows blurred behind the advance notice.
            ImageShowUtils.loadBlurred(offlineLiveInfoBean.cover, ivOfflineAdvanceBg)
        }

    }

    private fun initLiveLookBack() {

        // Look-back also covers any status other than 1, 2 and 3, including the default 0 from the
        // arguments. It shows the player, seek bar and play control and sizes the area 16:9 to the
        // screen width.
        ibOfflineChatRoomLoadingBaseClose.visibility = View.GONE

        ijkvvOfflineChatRoomVideoView.visibility = View.VISIBLE

        rlOfflineChatroomViewBaseLayout.visibility = View.VISIBLE

        ivOfflineAdvanceBg.visibility = View.GONE
        flOfflineAdvanceBg.visibility = View.GONE

        ivOfflineChatRoomLiveOver.visibility = View.GONE

        rlOfflineTopTitleAndShareLayout.visibility = View.VISIBLE

        // Share is shown only when the entrance type is 0.
        ibOfflineChatRoomShare.visibility = if (isOfflineEntrance == 0) View.VISIBLE else View.GONE

        tvOfflineChatRoomTitle.visibility = View.VISIBLE
        tvOfflineChatRoomTitleL.visibility = View.GONE

        flOfflineBottonBaseLayout.visibility = View.VISIBLE

        rlOfflineBottonShowLayout_02.visibility = View.VISIBLE

        ibOfflineLandScapeL.visibility = View.GONE

        llOfflineChatRoomLookBackSbLayout.visibility = View.VISIBLE

        tvPlayTime.visibility = View.VISIBLE
        sbOfflineChatRoomSeek.visibility = View.VISIBLE
        tvOfflineChatRoomTotalTime.visibility = View.VISIBLE

        tvOfflineChatRoomLiveintBottonTitle.visibility = View.GONE
        tvOfflineChatRoomLiveintBottonTitleL.visibility = View.GONE

        rlOfflineBottonShowLayout_01.visibility = View.GONE

        llBookingButtonLayout.visibility = View.VISIBLE
        ivBookingIcon.visibility = View.VISIBLE
        tvBookingContent.visibility = View.VISIBLE

        tvLiveTimer.visibility = View.VISIBLE

        llOfflineChatRoomContentLayout_02.visibility = View.GONE
        llOfflineChatRoomContentLayout_01.visibility = View.GONE

        tvOfflineChatRoomStartContent.visibility = View.VISIBLE
        tvOfflineChatRoomStartTime.visibility = View.VISIBLE

        ibOfflineChatRoomController.visibility = View.VISIBLE
        ibOfflineChatRoomControllerL.visibility = View.GONE

        viewSeekbarSpace.visibility = View.GONE

        // 16:9 player area across the full screen width
        ijkvvOfflineChatRoomVideoView.layoutParams.height = DisplayUtils.getScreenWidth() * 9 / 16

        rlOfflineChatroomViewBaseLayout.layoutParams.height = DisplayUtils.getScreenWidth() * 9 / 16

        ijkvvOfflineChatRoomVideoView.layoutParams.width = DisplayUtils.getScreenWidth()
        rlOfflineChatroomViewBaseLayout.layoutParams.width = DisplayUtils.getScreenWidth()

        audioImgShowFun()

        // Uses whichever parts are present: name "A" and topic "B" give "A：B", name "A" with an
        // empty topic gives "A", and both empty give an empty title.
        tvOfflineChatRoomTitle.text = if (!TextUtils.isEmpty(offlineLiveInfoBean.programName) && !TextUtils.isEmpty(offlineLiveInfoBean.topic)) {
            "${offlineLiveInfoBean.programName}：${offlineLiveInfoBean.topic}"
        } else if (!TextUtils.isEmpty(offlineLiveInfoBean.programName)) {
            offlineLiveInfoBean.programName
        } else if (!TextUtils.isEmpty(offlineLiveInfoBean.topic)) {
            offlineLiveInfoBean.topic
        } else ""

        tvOfflineChatRoomTitleL.text = tvOfflineChatRoomTitle.text

        rlOfflineTopTitleAndShareLayout.setBackgroundResource(R.mipmap.offine_rectangle_top)
        flOfflineBottonBaseLayout.setBackgroundResource(R.mipmap.offine_rectangle_botton)

        // Play/pause and the landscape switch go through the same handlers as the live view.
        ibOfflineChatRoomController.setOnSafeClick(OfflineChatRoomFragmentInitLiveLookBack1(this))
        ibOfflineChatRoomControllerL.setOnSafeClick(OfflineChatRoomFragmentInitLiveLookBack2(this))
        ibOfflineLandScape.setOnSafeClick(OfflineChatRoomFragmentInitLiveLookBack3(this))
        ibOfflineLandScapeL.setOnSafeClick(OfflineChatRoomFragmentInitLiveLookBack4(this))

    }

    private fun initLiveOverView() {
        // Finished session: the player and advance background are hidden and the finished image
        // and text shown; controls, seek area and timer layout stay out of view.
        ibOfflineChatRoomLoadingBaseClose.visibility = View.GONE
        ijkvvOfflineChatRoomVideoView.visibility = View.GONE
        rlOfflineChatroomViewBaseLayout.visibility = View.VISIBLE
        ivOfflineAdvanceBg.visibility = View.GONE
        flOfflineAdvanceBg.visibility = View.GONE
        ivOfflineChatRoomLiveOver.visibility = View.VISIBLE
        rlOfflineTopTitleAndShareLayout.visibility = View.VISIBLE
        tvOfflineChatRoomTitle.visibility = View.VISIBLE
        tvOfflineChatRoomTitleL.visibility = View.GONE
        flOfflineBottonBaseLayout.visibility = View.VISIBLE
        rlOfflineBottonShowLayout_02.visibility = View.VISIBLE
        //说书人图标显示
        audioImgShowFun()
        // The branch follows the requested orientation, so the sizes and text sizes match what
        // mUpdateConfigurationListener sets for this status.
        if (null != activity && activity!!.requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            //竖屏
            ibOfflineLandScape.visibility = View.GONE
            ibOfflineLandScape.setImageResource(R.drawable.ic_landscape)
            ibOfflineLandScapeL.visibility = View.GONE
            ibOfflineChatRoomClose.visibility = View.VISIBLE
            ibOfflineChatRoomShare.visibility = if (isOfflineEntrance == 0) View.VISIBLE else View.GONE

            tvOfflineLiveOverContentTop.setTextSize(TypedValue.COMPLEX_UNIT_PX, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20f, activity!!.getResources().getDisplayMetrics()))
            tvOfflineLiveOverContentBotton.setTextSize(TypedValue.COMPLEX_UNIT_PX, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14f, activity!!.getResources().getDisplayMetrics()))
            tvOfflineChatRoomTitle.visibility = View.VISIBLE
            tvOfflineChatRoomTitleL.visibility = View.GONE

            ijkvvOfflineChatRoomVideoView.layoutParams.height = DisplayUtils.getScreenWidth() * 9 / 16
            rlOfflineChatroomViewBaseLayout.layoutParams.height = DisplayUtils.getScreenWidth() * 9 / 16
            ijkvvOfflineChatRoomVideoView.layoutParams.width = DisplayUtils.getScreenWidth()
            rlOfflineChatroomViewBaseLayout.layoutParams.width = DisplayUtils.getScreenWidth()
        } else {
            //横屏
            ibOfflineLandScape.visibility = View.GONE
            ibOfflineLandScape.setImageResource(R.drawable.ic_pack_up_landscape)
            ibOfflineLandScapeL.visibility = View.VISIBLE
            ibOfflineChatRoomClose.visibility = View.GONE
            ibOfflineChatRoomShare.visibility = View.GONE

            tvOfflineLiveOverContentTop.setTextSize(TypedValue.COMPLEX_UNIT_PX, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25f, activity!!.getResources().getDisplayMetrics()))
            tvOfflineLiveOverContentBotton.setTextSize(TypedValue.COMPLEX_UNIT_PX, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 19f, activity!!.getResources().getDisplayMetrics()))
            tvOfflineChatRoomTitle.visibility = View.GONE
            tvOfflineChatRoomTitleL.visibility = View.VISIBLE

            // In landscape the L button gets its own click handler here, since the finished layout
            // does not go through the live or look-back listeners.
            ibOfflineLandScapeL.setOnClick(OfflineChatRoomFragmentInitLiveOverView1(this))

            ijkvvOfflineChatRoomVideoView.layoutParams.width = DisplayUtils.getScreenHeight() * 16 / 9
            rlOfflineChatroomViewBaseLayout.layoutParams.width = DisplayUtils.getScreenHeight() * 16 / 9
            ijkvvOfflineChatRoomVideoView.layoutParams.height = DisplayUtils.getScreenHeight()
            rlOfflineChatroomViewBaseLayout.layoutParams.height = DisplayUtils.getScreenHeight()
        }

        llOfflineChatRoomLookBackSbLayout.visibility = View.GONE
        tvPlayTime.visibility = View.VISIBLE
        sbOfflineChatRoomSeek.visibility = View.VISIBLE
        tvOfflineChatRoomTotalTime.visibility = View.VISIBLE
        tvOfflineChatRoomLiveintBottonTitle.visibility = View.GONE //主播
        tvOfflineChatRoomLiveintBottonTitleL.visibility = View.GONE //主播L
        rlOfflineBottonShowLayout_01.visibility = View.GONE
        llBookingButtonLayout.visibility = View.VISIBLE
        ivBookingIcon.visibility = View.VISIBLE
        tvBookingContent.visibility = View.VISIBLE
        tvLiveTimer.visibility = View.VISIBLE
        llOfflineChatRoomContentLayout_02.visibility = View.VISIBLE
        llOfflineChatRoomContentLayout_01.visibility = View.GONE

        tvOfflineChatRoomStartContent.visibility = View.VISIBLE
        tvOfflineChatRoomStartTime.visibility = View.VISIBLE

        ibOfflineChatRoomController.visibility = View.GONE
        ibOfflineChatRoomControllerL.visibility = View.GONE

        viewSeekbarSpace.visibility = View.GONE
        rlOfflineTopTitleAndShareLayout.setBackgroundColor(Color.TRANSPARENT)
        flOfflineBottonBaseLayout.setBackgroundColor(Color.TRANSPARENT)

        tvOfflineChatRoomTitle.text = offlineLiveInfoBean.programName + "："+offlineLiveInfoBean.topic
        tvOfflineChatRoomTitleL.text = tvOfflineChatRoomTitle.text
    }

    private fun initLiveingView() {

        // Re-arming isFirst lets the next play/pause event with arg1 1 start playback
        // unconditionally.
        isFirst = true

        ibOfflineChatRoomLoadingBaseClose.visibility = GONE
        ijkvvOfflineChatRoomVideoView.visibility = VISIBLE
        rlOfflineChatroomViewBaseLayout.visibility = VISIBLE
        ivOfflineAdvanceBg.visibility = GONE
        flOfflineAdvanceBg.visibility = GONE
        ivOfflineChatRoomLiveOver.visibility = GONE
        rlOfflineTopTitleAndShareLayout.visibility = VISIBLE
        ibOfflineChatRoomShare.visibility = GONE
        tvOfflineChatRoomTitle.visibility = VISIBLE
        tvOfflineChatRoomTitleL.visibility = GONE

        flOfflineBottonBaseLayout.visibility = VISIBLE
        rlOfflineBottonShowLayout_02.visibility = VISIBLE
        ibOfflineLandScapeL.visibility = GONE
        llOfflineChatRoomLookBackSbLayout.visibility = GONE

        tvPlayTime.visibility = VISIBLE
        sbOfflineChatRoomSeek.visibility = VISIBLE
        //总播放时间
        tvOfflineChatRoomTotalTime.visibility = VISIBLE
        //直播标题
        tvOfflineChatRoomLiveintBottonTitle.visibility = GONE
        tvOfflineChatRoomLiveintBottonTitleL.visibility = GONE

        rlOfflineBottonShowLayout_01.visibility = GONE
        llBookingButtonLayout.visibility = VISIBLE
        ivBookingIcon.visibility = VISIBLE
        tvBookingContent.visibility = VISIBLE

        tvLiveTimer.visibility = VISIBLE
        llOfflineChatRoomContentLayout_02.visibility = GONE
        llOfflineChatRoomContentLayout_01.visibility = GONE

        tvOfflineChatRoomStartContent.visibility = VISIBLE
        tvOfflineChatRoomStartTime.visibility = VISIBLE

        ibOfflineChatRoomController.visibility = VISIBLE
        ibOfflineChatRoomControllerL.visibility = GONE

        viewSeekbarSpace.visibility = View.GONE

        ijkvvOfflineChatRoomVideoView.layoutParams.height = DisplayUtils.getScreenWidth() * 9 / 16
        rlOfflineChatroomViewBaseLayout.layoutParams.height = DisplayUtils.getScreenWidth() * 9 / 16

        ijkvvOfflineChatRoomVideoView.layoutParams.width = DisplayUtils.getScreenWidth()
        rlOfflineChatroomViewBaseLayout.layoutParams.width = DisplayUtils.getScreenWidth()

        audioImgShowFun()
        // The pause icon is set before any controller exists, on the expectation that the stream
        // starts on its own.
        isVideoPlayer = true
        updateIBControllerView(true)

        rlOfflineTopTitleAndShareLayout.setBackgroundResource(R.mipmap.offine_rectangle_top)
        flOfflineBottonBaseLayout.setBackgroundResource(R.mipmap.offine_rectangle_botton)

        // The live title shows only the topic; the program name goes to the bottom title with a
        // fixed prefix.
        tvOfflineChatRoomTitle.text = "${offlineLiveInfoBean.topic}"
        tvOfflineChatRoomTitleL.text = tvOfflineChatRoomTitle.text

        tvOfflineChatRoomLiveintBottonTitle.text = "正在直播：${offlineLiveInfoBean.programName}"
        tvOfflineChatRoomLiveintBottonTitleL.text = tvOfflineChatRoomLiveintBottonTitle.text

        // 播放/暂停切换
        setViewClickListener(ibOfflineChatRoomController, OfflineChatRoomFragmentInitLiveingView1(this))
        setViewClickListener(ibOfflineChatRoomControllerL, OfflineChatRoomFragmentInitLiveingView2(this))
        setViewClickListener(ibOfflineLandScape, OfflineChatRoomFragmentInitLiveingView3(this))
        setViewClickListener(ibOfflineLandScapeL, OfflineChatRoomFragmentInitLiveingView4(this))
    }

    private fun initView() {

        // The play-status callback is attached on every call, so tips reach setPlayStatueTips
        // whichever layout is drawn.
        ijkvvOfflineChatRoomVideoView.setCallBack(this)

        // While loading, only the overlay with its own close button is shown; no status layout is
        // drawn and no statistics are recorded.
        if (isGetLive) {
            rlOfflineChatRoomLoadingBaseLayout.visibility = View.VISIBLE
            rlOfflineChatroomViewBaseLayout.visibility = View.GONE
            ibOfflineChatRoomLoadingBaseClose.visibility = View.GONE
            ibOfflineChatRoomLoadingClose.onClick(OfflineChatRoomFragmentInitView1(this))
        } else {
            rlOfflineChatRoomLoadingBaseLayout.visibility = View.GONE
            // Each status layout records its own statistics; look-back also counts a play for the
            // live id each time initView draws it.
            when (offlineLiveInfoBean.liveStatus) {
                1 -> {
                    initLiveingView()
                    uploadLive()
                }
                2 -> {
                    initAdvanceNotif()
                    uploadSubscribe()
                }

                3 -> {
                    initLiveOverView()
                }
                else -> {
                    initLiveLookBack()
                    uploadBackPlay()
                    StatisticsUtil.recordLiveBackPlayNum(offlineLiveInfoBean.liveId)
                }
            }
        }

        //添加分享点击事件
        ibOfflineChatRoomShare.onClick(OfflineChatRoomFragmentInitView2(this))

        ibOfflineChatRoomClose.onClick(OfflineChatRoomFragmentInitView3(this))

        ibOfflineChatRoomLoadingBaseClose.onClick(OfflineChatRoomFragmentInitView4(this))
    }

    private fun initViewModel() {
        // The view model is scoped to this fragment; bindFragment gives it a reference back to
        // this fragment.
        val viewModel = ViewModelProviders.of(this).get(OfflineChatRoomViewModel::class.java)
        viewModel.bindFragment(this)
        viewModel.errorLiveData.observe(this, Observer {
            it?.let {

                // Error code 1 with isSubscribe set flips the flag and retries booking once; a
                // second code 1 then resets the button. Code 2 changes nothing, 3 shows unbooked,
                // and any other code shows booked.
                when (it.code) {

                    1 -> {
                        if(isSubscribe){
                            isSubscribe=!isSubscribe
                            clickBookingButton()
                        }else{
                            updateBookingButton(false)

                        }
                    }
                    2 -> {
                    }
                    3 -> {
                        updateBookingButton(false)
                    }
                    else -> {
                        updateBookingButton(true)
                    }
                }
            }
        })

      viewModel.getNetworkErrorLiveData().observe(this, Observer {
            it?.let {
                // Network errors are shown only for the live-info request and only while the
                // loading screen is up; other failures go unreported here.
                if (it.url == ApiUrls.getLiveUrl) {
                    if (isGetLive) {
                        Logger.info("offline_chatroom", "exception:[url]=" + it.url + ";[message]=" + it.error.message)
                        ToastUtils.showErrorCodeToast(it.error.message, it.error.code)
                    }
                }
            }
        })

        viewModel.subscribeLiveData.observe(this, Observer<OfflineLiveSubscribeBean> {
            offlineLiveSubscribeBean = it

            updateBookingButton(true)

        })

        viewModel.successLiveData.observe(this, Observer {
            it?.let {

                // Code 2 means booked and code 3 cancelled. Each redraws the button and posts a
                // LoginEvent with 8196 or 8197; other codes are ignored.
                when (it.code) {

                    2 -> {
                        updateBookingButton(true)

                        sendEventBusMessage(8196)

                    }

                    3 -> {
                        updateBookingButton(false)
                        sendEventBusMessage(8197)
                    }
                }

            }
        })

        viewModel.getLiveInfoLiveData().observe(this, viewModel.liveInfoObserver)
        // The timer started here is stopped in clickClose and onDestroy.
        viewModel.startTimer()
        // Assigned last; logicControl runs after initViewModel in onActivityCreated and depends on
        // this field.
        offlineChatRoomViewModel = viewModel
    }

    /**
     * Binds every view field from the inflated layout; it must run before any code touches those
     * lateinit views, which is why onCreateView calls it first.
     */
    private fun initViewRoot(view: View) {
        flOfflineChatRoomBaseTopLayout = view.findViewById(R.id.fl_offline_chatroom_base_top_layout)
        rlOfflineChatRoomMasterLayout = view.findViewById(R.id.rl_offline_chatroom_master_layout)
        ijkvvOfflineChatRoomVideoView = view.findViewById(R.id.ijkvv_offline_chatroom_video_view)
        rlOfflineChatRoomViewAudioImg = view.findViewById(R.id.rl_offline_chatroom_view_audio_img)
        rlOfflineChatRoomViewAudioImgTxt = view.findViewById(R.id.rl_offline_chatroom_view_audio_img_txt)
        rlOfflineChatroomViewBaseLayout = view.findViewById(R.id.rl_offline_chatroom_view_base_layout)
        ivOfflineAdvanceBg = view.findViewById(R.id.iv_offline_advance_bg)
        flOfflineAdvanceBg = view.findViewById(R.id.fl_offline_advance_bg)
        ivOfflineChatRoomLiveOver = view.findViewById(R.id.iv_offline_chatroom_live_over)
        rlOfflineTopTitleAndShareLayout = view.findViewById(R.id.rl_offline_top_title_and_share_layout)
        ibOfflineChatRoomClose = view.findViewById(R.id.ib_offline_chatroom_close)
        ibOfflineChatRoomShare = view.findViewById(R.id.ib_offline_chatroom_share)
        tvOfflineChatRoomTitle = view.findViewById(R.id.tv_offline_chatroom_title)
        tvOfflineChatRoomTitleL = view.findViewById(R.id.tv_offline_chatroom_title_l)
        flOfflineBottonBaseLayout = view.findViewById(R.id.fl_offline_botton_base_layout)
        rlOfflineBottonShowLayout_02 = view.findViewById(R.id.rl_offline_botton_show_layout_02)
        ibOfflineLandScape = view.findViewById(R.id.ib_offline_landscape)
        ibOfflineLandScapeL = view.findViewById(R.id.ib_offline_landscape_l)
        llOfflineChatRoomLookBackSbLayout = view.findViewById(R.id.ll_offline_chatroom_look_back_sb_layout)
        tvPlayTime = view.findViewById(R.id.tv_play_time)
        sbOfflineChatRoomSeek = view.findViewById(R.id.sb_offline_chatroom_seek)
        tvOfflineChatRoomTotalTime = view.findViewById(R.id.tv_offline_chatroom_total_time)
        viewSeekbarSpace = view.findViewById(R.id.view_seekbar_space)
        tvOfflineChatRoomLiveintBottonTitle = view.findViewById(R.id.tv_offline_chatroom_liveint_botton_title)
        tvOfflineChatRoomLiveintBottonTitleL = view.findViewById(R.id.tv_offline_chatroom_liveint_botton_title_l)
        rlOfflineBottonShowLayout_01 = view.findViewById(R.id.rl_offline_botton_show_layout_01)
        llBookingButtonLayout = view.findViewById(R.id.ll_booking_button_layout)
        viewOfflineSpace = view.findViewById(R.id.view_offline_space)
        ivBookingIcon = view.findViewById(R.id.iv_booking_icon)
        tvBookingContent = view.findViewById(R.id.tv_booking_content)
        tvLiveTimer = view.findViewById(R.id.tv_live_timer)
        llOfflineChatRoomContentLayout_02 = view.findViewById(R.id.ll_offline_chatroom_content_layout_02)
        tvOfflineLiveOverContentTop = view.findViewById(R.id.tv_offline_live_over_content_top)
        tvOfflineLiveOverContentBotton = view.findViewById(R.id.tv_offline_live_over_content_botton)
        llOfflineChatRoomContentLayout_01 = view.findViewById(R.id.ll_offline_chatroom_content_layout_01)
        tvOfflineChatRoomStartContent = view.findViewById(R.id.tv_offline_chatroom_start_content)
        tvOfflineChatRoomStartTime = view.findViewById(R.id.tv_offline_chatroom_start_time)
        ibOfflineChatRoomController = view.findViewById(R.id.ib_offline_chatroom_controller)
        ibOfflineChatRoomControllerL = view.findViewById(R.id.ib_offline_chatroom_controller_l)
        rlOfflineChatRoomLoadingBaseLayout = view.findViewById(R.id.rl_offline_chatroom_loading_base_layout)
        ibOfflineChatRoomLoadingClose = view.findViewById(R.id.ib_offline_chatroom_loading_close)
        lavLoadingAnimationView = view.findViewById(R.id.lav_loading_animation_view)
        ibOfflineChatRoomLoadingBaseClose = view.findViewById(R.id.ib_offline_chat_room_loading_base_close)
    }

    val updateConfiguration: IndexChangeCallback
        get() = this.mUpdateConfigurationListener

    fun getNetworkTypeCallback(): NetworkTypeCallback {
        return this.networkTypeCallback
    }

    /**
     * Returns null until onActivityCreated has assigned the copy, so callers can tell whether the
     * countdown callback is ready.
     */
    fun getmUpdateLiveCountDown(): LongIdCallback? {
        if (this::mUpdateLiveCountDownCopy.isInitialized) {
            return mUpdateLiveCountDownCopy
        }
        return null

    }

    fun offlineShare() {
        clickShare()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_OK for request 8198 runs logicControl again; for an advance notice that
        // queries the booking state of the now logged-in user rather than booking directly.
        when (resultCode) {
            (Activity.RESULT_OK) -> when (requestCode) {
                8198 -> {
                    logicControl()
                }
            }
        }
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        activity = getActivity()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Bundle.getString with a default returns the default only when the key is missing or maps
        // to null, so an explicitly passed empty string is kept.
        arguments?.let {
            isGetLive = it.getBoolean("is_get_live_request", false)
            isSubscribe = it.getBoolean("is_subscribe_status", false)
            var live_status = it.getInt("live_status", 0)
            var st = it.getInt("st", 0)
            var et = it.getInt("et", 0)
            var serviceTimeByServer = it.getInt("serviceTime", 0)
            var h_live_id = it.getString("h_live_id", "")
            var cover = it.getString("cover", "")
            var h_program_id = it.getString("h_program_id", "")
            var program_name = it.getString("program_name", "")
            var url = it.getString("url", "")
            var topic = it.getString("topic", "")
            var backrecordUrl = it.getString("backrecordUrl", "")
            var sub_type = it.getInt("sub_type", 1)
            var audio_img = it.getString("audio_img", "")
            var entranceType = it.getInt("enter_type", 1)
            offlineLiveInfoBean = OfflineLiveInfoBean(
                h_live_id,
                live_status,
                cover,
                h_program_id,
                serviceTimeByServer,
                st,
                et,
                program_name,
                url,
                topic,
                backrecordUrl,
                sub_type,
                audio_img,
                entranceType)
        }
        isDestroy = false
        // Registering with EventBus here means events can arrive before any view exists; the
        // matching unregister is in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
        pauseAudioEvent()
        // Passes true to the player service on create; onDestroy passes false.
        updateNotificationAction(true)
        NetworkManager.getInstance().addNetworkTypeCallback(networkTypeCallback)
    }

    private fun logicControl() {
        // While the status is unknown, only a refresh is requested; getLiveCallback later draws
        // the layout and starts playback.
        if (isGetLive) {
            sendGetLiveRequestEvent()
        } else
        {
            when (offlineLiveInfoBean.liveStatus) {
                // live now
                1 -> {
                    // Unlike getLiveCallback, this path creates a new controller each time it
                    // runs, for both live (type 0, live URL) and look-back (type 1, recorded URL).
                    videoController = NetworkPlaybackController(activity, ijkvvOfflineChatRoomVideoView, offlineChatRoomViewModel)
                    videoController.setDataSource(offlineLiveInfoBean.url, 0)
                    Logger.info("jdoe", "LivingURL:" + offlineLiveInfoBean.url)
                    mShowTime = mTime
                }

                2 -> {
                    // Booking state can only be queried for a logged-in user; otherwise
                    // clickBookingButton leads through login and back here.
                    if (!UserSession.isLoggedIn()) return
                    if (offlineLiveInfoBean.liveStatus != 2) return
                    offlineChatRoomViewModel.querySingleOfflinChatRoom()
                }

                // recorded playback
                4 -> {
                    videoController = NetworkPlaybackController(activity, ijkvvOfflineChatRoomVideoView, offlineChatRoomViewModel)
                    videoController.setDataSource(offlineLiveInfoBean.backrecordUrl, 1)
                    Logger.info("jdoe", "BackRecordUrl:" + offlineLiveInfoBean.backrecordUrl)
                    mShowTime = mTime
                }
            }
        }

    }

    private fun pauseAudioEvent() {
        // Posts a BaseEvent with what 0x42 on the default EventBus.
        var baseEvent = ReflectEventFactory().createEvent(BaseEvent::class.java)
        baseEvent.what = 0x42
        EventBus.getDefault().post(baseEvent)
    }

    private fun sendEventBusMessage(eventBusMessage: Int) {
        // Only what is set; used for the 8196 and 8197 booking results.
        val baseEvent = ReflectEventFactory().createEvent(LoginEvent::class.java)
        baseEvent.what = eventBusMessage
        EventBus.getDefault().post(baseEvent)
    }

    private fun sendGetLiveRequestEvent(millisDelay: Long = 0) {
        // Even with no delay the refresh goes through the handler, so it runs on a later turn of
        // the loop and onDestroy can still cancel it.
        handler.postDelayed({ offlineChatRoomViewModel.refreshLiveStatus() }, millisDelay)
    }

    private fun showLiveTime(): String {
        // startTime and endTime are seconds. Multiplying by 1000L makes the product a Long, so a
        // value such as 1700000000 becomes 1700000000000 ms without Int overflow.
        var startTime = TimeUtils.formatDateTime(offlineLiveInfoBean.startTime * 1000L)
        var endTime = TimeUtils.formatTime(offlineLiveInfoBean.endTime * 1000L)
        return "$startTime-$endTime"
    }

    private fun updateBookingButton(isBooking: Boolean) {
        // This is the only writer of isMBooking. true draws the booked style with the alternate
        // spacer, false the unbooked style.
        isMBooking = isBooking
        if (isBooking) {
            llBookingButtonLayout.setBackgroundResource(R.drawable.bg_offline_subscribe_d5d6d8)
            ivBookingIcon.setImageResource(R.drawable.ic_offline_chatroom_alert_press)
            tvBookingContent.text = getString(R.string.offline_chatroom_text_01)
            tvBookingContent.setTextColor(Color.parseColor("#878787"))
            viewOfflineSpace.visibility = View.VISIBLE
        } else {
            llBookingButtonLayout.setBackgroundResource(R.drawable.bg_offline_subscribe_faad2f)
            ivBookingIcon.setImageResource(R.drawable.ic_offline_chatroom_alert)
            tvBookingContent.text = getString(R.string.offline_chatroom_text_02)
            tvBookingContent.setTextColor(Color.parseColor("#6A4200"))
            viewOfflineSpace.visibility = View.GONE
        }
    }

    private fun updateIBControllerView(isPlaying: Boolean) {
        // Both buttons get the same icon, picked from the requested orientation; with no cached
        // activity the landscape set is used.
        var isPortrait = (activity?.requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
        if (isPortrait) {
            ibOfflineChatRoomController.setImageResource(
                if (isPlaying) R.drawable.ic_offline_chatroom_pause
                else R.drawable.ic_offline_chatroom_play)

            ibOfflineChatRoomControllerL.setImageResource(
                if (isPlaying) R.drawable.ic_offline_chatroom_pause
                else R.drawable.ic_offline_chatroom_play)

        } else {
            ibOfflineChatRoomController.setImageResource(
                if (isPlaying) R.drawable.ic_offline_chatroom_pause_l
                else R.drawable.ic_offline_chatroom_play_l)

            ibOfflineChatRoomControllerL.setImageResource(
                if (isPlaying) R.drawable.ic_offline_chatroom_pause_l
                else R.drawable.ic_offline_chatroom_play_l)
        }

    }

    /**
     * 音频播放课新建通知
     * @param bIgnore Boolean 是否强制移除
     * */
    private fun updateNotificationAction(bIgnore: Boolean = false) {
        // Starts MusicService with a command action and a boolean extra; with no cached activity
        // the intent is built but never sent.
        val intent = Intent(activity, MusicService::class.java)
        intent.action = "com.dalravik.tingting.command.ACTIONS"
        intent.putExtra("com.dalravik.tingtingfm.command.CMD_DISABLE_NOTIFICATION", bIgnore)
        activity?.startService(intent)
    }

    private fun uploadBackPlay() {
        // Look-back play is recorded only for entrance type 2.
        if (offlineLiveInfoBean.enterType == 2) {
            StatisticsUtil.recordZb024LivehistoryPlay(offlineLiveInfoBean.liveId)
            StatisticsUtil.recordUmengEvent(StatisticsEventBean.TTStatisticsUmengEvent.ZB024_livehistory_play_FRlivewindow)
        }
    }

    private fun uploadLive() {
        // Live play is recorded only for entrance type 2.
        if (offlineLiveInfoBean.enterType == 2) {
            StatisticsUtil.recordZb024LivePlay(offlineLiveInfoBean.liveId)
            StatisticsUtil.recordUmengEvent(StatisticsEventBean.TTStatisticsUmengEvent.ZB024_live_play_FRlivewindow)
        }
    }

    private fun uploadSubscribe() {
        // An exposure event is recorded either way; entrance type 2 selects the variant.
        if (offlineLiveInfoBean.enterType == 2) {
            StatisticsUtil.recordUmengEvent(StatisticsEventBean.TTStatisticsUmengEvent.ZB024_livenotice_exposure_FRlivewindow)
        } else {
            StatisticsUtil.recordUmengEvent(StatisticsEventBean.TTStatisticsUmengEvent.ZB024_livenotice_exposure)
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        if (activity is PlayerRoomActivity) {
            if (activity != null && activity is PlayerRoomActivity) {
                var playerRoomActivity = activity as PlayerRoomActivity
                // The entrance type must be known before initView, because the share-button rules
                // read it.
                isOfflineEntrance = playerRoomActivity.getOfflineType()
            }
        }
        // Order matters: initView needs the bound views and the bean, the countdown copy is
        // published after that, and initViewModel must run before logicControl, which reads the
        // view model.
        initView()
        mUpdateLiveCountDownCopy = mUpdateLiveCountDown
        addListener()
        initViewModel()
        logicControl()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        var view = inflater.inflate(R.layout.fragment_offline_chatroom, container, false)
        initViewRoot(view)
        return view
    }

    override fun onDestroy() {
        // The flag is set first so callbacks still queued bail out; pending handler posts are
        // removed before the rest of teardown.
        isDestroy = true
        handler.removeCallbacksAndMessages(null)
        updateNotificationAction(false)
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this)
        if (this::offlineChatRoomViewModel.isInitialized) offlineChatRoomViewModel.stopTimer()
        // Release runs on an IO thread as a fire-and-forget Completable, so onDestroy does not
        // wait for the player to finish.
        if (this::videoController.isInitialized) Completable.fromAction { videoController.release() }.subscribeOn(Schedulers.io()).subscribe()
        NetworkManager.getInstance().removeNetworkTypeCallback(networkTypeCallback)
    }

    /**
     * These lifecycle overrides only forward to FragmentTrackHelper after calling super and change
     * no fragment state.
     */
    @SensorsDataInstrumented
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        FragmentTrackHelper.trackOnHiddenChanged(this,hidden)
    }

    @SensorsDataInstrumented
    override fun onPause() {
        super.onPause()
        FragmentTrackHelper.trackFragmentPause(this)
    }

    @SensorsDataInstrumented
    override fun onResume() {
        super.onResume()
        FragmentTrackHelper.trackFragmentResume(this)
    }

    @SensorsDataInstrumented
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState)
    }

    @SensorsDataInstrumented
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this,isVisibleToUser)
    }

    @Subscribe
    fun onEventMainThread(event: LogoutEvent) {
        when (event.what) {
            //播放完成事件
            8201 -> {
                Logger.info("devuser", "OFFLINE_CHATROOM_VIDEO_PLAY_COMPLETION_CODE")
                // arg1 is the status the player reported. Look-back fills the seek bar (only with
                // a network) and shows the play icon; a live stream that ends asks for the status
                // again.
                when (event.arg1) {
                    4 -> {
                        if (::videoController.isInitialized) {
                            if (NetworkManager.instance.isNetworkAvailable()) {
                                sbOfflineChatRoomSeek.progress = sbOfflineChatRoomSeek.max
                            }
                            isVideoPlayer = false
                            updateIBControllerView(false)

                        }
                    }
                    1 -> {
                        if (::videoController.isInitialized) {
                            sendGetLiveRequestEvent()
                        }
                    }
                }
            }
            //音频总时长事件
            8208 -> {
                // The cast throws if obj is not a Long. The duration is in milliseconds: 3600000
                // gives formatSeconds(3600) and a seek-bar max of 3600000. Only look-back (arg1 4)
                // uses it.
                val duration = event.obj as Long
                when (event.arg1) {
                    4 -> {
                        tvOfflineChatRoomTotalTime.text = TimeUtils.formatSeconds(
                            duration / 1000L
                        )
                        sbOfflineChatRoomSeek.max = duration.toInt()
                    }

                }
            }
            //播放器底层音频播放状态事件
            8212 ->
                when (event.arg1) {
                    //STATE_PLAYING，更新ui状态
                    3 -> {
                        // Reaching the playing state restarts position updates for look-back. A
                        // live stream clears the buffering flag and hides the spinner; look-back
                        // keeps it only while buffering is still flagged.
                        if (offlineLiveInfoBean.liveStatus == 4) {
                            offlineChatRoomViewModel.startPositionUpdates()
                        }
                        isVideoPlayer = true
                        updateIBControllerView(true)
                        Logger.debug(
                            "devuser",
                            "arg1 == STATE_PLAYING==isVideoPlayer:[$isVideoPlayer]==isShowBufferStatus:[$isShowBufferStatus]"
                        )
                        if (offlineLiveInfoBean.liveStatus == 1) {
                            isShowBufferStatus = false
                            videoController.setBufferViewVisible(false)
                        } else if (offlineLiveInfoBean.liveStatus == 4) {
                            if (isVideoPlayer && isShowBufferStatus) {
                                videoController.setBufferViewVisible(true)
                            } else {
                                videoController.setBufferViewVisible(false)
                            }

                        }
                    }
                    //STATE_BUFFERING
                    6 -> {
                        if (isVideoPlayer && isShowBufferStatus) {
                            videoController.setBufferViewVisible(true)
                        } else {
                            videoController.setBufferViewVisible(false)
                        }
                        Logger.debug(
                            "devuser",
                            "arg1 == STATE_BUFFERING==isVideoPlayer:[$isVideoPlayer]==isShowBufferStatus:[$isShowBufferStatus]"
                        )
                    }
                    //STATE_BUFFER_END
                    7 -> {
                        isShowBufferStatus = false
                        if (isVideoPlayer) {
                            videoController.setBufferViewVisible(false)
                        }
                        Logger.debug(
                            "devuser",
                            "arg1 == STATE_BUFFER_END==isVideoPlayer:[$isVideoPlayer]==isShowBufferStatus:[$isShowBufferStatus]"
                        )
                    }
                    //STATE_BUFFER_START
                    8 -> {
                        isShowBufferStatus = true
                        if (isVideoPlayer) {
                            videoController.setBufferViewVisible(true)
                        }
                        Logger.debug(
                            "devuser",
                            "arg1 == STATE_BUFFER_START==isVideoPlayer:[$isVideoPlayer]==isShowBufferStatus:[$isShowBufferStatus]"
                        )
                    }
                    //STATE_SEEK_COMPLETE
                    9 -> {
                        if (isVideoPlayer && isShowBufferStatus) {
                            videoController.setBufferViewVisible(true)
                        } else {
                            videoController.setBufferViewVisible(false)
                        }
                        Logger.debug(
                            "devuser",
                            "arg1 == STATE_SEEK_COMPLETE==isVideoPlayer:[$isVideoPlayer]==isShowBufferStatus:[$isShowBufferStatus]"
                        )
                    }
                    else -> {
                        // Any other state counts as stopped. For look-back, position updates stop,
                        // and when offline, started by the user and not closing, the video is
                        // reloaded. The play icon is shown in every case.
                        if (offlineLiveInfoBean.liveStatus == 4) {
                            offlineChatRoomViewModel.stopPositionUpdates()
                            if(!NetworkManager.instance.isNetworkAvailable() && isUserPlayer && isClickClose==false)//非点击暂停时重新加载
                                videoController.reloadVideo()
                        }
                        isVideoPlayer = false
                        updateIBControllerView(false)
                        Logger.debug(
                            "devuser",
                            "arg1 == OTHER==isVideoPlayer:[$isVideoPlayer]==isShowBufferStatus:[$isShowBufferStatus]"
                        )
                    }
                }
            //播放/暂停控制事件
            8200 ->
                when (event.arg1) {
                    1 -> if (::videoController.isInitialized) {
                        // The first event after the live layout is drawn resumes a stopped player
                        // unconditionally; later ones resume only if the user had started
                        // playback.
                        if (!videoController.isVideoPlaying && isFirst) {
                            isVideoPlayer = true
                            videoController.checkAndResume()
                            isFirst = false
                            isUserPlayer = true
                        } else if (!videoController.isVideoPlaying && isUserPlayer) {
                            isVideoPlayer = true
                            videoController.checkAndResume()
                        }
                    }
                    4 -> if (::videoController.isInitialized) {
                        if (videoController.isVideoPlaying) {
                            videoController.pause()
                        }
                    }
                }

        }
    }

    /**
     * 播放状态提示
     *
     * @param tips
     */
    override fun setPlayStatueTips(tips: String) {
        // Tips are ignored after onDestroy, and shown only for subType 2; other subtypes keep the
        // tip view hidden.
        if (!isDestroy) {
            if (offlineLiveInfoBean.subType == 2) {
                rlOfflineChatRoomViewAudioImgTxt.visibility = View.VISIBLE
                rlOfflineChatRoomViewAudioImgTxt.text = tips
            } else {
                rlOfflineChatRoomViewAudioImgTxt.visibility = View.GONE
            }
        }
    }

    /**
     * Posts a LoginEvent with the given code, the live id as obj and the current liveStatus as
     * arg1.
     */
    private fun sendEventBusMessage(code: Int, hLiveId: String) {
        val event: BaseEvent = ReflectEventFactory().createEvent(LoginEvent::class.java)
        event.what = code
        event.obj = hLiveId
        event.arg1 = offlineLiveInfoBean.liveStatus
        EventBus.getDefault().post(event)
    }}
