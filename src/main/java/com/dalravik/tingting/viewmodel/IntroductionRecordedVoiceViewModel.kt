/*
 * Records, plays back and uploads a voice signature kept at one fixed mp3 path inside the
 * directory from NetworkUtils.getFileDir. A MediaPlayerImpl plays that file and reports through
 * playbackListener to an optional MediaPlayerListener. A countdown timer runs alongside recording
 * and reports progress to an optional VoiceIntroductionEditListener. The view registers the
 * exposed observers on inspirationLiveData and uploadLiveData, and they forward results to the
 * edit listener. editVoiceIntroduction sends a signature and duration through LoginRepository, and
 * onCleared stops the timer and recorder, clears the three repositories and releases the player.
 */
package com.dalravik.tingting.viewmodel

import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.Observer
import android.media.MediaPlayer
import android.net.Uri
import android.text.TextUtils
import com.dalravik.tingting.bean.InspirationBean
import com.dalravik.tingting.repository.LoginRepository
import com.dalravik.tingting.repository.UserRepository
import com.dalravik.tingting.ui.activity.MediaPlayerListener
import com.dalravik.tingting.ui.activity.VoiceIntroductionEditListener
import com.czt.mp3recorder.b_2
import com.tt.base.bean.FileUploadResInfo
import com.tt.common.bean.FileUploadEnum
import com.tt.common.utils.NetworkUtils
import com.tt.common.utils.timer.CountdownTimer
import com.tt.player.audio.mediaplayer.MediaPlayerImpl
import com.tt.player.audio.mediaplayer.PlaybackInfoListener
import com.tt.player.repository.FileUploadRepository
import java.io.File
import java.io.IOException

//录制语音签名
class IntroductionRecordedVoiceViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * Overwritten each time the player reports a duration.
     */
    private var recordedDuration = 0
    /**
     * Both listeners are optional. Every callback checks for null and drops the event when no
     * listener is set.
     */
    private var editListener: VoiceIntroductionEditListener? = null
    /**
     * Created by initPlayer from the second init block. Only this class can replace it.
     */
    lateinit var playerAdapter: MediaPlayerImpl
        private set
    private var playListener: MediaPlayerListener? = null
    /**
     * Fixed for the life of the view model, so each recording overwrites the same file, and
     * playback and the default upload read that path.
     */
    var filePath: String
        private set

    /**
     * This block must stay above the second init block, because Kotlin runs initializers in source
     * order and the recorder is built from filePath there.
     */
    init {
        val fileDir = NetworkUtils.getFileDir(application).path
        filePath = fileDir + File.separator + "introduction_audio_file" + ".mp3"
    }

    /**
     * Declared before the second init block so it is already assigned when initPlayer registers
     * it. Moved below that block, it would be passed as null.
     */
    private val playbackListener: PlaybackInfoListener = object : PlaybackInfoListener() {
        override fun onDebugLog(log: String?) {

        }

        override fun setPlaybackDuration(duration: Int) {
            recordedDuration = duration
            if (playListener != null)
                playListener!!.onDurationChanged(duration)
        }

        override fun onLoadFailed() {

        }

        override fun onMediaError(player: MediaPlayer?, what: Int, extra: Int) {
            if (playListener != null) {
                playListener!!.onError(player, what, extra)
            }
        }

        override fun onMediaInfo(player: MediaPlayer?, what: Int, extra: Int) {

        }

        override fun onPlaybackCompleted() {
            if (playListener != null)
                playListener!!.onPlaybackCompleted()
        }

        override fun onPositionChanged(position: Int) {
            if (playListener != null)
                playListener!!.onPositionChanged(position)
        }

        override fun onStateChanged(state: Int) {
            if (playListener != null)
                playListener!!.onStateChanged(state)
        }
    }

    /**
     * Runs independently of the recorder. startRecording starts it, and pauseRecording, a failed
     * start and onCleared cancel it.
     */
    private var countDownTimer: CountdownTimer = object : CountdownTimer(30000, 200) {
        override fun onTick(millisUntilFinished: Long) {
            if (editListener != null) {
                editListener!!.updateProgress(millisUntilFinished)
            }
        }

        override fun onFinish() {
            if (editListener != null) {
                editListener!!.finishProgress()
            }
        }
    }

    private var recorder: b_2
    val introRepository: UserRepository
    val loginRepository: LoginRepository
    val fileRepository: FileUploadRepository

    /**
     * Each repository gets its own instance, and each one is cleared in onCleared.
     */
    init {
        initPlayer()
        recorder = b_2(File(filePath))
        introRepository = UserRepository(application)
        loginRepository = LoginRepository(application)
        fileRepository = FileUploadRepository()
    }

    private fun initPlayer() {
        playerAdapter = MediaPlayerImpl(getApplication<Application>())
        playerAdapter.setUpdateInterval(1000)
        playerAdapter.setListener(playbackListener)
    }

    /**
     * Shared by the failure path of startRecording and by onCleared. It acts only when
     * recorder.w() returns true.
     */
    private fun stopRecorder() {
        if (recorder.w()) {
            recorder.C()
        }
    }

    /**
     * The view registers this on inspirationLiveData. A null bean or a missing edit listener is
     * ignored.
     */
    val inspirationObserver = Observer<InspirationBean> { inspirationBean -> this@IntroductionRecordedVoiceViewModel.onInspirationChanged(inspirationBean) }


    private fun onInspirationChanged(bean: InspirationBean?) {
        if (bean != null && editListener != null) {
            editListener!!.updateIntroductionContent(bean.number, bean.text)
        }
    }

    /**
     * Registered on uploadLiveData or on the LiveData from uploadFile. Results without a url are
     * dropped, so the edit listener sees only uploads that returned one.
     */
    val uploadObserver = Observer<FileUploadResInfo> { this@IntroductionRecordedVoiceViewModel.onUploadResult(it) }

    private fun onUploadResult(bean: FileUploadResInfo?) {
        if (bean != null && !TextUtils.isEmpty(bean.url)) {
            if (editListener != null) {
                editListener!!.uploadVoiceIntroductionFile(bean.path, bean.url)
            }
        }
    }

    fun setEditListener(listener: VoiceIntroductionEditListener) {
        editListener = listener
    }

    fun setPlayListener(listener: MediaPlayerListener) {
        playListener = listener
    }

    /**
     * 播放录音
     */
    fun playIntroduction() {
        // Reset comes first, so every call loads the recording file again from filePath.
        playerAdapter.reset()
        playerAdapter.load(Uri.parse(filePath), 1)
    }

    fun loadInspirations(num: Int = 0) {
        introRepository.fetchInspirations(num)
    }

    fun startRecording() {
        try {
            // The countdown starts before the recorder. An IOException is logged and the countdown
            // cancelled, and no error reaches the listener.
            countDownTimer.start2()
            recorder.B()
        } catch (e: IOException) {
            e.printStackTrace()
            countDownTimer.cancel()
            stopRecorder()
        }

    }

    /**
     * Does nothing unless recorder.w() returns true. The countdown is cancelled between the two
     * recorder calls, so no more progress reaches the edit listener.
     */
    fun pauseRecording() {
        if (recorder.w()) {
            recorder.A(false)
            countDownTimer.cancel()
            recorder.C()
        }
    }

    /**
     * Only success is reported, through editVoiceIntroductionSuccess on the edit listener.
     */
    fun editVoiceIntroduction(signature: String, duration: Float) {
        loginRepository.uploadVoiceSignature(signature, duration) {
            //声音签名上传成功
            if (editListener != null) {
                editListener!!.editVoiceIntroductionSuccess()
            }
        }
    }

    /**
     * With the defaults, the recording at filePath is uploaded as an audio file. The repository's
     * result is cast to FileUploadResInfo without a check.
     */
    fun uploadFile(fileType: FileUploadEnum = FileUploadEnum.AUDIO_FILE,
                   fileUrl: String = this.filePath): MutableLiveData<FileUploadResInfo> {
        @Suppress("UNCHECKED_CAST")
        return fileRepository.uploadFileWithoutRoom(fileType, fileUrl) as MutableLiveData<FileUploadResInfo>
    }

    val uploadLiveData: MutableLiveData<FileUploadResInfo>
        get() {
            @Suppress("UNCHECKED_CAST")
            return fileRepository.uploadResult as MutableLiveData<FileUploadResInfo>
        }

    val inspirationLiveData: MutableLiveData<InspirationBean>
        get() {
            @Suppress("UNCHECKED_CAST")
            return introRepository.inspiration as MutableLiveData<InspirationBean>
        }

    /**
     * The timer is cancelled before the recorder is stopped, and the player is released last.
     */
    override fun onCleared() {
        super.onCleared()
        countDownTimer.cancel()
        stopRecorder()
        introRepository.clearDisposables()
        fileRepository.clearDisposables()
        loginRepository.clearDisposables()
        playerAdapter.release()
    }

    /**
     * Returns the same instance as introRepository.
     */
    fun getIntroRepositoryPublic(): UserRepository {
        return introRepository
    }
}
