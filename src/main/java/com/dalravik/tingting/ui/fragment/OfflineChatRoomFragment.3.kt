package com.dalravik.tingting.ui.fragment

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.support.v4.app.Fragment
import android.view.View
import android.widget.ImageButton
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import com.dalravik.tingting.common.utils.setClickListener
import com.dalravik.tingting.ui.activity.LoginActivity
import com.dalravik.tingting.ui.activity.PlayerRoomActivity
import com.dalravik.tingting.viewmodel.OfflineChatRoomViewModel
import com.facebook.drawee.view.SimpleDraweeView
import com.tt.base.utils.DisplayUtils
import com.tt.base.utils.TimeUtils
import com.tt.base.utils.img.loadimage.ImageFrescoUtils
import com.tt.common.log.Logger
import com.tt.common.net.manager.NetworkManager
import com.tt.common.user.UserSession
import com.tt.player.video.IjkVideoView
import com.tt.player.video.NetworkPlaybackController
import com.tt.player.video.PlayStatusListener

class OfflineChatRoomFragment : Fragment(), PlayStatusListener {

    private lateinit var offlineChatRoomViewModel: OfflineChatRoomViewModel
    private lateinit var videoController: NetworkPlaybackController
    private var isOfflineEntrance: Int = 0
    private var activity: Activity? = null
    private var isDestroy: Boolean = false
    private var isMBooking: Boolean = false
    private var isGetLive: Boolean = false
    private var isSeekBarTouch: Boolean = false
    private lateinit var tvPlayTime: TextView
    private lateinit var rlOfflineChatRoomMasterLayout: RelativeLayout
    private lateinit var ijkvvOfflineChatRoomVideoView: IjkVideoView
    private lateinit var rlOfflineChatRoomViewAudioImg: SimpleDraweeView
    private lateinit var rlOfflineChatRoomViewAudioImgTxt: TextView
    private lateinit var sbOfflineChatRoomSeek: SeekBar
    private lateinit var ibOfflineChatRoomLoadingBaseClose: ImageButton
    private lateinit var ibOfflineLandScape: ImageButton
    private lateinit var rlOfflineChatroomViewBaseLayout: RelativeLayout

    //视频的当前播放时间--显示基础布局使用
    private var mTime: Long = 0L
    private var mShowTime: Long = 0L

    private val videoErrorCallbackListener = object : VideoErrorCallbackListener {
        /**
         * 视频播放错误回调
         */
        override fun onVideoError(what: Int, extra: Int) {
            // Only this exact what/extra pair triggers a re-fetch of the live status; every other
            // error code is ignored here.
            if (what == 1 && extra == -10000) {
                Logger.info(
                    "jdoe",
                    "OFFLINE_CHATROOM_VIDEO_DURATION_CODE::::" +
                            "OFFLINE_CHATROOM_TYPE_LIVEING:::" + extra
                )
                // The pending auto-play flag is set before the request goes out, so it is already
                // in place when the live status comes back.
                offlineChatRoomViewModel.setAutoPlayPending(true)
                sendGetLiveRequestEvent()
            }
        }
    }

    //重新获取直播状态
    private val getLiveCallback = object : GetLiveCallback {
        override fun onGetLive() {
            // The response can arrive after the fragment is destroyed; returning early keeps it
            // from touching views that are no longer valid.
            if (isDestroy) {
                return
            }
            isGetLive = false
            // The host activity must be a PlayerRoomActivity; the cast throws for any other host
            // or when activity is null.
            isOfflineEntrance = (activity as PlayerRoomActivity).offlineType

            initView()
            when (offlineLiveInfoBean.liveStatus) {
                1 -> {
                    // The controller is created at most once, so later callbacks with the same
                    // status keep the current controller and data source.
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
                        // Restarts the 6-second hide countdown from the current playback time.
                        mShowTime = mTime
                    }
                }
                3 -> {
                    if (::videoController.isInitialized) {
                        videoController.destroy()
                    }
                }
                2 -> {
                    // The booking state is queried only for a logged-in user.
                    if (UserSession.isLoggedIn && offlineLiveInfoBean.liveStatus == 2) {
                        offlineChatRoomViewModel.querySingleOfflineChatRoom()
                    }
                }
                4 -> {
                    if (!::videoController.isInitialized) {
                        videoController = NetworkPlaybackController(
                            activity,
                            ijkvvOfflineChatRoomVideoView,
                            offlineChatRoomViewModel
                        )
                        // Replay plays backrecordUrl with mode 1, while live status 1 plays url
                        // with mode 0.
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
    private val offlineChatRoomTimerListener = object : OfflineChatRoomTimerListener {
        override fun onTimeChanged(time: Long) {
            mTime = time
            // The bar hides only when the user is not dragging and at least 6000 ms have passed
            // since it was last shown, e.g. mShowTime 12000 and mTime 18000 hide it.
            if (!isSeekBarTouch && (mTime - mShowTime) >= 6000L) {
                when (offlineLiveInfoBean.liveStatus) {
                    1, 4 -> {
                        // The view changes are posted to the UI thread, so the timer can call this
                        // from another thread.
                        rlOfflineChatroomViewBaseLayout.post {
                            if (rlOfflineChatroomViewBaseLayout.visibility == View.VISIBLE) {
                                rlOfflineChatroomViewBaseLayout.visibility = View.GONE
                                // The close button reappears only in portrait.
                                if (activity != null && activity?.requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                                    ibOfflineChatRoomLoadingBaseClose.visibility =
                                        View.VISIBLE
                                }
                            }
                        }
                        activity?.runOnUiThread {
                            val playerRoomActivity = activity as PlayerRoomActivity
                            if (playerRoomActivity.isNavigationBarLandscapeShow) {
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
    private val offlineChatRoomUpdateCurrentPositionListener =
        object : OfflineChatRoomPositionListener {
            override fun onUpdateCurrentPosition() {
                if (::videoController.isInitialized) {
                    // With a network connection, every tick copies the position to the bar.
                    // Without one, only positive positions are accepted, so a 0 from a stalled
                    // stream cannot reset the bar.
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
                val duration =
                    offlineChatRoomViewModel.positionLiveData.value
                if (duration != null) {
                    // Progress and duration are in milliseconds and are shown in seconds; progress
                    // past the duration shows the duration, e.g. 65000 shows 65 s. A null duration
                    // leaves the text unchanged.
                    if (progress >= duration) {
                        tvPlayTime.text = TimeUtils.formatDuration(duration / 1000)
                    } else {
                        if (progress <= 0) {
                            tvPlayTime.text = "00:00"
                        } else {
                            tvPlayTime.text = TimeUtils.formatDuration(progress / 1000L)
                        }
                    }
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                // While this flag is set, position updates and auto-hide are suppressed so they do
                // not fight the drag.
                isSeekBarTouch = true
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                seekBar?.let {
                    // Without a controller or a network connection, the release does not seek, but
                    // the bar stays where it was dropped.
                    if (::videoController.isInitialized && NetworkManager.getInstance().isNetworkAvailable()) {
                        videoController.seekTo(it.getProgress())
                    }
                }
                // Restarts the hide countdown after a drag.
                mShowTime = mTime
                isSeekBarTouch = false
            }

        })
        // 点击主布局时重新显示播放和暂停栏
        rlOfflineChatRoomMasterLayout.setClickListener {
            // Restarts the hide countdown each time the bar is shown.
            mShowTime = mTime
            rlOfflineChatroomViewBaseLayout.visibility = View.VISIBLE
        }

    }

    /**
     * 音频播放时显示的上方封面图片
     */
    private fun audioImgShowFun() {
        if (offlineLiveInfoBean.subType == 2) {
            ibOfflineLandScape.visibility = View.GONE
            // The cover loads only while it is hidden, so repeated calls do not reload it.
            if (rlOfflineChatRoomViewAudioImg.visibility == View.GONE) {
                ImageFrescoUtils.displayImage(
                    offlineLiveInfoBean.audioImg,
                    rlOfflineChatRoomViewAudioImg
                )
            }
            rlOfflineChatRoomViewAudioImg.visibility = View.VISIBLE
            rlOfflineChatRoomViewAudioImgTxt.visibility = View.VISIBLE
            // 16:9 box at full screen width, e.g. a width of 1080 gives a height of 607 with
            // integer division.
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
        if (UserSession.isLoggedIn) {
            // isMBooking decides whether the tap cancels the booking or adds one.
            if (isMBooking) {
                offlineChatRoomViewModel.deleteOfflineChatRoom()
            } else {
                offlineChatRoomViewModel.insertOfflineChatRoom()
            }
        } else {
            // A user who is not logged in goes to login first; the result comes back under request
            // code 8198.
            startActivityForResult(
                Intent(context, LoginActivity::class.java).putExtra(
                    "KEY:ENTER_LOGIN_ACTIVITY_TAG",
                    8199
                ), 8198
            )
        }
    }
}
