package com.dalravik.tingting.ui.activity

import android.animation.Animator
import android.animation.ValueAnimator
import android.support.v4.media.MediaMetadataCompat
import android.view.View
import android.view.ViewStub
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.dalravik.tingting.R
import com.dalravik.tingting.common.utils.formatDuration
import com.dalravik.tingting.ui.fragment.PlayerMoreDialog
import com.dalravik.tingting.ui.view.MediaSeekBar
import com.dalravik.tingting.ui.view.SwipeBackLayout
import com.dalravik.tingting.ui.view.layouts.RadioInteractTipView
import com.dalravik.tingting.ui.view.playlistview.RadioPlaylistDialog
import com.tt.base.ui.activity.AbstractActivity
import com.tt.base.utils.DensityUtils
import com.tt.base.utils.ViewUtils
import com.tt.base.utils.image.ImageShowUtils
import com.tt.common.prefs.PreferenceStore
import com.tt.common.prefs.RuntimeState
import com.tt.player.bean.ProgramInfo
import com.tt.player.bean.ProgramsInDay
import com.tt.player.bean.RadioInfo
import com.tt.player.viewmodel.HistoryUpdateListener
import java.text.SimpleDateFormat
import java.util.Date

// Excerpt of RadioPlayerActivity: the playback UI refresh, touch locking, control layer
// and the interaction tip and speed-guide overlays. Members used here but declared elsewhere:
//   private fun adjustPlaybackControllerView()
//   private fun adjustSeekBarOptions(sTime: String, currentTime: Long, max: Int, autoPlay: Boolean)
//   private fun beginFadeInAnim(animView: View, start: Float, end: Float)
//   private fun beginFadeOutAnim(animView: View, start: Float, end: Float)
//   private fun calculateProgramInfo(autoPlay: Boolean)
//   private fun currentDate(): Date?
//   private fun hideControlLayer(delay: Long)  // has a default value
//   private fun hideGuideView(view: View)
//   private fun hideInteractTipView()
//   private fun isRadioPlaying(): Boolean
//   private fun refreshRadioInfo(radioInfo: RadioInfo)
//   private fun resetSleepTimerAnimator()
//   private fun searchMatchingProgram(mediaId: String, data: List<ProgramInfo>): Int
//   private fun searchMatchingProgramIndex(today: List<ProgramInfo>): Int
//   fun <T : View> findViewById(id: Int): T
class RadioPlayerActivity : AbstractActivity(), ValueAnimator.AnimatorUpdateListener, PlayerMoreDialog.MoreClickListener, View.OnLayoutChangeListener, View.OnTouchListener, HistoryUpdateListener {

    internal var mProgramList: List<ProgramsInDay>? = null
    internal lateinit var mPlaylistDialog: RadioPlaylistDialog
    private lateinit var mSimpleDateFormat: SimpleDateFormat
    private lateinit var mSwipeBackLayout: SwipeBackLayout
    private lateinit var mMediaSeekBar: MediaSeekBar
    private lateinit var mImgLargeCover: ImageView
    private lateinit var mImgSmallCover: ImageView
    private lateinit var mllControlLayer: LinearLayout
    private lateinit var mTvCountDown: TextView
    private lateinit var mTvReplayTitle: TextView
    private lateinit var mTvSubtitle: TextView
    private lateinit var mTvInfoTitle: TextView
    private lateinit var mTvInfoSubTitle: TextView
    private lateinit var mTvTotalProgress: TextView
    private lateinit var mTvTotalTime: TextView
    private lateinit var mMoreDialog: PlayerMoreDialog
    private var mCurrentProgram: ProgramInfo? = null
    private var mDownValue: Int = 0
    private var mCrtLivingIndex: Int = 0
    private var mCurrent_Radio_playlist_selected_index: Int = 0
    private var mLargeCoverShowHeight: Int = 0
    private var mIsFavorite = false
    private var mRadioInfo: RadioInfo? = null
    private var mCrtStartTime: Long = 0
    private lateinit var mInteractTipView: RadioInteractTipView
    private var isControlLayerShowing = false
    private var mInteracting: Boolean = false
    private var isInteractTipViewShowing = false
    private lateinit var REPLAY_SPEED_GUIDE_LAYER: String
    private var mShowSpeedLayer: Boolean = false
    private var mIsBackFromChatRoom: Boolean = false
    private var mPauseMediaId = ""

    private var mType: Int = 0

    private var lockTouchEvent = false
        set(value) {
            // The swipe-back gesture is disabled while touches are locked. The guard lets this
            // flag be set before the layout is bound.
            field = value
            if (::mSwipeBackLayout.isInitialized) {
                mSwipeBackLayout.setEnableGesture(!value)
            }
        }

    private lateinit var mDate: Date

    private var mBeginAnim = false


    /**
     * Only positive values are stored. Zero or negative hides the countdown and resets the timer
     * animator, and the early return skips a text update when the value hasn't changed.
     */
    private fun setMDownValue(value: Int) {
        if (mDownValue == value) return
        if (value <= 0) {
            resetSleepTimerAnimator()
            mTvCountDown.visibility = View.GONE
        } else {
            mDownValue = value
            mTvCountDown.text = formatDuration(value.toLong())
        }
    }

    private fun setupViewWhenProgramsNull() {
        // With no programs, the seek bar spans 24 * 60 * 60 = 86400 units.
        mDate.time = 24 * 60 * 60L
        mMediaSeekBar.max = mDate.time.toInt()
        mTvTotalTime.text = getString(R.string.program_total_time_null)
        mCrtStartTime = -28800000
        val date = currentDate()
        adjustSeekBarOptions("00:00:00", date?.time ?: 0L, mDate.time.toInt(), true)
    }


    private fun showControlLayer(autoHidden: Boolean) {
        ViewUtils.setVisibility(mllControlLayer, View.VISIBLE)
        isControlLayerShowing = true
        beginFadeInAnim(mllControlLayer, mllControlLayer.alpha, 1f)
        // The large cover is dimmed to 0.06 alpha so the control layer reads over it.
        beginFadeOutAnim(mImgLargeCover, mImgLargeCover.alpha, 0.06f)
        if (autoHidden) {
            // With autoHidden, the layer hides again after 5000 ms.
            hideControlLayer(5000L)
        }
    }


    private fun showInteractTipView() {
        // The flag is only set when the animation ends, so a second call during the 300 ms run
        // starts another animator.
        if (isInteractTipViewShowing) return
        val lp = mImgLargeCover.layoutParams
        val tipLp = mInteractTipView.layoutParams
        val animator = ValueAnimator.ofInt(0, DensityUtils.dpToPx(this, 60f))
        animator.duration = 300
        animator.addUpdateListener { animation ->
            val value = animation.animatedValue as Int
            // The cover narrows by exactly the height the tip gains. For example, if the cover is
            // 900 px and 60 dp is 180 px, it ends at 720 px and the tip at 180 px.
            lp.width = mLargeCoverShowHeight - value
            tipLp.height = value
            mInteractTipView.layoutParams = tipLp
            mImgLargeCover.layoutParams = lp
        }
        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator?) {}

            override fun onAnimationEnd(animation: Animator?) {
                mInteractTipView.showTip()
                isInteractTipViewShowing = true
            }

            override fun onAnimationCancel(animation: Animator?) {
                //no op
            }

            override fun onAnimationStart(animation: Animator?) {
                ViewUtils.setVisibility(mInteractTipView, View.VISIBLE)
            }
        })
        animator.start()
    }


    private fun showSetSpeedLayerGuide() {
        // Posted so the cover has been laid out before its screen position and height are read.
        mImgLargeCover.post {
            // After inflate() the stub is gone from the hierarchy, so a later call finds null and
            // returns.
            val view = mSwipeBackLayout.findViewById<ViewStub>(
                R.id.viewstub_img_speed_layer_guide) ?: return@post
            view.inflate()
            val guideView = findViewById<ImageView>(R.id.img_guide_set_speed)
            // Cleared at once so the guide is not offered again.
            PreferenceStore.putBoolean(REPLAY_SPEED_GUIDE_LAYER, false)
            val layoutParams = guideView.layoutParams as RelativeLayout.LayoutParams
            val location = intArrayOf(0, 0)
            mImgLargeCover.getLocationOnScreen(location)
            // Places the guide 17 dp above the cover's bottom edge on screen.
            layoutParams.topMargin =
                (location[1] + mImgLargeCover.height - DensityUtils.dpToPx(this, 17f))
            guideView.layoutParams = layoutParams
            mShowSpeedLayer = false
            basicHandler.postDelayed({ this.hideGuideView(guideView) }, 5000L)
        }
    }

    private fun updateMediaMetadataCompat(data: MediaMetadataCompat) {
        val type = data.getLong("com.dalravik.tingting.ALBUM_TYPE_KEY").toInt()
        val isRadioSwitched = mType != type
        mType = type
        if (isRadioSwitched) {
            // The mode is pushed only when the album type changes.
            RuntimeState.setMode(type)
        }
        // Runs before the null check so the controls update even without a program list.
        adjustPlaybackControllerView()
        if (mProgramList == null) return
        val rePlay = isRadioPlaying()
        if (rePlay) {
            mTvInfoTitle.text = resources.getString(R.string.no_program_info_text)
            mRadioInfo?.let { refreshRadioInfo(it) }
            if (isControlLayerShowing) {
                hideControlLayer()
            }
            calculateProgramInfo(false)
            if (isRadioSwitched && mInteracting && !isInteractTipViewShowing) showInteractTipView()
            // While mBeginAnim is set, the tip toggle and history chat room hide are skipped.
            if (mBeginAnim) {
                return
            }
            // && binds tighter than ||, so returning from the chat room alone is enough to enter.
            if (mIsBackFromChatRoom || mPauseMediaId.length > 0 && mPauseMediaId != mCurrentProgram!!.h_program_id) {
                mPauseMediaId = mCurrentProgram!!.h_program_id!!
                if (!mInteracting) {
                    hideInteractTipView()
                } else {
                    showInteractTipView()
                }
            }

            mMoreDialog.setHistoryChatRoomVisibility(View.GONE)
            return
        } else {

            // Interaction exists only while live, so it is cleared for replay and any open tip is
            // hidden.
            mInteracting = false
            //隐藏直播播放器的互动面板
            if (isInteractTipViewShowing) {
                hideInteractTipView()
            }
            if (mShowSpeedLayer) {
                if (!mPlaylistDialog.isShowing) {
                    showSetSpeedLayerGuide()
                }
            }

            // Any exception here, including an index or null-assertion failure, is logged and the
            // rest of the update is skipped.
            try {
                mCrtLivingIndex = searchMatchingProgramIndex(
                    mProgramList!![mProgramList!!.size - 1 - 1].list)
                if (mCrtLivingIndex >= 0) {
                    mPlaylistDialog.selectItem(mCrtLivingIndex)
                }
                if (RuntimeState.getMaxItems() != mCurrent_Radio_playlist_selected_index) {
                    RuntimeState.setMaxItems(mCurrent_Radio_playlist_selected_index)
                }

                val mediaId = data.description.mediaId
                val day = mProgramList?.get(RuntimeState.getMaxItems()) ?: return
                // Cleared first so a program from an earlier item cannot pass the check below.
                mCurrentProgram = null
                val proIndex = searchMatchingProgram(mediaId!!, day.list)
                if (mCurrentProgram != null) {
                    mPlaylistDialog.setPlayingItem(RuntimeState.getMaxItems(),
                        proIndex)
                    updateProgramUi(mCurrentProgram!!)
                    mTvReplayTitle.text = mCurrentProgram?.audio_name
                    mTvReplayTitle.requestFocus()
                    mTvSubtitle.text = getString(R.string.radio_name_with_fm_text,
                        mRadioInfo!!.name, mRadioInfo?.fm)
                    // Favorite is stored as a long, and only 1 counts as true.
                    mIsFavorite = data.getLong("com.dalravik.tingting.AUDIO_IS_FAVORITE") == 1L
                    mMoreDialog.switchCollectState(mIsFavorite)
                    // The history chat room entry is shown only for type 4.
                    if (mType == 4) {
                        mMoreDialog.setHistoryChatRoomVisibility(View.VISIBLE)
                    } else {
                        mMoreDialog.setHistoryChatRoomVisibility(View.GONE)
                    }

                    val total = data.getLong(MediaMetadataCompat.METADATA_KEY_DURATION)
                    // The metadata duration overrides the max that updateProgramUi set from the
                    // program.
                    mMediaSeekBar.max = total.toInt()
                    mTvTotalProgress.text = formatDuration(total)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }

    private fun updateProgramUi(program: ProgramInfo) {
        // When the program has no cover, the radio's list cover is used. Both are loaded at 46 dp
        // square.
        if (program.cover.isNotEmpty()) {
            ImageShowUtils.loadRoundedResized(program.cover, mImgSmallCover,
                R.mipmap.def_cover, DensityUtils.dpToPx(this, 46f),
                DensityUtils.dpToPx(this, 46f))
        } else {
            ImageShowUtils.loadRoundedResized(mRadioInfo!!.list_cover, mImgSmallCover,
                R.mipmap.def_cover, DensityUtils.dpToPx(this, 46f),
                DensityUtils.dpToPx(this, 46f))
        }

        val date = mSimpleDateFormat.parse(program.s_time)
        // An unparsed start time falls back to 0.
        mCrtStartTime = date?.time ?: 0L
        mTvTotalProgress.text = formatDuration(program.duration)
        mTvTotalTime.text = program.e_time
        mMediaSeekBar.max = program.duration.toInt()
        mTvInfoTitle.text = program.title
        mTvInfoSubTitle.text = program.artists
    }
}
