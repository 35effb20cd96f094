package com.dalravik.tingting.ui.fragment

import android.app.Activity
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.support.v4.app.Fragment
import android.util.TypedValue
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import com.dalravik.tingting.R
import com.dalravik.tingting.common.utils.setOnClick
import com.dalravik.tingting.ui.view.text.AdaptableTextView
import com.facebook.drawee.view.SimpleDraweeView
import com.tt.base.utils.DisplayUtils
import com.tt.player.video.IjkVideoView
import com.tt.player.video.PlayStatusListener

/**
 * 视频直播
 */
class OfflineChatRoomFragment : Fragment(), PlayStatusListener {

    private lateinit var tvOfflineChatRoomTitle: AdaptableTextView//标题
    private lateinit var viewSeekbarSpace: View
    private lateinit var tvOfflineChatRoomTitleL: TextView
    private lateinit var ibOfflineLandScape: ImageButton
    private lateinit var ibOfflineLandScapeL: ImageButton
    private lateinit var ibOfflineChatRoomShare: ImageButton
    private lateinit var ibOfflineChatRoomClose: ImageButton
    private lateinit var ibOfflineChatRoomControllerL: ImageButton
    private lateinit var ibOfflineChatRoomController: ImageButton
    private lateinit var ibOfflineChatRoomLoadingBaseClose: ImageButton
    private lateinit var ijkvvOfflineChatRoomVideoView: IjkVideoView
    private lateinit var rlOfflineChatroomViewBaseLayout: RelativeLayout
    private lateinit var sbOfflineChatRoomSeek: SeekBar
    private lateinit var tvOfflineChatRoomLiveintBottonTitle: TextView
    private lateinit var llOfflineChatRoomLookBackSbLayout: LinearLayout
    private lateinit var rlOfflineBottonShowLayout_01: RelativeLayout
    private lateinit var flOfflineBottonBaseLayout: FrameLayout
    private lateinit var tvOfflineChatRoomStartTime: TextView
    private lateinit var rlOfflineBottonShowLayout_02: RelativeLayout
    private lateinit var tvOfflineChatRoomStartContent: TextView
    private lateinit var llBookingButtonLayout: LinearLayout
    private lateinit var ivBookingIcon: ImageView
    private lateinit var tvBookingContent: TextView
    private lateinit var tvLiveTimer: TextView
    private lateinit var ivOfflineAdvanceBg: SimpleDraweeView
    private lateinit var flOfflineAdvanceBg: FrameLayout
    private lateinit var llOfflineChatRoomContentLayout_01: LinearLayout
    private lateinit var tvOfflineChatRoomLiveintBottonTitleL: TextView
    private lateinit var tvPlayTime: TextView
    private lateinit var tvOfflineChatRoomTotalTime: TextView
    private lateinit var llOfflineChatRoomContentLayout_02: LinearLayout
    private lateinit var ivOfflineChatRoomLiveOver: ImageView
    private lateinit var rlOfflineTopTitleAndShareLayout: RelativeLayout

    private lateinit var tvOfflineLiveOverContentTop: TextView
    private lateinit var tvOfflineLiveOverContentBotton: TextView
    private var activity: Activity?=null
    private var isOfflineEntrance = 0

    /**
     * Puts the screen into the ended-broadcast state: the video view and its close button are
     * hidden, the end image and booking area are shown, and the sizes follow the requested
     * orientation.
     */
    private fun initLiveOverView() {
        ibOfflineChatRoomLoadingBaseClose.visibility = View.GONE
        ijkvvOfflineChatRoomVideoView.visibility = View.GONE
        rlOfflineChatroomViewBaseLayout.visibility = View.VISIBLE
        ivOfflineAdvanceBg.visibility = View.GONE
        flOfflineAdvanceBg.visibility = View.GONE
        ivOfflineChatRoomLiveOver.visibility = View.VISIBLE
        rlOfflineTopTitleAndShareLayout.visibility = View.VISIBLE
        // The orientation branch below sets both titles again, so only one of them stays visible.
        tvOfflineChatRoomTitle.visibility = View.VISIBLE
        tvOfflineChatRoomTitleL.visibility = View.GONE
        flOfflineBottonBaseLayout.visibility = View.VISIBLE
        rlOfflineBottonShowLayout_02.visibility = View.VISIBLE
        //说书人图标显示
        audioImgShowFun()
        // Only an explicit portrait request takes this branch; any other requested orientation,
        // including unspecified, gets the landscape layout.
        if (null != activity && activity!!.requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            //竖屏
            ibOfflineLandScape.visibility = View.GONE
            // The icon is set even though the button is hidden, so it always matches the current
            // orientation.
            ibOfflineLandScape.setImageResource(R.drawable.ic_landscape)
            ibOfflineLandScapeL.visibility = View.GONE
            ibOfflineChatRoomClose.visibility = View.VISIBLE
            // Share appears only when isOfflineEntrance is 0; landscape always hides it.
            ibOfflineChatRoomShare.visibility = if (isOfflineEntrance == 0) View.VISIBLE else View.GONE

            // applyDimension turns dp into pixels, so the size follows screen density but not the
            // user's font scale, e.g. 20dp at density 3 is 60px.
            tvOfflineLiveOverContentTop.setTextSize(TypedValue.COMPLEX_UNIT_PX, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20f, activity!!.getResources().getDisplayMetrics()))
            tvOfflineLiveOverContentBotton.setTextSize(TypedValue.COMPLEX_UNIT_PX, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14f, activity!!.getResources().getDisplayMetrics()))
            tvOfflineChatRoomTitle.visibility = View.VISIBLE
            tvOfflineChatRoomTitleL.visibility = View.GONE

            // Keeps a 16:9 frame from the screen width. Integer division truncates, e.g. a width
            // of 1080 gives 1080 * 9 / 16 = 607.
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

            // The listener is set only when laying out for landscape, and it only switches the
            // activity back to portrait.
            ibOfflineLandScapeL.setOnClick {
                activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            }

            // Keeps a 16:9 frame from the screen height, e.g. a height of 1080 gives a width of
            // 1920.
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

        // Nothing is playing, so neither play control is offered.
        ibOfflineChatRoomController.visibility = View.GONE
        ibOfflineChatRoomControllerL.visibility = View.GONE

        viewSeekbarSpace.visibility = View.GONE
        // Clear backgrounds leave the end image visible behind the top and bottom bars.
        rlOfflineTopTitleAndShareLayout.setBackgroundColor(Color.TRANSPARENT)
        flOfflineBottonBaseLayout.setBackgroundColor(Color.TRANSPARENT)

        // The title joins the program name and topic with a full-width colon.
        tvOfflineChatRoomTitle.text = offlineLiveInfoBean.programName + "："+offlineLiveInfoBean.topic
        // The landscape title copies the portrait one, so both always show the same text.
        tvOfflineChatRoomTitleL.text = tvOfflineChatRoomTitle.text
    }
}
