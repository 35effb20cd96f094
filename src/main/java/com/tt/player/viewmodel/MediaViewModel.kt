/*
 * Connects to MusicService through a MediaBrowserCompat when the observed activity is created,
 * builds a MediaControllerCompat once connected, and mirrors that controller's callbacks into
 * LiveData fields for the UI. A bit mask of FLAG_* values decides which of those fields get
 * published, while the onMetadataUpdated and onPlaybackStateUpdated hooks still fire for
 * subclasses. onActivityCreated must run before onActivityDestroy, because the browser is
 * lateinit. onPause drops the controller callback, and onResume re-registers it and pulls current
 * metadata, queue and state. Commands go back as transport controls or custom actions with Bundle
 * extras, and session events feed the sleep-timer and speed fields.
 */
package com.tt.player.viewmodel

import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import android.arch.lifecycle.MutableLiveData
import android.content.ComponentName
import android.content.Intent
import android.os.Bundle
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.text.TextUtils

import com.tt.base.ui.activity.BaseLifeCycleObserver
import com.tt.common.CommonEnvironment.AppContextHolder
import com.tt.common.log.Logger
import com.tt.player.audio.playback.PlaybackManager
import com.tt.player.service.MusicService

open class MediaViewModel(application: Application) : AndroidViewModel(application), BaseLifeCycleObserver {

    companion object {

        /**
         * The flags are single bits: metadata 2, playback state 4, queue title 8 and queue 16.
         */
        const val FLAG_METADATA = 1 shl 1

        const val FLAG_PLAYBACK_STATE = 1 shl 2

        const val FLAG_QUEUE_TITLE = 1 shl 3

        const val FLAG_QUEUE = 1 shl 4
    }

    protected lateinit var mMediaBrowser: MediaBrowserCompat
    var mediaController: MediaControllerCompat? = null

    /**
     * Raw state of the last non-null PlaybackStateCompat, recorded whatever the flag mask says.
     */
    var lastState = 0
        private set

    val metadata = MutableLiveData<MediaMetadataCompat>()
    val playbackState = MutableLiveData<PlaybackStateCompat>()
    val title = MutableLiveData<String>()
    val queue = MutableLiveData<MutableList<MediaSessionCompat.QueueItem>>()
    var sleepFlag = MutableLiveData<Int>()
    var sleepDelay = MutableLiveData<Long>()
    /**
     * Holds an index into PlaybackSpeeds.getSpeeds(), not the speed itself; it is -1 when the
     * reported speed matches no entry.
     */
    var speed = MutableLiveData<Int>()

    /**
     * Always 14 (2 or 4 or 8), which leaves FLAG_QUEUE out, unlike the initial flagMask of 30.
     */
    val defaultMask: Int
        get() {
            return FLAG_METADATA or FLAG_PLAYBACK_STATE or FLAG_QUEUE_TITLE
        }

    private var flagMask = FLAG_METADATA or FLAG_PLAYBACK_STATE or FLAG_QUEUE_TITLE or FLAG_QUEUE

    /**
     * The infix and binds tighter than !=, so this reads (flagMask and flag) != 0.
     */
    private fun isFlagAllowed(flag: Int): Boolean {
        return flagMask and flag != 0
    }

    //region: CALLBACK
    private val mMediaBrowserConnCallback = object : MediaBrowserCompat.ConnectionCallback() {
        // The controller is created and its callback registered before the refresh calls, which
        // need the controller. onMediaConnected runs last, so subclasses see a ready controller.
        // Playback state is requested here once the controller exists, and again in onResume.
        override fun onConnected() {
            //session令牌，始终从MediaBrowser获取，以确保它是正确的类型，并且不为null。
            val token = mMediaBrowser.sessionToken
            // Drops the callback from any earlier controller so a reconnect does not leave two
            // controllers feeding the same LiveData.
            mediaController?.unregisterCallback(controllerCallback)
            mediaController = MediaControllerCompat(getApplication(), token)
                    .also {
                        it.registerCallback(controllerCallback)
                    }
            refreshMetadata()
            refreshQueue()
            requestPlaybackStateUpdate()
            onMediaConnected()
        }

        // Only logs, so the controller and all LiveData keep whatever they held before.
        override fun onConnectionFailed() {
            Logger.debug("MediaVM", "MediaBrowserCompat 连接失败！")
        }
    }
    /**
     * Hook for subclasses. By the time it runs, mediaController is set and the refresh requests
     * have been issued.
     */
    open fun onMediaConnected() {}

    /**
     * The connection callback is passed here, so onConnected fires on the main thread that builds
     * this browser.
     */
    private fun createMediaBrowser() {
        val context = getApplication<Application>()
        mMediaBrowser = MediaBrowserCompat(context, ComponentName(context, MusicService::class.java), mMediaBrowserConnCallback, null)
    }

    override fun onActivityStarted() {
    }

    /**
     * A new browser is built on every call, so the isConnected check always sees a fresh instance.
     */
    override fun onActivityCreated() {
        createMediaBrowser()
        if (!mMediaBrowser.isConnected) {
            mMediaBrowser.connect()
        }
    }

    override fun onActivityStopped() {
    }

    /**
     * Throws UninitializedPropertyAccessException if onActivityCreated never ran, since
     * mMediaBrowser is lateinit.
     */
    override fun onActivityDestroy() {
        if (mMediaBrowser.isConnected) {
            mMediaBrowser.disconnect()
        }
    }

    override fun onPause() {
        mediaController?.unregisterCallback(controllerCallback)
    }

    /**
     * Unregistering before registering keeps the callback from being attached twice. The refreshes
     * then replay anything missed while paused.
     */
    override fun onResume() {
        //reflash controller
        mediaController?.let {
            it.unregisterCallback(controllerCallback)
        }
        mediaController?.registerCallback(controllerCallback)
        refreshMetadata()
        refreshQueue()
        requestPlaybackStateUpdate()
    }

    /**
     * Routes the controller's current metadata through controllerCallback, so flag gating and
     * onMetadataUpdated apply just as for live updates.
     */
    fun refreshMetadata() {
        mediaController?.metadata?.let {
            controllerCallback.onMetadataChanged(it)
        }
    }

    fun refreshQueue() {
        // A null or empty queue is skipped, so the queue LiveData keeps its previous list.
        mediaController?.queue?.takeIf { it.isNotEmpty() }?.let {
            controllerCallback.onQueueChanged(it)
        }
    }

    /**
     * Clears each given bit, for example a mask of 30 with FLAG_QUEUE (16) becomes 30 and not 16 =
     * 14.
     */
    fun disableFlags(vararg action: Int) {
        action.forEach {
            flagMask = flagMask.and(it.inv())
        }
    }

    /**
     * ORs the flag in only when none of its bits are already set. For a single flag this just
     * turns it on.
     */
    fun maskFlags(flag: Int) {
        if (flagMask.and(flag) == 0) {
            flagMask = flagMask.or(flag)
        }
    }

    open fun onMetadataUpdated(metadataCompat: MediaMetadataCompat) {

    }

    open fun onPlaybackStateUpdated(playbackStateCompat: PlaybackStateCompat) {

    }

    /**
     * Gates each LiveData write on its flag. The speed index and lastState are updated on every
     * non-null state regardless of the mask.
     */
    protected val controllerCallback = object : MediaControllerCompat.Callback() {
        override fun onMetadataChanged(metadata: MediaMetadataCompat?) {
            if (metadata == null) {
                return
            }
            if (isFlagAllowed(FLAG_METADATA)) {
                this@MediaViewModel.metadata.value = metadata
            }
            // Called even when FLAG_METADATA is disabled, so subclasses still see every non-null
            // update.
            onMetadataUpdated(metadata)
        }

        override fun onPlaybackStateChanged(state: PlaybackStateCompat?) {
            if (state == null) return
            if (isFlagAllowed(FLAG_PLAYBACK_STATE)) {
                this@MediaViewModel.playbackState.value = state
            }

            val speed = state.playbackSpeed

            // Exact float match against the table: 1.5f gives index 3, while 1.1f gives -1.
            this@MediaViewModel.speed.value = PlaybackSpeeds
                    .getSpeeds()
                    .indexOfFirst { it == speed }

            lastState = state.state
            onPlaybackStateUpdated(state)
        }

        override fun onQueueChanged(queue: MutableList<MediaSessionCompat.QueueItem>?) {
            if (isFlagAllowed(FLAG_QUEUE)) {
                this@MediaViewModel.queue.value = queue
            }
        }

        override fun onQueueTitleChanged(title: CharSequence) {
            if (isFlagAllowed(FLAG_QUEUE_TITLE)) {
                this@MediaViewModel.title.value = title.toString()
            }
        }

        override fun onSessionEvent(event: String, extras: Bundle?) {
            when (event) {
                "com.dalravik.tingtingfm.SLEEP_DELAY" -> {
                    // Bundle.getInt returns 0 for a missing key, so the elvis return only catches
                    // null extras, and in that case neither field changes.
                    val flag = extras?.getInt("com.dalravik.tingtingfm.SLEEP_DELAY_FLAG") ?: return
                    sleepFlag.value = flag
                    // A missing delay key reads as 0L.
                    val delay = extras.getLong("com.dalravik.tingtingfm.SLEEP_DELAY")
                    sleepDelay.value = delay
                }
                "com.dalravik.tingtingfm.SPEED" -> {
                    // Same lookup as in onPlaybackStateChanged, so an unknown speed publishes -1.
                    val speed = extras?.getFloat("com.dalravik.tingtingfm.SPEED") ?: return
                    val index = PlaybackSpeeds.getSpeeds().indexOfFirst { it == speed }
                    this@MediaViewModel.speed.value = index
                }
            }
        }

    }
    //endregion

    //region: FUNCTION
    val transportControls: MediaControllerCompat.TransportControls?
        get() {
            // Null until onConnected has built a controller, which makes every command below a
            // silent no-op before connection.
            return mediaController?.transportControls
        }


    fun isPlayingState(stateObj: PlaybackStateCompat): Boolean {
        // STATE_CONNECTING counts as playing, so togglePlayback pauses rather than starts while
        // connecting.
        return stateObj.state == PlaybackStateCompat.STATE_PLAYING || stateObj.state == PlaybackStateCompat.STATE_CONNECTING
    }

    fun isPausedState(stateObj: PlaybackStateCompat): Boolean {
        // Besides the platform paused, stopped, none and error states, raw code 14 also counts
        // here.
        return stateObj.state == PlaybackStateCompat.STATE_PAUSED || stateObj.state == PlaybackStateCompat.STATE_STOPPED
                || stateObj.state == PlaybackStateCompat.STATE_NONE || stateObj.state == PlaybackStateCompat.STATE_ERROR
                || stateObj.state == 14
    }

    /**
     * Raw codes 12 and 13 are treated like STATE_BUFFERING.
     */
    fun isLoadingState(state: Int): Boolean {
        return state == PlaybackStateCompat.STATE_BUFFERING
                || state == 12
                || state == 13
    }

    fun isLoadingState(stateObj: PlaybackStateCompat): Boolean {
        return isLoadingState(stateObj.state)
    }

    /**
     * False when there is no controller or it has no playback state yet.
     */
    fun isPlaying(): Boolean {
        val state = mediaController?.playbackState
        return state?.let {
            isPlayingState(it)
        } ?: false
    }

    fun loadPlaybackSpeed(extras: Bundle?) {
        transportControls?.run {
            sendCustomAction("com.dalravik.tingting.LOAD_PLAYBACK_SPEED", extras)
        }
    }

    fun loadSleepTimer() {
        transportControls?.run {
            sendCustomAction("com.dalravik.tingting.PLAYBACK_MANAGER_LOAD_TIMER", null)
        }
    }

    /**
     * Pauses from either playing or loading. Paused, unknown or null states do nothing.
     */
    fun togglePause() {
        val state = mediaController?.playbackState
        if (null != state && isPlayingState(state)) {
            pausePlayback()
        } else if (null != state && isLoadingState(state)) {
            pausePlayback()
        }
    }

    /**
     * An empty id is dropped before reaching the controller.
     */
    open fun playFromMediaId(id: String, bundle: Bundle? = null) {
        if (!TextUtils.isEmpty(id)) {
            mediaController?.transportControls?.run {
                playFromMediaId(id, bundle)
            }
        }
    }

    /**
     * The three state sets are disjoint. Paused starts playback, playing pauses, and loading stops
     * rather than pauses. Any other state, such as fast forwarding, is ignored.
     */
    fun togglePlayback() {
        val state = mediaController?.playbackState
        if (null != state && isPausedState(state)) {
            startPlayback()
        } else if (null != state && isPlayingState(state)) {
            pausePlayback()
        } else if (null != state && isLoadingState(state)) {
            stopPlayback()
        }
    }

    fun sendPreparedProgress(progress: Long) {
        val extras = Bundle()
        // The progress travels as a long under its own key, separate from the action name.
        extras.putLong("com.tingtingfm.example.command.PROGRESS", progress)
        transportControls?.run {
            sendCustomAction("com.dalravik.tingting.command.PLAYER_PREPARED", extras)
        }
    }

    fun requestAlbumCoverUpdate() {
        transportControls?.run {
            sendCustomAction("com.dalravik.tingting.command.PLAYER_UPDATE_ALBUM_COVER", null)
        }
    }

    fun resetCellularDialogState() {
        mediaController?.transportControls?.run {
            sendCustomAction("com.dalravik.tingting.command.PLAYER_RESET_CELLULAR_DIALOG_STATE", null)
        }
    }

    private fun pausePlayback() {
        mediaController?.transportControls?.run {
            pause()
        }
    }

    private fun startPlayback() {
        mediaController?.transportControls?.run {
            play()
        }
    }

    fun seekTo(progress: Int) {
        mediaController?.transportControls?.let {
            it.seekTo(progress.toLong())
        }
    }

    private fun stopPlayback() {
        mediaController?.transportControls?.run {
            stop()
        }
    }


    /**
     * Sends the enum ordinal, so the value depends on the declaration order of the SleepTimer
     * constants.
     */
    fun sendSleepTimer(flag: PlaybackManager.SleepTimer) {
        transportControls?.let {
            val extras = Bundle()
            extras.putInt("com.dalravik.tingtingfm.SLEEP_DELAY_FLAG", flag.ordinal)
            it.sendCustomAction("com.dalravik.tingting.command.PLAYER_SLEEP_TIME_KEY", extras)
        }
    }

    /**
     * Starts MusicService with an Intent instead of going through the controller, so it works
     * before or without a browser connection.
     */
    fun sendPlayCommand(onlyPlay : Boolean){
        val intent = Intent(AppContextHolder.getAppContext(), MusicService::class.java)
        intent.action = "com.dalravik.tingting.command.ACTIONS"
        intent.putExtra("CMD_NAME", 4012)
        intent.putExtra("com.tingtingfm.example.command.ONLY_PLAY", onlyPlay)
        AppContextHolder.getAppContext().startService(intent)
    }

    /**
     * The speed LiveData is not touched here. It changes only when the session reports a speed
     * back through the callbacks.
     */
    fun setPlaybackSpeed(speed: Float) {
        val extras = Bundle()
        extras.putFloat("com.dalravik.tingtingfm.SPEED", speed)
        loadPlaybackSpeed(extras)
    }

    fun skipToNext() {
        mediaController?.transportControls?.run {
            skipToNext()
        }
    }

    fun skipToPrevious() {
        mediaController?.transportControls?.run {
            skipToPrevious()
        }
    }

    /**
     * Asks the service to resend its state, which then arrives through onPlaybackStateChanged. It
     * does nothing while mediaController is null.
     */
    fun requestPlaybackStateUpdate() {
        mediaController?.transportControls?.run {
            sendCustomAction("com.dalravik.tingting.command.UPDATE_PLAYBACK_STATE", null)
        }
    }



    object PlaybackSpeeds {
        private val SPEED_HALF = .5f

        private val SPEED_NORMAL = 1f

        private val SPEED_1_25 = 1.25f

        private val SPEED_1_5 = 1.5f

        private val SPEED_DOUBLE = 2f

        /**
         * Array order defines the indices used by the speed LiveData: 0.5 is 0, 1 is 1, 1.25 is 2,
         * 1.5 is 3 and 2 is 4.
         */
        private val SPEEDS = arrayOf(SPEED_HALF, SPEED_NORMAL, SPEED_1_25, SPEED_1_5, SPEED_DOUBLE)

        /**
         * Returns the same array instance on every call, so writing into it would change later
         * lookups.
         */
        fun getSpeeds(): Array<Float> {
            return SPEEDS
        }
    }
    //endregion

}
