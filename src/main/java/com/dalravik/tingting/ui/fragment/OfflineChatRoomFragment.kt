package com.dalravik.tingting.ui.fragment

import android.app.Activity
import android.os.Handler
import android.os.SystemClock
import android.support.v4.app.Fragment
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.dalravik.tingting.ui.activity.PlayerRoomActivity
import com.dalravik.tingting.ui.view.text.AdaptableTextView
import com.dalravik.tingting.viewmodel.OfflineChatRoomViewModel
import com.facebook.drawee.view.SimpleDraweeView
import com.tt.base.utils.TimeUtils
import com.tt.common.bean.OfflineLiveSubscribeBean
import com.tt.common.log.Logger
import com.tt.common.net.manager.NetworkTypeCallback
import com.tt.player.video.IjkVideoView
import com.tt.player.video.NetworkPlaybackController
import com.tt.player.video.PlayStatusListener

class OfflineChatRoomFragment : Fragment(), PlayStatusListener {

    companion object

    /**
     * Both callbacks below read this. If either fires before it is assigned, it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var offlineLiveInfoBean: OfflineLiveInfoBean
    private var offlineLiveSubscribeBean: OfflineLiveSubscribeBean? = null

    private var isFirst = true
    private var isDestroy = false
    private var isOfflineEntrance = 0
    private var isUserPlayer = false
    private var isSubscribe = false
    private var isClickClose = false
    private var isGetLive = false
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
    private var isVideoPlayer: Boolean = false
    private lateinit var ivBookingIcon: ImageView
    private lateinit var tvBookingContent: TextView
    private lateinit var llBookingButtonLayout: LinearLayout
    private lateinit var lavLoadingAnimationView: LottieAnimationView//动画

    private lateinit var offlineChatRoomViewModel: OfflineChatRoomViewModel

    private var isSeekBarTouch: Boolean = false
    /**
     * elapsedRealtime is monotonic, so intervals measured from this are not affected by wall-clock
     * changes. It is set when the fragment is constructed.
     */
    private var mShowTime = SystemClock.elapsedRealtime()
    private var isMBooking = false
    private var isShowBufferStatus: Boolean = false
    /**
     * 网络监听
     */
    private val networkTypeCallback: NetworkTypeCallback = object : NetworkTypeCallback {
        override fun onNetworkTypeChanged(isWifiState: Boolean) {
            // Reacts only when the live status is 4 and the new network is Wi-Fi. If activity is
            // null, nothing runs. The body is posted to the UI thread because it reads and drives
            // views.
            if (offlineLiveInfoBean.getLiveStatus() == 4 && isWifiState) {
                activity?.runOnUiThread {
                    run {
                        // Skips the switch while video is playing, so a running playback is not
                        // restarted on a network change.
                        if (!videoController.isVideoPlaying) {
                            // Clamps the resume position to between 1 and max. With max 3600, a
                            // progress of 0 gives 1, 5000 gives 3600 and 1800 stays 1800. A
                            // position of 0 is never passed to switchPlayerType.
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
     * Created without a looper argument, so it posts to the looper of the thread constructing the
     * fragment.
     */
    private val handler = Handler()
    /**
     * 倒计时接口
     */
    private val mUpdateLiveCountDown = object : LiveCountDownListener {
        override fun onTick(time: Long) {
            // Countdown text is written only in status 2 and while the first bottom layout is
            // visible. Otherwise ticks are ignored.
            if (offlineLiveInfoBean.getLiveStatus() == 2) {
                if (rlOfflineBottonShowLayout_01.visibility == View.VISIBLE) {
                    if (tvLiveTimer.visibility == View.GONE || tvLiveTimer.visibility == View.INVISIBLE) {
                        tvLiveTimer.visibility = View.VISIBLE
                    }
                    tvLiveTimer.text = "直播倒计时：${TimeUtils.formatCountDown(time)}"
                }
            }
        }

        override fun onStart() {
            isGetLive = true
            // The cast throws if the host activity is null or is not a PlayerRoomActivity, so this
            // listener must only start while attached to that activity.
            isOfflineEntrance = (activity as PlayerRoomActivity).offlineType
            initView()
            // INVISIBLE rather than GONE keeps the timer's space in the layout after the views are
            // rebuilt.
            if (tvLiveTimer.visibility == View.VISIBLE) tvLiveTimer.visibility = View.INVISIBLE
            // Asks for the live info again after a 2000 ms delay instead of immediately.
            sendGetLiveRequestEvent(2000L)
        }
    }
    private lateinit var mUpdateLiveCountDownCopy: LiveCountDownListener
}
