/*
 * Lets the user preview a recorded audio file, enter a title and publish it. A MediaPlayerImpl
 * plays the file whose path and preference key come from the launching Intent, while
 * ReleasedAudioViewModel checks the title, uploads the file and then releases it under that title.
 * Publishing runs as a chain of callbacks: the send button calls checkText, onCheckTextSuccess
 * starts the upload, onProgress drives the progress ring, onSuccess calls releaseAudio, and
 * releaseAudioSuccess deletes the local file, opens the voice list and closes the screen. The
 * flags isUploadStart and isTTFMAccount, plus the play state integer, tie these paths to the back
 * button, and EventBus events pause playback. handleCreate must bind views and read the Intent
 * before the player loads, and onDestroy undoes the service, focus, bus and notification changes
 * made at start.
 */
package com.dalravik.tingting.ui.activity

import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import com.dalravik.tingting.R
import com.dalravik.tingting.common.unimp.CommunityHelper
import com.dalravik.tingting.ui.view.progressview.UploadProgressView
import com.dalravik.tingting.viewmodel.CheckTextCallback
import com.dalravik.tingting.viewmodel.FileUploadCallback
import com.dalravik.tingting.viewmodel.ReleaseAudioCallback
import com.dalravik.tingting.viewmodel.ReleasedAudioViewModel
import com.tt.base.bean.FileUploadResInfo
import com.tt.base.service.PhoneStateService
import com.tt.base.ui.activity.BaseOtherActivity
import com.tt.base.ui.view.dialog.refactoring.CommonDialogHelper
import com.tt.base.utils.DisplayUtils
import com.tt.common.utils.FileUtils
import com.tt.base.utils.TimeUtils
import com.tt.base.utils.ToastUtils
import com.tt.base.utils.statistics.StatisticsUtil
import com.tt.common.bean.StatisticsEventBean
import com.tt.common.eventbus.BaseEvent
import com.tt.common.log.Logger
import com.tt.common.net.exception.ApiException2
import com.tt.common.net.manager.NetType
import com.tt.common.net.manager.NetworkManager
import com.tt.common.prefs.PreferenceStore
import com.tt.common.prefs.RuntimeState
import com.tt.common.utils.NetworkUtils
import com.tt.player.audio.AudioFocusManager
import com.tt.player.audio.mediaplayer.MediaPlayerImpl
import com.tt.player.audio.mediaplayer.PlaybackInfoListener
import com.tt.player.service.MusicService
import java.io.File
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * @description 本类用途是：发布节目页面
 */
class ReleasedAudioActivity : BaseOtherActivity(), FileUploadCallback, ReleaseAudioCallback,CheckTextCallback {

    private lateinit var tvReleasedAudioSpaceView: TextView

    /**
     * Ring whose percent is set by startUpload and updateProgressView; its size is scaled from the
     * screen width in initView.
     */
    private lateinit var upvReleasedAudioLoadingProgress: UploadProgressView

    private lateinit var tvReleasedAudioProgressContent: TextView

    private lateinit var tvReleasedAudioProgressNumber: TextView

    private lateinit var etReleasedAudioTitle: EditText

    private lateinit var rlReleasedAudioClearLayout: RelativeLayout

    private lateinit var rlReleasedAudioBackLayout: RelativeLayout

    private lateinit var ibReleasedAudioBottomPlayOrPause: ImageButton

    private lateinit var rlReleasedAudioSendAudio: RelativeLayout

    /**
     * Retry button; onError and releaseAudioFail show it, and a new progress report or a started
     * retry hides it again.
     */
    private lateinit var btnReleasedAudioUploadAgain: Button

    private lateinit var btnReleasedAudioUploadCancel: Button

    /**
     * Upload overlay; while it is VISIBLE, onBackPressed does nothing, so the user must cancel or
     * wait for a result.
     */
    private lateinit var rlUploadAudioFileLayout: RelativeLayout

    private lateinit var sbReleasedAudioBottomProgress: SeekBar

    private lateinit var tvReleasedAudioMyClipsBottomTime: TextView

    private lateinit var tvReleasedAudioUploadState: TextView

    private lateinit var releasedAudioViewModel: ReleasedAudioViewModel

    /**
     * Path of the file to play, upload and delete, read from the Intent in getData; it must be set
     * before initializePlaybackController parses it into a Uri.
     */
    private lateinit var audioFilePath: String

    /**
     * Preference key whose value deleteAudioFile overwrites with an empty string when the
     * recording is discarded or published.
     */
    private lateinit var audioFileKey: String

    private val tag: String by lazy { Logger.makeLogTag(ReleasedAudioActivity::class.java) }

    private lateinit var mPlayerAdapter: MediaPlayerImpl

    /**
     * True while the user drags the seek bar, so onPositionChanged stops overwriting the bar and
     * time label under the finger.
     */
    private var isSeekBarTouch:Boolean = false

    /**
     * Track length in milliseconds, set by setPlaybackDuration; used as the seek bar max and as
     * the clamp for position updates.
     */
    private var mDuration: Int = 0

    /**
     * Guards startUploadAudio against a second concurrent upload; set in startUpload, cleared on
     * cancel and in both failure callbacks.
     */
    private var isUploadStart:Boolean = false

    /**
     * When false, onBackPressed skips the discard dialog; specific error codes clear it, and every
     * new upload sets it back to true.
     */
    private var isTTFMAccount: Boolean = true

    /**
     * Total byte count from the last onProgress, reused by releaseAudioSuccess to draw the bar at
     * 100%.
     */
    private var fileContentLenght: Long = 0

    /**
     * Built once at construction and reused each time the play button enters the loading state.
     */
    private var rotateAnimation = getRotateAnimtion()

    // 0 = paused (play button shown), 1 = playing (pause button shown), 2 = loading
    private var mPlayType = 2

    /**
     * Receives player callbacks; those that touch views switch to the UI thread with
     * runOnUiThread, and they keep mPlayType in step with the button icon.
     */
    private val playbackListener = object : PlaybackInfoListener() {

        override fun onStateChanged(state: Int) {
            // Compares the state's string name: PLAYING requests audio focus unless resume is
            // blocked, and PAUSED gives focus back only when resume is blocked; other states
            // change nothing.
            val stateName = PlaybackInfoListener.stateToString(state)
            if (stateName == "PLAYING") {
                if (!AudioFocusManager.getInstance().isResumeBlocked)
                    AudioFocusManager.getInstance().requestFocus()
            } else if (stateName == "PAUSED") {
                if (AudioFocusManager.getInstance().isResumeBlocked)
                    AudioFocusManager.getInstance().abandonFocus()
            }
        }

        override fun setPlaybackDuration(duration: Int) {
            // Fires once loading finishes; moving mPlayType from 2 to 0 is what unlocks the play
            // button and seek handling. The bar max is in milliseconds, so a 125000 ms track gives
            // max 125000, and the label shows 00:00 followed by formatSeconds(125).
            runOnUiThread {
                //duration 毫秒
                mPlayType = 0
                mDuration = duration
                sbReleasedAudioBottomProgress.progress = 0
                sbReleasedAudioBottomProgress.max = mDuration
                tvReleasedAudioMyClipsBottomTime.text = "00:00" + "/" + TimeUtils.formatSeconds(duration / 1000)
                updateBottomMusicControllerView(mPlayType)
                // Rewinds the player to the start so the first play begins at zero, matching the
                // bar.
                mPlayerAdapter.seekTo(0)
            }
        }

        override fun onPositionChanged(position: Int) {
            runOnUiThread {
                // Skips updates while dragging. A position at or past mDuration is clamped: for
                // example, 125400 ms on a 125000 ms track shows the full time on both sides and a
                // full bar.
                if (!isSeekBarTouch) {
                    if (position >= mDuration) {
                        tvReleasedAudioMyClipsBottomTime.text = TimeUtils.formatSeconds(mDuration / 1000) + "/" + TimeUtils.formatSeconds(mDuration / 1000)
                        sbReleasedAudioBottomProgress.progress = mDuration
                    } else {
                        tvReleasedAudioMyClipsBottomTime.text = TimeUtils.formatSeconds(position / 1000) + "/" + TimeUtils.formatSeconds(mDuration / 1000)
                        sbReleasedAudioBottomProgress.progress = position
                    }
                }
            }
        }

        override fun onMediaError(mp: MediaPlayer?, what: Int, extra: Int) {
            runOnUiThread {
                // A media error drops back to the paused state so the user can try play again.
                mPlayType = 0
                ToastUtils.showMessageWithNetCheck(this@ReleasedAudioActivity, getString(R.string.player_play_fail_text))
                updateBottomMusicControllerView(mPlayType)
            }
        }

        override fun onLoadFailed() {
            runOnUiThread {
                // A failed load also leaves the loading state, so the button stops spinning and
                // shows play.
                mPlayType = 0
                updateBottomMusicControllerView(mPlayType)
            }
        }

        override fun onMediaInfo(mp: MediaPlayer?, what: Int, extra: Int) {
        }

        override fun onDebugLog(log: String?) {
            Logger.error(tag, "*************" + log)
        }


        override fun onPlaybackCompleted() {
            runOnUiThread {
                // Rewinds the bar and shows play again; this method does not touch the time label.
                sbReleasedAudioBottomProgress.progress = 0
                mPlayType = 0
                updateBottomMusicControllerView(mPlayType)
            }

        }
    }

    override fun handleCreate() {
        // The isRegistered check keeps EventBus from being asked to register the same subscriber
        // twice, which it rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        // PhoneStateService is started here and stopped in onDestroy.
        this.startService(Intent(this, PhoneStateService::class.java))
        setTitleVisiable(View.GONE)
        // Order matters: views must be bound before the first icon update, and getData must set
        // audioFilePath before initializePlaybackController loads it. Listeners are attached last;
        // their lambdas use the view model and the player only when they are triggered.
        initView()
        // mPlayType is still 2 here, so the button starts spinning on the loading icon.
        updateBottomMusicControllerView(mPlayType)
        getData()
        initViewModel()
        initializePlaybackController()
        addListener()
    }

    override fun initContentView(): View {
        return LayoutInflater.from(this).inflate(R.layout.activity_released_audio, null)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Sends true to MusicService's notification command on creation; onDestroy sends false.
        updateNotificationAction(true)
    }

    private fun initView() {
        tvReleasedAudioSpaceView = findViewById(R.id.tv_released_audio_space_view)
        upvReleasedAudioLoadingProgress = findViewById(R.id.upv_released_audio_loading_progress)
        tvReleasedAudioProgressContent = findViewById(R.id.tv_released_audio_progress_content)
        tvReleasedAudioProgressNumber = findViewById(R.id.tv_released_audio_progress_number)
        etReleasedAudioTitle = findViewById(R.id.et_released_audio_title)
        rlReleasedAudioClearLayout = findViewById(R.id.rl_released_audio_clear_layout)
        rlReleasedAudioBackLayout = findViewById(R.id.rl_released_audio_back_layout)
        ibReleasedAudioBottomPlayOrPause = findViewById(R.id.ib_released_audio_bottom_play_or_pause)
        rlReleasedAudioSendAudio = findViewById(R.id.rl_released_audio_send_audio)
        btnReleasedAudioUploadAgain = findViewById(R.id.btn_released_audio_upload_again)
        btnReleasedAudioUploadCancel = findViewById(R.id.btn_released_audio_upload_cancel)
        rlUploadAudioFileLayout = findViewById(R.id.rl_upload_audio_file_layout)
        sbReleasedAudioBottomProgress = findViewById(R.id.sb_released_audio_bottom_progress)
        tvReleasedAudioMyClipsBottomTime = findViewById(R.id.tv_released_audio_my_clips_bottom_time)
        tvReleasedAudioUploadState = findViewById(R.id.tv_released_audio_upload_state)
        // Spacer and progress ring sizes scale with the screen; for example, a 1080-pixel-wide
        // screen gives a ring of (1080 * 0.288889).toInt() = 312 pixels square.
        tvReleasedAudioSpaceView.height = (DisplayUtils.getRealScreenHeight() * 0.2484375).toInt()
        upvReleasedAudioLoadingProgress.layoutParams.width = (DisplayUtils.getScreenWidth()*0.288889f).toInt()
        upvReleasedAudioLoadingProgress.layoutParams.height = (DisplayUtils.getScreenWidth()*0.288889f).toInt()
        // Placeholder text until startUpload writes the real file size.
        tvReleasedAudioProgressContent.text = "0K/0.0M"
        tvReleasedAudioProgressNumber.text = "0%"

    }

    private fun initViewModel() {
        // Registers this activity for all three callback interfaces, then attaches the
        // repository's LiveData to observers held by the view model, bound to this activity's
        // lifecycle.
        releasedAudioViewModel = obtainViewModel(ReleasedAudioViewModel::class.java)
        releasedAudioViewModel.setUploadListener(this)
        releasedAudioViewModel.setReleaseListener(this)
        releasedAudioViewModel.setCheckTextListener(this)
        releasedAudioViewModel.releaseRepository.albumUploadResult.observe(this, releasedAudioViewModel.albumObserver)
        releasedAudioViewModel.releaseRepository.errorLiveData.observe(this, releasedAudioViewModel.errorObserver)
    }


    private fun addListener() {
        etReleasedAudioTitle.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {

            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            // The clear button is shown only while the title has text; INVISIBLE keeps its layout
            // space.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s != null && s.length > 0) {
                    rlReleasedAudioClearLayout.visibility = View.VISIBLE
                } else {
                    rlReleasedAudioClearLayout.visibility = View.INVISIBLE
                }

            }
        })
        rlReleasedAudioClearLayout.setOnClickListener {
            etReleasedAudioTitle.text.clear()
        }
        rlReleasedAudioBackLayout.setOnClickListener {
            // Pausing goes through the play button's click handler so mPlayType and the icon
            // change together with the player.
            if(mPlayerAdapter.isPlaying){
                ibReleasedAudioBottomPlayOrPause.callOnClick()
            }
            onBackPressed()
        }
        rlReleasedAudioSendAudio.setOnClickListener {
            // Pausing before validation keeps audio from playing behind the progress dialog and
            // upload overlay.
            hideSoftInput(etReleasedAudioTitle)
            if(mPlayerAdapter.isPlaying){
                ibReleasedAudioBottomPlayOrPause.callOnClick()
            }
            // The title is trimmed only for this check, so an all-space title counts as empty and
            // shows a toast instead of calling the server.
            var includeTitleText = etReleasedAudioTitle.text.toString().trim()
            if(TextUtils.isEmpty(includeTitleText)){
                ToastUtils.showMessageWithNetCheckGlobal(getString(R.string.please_print_audiot_title_content))
            } else {
                // The dialog shown here is dismissed in onCheckTextSuccess or onCheckTextFail.
                showProgressDlg()
                releasedAudioViewModel.checkText(includeTitleText)
            }

            // The statistics event is recorded on every tap, whether or not the title passed.
            StatisticsUtil.recordUmengEventWithUser(StatisticsEventBean.TTStatisticsUmengEvent.MY_ISSUE_VOICE)
        }
        btnReleasedAudioUploadAgain.setOnClickListener {
            // The callback hides the retry button only once an upload actually starts; if the
            // cellular dialog is showing, it runs after the user picks an uploading option.
            startUploadAudio{
                btnReleasedAudioUploadAgain.visibility = View.INVISIBLE
            }
        }
        btnReleasedAudioUploadCancel.setOnClickListener {
            // Cancels the view model's requests and resets isUploadStart so a later send can start
            // a new upload; the overlay closes at once.
            releasedAudioViewModel.cancelRequests()
            rlUploadAudioFileLayout.visibility = View.GONE
            isUploadStart = false
        }
        //播放暂停
        ibReleasedAudioBottomPlayOrPause.setOnClickListener {
            // Ignored until the player reports its duration, since the file has not loaded yet.
            if (mPlayType == 2) {
                return@setOnClickListener
            }
            // Toggles by asking the player rather than mPlayType, then records the new state and
            // refreshes the icon.
            if (mPlayerAdapter.isPlaying) {
                mPlayType = 0
                mPlayerAdapter.pause()
            } else {
                mPlayType = 1
                mPlayerAdapter.play()
            }
            updateBottomMusicControllerView(mPlayType)

        }
        sbReleasedAudioBottomProgress.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // Keeps the bar and label within the track length; for example, progress 130000 on
                // a 125000 ms track is set back to 125000.
                if (progress >= mDuration) {
                    seekBar?.progress = mDuration
                    tvReleasedAudioMyClipsBottomTime.text = TimeUtils.formatSeconds(mDuration / 1000) + "/" + TimeUtils.formatSeconds(mDuration / 1000)
                } else {
                    seekBar?.progress = progress
                    tvReleasedAudioMyClipsBottomTime.text = TimeUtils.formatSeconds(progress / 1000) + "/" + TimeUtils.formatSeconds(mDuration / 1000)
                }
            }

            override fun onStartTrackingTouch(p0: SeekBar?) {
                isSeekBarTouch = true
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                // Before loading finishes there is nothing to seek, so only the drag flag is
                // cleared.
                if (mPlayType == 2) {
                    isSeekBarTouch = false
                    return
                }
                if (seekBar != null) {
                    // A playing track is paused, moved and resumed; a paused track is just moved
                    // to the new position.
                    if (!mPlayerAdapter.isPlaying) {
                        mPlayerAdapter.seekTo(seekBar.progress)
                    } else {
                        mPlayerAdapter.pause()
                        mPlayerAdapter.seekTo(seekBar.progress)
                        mPlayerAdapter.play()
                    }
                }
                // Cleared last, so position updates resume only after the seek has been issued.
                isSeekBarTouch = false
            }
        })

    }

    private fun getData() {
        // Extras under these keys supply the path and the preference key that playback, upload and
        // deleteAudioFile use.
        audioFilePath = intent.getStringExtra("ttfm::release_audio_file_path_key")
        audioFileKey = intent.getStringExtra("ttfm::release_audio_file_identity_key")
    }

    private fun deleteAudioFile() {
        // Clears the stored value under audioFileKey, then deletes the file at audioFilePath; runs
        // after both a confirmed discard and a successful release.
        PreferenceStore.putString(audioFileKey, "")
        NetworkUtils.deleteFile(audioFilePath)
    }

    private fun getRotateAnimtion(): RotateAnimation {
        // Turns from 0 to 359 degrees about the view's centre, one turn per 500 ms, repeating
        // forever at even speed.
        val rotate = RotateAnimation(0F, 359F, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f)
        rotate.duration = 500
        rotate.repeatCount = Animation.INFINITE
        rotate.interpolator = LinearInterpolator()
        return rotate
    }

    /**
     * 初始化播放器
     */
    private fun initializePlaybackController() {
        mPlayerAdapter = MediaPlayerImpl(this)
        // Position updates every 1000 ms drive onPositionChanged; load gets the path as a Uri, and
        // results arrive at playbackListener.
        mPlayerAdapter.setUpdateInterval(1000)
        mPlayerAdapter.setListener(playbackListener)
        mPlayerAdapter.load(Uri.parse(audioFilePath), 1)

    }

    /**
     * 设置播放器view信息
     * @param type
     */
    private fun updateBottomMusicControllerView(type: Int) {
        // Maps mPlayType to the button. 0 shows play and 1 shows pause, both stopping any spin; 2
        // shows the loading icon and starts the shared rotation. Other values leave the button as
        // it is.
        when (type) {
            //paused, show play
            0 -> {
                ibReleasedAudioBottomPlayOrPause.clearAnimation()
                ibReleasedAudioBottomPlayOrPause.setImageResource(R.mipmap.my_clips_bottom_play)
            }
            //playing, show pause
            1 -> {
                ibReleasedAudioBottomPlayOrPause.clearAnimation()
                ibReleasedAudioBottomPlayOrPause.setImageResource(R.mipmap.my_clips_bottom_pause)
            }
            //loading
            2 -> {
                ibReleasedAudioBottomPlayOrPause.setImageResource(R.mipmap.my_clips_bottom_loading)
                ibReleasedAudioBottomPlayOrPause.startAnimation(rotateAnimation)
            }

        }
    }

    override fun onBackPressed() {
        // Back is ignored while the upload overlay is shown.
        if (rlUploadAudioFileLayout.visibility == View.VISIBLE) {
            return
        }
        // Normal case: ask before leaving. Confirming deletes the recording and its preference
        // value, then hands off to onLeftView2Click. After certain error codes the flag is false
        // and back closes directly.
        if (isTTFMAccount) {
            CommonDialogHelper.showDoubleButtonDialog(
                    context = this,
                    title = getString(R.string.released_audio_back_dialog_title),
                    message = getString(R.string.released_audio_back_message),
                    positiveTextContent = getString(R.string.exit_publisher),
                    positiveListener = { dialog: DialogInterface, which: Int ->
                        deleteAudioFile()
                        onLeftView2Click()
                    },
                    negativeTextContent = getString(R.string.released_audio_back_cancel),
                    negativeListener = {dialog: DialogInterface, which: Int ->
                        dialog.dismiss()
                    }
            )
        } else {
            super.onBackPressed()
        }
    }

    private fun startUploadAudio(callback: () -> Unit){
        // Returns early if an upload is running, so repeated taps do not start a second one.
        if (isUploadStart) {
            return
        }
        // On cellular, the upload needs the stored preference flag or RuntimeState.isLoggedIn;
        // otherwise a three-button dialog asks first. The first button stores the flag for later
        // runs, the second sets RuntimeState.isLoggedIn instead, and the third does nothing, so no
        // upload starts.
        if (NetworkManager.getInstance().currentNetType() === NetType.CELLULAR) {

            if (PreferenceStore.getBoolean("net_audio_and_download") || RuntimeState.isLoggedIn) {
                startUpload()
                callback()
            } else {
                CommonDialogHelper.createThreeButtonDialog(this
                        , getString(R.string.live_net_play)
                        ,DialogInterface.OnClickListener { _, _ ->
                            PreferenceStore.putBoolean("net_audio_and_download", true)
                            startUpload()
                            callback()
                        }
                        ,DialogInterface.OnClickListener { _, _ ->
                            RuntimeState.isLoggedIn = true
                            startUpload()
                            callback()
                        }
                        ,DialogInterface.OnClickListener { _, _ ->
                        })
            }
        } else {
            // Other network types upload straight away.
            startUpload()
            callback()
        }
    }

    private fun startUpload() {
        // Marks the upload as running and resets the account flag, so an earlier error does not
        // keep suppressing the back dialog.
        isUploadStart = true
        isTTFMAccount = true
        setUploadTextStateValue(1)
        // The total shown before the first progress callback comes from the file's size on disk;
        // File.length returns 0 for a missing file.
        var fileLength = File(audioFilePath).length()
        tvReleasedAudioProgressContent.text = "0K/" + FileUtils.formatFileSize(fileLength)
        tvReleasedAudioProgressNumber.text = "0%"
        upvReleasedAudioLoadingProgress.setPercent(0F)
        // Progress and the result come back through onProgress, onSuccess and onError.
        releasedAudioViewModel.uploadFileAudio(audioFilePath)
    }

    //上传时候，设置文件大小和文件已上传的大小
    private fun updateProgressView(countBytes: Long, lenght: Long, isUploadType: Boolean = false) {
        // While progress is still being reported (isUploadType false), the display stops at 99% of
        // the file, so 100% appears only after the release succeeds. Example: length 1000 gives
        // progressTemp 1000 - 10 = 990; 995 bytes sent shows 99% and 990 of 1000, and 500 bytes
        // shows 50%. releaseAudioSuccess passes true with countBytes equal to length, giving 100%.
        if (isUploadType) {
            //上传阶段进度条
            val progress: Double = countBytes.toDouble() / lenght.toDouble() * 100
            upvReleasedAudioLoadingProgress.setPercent(progress.toFloat())
            tvReleasedAudioProgressNumber.text = "${progress.toInt()}%"
            tvReleasedAudioProgressContent.text = FileUtils.formatFileSize(countBytes.toDouble()) + "/" + FileUtils.formatFileSize(lenght.toDouble())
        } else {
            //回调阶段进度条
            val fileSizeTemp = lenght.toDouble()
            val progressTemp = lenght - (fileSizeTemp * 0.01).toLong()
            if (countBytes >= progressTemp) {
                //0.01 = 1%
                val progress: Double = progressTemp.toDouble() / lenght.toDouble() * 100
                upvReleasedAudioLoadingProgress.setPercent(progress.toFloat())
                tvReleasedAudioProgressNumber.text = "${progress.toInt()}%"
                tvReleasedAudioProgressContent.text = FileUtils.formatFileSize(progressTemp.toDouble()) + "/" + FileUtils.formatFileSize(lenght.toDouble())
            } else {
                val progress: Double = countBytes.toDouble() / lenght.toDouble() * 100
                upvReleasedAudioLoadingProgress.setPercent(progress.toFloat())
                tvReleasedAudioProgressNumber.text = "${progress.toInt()}%"
                tvReleasedAudioProgressContent.text = FileUtils.formatFileSize(countBytes.toDouble()) + "/" + FileUtils.formatFileSize(lenght.toDouble())
            }
        }

    }

    private fun setUploadTextStateValue(state: Int = -1) {
        // Only state 1 shows the uploading text in white; the default -1, used by both failure
        // callbacks, shows the failure text in another colour.
        if (state == 1) {
            tvReleasedAudioUploadState.text = getString(R.string.uploading_file_content)
            tvReleasedAudioUploadState.setTextColor(Color.parseColor("#ffffff"))
        } else {
            tvReleasedAudioUploadState.text = getString(R.string.fail_to_upload)
            tvReleasedAudioUploadState.setTextColor(Color.parseColor("#ff8c90"))
        }
    }

    /**
     *
     * 描述：通知和固定通知的控制栏
     *
     * @param disableNotification
     */
    private fun updateNotificationAction(disableNotification: Boolean = false) {
        // Sends the ACTIONS command to MusicService with the disable flag; onCreate passes true
        // and onDestroy the default false.
        val intent = Intent(this, MusicService::class.java)
        intent.action = "com.dalravik.tingting.command.ACTIONS"
        intent.putExtra("com.dalravik.tingtingfm.command.CMD_DISABLE_NOTIFICATION", disableNotification)
        this.startService(intent)
    }

    override fun onProgress(countBytes: Long, length: Long) {
        runOnUiThread {
            // A progress report means an upload is running again, so the retry button is hidden.
            if (btnReleasedAudioUploadAgain.visibility == View.VISIBLE) {
                btnReleasedAudioUploadAgain.visibility = View.INVISIBLE
            }
            // Length is stored for releaseAudioSuccess; the default isUploadType false keeps the
            // display at or below 99%.
            this.fileContentLenght = length
            updateProgressView(countBytes, length)
        }
    }

    override fun onSuccess(result: FileUploadResInfo) {
        // With the upload finished, the title is read from the field at this point, untrimmed, and
        // sent with the server path; the outcome arrives at releaseAudioSuccess or
        // releaseAudioFail.
        releasedAudioViewModel.releaseAudio(etReleasedAudioTitle.text.toString(),result.path)
    }

    override fun onError(e: ApiException2) {
        // Shows the failure text and the retry button, and clears isUploadStart so retry can run.
        // Code 101001 also closes the overlay, shows a toast and turns off the back dialog.
        setUploadTextStateValue()
        if (btnReleasedAudioUploadAgain.visibility == View.INVISIBLE) {
            btnReleasedAudioUploadAgain.visibility = View.VISIBLE
        }
        isUploadStart = false

        if (e.errorInfo.code == 101001) {
            rlUploadAudioFileLayout.visibility = View.GONE
            ToastUtils.showMessageWithNetCheckGlobal(getString(R.string.is_not_tingting_account_content_001))
            isTTFMAccount = false
        }
    }

    override fun releaseAudioSuccess(albumId: String, albumName: String) {
        // Draws the full bar and disables cancel, so a late cancel tap cannot interrupt the
        // hand-off.
        updateProgressView(this.fileContentLenght, this.fileContentLenght,true)
        btnReleasedAudioUploadCancel.isClickable = false
        // After 100 ms the overlay closes, the recording and its preference value are deleted, and
        // the voice list opens with the returned album id and name. super.onBackPressed then skips
        // this class's back handling, so no dialog or overlay check blocks the exit.
        basicHandler.postDelayed({
            rlUploadAudioFileLayout.visibility = View.GONE
            deleteAudioFile()
            CommunityHelper.getInstance().openVoiceList(albumId, albumName)
            super.onBackPressed()
        },100)
    }

    override fun releaseAudioFail(e: ApiException2?) {
        // Same reset as onError. A null exception only resets; codes 108018 and 101001 each close
        // the overlay, show their own toast and turn off the back dialog.
        setUploadTextStateValue()
        if (btnReleasedAudioUploadAgain.visibility == View.INVISIBLE) {
            btnReleasedAudioUploadAgain.visibility = View.VISIBLE
        }
        isUploadStart = false
        e?.let {
            if (e.errorInfo.code == 108018) {
                rlUploadAudioFileLayout.visibility = View.GONE
                ToastUtils.showMessageWithNetCheckGlobal(getString(R.string.is_not_tingting_account_content))
                isTTFMAccount = false
            } else if (e.errorInfo.code == 101001) {
                rlUploadAudioFileLayout.visibility = View.GONE
                ToastUtils.showMessageWithNetCheckGlobal(getString(R.string.is_not_tingting_account_content_001))
                isTTFMAccount = false
            }
        }

    }

    override fun onCheckTextSuccess() {
        dismissDlg()
        // The upload starts only with a non-empty path; the callback shows the overlay once the
        // upload really begins.
        if (this::audioFilePath.isInitialized && !TextUtils.isEmpty(audioFilePath)) {
            startUploadAudio{
                rlUploadAudioFileLayout.visibility = View.VISIBLE
            }
        }
    }

    override fun onCheckTextFail(e: ApiException2) {
        dismissDlg()
        // Negative codes get the network toast, 40002 gets a fixed message, and any other code
        // shows the server's message.
        if (e.errorInfo.code < 0) {
            ToastUtils.showNetExceptionToast()
        } else if (e.errorInfo.code == 40002) {
            ToastUtils.showMessageWithNetCheckGlobal(getString(R.string.the_title_content_is_illegal_content))
        } else {
            ToastUtils.showMessageToast(e.errorInfo.message)
        }
    }

    /**
     * No thread mode is given, so EventBus calls this on the posting thread. For each of the three
     * codes, if audio is playing, playback is paused through the play button's handler and the
     * code's name is logged.
     */
    @Subscribe
    fun onEventMainThread(event: BaseEvent) {
        when (event.what) {
            4129 -> {
                if(mPlayerAdapter.isPlaying){
                    ibReleasedAudioBottomPlayOrPause.callOnClick()
                    Logger.info(tag, "event.what:Constants.CALL_STATE_RINGING")
                }
            }

            4131->{
                if(mPlayerAdapter.isPlaying){
                    ibReleasedAudioBottomPlayOrPause.callOnClick()
                    Logger.info(tag, "event.what:Constants.ACTION_NEW_OUTGOING_CALL")
                }
            }

            4146 ->{
                if(mPlayerAdapter.isPlaying){
                    ibReleasedAudioBottomPlayOrPause.callOnClick()
                    Logger.info(tag, "event.what:Constants.AUDIO_FOCUS_PAUSE_CODE")
                }
            }
        }
    }

    override fun onDestroy() {
        // Undoes startup: audio focus, the phone service, EventBus, the player, and finally the
        // notification flag sent in onCreate.
        AudioFocusManager.getInstance().abandonFocus()
        this.stopService(Intent(this, PhoneStateService::class.java))
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        mPlayerAdapter.release()
        updateNotificationAction()
        super.onDestroy()
    }

    /**
     * Nothing is done for custom clicks; the buttons here get their own listeners in addListener.
     */
    override fun onCustomClick(v: View?) {
    }

}
