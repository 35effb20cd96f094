/*
 * Exposes a media playback session to UI code as LiveData by connecting a MediaBrowserCompat to
 * MusicService and building a MediaControllerCompat from the session token it returns. Controller
 * callbacks push metadata, playback state, queue, queue title, speed index and sleep timer values
 * into LiveData fields, filtered by a bit mask that callers can change. Commands go back through
 * the controller's transport controls, either as standard actions or as named custom actions with
 * Bundle extras. The owning screen must call onActivityCreated before any other lifecycle method,
 * because mediaBrowser is lateinit and is only assigned there.
 */
package com.dalravik.tingting.viewmodel

import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import android.arch.lifecycle.MutableLiveData
import android.content.ComponentName
import android.os.Bundle
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.text.TextUtils

import com.dalravik.tingting.common.player.MusicService
import com.dalravik.tingting.common.player.playback.PlaybackManager
import com.dalravik.tingting.ui.activity.AlbumLifeCycleObserver

/**
 * ViewModel that handles media playback.
 */
open class MediaViewModel(
    application: Application
) : AndroidViewModel(application), AlbumLifeCycleObserver {
    /** 媒体媒体源 */
    protected lateinit var mediaBrowser: MediaBrowserCompat
    /** 媒体控制器 */
    var mediaController: MediaControllerCompat? = null

    /**
     * Set only while METADATA_FLAG is in flagMask; onMetadataUpdated is still called when the flag
     * is cleared.
     */
    val metadataLiveData = MutableLiveData<MediaMetadataCompat>()
    /** 播放状态live data*/
    val playbackStateLiveData = MutableLiveData<PlaybackStateCompat?>()
    /** 队列标题live data */
    val titleLiveData = MutableLiveData<String?>()
    /** 队列  */
    val queueLiveData = MutableLiveData<List<MediaSessionCompat.QueueItem>>()
    /**
     * Filled from the SLEEP_DELAY session event; a missing key in the extras reads as 0, as Bundle
     * getters default to 0.
     */
    var sleepFlagLiveData = MutableLiveData<Int>()
    /**
     * Progress value carried by the same SLEEP_DELAY event, read with getLong, so a missing key
     * gives 0.
     */
    var progressLiveData = MutableLiveData<Long>()
    /** 播放速度 */
    var speedLiveData = MutableLiveData<Int>()

    // flag masks
    // 标记掩码
    private var flagMask = METADATA_FLAG or PLAYBACK_STATE_FLAG or QUEUE_TITLE_FLAG or QUEUE_FLAG
    // MediaBrowserConnectionCallback
    private val connectionCallback = object : MediaBrowserCompat.ConnectionCallback() {
        // A failed connection leaves mediaController null, so every command method becomes a
        // no-op.
        override fun onConnectionFailed() {}
        // 初始化MediaController 和 MediaControllerCallback
        override fun onConnected() {
            // Only valid after the connection succeeds, which is why the controller is built here
            // and not in initMediaBrowser.
            val token = mediaBrowser.sessionToken
            // Detaches the callback from any earlier controller so that two controllers never feed
            // the same LiveData after a reconnect.
            mediaController?.unregisterCallback(controllerCallback)
            mediaController = MediaControllerCompat(getApplication(), token)
            mediaController?.registerCallback(controllerCallback)
            // Controller callbacks fire only on later changes, so the current metadata and queue
            // are pulled once by hand before subscribers are notified through onSessionReady.
            refreshMetadata()
            refreshQueue()
            onSessionReady()
        }
    }
    // 监听播放数据内部类
    protected val controllerCallback = object : MediaControllerCompat.Callback() {
        // A null metadata is ignored, so LiveData keeps its last value.
        override fun onMetadataChanged(metadata: MediaMetadataCompat?) {
            if (metadata != null) {
                if (isFlagSet(METADATA_FLAG)) {
                    metadataLiveData.value = metadata
                }
                onMetadataUpdated(metadata)
            }
        }

        // Speed and playState update even when PLAYBACK_STATE_FLAG is cleared.
        override fun onPlaybackStateChanged(state: PlaybackStateCompat?) {
            if (state != null) {
                if (isFlagSet(PLAYBACK_STATE_FLAG)) {
                    playbackStateLiveData.value = state
                }
                // Exact float match against PlaybackSpeed.speeds: 1.25 gives 2, and a speed not in
                // the table, such as 1.75, gives -1.
                speedLiveData.value = PlaybackSpeed.speeds.indexOfFirst { it == state.playbackSpeed }
                playState = state.state
                onPlaybackStateUpdated(state)
            }
        }

        // Unlike the other callbacks, a null queue is passed into the LiveData as is.
        override fun onQueueChanged(queue: MutableList<MediaSessionCompat.QueueItem>?) {
            if (isFlagSet(QUEUE_FLAG)) {
                queueLiveData.value = queue
            }
        }

        override fun onQueueTitleChanged(title: CharSequence) {
            if (isFlagSet(QUEUE_TITLE_FLAG)) {
                titleLiveData.value = title.toString()
            }
        }

        override fun onSessionEvent(event: String, extras: Bundle?) {
            when (event) {
                "com.dalravik.tingtingfm.SLEEP_DELAY" -> {
                    // An event without extras is dropped and leaves both LiveData fields
                    // unchanged.
                    extras ?: return
                    val flag = extras.getInt("com.dalravik.tingtingfm.SLEEP_DELAY_FLAG")
                    sleepFlagLiveData.value = flag
                    val progress = extras.getLong("com.dalravik.tingtingfm.SLEEP_DELAY")
                    progressLiveData.value = progress
                }
                "com.dalravik.tingtingfm.SPEED" -> {
                    extras ?: return
                    val speed = extras.getFloat("com.dalravik.tingtingfm.SPEED")
                    // Same index lookup as in onPlaybackStateChanged, so both paths report speed
                    // as a position in PlaybackSpeed.speeds.
                    speedLiveData.value = PlaybackSpeed.speeds.indexOfFirst { speed == it }
                }
            }

        }
    }

    /**
     * 当前播放状态
     */
    var playState: Int = PlaybackStateCompat.STATE_NONE
        /**
         * Written only from onPlaybackStateChanged, so it stays STATE_NONE until the first state
         * arrives.
         */
        private set

    fun seekTo(position: Int) {
        mediaController?.transportControls?.seekTo(position.toLong())
    }

    /**
     * 初始化MediaBrowser
     */
    private fun initMediaBrowser() {
        mediaBrowser = MediaBrowserCompat(
            getApplication(),
            ComponentName(getApplication(), MusicService::class.java),
            connectionCallback,
            null
        )
    }

    /**
     * Null until the browser connects; every command below goes through this chain and silently
     * does nothing before then.
     */
    val transportControls: MediaControllerCompat.TransportControls?
        get() = mediaController?.transportControls

    fun loadSleepTimer() {
        mediaController?.transportControls?.sendCustomAction(
            "com.dalravik.tingting.PLAYBACK_MANAGER_LOAD_TIMER",
            null
        )
    }

    fun pauseSafely() {
        val playbackState = mediaController?.playbackState
        // && binds tighter than ||. The method pauses when the state is playing, connecting or
        // transitional, and does nothing for stopped states. It also does nothing when there is no
        // controller or no state.
        if (playbackState != null &&
            isPlayingState(playbackState) ||
            playbackState != null &&
            isTransitionState(playbackState.state)
        )
            pausePlayback()
        else if (playbackState == null)
            return
    }

    /**
     * 开始播放
     */
    private fun startPlayback() {
        mediaController?.transportControls?.play()
    }

    /**
     * 暂停播放
     */
    private fun pausePlayback() {
        mediaController?.transportControls?.pause()
    }

    private fun stopPlayback() {
        mediaController?.transportControls?.stop()
    }

    fun updatePlaybackState() {
        mediaController?.transportControls?.sendCustomAction(
            "com.dalravik.tingting.command.UPDATE_PLAYBACK_STATE",
            null
        )
    }

    /**
     * Only an empty id is rejected; extras default to null.
     */
    open fun playFromMediaId(id: String, extras: Bundle? = null) {
        if (!TextUtils.isEmpty(id)) {
            mediaController?.transportControls?.playFromMediaId(id, extras)
        }
    }

    fun refreshQueue() {
        val queue = mediaController?.queue
        // An empty queue is skipped, so queueLiveData keeps its earlier list rather than being
        // cleared.
        if (queue != null && queue.isNotEmpty()) {
            controllerCallback.onQueueChanged(queue)
        }
    }

    fun skipToPrevious() {
        mediaController?.transportControls?.skipToPrevious()
    }

    fun skipToNext() {
        // 跳转下一首
        mediaController?.transportControls?.skipToNext()
    }

    fun refreshMetadata() {
        val metadata = mediaController?.metadata
        if (metadata != null) {
            controllerCallback.onMetadataChanged(metadata)
        }
    }

    /**
     * Stopped, paused, error and the extra codes 13 and 14 start playback; playing or connecting
     * pauses; buffering or 12 stops. States outside these sets, or a null state, do nothing.
     */
    fun togglePlayPause() {
        val playbackState = mediaController?.playbackState
        if (playbackState != null) {
            when {
                isStoppedState(playbackState) -> {
                    startPlayback()
                }
                // 正在播放
                isPlayingState(playbackState) -> {
                    pausePlayback()
                }
                isTransitionState(playbackState.state) -> stopPlayback()
            }
        }
    }

    fun resetCellularDialogState() {
        mediaController?.transportControls?.sendCustomAction(
            "com.dalravik.tingting.command.PLAYER_RESET_CELLULAR_DIALOG_STATE",
            null
        )
    }

    /**
     * 更新专辑封面
     */
    fun updateAlbumCover() {
        transportControls?.sendCustomAction(
            "com.dalravik.tingting.command.PLAYER_UPDATE_ALBUM_COVER",
            null
        )
    }

    fun setSleepTimer(timerFlag: PlaybackManager.SleepTimer) {
        val extras = Bundle()
        // The ordinal is sent, so the receiving side depends on the declaration order of
        // SleepTimer.
        extras.putInt("com.dalravik.tingtingfm.SLEEP_DELAY_FLAG", timerFlag.ordinal)
        mediaController?.transportControls?.sendCustomAction(
            "com.dalravik.tingting.command.PLAYER_SLEEP_TIME_KEY",
            extras
        )
    }

    fun setPlaybackSpeed(speed: Float) {
        val extras = Bundle()
        extras.putFloat("com.dalravik.tingtingfm.SPEED", speed)
        sendPlaybackSpeed(extras)
    }

    /**
     * Public so a caller can forward an already built Bundle; setPlaybackSpeed wraps a single
     * float under the SPEED key.
     */
    fun sendPlaybackSpeed(extras: Bundle?) {
        mediaController?.transportControls?.sendCustomAction(
            "com.dalravik.tingting.LOAD_PLAYBACK_SPEED",
            extras
        )
    }

    // 12 为自定义状态
    fun isTransitionState(state: Int) = state == PlaybackStateCompat.STATE_BUFFERING ||
            state == 12

    fun isPlayingState(state: PlaybackStateCompat) = state.state == PlaybackStateCompat.STATE_PLAYING
            || state.state == PlaybackStateCompat.STATE_CONNECTING

    // 13、14 为自定义状态
    fun isStoppedState(state: PlaybackStateCompat): Boolean {
        val code = state.state
        return code == PlaybackStateCompat.STATE_PAUSED ||
                code == PlaybackStateCompat.STATE_STOPPED ||
                code == PlaybackStateCompat.STATE_NONE ||
                code == PlaybackStateCompat.STATE_ERROR ||
                code == 14 ||
                code == 13
    }

    /**
     * Returns the same result as isTransitionState for the state's code.
     */
    fun isIdleState(state: PlaybackStateCompat) = isTransitionState(state.state)

    /**
     * Example: with the default mask 30, isFlagSet(QUEUE_FLAG) is 30 and 16, which is non-zero, so
     * true.
     */
    private fun isFlagSet(flag: Int) = (flagMask and flag) != 0

    fun restrictFlags(mask: Int) {
        // Infix and binds tighter than ==, so the mask is ORed in only when none of its bits are
        // set yet: with flagMask 6, mask 18 overlaps on bit 2 and nothing changes.
        if (flagMask and mask == 0) {
            flagMask = mask or flagMask
        }
    }

    fun removeFlags(vararg flags: Int) {
        for (flagEntry in flags)
            // Clears each listed bit; removeFlags(QUEUE_FLAG) turns 30 into 14, so later queue
            // changes stop reaching queueLiveData.
            flagMask = flagMask and flagEntry.inv()
    }

    fun sendProgress(progress: Long) {
        val extras = Bundle()
        // The progress travels under this key inside the PLAYER_PREPARED custom action.
        extras.putLong("com.tingtingfm.example.command.PROGRESS", progress)
        mediaController?.transportControls?.sendCustomAction(
            "com.dalravik.tingting.command.PLAYER_PREPARED",
            extras
        )
    }

    /**
     * Hooks for subclasses, called on the controller's callback thread after the LiveData update.
     */
    open fun onMetadataUpdated(metadata: MediaMetadataCompat) {}
    open fun onSessionReady() {}
    open fun onPlaybackStateUpdated(state: PlaybackStateCompat) {}

    override fun onActivityCreated() {
        initMediaBrowser()

        // A new browser is built on every call, so this check guards only that new instance.
        if (!mediaBrowser.isConnected) {
            mediaBrowser.connect()
        }
    }
    override fun onActivityStarted() {}
    // onResume 注册callback 刷新队列 播放状态
    override fun onResume() {
        // Unregistering first keeps the callback from being added twice when onResume follows
        // onConnected; before connection mediaController is null and all of this is skipped.
        mediaController?.unregisterCallback(controllerCallback)
        mediaController?.registerCallback(controllerCallback)
        refreshMetadata()
        refreshQueue()
        // Asks the service to resend its state, because state changes that happen while paused are
        // missed once the callback is removed.
        updatePlaybackState()
    }
    //onPause() 取消注册 callback
    override fun onPause() {
        // While paused no LiveData field is updated; onResume restores the data.
        mediaController?.unregisterCallback(controllerCallback)
    }
    override fun onActivityStopped() {}
    // onDestroy 断开 mediaBrowser
    override fun onActivityDestroy() {
        // Ensure that we get rid of the MediaBrowser.
        if (mediaBrowser.isConnected) {
            // Throws if onActivityCreated never ran, as mediaBrowser would still be uninitialised.
            mediaBrowser.disconnect()
        }
    }


    /**
     * The array order sets the index stored in speedLiveData, so reordering or adding entries
     * changes what indexes mean to observers.
     */
    protected object PlaybackSpeed {// 播放速度
        const val SPEED_HALF = 0.5f
        const val SPEED_NORMAL = 1f
        const val SPEED_1_25 = 1.25f
        const val SPEED_1_5 = 1.5f
        const val SPEED_DOUBLE = 2f

        val speeds = arrayOf(SPEED_HALF, SPEED_NORMAL, SPEED_1_25, SPEED_1_5, SPEED_DOUBLE)
    }

    companion object {
        /**
         * Bits 1 to 4 give 2, 4, 8 and 16; bit 0 is unused, and all four together make the default
         * mask 30.
         */
        const val METADATA_FLAG = 1 shl 1
        const val PLAYBACK_STATE_FLAG = 1 shl 2
        const val QUEUE_TITLE_FLAG = 1 shl 3
        const val QUEUE_FLAG = 1 shl 4
    }
}
