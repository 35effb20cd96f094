package com.dalravik.tingting.ui.activity

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import com.dalravik.tingting.R
import com.dalravik.tingting.common.utils.AnalyticsTracker
import com.dalravik.tingting.common.utils.openLoginFrom
import com.dalravik.tingting.ui.fragment.PlayerMoreDialog
import com.dalravik.tingting.ui.view.MediaSeekBar
import com.dalravik.tingting.viewmodel.RadioPlayerVM
import com.tt.base.bean.HistoryChatRoomInformationBean
import com.tt.base.ui.activity.AbstractActivity
import com.tt.base.ui.activity.ActivityStack
import com.tt.base.utils.DisplayUtils
import com.tt.base.utils.ListJoinUtils
import com.tt.base.utils.ToastUtils
import com.tt.base.utils.TranslucentUtils
import com.tt.base.utils.share.ShareInfo2
import com.tt.base.utils.share.ShareUtils
import com.tt.base.utils.statistics.StatisticsUtil
import com.tt.common.bean.ShareTypeEnum
import com.tt.common.bean.StatisticsEventBean
import com.tt.common.prefs.RuntimeState
import com.tt.common.user.UserSession
import com.tt.player.bean.ProgramInfo
import com.tt.player.bean.RadioInfo
import com.tt.player.viewmodel.HistoryUpdateListener
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Player screen that stays open only while RuntimeState.mode is 3 or 4, and finishes itself on
 * resume otherwise.
 */
class RadioPlayerActivity : AbstractActivity(),
    ValueAnimator.AnimatorUpdateListener, PlayerMoreDialog.MoreClickListener,
    View.OnLayoutChangeListener, HistoryUpdateListener, View.OnTouchListener {

    /**
     * The entire screen height
     */
    private var mScreenHeight: Int = 0

    /**
     * Currently playing program information
     */
    private var mCurrentProgram: ProgramInfo? = null

    /**
     * The id of the program when paused
     */
    private var mPauseMediaId = ""

    /**
     * Player mode
     */
    private var mType: Int = 0

    /**
     * Whether the current program is a favorite
     */
    private var mIsFavorite: Boolean = false

    /**
     * Sharing Tools
     */
    private lateinit var shareUtils: ShareUtils

    /**
     * Radio station id
     */
    private lateinit var mRadioId: String

    /**
     * radio station information
     */
    private var mRadioInfo: RadioInfo? = null

    /**
     * Container of the scrolling content
     */
    private lateinit var mflScrollContentContainer: FrameLayout

    private lateinit var mMediaSeekBar: MediaSeekBar

    private lateinit var mMoreDialog: PlayerMoreDialog

    /**
     * data source
     */
    private lateinit var mViewModel: RadioPlayerVM

    private var mIsBackFromChatRoom: Boolean = false //Whether returning from the chat room

    /**
     * Chat history
     */
    private var mHistoryChatRoomInformationBean: HistoryChatRoomInformationBean? = null

    private var mBeginAnim: Boolean = false

    /**
     * Tags from the more dialog: 1 collect, 2 clip, 4 share, 8 history chat room. Any other tag is
     * ignored.
     */
    override fun onClicked(tag: Int) {

        when (tag) {

            // collect
            1 -> {
                // Collecting needs a logged-in user. Otherwise the login screen opens with the
                // player label as its source, and nothing is recorded.
                if (!UserSession.isLoggedIn()) {
                    openLoginFrom(
                        this,
                        getString(R.string.player_txt_str)
                    )
                    return
                }
                // While the radio plays, the station is collected by mRadioId with type 3.
                // Otherwise the program audio is collected by its audio id with type 4.
                if (isRadioPlaying()) {
                    StatisticsUtil
                        .recordUmengEvent(StatisticsEventBean.TTStatisticsUmengEvent.BF005_collect_click)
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
                    // Without a current program or audio id the click does nothing, and no
                    // statistics event is sent.
                    val currentProgram = mCurrentProgram ?: return
                    val audioId = currentProgram.h_audio_id ?: return
                    StatisticsUtil
                        .recordUmengEvent(StatisticsEventBean.TTStatisticsUmengEvent.BF004_collect_click)
                    // Only adding a favorite is tracked. Removing one goes straight to
                    // updateAudioPosition.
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
                // Here login is judged by an empty session key, not by isLoggedIn.
                if (TextUtils.isEmpty(UserSession.getSessionKey())) {
                    openLoginFrom(
                        this,
                        getString(R.string.player_txt_str)
                    )
                    return
                }
                // Clipping is allowed only when the seek bar max lies between 480 and 12600
                // inclusive. For example, 480 and 12600 pass, while 479 and 12601 each show a
                // toast.
                val maxProgress = mMediaSeekBar.max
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
                // With no playback state yet, or with state 13, the clip screen is not opened.
                val mState = mViewModel.playbackState.value ?: return
                if (mState.state == 13) {
                    return
                }
                // The clip screen is started first, and playback is toggled afterwards.
                gotoClipActivity()

                mViewModel.togglePause()
                StatisticsUtil
                    .recordUmengEvent(StatisticsEventBean.TTStatisticsUmengEvent.BF004_edit_click)
            }


            // share
            4 -> if (isRadioPlaying()) {
                // A playing radio shares the station by mRadioId. Otherwise the program audio is
                // shared, and only when it has an audio id.
                shareUtils.shareUser(ShareTypeEnum.RADIO, mRadioId, true)
                val radioInfo = mRadioInfo
                if (radioInfo != null) {
                    val currentProgram = mCurrentProgram
                    if (currentProgram != null) {
                        AnalyticsTracker.trackShare(
                            3,
                            radioId = radioInfo.h_radio_id,
                            radioName = radioInfo.name,
                            programTitle = currentProgram.title,
                            anchorNames = ListJoinUtils.joinNames(currentProgram.anchor)
                        )
                    }
                }
            } else {
                val currentProgram = mCurrentProgram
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
     * Window styling and the removal of any existing RadioPlayerActivity on the stack happen
     * before super.onCreate.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        isStatusBarLightMode = false
        // Window.navigationBarColor only exists from API 21 (Lollipop).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.navigationBarColor = Color.BLACK
        }
        TranslucentUtils.makeActivityTranslucent(this)
        val activityStack = ActivityStack.getInstance()
        if (
            activityStack.hasActivity(RadioPlayerActivity::class.java)
            || activityStack.hasActivity(RadioPlayerActivity::class.java)
        ) {
            activityStack.finishActivityOf(
                RadioPlayerActivity::class.java,
                RadioPlayerActivity::class.java
            )
        }

        super.onCreate(savedInstanceState)
    }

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
        // The cover margin is recomputed only when the screen height differs from the last
        // recorded mScreenHeight, so ordinary re-layouts cost nothing.
        if (mScreenHeight != DisplayUtils.getScreenHeight()) {
            dynamicAdjustCoverMargin(DisplayUtils.getScreenHeight())
        }
    }

    /**
     * POSTING delivers the event on the thread that posted it.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    fun onMessageEvent(bean: ShareInfo2) {
        // Only type 1 share results for a radio or program-audio share are tracked. bean.content
        // is passed on as the share method.
        if (bean.type == 1
            && (bean.count == ShareTypeEnum.RADIO.value
                    || bean.count == ShareTypeEnum.PROGRAM_AUDIO.value)
        ) {
            if (isRadioPlaying()) {
                val radioInfo = mRadioInfo
                if (radioInfo != null) {
                    val currentProgram = mCurrentProgram
                    if (currentProgram != null) {
                        AnalyticsTracker.trackShareWithMethod(
                            3,
                            radioId = radioInfo.h_radio_id, radioName = radioInfo.name,
                            programTitle = currentProgram.title,
                            anchorNames = ListJoinUtils.joinNames(currentProgram.anchor),
                            shareMethod = bean.content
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
     * Handler callbacks are cleared and listeners detached so that no delayed work or layout
     * callback reaches this activity after destroy.
     */
    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        basicHandler.removeCallbacksAndMessages(null)
        window.decorView.removeOnLayoutChangeListener(this)
        lifecycle.removeObserver(mViewModel)
        shareUtils.dismissDialog()
        //reset animator
        resetControlAnim()
        resetProgressAnim()
        resetSleepTimerAnimator()
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        resetSleepTimerAnimator()

        resetProgressAnim()
        // Records the program id at pause time. It is an empty string when there is no program or
        // the program has no id.
        var programId = ""
        val currentProgram = mCurrentProgram
        if (currentProgram != null) {
            programId = currentProgram.h_program_id ?: ""
        }
        mPauseMediaId = programId

    }

    override fun onResume() {
        super.onResume()
        mType = RuntimeState.mode
        // This screen is closed for any mode other than 3 or 4, and the sleep timer is reloaded
        // only when it stays open.
        if (mType != 4 && mType != 3) {
            finish()
        } else {
            mViewModel.loadSleepTimer()
        }

        // When coming back from the chat room, touch is unlocked and the return animation starts
        // 350 ms later on the content container.
        if (mIsBackFromChatRoom) {
            mBeginAnim = true
            setLockTouchEvent(false)
            mflScrollContentContainer.postDelayed({
                onResumeLambda42(this)
            }, 350)
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        return processOnTouchEvent(event)
    }

    override fun updateHistoryEnter() {
        // Clears the cached chat history and resets the more dialog entry to its default icon.
        mHistoryChatRoomInformationBean = null
        mMoreDialog.setHistoryChatRoomResource(R.drawable.ic_share_history_chat_room_enter_logo_default)
    }
}
