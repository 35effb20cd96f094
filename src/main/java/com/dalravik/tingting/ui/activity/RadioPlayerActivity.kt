/*
 * Drives the player screen for one radio station, either on its live stream (mode 3) or replaying
 * a past program (mode 4), and switches its whole layout between the two. The view model's
 * LiveData, the radio-event observer and the share results from EventBus feed state in.
 * handleRadioEvent stores the weekly schedule and the live source, and calculateProgramInfo finds
 * the program on air now. A linear ValueAnimator then moves the seek bar and clock one step a
 * second through onAnimationUpdate. Touches run through a SwipeBackLayout that also answers every
 * findViewById, so it must exist before any view is looked up. While lockTouchEvent is set,
 * clicks, back presses and swipe gestures are ignored.
 */
package com.dalravik.tingting.ui.activity

import android.animation.Animator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.arch.lifecycle.Observer
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import com.dalravik.tingting.R
import com.dalravik.tingting.bean.ApptDoneProgramInfo
import com.dalravik.tingting.chatroom.ChatRoomManager
import com.dalravik.tingting.common.utils.AnalyticsTracker
import com.dalravik.tingting.common.utils.findTypedView
import com.dalravik.tingting.common.utils.formatDuration
import com.dalravik.tingting.common.utils.openLoginFrom
import com.dalravik.tingting.event.ReservedHolder
import com.dalravik.tingting.ui.fragment.PlayerMoreDialog
import com.dalravik.tingting.ui.fragment.SleepTimerDialogFragment
import com.dalravik.tingting.ui.view.MediaSeekBar
import com.dalravik.tingting.ui.view.SwipeBackLayout
import com.dalravik.tingting.ui.view.interpolator.CubicBezierInterpolator
import com.dalravik.tingting.ui.view.layouts.RadioInteractTipView
import com.dalravik.tingting.ui.view.playlistview.RadioPlaylistDialog
import com.dalravik.tingting.viewmodel.RadioPlayerVM
import com.tt.base.bean.HistoryChatRoomInformationBean
import com.tt.base.ui.activity.AbstractActivity
import com.tt.base.ui.activity.ActivityStack
import com.tt.base.ui.view.dialog.refactoring.CommonDialogHelper
import com.tt.base.utils.DensityUtils
import com.tt.base.utils.DisplayUtils
import com.tt.base.utils.ListJoinUtils
import com.tt.base.utils.TimeUtils
import com.tt.base.utils.ToastUtils
import com.tt.base.utils.TranslucentUtils
import com.tt.base.utils.ViewUtils
import com.tt.base.utils.image.ImageShowUtils
import com.tt.base.utils.setOnClickWithThrottleFirst
import com.tt.base.utils.share.ShareInfo2
import com.tt.base.utils.share.ShareUtils
import com.tt.base.utils.statistics.StatisticsUtil
import com.tt.common.bean.AudioBase
import com.tt.common.bean.ShareTypeEnum
import com.tt.common.bean.StatisticsEventBean
import com.tt.common.bean.StatisticsEventBean.TTStatisticsUmengEvent
import com.tt.common.log.Logger
import com.tt.common.net.api.ApiUrls
import com.tt.common.net.exception.ApiException2
import com.tt.common.net.exception.ServerException
import com.tt.common.net.manager.NetworkManager2
import com.tt.common.prefs.PreferenceStore
import com.tt.common.prefs.RuntimeState
import com.tt.common.user.UserSession
import com.tt.player.audio.playback.PlaybackManager
import com.tt.player.bean.ProgramAudio
import com.tt.player.bean.ProgramInfo
import com.tt.player.bean.ProgramsInDay
import com.tt.player.bean.RadioInfo
import com.tt.player.bean.RadioLivingSource
import com.tt.player.bean.WeeklyProgramBean
import com.tt.player.bean.eventbus.AudioEvent
import com.tt.player.bean.eventbus.RadioEvent
import com.tt.player.viewmodel.HistoryUpdateListener
import com.umeng.socialize.UMShareAPI
import io.rong.imlib.RongIMClient
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.jvm.internal.Ref

/**
 * Implements five callbacks as well as the base activity. The update listener receives each frame
 * of mProgressAnim, and the layout-change listener watches the decor view for screen height
 * changes. The touch listener turns an upward swipe into opening the chat room. The more-dialog
 * listener maps menu tags to actions, and the history listener clears the history chat entry.
 */
class RadioPlayerActivity : AbstractActivity(), ValueAnimator.AnimatorUpdateListener, PlayerMoreDialog.MoreClickListener, View.OnLayoutChangeListener, View.OnTouchListener, HistoryUpdateListener {
    /**
     * Not private because FadeOutListener reads it when a fade ends. Each fade-out cancels and
     * replaces the previous one, so at most one fade-out runs at a time.
     */
    var mFadeOutAlphaValueAnim: ValueAnimator? = null

    private lateinit var mRootView: RelativeLayout

    /**
     * Root container for the whole screen. findViewById is overridden to search it, so
     * initSwipeBackLayout must create it before initElementViews or initViews runs.
     */
    private lateinit var mSwipeBackLayout: SwipeBackLayout

    private lateinit var mImgCoverWrapper: RelativeLayout

    private lateinit var mImgSmallCover: ImageView

    /**
     * Square cover whose side is mLargeCoverShowHeight. Its width shrinks while the interact tip
     * is open, and its alpha drops to 0.06 while the control layer shows.
     */
    private lateinit var mImgLargeCover: ImageView

    private lateinit var mTvSubtitle: TextView

    /**
     * Position is in seconds from the program start: the labels add progress * 1000 to
     * mCrtStartTime. In live mode it has no thumb and cannot be scrolled.
     */
    private lateinit var mMediaSeekBar: MediaSeekBar

    /**
     * Counts the sleep delay down from its seconds to 0 in real time, and each value goes to
     * setMDownValue.
     */
    private var mSleepTimerAnim: ValueAnimator? = null

    /**
     * Days of the weekly schedule from the latest radio event. The live match reads index
     * lastIndex - 1, the tip refresh and chat intent date read RuntimeState.pageLimit, and replay
     * lookup reads RuntimeState.maxItems.
     */
    var mProgramList: List<ProgramsInDay>? = null

    /**
     * Program the screen describes. calculateProgramInfo sets it for live play,
     * searchMatchingProgram sets it for a replay's media id, and a playlist tap sets it too. Many
     * callers dereference it with !!, so they rely on one of these having run first.
     */
    private var mCurrentProgram: ProgramInfo? = null

    /**
     * Built from the radio info in handleRadioEvent and null until the first schedule event.
     * backLiving, the live play button and playlist selection all dereference it with !!.
     */
    private var mLivingSource: RadioLivingSource? = null

    private var mRadioInfo: RadioInfo? = null

    private lateinit var mImgBtnPause: ImageView

    private lateinit var mImgLoading: ImageView

    private lateinit var mImgBackward: ImageView

    private lateinit var mImgPlay: ImageView

    private lateinit var mImgForward: ImageView

    private lateinit var mImgPlaylist: ImageView

    private lateinit var mImgTimer: ImageView

    private lateinit var mImgTitleRight: ImageView

    private lateinit var mRlInfoLayout: RelativeLayout

    private lateinit var mTvInfoTitle: TextView

    private lateinit var mTvInfoSubTitle: TextView

    private lateinit var mTvTopTitle: TextView

    private lateinit var mTvCountDown: TextView

    /**
     * A single instance reused for every open. Its collect, clip and history-chat state is pushed
     * into it as the player changes.
     */
    private var mMoreDialog: PlayerMoreDialog = PlayerMoreDialog()

    private lateinit var mTvCurrentTime: TextView

    private lateinit var mTvTotalTime: TextView

    private lateinit var mTvSeekProgress: TextView

    private lateinit var mTvTotalProgress: TextView

    private lateinit var mBtnPlayStatus: Button

    private lateinit var mllTopView: LinearLayout

    private lateinit var mrlController: RelativeLayout

    private lateinit var mflScrollContentContainer: FrameLayout

    private lateinit var mflAnimLayout: FrameLayout

    private lateinit var mllRadioTitle: LinearLayout

    private lateinit var mllReplayTitle: LinearLayout

    private lateinit var mllControlLayer: LinearLayout

    private lateinit var mTvReplayTitle: TextView

    private lateinit var mrlTimerView: RelativeLayout

    private lateinit var mTvSpeed: TextView

    private lateinit var mInteractTipView: RadioInteractTipView

    private lateinit var mViewModel: RadioPlayerVM

    private lateinit var shareUtils: ShareUtils

    /**
     * True when the view model reports an interaction for the live program. It gates the upward
     * swipe, keeps the control layer from auto-hiding and decides whether the tip view shows.
     * Replay mode forces it to false.
     */
    private var mInteracting = false

    /**
     * Tracks the last show or hide request, not the end of the fade.
     */
    private var isControlLayerShowing = false

    /**
     * Becomes true only when the show animation ends and false only when the hide animation ends.
     * Both showInteractTipView and hideInteractTipView check it before starting.
     */
    private var isInteractTipViewShowing = false

    /**
     * Keeps the cellular-network dialog from stacking. It is set when the dialog opens and cleared
     * by hintDialog when any of its three buttons is pressed.
     */
    private var isShowDialog = false

    /**
     * Locking also turns off the swipe-back gesture.
     */
    private var lockTouchEvent = false
        set(value) {
            field = value
            // handleCreate assigns this before initSwipeBackLayout runs, so without the check the
            // first assignment would touch an uninitialized lateinit.
            if (::mSwipeBackLayout.isInitialized) {
                mSwipeBackLayout.setEnableGesture(!value)
            }
        }

    /**
     * Set by adjustLargeCoverMargin when spare space is found below the controller.
     * dynamicAdjustCoverMargin then moves the cover's margins instead of the controller's padding.
     */
    private var mClipLargeCoverMargin = false

    /**
     * Set just before the chat room opens. onResume uses it to play animateResume, and the end of
     * that animation clears it.
     */
    private var mIsBackFromChatRoom = false

    /**
     * Starts from the stored preference, which defaults to true, and is cleared once the speed
     * guide has been shown.
     */
    private var mShowSpeedLayer = false

    /**
     * Created in handleCreate after the observers are registered. Radio events and metadata
     * handlers use it without a check.
     */
    lateinit var mPlaylistDialog: RadioPlaylistDialog

    lateinit var mWeeklyProgramBean: WeeklyProgramBean

    /**
     * Passed as autoPlay to adjustSeekBarOptions, so the bar animates only while playback is
     * reported as playing. Buffering and stopped states set it to false.
     */
    private var mIsPlaying = false

    private val mTag by lazy { RadioPlayerActivity::class.java.simpleName }

    /**
     * Index of the live program in the today list, or -1 when none is on air. Playlist taps on
     * today's tab compare their position with it to choose between "no replay", "not live yet" and
     * backLiving.
     */
    private var mCrtLivingIndex = -1

    /**
     * 3 means live radio and 4 means replay, as isRadioPlaying and onResume read it. It is
     * refreshed from RuntimeState.mode in initViews and onResume, and from the metadata album
     * type.
     */
    private var mType = 3

    /**
     * Real screen height minus usable height. A minute-progress tick re-syncs the seek bar only
     * while mLastScrollY is at most this value.
     */
    private var mNaviHeight: Int = 0

    /**
     * Start time of the program parsed with the HH:mm:ss formatter, so it is a clock time on the
     * formatter's base day. Every clock label is this plus progress * 1000.
     */
    private var mCrtStartTime: Long = 0

    private var mFadeInAlphaValueANim: ValueAnimator? = null

    private var mIsFavorite = false

    /**
     * Preference key. While its stored value is false, handleCreate inflates the first-visit guide
     * and then writes true.
     */
    private val FIRST_ENTER_RADIO_PLYER = "com.dalravik.tingting.RadioActivity.FIRST_ENTER_RADIO_PLYER"

    /**
     * Preference key. It defaults to true, and showSetSpeedLayerGuide writes false the first time
     * the guide is inflated.
     */
    private val REPLAY_SPEED_GUIDE_LAYER = "com.dalravik.tingting.replay.PROGRAM_SPEED_GUIDE_LAYER"

    //播放电台中拖动进度条时的时间显示,格式化为小时,分钟,秒
    private val mSimpleDateFormat = SimpleDateFormat("HH:mm:ss", Locale.CHINA)

    /**
     * Parses "date time" strings when building the booking timestamp in seconds.
     */
    private val mSimpleDateFormatYMDHMS = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)

    /**
     * Shared Date that each label update moves to a new time before formatting. No label keeps a
     * reference to it.
     */
    private var mDate: Date = Date()

    /**
     * Linear Int animator running from the current second to the program length over the remaining
     * seconds. It is replaced by adjustSeekBarOptions and stopped by resetProgressAnim.
     */
    private var mProgressAnim: ValueAnimator? = null

    /**
     * True from onResume after a chat-room return until animateResume ends. Metadata changes
     * meanwhile skip the tip toggling.
     */
    private var mBeginAnim: Boolean = false

    private var mLastScrollY = 0

    /**
     * Y position of the last ACTION_DOWN, the base for measuring an upward swipe.
     */
    private var mLastMotionY = 0f

    /**
     * Last countdown value shown. Timer modes NONE and PLAY_UNTIL_COMPLETED reset it to 0.
     */
    private var mDownValue = 0

    /**
     * Side of the square cover, the smaller of 0.418 × screen height and 0.744444444 × screen
     * width. On 1080×1920 that is min(802.56, 804.0), giving 802.
     */
    private var mLargeCoverShowHeight = 0

    private lateinit var mRlTimeLayout: RelativeLayout

    /**
     * Program id saved in onPause. If the live program differs after resuming,
     * updateMediaMetadataCompat re-evaluates the tip view.
     */
    private var mPauseMediaId: String = ""

    /** 用于接收参数  */
    private var mRadioId: String = ""

    /**
     * Updated by dynamicAdjustCoverMargin, so it always holds the height the current margins were
     * laid out for.
     */
    private var mScreenHeight: Int = DisplayUtils.getScreenHeight()

    /**
     * 点击了推送消息
     */
    private var mPIdForAutoGoChatRoom: String = ""

    /**
     * Chat room id taken from the launch intent. createChatRoomIntent uses it once and clears it,
     * so later opens fall back to the program's interaction record.
     */
    private var mChatRoomId: String = ""

    /**
     * True when the intent names a program. Touches stay locked until a schedule event shows which
     * program is on air.
     */
    private var mAutoGotoChatRoom: Boolean = false

    /**
     * Day tab last chosen in the playlist. Replay metadata writes it back into
     * RuntimeState.maxItems.
     */
    private var mCurrent_Radio_playlist_selected_index: Int = RuntimeState.instance.maxItems

    /** The hide runnable's own count of its runs. */
    private var mHideControlLayerRuns = 8

    /**
     * Non-null when there is a history chat room to enter. Loads and the push scan set it; errors
     * and updateHistoryEnter clear it.
     */
    private var mHistoryChatRoomInformationBean: HistoryChatRoomInformationBean? = null

    /**
     * 获取历史聊过的房间信息回调
     */
    fun onHistoryReceive(msg: List<HistoryChatRoomInformationBean>?) {

        // Takes the first entry whose program id equals the pushed program id and whose status is
        // 1. If nothing matches, any earlier value stays.
        if (msg != null && msg.isNotEmpty()) {

            for (mOnlineRadioBean in msg) {
                if (!TextUtils.isEmpty(mPIdForAutoGoChatRoom) && mPIdForAutoGoChatRoom == mOnlineRadioBean.h_program_id) {
                    if (mOnlineRadioBean.status == 1) {
                        mHistoryChatRoomInformationBean = mOnlineRadioBean
                        break
                    }
                }
            }

        }

        // With a room known, this only logs a different line depending on whether the chat
        // connection reports STARTED.
        if (mHistoryChatRoomInformationBean != null) {
            val nim_started = RuntimeStateManager.getInstance().isNimStarted(this)
            if (nim_started != NimStartState.STARTED) {
                Logger.d(mTag, "--11111111111111")
            } else {
                Logger.d(mTag, "--22222222222222")
            }
        }

    }

    /**
     * Sets the controller's top and bottom padding. When the space left between them would be
     * under 71.6dp, both are cut by the same amount.
     */
    private fun adjBottomViewPadding(top: Int, bottom: Int) {
        //调整bottomView距离顶部任务栏的距离
        val height = mrlController.height
        // Before the first layout the height is 0, and the padding is left as it is.
        if (height <= 0) {
            return
        }
        // Example: height 400, top 120, bottom 170 gives 110. If 71.6dp is 215px, the offset is
        // (215 - 110) / 2 = 52, so the paddings become 68 and 118.
        val heightScale = height - (top + bottom)
        val minHeight = DensityUtils.dpToPx(this, 71.6f)
        var topPadding = top
        var bottomPadding = bottom
        if (heightScale < minHeight) {
            val offset = (minHeight - heightScale) / 2
            topPadding -= offset
            bottomPadding -= offset
        }
        mrlController.setPadding(0, topPadding, 0, bottomPadding)
    }

    /**
     * 根据当前播放的是回顾还是直播,调整控制器显示内容
     */
    private fun adjustPlaybackControllerView() {

        // Live (mode 3) and replay get different controls, colours, seek bar and spacing.
        val isLiving = isRadioPlaying()

        // In live mode there is no seeking: the skip buttons are hidden, the bar is 3dp with no
        // thumb and cannot be scrolled, and clipping is hidden.
        if (isLiving) {
            mllRadioTitle.visibility = View.VISIBLE
            mllReplayTitle.visibility = View.GONE
            mImgBackward.visibility = View.GONE
            mImgForward.visibility = View.GONE

            mBtnPlayStatus.setText(R.string.radio_player_living_text)
            mBtnPlayStatus.setTextColor(ContextCompat.getColor(this, R.color.color_e25667))
            mBtnPlayStatus.setBackgroundResource(R.drawable.bg_radio_btn_living)

            //倒计时,播放列表距离中心距离
            var layoutParams: RelativeLayout.LayoutParams = mrlTimerView.layoutParams as RelativeLayout.LayoutParams
            // The timer and playlist buttons sit 50dp from the centre in live mode and 16dp in
            // replay mode.
            layoutParams.rightMargin = DensityUtils.dpToPx(this, 50f)
            mrlTimerView.layoutParams = layoutParams

            layoutParams = mImgPlaylist.layoutParams as RelativeLayout.LayoutParams
            layoutParams.leftMargin = DensityUtils.dpToPx(this, 50f)
            mImgPlaylist.layoutParams = layoutParams

            //调整底部时间的距离
            layoutParams = mRlTimeLayout.layoutParams as RelativeLayout.LayoutParams
            // On a 1920px screen the bottom margin is 50px.
            layoutParams.bottomMargin = (mScreenHeight * 0.0265625).toInt()
            mRlTimeLayout.layoutParams = layoutParams

            //调整进度条
            layoutParams = mMediaSeekBar.layoutParams as RelativeLayout.LayoutParams
            layoutParams.height = DensityUtils.dpToPx(this, 3f)
            mMediaSeekBar.thumb = null                  //无法拖动,去掉滑动按钮
            mMediaSeekBar.setScrolled(false)
            mMediaSeekBar.layoutParams = layoutParams
            mMoreDialog.setClipButtonVisibility(View.GONE)

            // On a 1920px screen this asks for 120px top and 170px bottom padding.
            adjBottomViewPadding((mScreenHeight * 0.0625).toInt(), (mScreenHeight * 0.0885417).toInt())

        } else {
            // In replay mode the skip buttons return, the bar gets a thumb and a 17dp height,
            // scrolling and clipping are enabled, and the top padding is smaller.
            mllRadioTitle.visibility = View.GONE
            mllReplayTitle.visibility = View.VISIBLE
            mBtnPlayStatus.setTextColor(ContextCompat.getColor(this, R.color.color_52bc80))
            mBtnPlayStatus.setText(R.string.radio_player_replay_text)
            mBtnPlayStatus.setBackgroundResource(R.drawable.bg_radio_btn_replay)

            mImgBackward.visibility = View.VISIBLE
            mImgForward.visibility = View.VISIBLE

            //倒计时,播放列表距离中心距离
            var layoutParams: RelativeLayout.LayoutParams = mrlTimerView.layoutParams as RelativeLayout.LayoutParams
            layoutParams.rightMargin = DensityUtils.dpToPx(this, 16f)
            mrlTimerView.layoutParams = layoutParams

            layoutParams = mImgPlaylist.layoutParams as RelativeLayout.LayoutParams
            layoutParams.leftMargin = DensityUtils.dpToPx(this, 16f)
            mImgPlaylist.layoutParams = layoutParams

            //换Thumb bar,并初始化
            val thumb = ContextCompat.getDrawable(this, R.mipmap.ic_player_seek_thumb)
            // Gives the thumb bounds equal to its minimum size before the seek bar receives it. A
            // missing drawable stays null.
            thumb?.setBounds(0, 0, thumb.minimumWidth, thumb.minimumHeight)

            //调整进度条高度
            layoutParams = mMediaSeekBar.layoutParams as RelativeLayout.LayoutParams
            layoutParams.height = DensityUtils.dpToPx(this, 17f)
            mMediaSeekBar.thumb = thumb
            mMediaSeekBar.thumbOffset = DensityUtils.dpToPx(this, 16f)
            mMediaSeekBar.setScrolled(true)
            mMediaSeekBar.layoutParams = layoutParams

            //调整底部时间的距离
            layoutParams = mRlTimeLayout.layoutParams as RelativeLayout.LayoutParams
            layoutParams.bottomMargin = DensityUtils.dpToPx(this, 7f)
            mRlTimeLayout.layoutParams = layoutParams

            mMoreDialog.setClipButtonVisibility(View.VISIBLE)
            // Recomputes mNaviHeight, which the minute tick compares against.
            val height: Int = DisplayUtils.getRealScreenHeight()
            mNaviHeight = height - mScreenHeight
            // On a 1920px screen this asks for 108px top and 170px bottom padding.
            adjBottomViewPadding((mScreenHeight * 0.05625).toInt(), (mScreenHeight * 0.0885417).toInt())

        }

    }

    /**
     * @param sTime       开始播放时间
     * @param currentTime 当前时间戳
     */
    private fun adjustSeekBarOptions(sTime: String, currentTime: Long, max: Int, autoPlay: Boolean) {
        // Both this and currentTime come from the same HH:mm:ss formatter, so their difference is
        // the seconds since the program began. A null parse result counts as 0.
        val startTime = mSimpleDateFormat.parse(sTime)?.time ?: 0L

        // Stops the previous animator first, so only one animator ever moves the bar.
        resetProgressAnim()
        // Example: start 08:00:00, now 08:10:00 and max 3600 give cur 600 and duration 3000. The
        // animator runs 600→3600 over 3,000,000 ms, one step per second.
        var cur = ((currentTime - startTime) / 1000).toInt()
        var duration = max - cur
        // Before the start, the position is clamped to 0.
        if (cur < 0) {
            cur = 0
        }
        // Once the program has run past its length, the duration becomes negative and is replaced
        // by the full length.
        if (duration < 0) {
            duration = max
        }
        // Without autoPlay, the bar and clock label jump to the position and no animator starts.
        if (!autoPlay) {
            mMediaSeekBar.progress = cur
            mDate.time = mCrtStartTime + cur * 1000
            mTvCurrentTime.text = mSimpleDateFormat.format(mDate)
            return
        }
        // This activity is the update listener, so each frame goes to onAnimationUpdate.
        mProgressAnim = ValueAnimator.ofInt(cur, max).setDuration((duration * 1000).toLong())
        mProgressAnim!!.interpolator = LinearInterpolator()
        mProgressAnim!!.addUpdateListener(this)
        mProgressAnim!!.start()
    }

    /**
     * Dispatches radio events by action. Branches that do not return, such as RADIO_PLAY,
     * UPDATE_PLAYLIST with a type other than 2, and PLAY with a type other than 4, fall through
     * and end the observer with no more work.
     */
    private val mRadioEvent: Observer<RadioEvent> = Observer {
        when (it?.action) {
            RadioEvent.RADIO_ACTION_MINUTE_PROGRESS -> {
                // it.progress is a clock time in ms: it is formatted for the label and used as the
                // current time. The try block absorbs failures from the !! reads of the program
                // list and the current program.
                runOnUiThread {
                    try {
                        mTvCurrentTime.text = mSimpleDateFormat.format(Date(it.progress))
                        if (isInteractTipViewShowing) {
                            // Shows the program of today's list whose window contains the
                            // current time.
                            val programs = mProgramList!![RuntimeState.pageLimit].list
                            val index = searchMatchingProgramIndex(programs)
                            if (index >= 0) {
                                updateProgramUi(programs[index])
                            }
                        }
                        // Re-syncs the bar with the clock each minute, animating only while
                        // playing.
                        if (mLastScrollY <= mNaviHeight) {
                            adjustSeekBarOptions(mCurrentProgram!!.s_time, it.progress, (mCurrentProgram!!.duration / 1000).toInt(), mIsPlaying)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                return@Observer
            }
            RadioEvent.RADIO_ACTION_PLAY_COMPLETED -> {
                onPlayComplete(it)
                return@Observer
            }
            // No work for this action.
            RadioEvent.RADIO_ACTION_RADIO_PLAY -> {
            }
            RadioEvent.RADIO_ACTION_NUMBER_PROGRAMS -> {
                handleRadioEvent(this, it)
                return@Observer
            }
            RadioEvent.RADIO_ACTION_REQUEST_REPLAY_PLAY -> {
                onRequestReplay(it)
                return@Observer
            }
            RadioEvent.RADIO_ACTION_NOTIFY_STATE -> {
                onNotifyState(it)
                return@Observer
            }
            RadioEvent.RADIO_ACTION_UPDATE_PLAYLIST -> {
                // Only type 2 reloads the playlist from the sticky weekly schedule, and
                // RuntimeStateManager returns an empty list unless the mode is 3.
                if (it?.type == 2) {
                    if (::mPlaylistDialog.isInitialized) {
                        mPlaylistDialog.setPrograms(RuntimeStateManager.getInstance().getPlaylist(mType))
                    }
                    return@Observer
                }
            }
            // Redraws the controls, marks playback as playing and re-syncs the bar. Type 4 also
            // disables seeking and replaces the pause icon with a rotating loader.
            RadioEvent.RADIO_ACTION_PLAY -> {
                adjustPlaybackControllerView()
                mImgBtnPause.isSelected = false
                mIsPlaying = true
                mTvReplayTitle.text = getString(R.string.radio_player_replay_count_title_format, it?.description)
                adjustSeekBarOptions(mCurrentProgram!!.s_time, it!!.progress, (mCurrentProgram!!.duration / 1000).toInt(), mIsPlaying)
                // The loader animation is only assigned, not started; beginBufferingAnimation
                // checks it and returns early when an animation is already present.
                if (it.type == 4) {
                    mMediaSeekBar.isEnabled = false
                    mImgBtnPause.visibility = View.GONE
                    mImgLoading.visibility = View.VISIBLE
                    mImgLoading.animation = AnimationUtils.loadAnimation(this, R.anim.anim_rotate)
                    return@Observer
                }
            }
            RadioEvent.RADIO_ACTION_SHARE_ERROR -> {
                ToastUtils.show(this, getString(R.string.replay_share_error_hint))
                return@Observer
            }
            // Forwards the history list to onHistoryReceive.
            RadioEvent.RADIO_ACTION_HISTORY_UPDATE -> {
                onHistoryReceive(it!!.historyList)
                return@Observer
            }
        }

    }

    /**
     * Hides the layer unless a live interaction is active. The run counter starts at 8 and is only
     * ever incremented here, so the count check passes on every run. The one-argument call
     * resolves to the companion's version, which takes the activity.
     */
    private val mHideControlLayerRunnable: Runnable = Runnable {
        if (!mInteracting && mHideControlLayerRuns >= 8) {
            hideControlLayer(this)
        }
        mHideControlLayerRuns++
    }

    // A finished replay goes back to the live stream.
    private fun onPlayComplete(event: RadioEvent) {
        // A finished replay returns to live only when a live source has been built.
        if (mLivingSource != null) {
            backLiving()
        }
    }

    // Plays the current program's replay again from its saved position.
    private fun onRequestReplay(event: RadioEvent) {
        // Nothing happens without a current program and its program id.
        val program = mCurrentProgram ?: return
        val programId = program.h_program_id ?: return
        mViewModel.playMediaWithLocalProgress(program.h_audio_id, programId)
    }

    // A changed player state redraws the playback controls.
    private fun onNotifyState(event: RadioEvent) {
        adjustPlaybackControllerView()
    }

    /**
     * Posts an AudioEvent holding only the live source, starts live playback by radio id and moves
     * the playlist day back to tab 5. It needs mLivingSource to be set.
     */
    private fun backLiving() {
        val source = mLivingSource
        EventBus.getDefault().post(AudioEvent("", listOf(source!!)))
        mViewModel.playLiving(source.h_radioid)
        RuntimeState.maxItems = 5
    }

    /**
     * Moves the bar back 15 seconds, with a floor of 0, and passes the position from before the
     * jump to the view model. Example: progress 10 puts the bar at 0, and seekBackward receives
     * 10.
     */
    private fun backward15s() {
        val progress = mMediaSeekBar.progress
        var to = progress - 15
        if (to < 0) to = 0
        mMediaSeekBar.progress = to
        mViewModel.seekBackward(progress)
        StatisticsUtil.recordUmengEvent(TTStatisticsUmengEvent.BF004_kuaiTui_click)
    }

    /**
     * The play icon is hidden on every call, but the rotation is started only when the loader has
     * no animation yet, so repeated buffering states do not restart it.
     */
    private fun beginBufferingAnimation() {
        ViewUtils.setViewVisibility(mImgPlay, View.INVISIBLE)
        if (mImgLoading.animation != null) return

        // The icon under the loader differs between live and replay.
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

    /**
     * Fades a view's alpha over 140 ms, cancelling any earlier fade-in first. The end listener
     * drops its update listeners.
     */
    private fun beginFadeInAnim(animView: View, from: Float, to: Float) {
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

    /**
     * Like the fade-in, but FadeOutListener sets the view to GONE when the target is 0 and the
     * fade was not cancelled.
     */
    private fun beginFadeOutAnim(animView: View, from: Float, to: Float) {
        mFadeOutAlphaValueAnim?.cancel()
        mFadeOutAlphaValueAnim = null
        mFadeOutAlphaValueAnim = ValueAnimator.ofFloat(from, to)
        mFadeOutAlphaValueAnim?.duration = 140
        mFadeOutAlphaValueAnim?.addUpdateListener { animation -> animView.alpha = animation.animatedValue as Float }
        mFadeOutAlphaValueAnim?.addListener(FadeOutListener(to, animView, this))
        mFadeOutAlphaValueAnim?.start()

    }

    /**
     * Finds the program on air now, marks it in the playlist, updates the UI, the interaction flag
     * and the seek bar. When no day list is found it shows the radio cover and a full-day bar.
     */
    private fun calculateProgramInfo(autoPlay: Boolean) {
        // Does nothing until a schedule event has arrived.
        val programList = mProgramList?: return

        // The second-to-last day is the one searched. With fewer than two days the index is
        // negative, get throws, and the empty-data branch runs.
        val programInfoList = try {
            programList[programList.lastIndex - 1].list
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }

        // An empty or missing list shows the fallback view. It needs mRadioInfo set.
        if (programInfoList != null && programInfoList.isNotEmpty()) {
            mCrtLivingIndex = searchMatchingProgramIndex(programInfoList)
            // When no program window holds the current time, nothing changes.
            if (mCrtLivingIndex < 0) return
            mPlaylistDialog.selectItem(mCrtLivingIndex)
            // Tab 5 is the live day, and the playing mark goes on the live index inside it.
            RuntimeState.maxItems = 5
            mPlaylistDialog.setPlayingItem(RuntimeState.maxItems, mCrtLivingIndex)
            val currentProgram = programInfoList[mCrtLivingIndex]
            mCurrentProgram = currentProgram
            AnalyticsTracker.setCurrentProgram(currentProgram)

            // Reports the program to the tracker and sets mInteracting from the view model before
            // the seek bar is set.
            if (mCurrentProgram != null) {
                val program = mCurrentProgram!!

                updateProgramUi(program)

                mInteracting = mViewModel.hasProgramInteract(program.h_id)

                val sTime = program.s_time
                // currentDate keeps only the clock time, on the same base day as the parsed start
                // time.
                val currentDateTime = currentDate()?.time ?: 0L
                // The program's duration is the maximum here, the same value updateProgramUi gives
                // the seek bar.
                val max = program.duration.toInt()
                adjustSeekBarOptions(sTime, currentDateTime, max, autoPlay)

            }

        } else {
            //空数据的情况, 显示电台的封面等信息
            val listCover = mRadioInfo!!.list_cover
            // The radio's list cover is loaded at 46dp square.
            ImageShowUtils.loadRoundedResized(listCover, mImgSmallCover, R.mipmap.def_cover,
                    DensityUtils.dp2px(this, 46f),
                    DensityUtils.dp2px(this, 46f))

            // The seek bar then runs as a 24-hour bar.
            setupViewWhenProgramsNull()
        }
    }

    /**
     * Builds the intent for the chat room with the radio's extras, then the program's. The program
     * block, including the chat room id, is added only when a program is known.
     */
    private fun createChatRoomIntent(): Intent {
        val intent = Intent(this, PlayerRoomActivity::class.java)
        // The key string itself carries ":true", and its value is the boolean true.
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

            // Date of the day at RuntimeState.pageLimit, or an empty string when the list or the
            // day is missing.
            val dateString = mProgramList?.get(RuntimeState.pageLimit)?.date ?: ""
            intent.putExtra("date", dateString)
            // The launch intent's chat room id wins, and the program's interaction record fills it
            // only when that id is empty.
            var programInteract = mViewModel.findProgramInteract(program.h_id)
            if (TextUtils.isEmpty(mChatRoomId) && programInteract != null) {
                mChatRoomId = programInteract.chatroom_id
            }

            intent.putExtra("chatRoomId", mChatRoomId)
            // Cleared after use, so a later open reads the interaction record instead.
            mChatRoomId = ""
        }

        return intent
    }

    /**
     * Formats now as HH:mm:ss and parses it back, dropping the date. Example: 14:05:30 today
     * becomes 14:05:30 on the formatter's base day, so it can be compared with parsed s_time and
     * e_time.
     */
    private fun currentDate(): Date? {
        return mSimpleDateFormat.parse(mSimpleDateFormat.format(Date(System.currentTimeMillis())))
    }

    /**
     * Spreads a change in screen height evenly above and below the cover, or across the
     * controller's padding.
     */
    private fun dynamicAdjustCoverMargin(newHeight: Int) {
        // Example: 1920 to 1800 gives isScaleUp false and abs 120, so each margin or padding loses
        // 60.
        val isScaleUp = newHeight - mScreenHeight > 0
        val abs = Math.abs((newHeight - mScreenHeight))
        mScreenHeight = newHeight
        val margin = abs / 2

        // In clip mode the cover's margins move. Otherwise the controller's padding moves, and an
        // unchanged height is ignored.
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
            if (abs <= 0) return
            mrlController.let { it.apply { if (isScaleUp) setPadding(0, paddingTop + margin, 0, paddingBottom + margin) else setPadding(0, paddingTop - margin, 0, paddingBottom - margin) } }
        }
    }

    /**
     * Shows the play icon again and stops the loader rotation.
     */
    private fun endBufferingAnimation() {
        ViewUtils.setViewVisibility(mImgPlay, View.VISIBLE)
        ViewUtils.setViewVisibility(mflAnimLayout, View.INVISIBLE)
        mImgLoading.clearAnimation()
    }

    /**
     * Moves the bar forward 30 seconds and passes the position from before the jump to the view
     * model. SeekBar clamps the displayed value to its max.
     */
    private fun forward30s() {
        val progress = mMediaSeekBar.progress
        mMediaSeekBar.progress = progress + 30

        mViewModel.seekForward(progress)
        StatisticsUtil.recordUmengEvent(TTStatisticsUmengEvent.BF004_kuaiJin_click)
    }

    /**
     * Slides the scroll content up past the controller's bottom in 250 ms. At 250 ms it opens the
     * chat room for a result, and at 300 ms it fades the top bar out.
     */
    private fun gotoChatRoomActivity() {
        val childAt = mflScrollContentContainer.getChildAt(0)
        // Posted so the child has been laid out and the controller's top and height are real.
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

            basicHandler.postDelayed({
                mIsBackFromChatRoom = true
                // The flag makes onResume play the return animation. 0x3001 is 12289, the request
                // code onActivityResult checks.
                startActivityForResult(createChatRoomIntent(), 0x3001)
                overridePendingTransition(R.anim.slide_in_top_300, R.anim.holder_anim_top_bottom)
            }, 250)

            basicHandler.postDelayed({

                animateTopViewOut(this)
            }, 300)
        }
    }

    /**
     * Drops the top bar by 14dp while fading it to 0 over 250 ms. animateResume reverses this.
     */
    private fun animateTopViewOut(activity: RadioPlayerActivity) {
        //animate top view
        activity.mllTopView.run {
            animate().translationY(DensityUtils.dp2px(activity, 14f).toFloat())
                    .setInterpolator(CubicBezierInterpolator(0.25f, 0.1f, 0.25f, 1f))
                    .alpha(0f).setDuration(250).start()
        }
    }

    private fun gotoClipActivity() {
        // Clipping needs both the radio and the program. The seek bar max goes along as the audio
        // length.
        if (mRadioInfo == null || mCurrentProgram == null) return
        val bean = mViewModel.buildClipsAudioBean(mRadioInfo!!, mCurrentProgram!!, mMediaSeekBar.max)
        startActivity(Intent(this, AudioClipsActivity::class.java)
                .putExtra("TTFM:Clips_Audio_Bean", bean))
    }

    /**
     * PlaybackState保存当前的播放进度，是否可以播放等各种状态
     */
    private fun onPlaybackStateUpdate(activity: RadioPlayerActivity, playbackState: PlaybackStateCompat?) {
        if (playbackState == null) return

        //handle playback state
        activity.handlePlaybackState(playbackState)

        //update progress
        if (activity.mType == 4) {
            // Only replay mode passes the state to the seek bar.
            activity.mMediaSeekBar.setPlaybackStateCompat(playbackState)
        }

        // Code 0 means no error and ends the handling. Only code 12 leads to the dialog below.
        if (playbackState.errorCode == 0) return
        if (playbackState.errorCode == 12) {
            // No dialog while waiting for the automatic chat room or while touches are locked.
            if (activity.mAutoGotoChatRoom || activity.lockTouchEvent) return

            //check net connections
            if (!activity.isNetConnected()) return

            // The flag keeps more than one dialog from opening.
            if (activity.isShowDialog) return

            activity.isShowDialog = true
            val message = activity.getString(R.string.live_net_play)
            // The three buttons continue, always and cancel. All of them reset the view model's
            // cellular-dialog state and close through hintDialog.
            CommonDialogHelper.createThreeButtonDialog(activity, message,
                    DialogInterface.OnClickListener { dialog, which ->
                        onNetPlayContinue(activity, dialog, which)
                    }, DialogInterface.OnClickListener { dialog, which ->
                onNetPlayAlways(activity, dialog, which)
            }, DialogInterface.OnClickListener { dialog, which ->
                onNetPlayCancel(activity, dialog, which)
            })
        }
    }

    /**
     * Resetting to 0 makes the next countdown value differ from the stored one, so setMDownValue
     * shows it.
     */
    private fun onSleepTimerChanged(activity: RadioPlayerActivity, sleepTimerMode: Int?) {
        if (sleepTimerMode == PlaybackManager.SleepTimer.NONE.ordinal ||
                sleepTimerMode == PlaybackManager.SleepTimer.PLAY_UNTIL_COMPLETED.ordinal) {
            activity.mDownValue = 0
        }
    }

    /**
     * A positive delay starts the countdown unless the timer mode is NONE. A null mode still
     * counts down.
     */
    private fun onSleepDelayChanged(activity: RadioPlayerActivity, sleepDelay: Long?) {
        if (sleepDelay == null || sleepDelay <= 0) return
        val sleepTimerMode = activity.mViewModel.sleepFlag.value
        if (sleepTimerMode == null ||
                sleepTimerMode != PlaybackManager.SleepTimer.NONE.ordinal) {
            activity.updateSleepDelayTextView(sleepDelay)
        }
    }

    /**
     * Speed index 0 to 3 maps to 0.5X, 1X, 1.25X and 1.5X. Any other value, null included, shows
     * 2X.
     */
    private fun onSpeedChanged(activity: RadioPlayerActivity, speed: Int?) {
        activity.mTvSpeed.text = when (speed) {
            0 -> "0.5X"
            1 -> "1X"
            2 -> "1.25X"
            3 -> "1.5X"
            else -> "2X"
        }
    }

    /**
     * Runs on each playerStateLiveData emission. Live mode marks the radio as a favourite and
     * saves it. Replay mode sends a favourite-true custom action with the audio id to the media
     * session.
     */
    private fun onCollectAdded(activity: RadioPlayerActivity, unit: Unit?) {
        if (activity.isRadioPlaying()) {
            ToastUtils.showResourceToast(activity, R.string.add_collect_radio_success)
            activity.mRadioInfo?.is_favorite = 1
            activity.mMoreDialog.switchCollectState(true)
            activity.mViewModel.saveRadioFavoriteState(activity.mRadioInfo!!.h_radio_id, true)
        } else {
            ToastUtils.showResourceToast(activity, R.string.add_collect_audios_success)
            activity.mCurrentProgram?.is_favorite = 1
            val extras = Bundle()
            // The !! fails when there is no current program or it has no audio id.
            extras.putString("com.tingtingfm.example.command.MEDIA_ID", activity.mCurrentProgram?.h_audio_id!!)
            extras.putBoolean("com.tingtingfm.example.command.FAVORITE", true)
            activity.mViewModel.mediaController?.transportControls?.sendCustomAction(
                    "com.dalravik.tingting.command.PLAYER_UPDATE_FAVORITE", extras)
        }
    }

    /**
     * Runs on each albumLiveData emission, with the same split as onCollectAdded but for removal.
     * The removal toast shows in both modes.
     */
    private fun onCollectRemoved(activity: RadioPlayerActivity, unit: Unit?) {
        if (activity.isRadioPlaying()) {
            activity.mRadioInfo?.is_favorite = 0
            activity.mMoreDialog.switchCollectState(false)
            activity.mViewModel.saveRadioFavoriteState(activity.mRadioInfo!!.h_radio_id, false)
        } else {
            val extras = Bundle()
            extras.putString("com.tingtingfm.example.command.MEDIA_ID", activity.mCurrentProgram?.h_audio_id!!)
            extras.putBoolean("com.tingtingfm.example.command.FAVORITE", false)
            activity.mViewModel.mediaController?.transportControls?.sendCustomAction(
                    "com.dalravik.tingting.command.PLAYER_UPDATE_FAVORITE", extras)
        }
        // Shown in both modes.
        ToastUtils.showResourceToast(activity, R.string.remove_collect_success)
    }

    /**
     * When the cause is a server error, the toast depends on the URL: the add URL gets the
     * add-failed toast, and any other URL the remove-failed one.
     */
    private fun onCollectError(activity: RadioPlayerActivity, e: ApiException2?) {
        if (e == null) return
        if (e.exception.cause is ServerException) {
            if (e.url == ApiUrls.ADD_COLLECT_URL) {
                ToastUtils.showResourceToast(activity, R.string.add_collect_failed)
            } else {
                ToastUtils.showResourceToast(activity, R.string.remove_collect_failed)
            }
        } else {
            // Other failures show the exception's own message and code.
            ToastUtils.showErrorCodeToast(e.exception.errorMessage, e.exception.errorCode)
        }
    }

    private fun onLoginStatusChanged(activity: RadioPlayerActivity, isLogin: Boolean?) {
        if (isLogin!!) {
            if (EventBus.getDefault().getStickyEvent(ReservedHolder::class.java) == null) return
            EventBus.getDefault().removeStickyEvent(ReservedHolder::class.java)
        }
        activity.mViewModel.loadProgramById(activity.mRadioId)
    }

    /**
     * Any update flag reloads the schedule for the current radio id.
     */
    private fun onLoginRefresh(activity: RadioPlayerActivity, unit: Boolean?) {
        activity.mViewModel.loadProgramById(activity.mRadioId)
    }

    /**
     * Each loaded audio goes to the playlist at the index the live data holds. A null list throws.
     */
    private fun onProgramAudiosLoaded(activity: RadioPlayerActivity, programAudios: List<ProgramAudio>?) {
        programAudios!!.forEach {
            val playlistIndex = activity.mViewModel.programAudiosLiveData.playlistIndex
            activity.mPlaylistDialog.updateProgramAudio(playlistIndex, it)
        }
    }

    /**
     * The entry is complete only with chatroom_id, h_p_id and h_program_id. Otherwise it is
     * cleared and the default icon shown.
     */
    private fun onHistoryChatRoomLoaded(activity: RadioPlayerActivity, historyChatRoomBean: HistoryChatRoomInformationBean?) {
        if (historyChatRoomBean == null) return
        if (historyChatRoomBean.chatroom_id == null ||
                historyChatRoomBean.h_p_id == null ||
                historyChatRoomBean.h_program_id == null) {
            activity.mHistoryChatRoomInformationBean = null
            activity.mMoreDialog.setHistoryChatRoomResource(R.drawable.ic_share_history_chat_room_enter_logo_default)
        } else {
            activity.mHistoryChatRoomInformationBean = historyChatRoomBean
            activity.mMoreDialog.setHistoryChatRoomResource(R.drawable.ic_share_history_chat_room_enter_logo)
        }
    }

    /**
     * Only failures of the history chat room URL clear the entry; others are just logged.
     */
    private fun onHistoryChatRoomError(activity: RadioPlayerActivity, e: ApiException2?) {
        if (e == null) return
        if (e.url == ApiUrls.HISTORY_CHAT_ROOM_URL) {
            activity.mHistoryChatRoomInformationBean = null
            activity.mMoreDialog.setHistoryChatRoomResource(R.drawable.ic_share_history_chat_room_enter_logo_default)
        } else {
            Logger.info(activity.mTag, "History Chat Room Repository Exception Url:" + e.url)
        }
    }

    private fun onSpeedDialogDismiss(activity: RadioPlayerActivity, dialog: DialogInterface) {
        if (activity.mShowSpeedLayer && !activity.isRadioPlaying())
            activity.showSetSpeedLayerGuide()
    }

    private fun onGuideTapped(activity: RadioPlayerActivity, realImgObj: ImageView) {
        activity.hideGuideView(realImgObj)
    }

    /**
     * Stores true for net_audio_and_download. Playback then resumes from 0 in live mode or from
     * the bar position in replay.
     */
    private fun onNetPlayContinue(activity: RadioPlayerActivity, dialog: DialogInterface, index: Int) {
        PreferenceStore.instance.putBoolean("net_audio_and_download", true)
        val progress = if (activity.isRadioPlaying()) 0 else activity.mMediaSeekBar.progress
        activity.restoreProgressWhenError(progress)
        activity.mViewModel.resetCellularDialogState()
        activity.hintDialog(dialog)
    }

    /**
     * Same restore steps as continue, but it sets RuntimeState.instance.isLoggedIn instead of the
     * preference.
     */
    private fun onNetPlayAlways(activity: RadioPlayerActivity, dialog: DialogInterface, index: Int) {
        RuntimeState.instance.isLoggedIn = true
        val progress = if (activity.isRadioPlaying()) 0 else activity.mMediaSeekBar.progress
        activity.restoreProgressWhenError(progress)
        activity.mViewModel.resetCellularDialogState()
        activity.hintDialog(dialog)
    }

    /**
     * Cancel only resets the dialog state and closes the dialog.
     */
    private fun onNetPlayCancel(activity: RadioPlayerActivity, dialog: DialogInterface, index: Int) {
        activity.mViewModel.resetCellularDialogState()
        activity.hintDialog(dialog)
    }

    /**
     * Null metadata is ignored.
     */
    private fun onMetadataChanged(activity: RadioPlayerActivity, mediaMetadata: MediaMetadataCompat?) {
        if (mediaMetadata == null) return
        activity.updateMediaMetadataCompat(mediaMetadata)
    }

    private fun handlePlaybackState(playbackState: PlaybackStateCompat) {
        updateViewByPlaybackState(playbackState)
    }

    //=============================================
    // Control Layer Delay Processing Methods
    //=============================================

    private fun hideControlLayer(delayMillis: Long = 0) {
        // Removing first keeps a single pending hide. A delay of 0 hides on the next loop turn.
        basicHandler.removeCallbacks(mHideControlLayerRunnable)
        basicHandler.postDelayed(mHideControlLayerRunnable, delayMillis)
    }

    //=============================================
    // Guide View Processing Methods
    //=============================================

    /**
     * Hide custom view
     */
    private fun hideGuideView(guideView: View) {
        // Fades a guide view out over 300 ms, and GuideAnimatorListener then sets it to GONE.
        val alphaAnimator = ValueAnimator.ofFloat(1f, 0f)
        alphaAnimator.duration = 300
        alphaAnimator.addUpdateListener { updateGuideAlpha(guideView, it) }
        alphaAnimator.addListener(GuideAnimatorListener(guideView))
        alphaAnimator.start()
    }

    private fun updateGuideAlpha(guideView: View, animator: ValueAnimator) =
            run { guideView.alpha = animator.animatedValue as Float }

    //=============================================
    // Interact Tip View Processing Methods
    //=============================================

    private fun hideInteractTipView() {
        // Already hidden or never shown: nothing to do.
        if (!isInteractTipViewShowing) {
            return
        }
        // The same LayoutParams objects are changed on every frame and set back on the views.
        val imageLp = mImgLargeCover.layoutParams
        val tipLp = mInteractTipView.layoutParams
        // The tip's height animates from 60dp to 0 while the cover's width grows back by the same
        // amount.
        val tipValueAnimator = ValueAnimator.ofInt(DensityUtils.dp2px(this, 60f), 0)
        val activity = this
        tipValueAnimator.duration = 300
        tipValueAnimator.addUpdateListener { animation ->
            updateInteractTipHiding(tipValueAnimator, imageLp, tipLp)
        }
        tipValueAnimator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator?) {}

            override fun onAnimationEnd(animation: Animator?) {
                this@RadioPlayerActivity.isInteractTipViewShowing = false
            }

            override fun onAnimationCancel(animation: Animator?) {

            }

            override fun onAnimationStart(animation: Animator?) {
                // Passes 0, the value of View.VISIBLE, so the tip stays visible while it
                // collapses.
                ViewUtils.setVisibility(activity.mInteractTipView, 0)
            }
        })
        tipValueAnimator.start()

        // Runs alongside the height animator: fade and slide down over 400 ms. The end action runs
        // after the 300 ms collapse and resets the view.
        mInteractTipView.animate().alpha(0f)
                .translationY(mInteractTipView.height.toFloat())
                .setDuration(400)
                .withEndAction { onInteractTipHidden() }
                .start()
    }

    // Shrinks the large cover while the interact tip view collapses
    private fun updateInteractTipHiding(animator: ValueAnimator, coverParams: ViewGroup.LayoutParams, tipParams: ViewGroup.LayoutParams) {
        // Example with a 802px cover and 60dp = 180px: width goes from 622 back to 802 as the
        // height drops to 0.
        val value = animator.animatedValue as Int
        coverParams.width = mLargeCoverShowHeight - value
        tipParams.height = value
        mInteractTipView.layoutParams = tipParams
        mImgLargeCover.layoutParams = coverParams
    }

    // Restores the interact tip view once it is hidden
    private fun onInteractTipHidden() {
        // Translation and alpha are restored so the next showInteractTipView starts from a plain
        // view.
        ViewUtils.setVisibility(mInteractTipView, View.GONE)
        mInteractTipView.hideTip()
        mInteractTipView.translationY = 0F
        mInteractTipView.alpha = 1F
    }

    /**
     * Clearing the flag lets the next network error open a new dialog.
     */
    private fun hintDialog(dialog: DialogInterface) {
        isShowDialog = false
        dialog.dismiss()
    }

    /**
     * Sets up the title bar and the controller; it must run after mSwipeBackLayout exists.
     */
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
        // Back does nothing while touches are locked.
        imgTitleLeft.setOnClickListener {
            if (!lockTouchEvent) {
                onBackPressed()
            }
        }

        //more
        mImgTitleRight = findViewById(R.id.title_right1)
        mImgTitleRight.setImageResource(R.mipmap.ic_player_btn_more)
        mImgTitleRight.setOnClickListener(this)

        // The controller passes its touches to processOnTouchEvent for the swipe-up gesture.
        mrlController = findViewById(R.id.player_ll_controller)
        mrlController.setOnTouchListener(this)
        // Starting padding with the live-mode ratios; on 1920px this is 120 and 170.
        // adjustPlaybackControllerView recomputes it.
        mrlController.setPadding(0, (mScreenHeight * 0.0625).toInt(), 0, (mScreenHeight * 0.088541667).toInt())
    }

    /**
     * The window background becomes fully transparent. The touch listener returns lockTouchEvent,
     * so the layout consumes touches while locked.
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun initSwipeBackLayout() {
        window.setBackgroundDrawable(ColorDrawable(0))
        mSwipeBackLayout = SwipeBackLayout(this)
        mSwipeBackLayout.setOnTouchListener { _, _ ->
            lockTouchEvent
        }

    }

    /**
     * Looks up and sizes every view, wires clicks and touches, and ends by laying out the controls
     * for the current mode.
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun initViews() {
        isTransparent = true

        // Must come first, since mrlController is used below and in the post at the end.
        initElementViews()

        mllTopView = findViewById(R.id.container_top_layout)
        mllTopView.setOnTouchListener(this)

        //列目录按钮
        mImgPlaylist = findViewById(R.id.player_controller_img_playlist)
        mImgPlaylist.setOnClickListener(this)

        //定时器
        mImgTimer = findViewById(R.id.player_controller_img_timer)
        mImgTimer.setOnClickListener(this)
        // Uses the project's findTypedView helper rather than findViewById.
        mrlTimerView = findTypedView(R.id.player_controller_rl_timer)
        mTvCountDown = findViewById(R.id.player_controller_tv_timer)

        //暂停/开始按钮
        mBtnPlayStatus = findViewById(R.id.player_info_btn_subscribe)
        mflAnimLayout = findViewById(R.id.main_radio_player_fl_anim_layout)
        mImgLoading = findViewById(R.id.main_radio_player_img_loading)
        mImgBtnPause = findViewById(R.id.main_radio_player_img_loading_pause)


        // The pause button's click goes through customOnClick by its id.
        findViewById<ViewGroup>(R.id.player_controller_pause)
                .setOnClickListener(this)

        mImgPlay = findViewById(R.id.player_controller_img_pause)

        //seek forward
        mImgForward = findViewById(R.id.player_controller_forward)
        mImgForward.setOnClickListener(this)

        //seek backward
        mImgBackward = findViewById(R.id.player_controller_backward)
        mImgBackward.setOnClickListener(this)
        // Several views share this activity's touch listener, so an upward swipe over any of them
        // can open the chat room.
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
                    // In live mode dragging is off, and progress changes leave the labels alone.
                    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                        if (isRadioPlaying()) {
                            return
                        }
                        // Example: start 08:00:00 with progress 90 shows 08:01:30.
                        mDate.time = mCrtStartTime + progress * 1000
                        mTvSeekProgress.text = formatDuration(progress.toLong())
                        mTvCurrentTime.text = mSimpleDateFormat.format(mDate)
                    }

                    // While dragging, the auto-advance animator and any pending hide stop, and the
                    // layer stays shown without auto-hide.
                    override fun onStartTrackingTouch(seekBar: SeekBar?) {
                        (seekBar as MediaSeekBar).setIsTracking(true)
                        resetProgressAnim()
                        basicHandler.removeCallbacks(mHideControlLayerRunnable)
                        showControlLayer(false)
                    }

                    // On release the view model seeks, the clock label is set, and the layer hides
                    // in 5 seconds.
                    override fun onStopTrackingTouch(seekBar: SeekBar) {
                        (seekBar as MediaSeekBar).setIsTracking(false)
                        val progress = seekBar.getProgress()
                        mViewModel.seekTo(seekBar.getProgress())
                        mTvCurrentTime.text = mSimpleDateFormat.format(mDate.apply {
                            time = mCrtStartTime + progress * 1000
                        })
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

        // See mLargeCoverShowHeight for the sizing rule.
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

        // A shared holder, so the post below sees the same params and adjustLargeCoverMargin can
        // replace them.
        val lpOfLargeCover = Ref.ObjectRef<RelativeLayout.LayoutParams>()
        lpOfLargeCover.element = mImgLargeCover.layoutParams as RelativeLayout.LayoutParams

        // On a 1920px screen the top margin is 59.
        lpOfLargeCover.element.topMargin = (mScreenHeight * 0.031).toInt()
        lpOfLargeCover.element.bottomMargin = DensityUtils.dp2px(this@RadioPlayerActivity, 10f)
        lpOfLargeCover.element.height = mLargeCoverShowHeight
        lpOfLargeCover.element.width = mLargeCoverShowHeight

        mImgLargeCover.layoutParams = lpOfLargeCover.element
        mImgLargeCover.setOnTouchListener(this)
        // Taps are throttled to one per 300 ms. Live mode ignores them; replay toggles the layer.
        mImgLargeCover.setOnClickWithThrottleFirst({
            if (isRadioPlaying()) {
                return@setOnClickWithThrottleFirst
            }
            if (isControlLayerShowing) {
                hideControlLayer()
            } else {
                showControlLayer(true)
            }
        }, 300L)


        findViewById<View>(R.id.player_ll_backward_15s).setOnClickListener(this)
        findViewById<View>(R.id.player_ll_forward_30s).setOnClickListener(this)
        findViewById<View>(R.id.player_ll_set_speed).setOnClickListener(this)

        // Example with a 802px cover: 802 × 0.0858209 = 68.8, giving 68, minus 11dp.
        findViewById<LinearLayout>(R.id.radio_player_ll_time_view).setPadding(0, (mLargeCoverShowHeight * 0.0858209F).toInt() - DensityUtils.dp2px(this, 11f), 0, 0)

        // With a 802px cover the top padding is 86.
        findViewById<View>(R.id.radio_player_ll_control_view).setPadding(0, (mLargeCoverShowHeight * .108208955).toInt(), 0, 0)

        val layoutParams = backLivingView.layoutParams as LinearLayout.LayoutParams
        layoutParams.topMargin = (mLargeCoverShowHeight * .146766169).toInt()
        backLivingView.layoutParams = layoutParams

        // Posted so the controller's location and height are measured before the spare space is
        // computed.
        mrlController.post {
            adjustLargeCoverMargin(this, lpOfLargeCover)
        }

        // Screen height changes later reach onLayoutChange.
        window.decorView.addOnLayoutChangeListener(this)
        // mType must be read before adjustPlaybackControllerView chooses a layout.
        mType = RuntimeState.instance.mode

        adjustPlaybackControllerView()
    }

    /**
     * Only acts while a live interaction exists. It records the y position on ACTION_DOWN, and a
     * later move more than 30px upward opens the chat room.
     */
    private fun processOnTouchEvent(motionEvent: MotionEvent): Boolean {
        if (!mInteracting) {
            return false
        }
        if (motionEvent.action == MotionEvent.ACTION_DOWN) {
            mLastMotionY = motionEvent.y
        } else if (motionEvent.action == MotionEvent.ACTION_MOVE) {
            // Example: down at 500 and a move to 460 gives -40, which opens the chat room.
            val currentDy = motionEvent.y - mLastMotionY
            if (mInteracting && !lockTouchEvent && currentDy < 0 && Math.abs(currentDy) > 30) {
                gotoChatRoomActivity()
                StatisticsUtil.recordUmengEvent(StatisticsEventBean.TTStatisticsUmengEvent.BF005_UPSLIDE)
                // Locking stops a second trigger and blocks clicks until the return from the chat
                // room.
                lockTouchEvent = true
                return true
            }
        }
        // Returning false lets other events, such as clicks, continue.
        return false
    }

    private fun openHistoryChatRoom() {
        StatisticsUtil.recordUmengEvent(StatisticsEventBean.TTStatisticsUmengEvent.BF004_HISTORYCHAT_CLICK)
        // With no room known, the toast depends on the network: a tip when online, a network error
        // toast when offline.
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
                // The position comes from parsing the seek label's text, not from the bar itself.
                val progressLevel: Long = TimeUtils.parseTime(
                    mTvSeekProgress.getText().toString()
                )
                com.dalravik.tingting.common.utils.openHistoryChatRoom(
                    this@RadioPlayerActivity, h_audio_id,
                    playUrl, progressLevel
                )
            }
        }
    }

    /**
     * Mode 3 is the live radio; every other mode counts as replay here.
     */
    private fun isRadioPlaying(): Boolean {
        return mType == 3
    }

    private fun refreshRadioInfo(radioInfo: RadioInfo) {
        // The collect state is read from mRadioInfo, not from the argument.
        mMoreDialog.switchCollectState(mRadioInfo?.is_favorite == 1)
        mTvTopTitle.setText(
            getString(
                R.string.radio_name_with_fm_text,
                radioInfo.name,
                radioInfo.fm,
            )
        )
        // Placeholder title until updateProgramUi sets a real program.
        mTvInfoTitle.setText(resources.getString(R.string.no_program_info_text))
        mTvTopTitle.requestFocus()
    }

    /**
     * Stops both control-layer fades.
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

    /**
     * Listeners are removed before cancel, so cancelling triggers no more onAnimationUpdate calls.
     */
    private fun resetProgressAnim() {
        if (mProgressAnim == null) {
            return
        }

        mProgressAnim!!.removeUpdateListener(this)
        mProgressAnim!!.removeAllUpdateListeners()
        mProgressAnim!!.cancel()
        mProgressAnim = null
    }

    /**
     * Stops the countdown without touching its label.
     */
    private fun resetSleepTimerAnimator() {
        if (this.mSleepTimerAnim != null) {
            mSleepTimerAnim!!.removeAllUpdateListeners()
            mSleepTimerAnim!!.cancel()
            mSleepTimerAnim = null
        }
    }

    /**
     * Sends the position to the view model as the prepared progress.
     */
    private fun restoreProgressWhenError(position: Int) {
        mViewModel.sendPreparedProgress(position.toLong())
    }

    /**
     * Returns the index of the first program whose audio id equals mediaId, or -1 if none does.
     */
    private fun searchMatchingProgram(mediaId: String, data: List<ProgramInfo>): Int {
        for ((i, programInfo) in data.withIndex()) {
            // Only the matching program is set as current and reported to the tracker.
            if (programInfo.h_audio_id.equals(mediaId)) {
                mCurrentProgram = programInfo
                AnalyticsTracker.setCurrentProgram(programInfo)
                return i
            }
        }
        return -1
    }

    /**
     * Returns the index of the program whose time window holds the current clock time, or -1 if
     * there is none or the list is null.
     */
    private fun searchMatchingProgramIndex(list: List<ProgramInfo>?): Int {
        if (list == null) {
            return -1
        }

        // Read once, so every program is compared against the same instant.
        val currentDate = currentDate()
        for ((i, programInfo) in list.withIndex()) {
            // Start and end are parsed with the same formatter as currentDate, so all three share
            // one base day.
            val startTime: Date? = mSimpleDateFormat.parse(programInfo.s_time)
            val endTime: Date? = mSimpleDateFormat.parse(programInfo.e_time)

            // A program whose times parse to null is skipped.
            if (currentDate != null && startTime != null && endTime != null) {
                val currentTime = currentDate.getTime()
                // The start is inclusive and the end is exclusive. For back-to-back programs
                // 08:00–09:00 and 09:00–10:00, the time 09:00 matches only the second one. The
                // first match wins. An end before the start (a program ending at midnight) runs to
                // the end of the day.
                val endMillis = if (endTime.time < startTime.time) endTime.time + 24 * 60 * 60 * 1000L else endTime.time
                if (currentTime >= startTime.getTime()) {
                    if (currentTime < endMillis) {
                        return i
                    }
                }
            }
        }
        return -1
    }

    /**
     * Static helpers that take the activity as an argument.
     */
    companion object {
        /**
         * Stores a new schedule event and builds the live source from the radio info, using "" for
         * missing fields. In live mode it also refreshes the screen and settles any automatic chat
         * room entry.
         */
        private fun handleRadioEvent(activity: RadioPlayerActivity, event: RadioEvent?) {
            if (event == null) {
                return
            }

            activity.mWeeklyProgramBean = event.event
            activity.mRadioInfo = event.event.info
            activity.mProgramList = event.event.list
            // The program list is dereferenced with !!, so an event without a list throws here.
            activity.mPlaylistDialog.setPrograms(activity.mProgramList!!)
            val renderImgUrl = event.event.info.cover
            activity.mRadioId = activity.mRadioInfo?.h_radio_id ?: ""
            val fm = activity.mRadioInfo?.fm ?: ""
            val smallCover = activity.mRadioInfo?.list_cover ?: ""
            val url = activity.mRadioInfo?.play_urls?.play_url ?: ""
            val lowUrl = activity.mRadioInfo?.play_urls_ld?.play_url ?: ""
            val normalUrl = activity.mRadioInfo?.play_urls_sd?.play_url ?: ""
            val highUrl = activity.mRadioInfo?.play_urls_hd?.play_url ?: ""
            val title = activity.mRadioInfo?.name ?: ""
            val isCollected = activity.mRadioInfo?.is_favorite ?: 0
            // Holds the URLs for each quality level and the collect flag, used to play live later.
            activity.mLivingSource = RadioLivingSource(
                activity.mRadioId, fm, smallCover, url, lowUrl,
                normalUrl, highUrl, title, isCollected
            )
            //主要用于标识来源
            activity.mLivingSource!!.previous_entrance = "电台播放页面"
            // The large cover loads only when a cover URL is given.
            if (!TextUtils.isEmpty(renderImgUrl)) {
                ImageShowUtils.loadRoundedResized(
                    renderImgUrl,
                    activity.mImgLargeCover,
                    R.drawable.ic_defult_radio_cover,
                    activity.mLargeCoverShowHeight,
                    activity.mLargeCoverShowHeight
                )
            }

            // Replay mode stops here after storing the data.
            if (activity.isRadioPlaying()) {
                if (!TextUtils.isEmpty(event.event.info.list_cover)) {
                    ImageShowUtils.loadRounded(
                        event.event.info.list_cover, activity.mImgSmallCover, R.mipmap.def_cover
                    )
                }
                activity.refreshRadioInfo(activity.mRadioInfo!!)
                // Recomputes the live program, animating only while playing.
                activity.calculateProgramInfo(activity.mIsPlaying)
                // Normal entry shows the tip after 300 ms when touches are free and the program is
                // interactive.
                if (!activity.mAutoGotoChatRoom) {
                    if (!activity.lockTouchEvent && activity.mInteracting && !activity.isInteractTipViewShowing) {
                        activity.basicHandler.postDelayed({ activity.showInteractTipView() }, 300)
                    }
                } else {
                    // With no program on air yet, auto mode stays on until a later event.
                    if (activity.mCurrentProgram == null) {
                        return
                    }
                    // When the pushed program is on air, auto mode ends, touches stay locked, and
                    // the chat room opens after 500 ms.
                    if (activity.mCurrentProgram!!.h_program_id.equals(activity.mPIdForAutoGoChatRoom)) {
                        activity.mAutoGotoChatRoom = false
                        activity.lockTouchEvent = true
                        activity.basicHandler.postDelayed({ activity.gotoChatRoomActivity() }, 500)
                    } else {
                        // When another program is on air, touches unlock and the tip shows only if
                        // that program is interactive.
                        activity.lockTouchEvent = false
                        if (!activity.mInteracting) {
                            return
                        }
                        activity.basicHandler.postDelayed({ activity.showInteractTipView() }, 300)
                    }
                }
            }
        }

        /**
         * Measures the gap between the controller's bottom and the screen bottom, and gives half
         * of it to the cover's top margin and half to its bottom margin.
         */
        private fun adjustLargeCoverMargin(
            activity: RadioPlayerActivity,
            lpOfLargeCover: Ref.ObjectRef<RelativeLayout.LayoutParams>,
        ) {
            // getLocationOnScreen fills [x, y], and index 1 is the controller's top.
            val location = intArrayOf(0, 0)
            activity.mrlController.getLocationOnScreen(location)
            val realHeight = DisplayUtils.getRealScreenHeight()
            activity.mNaviHeight = realHeight - activity.mScreenHeight
            val controllerTop = location[1]
            // Example: screen 1920, controller top 1500 and height 300 give 120, so each margin
            // grows by 60.
            val bottomMargin = activity.mScreenHeight - (controllerTop + activity.mrlController.getHeight())
            // Gaps of 10dp or less change nothing and leave padding mode on.
            if (bottomMargin > DensityUtils.dp2px(activity, 10f)) {
                activity.mClipLargeCoverMargin = true
                // Fresh params are read from the view because other code may have replaced them
                // since initViews.
                lpOfLargeCover.element =
                    activity.mImgLargeCover.layoutParams as RelativeLayout.LayoutParams
                lpOfLargeCover.element!!.topMargin += bottomMargin / 2
                lpOfLargeCover.element!!.bottomMargin += bottomMargin / 2
                activity.mImgLargeCover.layoutParams = lpOfLargeCover.element
            }
        }

        /**
         * The cover fades back to full alpha while the layer fades to 0 and then goes GONE.
         */
        @JvmStatic
        private fun hideControlLayer(activity: RadioPlayerActivity) {
            activity.beginFadeInAnim(
                activity.mImgLargeCover,
                activity.mImgLargeCover.alpha,
                1f
            )
            // Both fades start from the views' current alpha, so a half-finished fade continues
            // without a jump.
            activity.beginFadeOutAnim(
                activity.mllControlLayer,
                activity.mllControlLayer.alpha,
                0f
            )
            activity.isControlLayerShowing = false
        }

        /**
         * Plays the return from the chat room: the top bar slides back in and the content slides
         * down, then the flags clear and the tip view is set.
         */
        private fun animateResume(activity: RadioPlayerActivity) {
            // After 100 ms the top bar starts 14dp low and returns to 0 while fading in over 200
            // ms.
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
            // The container's scroll resets before its child slides back down over 300 ms.
            activity.mflScrollContentContainer.scrollTo(0, 0)
            activity.mflScrollContentContainer.getChildAt(0).animate().translationY(0f)
                .setInterpolator(CubicBezierInterpolator(0.25f, 0.1f, 0.25f, 1f))
                .setDuration(300).withEndAction {
                    // Both flags clear only when the slide finishes.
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

    /**
     * Closes the progress dialog opened through showProgressDlg.
     */
    fun onFinish() {
        dismissDlg()
    }

    /**
     * Shows a countdown value in seconds.
     */
    private fun setMDownValue(value: Int) {
        // Repeated values from the animator are ignored.
        if (mDownValue == value) return
        // At 0 or below the countdown stops and its label is hidden; mDownValue keeps its last
        // positive value.
        if (value <= 0) {
            resetSleepTimerAnimator()
            mTvCountDown.visibility = View.GONE
        } else {
            // Example: 125 is formatted with formatDuration and becomes the label.
            mDownValue = value
            mTvCountDown.text = formatDuration(value.toLong())
        }
    }

    /**
     * Without program data the bar becomes a 24-hour bar that starts animating at the current
     * second of the day.
     */
    private fun setupViewWhenProgramsNull() {
        // 24 × 60 × 60 = 86400 is used as a number of seconds, the bar's maximum.
        mDate.time = 24 * 60 * 60L
        mMediaSeekBar.max = mDate.time.toInt()
        mTvTotalTime.text = getString(R.string.program_total_time_null)
        mCrtStartTime = -28800000
        val date = currentDate()
        // Example: at 14:00:00, cur is 50400 and the animator runs to 86400 over 36000 seconds.
        adjustSeekBarOptions("00:00:00", date?.time ?: 0L, mDate.time.toInt(), true)
    }

    /**
     * Makes the layer visible and fades it in while the cover dims to 0.06.
     */
    private fun showControlLayer(autoHidden: Boolean) {
        ViewUtils.setVisibility(mllControlLayer, View.VISIBLE)
        isControlLayerShowing = true
        beginFadeInAnim(mllControlLayer, mllControlLayer.alpha, 1f)
        beginFadeOutAnim(mImgLargeCover, mImgLargeCover.alpha, 0.06f)
        // With auto-hide, the layer hides after 5 seconds.
        if (autoHidden) {
            hideControlLayer(5000L)
        }
    }

    /**
     * Opens the tip view by growing its height while shrinking the cover's width, then shows the
     * tip.
     */
    private fun showInteractTipView() {
        if (isInteractTipViewShowing) return
        val lp = mImgLargeCover.layoutParams
        val tipLp = mInteractTipView.layoutParams
        // Example with 60dp = 180px and a 802px cover: the tip grows to 180 and the cover narrows
        // to 622.
        val animator = ValueAnimator.ofInt(0, DensityUtils.dpToPx(this, 60f))
        animator.duration = 300
        animator.addUpdateListener { animation ->
            val value = animation.animatedValue as Int
            lp.width = mLargeCoverShowHeight - value
            tipLp.height = value
            mInteractTipView.layoutParams = tipLp
            mImgLargeCover.layoutParams = lp
        }
        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator?) {}

            // The flag becomes true only here, so a second call during the animation starts
            // another animator.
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

    /**
     * Inflates and places the speed guide the first time it is needed, then hides it after 5
     * seconds.
     */
    private fun showSetSpeedLayerGuide() {
        mImgLargeCover.post {
            // A ViewStub leaves the hierarchy once inflated, so a later call finds null and
            // returns.
            val view = mSwipeBackLayout.findViewById<ViewStub>(
                R.id.viewstub_img_speed_layer_guide) ?: return@post
            view.inflate()
            val guideView = findViewById<ImageView>(R.id.img_guide_set_speed)
            // Written before positioning, so the guide is not shown again on later visits.
            PreferenceStore.putBoolean(REPLAY_SPEED_GUIDE_LAYER, false)
            val layoutParams = guideView.layoutParams as RelativeLayout.LayoutParams
            val location = intArrayOf(0, 0)
            mImgLargeCover.getLocationOnScreen(location)
            // The guide's top sits 17dp above the cover's bottom edge on screen.
            layoutParams.topMargin =
                (location[1] + mImgLargeCover.height - DensityUtils.dpToPx(this, 17f))
            guideView.layoutParams = layoutParams
            mShowSpeedLayer = false
            basicHandler.postDelayed({ this.hideGuideView(guideView) }, 5000L)
        }
    }

    /**
     * Switches the layout to the mode that the album type says and updates the program and labels
     * for it.
     */
    private fun updateMediaMetadataCompat(data: MediaMetadataCompat) {
        val type = data.getLong("com.dalravik.tingting.ALBUM_TYPE_KEY").toInt()
        // The mode is written back to RuntimeState only when it changes.
        val isRadioSwitched = mType != type
        mType = type
        if (isRadioSwitched) {
            RuntimeState.mode = type
        }
        adjustPlaybackControllerView()
        // Everything below needs a schedule event.
        if (mProgramList == null) return
        val rePlay = isRadioPlaying()
        if (rePlay) {
            mTvInfoTitle.text = resources.getString(R.string.no_program_info_text)
            mRadioInfo?.let { refreshRadioInfo(it) }
            // Live mode closes the control layer and recomputes the program without animating.
            if (isControlLayerShowing) {
                hideControlLayer()
            }
            calculateProgramInfo(false)
            // A switch into live mode shows the tip for an interactive program at once.
            if (isRadioSwitched && mInteracting && !isInteractTipViewShowing) showInteractTipView()
            // While the return animation runs, animateResume decides the tip instead.
            if (mBeginAnim) {
                return
            }
            // The && binds tighter: either the return from the chat room, or a saved program id
            // that differs from the current one.
            if (mIsBackFromChatRoom || mPauseMediaId.length > 0 && mPauseMediaId != mCurrentProgram!!.h_program_id) {
                mPauseMediaId = mCurrentProgram!!.h_program_id!!
                if (!mInteracting) {
                    hideInteractTipView()
                } else {
                    showInteractTipView()
                }
            }

            // The history chat entry is hidden while live.
            mMoreDialog.setHistoryChatRoomVisibility(View.GONE)
            return
        } else {

            // Replays never allow the swipe to the chat room.
            mInteracting = false
            //隐藏直播播放器的互动面板
            if (isInteractTipViewShowing) {
                hideInteractTipView()
            }
            // The guide waits while the playlist is open.
            if (mShowSpeedLayer) {
                if (!mPlaylistDialog.isShowing()) {
                    showSetSpeedLayerGuide()
                }
            }

            // The try block absorbs index and null failures from the !! reads below.
            try {
                mCrtLivingIndex = searchMatchingProgramIndex(
                    mProgramList!![mProgramList!!.size - 1 - 1].list)
                if (mCrtLivingIndex >= 0) {
                    mPlaylistDialog.selectItem(mCrtLivingIndex)
                }
                // Restores the day tab last chosen in the playlist.
                if (RuntimeState.maxItems != mCurrent_Radio_playlist_selected_index) {
                    RuntimeState.maxItems = mCurrent_Radio_playlist_selected_index
                }

                val mediaId = data.description.mediaId
                // With no day at that index, the method returns here.
                val day = mProgramList?.get(RuntimeState.maxItems) ?: return
                // Cleared so it is set only when the media id is found on that day.
                mCurrentProgram = null
                val proIndex = searchMatchingProgram(mediaId!!, day.list)
                if (mCurrentProgram != null) {
                    mPlaylistDialog.setPlayingItem(RuntimeState.maxItems,
                        proIndex)
                    updateProgramUi(mCurrentProgram!!)
                    mTvReplayTitle.text = mCurrentProgram?.audio_name
                    mTvReplayTitle.requestFocus()
                    mTvSubtitle.text = getString(R.string.radio_name_with_fm_text,
                        mRadioInfo!!.name, mRadioInfo?.fm)
                    // The favourite flag comes from the metadata value 1.
                    mIsFavorite = data.getLong("com.dalravik.tingting.AUDIO_IS_FAVORITE") == 1L
                    mMoreDialog.switchCollectState(mIsFavorite)
                    // The history chat entry shows only in replay mode 4.
                    if (mType == 4) {
                        mMoreDialog.setHistoryChatRoomVisibility(View.VISIBLE)
                    } else {
                        mMoreDialog.setHistoryChatRoomVisibility(View.GONE)
                    }

                    // The bar's maximum follows the metadata duration rather than the program's
                    // field.
                    val total = data.getLong(MediaMetadataCompat.METADATA_KEY_DURATION)
                    mMediaSeekBar.max = total.toInt()
                    mTvTotalProgress.text = formatDuration(total)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }

    /**
     * The small cover uses the program's image when there is one and the radio's list cover
     * otherwise, and needs mRadioInfo then.
     */
    private fun updateProgramUi(program: ProgramInfo) {
        if (program.cover.isNotEmpty()) {
            ImageShowUtils.loadRoundedResized(program.cover, mImgSmallCover,
                R.mipmap.def_cover, DensityUtils.dpToPx(this, 46f),
                DensityUtils.dpToPx(this, 46f))
        } else {
            ImageShowUtils.loadRoundedResized(mRadioInfo!!.list_cover, mImgSmallCover,
                R.mipmap.def_cover, DensityUtils.dpToPx(this, 46f),
                DensityUtils.dpToPx(this, 46f))
        }

        // mCrtStartTime falls back to 0 when parsing gives null.
        val date = mSimpleDateFormat.parse(program.s_time)
        mCrtStartTime = date?.time ?: 0L
        mTvTotalProgress.text = formatDuration(program.duration)
        mTvTotalTime.text = program.e_time
        // The program's duration is the bar's maximum.
        mMediaSeekBar.max = program.duration.toInt()
        mTvInfoTitle.text = program.title
        mTvInfoSubTitle.text = program.artists
    }

    /**
     * Every lookup searches the swipe layout, so calling this before initSwipeBackLayout fails on
     * the lateinit.
     */
    public override fun <T : View> findViewById(id: Int): T {
        return mSwipeBackLayout.findViewById(id)
    }

    /**
     * Leaves with a slide-out to the bottom.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(0, R.anim.slide_out_bottom)
    }

    /************************** 回调事件&方法 **************************/
    /** 显示定时关闭倒计时  */
    private fun updateSleepDelayTextView(time: Long) {
        // Restarting stops any countdown that is still running.
        resetSleepTimerAnimator()

        // Example: 90 counts from 90 to 0 over 90 seconds.
        mSleepTimerAnim = ValueAnimator.ofInt(time.toInt(), 0)
                .setDuration(time * 1000)
        mSleepTimerAnim?.interpolator = LinearInterpolator()
        mSleepTimerAnim?.addUpdateListener { animation -> setMDownValue(animation.animatedValue as Int) }
        // The label is shown before the animator starts.
        if (mTvCountDown.visibility != View.VISIBLE) {
            mTvCountDown.visibility = View.VISIBLE
        }
        mSleepTimerAnim?.start()
    }

    /*
     * 根据不同播放状态处理ui控件显示
     */
    private fun updateViewByPlaybackState(playbackStateCompat: PlaybackStateCompat) {
        // Chooses between three cases: buffering, playing and stopped.
        val state = playbackStateCompat.state

        //缓冲等待
        val isLoading = mViewModel.isLoadingState(state)
        // Buffering shows the loader and counts as not playing.
        if (isLoading) {
            beginBufferingAnimation()
            mIsPlaying = false
        } else {

            // The playing check takes the whole state object, not just the state code.
            val isPlaying = mViewModel.isPlayingState(playbackStateCompat)

            //播放中
            if (isPlaying) {
                endBufferingAnimation()
                mIsPlaying = true

                // In live mode each playing update recomputes the program and restarts the
                // progress animation.
                if (isRadioPlaying()) {                //电台播放
                    calculateProgramInfo(true)
                    mImgPlay.setImageResource(R.mipmap.ic_radio_player_stop)

                } else {                                     //非电台播放
                    mImgPlay.setImageResource(R.mipmap.ic_radio_player_pause)
                }

            } else {                                    //停止播放
                // Stopped: both the bar's own animation and the progress animator stop.
                mIsPlaying = false
                mMediaSeekBar.cleanProgressAnim()

                endBufferingAnimation()

                mImgPlay.setImageResource(R.mipmap.ic_radio_player_play)
                resetProgressAnim()
            }
        }

    }

    /**
     * Handles clicks by view id.
     */
    override fun customOnClick(v: View) {
        //锁定所有按钮事件时不处理
        if (lockTouchEvent) {
            return
        }

        // Skip and speed taps restart the 5-second hide timer.
        when (v.id) {

            //返回直播
            R.id.radio_player_act_ll_back_living -> backLiving()

            R.id.player_ll_backward_15s -> {
                hideControlLayer(5000L)
                backward15s()
            }

            R.id.player_ll_forward_30s -> {
                hideControlLayer(5000L)
                forward30s()
            }

            //播放速度
            R.id.player_ll_set_speed -> {
                hideControlLayer(5000L)
                mViewModel.switchRepeatMode()
            }

            //播放列表
            R.id.player_controller_img_playlist -> {

                //按当前类型选择页签,并刷新节目列表
                mPlaylistDialog.selectTab(RuntimeState.instance.maxItems)
                // Only day tab 5 refreshes audios, and only once a schedule exists.
                if (RuntimeState.instance.maxItems == 5) {
                    if (mProgramList != null) {
                        mViewModel.refreshProgramAudios(mProgramList!!, mCrtLivingIndex, RuntimeState.instance.maxItems)
                    }
                }
            }

            //定时关闭
            R.id.player_controller_img_timer -> {
                // The timer dialog gets the current mode.
                SleepTimerDialogFragment.newInstance(mType)
                        .show(supportFragmentManager, "TIMER")
            }

            //播放暂停
            R.id.player_controller_pause -> {
                // Without a playback state nothing happens.
                val playbackStateCompat = mViewModel.mediaController?.playbackState
                if (playbackStateCompat == null) {
                    return
                }

                val isPlaying = mViewModel.isPlayingState(playbackStateCompat)
                if (isRadioPlaying()) {            //电台播放

                    // Live: a playing stream stops. A loading stream also stops and returns.
                    if (isPlaying) {             //播放中则停止
                        resetProgressAnim()

                        mViewModel.mediaController?.transportControls?.stop()

                    } else {

                        if (mViewModel.isLoadingState(playbackStateCompat.state)) {  //加载中则停止
                            mViewModel.mediaController?.transportControls?.stop()
                            return
                        }

                        // A stopped live stream is stopped once more, then restarted from the live
                        // source.
                        mViewModel.mediaController?.transportControls?.stop()

                        //播放逻辑
                        val audioEvent = AudioEvent("", listOf(mLivingSource!!))
                        EventBus.getDefault().post(audioEvent)

                        mViewModel.playLiving(mLivingSource!!.h_radioid)
                    }

                } else {
                    // Replay in STATE_ERROR or STATE_STOPPED resumes from the bar position.
                    if (playbackStateCompat.state == PlaybackStateCompat.STATE_ERROR || playbackStateCompat.state == PlaybackStateCompat.STATE_STOPPED) { //出错或停止状态时按当前进度处理
                        mViewModel.sendPreparedProgress(mMediaSeekBar.progress.toLong())
                        return
                    }

                    // When the view model's last state is 14, playback restores the position
                    // instead of toggling.
                    if (mViewModel.lastState == 14) {       //出错时恢复进度

                        // Example: with max 3600 and progress 3600, the restore starts at 0.
                        val seekPro = if (mMediaSeekBar.progress == mMediaSeekBar.max)
                            0
                        else
                            mMediaSeekBar.progress

                        restoreProgressWhenError(seekPro)
                        return
                    }
                    mViewModel.togglePlayback()
                }
            }

            R.id.player_controller_backward -> backward15s()
            R.id.player_controller_forward -> forward30s()
            //手动收回控制面板
            R.id.player_img_cover_wrapper -> {

                //电台播放时不处理
                if (isRadioPlaying()) {
                    return
                }

                // A tap on the wrapper only hides the layer; it never shows it.
                if (isControlLayerShowing) {
                    hideControlLayer()
                } 
            }

            //节目信息
            R.id.player_info_layout -> {
                // Opens program details when the program has a non-empty id and touches are not
                // locked.
                if (mCurrentProgram != null && lockTouchEvent == false) {

                    val proId = mCurrentProgram!!.h_program_id
                    if (TextUtils.isEmpty(proId) == false) {

                        val intent = Intent(this@RadioPlayerActivity, ProgramDetailsActivity::class.java)
                        intent.putExtra("ALBUM_CLASS_ID_KEY", proId)
                        startActivity(intent)

                        //电台播放时统计事件不同
                        val event = if (isRadioPlaying())
                            StatisticsEventBean.TTStatisticsUmengEvent.BF005_info_click
                        else
                            StatisticsEventBean.TTStatisticsUmengEvent.BF004_info_click
                        StatisticsUtil.instance.recordUmengEvent(event)
                    }
                }
            }

            //更多
            R.id.title_right1 -> if (mMoreDialog.isAdded == false) {
                // The isAdded check keeps the dialog from being shown twice.
                mMoreDialog.show(supportFragmentManager, "PlayMoreDialog")

                StatisticsUtil.instance.recordUmengEvent(StatisticsEventBean.TTStatisticsUmengEvent.BF004_more_click)
                // In replay mode with a history room known, an exposure event is also recorded.
                if(mType == 4) {
                    if(mHistoryChatRoomInformationBean != null) {
                        StatisticsUtil.instance.recordUmengEvent(StatisticsEventBean.TTStatisticsUmengEvent.BF004_HISTORYCHAT_EXPOSURE)
                    }
                }
            }

            // Tapping the tip opens the chat room the same way as the swipe.
            R.id.radio_player_interact_tip_view -> {
                gotoChatRoomActivity()
                StatisticsUtil.instance.recordUmengEvent(StatisticsEventBean.TTStatisticsUmengEvent.BF005_CHAT_CLICK)
            }
        }
    }

    /**
     * Setup order matters: register for events, read the intent, build the swipe layout and views,
     * attach the view model, then create the dialogs that the observers use.
     */
    override fun handleCreate() {
        EventBus.getDefault().register(this)
        // A missing extra becomes "", which leaves auto mode off.
        mPIdForAutoGoChatRoom = intent.getStringExtra("TTFM:Auto_Radio_ChatRoom_Programe_Id") ?: ""
        mChatRoomId = intent.getStringExtra("TTFM:Radio_Chat_Room_Id") ?: ""
        mAutoGotoChatRoom = !TextUtils.isEmpty(mPIdForAutoGoChatRoom)
        // Assigned before initSwipeBackLayout, which is why the setter checks that the layout is
        // initialized.
        lockTouchEvent = mAutoGotoChatRoom


        pageCode = StatisticsEventBean.TTStatisticsPageType.BF004_BF005.toString()
        // The speed guide is pending until it has been shown once.
        mShowSpeedLayer = PreferenceStore.getBooleanWithDefault(REPLAY_SPEED_GUIDE_LAYER, true)

        // Must run before initViews, since every findViewById searches the swipe layout.
        initSwipeBackLayout()
        mSwipeBackLayout.bindActivity(this)

        initViews()
        shareUtils = ShareUtils(this)

        // The view model follows this activity's lifecycle and receives history updates through
        // this activity.
        val viewModel = obtainViewModel(RadioPlayerVM::class.java)
        lifecycle.addObserver(viewModel)
        viewModel.historyListener = this
        mViewModel = viewModel
        // The observer is a stored field, so it is the same instance for the whole activity.
        viewModel.radioEventLiveData.observe(this, mRadioEvent)
        viewModel.metadata.observe(this) { onMetadataChanged(this, it) }
        viewModel.playbackState.observe(this) { onPlaybackStateUpdate(this, it) }
        viewModel.sleepFlag.observe(this) { onSleepTimerChanged(this, it) }
        viewModel.sleepDelay.observe(this) { onSleepDelayChanged(this, it) }
        viewModel.speed.observe(this) { onSpeedChanged(this, it) }
        // The add and remove handlers are tied to these two live data sources.
        viewModel.playerStateLiveData.observe(this) { onCollectAdded(this, Unit) }
        viewModel.albumLiveData.observe(this) { onCollectRemoved(this, Unit) }
        viewModel.albumRepo.errorLiveData.observe(this) { onCollectError(this, it) }
        // When the value is true and the user is not logged in, this reloads the schedule for the
        // current program's radio id.
        viewModel.loginStatusLiveData.observe(this) { aBoolean -> if (!UserSession.isLoggedIn() && aBoolean!!) if (mCurrentProgram != null) viewModel.loadProgramById(mCurrentProgram!!.mRadioId) }
        viewModel.updateFlagLiveData.observe(this) { onLoginRefresh(this, it) }
        viewModel.programAudiosLiveData.observe(this) { onProgramAudiosLoaded(this, it) }
        viewModel.historyRepo.historyChatRoomLiveData.observe(this) { onHistoryChatRoomLoaded(this, it) }
        viewModel.historyRepo.errorLiveData.observe(this) { throwable -> onHistoryChatRoomError(this, throwable) }


        // Created after the observers but before any schedule event can use it.
        mPlaylistDialog = RadioPlaylistDialog(this)
        // Closing the playlist loads the live radio's programs again, which posts a new radio event,
        // but only when a live source is known.
        mPlaylistDialog.setOnDismissListener { dialogInterface -> if (mLivingSource != null) mViewModel.loadProgramById(mLivingSource!!.mediaID) }
        // Taps on entries without a play URL only show a toast or return to live. Taps on playable
        // entries switch to that replay.
        mPlaylistDialog.setOnSelectedListener { dayPosition, position, freeListenerBean ->
            if (freeListenerBean.play_url.isEmpty()) {
                // day 5 of the playlist is today: earlier days only have replays, later days are not live yet
                if (dayPosition < 5)
                    ToastUtils.show(this, R.string.radio_no_replay_url_text)
                else if (dayPosition == 5) {
                    if (mCrtLivingIndex > position) ToastUtils.show(this, R.string.radio_no_replay_url_text)
                    else if (mCrtLivingIndex < position) ToastUtils.show(this, R.string.radio_no_living_text)
                    else backLiving()
                } else if (dayPosition > 5) ToastUtils.show(this, R.string.radio_no_living_text)
            } else if (freeListenerBean.play_url.isNotEmpty() && mRadioInfo != null) {
                // A tap on the program already playing is ignored.
                if (mCurrentProgram != null && mCurrentProgram == freeListenerBean) return@setOnSelectedListener
                resetProgressAnim()
                mCurrentProgram = freeListenerBean
                freeListenerBean.mRadioTitle = mRadioInfo?.name!!
                freeListenerBean.mRadioId = mRadioInfo?.h_radio_id!!

                AnalyticsTracker.setCurrentProgram(mCurrentProgram)

                // The queue posted holds the chosen program followed by the live source.
                EventBus.getDefault().post(AudioEvent("", listOf<AudioBase>(freeListenerBean, mLivingSource!!)))
                if (freeListenerBean.h_program_id != null) mViewModel.playMediaWithLocalProgress(freeListenerBean.h_audio_id, freeListenerBean.h_program_id!!)

                hideControlLayer()
                // The day is remembered for restoring RuntimeState.maxItems on replay metadata.
                mCurrent_Radio_playlist_selected_index = dayPosition
            }
        }
        // Booking needs a logged-in user; otherwise the login screen opens.
        mPlaylistDialog.setOnAppointedListener { dayPosition, itemPosition, program ->
            if (!UserSession.isLoggedIn()) {      //需要校验登录状态
                val radioTitle = getString(R.string.player_txt_str)
                openLoginFrom(this, radioTitle)
                return@setOnAppointedListener
            }

            // Radio id and title are copied onto the program. A failure is printed and does not
            // stop the booking.
            if (mRadioInfo != null) {
                try {
                    program.mRadioId = mRadioInfo?.h_radio_id!!
                    program.mRadioTitle = mRadioInfo?.name!!
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
            // The day's date is in epoch seconds. If the program list or the day is missing, the
            // date falls back to time 0.
            val dateSeconds = mProgramList?.get(dayPosition)?.date?.toLong() ?: 0L
            // The day's date string and the program's start time are joined for the full
            // formatter.
            val msTime = TimeUtils.formatDate(dateSeconds * 1000) + " " + program.s_time
            // The timestamp is in seconds.
            val timeStamp = (mSimpleDateFormatYMDHMS.parse(msTime).time / 1000)


            showProgressDlg()
            // A value of 1 means the program is already booked, so tapping cancels the booking;
            // otherwise it makes one. Both close the progress dialog when done; a success marks the
            // program and refreshes its day's page.
            if (program.isAppointed() == 1) {
                mViewModel.cancelProgramAppointment(ApptDoneProgramInfo(program.mRadioId, program.h_program_id
                        ?: "", program.title, timeStamp), { dismissDlg() }) { program.is_appointed = 0; mPlaylistDialog.refreshTab(dayPosition) }

            } else {
                mViewModel.makeProgramAppointment(ApptDoneProgramInfo(program.mRadioId, program.h_program_id
                        ?: "", program.title, timeStamp), { dismissDlg() }) { program.is_appointed = 1; mPlaylistDialog.refreshTab(dayPosition) }
            }
        }

        // Menu taps arrive at onClicked.
        mMoreDialog.setOnClickListener(this)

        // The first-visit guide is inflated only while the preference is false, and hides after 5
        // seconds.
        if (!PreferenceStore.getBoolean(FIRST_ENTER_RADIO_PLYER)) {
            findViewById<ViewStub>(R.id.viewstub_img_guide).inflate()
            val realImgObj = findViewById<ImageView>(R.id.img_guide_first_enter)
            PreferenceStore.putBoolean(FIRST_ENTER_RADIO_PLYER, true)
            basicHandler.postDelayed({ realImgObj.visibility = View.GONE }, 5000)
        }

    }

    /**
     * Inflated without a parent; the base class takes the returned view.
     */
    override fun initContentView(): View {
        return layoutInflater.inflate(R.layout.activity_radio_player, null, false)
    }

    /**
     * Passes results on to the share library, and leaves the player when the chat room returns OK.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // True when the result carries no data.
        RuntimeState.isMuted = data == null
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)

        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                // 12289 is 0x3001, the chat room request code. Touches unlock first, since
                // onBackPressed ignores back while locked.
                12289 -> {
                    lockTouchEvent = false
                    onBackPressed()
                }
            }
        }
    }

    /**
     * Receives each frame of mProgressAnim.
     */
    override fun onAnimationUpdate(animation: ValueAnimator) {
        val value = animation.animatedValue as Int
        val max = mMediaSeekBar.max
        // Reaching the maximum means the program has ended. The next program is computed, and the
        // tip follows its interaction flag.
        if (value == max) {
            calculateProgramInfo(true)
            if (!mInteracting && isInteractTipViewShowing) hideInteractTipView()
            else if (mInteracting && !isInteractTipViewShowing) showInteractTipView()
        } else {
            // The Int value repeats over many frames, so the bar and clock change only when it
            // steps. Example: from 08:00:00, value 601 shows 08:10:01.
            if (mMediaSeekBar.progress != value) {
                mMediaSeekBar.progress = value
                mDate.time = mCrtStartTime + value * 1000
                mTvCurrentTime.text = mSimpleDateFormat.format(mDate)
            }
        }
    }

    /**
     * Back is ignored while touches are locked.
     */
    override fun onBackPressed() {
        if (!lockTouchEvent) super.onBackPressed()
    }

    override fun onClicked(tag: Int) {

        // Tags: 1 collect, 2 clip, 4 share, 8 history chat room.
        when (tag) {

            // collect
            1 -> {
                // Collecting needs a logged-in user.
                if (!UserSession.isLoggedIn()) {
                    openLoginFrom(
                        this,
                        getString(R.string.player_txt_str)
                    )
                    return
                }
                // Live: the radio is collected with mode 3, and a non-favourite radio is also
                // reported to the tracker.
                if (isRadioPlaying()) {
                    StatisticsUtil
                        .recordUmengEvent(StatisticsEventBean.TTStatisticsUmengEvent.BF005_collect_click)
                    // A favourite radio, or missing radio info, goes to updateAudioPosition.
                    if (mRadioInfo != null && mRadioInfo!!.is_favorite == 0) {
                        AnalyticsTracker.trackBroadcastCollect(
                            mRadioInfo,
                            mCurrentProgram,
                            getString(R.string.player_txt_str)
                        )
                        mViewModel.saveAudioProgress(mRadioId, 3)
                    } else {
                        mViewModel.updateAudioPosition(mRadioId, 3)
                    }

                } else {
                    // Replay needs a program with an audio id, and the favourite flag comes from
                    // metadata.
                    val currentProgram = mCurrentProgram ?: return
                    val audioId = currentProgram.h_audio_id ?: return
                    StatisticsUtil
                        .recordUmengEvent(StatisticsEventBean.TTStatisticsUmengEvent.BF004_collect_click)
                    if (!mIsFavorite) {
                        val currentProgram = mCurrentProgram
                        if (currentProgram != null) {
                            AnalyticsTracker.trackCollect(
                                4,
                                getString(R.string.player_txt_str),
                                currentProgram.contentCategory,
                                currentProgram.h_program_id ?: "",
                                currentProgram.title,
                                currentProgram.h_audio_id,
                                currentProgram.audio_name,
                                ListJoinUtils.joinNames(currentProgram.anchor),
                                currentProgram.mRadioId,
                                currentProgram.mRadioTitle
                            )
                        }
                        mViewModel.saveAudioProgress(audioId, 4)
                    } else {
                        mViewModel.updateAudioPosition(audioId, 4)

                    }

                }
            }

            // clip
            2 -> {
                // Clipping needs a session key.
                if (TextUtils.isEmpty(UserSession.getSessionKey())) {
                    openLoginFrom(
                        this,
                        getString(R.string.player_txt_str)
                    )
                    return
                }
                val maxProgress = mMediaSeekBar.max
                // The bar's maximum must lie between 480 and 12600 inclusive.
                if (maxProgress > 12600.0) {
                    ToastUtils.showResourceToast(
                        this,
                        R.string.audio_clips_duration_more_than_max
                    )
                    return
                } else if (maxProgress < 480L) {
                    ToastUtils.showResourceToast(this, R.string.audio_clips_duration_small_than_min)
                    return
                }
                val mState = mViewModel.playbackState.value ?: return
                // State 13 ends the tap without clipping.
                if (mState.state == 13) {
                    return
                }
                // The clip screen opens before playback is paused.
                gotoClipActivity()

                mViewModel.togglePause()
                StatisticsUtil
                    .recordUmengEvent(StatisticsEventBean.TTStatisticsUmengEvent.BF004_edit_click)
            }


            // share
            4 -> if (isRadioPlaying()) {
                // Live shares the radio by id, and tracking needs both the radio info and a
                // program.
                shareUtils.shareUser(ShareTypeEnum.RADIO, mRadioId, true)
                val radioInfo = mRadioInfo
                if (radioInfo != null) {
                    val currentProgram = mCurrentProgram
                    if (currentProgram != null) {
                        AnalyticsTracker.trackShare(
                            3,
                            radioId = radioInfo.h_radio_id,
                            radioName = radioInfo.name,
                            audioName = currentProgram.title,
                            hostName = ListJoinUtils.joinNames(currentProgram.anchor)
                        )
                    }
                }
            } else {
                val currentProgram = mCurrentProgram
                // Replay shares the program audio only when it has an audio id.
                if (currentProgram != null && currentProgram.h_audio_id != null) {
                    shareUtils.shareUser(ShareTypeEnum.PROGRAM_AUDIO, mCurrentProgram?.h_audio_id!!, true)
                    val currentProgram = mCurrentProgram
                    if (currentProgram != null) {
                        AnalyticsTracker.trackShare(
                            2,
                            getString(R.string.player_txt_str),
                            currentProgram.contentCategory,
                            currentProgram.mRadioId,
                            currentProgram.mRadioTitle,
                            currentProgram.h_program_id ?: "",
                            currentProgram.title,
                            currentProgram.h_audio_id,
                            currentProgram.audio_name,
                            ListJoinUtils.joinNames(currentProgram.anchor)
                        )
                    }
                }
            }

            // history chat room
            8 -> openHistoryChatRoom()
        }
    }

    /**
     * Sets up the window and closes any running instance of this activity before super.onCreate.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        isStatusBarLightMode = false
        // The navigation bar colour exists from API 21.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.navigationBarColor = Color.BLACK
        }
        TranslucentUtils.makeActivityTranslucent(this)
        val activityStack = ActivityStack.getInstance()
        // Both checks and both arguments name this same class, so any running instance is
        // finished.
        if (
            activityStack.hasActivity(RadioPlayerActivity::class.java)
            || activityStack.hasActivity(RadioPlayerActivity::class.java)
        ) {
            activityStack.finishActivities(
                RadioPlayerActivity::class.java,
                RadioPlayerActivity::class.java
            )
        }

        // Window setup has to come before super.onCreate.
        super.onCreate(savedInstanceState)
    }

    /**
     * Runs on every decor layout pass.
     */
    override fun onLayoutChange(
        v: View?,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        oldLeft: Int,
        oldTop: Int,
        oldRight: Int,
        oldBottom: Int
    ) {
        // Only a change in screen height moves the margins or padding.
        if (mScreenHeight != DisplayUtils.getScreenHeight()) {
            dynamicAdjustCoverMargin(DisplayUtils.getScreenHeight())
        }
    }

    /**
     * Handles share results posted on EventBus, on the posting thread.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    fun onMessageEvent(bean: ShareInfo2) {
        // Type 1 with a radio or program audio share is tracked, with content as the platform.
        if (bean.type == 1
            && (bean.count == ShareTypeEnum.RADIO.value
                    || bean.count == ShareTypeEnum.PROGRAM_AUDIO.value)
        ) {
            // Live tracking needs radio info and a program; replay tracking needs a program.
            if (isRadioPlaying()) {
                val radioInfo = mRadioInfo
                if (radioInfo != null) {
                    val currentProgram = mCurrentProgram
                    if (currentProgram != null) {
                        AnalyticsTracker.trackShareWithMethod(
                            3,
                            radioId = radioInfo.h_radio_id, radioName = radioInfo.name,
                            audioName = currentProgram.title,
                            hostName = ListJoinUtils.joinNames(currentProgram.anchor),
                            sharePlatform = bean.content
                        )
                    }

                }
            } else {
                val currentProgram = mCurrentProgram
                if (currentProgram != null || currentProgram?.h_audio_id == null) {
                    val currentProgram = mCurrentProgram
                    if (currentProgram != null) {
                        AnalyticsTracker.trackShareWithMethod(
                            2,
                            getString(R.string.player_txt_str),
                            currentProgram.contentCategory,
                            currentProgram.mRadioId,
                            currentProgram.mRadioTitle,
                            currentProgram.h_program_id ?: "",
                            currentProgram.title,
                            currentProgram.h_audio_id,
                            currentProgram.audio_name,
                            ListJoinUtils.joinNames(currentProgram.anchor),
                            bean.content
                        )
                    }
                }
            }
        }
    }

    /**
     * Unregisters and cancels everything this activity started.
     */
    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        // Passing null removes every pending callback, including hides and delayed navigation.
        basicHandler.removeCallbacksAndMessages(null)
        window.decorView.removeOnLayoutChangeListener(this)
        // Detaches the view model from the lifecycle.
        lifecycle.removeObserver(mViewModel)
        shareUtils.dismissDialog()
        //reset animator
        resetControlAnim()
        resetProgressAnim()
        resetSleepTimerAnimator()
        super.onDestroy()
    }

    /**
     * Stops the countdown and progress animators and records the program id.
     */
    override fun onPause() {
        super.onPause()
        resetSleepTimerAnimator()

        resetProgressAnim()
        // An empty id is stored when there is no program or it has no id.
        var programId = ""
        val currentProgram = mCurrentProgram
        if (currentProgram != null) {
            programId = currentProgram.h_program_id ?: ""
        }
        mPauseMediaId = programId

    }

    /**
     * Reloads the mode and the sleep timer, and plays the return animation after a chat room
     * visit.
     */
    override fun onResume() {
        super.onResume()
        mType = RuntimeState.mode
        // Any mode other than 3 or 4 closes the screen.
        if (mType != 4 && mType != 3) {
            finish()
        } else {
            mViewModel.loadSleepTimer()
        }

        // After a chat room visit, touches unlock and the return animation starts after 350 ms.
        if (mIsBackFromChatRoom) {
            mBeginAnim = true
            lockTouchEvent = false
            mflScrollContentContainer.postDelayed({
                animateResume(this)
            }, 350)
        }
    }

    /**
     * Every view with this listener shares the swipe-up check.
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        return processOnTouchEvent(event)
    }

    /**
     * Clears the history chat entry and shows the default icon.
     */
    override fun updateHistoryEnter() {
        mHistoryChatRoomInformationBean = null
        mMoreDialog.setHistoryChatRoomResource(R.drawable.ic_share_history_chat_room_enter_logo_default)
    }
}

/**
 * Ends the radio player's fade-out: the animator's update listeners are dropped, and a view
 * faded out completely is hidden. A fade cancelled by the next one leaves the view shown.
 */
class FadeOutListener(private val to: Float, private val animView: View, private val activity: RadioPlayerActivity) :
    Animator.AnimatorListener {

    /**
     * Each fade-out gets its own listener, so this flag belongs to one fade. A cancel reaches
     * onAnimationCancel before onAnimationEnd.
     */
    private var cancelled = false

    override fun onAnimationStart(animation: Animator?) {}

    /**
     * Drops the update listeners of whichever fade-out animator the activity holds at that moment.
     */
    override fun onAnimationEnd(animation: Animator?) {
        activity.mFadeOutAlphaValueAnim?.removeAllUpdateListeners()
        // Only a completed fade to 0 hides the view.
        if (to == 0f && !cancelled) {
            animView.visibility = View.GONE
        }
    }

    /**
     * Marks this fade as cancelled.
     */
    override fun onAnimationCancel(animation: Animator?) {
        cancelled = true
    }

    override fun onAnimationRepeat(animation: Animator?) {}
}

/**
 * Hides a guide view once its fade-out has ended.
 */
class GuideAnimatorListener(private val guideView: View) : Animator.AnimatorListener {

    override fun onAnimationStart(animation: Animator?) {}

    /**
     * The view goes GONE after the fade, whether it completed or was cancelled.
     */
    override fun onAnimationEnd(animation: Animator?) {
        guideView.visibility = View.GONE
    }

    override fun onAnimationCancel(animation: Animator?) {}

    override fun onAnimationRepeat(animation: Animator?) {}
}

/**
 * Start state of the chat service's connection, as RuntimeStateManager reports it.
 */
enum class NimStartState {
    NOT_STARTED,
    STARTING,
    STARTED
}

/**
 * Reads the app's runtime state: the chat connection's start state and the playlist that the
 * player of a given album type shows.
 */
class RuntimeStateManager private constructor() {

    /** Maps the chat connection status to its start state; a missing status counts as not started. */
    fun isNimStarted(context: Context): NimStartState {
        // Any status other than CONNECTED or CONNECTING, including null, counts as not started.
        return when (ChatRoomManager.getConnectionStatus()) {
            RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED -> NimStartState.STARTED
            RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTING -> NimStartState.STARTING
            else -> NimStartState.NOT_STARTED
        }
    }

    /** The radio (type 3) plays the days of the last weekly program posted; other types have none here. */
    fun getPlaylist(type: Int): List<ProgramsInDay> {
        // Any type other than 3 gets an empty list.
        if (type != 3) return emptyList()
        // With no sticky schedule event, the list is empty.
        return EventBus.getDefault().getStickyEvent(WeeklyProgramBean::class.java)?.list ?: emptyList()
    }

    companion object {
        /**
         * A single instance, created when the companion loads.
         */
        private val instance = RuntimeStateManager()

        @JvmStatic
        fun getInstance(): RuntimeStateManager = instance
    }
}
