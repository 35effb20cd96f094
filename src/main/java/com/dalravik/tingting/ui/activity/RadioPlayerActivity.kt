package com.dalravik.tingting.ui.activity

import android.animation.ValueAnimator
import android.arch.lifecycle.Observer
import android.graphics.drawable.Drawable
import android.support.v4.content.ContextCompat
import android.view.View
import android.view.ViewGroup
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
import com.dalravik.tingting.ui.fragment.PlayerMoreDialog
import com.dalravik.tingting.ui.view.MediaSeekBar
import com.dalravik.tingting.ui.view.SwipeBackLayout
import com.dalravik.tingting.ui.view.layouts.RadioInteractTipView
import com.dalravik.tingting.ui.view.playlistview.RadioPlaylistDialog
import com.dalravik.tingting.ui.view.x3.CubicBezierInterpolator
import com.dalravik.tingting.viewmodel.RadioPlayerVM
import com.tt.base.bean.HistoryChatRoomInformationBean
import com.tt.base.ui.activity.AbstractActivity
import com.tt.base.utils.DensityUtils
import com.tt.base.utils.DisplayUtils
import com.tt.base.utils.share.ShareUtils
import com.tt.common.prefs.PreferenceStore
import com.tt.common.prefs.RuntimeState
import com.tt.player.bean.ProgramInfo
import com.tt.player.bean.ProgramsInDay
import com.tt.player.bean.RadioInfo
import com.tt.player.bean.RadioLivingSource
import com.tt.player.bean.WeeklyProgramBean
import com.tt.player.bean.eventbus.RadioEvent
import com.tt.player.viewmodel.HistoryUpdateListener

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class RadioPlayerActivity : AbstractActivity(), ValueAnimator.AnimatorUpdateListener, PlayerMoreDialog.MoreClickListener, View.OnLayoutChangeListener, View.OnTouchListener, HistoryUpdateListener {
    private var mFadeOutAlphaValueAnim: ValueAnimator? = null

    private lateinit var mRootView: RelativeLayout
    private lateinit var mSwipeBackLayout: SwipeBackLayout

    private lateinit var mImgCoverWrapper: RelativeLayout
    private lateinit var mImgSmallCover: ImageView
    private lateinit var mImgLargeCover: ImageView
    private lateinit var mTvSubtitle: TextView

    private lateinit var mMediaSeekBar: MediaSeekBar
    private var mSleepTimerAnim: ValueAnimator? = null
    private var mProgramList: List<ProgramsInDay>? = null

    private var mCurrentProgram: ProgramInfo? = null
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

    private var mInteracting = false
    private var isControlLayerShowing = false
    private var isInteractTipViewShowing = false
    private var isShowDialog = false
    private var lockTouchEvent = false
    private var mClipLargeCoverMargin = false
    private var mIsBackFromChatRoom = false

    private var mShowSpeedLayer = false
    lateinit var mPlaylistDialog: RadioPlaylistDialog

    lateinit var mWeeklyProgramBean: WeeklyProgramBean

    private var mIsPlaying = false

    private val mTag by lazy { RadioPlayerActivity::class.java.simpleName }

    private var mCrtLivingIndex = -1
    private var mType = 3
    private var mNaviHeight: Int = 0
    private var mCrtStartTime: Long = 0

    private var mFadeInAlphaValueANim: ValueAnimator? = null

    private var mIsFavorite = false

    private val FIRST_ENTER_RADIO_PLYER = "com.dalravik.tingting.RadioActivity.FIRST_ENTER_RADIO_PLYER"
    private val REPLAY_SPEED_GUIDE_LAYER = "com.dalravik.tingting.replay.PROGRAM_SPEED_GUIDE_LAYER"

    //播放电台中拖动进度条时的时间显示,格式化为小时,分钟,秒
    private val mSimpleDateFormat = SimpleDateFormat("HH:mm:ss", Locale.CHINA)
    private val mSimpleDateFormatYMDHMS = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)

    private var mDate: Date = Date()
    private var mProgressAnim: ValueAnimator? = null
    private var mBeginAnim: Boolean = false

    private var mLastScrollY = 0
    private var mLastMotionY = 0f
    private var mDownValue = 0
    private var mLargeCoverShowHeight = 0

    private lateinit var mRlTimeLayout: RelativeLayout

    private var mPauseMediaId: String = ""

    /** 用于接收参数  */
    private var mRadioId: String = ""
    private var mScreenHeight: Int = DisplayUtils.getScreenHeight()

    /**
     * 点击了推送消息
     */
    private var mPIdForAutoGoChatRoom: String = ""
    private var mChatRoomId: String = ""
    private var mAutoGotoChatRoom: Boolean = false

    private var mCurrent_Radio_playlist_selected_index: Int = RuntimeState.instance.getMaxItems()

    private var mHistoryChatRoomInformationBean: HistoryChatRoomInformationBean? = null

    /**
     * 获取历史聊过的房间信息回调
     */
    override fun onHistoryReceive(msg: List<HistoryChatRoomInformationBean>?) {

        // Keeps the first entry whose pid matches the pushed pid and whose status is 1. If none
        // matches, any previously found bean is kept, because the field is not reset.
        if (msg != null && msg.isNotEmpty()) {

            for (mOnlineRadioBean in msg) {
                // An empty pid never matches, so no room is picked without a push.
                if (!StringUtils.isEmpty(mPIdForAutoGoChatRoom) && mPIdForAutoGoChatRoom == mOnlineRadioBean.getPid()) {
                    if (mOnlineRadioBean.getStatus() == 1) {
                        mHistoryChatRoomInformationBean = mOnlineRadioBean
                        break
                    }
                }
            }

        }

        // The NIM start state only affects logging here.
        if (mHistoryChatRoomInformationBean != null) {
            val nim_started = RuntimeStateManager.getInstance().isNimStarted(this)
            if (nim_started != NimStartState.STARTED) {
                LogUtils.d(mTag, "--11111111111111")
            } else {
                LogUtils.d(mTag, "--22222222222222")
            }
        }

    }

    private fun adjBottomViewPadding(top: Int, bottom: Int) {
        //调整bottomView距离顶部任务栏的距离
        val height = mrlController.height
        // Before layout the height is 0, and paddings computed from it would be meaningless.
        if (height <= 0) {
            return
        }
        // Space left for content after the paddings. If it falls below 71.6dp, both paddings
        // shrink equally. For example, with height 300, top 60, bottom 85 and a minimum of 215px:
        // 155 is left, the offset is 30, and the paddings become 30 and 55. Integer division drops
        // an odd pixel.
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

        val isLiving = isRadioPlaying()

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
            layoutParams.rightMargin = DensityUtils.dpToPx(this, 50f)
            mrlTimerView.layoutParams = layoutParams

            layoutParams = mImgPlaylist.layoutParams as RelativeLayout.LayoutParams
            layoutParams.leftMargin = DensityUtils.dpToPx(this, 50f)
            mImgPlaylist.layoutParams = layoutParams

            //调整底部时间的距离
            layoutParams = mRlTimeLayout.layoutParams as RelativeLayout.LayoutParams
            // Scales with the screen: 1920px tall gives a margin of 51px.
            layoutParams.bottomMargin = (mScreenHeight * 0.0265625).toInt()
            mRlTimeLayout.layoutParams = layoutParams

            //调整进度条
            layoutParams = mMediaSeekBar.layoutParams as RelativeLayout.LayoutParams
            layoutParams.height = DensityUtils.dpToPx(this, 3f)
            // Live streams cannot be sought, so the thumb is removed and scrolling disabled,
            // leaving the bar display-only.
            mMediaSeekBar.thumb = null                  //无法拖动,去掉滑动按钮
            mMediaSeekBar.isScrolled = false
            mMediaSeekBar.layoutParams = layoutParams
            mMoreDialog.setClipButtonVisibility(View.GONE)

            // On a 1920px screen this is 120px top and 170px bottom padding.
            adjBottomViewPadding((mScreenHeight * 0.0625).toInt(), (mScreenHeight * 0.0885417).toInt())

        } else {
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
            // A drawable from getDrawable has no bounds until set. The thumb may be null, and then
            // the bar has none.
            thumb?.setBounds(0, 0, thumb.minimumWidth, thumb.minimumHeight)

            //调整进度条高度
            layoutParams = mMediaSeekBar.layoutParams as RelativeLayout.LayoutParams
            layoutParams.height = DensityUtils.dpToPx(this, 17f)
            mMediaSeekBar.thumb = thumb
            mMediaSeekBar.thumbOffset = DensityUtils.dpToPx(this, 16f)
            mMediaSeekBar.isScrolled = true
            mMediaSeekBar.layoutParams = layoutParams

            //调整底部时间的距离
            layoutParams = mRlTimeLayout.layoutParams as RelativeLayout.LayoutParams
            layoutParams.bottomMargin = DensityUtils.dpToPx(this, 7f)
            mRlTimeLayout.layoutParams = layoutParams

            mMoreDialog.setClipButtonVisibility(View.VISIBLE)
            val height: Int = DisplayUtils.getRealScreenHeight()
            // Real height minus usable height, i.e. the navigation bar height. It is only updated
            // in replay mode and gates progress updates in the minute-progress event.
            mNaviHeight = height - mScreenHeight
            // On a 1920px screen this is 108px top and 170px bottom padding.
            adjBottomViewPadding((mScreenHeight * 0.05625).toInt(), (mScreenHeight * 0.0885417).toInt())

        }

    }

    /**
     * @param sTime       开始播放时间
     * @param currentTime 当前时间戳
     */
    private fun adjustSeekBarOptions(sTime: String, currentTime: Long, max: Int, autoPlay: Boolean) {
        // Falls back to 0 when parsing yields null. With the HH:mm:ss pattern the result holds
        // only a time of day, with no date.
        val startTime = mSimpleDateFormat.parse(sTime)?.time ?: 0L

        // Cancels any running progress animator first, so two animators never drive the seek bar
        // at once.
        resetProgressAnim()
        // Seconds elapsed since the program start. For example, currentTime - startTime = 330000
        // ms gives cur 330, and with max 3600 the remaining duration is 3270.
        var cur = ((currentTime - startTime) / 1000).toInt()
        // Computed before cur is clamped. A cur of -10 with max 3600 gives 3610, and cur then
        // becomes 0.
        var duration = max - cur
        if (cur < 0) {
            cur = 0
        }
        // When cur is past max, the duration would be negative, and ValueAnimator.setDuration
        // rejects negative values, so the full length is used instead.
        if (duration < 0) {
            duration = max
        }
        // When not auto-playing, the bar is set once and the clock label is computed from
        // mCrtStartTime. With cur 330, it shows the start time plus 5:30.
        if (!autoPlay) {
            mMediaSeekBar.progress = cur
            mDate.time = mCrtStartTime + cur * 1000
            mTvCurrentTime.text = mSimpleDateFormat.format(mDate)
            return
        }
        // Runs from cur to max over the remaining seconds with a linear interpolator, so the value
        // advances about one unit per second. Each tick goes to this activity's onAnimationUpdate.
        mProgressAnim = ValueAnimator.ofInt(cur, max).setDuration((duration * 1000).toLong())
        mProgressAnim!!.interpolator = LinearInterpolator()
        mProgressAnim!!.addUpdateListener(this)
        mProgressAnim!!.start()
    }

    private val mRadioEvent: Observer<RadioEvent> = Observer {
        when (it?.action) {
            RadioEvent.RADIO_ACTION_MINUTE_PROGRESS -> {
                // View updates are posted to the main thread because the event may arrive on
                // another thread.
                runOnUiThread {
                    // Any exception here, including a null program list or current program, is
                    // printed and the update for this minute is dropped.
                    try {
                        mTvCurrentTime.text = mSimpleDateFormat.format(Date(it.progress))
                        if (mInteractTipView.canDismiss()) {
                            for (programsInDay in mProgramList!!) {
                                // Picks the first program whose window runs from the event
                                // progress to its end time and contains the current time.
                                if (System.currentTimeMillis() in it.progress..programsInDay!!.eTime.toLong()) {
                                    notifyMsg(programsInDay!!.pName, programsInDay!!.sTime + "-" + programsInDay!!.eTime)
                                    break
                                }
                            }
                        }
                        // The seek bar is only re-synced while the scroll offset is within the
                        // navigation bar height.
                        if (mLastScrollY <= mNaviHeight) {
                            adjustSeekBarOptions(mCurrentProgram!!.sTime, it.progress, (mCurrentProgram!!.duration / 1000).toInt(), mIsPlaying)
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
            // No handling for this action; nothing happens.
            RadioEvent.RADIO_ACTION_RADIO_PLAY -> {
            }
            RadioEvent.RADIO_ACTION_NUMBER_PROGRAMS -> {
                onRadioPlayEvent(it)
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
                // Only type 2 refreshes the playlist; other types are ignored.
                if (it?.type == 2) {
                    // The dialog is created lazily, so it is only updated once it exists.
                    if (::mPlaylistDialog.isInitialized) {
                        mPlaylistDialog.updatePlaylist(RuntimeStateManager.getInstance().getPlaylist(mType))
                    }
                    return@Observer
                }
            }
            RadioEvent.RADIO_ACTION_PLAY -> {
                adjustPlaybackControllerView()
                mImgBtnPause.isSelected = false
                mIsPlaying = true
                mTvReplayTitle.text = getString(R.string.radio_player_replay_count_title_format, it?.description)
                adjustSeekBarOptions(mCurrentProgram!!.sTime, it!!.progress, (mCurrentProgram!!.duration / 1000).toInt(), mIsPlaying)
                // Type 4 swaps the pause button for a rotating loading icon and blocks seeking
                // until a later state change.
                if (it.type == 4) {
                    mMediaSeekBar.isEnabled = false
                    mImgBtnPause.visibility = View.GONE
                    mImgLoading.visibility = View.VISIBLE
                    mImgLoading.animation = AnimationUtils.loadAnimation(this, R.anim.anim_rotate)
                    return@Observer
                }
            }
            RadioEvent.RADIO_ACTION_SHARE_ERROR -> {
                ToastUtils.showToast(this, getString(R.string.replay_share_error_hint))
                return@Observer
            }
            RadioEvent.RADIO_ACTION_HISTORY_UPDATE -> {
                onHistoryReceive(it!!.historyList)
                return@Observer
            }
        }

    }

    private val mHideControlLayerRunnable: Runnable = Runnable {
        // Hides the layer only when the user is not interacting and the counter has reached 8. The
        // counter grows on every run, whether or not the layer was hidden.
        if (!mInteracting && mCurrent_Radio_playlist_selected_index >= 8) {
            hideControlLayer()
        }
        mCurrent_Radio_playlist_selected_index++
    }
}
