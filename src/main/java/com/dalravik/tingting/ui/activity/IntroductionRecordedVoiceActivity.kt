/*
 * Runs a screen where the user holds a button to record a short voice introduction while reading a
 * prompt text, then plays it back, records it again, or uploads it. The field recordStatus is the
 * shared state: the touch listener, the scale animations, the view-model callbacks and the
 * lifecycle hooks all read and change it. After each change, updateMediaControllerView must be
 * called to show the matching controls. Pressing in DEFAULT_RECORD starts recording when the grow
 * animation ends, and releasing runs the shrink animation, which either throws away a take under
 * three seconds or moves to STOP_RECORD and prepares playback. Uploading goes through the view
 * model, whose upload callback then submits the file path with a duration capped at 30 seconds,
 * and the success callback closes the screen with RESULT_OK.
 */
package com.dalravik.tingting.ui.activity

import android.Manifest
import android.animation.Animator
import android.animation.ValueAnimator
import android.app.Activity
import android.arch.lifecycle.Observer
import android.content.BroadcastReceiver
import android.content.Intent
import android.content.IntentFilter
import android.media.MediaPlayer
import android.net.ConnectivityManager
import android.os.Message
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.dalravik.tingting.R
import com.dalravik.tingting.common.utils.onViewClick
import com.dalravik.tingting.ui.view.progressview.UploadProgressView
import com.dalravik.tingting.viewmodel.IntroductionRecordedVoiceViewModel
import com.tt.base.receiver.PhoneStateReceiver
import com.tt.base.ui.activity.BaseOtherActivity
import com.tt.base.utils.DisplayUtils
import com.tt.base.utils.ToastUtils
import com.tt.base.utils.permission.PermissionHelper
import com.tt.base.utils.statistics.StatisticsUtil
import com.tt.common.bean.StatisticsEventBean
import com.tt.common.eventbus.BaseEvent
import com.tt.common.eventbus.ReflectEventFactory
import com.tt.common.log.Logger
import com.tt.common.net.api.ApiUrls
import com.tt.common.utils.NetworkUtils
import com.tt.player.audio.AudioFocusManager
import com.tt.player.audio.mediaplayer.PlaybackInfoListener
import com.tt.player.service.MusicService

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * 录制语音介绍
 */
class IntroductionRecordedVoiceActivity : BaseOtherActivity(), VoiceIntroductionEditListener, MediaPlayerListener {

    /**
     * 声音时长
     */
    private var mDuration = 0

    /**
     * 引子序号
     */
    private var mNumber = 0

    /**
     * 起始时间
     */
    private var startTime: Long = 0

    /**
     * 刷新引子的旋转动画
     */
    private var rotateAnimation: RotateAnimation = getRotateAnimtion()

    /**
     * 是否可以点击
     */
    private var isCanClick: Boolean = true

    /**
     * 是否允许录音
     */
    private var isAllowRecord: Boolean = false

    /**
     * 录制状态
     */
    private var recordStatus: IntroductionRecordStatus = IntroductionRecordStatus.DEFAULT_RECORD

    /**
     * viewModel
     */
    private lateinit var mViewModel: IntroductionRecordedVoiceViewModel

    /**
     * 语音录制提示文字
     */
    private lateinit var tvIntroductionRecordedVoice: TextView

    /**
     * 刷新引子按钮
     */
    private lateinit var ivIntroductionRecordedVoiceQuotationChange: ImageView

    /**
     * 录音暂停播放按钮布局
     */
    private lateinit var flIntroductionRecordedVoiceMediaControllerLayout: FrameLayout

    /**
     * 刷新引子布局
     */
    private lateinit var rlIntroductionRecordedVoiceQuotationChageLayout: RelativeLayout

    /**
     * 重新录音布局
     */
    private lateinit var llIntroductionRecordedVoiceAgain: LinearLayout

    /**
     * 自定义进度条
     */
    private lateinit var upvIntroductionRecordedVoiceMediaProgress: UploadProgressView

    /**
     * 引子内容
     */
    private lateinit var tvIntroductionRecordedVoiceQuotation: TextView

    /**
     * 录制按钮大背景
     */
    private lateinit var viewIntroductionRecordedVoiceMediaControllerBigBackground: View

    /**
     * 播放按钮小背景
     */
    private lateinit var viewIntroductionRecordedVoiceMediaControllerSmallBackground: View

    /**
     * 播放按钮小背景之前
     */
    private lateinit var viewIntroductionRecordedVoiceMediaControllerSmallBeforeBackground: View

    /**
     * 播放按钮小圆点背景
     */
    private lateinit var viewIntroductionRecordedVoiceMediaControllerSmallCircleBackground: View

    /**
     * 播放按钮小圆点背景之前
     */
    private lateinit var viewIntroductionRecordedVoiceMediaControllerSmallCircleBeforeBackground: View

    /**
     * 播放按钮三角形图标
     */
    private lateinit var viewIntroductionRecordedVoiceMediaControllerPlay: ImageView

    /**
     * 播放按钮暂停图标
     */
    private lateinit var viewIntroductionRecordedVoiceMediaControllerPause: ImageView

    /**
     * 录音完成布局
     */
    private lateinit var llIntroductionRecordedVoiceFinish: LinearLayout

    /**
     * 录音提示标记
     */
    private lateinit var tvIntroductionRecordedVoiceMediaTag: TextView

    /**
     * 监听电话状态的广播接收器
     */
    private lateinit var mPhoneStateReceiver: BroadcastReceiver

    /**
     * Log tag built once, on first use, from the simple names of MusicService and this activity,
     * so lines logged here carry both names.
     */
    private val mTag by lazy {
        MusicService::class.java.simpleName + " - [" + IntroductionRecordedVoiceActivity::class.java.simpleName + "]"
    }

    /**
     * Wires the record/play button and the three text buttons. It must run after initRootView and
     * initViewModel, because the handlers use the view fields and mViewModel.
     */
    private fun addListener() {

        // One touch handler serves both recording (press and hold) and playback (tap). The branch
        // is chosen by recordStatus at the moment of each event, so the same gesture means
        // different things in different states.
        flIntroductionRecordedVoiceMediaControllerLayout.setOnTouchListener { v, event ->

            if (!isCanClick) {
                // While clicks are blocked (for 150 ms after a too-short take), the event is not
                // consumed by this listener and no state changes.
                return@setOnTouchListener false
            }

            when (event?.action) {

                MotionEvent.ACTION_DOWN -> {

                    Logger.info(mTag, " MotionEvent.ACTION_DOWN:${event.action}")

                    // A press in DEFAULT_RECORD starts the grow animation, which itself starts
                    // recording. Without permission it asks first, and the grant callback in
                    // requestPression starts the animation.
                    if (recordStatus == IntroductionRecordStatus.DEFAULT_RECORD) {
                        if (isAllowRecord) {
                            zoomInAnimation()
                        } else {
                            requestPression()
                        }
                    } else if (recordStatus == IntroductionRecordStatus.STOP_RECORD) {
                        // 当前状态是录音停止，则切换为暂停状态
                        recordStatus = IntroductionRecordStatus.PAUSE_AUDIO
                    }

                }

                // Cancel is handled like a release, so a gesture taken over by a parent view still
                // ends the recording.
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {

                    Logger.info(mTag, " MotionEvent.ACTION_UP:${event.action}")

                    // START_RECORD is set in the grow animation's start callback, before any
                    // frame, so a release even during the 200 ms grow reaches this shrink path.
                    if (recordStatus == IntroductionRecordStatus.START_RECORD) {
                        reduceTheAnimation()
                    } else if (recordStatus == IntroductionRecordStatus.PLAY_AUDIO) {
                        // 当前播放录制的声音，则触发暂停
                        pauseIntroductionAudio()
                        updateMediaControllerView()
                    } else if (recordStatus == IntroductionRecordStatus.PAUSE_AUDIO) {
                        // Example: after a finished take (STOP_RECORD), the press switches to
                        // PAUSE_AUDIO and this release then plays it, so the first tap after
                        // recording starts playback. In PLAY_AUDIO the same tap pauses it instead.
                        playIntroductionAudio()
                        updateMediaControllerView()
                    }

                }

            }

            // Returning true consumes ACTION_DOWN, so the matching UP or CANCEL is delivered to
            // this listener.
            true
        }

        // 刷新文字引子
        rlIntroductionRecordedVoiceQuotationChageLayout.onViewClick() { v ->
            updateQuotationChage()
        }

        // 重新录制
        llIntroductionRecordedVoiceAgain.onViewClick() { v ->
            reRecordingAudio()
        }

        // 上传录制的文件
        llIntroductionRecordedVoiceFinish.onViewClick() { v ->
            uploadAudioFile()
        }

    }

    /**
     * 刷新引子的旋转动画
     */
    private fun getRotateAnimtion(): RotateAnimation {

        // Turns from 0 to 359 degrees about the view's own centre (0.5, 0.5 relative to itself).
        val rotateAnimation = RotateAnimation(0f, 359f, Animation.RELATIVE_TO_SELF,
            0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
        // One turn every 500 ms, repeating until clearAnimation is called in
        // updateIntroductionContent or in the prompt error observer. The linear interpolator keeps
        // the speed even across repeats.
        rotateAnimation.duration = 500
        rotateAnimation.repeatCount = Animation.INFINITE
        rotateAnimation.interpolator = LinearInterpolator()

        return rotateAnimation

    }

    override fun initContentView(): View {

        // Inflated without a parent view, so layout attributes on the root element of the layout
        // are not applied by this call.
        return LayoutInflater.from(this).inflate(R.layout.activity_introduction_recorded_voice, null)

    }

    /**
     * 查找布局
     */
    private fun initRootView() {

        // Assigns every lateinit view field. Touching any of them before this runs throws
        // UninitializedPropertyAccessException.
        tvIntroductionRecordedVoice = findViewById(R.id.tv_introduction_recorded_voice)
        ivIntroductionRecordedVoiceQuotationChange = findViewById(R.id.iv_introduction_recorded_voice_quotation_change)
        flIntroductionRecordedVoiceMediaControllerLayout = findViewById(R.id.fl_introduction_recorded_voice_media_controller_layout)
        rlIntroductionRecordedVoiceQuotationChageLayout = findViewById(R.id.rl_introduction_recorded_voice_quotation_chage_layout)
        llIntroductionRecordedVoiceAgain = findViewById(R.id.ll_introduction_recorded_voice_again)
        upvIntroductionRecordedVoiceMediaProgress = findViewById(R.id.upv_introduction_recorded_voice_media_progress)
        tvIntroductionRecordedVoiceQuotation = findViewById(R.id.tv_introduction_recorded_voice_quotation)
        viewIntroductionRecordedVoiceMediaControllerBigBackground = findViewById(R.id.view_introduction_recorded_voice_media_controller_big_background)
        viewIntroductionRecordedVoiceMediaControllerSmallBackground = findViewById(R.id.view_introduction_recorded_voice_media_controller_small_background)
        viewIntroductionRecordedVoiceMediaControllerSmallBeforeBackground = findViewById(R.id.view_introduction_recorded_voice_media_controller_small_before_background)
        viewIntroductionRecordedVoiceMediaControllerSmallCircleBackground = findViewById(R.id.view_introduction_recorded_voice_media_controller_small_circle_background)
        viewIntroductionRecordedVoiceMediaControllerSmallCircleBeforeBackground = findViewById(R.id.view_introduction_recorded_voice_media_controller_small_circle_before_background)
        viewIntroductionRecordedVoiceMediaControllerPlay = findViewById(R.id.view_introduction_recorded_voice_media_controller_play)
        viewIntroductionRecordedVoiceMediaControllerPause = findViewById(R.id.view_introduction_recorded_voice_media_controller_pause)
        llIntroductionRecordedVoiceFinish = findViewById(R.id.ll_introduction_recorded_voice_finish)
        tvIntroductionRecordedVoiceMediaTag = findViewById(R.id.tv_introduction_recorded_voice_media_tag)

    }

    private fun initViewModel() {

        mViewModel = obtainViewModel(IntroductionRecordedVoiceViewModel::class.java)

        mViewModel.run {

            // The activity registers itself as both listeners. The view model then reports prompt
            // text, recording progress, playback events and upload/edit results through the
            // overridden methods below.
            setEditListener(this@IntroductionRecordedVoiceActivity)
            setPlayListener(this@IntroductionRecordedVoiceActivity)

            inspirationLiveData.observe(this@IntroductionRecordedVoiceActivity,
                inspirationObserver)

            uploadLiveData.observe(this@IntroductionRecordedVoiceActivity, uploadObserver)

            // All three error observers have the same shape. Each reacts only to a failure of its
            // own request URL, shows the server's message when errorCode is positive and a generic
            // network toast otherwise, and dismisses the progress dialog in every case, even for a
            // null or unrelated error.
            introRepository.inspirationErrorLiveData().observe(this@IntroductionRecordedVoiceActivity, Observer {

                it?.run {

                    if (requestUrl() == ApiUrls.inspirationSignUrl) {

                        // Stops the refresh button spin started by updateQuotationChage, since no
                        // prompt will arrive to stop it.
                        ivIntroductionRecordedVoiceQuotationChange.clearAnimation()

                        if (errorBody().errorCode() > 0) {
                            ToastUtils.showMessageWithNetCheckGlobal(errorBody().errorMessage())
                        } else {
                            ToastUtils.showNetExceptionToast()
                        }

                    }

                }

                dismissDlg()

            })

            // Handles upload failures; the dialog shown in uploadAudioFile is closed here.
            fileRepository.uploadErrorLiveData().observe(this@IntroductionRecordedVoiceActivity, Observer {

                it?.run {

                    if (requestUrl() == ApiUrls.uploadUrl) {
                        if (errorBody().errorCode() > 0) {
                            ToastUtils.showMessageWithNetCheckGlobal(errorBody().errorMessage())
                        } else {
                            ToastUtils.showNetExceptionToast()
                        }
                    }

                }

                dismissDlg()

            })

            // Handles failures of the profile edit that uploadVoiceIntroductionFile sends after a
            // successful upload.
            loginRepository.editErrorLiveData().observe(this@IntroductionRecordedVoiceActivity, Observer {

                it?.run {

                    if (requestUrl() == ApiUrls.editUserInfoUrl) {

                        if (errorBody().errorCode() > 0) {
                            ToastUtils.showMessageWithNetCheckGlobal(errorBody().errorMessage())
                        } else {
                            ToastUtils.showNetExceptionToast()
                        }

                    }

                }

                dismissDlg()

            })

        }

    }

    /**
     * At the end of playback the state goes to PAUSE_AUDIO, so the next tap replays the take from
     * the start through playIntroductionAudio.
     */
    override fun onPlaybackCompleted() {

        recordStatus = IntroductionRecordStatus.PAUSE_AUDIO

        updateMediaControllerView()

    }

    override fun onStateChanged(state: Int) {

        // The numeric player state is compared by its name from stateToString rather than by its
        // value.
        val stateName: String = PlaybackInfoListener.stateToString(state)

        if ("PLAYING" == stateName) {
            // Audio focus is held only while the take plays and is given up on pause or reset.
            AudioFocusManager.instance.requestFocus()
        } else if ("PAUSED" == stateName || "RESET" == stateName) {
            Logger.error(mTag, "AudioFocusManager.instance.mPlaybackUsingFocus:${AudioFocusManager.instance.mPlaybackUsingFocus}")
            AudioFocusManager.instance.abandonFocus();
        }

    }

    override fun onPositionChanged(position: Int) {

        // Example: position 1500 ms of a 6000 ms take gives 1500 / 6000 * 100 = 25 percent. The
        // value of mDuration comes from onDurationChanged.
        val progress: Float = position * 1.0f / mDuration * 100

        upvIntroductionRecordedVoiceMediaProgress.setPercent(progress)

    }

    override fun onDurationChanged(duration: Int) {

        // Used both for the playback progress ratio and for the seconds sent with the upload.
        mDuration = duration

        Logger.info(mTag, "Duration:$mDuration")

    }

    override fun handleCreate() {

        setLeftView2Visibility(View.VISIBLE)

        // The check prevents a second registration; onDestroy unregisters with the same check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }

        // 注册电话状态监听
        registerPhoneStateReceiver()

        initRootView()

        // Sets the prompt box to 90 percent of the screen width and its height to a fixed fraction
        // of that width, each truncated to whole pixels. Example: a 1000 px screen gives width 900
        // and height 900 * 0.5041152 = 453.7, truncated to 453.
        tvIntroductionRecordedVoice.layoutParams.width = (DisplayUtils.getScreenWidth() * 0.9f).toInt()
        tvIntroductionRecordedVoice.layoutParams.height =
                (tvIntroductionRecordedVoice.layoutParams.width * 0.5041152f).toInt()

        // 更新控制
        updateMediaControllerView()

        // 初始化相关的viewModel
        initViewModel()

        // 添加监听事件
        addListener()

        // 显示dialog
        showProgressDlg()

        // 获取灵感
        mViewModel.loadInspirations(mNumber)

        // 暂停当前播放器播放的内容
        pauseAudioEvent()

        // 禁用通知栏操作
        updateNotificationAction(true)

    }

    /**
     * 注册电话状态广播接收器
     */
    private fun registerPhoneStateReceiver() {

        // Listens for connectivity changes and the phone-state and outgoing-call broadcasts, and
        // PhoneStateReceiver decides what to do with them. The receiver is registered at runtime,
        // so unregisterPhoneStateReceiver removes it in onDestroy.
        mPhoneStateReceiver = PhoneStateReceiver()

        val intentFilter = IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)

        intentFilter.addAction("android.intent.action.PHONE_STATE")

        intentFilter.addAction("android.intent.action.NEW_OUTGOING_CALL")

        registerReceiver(mPhoneStateReceiver, intentFilter)

    }

    /**
     * 请求录音权限
     */
    private fun requestPression() {

        // Request code 8 is matched again in onHasPermission. Recording starts at once only in
        // onAllGranted. If any permission is refused, isAllowRecord stays false and the next press
        // asks again.
        PermissionHelper.requestPermissionsWithCallback(
            this, arrayOf(
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
            ), 8, object : PermissionHelper.SimpleCallback {
                override fun onAllGranted() {
                    isAllowRecord = true
                    zoomInAnimation()
                }
            })

    }

    /**
     * 更新录音按钮，暂停播放按钮相关控件
     */
    private fun updateMediaControllerView() {

        // Each branch sets all eleven controls, so the result never depends on the previous state.
        // STOP_RECORD and PAUSE_AUDIO show the same layout, while PLAY_AUDIO differs by the pause
        // icon and the visible progress ring.
        when (recordStatus) {

            // Idle state: the record button with its dot and the hint tag, and no progress, redo
            // or finish controls.
            IntroductionRecordStatus.DEFAULT_RECORD -> {

                viewIntroductionRecordedVoiceMediaControllerBigBackground.visibility = View.VISIBLE
                viewIntroductionRecordedVoiceMediaControllerSmallBackground.visibility = View.GONE
                viewIntroductionRecordedVoiceMediaControllerSmallBeforeBackground.visibility = View.GONE
                viewIntroductionRecordedVoiceMediaControllerSmallCircleBackground.visibility = View.VISIBLE
                viewIntroductionRecordedVoiceMediaControllerSmallCircleBeforeBackground.visibility = View.VISIBLE
                viewIntroductionRecordedVoiceMediaControllerPlay.visibility = View.GONE
                viewIntroductionRecordedVoiceMediaControllerPause.visibility = View.GONE
                upvIntroductionRecordedVoiceMediaProgress.visibility = View.GONE
                llIntroductionRecordedVoiceAgain.visibility = View.GONE
                llIntroductionRecordedVoiceFinish.visibility = View.GONE
                tvIntroductionRecordedVoiceMediaTag.visibility = View.VISIBLE

            }

            // Recording state: the small background replaces the dot, and the progress ring shows
            // the 30 s countdown fed by updateProgress.
            IntroductionRecordStatus.START_RECORD -> {

                viewIntroductionRecordedVoiceMediaControllerBigBackground.visibility = View.VISIBLE
                viewIntroductionRecordedVoiceMediaControllerSmallBackground.visibility = View.VISIBLE
                viewIntroductionRecordedVoiceMediaControllerSmallBeforeBackground.visibility = View.VISIBLE
                viewIntroductionRecordedVoiceMediaControllerSmallCircleBackground.visibility = View.GONE
                viewIntroductionRecordedVoiceMediaControllerSmallCircleBeforeBackground.visibility = View.GONE
                viewIntroductionRecordedVoiceMediaControllerPlay.visibility = View.GONE
                viewIntroductionRecordedVoiceMediaControllerPause.visibility = View.GONE
                upvIntroductionRecordedVoiceMediaProgress.visibility = View.VISIBLE
                llIntroductionRecordedVoiceAgain.visibility = View.GONE
                llIntroductionRecordedVoiceFinish.visibility = View.GONE
                tvIntroductionRecordedVoiceMediaTag.visibility = View.GONE

            }

            // After a kept take, the play icon shows along with the redo and finish buttons.
            IntroductionRecordStatus.STOP_RECORD -> {

                viewIntroductionRecordedVoiceMediaControllerBigBackground.visibility = View.GONE
                viewIntroductionRecordedVoiceMediaControllerSmallBackground.visibility = View.GONE
                viewIntroductionRecordedVoiceMediaControllerSmallBeforeBackground.visibility = View.GONE
                viewIntroductionRecordedVoiceMediaControllerSmallCircleBackground.visibility = View.GONE
                viewIntroductionRecordedVoiceMediaControllerSmallCircleBeforeBackground.visibility = View.GONE
                viewIntroductionRecordedVoiceMediaControllerPlay.visibility = View.VISIBLE
                viewIntroductionRecordedVoiceMediaControllerPause.visibility = View.GONE
                upvIntroductionRecordedVoiceMediaProgress.visibility = View.GONE
                llIntroductionRecordedVoiceAgain.visibility = View.VISIBLE
                llIntroductionRecordedVoiceFinish.visibility = View.VISIBLE
                tvIntroductionRecordedVoiceMediaTag.visibility = View.GONE

            }

            // While playing, the progress ring is driven by onPositionChanged instead of the
            // recording countdown.
            IntroductionRecordStatus.PLAY_AUDIO -> {

                viewIntroductionRecordedVoiceMediaControllerBigBackground.visibility = View.GONE
                viewIntroductionRecordedVoiceMediaControllerSmallBackground.visibility = View.GONE
                viewIntroductionRecordedVoiceMediaControllerSmallBeforeBackground.visibility = View.GONE
                viewIntroductionRecordedVoiceMediaControllerSmallCircleBackground.visibility = View.GONE
                viewIntroductionRecordedVoiceMediaControllerSmallCircleBeforeBackground.visibility = View.GONE
                viewIntroductionRecordedVoiceMediaControllerPlay.visibility = View.GONE
                viewIntroductionRecordedVoiceMediaControllerPause.visibility = View.VISIBLE
                upvIntroductionRecordedVoiceMediaProgress.visibility = View.VISIBLE
                llIntroductionRecordedVoiceAgain.visibility = View.VISIBLE
                llIntroductionRecordedVoiceFinish.visibility = View.VISIBLE
                tvIntroductionRecordedVoiceMediaTag.visibility = View.GONE

            }

            IntroductionRecordStatus.PAUSE_AUDIO -> {

                viewIntroductionRecordedVoiceMediaControllerBigBackground.visibility = View.GONE
                viewIntroductionRecordedVoiceMediaControllerSmallBackground.visibility = View.GONE
                viewIntroductionRecordedVoiceMediaControllerSmallBeforeBackground.visibility = View.GONE
                viewIntroductionRecordedVoiceMediaControllerSmallCircleBackground.visibility = View.GONE
                viewIntroductionRecordedVoiceMediaControllerSmallCircleBeforeBackground.visibility = View.GONE
                viewIntroductionRecordedVoiceMediaControllerPlay.visibility = View.VISIBLE
                viewIntroductionRecordedVoiceMediaControllerPause.visibility = View.GONE
                upvIntroductionRecordedVoiceMediaProgress.visibility = View.GONE
                llIntroductionRecordedVoiceAgain.visibility = View.VISIBLE
                llIntroductionRecordedVoiceFinish.visibility = View.VISIBLE
                tvIntroductionRecordedVoiceMediaTag.visibility = View.GONE

            }

        }

    }

    /**
     * 放大水波纹
     */
    private fun zoomInAnimation() {

        // Scales the big background and the progress ring together from 1 to 1.5 over 200 ms. The
        // pivots are set to the centre from the current size on each frame.
        val valueAnimator = ValueAnimator.ofFloat(1f, 1.5f)

        valueAnimator.duration = 200

        valueAnimator.addUpdateListener {

            viewIntroductionRecordedVoiceMediaControllerBigBackground.pivotX = viewIntroductionRecordedVoiceMediaControllerBigBackground.width / 2f

            viewIntroductionRecordedVoiceMediaControllerBigBackground.pivotY = viewIntroductionRecordedVoiceMediaControllerBigBackground.height / 2f

            viewIntroductionRecordedVoiceMediaControllerBigBackground.scaleX = it.animatedValue as Float

            viewIntroductionRecordedVoiceMediaControllerBigBackground.scaleY = it.animatedValue as Float

            upvIntroductionRecordedVoiceMediaProgress.pivotX = upvIntroductionRecordedVoiceMediaProgress.width / 2f

            upvIntroductionRecordedVoiceMediaProgress.pivotY = upvIntroductionRecordedVoiceMediaProgress.height / 2f

            upvIntroductionRecordedVoiceMediaProgress.scaleX = it.animatedValue as Float

            upvIntroductionRecordedVoiceMediaProgress.scaleY = it.animatedValue as Float

        }

        valueAnimator.addListener(object : Animator.AnimatorListener {

            override fun onAnimationEnd(animation: Animator?) {

                // Recording starts only at the end of the animation, and startTime marks that
                // moment. reduceTheAnimation measures the take length from it on the
                // elapsedRealtime clock, which is monotonic.
                startTime = SystemClock.elapsedRealtime()

                // 录制引子
                mViewModel.startRecording()

                // 统计开始录音
                StatisticsUtil.recordUmengEventWithUser(StatisticsEventBean.TTStatisticsUmengEvent.MY_VOICE_SIGNATURE_RECORD)

            }

            override fun onAnimationRepeat(animation: Animator?) {

            }

            override fun onAnimationCancel(animation: Animator?) {

            }

            // Runs before the first frame. The old file at filePath is deleted and the state
            // becomes START_RECORD at once.
            override fun onAnimationStart(animation: Animator?) {

                // 清除文件，准备录音
                NetworkUtils.deleteFile(mViewModel.filePath)
                // 修改录制状态
                recordStatus = IntroductionRecordStatus.START_RECORD

                updateMediaControllerView()

            }

        })

        valueAnimator.start()

    }

    /**
     * 缩小水波纹
     */
    private fun reduceTheAnimation() {

        // Mirror of zoomInAnimation, going from 1.5 back to 1 over 200 ms. It runs on release and
        // from finishProgress.
        val valueAnimator = ValueAnimator.ofFloat(1.5f, 1f)

        valueAnimator.duration = 200

        valueAnimator.addUpdateListener {

            viewIntroductionRecordedVoiceMediaControllerBigBackground.pivotX = viewIntroductionRecordedVoiceMediaControllerBigBackground.width / 2f

            viewIntroductionRecordedVoiceMediaControllerBigBackground.pivotY = viewIntroductionRecordedVoiceMediaControllerBigBackground.height / 2f

            viewIntroductionRecordedVoiceMediaControllerBigBackground.scaleX = it.animatedValue as Float

            viewIntroductionRecordedVoiceMediaControllerBigBackground.scaleY = it.animatedValue as Float

            upvIntroductionRecordedVoiceMediaProgress.pivotX = upvIntroductionRecordedVoiceMediaProgress.width / 2f

            upvIntroductionRecordedVoiceMediaProgress.pivotY = upvIntroductionRecordedVoiceMediaProgress.height / 2f

            upvIntroductionRecordedVoiceMediaProgress.scaleX = it.animatedValue as Float

            upvIntroductionRecordedVoiceMediaProgress.scaleY = it.animatedValue as Float

        }

        valueAnimator.addListener(object : Animator.AnimatorListener {

            // Recording is paused only after the 200 ms shrink, so those milliseconds count toward
            // the take. Example: startTime 10000 and end at 12500 gives 2500 ms, which is under
            // 3000. The take is then discarded, clicks are blocked until message 101 arrives 150
            // ms later, and the state returns to DEFAULT_RECORD. An end at 13200 keeps the take:
            // the state becomes STOP_RECORD and playIntroduction prepares it for playback.
            override fun onAnimationEnd(animation: Animator?) {

                // 停止录音
                mViewModel.pauseRecording()

                // 检测录音时间，如果小于三秒则提示用户重新录制
                if ((SystemClock.elapsedRealtime() - startTime) < 3 * 1000) {

                    // 暂时禁止点击
                    isCanClick = false

                    // 150毫秒后恢复点击
                    basicHandler.sendEmptyMessageDelayed(101, 150L)

                    // 重新录制
                    reRecordingAudio()

                    // 提示语音过短，重新录制
                    ToastUtils.showCharSequenceToast(getString(R.string.introduction_too_short_tip))

                } else {

                    // 修改UI，替换内容
                    recordStatus = IntroductionRecordStatus.STOP_RECORD

                    // 更新播放按钮
                    updateMediaControllerView()

                    // 准备语音内容
                    mViewModel.playIntroduction()

                }

            }

            override fun onAnimationRepeat(animation: Animator?) {

            }

            override fun onAnimationCancel(animation: Animator?) {

            }

            override fun onAnimationStart(animation: Animator?) {

            }

        })

        valueAnimator.start()

    }

    /**
     * 设置引子内容
     */
    override fun updateIntroductionContent(number: Int, text: String) {

        // Keeps the number for the next refresh request; the refresh spin and the first-load
        // dialog both end here.
        mNumber = number
        ivIntroductionRecordedVoiceQuotationChange.clearAnimation()
        tvIntroductionRecordedVoiceQuotation.text = text
        dismissDlg()

    }

    /**
     * 更新进度
     *
     * @millisUntilFinished 剩余时间
     */
    override fun updateProgress(millisUntilFinished: Long) {

        // The countdown spans 30000 ms. Example: 12000 ms left gives (30000 - 12000) / 30000 * 100
        // = 60 percent.
        val progress = ((30 * 1000 - millisUntilFinished) / (30 * 1000f)) * 100

        upvIntroductionRecordedVoiceMediaProgress.setPercent(progress)

    }

    override fun onError(mp: MediaPlayer?, what: Int, extra: Int) {

    }

    /**
     * 暂停播放音频组件
     */
    private fun pauseAudioEvent() {

        // Builds a BaseEvent with code 66 for other subscribers; this class does not handle code
        // 66 itself.
        val pauseAudioEvent = ReflectEventFactory().createEvent(BaseEvent::class.java)

        pauseAudioEvent.what = 66

        EventBus.getDefault().post(pauseAudioEvent)

    }

    /**
     * Receives events from the bus registration made in handleCreate. Event codes 4129, 4131 and
     * 4146 each pause the take only if it is playing, then refresh the controls. With no
     * threadMode given, EventBus calls this method on the posting thread.
     */
    @Subscribe
    fun onEventMainThread(event: BaseEvent) {

        // 收到这些事件时暂停录音的播放
        when (event.what) {

            4129 -> {

                if (mViewModel.playerAdapter.isPlaying) {
                    pauseIntroductionAudio()
                    updateMediaControllerView()
                }

            }

            4131 -> {

                if (mViewModel.playerAdapter.isPlaying) {
                    pauseIntroductionAudio()
                    updateMediaControllerView()
                }

            }

            4146 -> {

                Logger.error(mTag, "++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++")
                Logger.error(mTag, "AudioFocusManager.instance.mPlaybackUsingFocus:${AudioFocusManager.instance.mPlaybackUsingFocus}")
                Logger.error(mTag, "++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++")

                if (mViewModel.playerAdapter.isPlaying) {
                    pauseIntroductionAudio()
                    updateMediaControllerView()
                }

            }

        }

    }

    /**
     * 设置是否禁用通知栏操作
     */
    private fun updateNotificationAction(disable: Boolean = false) {

        // Sends a command intent to MusicService through startService, with the disable flag as a
        // boolean extra. The default is false.
        val updateNotificationIntent = Intent(this, MusicService::class.java)

        updateNotificationIntent.action = "com.dalravik.tingting.command.ACTIONS"

        updateNotificationIntent.putExtra("com.dalravik.tingtingfm.command.CMD_DISABLE_NOTIFICATION", disable)

        startService(updateNotificationIntent)

    }

    /**
     * 更新引子
     */
    fun updateQuotationChage() {

        // Refreshing is ignored while recording, so the prompt being read does not change
        // mid-take.
        if (recordStatus == IntroductionRecordStatus.START_RECORD) {
            return
        }

        ivIntroductionRecordedVoiceQuotationChange.startAnimation(rotateAnimation)

        // The load is delayed 450 ms after the spin starts, so the spin shows for at least that
        // long. It stops when the prompt or an error arrives.
        basicHandler.postDelayed({

            // 获取灵感
            mViewModel.loadInspirations(mNumber)

        }, 450)

    }

    /**
     * 播放录音
     */
    private fun playIntroductionAudio() {

        // Plays only when not already playing, and always from position 0, so play after pause
        // restarts the take rather than resuming. pauseIntroductionAudio resets the progress ring
        // to match.
        val playerAdapter = mViewModel.playerAdapter

        if (!playerAdapter.isPlaying) {
            playerAdapter.seekTo(0)
            playerAdapter.play()
            recordStatus = IntroductionRecordStatus.PLAY_AUDIO
        }

    }

    /**
     * 暂停播放
     */
    private fun pauseIntroductionAudio() {

        // 暂停播放录音
        val playerAdapter = mViewModel.playerAdapter

        // Acts only while playing; otherwise recordStatus is left as it is. Callers refresh the
        // controls themselves with updateMediaControllerView.
        if (playerAdapter.isPlaying) {
            playerAdapter.pause()
            upvIntroductionRecordedVoiceMediaProgress.setPercent(0f)
            recordStatus = IntroductionRecordStatus.PAUSE_AUDIO
        }

    }

    /**
     * 重新录制
     */
    fun reRecordingAudio() {

        // 暂停播放录音
        pauseIntroductionAudio()

        // 修改录音状态为初始化以留待录音
        recordStatus = IntroductionRecordStatus.DEFAULT_RECORD

        // 清除文件
        NetworkUtils.deleteFile(mViewModel.filePath)

        // 进度归零
        upvIntroductionRecordedVoiceMediaProgress.setPercent(0f)

        // 重置播放组件
        mViewModel.playerAdapter.reset()

        // 修改播放组件
        updateMediaControllerView()

    }

    /**
     * 上传音频文件
     */
    fun uploadAudioFile() {

        // 暂停播放音频
        pauseIntroductionAudio()

        // 更新播放按钮UI状态
        updateMediaControllerView()

        // 显示dialog
        showProgressDlg()

        // 统计完成录制
        StatisticsUtil.recordUmengEventWithUser(StatisticsEventBean.TTStatisticsUmengEvent.MY_VOICE_SIGNATURE_FINISH)

        // The result returns through uploadVoiceIntroductionFile on success or the upload error
        // observer on failure, and either path ends the dialog shown above.
        mViewModel.uploadFile()

    }

    override fun processMessage(msg: Message?) {

        when (msg?.what) {

            // Message 101 is sent 150 ms after a too-short take, and it ends the click block set
            // in reduceTheAnimation.
            101 -> {
                isCanClick = true
            }

        }

    }

    override fun finishProgress() {

        // Ends the take the same way a release does: the shrink animation, then pauseRecording and
        // the length check.
        reduceTheAnimation()

    }

    override fun editVoiceIntroductionSuccess() {

        dismissDlg()

        // The result is set before closing through onLeftView2Click. That call is not blocked,
        // because the state here is never START_RECORD.
        setResult(Activity.RESULT_OK)

        ToastUtils.showMessageWithNetCheckGlobal(getString(R.string.recorded_introduction_success_content))

        onLeftView2Click()

    }

    override fun uploadVoiceIntroductionFile(path: String, url: String) {

        // Converts the playback duration to whole seconds, rounding up, and caps it at 30.
        // Example: 12345 ms gives ceil(12.345) = 13, and 31200 ms gives 32, which is capped to 30.
        var duration = Math.ceil(mDuration / 1000.0)
        duration = if (duration > 30) 30.0 else duration

        mViewModel.editVoiceIntroduction(path, duration.toFloat())

    }

    /**
     * The back key also arrives here through onBackPressed, so both are ignored while a take is
     * being recorded.
     */
    override fun onLeftView2Click() {

        // 如果在录音的过程中，则屏蔽返回按钮的点击事件
        if (recordStatus == IntroductionRecordStatus.START_RECORD) {
            return
        }

        pauseIntroductionAudio()

        updateMediaControllerView()

        super.onLeftView2Click()

    }

    override fun onStop() {

        super.onStop()

        // Stops playback when the screen leaves the foreground. A recording in progress is not
        // stopped here.
        if (recordStatus == IntroductionRecordStatus.PLAY_AUDIO) {
            pauseIntroductionAudio()
            updateMediaControllerView()
        }

    }

    override fun onCustomClick(v: View?) {

    }

    override fun onHasPermission(requestCode: Int) {

        // Matches request code 8 from requestPression. Unlike onAllGranted, this only sets the
        // flag, so recording starts on the next press.
        if (requestCode == 8) {
            isAllowRecord = true
        }

    }

    override fun onDestroy() {

        // Unregisters the bus, re-enables notification actions and removes the phone receiver, all
        // before the base onDestroy runs.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }

        // 恢复通知栏操作
        updateNotificationAction(false)

        // 解注册监听电话的广播接收器
        unregisterPhoneStateReceiver()

        super.onDestroy()

    }

    /**
     * 解注册监听电话的广播接收器
     */
    private fun unregisterPhoneStateReceiver() {

        // The isInitialized check avoids reading the lateinit receiver when handleCreate never
        // assigned it.
        if (this::mPhoneStateReceiver.isInitialized) {

            unregisterReceiver(mPhoneStateReceiver)

        }

    }

    override fun onBackPressed() {

        onLeftView2Click()

    }

}
