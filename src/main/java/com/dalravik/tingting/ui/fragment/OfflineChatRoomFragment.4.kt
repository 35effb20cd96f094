package com.dalravik.tingting.ui.fragment

import android.app.Activity
import android.content.pm.ActivityInfo
import android.support.v4.app.Fragment
import android.view.View
import android.widget.ImageButton
import android.widget.RelativeLayout
import com.dalravik.tingting.ui.activity.PlayerRoomActivity
import com.dalravik.tingting.viewmodel.OfflineChatRoomViewModel
import com.tt.common.log.Logger
import com.tt.player.video.NetworkPlaybackController
import com.tt.player.video.PlayStatusListener

class OfflineChatRoomFragment : Fragment(), PlayStatusListener {

    private var activity: Activity? = null
    private lateinit var offlineChatRoomViewModel: OfflineChatRoomViewModel

    private lateinit var rlOfflineChatroomViewBaseLayout: RelativeLayout
    private lateinit var ibOfflineChatRoomLoadingBaseClose: ImageButton

    private var isClickClose: Boolean = false
    private var mTime: Long = 0
    private var mShowTime: Long = 0

    private var isVideoPlayer: Boolean = false
    private var isUserPlayer: Boolean = false

    private lateinit var videoController: NetworkPlaybackController

    internal fun clickClose() {
        isClickClose = true
        // Close can run before setup finishes, so both lateinit fields are checked before use to
        // avoid UninitializedPropertyAccessException.
        if (::videoController.isInitialized) {
            if (offlineLiveInfoBean.liveStatus == 4) {
                videoController.pausePlayer()
            }
            videoController.destroy()
        }

        if (::offlineChatRoomViewModel.isInitialized) {
            offlineChatRoomViewModel.stopTimer()
        }
        closePage()
    }

    private fun closePage() {
        if (activity != null && activity is PlayerRoomActivity) {
            (activity as PlayerRoomActivity).offlineBackFun()
        }
    }

    internal fun clickMasterLayout() {
        val liveStatus = offlineLiveInfoBean.liveStatus
        // Taps on the master layout only toggle the overlay for statuses 1 and 4.
        if (liveStatus == 1 || liveStatus == 4) {
            if (rlOfflineChatroomViewBaseLayout.visibility == View.VISIBLE) {
                rlOfflineChatroomViewBaseLayout.visibility = View.GONE
                // The close button only reappears in portrait when the overlay hides.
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
        // Any orientation other than portrait, including unspecified, switches to portrait.
        if (activity != null && activity?.requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        } else {
            activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        // Each interaction copies mTime into mShowTime.
        mShowTime = mTime
    }

    internal fun controllerPlayOrPause() {
        if (::videoController.isInitialized) {
            if (isVideoPlayer) {
                isVideoPlayer = false
                isUserPlayer = false

                if (offlineLiveInfoBean.liveStatus == 1) {
                    videoController.suspendPlayback()
                } else if (offlineLiveInfoBean.liveStatus == 4) {
                    videoController.pausePlayer()
                    offlineChatRoomViewModel.stopPositionUpdates()
                }
            } else {
                isVideoPlayer = true
                isUserPlayer = true

                if (offlineLiveInfoBean.liveStatus == 1) {
                    // Status 1 resumes by setting the url again at position 0, so playback
                    // restarts rather than continuing where it stopped.
                    videoController.setDataSource(offlineLiveInfoBean.url, 0)
                    videoController.checkAndResume()
                } else if (offlineLiveInfoBean.liveStatus == 4) {
                    // Status 4 resumes in place, and position updates restart alongside it.
                    videoController.checkAndResume()
                    offlineChatRoomViewModel.startPositionUpdates()
                }
            }

            // The icon follows isVideoPlayer even for statuses other than 1 and 4, where the
            // player itself is left untouched.
            updateIBControllerView(isVideoPlayer)
        }

        mShowTime = mTime
    }

    internal fun clickShare() {
        Logger.info("jdoe", "Click Share ()++++")
        sendEventBusMessage(8193, offlineLiveInfoBean.liveId)
    }
}
