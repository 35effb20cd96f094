package com.dalravik.tingting.ui.activity

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import com.dalravik.tingting.R
import com.dalravik.tingting.common.utils.findTypedView
import com.dalravik.tingting.common.utils.formatDuration
import com.dalravik.tingting.ui.fragment.PlayerMoreDialog
import com.dalravik.tingting.ui.view.MediaSeekBar
import com.dalravik.tingting.ui.view.SwipeBackLayout
import com.dalravik.tingting.ui.view.layouts.RadioInteractTipView
import com.dalravik.tingting.viewmodel.RadioPlayerVM
import com.tt.base.ui.activity.AbstractActivity
import com.tt.base.utils.DensityUtils
import com.tt.base.utils.DisplayUtils
import com.tt.base.utils.setDebouncedClickListener
import com.tt.base.utils.updateVisibility
import com.tt.common.prefs.RuntimeState
import com.tt.player.viewmodel.HistoryUpdateListener
import java.text.SimpleDateFormat
import java.util.Date
import kotlin.jvm.internal.Ref

/**
 * Registers itself as the listener for decor layout changes, touches, animator updates,
 * more-dialog clicks and history updates, so those callbacks all arrive here.
 */
class RadioPlayerActivity : AbstractActivity(), View.OnLayoutChangeListener, View
.OnTouchListener,
    ValueAnimator.AnimatorUpdateListener, PlayerMoreDialog.MoreClickListener,
    HistoryUpdateListener

{
    private lateinit var mllTopView: LinearLayout
    private lateinit var mImgTitleRight: ImageView
    private lateinit var mTvTopTitle: TextView
    private lateinit var mImgTimer: ImageView
    private lateinit var mTvCountDown: TextView
    private lateinit var mTvReplayTitle: TextView
    private lateinit var mTvSubtitle: TextView
    private lateinit var mllReplayTitle: LinearLayout
    private lateinit var mllRadioTitle: LinearLayout

    private lateinit var mImgPlay: ImageView
    private lateinit var mflAnimLayout: FrameLayout
    private lateinit var mImgLoading: ImageView
    private lateinit var mImgBtnPause: ImageView
    private lateinit var mImgForward: ImageView
    private lateinit var mImgBackward: ImageView
    private lateinit var mImgPlaylist: ImageView
    private lateinit var mTvCurrentTime: TextView
    private lateinit var mTvTotalTime: TextView
    private lateinit var mRlTimeLayout: RelativeLayout
    private lateinit var mMediaSeekBar: MediaSeekBar
    private lateinit var mTvSeekProgress: TextView
    private lateinit var mTvTotalProgress: TextView


    //column info
    private lateinit var mRlInfoLayout: RelativeLayout
    private lateinit var mImgSmallCover: ImageView
    private lateinit var mTvInfoTitle: TextView
    private lateinit var mTvInfoSubTitle: TextView
    private lateinit var mTvSpeed: TextView

    private lateinit var mllControlLayer: LinearLayout
    private lateinit var mflScrollContentContainer: FrameLayout
    private lateinit var mImgLargeCover: ImageView
    private lateinit var mrlController: RelativeLayout
    private lateinit var mrlTimerView: RelativeLayout
    private lateinit var mInteractTipView: RadioInteractTipView

    private lateinit var mBtnPlayStatus: Button

    // While true, the back icon is ignored and the swipe-back layout consumes every touch.
    private var lockTouchEvent = false

    private lateinit var mSwipeBackLayout: SwipeBackLayout

    private lateinit var mViewModel: RadioPlayerVM

    private lateinit var mDate: Date
    // Base time in milliseconds; seek bar progress, in seconds, is added to it to show a clock
    // time.
    private var mCrtStartTime: Long = 0
    private var mType: Int = 0
    private var isShowDialog = false
    private var isControlLayerShowing = false

    private lateinit var mSimpleDateFormat: SimpleDateFormat

    // Side of the square large cover in pixels; several paddings and margins below are derived
    // from it.
    private var mLargeCoverShowHeight: Int = 0
    private lateinit var mImgCoverWrapper: RelativeLayout
    private var mScreenHeight = 0
    private lateinit var mHideControlLayerRunnable: Runnable


    // Shrinks the large cover while the interact tip view collapses
    private fun updateInteractTipHiding(animator: ValueAnimator, coverParams: ViewGroup.LayoutParams, tipParams: ViewGroup.LayoutParams) {
        // The animated value is the tip height, and the cover width takes the rest, so the two
        // always sum to mLargeCoverShowHeight. With 600 and a value of 200, the cover is 400 wide.
        val value = animator.animatedValue as Int
        coverParams.width = mLargeCoverShowHeight - value
        tipParams.height = value
        // Params are reassigned so each frame requests a new layout.
        mInteractTipView.layoutParams = tipParams
        mImgLargeCover.layoutParams = coverParams
    }

    // Restores the interact tip view once it is hidden
    private fun onInteractTipHidden() {
        mInteractTipView.updateVisibility(View.GONE)
        mInteractTipView.reset()
        // Translation and alpha are restored so the next time the tip shows, it starts in place
        // and fully opaque.
        mInteractTipView.translationY = 0F
        mInteractTipView.alpha = 1F
    }

    private fun hintDialog(dialog: DialogInterface) {
        // The flag is cleared before dismissing, so a dialog can be shown again.
        isShowDialog = false
        dialog.dismiss()
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun initElementViews() {
        mTvTopTitle = findViewById(R.id.title_content)
        mTvTopTitle.setTextColor(Color.WHITE)
        mTvTopTitle.isFocusable = true
        mTvTopTitle.isFocusableInTouchMode = true
        mTvTopTitle.requestFocus()

        findViewById<View>(R.id.player_info_line_view).alpha = 0.12F

        //back
        val imgTitleLeft = findViewById<ImageView>(R.id.title_left1)
        imgTitleLeft.setImageResource(R.mipmap.ic_all_player_back)
        imgTitleLeft.setOnClickListener {
            if (!lockTouchEvent) {
                onBackPressed()
            }
        }

        //more
        mImgTitleRight = findViewById(R.id.title_right1)
        mImgTitleRight.setImageResource(R.mipmap.ic_player_btn_more)
        mImgTitleRight.setOnClickListener(this)

        mrlController = findViewById(R.id.player_ll_controller)
        mrlController.setOnTouchListener(this)
        // Padding is 6.25% of screen height on top and about 8.85% below. A 1920 px screen gives
        // 120 and 169.
        mrlController.setPadding(0, (mScreenHeight * 0.0625).toInt(), 0, (mScreenHeight * 0.088541667).toInt())
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun initSwipeBackLayout() {
        // Color 0 is fully transparent.
        window.setBackgroundDrawable(ColorDrawable(0))
        mSwipeBackLayout = SwipeBackLayout(this)
        // Returning lockTouchEvent consumes touches only while the lock is set.
        mSwipeBackLayout.setOnTouchListener { _, _ ->
            lockTouchEvent
        }

    }

    @SuppressLint("ClickableViewAccessibility")
    private fun initViews() {
        isTransparent = true

        initElementViews()

        mllTopView = findViewById(R.id.container_top_layout)
        mllTopView.setOnTouchListener(this)

        //列目录按钮
        mImgPlaylist = findViewById(R.id.player_controller_img_playlist)
        mImgPlaylist.setOnClickListener(this)

        //定时器
        mImgTimer = findViewById(R.id.player_controller_img_timer)
        mImgTimer.setOnClickListener(this)
        mrlTimerView = findTypedView(R.id.player_controller_rl_timer)
        mTvCountDown = findViewById(R.id.player_controller_tv_timer)

        //暂停/开始按钮
        mBtnPlayStatus = findViewById(R.id.player_info_btn_subscribe)
        mflAnimLayout = findViewById(R.id.main_radio_player_fl_anim_layout)
        mImgLoading = findViewById(R.id.main_radio_player_img_loading)
        mImgBtnPause = findViewById(R.id.main_radio_player_img_loading_pause)


        findViewById<ViewGroup>(R.id.player_controller_pause)
                .setOnClickListener(this)

        mImgPlay = findViewById(R.id.player_controller_img_pause)

        //seek forward
        mImgForward = findViewById(R.id.player_controller_forward)
        mImgForward.setOnClickListener(this)

        //seek backward
        mImgBackward = findViewById(R.id.player_controller_backward)
        mImgBackward.setOnClickListener(this)
        findViewById<View>(R.id.player_info_root).setOnTouchListener(this)


        mTvSeekProgress = findViewById(R.id.radio_prograss_tv_seek_time)
        mTvTotalProgress = findViewById(R.id.radio_prograss_tv_total_time)
        mllReplayTitle = findViewById(R.id.center_title_02)
        mllRadioTitle = findViewById(R.id.center_title_01)
        mTvReplayTitle = findViewById(R.id.title_content2)
        mTvSubtitle = findViewById(R.id.subtitle_content)
        mTvSubtitle.alpha = 0.40F

        mMediaSeekBar = findViewById(R.id.player_controller_seekbar)
        mMediaSeekBar.setOnSeekBarChangeListener(
                object : SeekBar.OnSeekBarChangeListener {
                    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                        // While the radio is playing, progress changes do not touch the labels.
                        // mDate and mSimpleDateFormat must be set before the first callback.
                        if (isRadioPlaying()) {
                            return
                        }
                        // Progress is in seconds, so 90 means 90000 ms after the start. The
                        // product is Int arithmetic and holds only below 2147484 seconds.
                        mDate.time = mCrtStartTime + progress * 1000
                        mTvSeekProgress.text = formatDuration(progress)
                        mTvCurrentTime.text = mSimpleDateFormat.format(mDate)
                    }

                    override fun onStartTrackingTouch(seekBar: SeekBar?) {
                        (seekBar as MediaSeekBar).setIsTracking(true)
                        // The progress animation is reset and the pending hide is cancelled, so
                        // the control layer stays up during the drag.
                        resetProgressAnim()
                        basicHandler.removeCallbacks(mHideControlLayerRunnable)
                        showControlLayer(false)
                    }

                    override fun onStopTrackingTouch(seekBar: SeekBar) {
                        (seekBar as MediaSeekBar).setIsTracking(false)
                        val progress = seekBar.getProgress()
                        // The seek is issued first; then the label is set from the final progress.
                        mViewModel.seekTo(seekBar.getProgress())
                        mTvCurrentTime.text = mSimpleDateFormat.format(mDate.apply {
                            time = mCrtStartTime + progress * 1000
                        })
                        // The layer hides 5000 ms after the drag ends.
                        hideControlLayer(5000)
                    }
                }
        )

        mTvCurrentTime = findViewById(R.id.player_info_tv_current_time)
        mTvTotalTime = findViewById(R.id.player_info_tv_total_time)
        mRlTimeLayout = findViewById(R.id.player_controller_time_layout)

        mRlInfoLayout = findViewById(R.id.player_info_layout)
        mRlInfoLayout.setOnTouchListener(this)
        mRlInfoLayout.setOnClickListener(this)
        mImgSmallCover = findViewById(R.id.player_info_img_small_cover)
        mTvInfoTitle = findViewById(R.id.player_info_tv_title)
        mTvInfoTitle.alpha = 0.80F
        mTvInfoSubTitle = findViewById(R.id.player_info_tv_subtitle)
        mTvInfoSubTitle.alpha = 0.33F
        mllControlLayer = findViewById(R.id.radio_player_control_layer)

        mTvSpeed = findViewById<TextView>(R.id.player_tv_current_speed)
        mflScrollContentContainer = findViewById(R.id.radio_player_fl_scroll_container)
        mImgLargeCover = findViewById(R.id.player_img_cover)
        mInteractTipView = findViewById(R.id.radio_player_interact_tip_view)
        mInteractTipView.setOnTouchListener(this)
        mInteractTipView.setOnClickListener(this)

        // The cover side is the smaller of 41.8% of screen height and about 74.4% of screen width.
        // A 1080x1920 screen gives 802 against 803, so 802.
        val coverHeight = 0.418 * mScreenHeight
        val layoutHeight = 0.744444444 * DisplayUtils.getScreenWidth()

        mLargeCoverShowHeight = if (coverHeight > layoutHeight) {
            layoutHeight.toInt()
        } else {
            coverHeight.toInt()
        }

        val backLivingView = findViewById<View>(R.id.radio_player_act_ll_back_living)
        backLivingView.setOnClickListener(this)

        mImgCoverWrapper = findViewById(R.id.player_img_cover_wrapper)
        mImgCoverWrapper.setOnClickListener(this)
        mImgCoverWrapper.setOnTouchListener(this)

        // The params are held in a shared ref so the posted adjustment works on the same instance
        // set up here.
        val lpOfLargeCover = Ref.ObjectRef<RelativeLayout.LayoutParams>()
        lpOfLargeCover.element = mImgLargeCover.layoutParams as RelativeLayout.LayoutParams

        lpOfLargeCover.element.topMargin = (mScreenHeight * 0.031).toInt()
        lpOfLargeCover.element.bottomMargin = DensityUtils.dp2px(this@RadioPlayerActivity, 10f)
        // Height and width are equal, so the cover is square.
        lpOfLargeCover.element.height = mLargeCoverShowHeight
        lpOfLargeCover.element.width = mLargeCoverShowHeight

        mImgLargeCover.layoutParams = lpOfLargeCover.element
        mImgLargeCover.setOnTouchListener(this)
        // Taps within 300 ms are dropped. While the radio is playing, taps do nothing; otherwise
        // they toggle the control layer.
        mImgLargeCover.setDebouncedClickListener(300L) {
            if (isRadioPlaying()) {
                return@setDebouncedClickListener
            }
            if (isControlLayerShowing) {
                hideControlLayer()
            } else {
                showControlLayer(true)
            }
        }


        findViewById<View>(R.id.player_ll_backward_15s).setOnClickListener(this)
        findViewById<View>(R.id.player_ll_forward_30s).setOnClickListener(this)
        findViewById<View>(R.id.player_ll_set_speed).setOnClickListener(this)

        // Top padding is about 8.58% of the cover side minus 11dp. It can be negative when the
        // cover is small.
        findViewById<LinearLayout>(R.id.radio_player_ll_time_view).setPadding(0, (mLargeCoverShowHeight * 0.0858209F).toInt() - DensityUtils.dp2px(this, 11f), 0, 0)

        findViewById<View>(R.id.radio_player_ll_control_view).setPadding(0, (mLargeCoverShowHeight * .108208955).toInt(), 0, 0)

        val layoutParams = backLivingView.layoutParams as LinearLayout.LayoutParams
        layoutParams.topMargin = (mLargeCoverShowHeight * .146766169).toInt()
        backLivingView.layoutParams = layoutParams

        // Posting defers the adjustment until the controller is attached and laid out, so its size
        // is known.
        mrlController.post {
            adjustLargeCoverLayout(this, lpOfLargeCover)
        }

        // Every decor relayout is routed to this activity's onLayoutChange.
        window.decorView.addOnLayoutChangeListener(this)
        // The mode is read once here. Later changes are not picked up by this assignment.
        mType = RuntimeState.instance.getMode()

        adjustPlaybackControllerView()
    }

}
