package com.dalravik.tingting.ui.activity

import android.animation.ValueAnimator
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.dalravik.tingting.R
import com.dalravik.tingting.common.utils.AnalyticsTracker
import com.dalravik.tingting.ui.fragment.PlayerMoreDialog
import com.dalravik.tingting.ui.view.playlistview.RadioPlaylistDialog
import com.dalravik.tingting.ui.view.interpolator.CubicBezierInterpolator
import com.dalravik.tingting.viewmodel.RadioPlayerVM
import com.tt.base.bean.HistoryChatRoomInformationBean
import com.tt.base.ui.activity.AbstractActivity
import com.tt.base.utils.DensityUtils
import com.tt.base.utils.DisplayUtils
import com.tt.base.utils.ToastUtils
import com.tt.base.utils.TimeUtils
import com.tt.base.utils.image.ImageShowUtils
import com.tt.base.utils.statistics.StatisticsUtil
import com.tt.common.bean.StatisticsEventBean
import com.tt.common.net.manager.NetworkManager2
import com.tt.player.bean.ProgramInfo
import com.tt.player.bean.ProgramsInDay
import com.tt.player.bean.RadioInfo
import com.tt.player.bean.RadioLivingSource
import com.tt.player.bean.WeeklyProgramBean
import com.tt.player.bean.eventbus.RadioEvent
import com.tt.player.viewmodel.HistoryUpdateListener
import java.text.SimpleDateFormat
import java.util.Date
import kotlin.jvm.internal.Ref

class RadioPlayerActivity : AbstractActivity(), ValueAnimator.AnimatorUpdateListener,
    PlayerMoreDialog.MoreClickListener, View.OnLayoutChangeListener, View.OnTouchListener,
    HistoryUpdateListener {
    private val mSimpleDateFormat: SimpleDateFormat
    private var mType = 0

    private var mScreenHeight = 0
    private lateinit var mImgLargeCover: ImageView
    private lateinit var mImgSmallCover: ImageView
    private lateinit var mrlController: RelativeLayout
    private lateinit var mllControlLayer: LinearLayout
    private lateinit var mTvTopTitle: TextView
    private lateinit var mTvInfoTitle: TextView
    private lateinit var mTvSeekProgress: TextView
    private lateinit var mViewModel: RadioPlayerVM
    private var mLargeCoverShowHeight = 0
    private var mClipLargeCoverMargin = false
    private var mNaviHeight = 0
    private lateinit var mRadioId: String
    private lateinit var mPIdForAutoGoChatRoom: String
    private var mHistoryChatRoomInformationBean: HistoryChatRoomInformationBean? = null
    internal lateinit var mPlaylistDialog: RadioPlaylistDialog

    @JvmField
    internal var mProgramList: List<ProgramsInDay>? = null
    @JvmField
    internal var mWeeklyProgramBean: WeeklyProgramBean? = null
    private var isControlLayerShowing = false
    private var mBeginAnim = false
    private var mCurrentProgram: ProgramInfo? = null
    private var mProgressAnim: ValueAnimator? = null
    private var mSleepTimerAnim: ValueAnimator? = null

    private var mIsPlaying = false
    private var mLivingSource: RadioLivingSource? = null
    private var mRadioInfo: RadioInfo? = null
    private lateinit var mMoreDialog: PlayerMoreDialog
    private lateinit var mflScrollContentContainer: FrameLayout
    private lateinit var mllTopView: LinearLayout
    private var mIsBackFromChatRoom = false
    private var isInteractTipViewShowing = false
    private var mLastMotionY = 0f
    private var mInteracting = false
    private var lockTouchEvent = false
    private var mAutoGotoChatRoom = false

    init {
        mSimpleDateFormat = SimpleDateFormat("HH:mm")
    }

    /**
     * Returns true only for the move that opens the chat room. mLastMotionY is set only on
     * ACTION_DOWN, so the distance is measured from where the finger first touched, not from the
     * previous move.
     */
    private fun processOnTouchEvent(motionEvent: MotionEvent): Boolean {
        if (!mInteracting) {
            return false
        }
        if (motionEvent.action == MotionEvent.ACTION_DOWN) {
            mLastMotionY = motionEvent.y
        } else if (motionEvent.action == MotionEvent.ACTION_MOVE) {
            val currentDy = motionEvent.y - mLastMotionY
            // A negative dy means the finger moved up. It must move more than 30 px. Setting
            // lockTouchEvent afterwards stops later moves in the same gesture from opening the
            // chat room again.
            if (mInteracting && !lockTouchEvent && currentDy < 0 && Math.abs(currentDy) > 30) {
                gotoChatRoomActivity()
                StatisticsUtil.recordUmengEvent(StatisticsEventBean.TTStatisticsUmengEvent.BF005_UPSLIDE)
                setLockTouchEvent(true)
                return true
            }
        }
        return false
    }

    private fun openHistoryChatRoom() {
        StatisticsUtil.recordUmengEvent(StatisticsEventBean.TTStatisticsUmengEvent.BF004_HISTORYCHAT_CLICK)
        // The toast depends on connectivity: a content tip when online, a network error when
        // offline.
        if (mHistoryChatRoomInformationBean == null) {
            if (NetworkManager2.isNetworkAvailable()) {
                ToastUtils.showCharSequenceToast(getString(R.string.comment_toast_tip_001))
            } else {
                ToastUtils.showNetExceptionToast()
            }
            return
        }

        if (mHistoryChatRoomInformationBean != null) {
            if (mCurrentProgram != null) {
                val playUrl = mCurrentProgram!!.play_url
                val h_audio_id = mCurrentProgram!!.h_audio_id
                // The progress comes from the on-screen seek text, so the history room opens at
                // the position the user sees.
                val progressLevel: Long = TimeUtils.parseDuration(
                    mTvSeekProgress.getText().toString()
                )
                com.dalravik.tingting.common.utils.openHistoryChatRoom(
                    this@RadioPlayerActivity, h_audio_id,
                    playUrl, progressLevel
                )
            }
        }
    }

    private fun isRadioPlaying(): Boolean {
        // Only type 3 lets handleRadioEvent refresh the small cover, the program info and the
        // chat-room handling.
        return mType == 3
    }

    private fun refreshRadioInfo(radioInfo: RadioInfo) {
        // The collect state is read from mRadioInfo, not from the argument. Only a value of 1
        // counts as collected.
        mMoreDialog.switchCollectState(mRadioInfo?.is_favorite() == 1)
        mTvTopTitle.setText(
            getString(
                R.string.radio_name_with_fm_text,
                radioInfo.name,
                radioInfo.fm,
            )
        )
        mTvInfoTitle.setText(resources.getString(R.string.no_program_info_text))
        mTvTopTitle.requestFocus()
    }

    private var mFadeInAlphaValueANim: ValueAnimator? = null

    @JvmField
    internal var mFadeOutAlphaValueAnim: ValueAnimator? = null


    /**
     * Both fades are cancelled and cleared so a new fade never runs against one still in progress.
     */
    private fun resetControlAnim() {
        if (mFadeOutAlphaValueAnim != null) {
            mFadeOutAlphaValueAnim!!.cancel()
            mFadeOutAlphaValueAnim = null
        }

        if (mFadeInAlphaValueANim != null) {

            mFadeInAlphaValueANim!!.cancel()
            mFadeInAlphaValueANim = null
        }
    }

    private fun resetProgressAnim() {
        if (mProgressAnim == null) {
            return
        }

        // Listeners are removed before cancel, and the reference is cleared so a repeat call
        // returns early.
        mProgressAnim!!.removeUpdateListener(this)
        mProgressAnim!!.removeAllUpdateListeners()
        mProgressAnim!!.cancel()
        mProgressAnim = null
    }

    private fun resetSleepTimerAnimator() {
        if (this.mSleepTimerAnim != null) {
            mSleepTimerAnim!!.removeAllUpdateListeners()
            mSleepTimerAnim!!.cancel()
            mSleepTimerAnim = null
        }
    }

    private fun restoreProgressWhenError(position: Int) {
        mViewModel.sendPreparedProgress(position)
    }

    private fun searchMatchingProgram(mediaId: String, data: List<ProgramInfo>): Int {
        for ((i, programInfo) in data.withIndex()) {
            // Every program checked up to and including the match is set as current and reported
            // to the tracker. The match is the one that stays set.
            mCurrentProgram = programInfo
            AnalyticsTracker.setCurrentProgram(programInfo)
            if (programInfo.h_audio_id.equals(mediaId)) {
                return i
            }
        }
        return -1
    }

    private fun searchMatchingProgramIndex(list: List<ProgramInfo>?): Int {
        if (list == null) {
            return -1
        }

        val currentDate = currentDate()
        for ((i, programInfo) in list.withIndex()) {
            // Both times use the "HH:mm" pattern, so they carry only hours and minutes. parse
            // throws ParseException if s_time or e_time does not fit that pattern.
            val startTime: Date? = mSimpleDateFormat.parse(programInfo.s_time)
            val endTime: Date? = mSimpleDateFormat.parse(programInfo.e_time)

            if (currentDate != null && startTime != null && endTime != null) {
                val currentTime = currentDate.getTime()
                // The start is inclusive and the end is exclusive. For back-to-back programs
                // 08:00–09:00 and 09:00–10:00, the time 09:00 matches only the second one. The
                // first match wins.
                if (currentTime >= startTime.getTime()) {
                    if (currentTime < endTime.getTime()) {
                        return i
                    }
                }
            }
        }
        return -1
    }

    companion object {
        private fun handleRadioEvent(activity: RadioPlayerActivity, event: RadioEvent?) {
            if (event == null) {
                return
            }

            activity.mWeeklyProgramBean = event.getEvent()
            activity.mRadioInfo = event.getEvent().getInfo()
            activity.mProgramList = event.getEvent().list
            // This throws if the event carries no program list.
            activity.mPlaylistDialog.setPrograms(activity.mProgramList!!)
            val renderImgUrl = event.getEvent().info.cover
            // Missing radio fields become empty strings, and missing favorite state becomes 0, so
            // RadioLivingSource gets no nulls.
            activity.mRadioId = activity.mRadioInfo?.h_radio_id ?: ""
            val fm = activity.mRadioInfo?.fm ?: ""
            val smallCover = activity.mRadioInfo?.list_cover ?: ""
            val url = activity.mRadioInfo?.play_urls?.play_url ?: ""
            val lowUrl = activity.mRadioInfo?.play_urls_ld?.play_url ?: ""
            val normalUrl = activity.mRadioInfo?.play_urls_sd?.play_url ?: ""
            val highUrl = activity.mRadioInfo?.play_urls_hd?.play_url ?: ""
            val title = activity.mRadioInfo?.name ?: ""
            val isCollected = activity.mRadioInfo?.is_favorite() ?: 0
            activity.mLivingSource = RadioLivingSource(
                activity.mRadioId, fm, smallCover, url, lowUrl,
                normalUrl, highUrl, title, isCollected
            )
            //主要用于标识来源
            activity.mLivingSource!!.previous_entrance = "电台播放页面"
            if (!TextUtils.isEmpty(renderImgUrl)) {
                ImageShowUtils.loadRoundedResized(
                    renderImgUrl,
                    activity.mImgLargeCover,
                    R.drawable.ic_defult_radio_cover,
                    activity.mLargeCoverShowHeight,
                    activity.mLargeCoverShowHeight
                )
            }

            if (activity.isRadioPlaying()) {
                if (!TextUtils.isEmpty(event.getEvent().getInfo().list_cover)) {
                    ImageShowUtils.loadRounded(
                        event.getEvent().getInfo().list_cover, activity.mImgSmallCover, R.mipmap.def_cover
                    )
                }
                activity.refreshRadioInfo(activity.mRadioInfo!!)
                activity.calculateProgramInfo(activity.mIsPlaying)
                if (!activity.mAutoGotoChatRoom) {
                    if (!activity.lockTouchEvent && activity.mInteracting && !activity.isInteractTipViewShowing) {
                        activity.basicHandler.postDelayed({ activity.showInteractTipView() }, 300)
                    }
                } else {
                    // This returns without clearing mAutoGotoChatRoom, so a later radio event can
                    // still make the automatic jump.
                    if (activity.mCurrentProgram == null) {
                        return
                    }
                    // The jump happens only when the current program is the requested one. The
                    // flag is cleared and touch is locked first, so neither a later event nor a
                    // swipe opens the chat room a second time.
                    if (activity.mCurrentProgram!!.h_program_id.equals(activity.mPIdForAutoGoChatRoom)) {
                        activity.mAutoGotoChatRoom = false
                        activity.setLockTouchEvent(true)
                        activity.basicHandler.postDelayed({ activity.gotoChatRoomActivity() }, 500)
                    } else {
                        // On a mismatch the flag stays set, touch is unlocked and the swipe tip is
                        // offered instead.
                        activity.setLockTouchEvent(false)
                        if (!activity.mInteracting) {
                            return
                        }
                        activity.basicHandler.postDelayed({ activity.showInteractTipView() }, 300)
                    }
                }
            }
        }

        private fun adjustLargeCoverMargin(
            activity: RadioPlayerActivity,
            lpOfLargeCover: Ref.ObjectRef<RelativeLayout.LayoutParams?>,
        ) {
            val location = intArrayOf(0, 0)
            activity.mrlController.getLocationOnScreen(location)
            val realHeight = DisplayUtils.getRealScreenHeight()
            // For example, a real height of 2400 px and a usable height of 2280 px give a
            // navigation height of 120 px.
            activity.mNaviHeight = realHeight - activity.mScreenHeight
            val i1 = location[1]
            // This is the free space below the controller. For example, with a screen of 2280, a
            // controller top of 1800 and a height of 400, the space is 80 px. That adds 40 px to
            // the top and 40 px to the bottom margin of the cover. The margins are added to, not
            // replaced, so each call grows them again.
            val bottomMargin = activity.mScreenHeight - (i1 + activity.mrlController.getHeight())
            // Gaps of 10dp or less are left alone.
            if (bottomMargin > DensityUtils.dp2px(activity, 10f)) {
                activity.mClipLargeCoverMargin = true
                lpOfLargeCover.element =
                    activity.mImgLargeCover.layoutParams as RelativeLayout.LayoutParams
                lpOfLargeCover.element!!.topMargin += bottomMargin / 2
                lpOfLargeCover.element!!.bottomMargin += bottomMargin / 2
                activity.mImgLargeCover.layoutParams = lpOfLargeCover.element
            }
        }

        @JvmStatic
        private fun hideControlLayer(activity: RadioPlayerActivity) {
            // Both fades start from the view's current alpha, so an interrupted fade carries on
            // without jumping.
            activity.beginFadeInAnim(
                activity.mImgLargeCover,
                activity.mImgLargeCover.alpha,
                1f
            )
            activity.beginFadeOutAnim(
                activity.mllControlLayer,
                activity.mllControlLayer.alpha,
                0f
            )
            activity.isControlLayerShowing = false
        }

        private fun animateResume(activity: RadioPlayerActivity) {
            // The top view starts 14dp lower and slides up while fading in. It begins 100 ms after
            // the content starts and runs for 200 ms.
            activity.basicHandler.postDelayed({
                activity.mllTopView.setTranslationY(
                    DensityUtils.dp2px(
                        activity, 14f
                    ).toFloat()
                )
                activity.mllTopView.animate().translationY(0f)
                    .setInterpolator(CubicBezierInterpolator(0.25f, 0.1f, 0.25f, 1f)).alpha(1f)
                    .setDuration(200).start()
            }, 100)
            activity.mflScrollContentContainer.scrollTo(0, 0)
            activity.mflScrollContentContainer.getChildAt(0).animate().translationY(0f)
                .setInterpolator(CubicBezierInterpolator(0.25f, 0.1f, 0.25f, 1f))
                .setDuration(300).withEndAction {
                    activity.mIsBackFromChatRoom = false
                    activity.mBeginAnim = false
                    if (activity.mInteracting) {
                        activity.showInteractTipView()
                    } else {
                        activity.hideInteractTipView()
                    }
                }.start()
        }
    }

    fun onFinish() {
        dismissDlg()
    }
}
