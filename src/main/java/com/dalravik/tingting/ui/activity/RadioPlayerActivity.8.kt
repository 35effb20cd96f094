package com.dalravik.tingting.ui.activity

import android.animation.ValueAnimator
import android.app.Activity
import android.arch.lifecycle.Observer
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.view.ViewStub
import android.widget.ImageView
import android.widget.TextView
import com.dalravik.tingting.R
import com.dalravik.tingting.bean.ApptDoneProgramInfo
import com.dalravik.tingting.common.utils.AnalyticsTracker
import com.dalravik.tingting.common.utils.openLoginFrom
import com.dalravik.tingting.ui.fragment.PlayerMoreDialog
import com.dalravik.tingting.ui.view.MediaSeekBar
import com.dalravik.tingting.ui.view.SwipeBackLayout
import com.dalravik.tingting.ui.view.playlistview.RadioPlaylistDialog
import com.dalravik.tingting.viewmodel.RadioPlayerVM
import com.tt.base.ui.activity.AbstractActivity
import com.tt.base.utils.TimeUtils
import com.tt.base.utils.ToastUtils
import com.tt.base.utils.share.ShareUtils
import com.tt.common.bean.AudioBase
import com.tt.common.bean.StatisticsEventBean
import com.tt.common.prefs.PreferenceStore
import com.tt.common.prefs.RuntimeState
import com.tt.common.user.UserSession
import com.tt.player.bean.ProgramInfo
import com.tt.player.bean.ProgramsInDay
import com.tt.player.bean.RadioInfo
import com.tt.player.bean.RadioLivingSource
import com.tt.player.bean.eventbus.AudioEvent
import com.tt.player.bean.eventbus.RadioEvent
import com.tt.player.viewmodel.HistoryUpdateListener
import com.umeng.socialize.UMShareAPI
import java.text.SimpleDateFormat
import java.util.Date
import org.greenrobot.eventbus.EventBus

class RadioPlayerActivity : AbstractActivity(), ValueAnimator.AnimatorUpdateListener, PlayerMoreDialog.MoreClickListener, View.OnLayoutChangeListener, View.OnTouchListener, HistoryUpdateListener {
    private lateinit var mTvCurrentTime: TextView
    private lateinit var mMediaSeekBar: MediaSeekBar
    private lateinit var mDate: Date
    private lateinit var mSimpleDateFormat: SimpleDateFormat
    private var mCrtStartTime: Long = 0
    private var mCrtLivingIndex = 0
    private var mCurrent_Radio_playlist_selected_index = 0
    private var mRadioInfo: RadioInfo? = null
    private lateinit var mMoreDialog: PlayerMoreDialog
    private lateinit var mViewModel: RadioPlayerVM
    private var mProgramList: List<ProgramsInDay>? = null
    private lateinit var mSimpleDateFormatYMDHMS: SimpleDateFormat
    private lateinit var mPlaylistDialog: RadioPlaylistDialog
    private lateinit var REPLAY_SPEED_GUIDE_LAYER: String
    private lateinit var mSwipeBackLayout: SwipeBackLayout
    private var lockTouchEvent: Boolean = false
    private var mAutoGotoChatRoom: Boolean = false
    private lateinit var mPIdForAutoGoChatRoom: String
    private lateinit var mChatRoomId: String
    private lateinit var FIRST_ENTER_RADIO_PLYER: String
    private var isInteractTipViewShowing: Boolean = false
    private var mInteracting: Boolean = false
    private var mShowSpeedLayer: Boolean = false
    private var mCurrentProgram: ProgramInfo? = null
    private var mLivingSource: RadioLivingSource? = null
    private lateinit var shareUtils: ShareUtils
    private lateinit var mRadioEvent: Observer<RadioEvent>

    override fun handleCreate() {
        EventBus.getDefault().register(this)
        mPIdForAutoGoChatRoom = intent.getStringExtra("TTFM:Auto_Radio_ChatRoom_Programe_Id") ?: ""
        mChatRoomId = intent.getStringExtra("TTFM:Radio_Chat_Room_Id") ?: ""
        // A non-empty program id in the intent means the chat room opens automatically, so touches
        // and Back stay locked until that finishes.
        mAutoGotoChatRoom = !TextUtils.isEmpty(mPIdForAutoGoChatRoom)
        setLockTouchEvent(mAutoGotoChatRoom)


        pageCode = StatisticsEventBean.TTStatisticsPageType.BF004_BF005.toString()
        mShowSpeedLayer = PreferenceStore.getBooleanWithDefault(REPLAY_SPEED_GUIDE_LAYER, true)

        initSwipeBackLayout()
        mSwipeBackLayout.bindActivity(this)

        initViews()
        shareUtils = ShareUtils(this)

        val viewModel = obtainViewModel(RadioPlayerVM::class.java)
        lifecycle.addObserver(viewModel)
        viewModel.setHistoryListener(this)
        mViewModel = viewModel
        viewModel.radioEventLiveData.observe(this, mRadioEvent)
        viewModel.metadata.observe(this) { handleRadio()?.setMetadata(it) }
        viewModel.playbackState.observe(this) { handleRadio()?.setPlaybackState(it) }
        // A value of -1 turns the time limit off; any other value turns it on.
        viewModel.sleepFlag.observe(this) { handleRadio()?.setTimeLimited(it!=-1) }
        viewModel.sleepDelay.observe(this) { handleRadio()?.updateTimeLimitCountingDown(it) }
        viewModel.speed.observe(this) { handleRadio()?.updatePlaySpeed(it) }
        viewModel.playerStateLiveData.observe(this) { handleRadio()?.updatePlayingState(it) }
        viewModel.albumLiveData.observe(this) { handleRadio()?.setPlayInfo(it) }
        viewModel.albumRepo.errorLiveData.observe(this) { handleThrowable(it) }
        // Reloads the booking status only when login is reported while the session is not yet
        // logged in and a program is current.
        viewModel.loginStatusLiveData.observe(this) { aBoolean -> if (!UserSession.isLoggedIn!! && aBoolean!!) if (mCurrentProgram != null) viewModel.getProgramAppointmentStatus(mCurrentProgram!!.mRadioId) }
        viewModel.updateFlagLiveData.observe(this) { handleRadio()?.updating(it) }
        viewModel.programAudiosLiveData.observe(this) { observeProgramAudios(it) }
        viewModel.historyRepo.chatRoomInfoLiveData.observe(this) { chatRoomInfoBean ->
            if (chatRoomInfoBean != null && chatRoomInfoBean.data != null) {
                // A chat room opens only when a team id is present; otherwise the same toast as a
                // missing response is shown.
                if (!TextUtils.isEmpty(chatRoomInfoBean.data.teamId)) {

                    openTTChatGroupActivity(this, mChatRoomId, chatRoomInfoBean.data.teamId)
                } else {
                    showToastMsg(R.string.str_tip_no_last_connect)
                }
            } else {
                showToastMsg(R.string.str_tip_no_last_connect)
            }

        }
        viewModel.historyRepo.errorLiveData.observe(this) { throwable -> handleThrowable(throwable) }


        mPlaylistDialog = RadioPlaylistDialog(this)
        // Closing the playlist registers the live audio's event source again, but only when a live
        // source is known.
        mPlaylistDialog.setOnDismissListener { dialogInterface -> if (mLivingSource != null) mViewModel.registerEventSource(mLivingSource!!.h_audio_id) }
        mPlaylistDialog.setOnSelectedListener { dayPosition, position, freeListenerBean ->
            if (freeListenerBean.play_url.isEmpty()) {
                // day 5 of the playlist is today: earlier days only have replays, later days are not live yet
                if (dayPosition < 5)
                    ToastUtils.showToast(this, R.string.radio_no_replay_url_text)
                else if (dayPosition == 5) {
                    // Within today, items before the live index have no replay yet, items after it
                    // are not live yet, and the live item itself goes back to the live stream.
                    if (mCrtLivingIndex > position) ToastUtils.showToast(this, R.string.radio_no_replay_url_text)
                    else if (mCrtLivingIndex < position) ToastUtils.showToast(this, R.string.radio_no_living_text)
                    else backLiving()
                } else if (dayPosition > 5) ToastUtils.showToast(this, R.string.radio_no_living_text)
            } else if (freeListenerBean.play_url.isNotEmpty() && mRadioInfo != null) {
                // Picking the program that is already current does nothing, so its playback is not
                // restarted.
                if (mCurrentProgram != null && mCurrentProgram == freeListenerBean) return@setOnSelectedListener
                resetProgressAnim()
                mCurrentProgram = freeListenerBean
                freeListenerBean.mRadioTitle = mRadioInfo?.name!!
                freeListenerBean.mRadioId = mRadioInfo?.h_radio_id!!

                AnalyticsTracker.setCurrentProgram(mCurrentProgram)

                EventBus.getDefault().post(AudioEvent("", listOf<AudioBase>(freeListenerBean, mLivingSource!!)))
                // Playback starts only when the program has an id, and it resumes from the locally
                // saved position.
                if (freeListenerBean.h_program_id != null) mViewModel.playMediaWithLocalProgress(freeListenerBean.h_audio_id, freeListenerBean.h_program_id!!)

                hideControlLayer()
                mCurrent_Radio_playlist_selected_index = dayPosition
            }
        }
        mPlaylistDialog.setOnAppointedListener { dayPosition, itemPosition, program ->
            if (!UserSession.isLoggedIn) {      //需要校验登录状态
                val radioTitle = getString(R.string.player_txt_str)
                openLoginFrom(this, radioTitle)
                return@setOnAppointedListener
            }

            if (mRadioInfo != null) {
                // A null radio id or name is caught here, and the program keeps its earlier radio
                // fields.
                try {
                    program.mRadioId = mRadioInfo?.h_radio_id!!
                    program.mRadioTitle = mRadioInfo?.name!!
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
            // If the program list or the day is missing, the date falls back to time 0.
            val d = mProgramList?.get(dayPosition)?.date?.toLong() ?: 0L
            val msTime = TimeUtils.formatDate(d) + " " + program.s_time
            // Joins the day's formatted date, a space and the program's s_time, then parses the
            // result with the full date-time format. Dividing by 1000 turns the result into
            // seconds.
            val timeStamp = (mSimpleDateFormatYMDHMS.parse(msTime).time / 1000)


            showProgressDlg()
            // A value of 1 means the program is already booked, so tapping cancels the booking;
            // otherwise it makes one. Both the success and error callbacks close the progress
            // dialog.
            if (program.isAppointed() == 1) {
                mViewModel.cancelProgramAppointment(ApptDoneProgramInfo(program.mRadioId, program.h_program_id
                        ?: "", program.title, timeStamp), { dismissProgressDlg() }) { apiException -> dismissProgressDlg() }

            } else {
                mViewModel.makeProgramAppointment(ApptDoneProgramInfo(program.mRadioId, program.h_program_id
                        ?: "", program.title, timeStamp), { dismissProgressDlg() }) { apiException -> dismissProgressDlg() }
            }
        }

        mMoreDialog.setOnClickListener(this)

        // The flag is stored as soon as the guide is inflated, so the guide appears only on the
        // first visit. It hides itself after 5000 ms.
        if (!PreferenceStore.getBoolean(FIRST_ENTER_RADIO_PLYER)) {
            findViewById<ViewStub>(R.id.viewstub_img_guide).inflate()
            val realImgObj = findViewById<ImageView>(R.id.img_guide_first_enter)
            PreferenceStore.putBoolean(FIRST_ENTER_RADIO_PLYER, true)
            basicHandler.postDelayed({ realImgObj.visibility = View.GONE }, 5000)
        }

    }

    override fun initContentView(): View {
        return layoutInflater.inflate(R.layout.activity_radio_player, null, false)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        RuntimeState.setMuted(data == null)
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)

        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                // Touches are unlocked first because onBackPressed ignores Back while they are
                // locked.
                12289 -> {
                    setLockTouchEvent(false)
                    onBackPressed()
                }
            }
        }
    }

    override fun onAnimationUpdate(animation: ValueAnimator) {
        val value = animation.animatedValue as Int
        val max = mMediaSeekBar.max
        // Reaching the seek bar maximum means the program has ended, so program info is
        // recalculated instead of the bar moving, and the interact tip is shown or hidden to match
        // mInteracting.
        if (value == max) {
            calculateProgramInfo(true)
            if (!mInteracting && isInteractTipViewShowing) hideInteractTipView()
            else if (mInteracting && !isInteractTipViewShowing) showInteractTipView()
        } else {
            // The animator can report the same whole second more than once; this skips redoing the
            // bar and the clock text.
            if (mMediaSeekBar.progress != value) {
                mMediaSeekBar.progress = value
                // The animated value counts seconds from the program's start and mCrtStartTime is
                // in milliseconds, so a value of 90 shows the clock 90 000 ms after the start.
                mDate.time = mCrtStartTime + value * 1000
                mTvCurrentTime.text = mSimpleDateFormat.format(mDate)
            }
        }
    }

    override fun onBackPressed() {
        // Back is ignored while touches are locked.
        if (!lockTouchEvent) super.onBackPressed()
    }

}
