package com.dalravik.tingting.ui.fragment

import android.graphics.Color
import android.support.v4.app.Fragment
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import com.dalravik.tingting.common.utils.ImageUtils
import com.dalravik.tingting.common.utils.setClickListener
import com.dalravik.tingting.ui.view.text.AdaptableTextView
import com.facebook.drawee.view.SimpleDraweeView
import com.tt.base.utils.DisplayUtils
import com.tt.player.video.IjkVideoView
import com.tt.player.video.PlayStatusListener

class OfflineChatRoomFragment : Fragment(), PlayStatusListener {

    private lateinit var ijkvvOfflineChatRoomVideoView: IjkVideoView

    private lateinit var rlOfflineChatroomViewBaseLayout: RelativeLayout
    private lateinit var ibOfflineChatRoomLoadingBaseClose: ImageButton
    private lateinit var ivOfflineAdvanceBg: SimpleDraweeView
    private lateinit var flOfflineAdvanceBg: FrameLayout
    private lateinit var ivOfflineChatRoomLiveOver: ImageView

    private lateinit var rlOfflineTopTitleAndShareLayout: RelativeLayout
    private lateinit var ibOfflineChatRoomShare: ImageButton
    private lateinit var tvOfflineChatRoomTitle: AdaptableTextView
    private lateinit var tvOfflineChatRoomTitleL: TextView

    private lateinit var flOfflineBottonBaseLayout: FrameLayout
    private lateinit var rlOfflineBottonShowLayout_02: RelativeLayout
    private lateinit var ibOfflineLandScape: ImageButton
    private lateinit var ibOfflineLandScapeL: ImageButton
    private lateinit var llOfflineChatRoomLookBackSbLayout: LinearLayout
    private lateinit var tvPlayTime: TextView
    private lateinit var sbOfflineChatRoomSeek: SeekBar
    private lateinit var tvOfflineChatRoomTotalTime: TextView
    private lateinit var tvOfflineChatRoomLiveintBottonTitle: TextView
    private lateinit var tvOfflineChatRoomLiveintBottonTitleL: TextView
    private lateinit var rlOfflineBottonShowLayout_01: RelativeLayout
    private lateinit var llBookingButtonLayout: LinearLayout
    private lateinit var ivBookingIcon: ImageView
    private lateinit var tvBookingContent: TextView
    private lateinit var tvLiveTimer: TextView
    private lateinit var llOfflineChatRoomContentLayout_02: LinearLayout
    private lateinit var llOfflineChatRoomContentLayout_01: LinearLayout
    private lateinit var tvOfflineChatRoomStartContent: TextView
    private lateinit var tvOfflineChatRoomStartTime: TextView
    private lateinit var ibOfflineChatRoomController: ImageButton
    private lateinit var ibOfflineChatRoomControllerL: ImageButton
    private lateinit var viewSeekbarSpace: View

    /**
     * Whether the current user has booked; it is flipped only in the booking callbacks.
     */
    private var isMBooking = false

    /**
     * Puts the screen into the pre-start notice state: video hidden, cover background, start time
     * and booking button shown, playback controls hidden. Every view's visibility is set so the
     * result does not depend on the previous state.
     */
    private fun initAdvanceNotif() {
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

        // Transparent bars let the cover image show through above and below.
        rlOfflineTopTitleAndShareLayout.setBackgroundColor(Color.TRANSPARENT)
        flOfflineBottonBaseLayout.setBackgroundColor(Color.TRANSPARENT)

        // Video area spans the screen width at a 16:9 ratio
        ijkvvOfflineChatRoomVideoView.layoutParams.height = DisplayUtils.getScreenWidth() * 9 / 16
        // The base layout gets the same size as the video so its overlays line up with it. Integer
        // division truncates: a width of 1080 gives 1080 * 9 / 16 = 607.
        rlOfflineChatroomViewBaseLayout.layoutParams.height = DisplayUtils.getScreenWidth() * 9 / 16
        ijkvvOfflineChatRoomVideoView.layoutParams.width = DisplayUtils.getScreenWidth()
        rlOfflineChatroomViewBaseLayout.layoutParams.width = DisplayUtils.getScreenWidth()

        updateBookingButton(isMBooking)
        tvOfflineChatRoomTitle.text = offlineLiveInfoBean.programName + "：" + offlineLiveInfoBean.topic
        // The landscape title copies the portrait text so both always match.
        tvOfflineChatRoomTitleL.text = tvOfflineChatRoomTitle.text
        tvOfflineChatRoomStartTime.text = showLiveTime()

        // Login is checked before booking or cancelling; a logged-out tap only opens login and
        // returns without changing isMBooking.
        llBookingButtonLayout.setClickListener {
            // Taps are ignored while the fragment has no activity.
            activity?.let { activity ->
                if (!isLogin()) {
                    startActivityForResult(loginActivityIntent(), RequestCode.LOGIN)
                    return@setClickListener
                }
                if (isMBooking) {
                    // isMBooking and the button change only inside the callbacks, never before the
                    // request is made.
                    cancleBooking {
                        isMBooking = false
                        updateBookingButton(isMBooking)
                        // The count is derived from bookNum, which is never updated here, so each
                        // toggle shows bookNum±1 from the same base. Example: bookNum 10 shows 11
                        // after booking and 10 after cancelling.
                        updateBookingNumberTvVisible(isMBooking, offlineLiveInfoBean.bookNum.minus(1))
                    }
                } else {
                    booking {
                        isMBooking = true
                        updateBookingButton(isMBooking)
                        updateBookingNumberTvVisible(isMBooking, offlineLiveInfoBean.bookNum.plus(1))
                    }

                }
            }
        }
        // An empty cover skips loading, so ivOfflineAdvanceBg keeps whatever it already shows.
        if (offlineLiveInfoBean.cover.isNotEmpty()) {
            ImageUtils.loadImage(ivOfflineAdvanceBg, offlineLiveInfoBean.cover, 5, 30)
        }

    }
}
