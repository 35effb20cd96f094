package com.dalravik.tingting.ui.fragment

import android.support.v4.app.Fragment
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import com.dalravik.tingting.R
import com.dalravik.tingting.common.utils.setOnSafeClickListener
import com.dalravik.tingting.ui.view.text.AdaptableTextView
import com.facebook.drawee.view.SimpleDraweeView
import com.tt.base.utils.DisplayUtils
import com.tt.player.video.IjkVideoView
import com.tt.player.video.PlayStatusListener

class OfflineChatRoomFragment : Fragment(), PlayStatusListener {

    // The share button is only shown when this is 0
    private var isOfflineEntrance: Int = 0

    private lateinit var tvBookingContent: TextView
    private lateinit var ivBookingIcon: ImageView


    private lateinit var ibOfflineChatRoomLoadingBaseClose: ImageButton
    private lateinit var ibOfflineLandScape: ImageButton
    private lateinit var ibOfflineLandScapeL: ImageButton

    private lateinit var ibOfflineChatRoomController: ImageButton
    private lateinit var ibOfflineChatRoomControllerL: ImageButton

    private lateinit var ibOfflineChatRoomShare: ImageButton

    private lateinit var ivOfflineAdvanceBg: SimpleDraweeView

    private lateinit var flOfflineAdvanceBg: FrameLayout
    private lateinit var flOfflineBottonBaseLayout: FrameLayout

    private lateinit var ivOfflineChatRoomLiveOver: ImageView

    private lateinit var rlOfflineBottonShowLayout_01: RelativeLayout
    private lateinit var rlOfflineBottonShowLayout_02: RelativeLayout
    private lateinit var rlOfflineTopTitleAndShareLayout: RelativeLayout
    private lateinit var rlOfflineChatroomViewBaseLayout: RelativeLayout

    private lateinit var llBookingButtonLayout: LinearLayout
    private lateinit var llOfflineChatRoomLookBackSbLayout: LinearLayout
    private lateinit var llOfflineChatRoomContentLayout_01: LinearLayout
    private lateinit var llOfflineChatRoomContentLayout_02: LinearLayout

    private lateinit var viewSeekbarSpace: View

    private lateinit var tvOfflineChatRoomTitle: AdaptableTextView
    private lateinit var tvOfflineChatRoomTitleL: TextView

    private lateinit var tvOfflineChatRoomLiveintBottonTitle: TextView
    private lateinit var tvOfflineChatRoomLiveintBottonTitleL: TextView
    private lateinit var tvOfflineChatRoomStartContent: TextView
    private lateinit var tvOfflineChatRoomStartTime: TextView

    private lateinit var tvPlayTime: TextView
    private lateinit var sbOfflineChatRoomSeek: SeekBar
    private lateinit var tvOfflineChatRoomTotalTime: TextView

    private lateinit var tvLiveTimer: TextView

    private lateinit var ijkvvOfflineChatRoomVideoView: IjkVideoView


    /**
     * Puts the screen into the look-back (replay) layout: the player and seek bar are shown, the
     * pre-show background and the live-over image are hidden, and the portrait controls are
     * visible while their "L" twins are hidden.
     */
    private fun initLiveLookBack() {

        ibOfflineChatRoomLoadingBaseClose.visibility = View.GONE

        ijkvvOfflineChatRoomVideoView.visibility = View.VISIBLE

        rlOfflineChatroomViewBaseLayout.visibility = View.VISIBLE

        ivOfflineAdvanceBg.visibility = View.GONE
        flOfflineAdvanceBg.visibility = View.GONE

        ivOfflineChatRoomLiveOver.visibility = View.GONE

        rlOfflineTopTitleAndShareLayout.visibility = View.VISIBLE

        ibOfflineChatRoomShare.visibility = if (isOfflineEntrance == 0) View.VISIBLE else View.GONE

        tvOfflineChatRoomTitle.visibility = View.VISIBLE
        tvOfflineChatRoomTitleL.visibility = View.GONE


        flOfflineBottonBaseLayout.visibility = View.VISIBLE

        rlOfflineBottonShowLayout_02.visibility = View.VISIBLE

        // The "L" views start hidden and only the landscape buttons below toggle them.
        ibOfflineLandScapeL.visibility = View.GONE

        llOfflineChatRoomLookBackSbLayout.visibility = View.VISIBLE

        tvPlayTime.visibility = View.VISIBLE
        sbOfflineChatRoomSeek.visibility = View.VISIBLE
        tvOfflineChatRoomTotalTime.visibility = View.VISIBLE

        // Both bottom titles are hidden here and stay hidden after either landscape toggle.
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


        // The spacer is only shown by the landscape toggle.
        viewSeekbarSpace.visibility = View.GONE

        // 16:9 player area across the full screen width
        ijkvvOfflineChatRoomVideoView.layoutParams.height = DisplayUtils.getScreenWidth() * 9 / 16

        // The overlay gets the same box as the video view. A 1080 px wide screen gives 1080 * 9 /
        // 16 = 607 px, because integer division drops the .5.
        rlOfflineChatroomViewBaseLayout.layoutParams.height = DisplayUtils.getScreenWidth() * 9 / 16

        // Both widths match the screen, so the 9:16 height above keeps the 16:9 ratio.
        ijkvvOfflineChatRoomVideoView.layoutParams.width = DisplayUtils.getScreenWidth()
        rlOfflineChatroomViewBaseLayout.layoutParams.width = DisplayUtils.getScreenWidth()

        audioImgShowFun()

        // Builds the title from whichever parts are present. "A" and "B" give "A：B" with a
        // full-width colon, one part alone is used as is, and neither gives an empty title.
        tvOfflineChatRoomTitle.text = if (!TextUtils.isEmpty(offlineLiveInfoBean.programName) && !TextUtils.isEmpty(offlineLiveInfoBean.topic)) {
            "${offlineLiveInfoBean.programName}：${offlineLiveInfoBean.topic}"
        } else if (!TextUtils.isEmpty(offlineLiveInfoBean.programName)) {
            offlineLiveInfoBean.programName
        } else if (!TextUtils.isEmpty(offlineLiveInfoBean.topic)) {
            offlineLiveInfoBean.topic
        } else ""


        // Copies the text once, so this must stay after the portrait title is set.
        tvOfflineChatRoomTitleL.text = tvOfflineChatRoomTitle.text


        rlOfflineTopTitleAndShareLayout.setBackgroundResource(R.mipmap.offine_rectangle_top)
        flOfflineBottonBaseLayout.setBackgroundResource(R.mipmap.offine_rectangle_botton)

        ibOfflineChatRoomController.setOnSafeClickListener {

            // Reads the playing state before the call, so updateController gets the state as it
            // was at the moment of the tap.
            val bool: Boolean = ijkvvOfflineChatRoomVideoView.isPlaying

            ijkvvOfflineChatRoomVideoView.updateController(100, 1000, 1000, bool)

        }
        ibOfflineChatRoomControllerL.setOnSafeClickListener {

            val bool: Boolean = ijkvvOfflineChatRoomVideoView.isPlaying

            ijkvvOfflineChatRoomVideoView.updateController(100, 1000, 1000, bool)

        }

        // Switches to the landscape control set. The top bar, the portrait title, the bottom base
        // and the portrait controller are hidden. The "L" title, the "L" landscape button, the "L"
        // controller and the seek bar spacer are shown.
        ibOfflineLandScape.setOnSafeClickListener {

            val isL = false

            rlOfflineTopTitleAndShareLayout.visibility = if (isL) View.VISIBLE else View.GONE

            tvOfflineChatRoomTitle.visibility = if (isL) View.VISIBLE else View.GONE
            tvOfflineChatRoomTitleL.visibility = if (isL) View.GONE else View.VISIBLE

            flOfflineBottonBaseLayout.visibility = if (isL) View.VISIBLE else View.GONE

            ibOfflineLandScapeL.visibility = if (isL) View.GONE else View.VISIBLE

            tvOfflineChatRoomLiveintBottonTitle.visibility = if (isL) View.GONE else View.GONE
            tvOfflineChatRoomLiveintBottonTitleL.visibility = if (isL) View.GONE else View.GONE

            ibOfflineChatRoomController.visibility = if (isL) View.VISIBLE else View.GONE
            ibOfflineChatRoomControllerL.visibility = if (isL) View.GONE else View.VISIBLE

            viewSeekbarSpace.visibility = if (isL) View.GONE else View.VISIBLE

            llOfflineChatRoomLookBackSbLayout.visibility = if (isL) View.VISIBLE else View.VISIBLE


        }
        // Switches back to the portrait control set, the reverse of the handler above. The seek
        // bar row stays visible in both states.
        ibOfflineLandScapeL.setOnSafeClickListener {

            val isL = true

            rlOfflineTopTitleAndShareLayout.visibility = if (isL) View.VISIBLE else View.GONE

            tvOfflineChatRoomTitle.visibility = if (isL) View.VISIBLE else View.GONE
            tvOfflineChatRoomTitleL.visibility = if (isL) View.GONE else View.VISIBLE

            flOfflineBottonBaseLayout.visibility = if (isL) View.VISIBLE else View.GONE

            llOfflineChatRoomLookBackSbLayout.visibility = if (isL) View.VISIBLE else View.VISIBLE




            ibOfflineLandScapeL.visibility = if (isL) View.GONE else View.VISIBLE

            tvOfflineChatRoomLiveintBottonTitle.visibility = if (isL) View.GONE else View.GONE
            tvOfflineChatRoomLiveintBottonTitleL.visibility = if (isL) View.GONE else View.GONE

            ibOfflineChatRoomController.visibility = if (isL) View.VISIBLE else View.GONE
            ibOfflineChatRoomControllerL.visibility = if (isL) View.GONE else View.VISIBLE

            viewSeekbarSpace.visibility = if (isL) View.GONE else View.VISIBLE

            llOfflineChatRoomLookBackSbLayout.visibility = if (isL) View.VISIBLE else View.VISIBLE


        }

    }

}
