/*
 * Backs a user home page: it loads and edits the user's profile, uploads files, follows users,
 * reads the voice record sign and plays audio through one MediaPlayerImpl. Each concern goes to
 * its own repository, whose LiveData the screen observes with the observers exposed here; those
 * observers and the follow and cover callbacks forward results to a UserHomeCallback. Player
 * events go to a separate MediaPlayerListener. Both listeners are optional and their calls are
 * skipped while unset. onCleared clears every repository and releases the player.
 */
package com.dalravik.tingting.viewmodel

import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.Observer
import android.media.MediaPlayer
import android.support.annotation.NonNull
import android.text.TextUtils
import com.dalravik.tingting.bean.RecordSignBean
import com.dalravik.tingting.repository.LoginRepository
import com.dalravik.tingting.repository.RecommendRepository
import com.dalravik.tingting.repository.UserInfoRepository
import com.dalravik.tingting.repository.UserRepository
import com.dalravik.tingting.ui.activity.MediaPlayerListener
import com.dalravik.tingting.ui.activity.UserHomeCallback
import com.tt.base.bean.FileUploadResInfo
import com.tt.base.bean.UpdateUserInfoWithFiles
import com.tt.common.bean.FileUploadEnum
import com.tt.common.bean.UserBean
import com.tt.player.audio.mediaplayer.MediaPlayerImpl
import com.tt.player.audio.mediaplayer.PlaybackInfoListener
import com.tt.player.repository.FileUploadRepository
import java.util.HashMap

class UserHomePageViewModel(application: Application) : AndroidViewModel(application) {
    lateinit var mPlayerAdapter: MediaPlayerImpl // 播放器适配器
        private set
    private var callback: UserHomeCallback? = null
    private var playerCallback: MediaPlayerListener? = null// 播放回调
    /**
     * Only state changes, media errors and completion are forwarded; position, duration, info,
     * debug and load-failure events are ignored.
     */
    private val playbackListener: PlaybackInfoListener = object : PlaybackInfoListener() {
        override fun onDebugLog(message: String?) {}
        override fun onPositionChanged(position: Int) {}
        override fun setPlaybackDuration(duration: Int) {}
        override fun onStateChanged(state: Int) {
            playerCallback?.onStateChanged(state)
        }

        override fun onMediaError(mediaPlayer: MediaPlayer?, what: Int, extra: Int) {
            playerCallback?.onError(mediaPlayer, what, extra)
        }

        override fun onPlaybackCompleted() {
            playerCallback?.onPlaybackCompleted()
        }

        override fun onMediaInfo(mediaPlayer: MediaPlayer?, what: Int, extra: Int) {}

        override fun onLoadFailed() {}
    }
    val repository = LoginRepository(application)
    val fileRepository = FileUploadRepository()
    val userRepository = RecommendRepository()
    val recordRepository = UserRepository(application)
    val userEditRepository = UserInfoRepository()

    /**
     * This block runs after playbackListener is set because Kotlin initializes properties and init
     * blocks in textual order; moving it above that property would hand setListener a null
     * listener.
     */
    init {
        initPlayerAdapter()
    }

    private fun initPlayerAdapter() {
        mPlayerAdapter = MediaPlayerImpl(getApplication())
        mPlayerAdapter.setUpdateInterval(1000)
        mPlayerAdapter.setListener(playbackListener)
    }

    fun setPlayerListener(listener: MediaPlayerListener) {
        playerCallback = listener
    }

    fun setUserHomeListener(listener: UserHomeCallback) {
        callback = listener
    }

    fun saveUserInfo(paramsData: HashMap<String, Any?>) {//保存用户信息
        // The unchecked cast keeps any null values in the map, and the save is always tagged
        // FACE_URL_TYPE whatever fields it holds.
        @Suppress("UNCHECKED_CAST")
        userEditRepository.updateUserInfo(paramsData as HashMap<String, Any>, UserRoomEditSaveTypeEnum.FACE_URL_TYPE)
    }

    fun getUserInfoData(): MutableLiveData<UpdateUserInfoWithFiles?> {
        return userEditRepository.userInfoData
    }

    fun followUser(@NonNull user_id: String, showResult: Int) {
        // On success the callback refreshes the follow button, if a callback is set.
        userRepository.followUser(user_id, showResult, success = {
            callback?.updateUserSelectButtonStatus()
        })
    }

    fun loadRecordSign() {
        recordRepository.fetchRecordSign()
    }

    fun editUserCover(path: String) {
        // After the background is updated the callback is told the profile changed.
        repository.updateBackground(path) {
            callback?.editUserInfoCallBack()
        }
    }

    fun uploadFile(fileType: FileUploadEnum, fileUrl: String) = fileRepository.uploadFile(fileType, fileUrl = fileUrl)
    fun getUserData() = repository.userLiveData
    fun getUserInfo(userId: String) = repository.loadUserInfo(userId)
    fun getUploadData() = fileRepository.uploadResult
    fun getRecordSignData() = recordRepository.recordSign
    override fun onCleared() {
        super.onCleared()
        repository.clearDisposables()
        fileRepository.clearDisposables()
        userRepository.clearDisposables()
        recordRepository.clearDisposables()
        userEditRepository.clearDisposables()
        // mPlayerAdapter is always assigned in init, so this release never meets an uninitialized
        // lateinit property.
        mPlayerAdapter.release()
    }

    val userObserver = Observer<UserBean?> {
        it?.let {
            callback?.updateUserInfo(it)
        }
    }

    /**
     * Null results and uploads without a url are ignored; otherwise both path and url go to
     * updateUserCover.
     */
    private val coverObserver = Observer<FileUploadResInfo?> {
        if (it != null) {
            if (!TextUtils.isEmpty(it.url)) {
                callback?.updateUserCover(it.path, it.url)
            }
        }
    }

    /**
     * Each of these getters returns the same private observer instance, so observe and
     * removeObserver see one object.
     */
    val uploadObserver: Observer<FileUploadResInfo?> get() = coverObserver

    private val userInfoObserver = Observer<UpdateUserInfoWithFiles?> {
        it?.let {
            // A non-empty background image value is passed as both arguments of updateUserCover.
            if (!TextUtils.isEmpty(it?.user_bg_img)) {
                callback?.updateUserCover(it.user_bg_img, it.user_bg_img)
            }
        }
    }
    val userInfoObserve: Observer<UpdateUserInfoWithFiles?> get() = userInfoObserver
    private val recordSignObserver = Observer<RecordSignBean?> {
        it?.let {
            callback?.isRecordVoiceSign(it)
        }
    }

    val recordSingObserver: Observer<RecordSignBean?> get() = recordSignObserver
}
