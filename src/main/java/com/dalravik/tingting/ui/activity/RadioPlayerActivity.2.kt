package com.dalravik.tingting.ui.activity

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import com.dalravik.tingting.R
import com.dalravik.tingting.common.utils.AnalyticsTracker
import com.dalravik.tingting.ui.fragment.PlayerMoreDialog
import com.dalravik.tingting.ui.view.MediaSeekBar
import com.dalravik.tingting.ui.view.playlistview.RadioPlaylistDialog
import com.dalravik.tingting.ui.view.interpolator.CubicBezierInterpolator
import com.dalravik.tingting.viewmodel.RadioPlayerVM
import com.tt.base.ui.activity.AbstractActivity
import com.tt.base.utils.DensityUtils
import com.tt.base.utils.ViewUtils
import com.tt.base.utils.image.ImageShowUtils
import com.tt.base.utils.statistics.StatisticsUtil
import com.tt.common.bean.StatisticsEventBean.TTStatisticsUmengEvent
import com.tt.common.prefs.RuntimeState
import com.tt.player.bean.ProgramInfo
import com.tt.player.bean.ProgramsInDay
import com.tt.player.bean.RadioInfo
import com.tt.player.bean.RadioLivingSource
import com.tt.player.bean.eventbus.AudioEvent
import com.tt.player.viewmodel.HistoryUpdateListener
import org.greenrobot.eventbus.EventBus
import java.text.SimpleDateFormat
import java.util.Date

class RadioPlayerActivity : AbstractActivity(),
    ValueAnimator.AnimatorUpdateListener,
    PlayerMoreDialog.MoreClickListener,
    View.OnLayoutChangeListener,
    View.OnTouchListener,
    HistoryUpdateListener {
    private var mClipLargeCoverMargin = false
    private var mCurrentProgram: ProgramInfo? = null
    private var mFadeInAlphaValueANim: ValueAnimator? = null
    var mFadeOutAlphaValueAnim: ValueAnimator? = null
    private lateinit var mImgBtnPause: ImageView
    private lateinit var mImgLargeCover: ImageView
    private lateinit var mImgLoading: ImageView
    private lateinit var mImgPlay: ImageView
    private lateinit var mImgSmallCover: ImageView
    private var mInteracting = false
    private var mIsBackFromChatRoom = false
    private var mLivingSource: RadioLivingSource? = null
    private lateinit var mMediaSeekBar: MediaSeekBar
    lateinit var mPlaylistDialog: RadioPlaylistDialog
    var mProgramList: List<ProgramsInDay>? = null
    private var mRadioInfo: RadioInfo? = null
    private lateinit var mViewModel: RadioPlayerVM
    private lateinit var mflAnimLayout: FrameLayout
    private lateinit var mflScrollContentContainer: FrameLayout
    private lateinit var mrlController: RelativeLayout
    private val mTag: String by lazy { RadioPlayerActivity::class.java.simpleName }
    private val mSimpleDateFormat: SimpleDateFormat
    private var mCrtLivingIndex = 0
    private var mScreenHeight = 0
    private var mChatRoomId: String = ""

    private fun backLiving() {
        val source = mLivingSource
        // mLivingSource must be set here, or the !! throws before anything is posted or played.
        EventBus.getDefault().post(AudioEvent("", listOf(source!!)))
        mViewModel.playLiving(source.h_radioid)
        RuntimeState.setMaxItems(5)
    }

    private fun backward15s() {
        val progress = mMediaSeekBar.progress
        var to = progress - 15
        // Clamped at 0 so the seek bar never shows a negative position.
        if (to < 0) to = 0
        mMediaSeekBar.progress = to
        mViewModel.seekBackward(progress)
        StatisticsUtil.recordUmengEvent(TTStatisticsUmengEvent.BF004_kuaiTui_click)
    }

    private fun beginBufferingAnimation() {
        // The play icon is hidden even when the spinner is already running.
        ViewUtils.setViewVisibility(mImgPlay, View.INVISIBLE)
        // An animation that is already spinning is not restarted on repeated buffering calls.
        // endBufferingAnimation clears it so the next call can start it again.
        if (mImgLoading.animation != null) return

        if (isRadioPlaying()) {
            mImgBtnPause.setImageResource(R.drawable.ic_radio_player_radio_loading_pause)
        } else {
            mImgBtnPause.setImageResource(R.drawable.ic_radio_player_audio_loading_pause)
        }
        ViewUtils.setViewVisibility(mflAnimLayout, View.VISIBLE)
        val animation = AnimationUtils.loadAnimation(this, R.anim.rotate)
        animation.apply {
            duration = 1000
            fillAfter = true
            interpolator = LinearInterpolator()
        }
        mImgLoading.startAnimation(animation)
    }

    private fun beginFadeInAnim(animView: View, from: Float, to: Float) {
        // The previous animator is cancelled before it is replaced, so two animators never write
        // alpha to the view at the same time.
        mFadeInAlphaValueANim?.cancel()
        mFadeInAlphaValueANim = null
        mFadeInAlphaValueANim = ValueAnimator.ofFloat(from, to)
        mFadeInAlphaValueANim?.duration = 140
        mFadeInAlphaValueANim?.addUpdateListener { animation -> animView.alpha = animation.animatedValue as Float }
        mFadeInAlphaValueANim?.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator?) {
            }

            override fun onAnimationEnd(animation: Animator?) {
                mFadeInAlphaValueANim?.removeAllUpdateListeners()
            }

            override fun onAnimationCancel(animation: Animator?) {
            }

            override fun onAnimationStart(animation: Animator?) {
            }
        })
        mFadeInAlphaValueANim?.start()
    }

    private fun beginFadeOutAnim(animView: View, from: Float, to: Float) {
        mFadeOutAlphaValueAnim?.cancel()
        mFadeOutAlphaValueAnim = null
        mFadeOutAlphaValueAnim = ValueAnimator.ofFloat(from, to)
        mFadeOutAlphaValueAnim?.duration = 140
        mFadeOutAlphaValueAnim?.addUpdateListener { animation -> animView.alpha = animation.animatedValue as Float }
        mFadeOutAlphaValueAnim?.addListener(FadeOutListener(to, animView, this))
        mFadeOutAlphaValueAnim?.start()

    }

    private fun calculateProgramInfo(autoPlay: Boolean) {
        val programList = mProgramList?: return

        val programInfoList = try {
            // Programs come from the second-to-last day in mProgramList. With fewer than two days
            // the index is -1, the lookup throws, and the catch turns that into null so the
            // radio-cover branch runs.
            programList[programList.lastIndex - 1].list
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }

        if (programInfoList != null && programInfoList.isNotEmpty()) {
            mCrtLivingIndex = searchMatchingProgramIndex(programInfoList)
            mPlaylistDialog.selectItem(mCrtLivingIndex)
            RuntimeState.setMaxItems(5)
            mPlaylistDialog.setPlayingItem(RuntimeState.getMaxItems(), mCrtLivingIndex)
            val currentProgram = programInfoList[mCrtLivingIndex]
            mCurrentProgram = currentProgram
            AnalyticsTracker.setCurrentProgram(currentProgram)

            if (mCurrentProgram != null) {
                val program = mCurrentProgram!!

                updateProgramUi(program)

                mInteracting = mViewModel.hasProgramInteract(program.h_id)

                val sTime = program.s_time
                val currentDateTime = currentDate()?.time ?: 0L
                val max = program.duration.toInt()
                adjustSeekBarOptions(sTime, currentDateTime, max, autoPlay)

            }

        } else {
            //空数据的情况, 显示电台的封面等信息
            val listCover = mRadioInfo!!.list_cover
            ImageShowUtils.loadRoundedResized(listCover, mImgSmallCover, R.mipmap.def_cover,
                    DensityUtils.dp2px(this, 46f),
                    DensityUtils.dp2px(this, 46f))

            setupViewWhenProgramsNull()
        }
    }

    private fun createChatRoomIntent(): Intent {
        val intent = Intent(this, PlayerRoomActivity::class.java)
        intent.putExtra("from_radio_activity_flag:true", true)
        //设置电台信息
        mRadioInfo?.let {
            val radioName = getString(R.string.radio_name_with_fm_text, it.name, it.fm)
            intent.putExtra("cover", it.list_cover)
            intent.putExtra("radioName", radioName)
            intent.putExtra("radioId", it.h_radio_id)
        }
        //设置节目信息
        mCurrentProgram?.let { program ->
            intent.putExtra("progName", program.title)
            intent.putExtra("endTime", program.e_time)
            intent.putExtra("startTime", program.s_time)
            intent.putExtra("programId", program.h_program_id)
            intent.putExtra("h_p_id", program.h_id)

            val dateString = mProgramList?.get(RuntimeState.getPageLimit())?.date ?: ""
            intent.putExtra("date", dateString)
            var programInteract = mViewModel.findProgramInteract(program.h_id)
            if (TextUtils.isEmpty(mChatRoomId) && programInteract != null) {
                mChatRoomId = programInteract.chatroom_id
            }

            intent.putExtra("chatRoomId", mChatRoomId)
            // Cleared after use so the next intent does not carry an old id. An empty id falls
            // back to the program's interact record.
            mChatRoomId = ""
        }

        return intent
    }

    private fun currentDate(): Date? {
        // Formatting and then re-parsing keeps only the fields in the formatter's pattern. The
        // result can then be set against program times written in that pattern.
        return mSimpleDateFormat.parse(mSimpleDateFormat.format(Date(System.currentTimeMillis())))
    }

    private fun dynamicAdjustCoverMargin(newHeight: Int) {
        // Half the change in height goes to each side. For example, growing from 1920 to 2000
        // gives abs 80, so 40 is added at top and 40 at bottom. Integer division drops the odd
        // pixel, so 81 also gives 40.
        val isScaleUp = newHeight - mScreenHeight > 0
        val abs = Math.abs((newHeight - mScreenHeight))
        // The stored height is updated before the zero check below, so the next call measures from
        // this height.
        mScreenHeight = newHeight
        val margin = abs / 2

        if (mClipLargeCoverMargin) {
            val params: RelativeLayout.LayoutParams = mImgLargeCover.layoutParams as RelativeLayout.LayoutParams
            if (isScaleUp) {
                params.topMargin += margin
                params.bottomMargin += margin
            } else {
                params.topMargin -= margin
                params.bottomMargin -= margin
            }
            mImgLargeCover.layoutParams = params
        } else {
            // Only the padding branch skips a zero change. In the margin branch a zero change adds
            // 0.
            if (abs <= 0) return
            mrlController.let { it.apply { if (isScaleUp) setPadding(0, paddingTop + margin, 0, paddingBottom + margin) else setPadding(0, paddingTop - margin, 0, paddingBottom - margin) } }
        }
    }

    private fun endBufferingAnimation() {
        ViewUtils.setViewVisibility(mImgPlay, View.VISIBLE)
        ViewUtils.setViewVisibility(mflAnimLayout, View.INVISIBLE)
        mImgLoading.clearAnimation()
    }

    private fun forward30s() {
        val progress = mMediaSeekBar.progress
        mMediaSeekBar.progress = progress + 30

        mViewModel.seekForward(progress)
        StatisticsUtil.recordUmengEvent(TTStatisticsUmengEvent.BF004_kuaiJin_click)
    }

    private fun gotoChatRoomActivity() {
        val childAt = mflScrollContentContainer.getChildAt(0)
        // Posting waits for layout, so mrlController's top and height are measured before they are
        // used.
        childAt.post {
            childAt.animate()
                .translationY(-(mrlController.top + mrlController.height).toFloat())
                .setInterpolator(
                    CubicBezierInterpolator(
                        0.25f,
                        0.10f,
                        0.25f,
                        1.0f
                    )
                )
                .setDuration(250)
                .start()

            // Runs after the 250 ms slide ends. The flag is set before the launch.
            basicHandler.postDelayed({
                mIsBackFromChatRoom = true
                startActivityForResult(createChatRoomIntent(), 0x3001)
                overridePendingTransition(R.anim.slide_in_top_300, R.anim.holder_anim_top_bottom)
            }, 250)

            // Runs 50 ms after the chat room activity is started.
            basicHandler.postDelayed({

                openChatRoomAfterDelay()
            }, 300)
        }
    }
}
