package com.dalravik.tingting.ui.fragment

import android.support.v4.app.Fragment
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import com.dalravik.tingting.R
import com.dalravik.tingting.common.utils.setViewClickListener
import com.dalravik.tingting.ui.view.text.AdaptableTextView
import com.facebook.drawee.view.SimpleDraweeView
import com.tt.base.utils.DisplayUtils
import com.tt.player.video.IjkVideoView
import com.tt.player.video.PlayStatusListener

/**
 * Fragment for the offline chat room screen that also receives player status through
 * PlayStatusListener.
 */
class OfflineChatRoomFragment : Fragment(), PlayStatusListener {

    private var isFirst = false

    private var isVideoPlayer = false

    /**
     * Look-back row made of the play time, the seek bar and their container.
     */
    private lateinit var llOfflineChatRoomLookBackSbLayout: LinearLayout; private lateinit var tvPlayTime: TextView;private lateinit var sbOfflineChatRoomSeek: SeekBar

    private lateinit var ibOfflineChatRoomController: ImageButton
    private lateinit var ibOfflineChatRoomControllerL: ImageButton
    private lateinit var ibOfflineLandScape: ImageButton
    private lateinit var ibOfflineLandScapeL: ImageButton
    private lateinit var ivOfflineChatRoomLiveOver: ImageView
    private lateinit var ibOfflineChatRoomShare: ImageButton

    private lateinit var tvOfflineChatRoomTitle: AdaptableTextView

    private lateinit var tvOfflineChatRoomTitleL: TextView
    private lateinit var llOfflineChatRoomContentLayout_02: LinearLayout
    private lateinit var llOfflineChatRoomContentLayout_01: LinearLayout
    private lateinit var tvOfflineChatRoomStartContent: TextView
    private lateinit var tvOfflineChatRoomStartTime: TextView
    private lateinit var ivBookingIcon: ImageView
    private lateinit var tvBookingContent: TextView
    private lateinit var tvLiveTimer: TextView
    private lateinit var llBookingButtonLayout: LinearLayout
    private lateinit var tvOfflineChatRoomLiveintBottonTitle: TextView
    private lateinit var tvOfflineChatRoomLiveintBottonTitleL: TextView
    private lateinit var ibOfflineChatRoomLoadingBaseClose: ImageButton
    private lateinit var rlOfflineBottonShowLayout_02: RelativeLayout
    private lateinit var flOfflineBottonBaseLayout: FrameLayout
    private lateinit var rlOfflineChatroomViewBaseLayout: RelativeLayout
    private lateinit var rlOfflineBottonShowLayout_01: RelativeLayout
    private lateinit var rlOfflineTopTitleAndShareLayout: RelativeLayout

    private lateinit var tvOfflineChatRoomTotalTime: TextView
    private lateinit var viewSeekbarSpace: View
    private lateinit var ivOfflineAdvanceBg: SimpleDraweeView
    private lateinit var flOfflineAdvanceBg: FrameLayout
    private lateinit var ijkvvOfflineChatRoomVideoView: IjkVideoView

    /**
     * Puts the screen into the live state with portrait views shown, the "L" landscape views
     * hidden, and the player sized to 16:9 of the screen width.
     */
    private fun initLiveingView() {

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

        // Height is screen width * 9 / 16 to give a 16:9 box, and integer division truncates: 1080
        // px wide gives 607, not 607.5.
        ijkvvOfflineChatRoomVideoView.layoutParams.height = DisplayUtils.getScreenWidth() * 9 / 16
        // The container gets the same height as the player so the two stay the same size.
        rlOfflineChatroomViewBaseLayout.layoutParams.height = DisplayUtils.getScreenWidth() * 9 / 16

        // Width is the full screen width, the same value the 16:9 height was derived from.
        ijkvvOfflineChatRoomVideoView.layoutParams.width = DisplayUtils.getScreenWidth()
        rlOfflineChatroomViewBaseLayout.layoutParams.width = DisplayUtils.getScreenWidth()

        audioImgShowFun()
        isVideoPlayer = true
        updateIBControllerView(true)

        rlOfflineTopTitleAndShareLayout.setBackgroundResource(R.mipmap.offine_rectangle_top)
        flOfflineBottonBaseLayout.setBackgroundResource(R.mipmap.offine_rectangle_botton)

        // The string template turns a null topic into the visible text "null".
        tvOfflineChatRoomTitle.text = "${offlineLiveInfoBean.topic}"
        // The landscape title copies the portrait one so both read the same after switching
        // orientation.
        tvOfflineChatRoomTitleL.text = tvOfflineChatRoomTitle.text

        tvOfflineChatRoomLiveintBottonTitle.text = "正在直播：${offlineLiveInfoBean.programName}"
        tvOfflineChatRoomLiveintBottonTitleL.text = tvOfflineChatRoomLiveintBottonTitle.text

        // 播放/暂停切换
        setViewClickListener(ibOfflineChatRoomController) {
            // Toggles on the current state, so a tap while playing pauses and any other tap starts
            // playback.
            if (ijkvvOfflineChatRoomVideoView.isPlaying) ijkvvOfflineChatRoomVideoView.pause()
            else ijkvvOfflineChatRoomVideoView.start()
        }

        // The landscape controller shares the same play/pause toggle as the portrait one.
        setViewClickListener(ibOfflineChatRoomControllerL) {
            if (ijkvvOfflineChatRoomVideoView.isPlaying) ijkvvOfflineChatRoomVideoView.pause()
            else ijkvvOfflineChatRoomVideoView.start()
        }

        // Both landscape buttons go through the same orientation switch.
        setViewClickListener(ibOfflineLandScape) {
            jumpSwitchLandscape()
        }

        setViewClickListener(ibOfflineLandScapeL) {
            jumpSwitchLandscape()
        }
    }

}
