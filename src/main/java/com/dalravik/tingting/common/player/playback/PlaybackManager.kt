/*
 * Connects a media session to a Playback engine and reports playback state to the rest of the app.
 * MediaSessionCallback turns session commands into queue moves and Playback calls.
 * PlaybackManager, as the Playback listener, receives engine events back and republishes state.
 * Before playing, playAt may first load the current item's details, then checks for a local copy,
 * network permission and the auth_key expiry of http URLs. Each built state goes to the
 * PlaybackCallback and, on a change, to Observable observers as one shared StateHolder, alongside
 * analytics calls. It also keeps the playback speed and a sleep timer whose mode and seconds are
 * sent back as custom events.
 */
package com.dalravik.tingting.common.player.playback

import android.os.Bundle
import android.os.SystemClock
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.text.TextUtils
import com.dalravik.tingting.R
import com.dalravik.tingting.base.config.AppConfig
import com.dalravik.tingting.base.config.TokenHelper
import com.dalravik.tingting.base.log.Logger
import com.dalravik.tingting.base.media.sound.SoundEffectPlayer
import com.dalravik.tingting.common.player.MediaUtils
import com.dalravik.tingting.common.utils.Analytics
import com.dalravik.tingting.common.utils.MediaUriUtils
import com.dalravik.tingting.common.utils.NetworkUtils
import com.dalravik.tingting.common.utils.timer.TickTimer
import com.dalravik.tingting.core.TTApplication
import com.dalravik.tingting.data.DetailLoader
import java.util.Observable
import java.util.Observer

/**
 * The init block registers this object as the Playback listener, so engine events arrive here from
 * construction on.
 */
class PlaybackManager(
    private val serviceCallback: PlaybackCallback,
    val playback: Playback,
    val queueManager: QueueManager
) : Observable(), Playback.PlaybackListener {

    private val tag: String = Logger.makeTag(PlaybackManager::class.java)

    /**
     * The last arguments given to playAt, replayed by onPlaybackEvent when the engine reports
     * state 13.
     */
    private var pendingPosition: Long = 0
    private var pendingAutoPlay: Boolean = false
    /**
     * Set when play is refused on a connected but disallowed network. It suppresses repeat
     * error-12 reports from playAt and makes UPDATE_PLAYBACK_STATE report 12, until the reset
     * custom action clears it.
     */
    private var waitingCellularConfirm: Boolean = false
    /**
     * Recomputed by every playAt call: true only when the item is downloaded and its local path is
     * a local file.
     */
    private var canPlayCurrent: Boolean = false
    /**
     * Starts true. playAt reports ERROR_URL_EXPIRED only while it is true and then clears it, so
     * an expired URL is reported once until outside code sets it back.
     */
    var errorReported: Boolean = true
    /**
     * Set by requestStateReset and consumed by the next buildPlaybackState, which then reports
     * STATE_NONE once.
     */
    private var resetStatePending: Boolean = false
    /**
     * The item last recorded by recordMediaChange, used to skip duplicate play records and as the
     * item for updateFavorite's analytics; several methods shadow this name with a local.
     */
    private var currentMetadata: MediaMetadataCompat? = null

    /**
     * The ordinal travels in SLEEP_DELAY_FLAG extras, so the order of constants is shared with
     * senders. NONE and PLAY_UNTIL_COMPLETED carry 0 seconds because neither starts a countdown.
     */
    enum class SleepTimer constructor(val seconds: Long) {
        NONE(0L),
        PLAY_UNTIL_COMPLETED(0L),
        COUNT_10_MINS(10 * 60L),
        COUNT_20_MINS(20 * 60L),
        COUNT_30_MINS(30 * 60L),
        COUNT_60_MINS(60 * 60L),
        COUNT_90_MINS(90 * 60L)
    }

    /**
     * The countdown for the current mode; null when no timed mode is active.
     */
    private var sleepCountDown: TickTimer? = null
    private var playUntilCompleted = false
    private var sleepTimer: SleepTimer = SleepTimer.NONE

    /**
     * Set to the full mode length when a countdown starts and to 0 when it is cancelled; nothing
     * here decrements it.
     */
    private var sleepTimeLeft: Long = 0L

    /**
     * Starts at -1 so the first state built by updatePlaybackState always counts as a change.
     */
    private var lastState: Int = -1

    /**
     * The chosen speed. Content type 3 is always played at NORMAL_SPEED, but this value is kept
     * for the next item.
     */
    private var speed = NORMAL_SPEED

    /**
     * One instance reused for every observer notification, so an observer that keeps the reference
     * sees later values.
     */
    private val snapshot = StateHolder()

    /**
     * The state and metadata pair handed to observers; isComplete is true only when both are set.
     */
    class StateHolder {
        var state: PlaybackStateCompat? = null
        var metadata: MediaMetadataCompat? = null
        val isComplete: Boolean
            get() = state != null && metadata != null
    }

    interface PlaybackCallback {
        fun onPlaybackStart()
        fun onPlaybackPause()
        fun onNotificationRequired()
        fun onPlaybackUpdated(state: PlaybackStateCompat)
        fun onPlaybackError(error: Int)
        fun sendCustomEvent(action: String, extras: Bundle?)
    }

    /**
     * True only when the network is connected and at least one cellular permission holds: the
     * enabled setting, the allowed setting, or a valid cellular token. The network type is not
     * checked, so with all three false the result is false on any connection.
     */
    private val isNetworkAllowed: Boolean
        get() {
            val isCellularTokenValid = TokenHelper.isValid(AppConfig.getCellularPlayToken())
            val isNetworkConnected = NetworkUtils.isNetworkConnected()
            return (AppConfig.isCellularPlayEnabled() || AppConfig.isCellularPlayAllowed() || isCellularTokenValid) && isNetworkConnected
        }

    /**
     * The inner class shares all of this manager's fields, so session commands and engine events
     * act on the same state.
     */
    val sessionCallback = MediaSessionCallback()

    init {
        playback.setCallback(this)
    }

    /**
     * Loaded once at construction; onPlaybackEvent plays it for state 14 and updatePlaybackState
     * stops it on STATE_PLAYING.
     */
    private val poorNetworkSoundId = SoundEffectPlayer.getInstance().load(R.raw.sound_poor_network_tips)

    private val detailLoader = DetailLoader()

    fun registerObserver(obs: Observer) = this.addObserver(obs)

    fun unregisterObserver(obs: Observer) = this.deleteObserver(obs)

    /**
     * 内容类型不为 3 且与播放器当前的 mediaId 不同时，先加载详情，再执行 [playable]
     */
    private fun loadThenRun(playable: () -> Unit) {
        // When there is no current item, playable is never run.
        val currentMetadata = queueManager.getCurrentMetadata()
        if (currentMetadata != null) {
            val contentType = MediaUtils.getContentType(currentMetadata)
            val mediaId = currentMetadata.description.mediaId ?: ""

            val isSameContent = TextUtils.equals(mediaId, playback.getCurrentMediaId())
            // Content type 3, or an item the player already holds, runs at once with no detail
            // request.
            if (contentType == 3 || isSameContent) {
                playable()
            } else {
                // The first lambda stores the fetched details, re-selects the item and runs
                // playable only if a current item still exists. The second lambda runs playable
                // without details.
                detailLoader.getContentDetail(mediaId).b(io.reactivex.g.b_2.b()).a(io.reactivex.a.b.b_2.a()).a(
                    {
                        queueManager.updateDetail(mediaId, it.getResult())

                        queueManager.setCurrentItem(mediaId)
                        if (queueManager.getCurrentMetadata() != null) {
                            playable()
                        }

                    },
                    {
                        playable()
                    }
                )
            }
        }

    }

    /**
     * 决策播放逻辑
     */
    fun playAt(position: Long = 0, autoPlay: Boolean = false) {

        // Stored before any check, so a later state-13 event retries with the same arguments even
        // when this call returns early.
        pendingPosition = position
        pendingAutoPlay = autoPlay

        val currentMetadata = queueManager.getCurrentMetadata()
        if (currentMetadata != null) {
            val mediaId = currentMetadata.description.mediaId ?: ""
            val contentType = MediaUtils.getContentType(currentMetadata)

            // When the engine is in state 13, a positive position is applied by seeking before the
            // play decision.
            if (playback.getState() == 13 && position > 0) {
                playback.seekTo(position)
            }

            canPlayCurrent = queueManager.isDownloaded(mediaId) && MediaUriUtils.isLocalFile(MediaUtils.getLocalPath(currentMetadata))

            val isStreaming = isStreamingMedia(currentMetadata)
            // A streaming item with no local copy on a disallowed network: the player holds its
            // position and goes to STATE_ERROR. Error 12 is reported when offline, or on a
            // connected network only for the first refusal.
            if (!canPlayCurrent && isStreaming && !isNetworkAllowed) {

                playback.seekTo(playback.getCurrentPosition(), false)
                playback.setState(PlaybackStateCompat.STATE_ERROR)

                if (!NetworkUtils.isNetworkConnected()) {
                    updatePlaybackState(12, "")
                } else if (!waitingCellularConfirm) {
                    waitingCellularConfirm = true
                    updatePlaybackState(12, "")
                }

                return
            }

            // A non-streaming item must point at a local file; otherwise error 16 is reported and
            // nothing plays.
            if (!isStreaming && !isAllowedUri(currentMetadata)) {
                updatePlaybackState(16, "")
                return
            }

            playback.setSpeed(if (contentType == 3) NORMAL_SPEED else speed)

            // Content type 4 skips the URL expiry check and does not call onPlaybackStart.
            val isDownloadMode = contentType == 4

            if (!isDownloadMode) {
                val source = currentMetadata.description.mediaUri.toString()
                // For example, an http URL whose auth_key has expired reports ERROR_URL_EXPIRED
                // and does not play while errorReported is true. Once errorReported is false, the
                // same URL goes to the play branch.
                if (source.startsWith("http") && !isAuthKeyValid(source) && errorReported) {
                    serviceCallback.onPlaybackError(ERROR_URL_EXPIRED)
                    errorReported = false
                } else {
                    if (contentType != 3) {
                        playback.setPlayingLocal(canPlayCurrent)
                    }

                    playback.play(position, autoPlay)
                    serviceCallback.onPlaybackStart()
                }

            } else {
                playback.setPlayingLocal(canPlayCurrent)
                playback.play(position, autoPlay)
            }
        }
    }

    /**
     * 处理自定义消息的回调器
     */
    inner class MediaSessionCallback : MediaSessionCompat.Callback() {

        override fun onPlayFromMediaId(mediaId: String?, extras: Bundle?) {
            if (mediaId == null) {
                return
            }

            // Sent before switching items, so observers receive the outgoing item's metadata and
            // state.
            notifyPlaybackChanged()

            queueManager.setCurrentItem(mediaId)
            // Choosing an item ends a play-until-completed timer.
            handleSleepCompletion()

            val currentMetadata = queueManager.getCurrentMetadata()
            if (currentMetadata != null) {
                val contentType = MediaUtils.getContentType(currentMetadata)

                playback.setState(PlaybackStateCompat.STATE_SKIPPING_TO_QUEUE_ITEM)

                var position: Long = 0
                var required = false
                var autoPlay: Boolean = true

                var forceRefreshData = false
                if (extras != null) {
                    position = extras.getLong("com.tingtingfm.example.command.PROGRESS", 0L)
                    // PROGRESS_RESUME_LAST reuses the player's position divided by 1000, so 90500
                    // becomes 90.
                    if (position == PROGRESS_RESUME_LAST) {
                        position = playback.getCurrentPosition() / 1000
                    }

                    required = extras.getBoolean("FORCE", false)
                    autoPlay = extras.getBoolean("com.tingtingfm.example.command.AUTO_PALY", true)

                    forceRefreshData = extras.getBoolean("com.tingtingfm.example.command.FORCE_CHANGE_DATA_SOURCE", false)
                }

                loadThenRun {

                    refreshPlayback(forceRefreshData)

                    if (autoPlay) {
                        // The AUTO_PALY extra decides whether playAt is called at all. playAt's
                        // autoPlay argument is then true for content type 3 and otherwise comes
                        // from FORCE.
                        playAt(position, if (contentType == 3) true else required)
                    } else {
                        // Without auto play, the item is only prepared: it seeks if the engine is
                        // in state 13 and the position is positive, then marks the player stopped.
                        if (playback.getState() == 13 && position > 0) {
                            playback.seekTo(position)
                            updatePlaybackState()
                        }
                        playback.setState(PlaybackStateCompat.STATE_STOPPED)
                    }

                }
            }
        }

        override fun onPause() {
            pausePlayback()
        }

        override fun onPlay() {

            // States STOPPED, ERROR, 13, NONE and 14 restart from position 0 with autoPlay. PAUSED
            // and 12 resume. Any other state leaves the play request without effect.
            if (playback.getState() == PlaybackStateCompat.STATE_STOPPED ||
                playback.getState() == PlaybackStateCompat.STATE_ERROR ||
                playback.getState() == 13 ||
                playback.getState() == PlaybackStateCompat.STATE_NONE
            ) {

                playAt(0, true)

            } else if (playback.getState() == PlaybackStateCompat.STATE_PAUSED || playback.getState() == 12) {

                resumePlayback()

            } else if (playback.getState() == 14) {

                playAt(0, true)
            }
        }

        override fun onSkipToNext() {

            notifyPlaybackChanged()

            // Runs only when the queue accepts the move; metadata observers are notified either
            // way.
            if (queueManager.skipQueuePosition(1)) {
                handleSleepCompletion()

                playback.setState(PlaybackStateCompat.STATE_SKIPPING_TO_NEXT)
                loadThenRun {
                    refreshPlayback(false)
                    playAt(0, false)
                    queueManager.notifyMetadataChanged()
                }
            }

            queueManager.notifyMetadataChanged()
        }

        override fun onSkipToPrevious() {

            notifyPlaybackChanged()

            // Mirrors onSkipToNext with a step of -1.
            if (queueManager.skipQueuePosition(-1)) {

                handleSleepCompletion()

                playback.setState(PlaybackStateCompat.STATE_SKIPPING_TO_PREVIOUS)
                loadThenRun {

                    refreshPlayback(false)
                    playAt(0, false)
                    queueManager.notifyMetadataChanged()
                }
            }

            queueManager.notifyMetadataChanged()
        }

        override fun onSeekTo(pos: Long) {
            playback.seekTo(pos)
        }

        /**
         * 先更新UI播放按钮状态，再停止。
         */
        override fun onStop() {
            stopPlayback()
        }

        override fun onPrepare() {
        }

        override fun onCustomAction(action: String?, extras: Bundle?) {
            if (action == null) {
                return
            }

            when (action) {

                // With extras, the new speed is applied, echoed and published in a fresh state.
                // Without extras, only the player's current speed is sent back.
                ACTION_LOAD_PLAYBACK_SPEED -> {
                    if (extras != null && !extras.isEmpty) {
                        speed = extras.getFloat("com.dalravik.tingtingfm.SPEED")
                        playback.setSpeed(speed)
                        serviceCallback.sendCustomEvent("com.dalravik.tingtingfm.SPEED", extras)
                        updatePlaybackState()
                    } else {
                        val speedExtra = Bundle()
                        speedExtra.putFloat("com.dalravik.tingtingfm.SPEED", playback.getSpeed())
                        serviceCallback.sendCustomEvent("com.dalravik.tingtingfm.SPEED", speedExtra)
                    }
                }
                "com.dalravik.tingting.command.PLAYER_UPDATE_ALBUM_COVER" -> queueManager.notifyMetadataChanged()

                ACTION_LOAD_TIMER -> {
                    // Reports the current mode and the stored seconds without changing the timer.
                    sendSleepDelay(sleepTimer, sleepTimeLeft)
                }

                "com.dalravik.tingting.command.PLAYER_UPDATE_FAVORITE" -> {
                    if (extras == null) {
                        return
                    }
                    // A missing media id becomes an empty string before it reaches setFavorite.
                    val metadata = extras.getString("com.tingtingfm.example.command.MEDIA_ID") ?: ""
                    val favorite = extras.getBoolean("com.tingtingfm.example.command.FAVORITE", false)
                    queueManager.setFavorite(metadata, favorite)
                }
                "com.dalravik.tingting.command.PLAYER_SLEEP_TIME_KEY" -> {
                    if (extras == null) {
                        return
                    }

                    val timerFlag = extras.getInt("com.dalravik.tingtingfm.SLEEP_DELAY_FLAG")

                    // The flag must be a valid ordinal: for example, 2 selects COUNT_10_MINS,
                    // which starts a 600-second countdown, and that mode with 600 is sent back.
                    sleepTimer = SleepTimer.values()[timerFlag]
                    applySleepTimerMode(sleepTimer)

                    sendSleepDelay(sleepTimer, sleepTimeLeft)
                }

                "com.dalravik.tingting.command.PLAYER_RESET_CELLULAR_DIALOG_STATE" -> waitingCellularConfirm = false

                "com.dalravik.tingting.command.UPDATE_PLAYBACK_STATE" -> {

                    // Reports 12 again while a cellular confirmation is pending; otherwise 0,
                    // which means no error.
                    val playbackState = if (waitingCellularConfirm) {
                        12
                    } else {
                        0
                    }

                    updatePlaybackState(playbackState, null)
                }

                "com.dalravik.tingting.command.PLAYER_PREPARED" -> {
                    var position: Long = 0
                    var autoPlay: Boolean = true

                    if (extras != null) {
                        position = extras.getLong("com.tingtingfm.example.command.PROGRESS", 0L)
                        autoPlay = extras.getBoolean("com.tingtingfm.example.command.AUTO_PALY", true)
                    }

                    // Calls playAt only when auto play is requested, and then always with autoPlay
                    // true.
                    if (autoPlay) {
                        playAt(position, true)
                    }
                }

                else -> {
                }
            }
        }
    }

    /**
     * 取消“播完当前”定时，并通知上层
     */
    private fun handleSleepCompletion() {
        // Only the play-until-completed mode is cleared; a running countdown is left alone.
        // Listeners receive NONE with 0.
        if (sleepTimer == SleepTimer.PLAY_UNTIL_COMPLETED) {
            applySleepTimer(SleepTimer.NONE)
            sendSleepDelay(sleepTimer, 0L)
        }
    }

    /**
     * Stores the mode before applying it, so sendSleepDelay afterwards reports the new mode.
     */
    private fun applySleepTimer(sleepTimer: PlaybackManager.SleepTimer) {
        this.sleepTimer = sleepTimer
        applySleepTimerMode(this.sleepTimer)
    }

    fun pausePlayback() {
        // Pausing an engine that is not playing is a no-op.
        if (playback.isPlaying()) {
            playback.pause()
        }

    }

    fun stopPlayback() {

        // Observers get the pre-stop state before the engine stops.
        notifyPlaybackChanged()

        playback.stop()
    }

    /**
     * 恢复播放
     */
    fun resumePlayback() {

        val currentMetadata = queueManager.getCurrentMetadata()
        if (currentMetadata != null) {
            val isStreaming = isStreamingMedia(currentMetadata)

            // The downloaded check uses the player's media id rather than the queue's. When
            // offline, the player still starts. On a connected but disallowed network, it stops
            // and reports error 12 pending confirmation.
            if (!queueManager.isDownloaded(playback.getCurrentMediaId()) && isStreaming && !isNetworkAllowed) {
                if (!NetworkUtils.isNetworkConnected()) {
                    playback.start()
                    serviceCallback.onPlaybackStart()

                } else {

                    stopPlayback()
                    waitingCellularConfirm = true
                    updatePlaybackState(12, "")
                }

            } else {

                playback.start()
                serviceCallback.onPlaybackStart()
            }
        }
    }

    private fun refreshPlayback(forceChange: Boolean) {
        val currentMetadata = queueManager.getCurrentMetadata()
        if (currentMetadata != null) {
            // forceChange is passed through so the engine can swap its source even for the same
            // item.
            playback.changeDataSource(forceChange, currentMetadata)
        }
    }


    override fun onPlaybackStateReset() {
        updatePlaybackState()
    }

    /**
     * Every call reaches onPlaybackUpdated, and a non-zero error also reaches onPlaybackError.
     * Observers and analytics are touched only when the resulting state differs from lastState.
     */
    fun updatePlaybackState(error: Int = 0, errorId: String? = null) {

        val state = buildPlaybackState(error, errorId)
        serviceCallback.onPlaybackUpdated(state)

        if (error != 0) {
            serviceCallback.onPlaybackError(error)
        }

        if (state.state == PlaybackStateCompat.STATE_PLAYING) {
            SoundEffectPlayer.getInstance().stop(poorNetworkSoundId)
        }
        when (state.state) {
            // The notification is refreshed for playing, paused, error, 14 and stopped, even when
            // the state is unchanged.
            PlaybackStateCompat.STATE_PLAYING, PlaybackStateCompat.STATE_PAUSED, PlaybackStateCompat.STATE_ERROR, 14, PlaybackStateCompat.STATE_STOPPED -> {
                serviceCallback.onNotificationRequired()
            }
        }

        if (state.state != lastState) {

            val metadata = queueManager.getCurrentMetadata()
            // Observers are told only when the queue's current item matches the media the player
            // holds, so a state from a stale item is not published with new metadata.
            if (TextUtils.equals(MediaUtils.getMediaId(metadata), playback.getCurrentMediaId())) {
                setChanged()
                snapshot.metadata = metadata
                snapshot.state = state
                notifyObservers(snapshot)
            }

            when (state.state) {
                12 -> {
                    // State 12 records that a new item was played, once per item.
                    recordMediaChange()
                }
                PlaybackStateCompat.STATE_PLAYING -> {
                    // Stops, then starts, the analytics session for the recorded item, so each
                    // start has a stop before it.
                    updateFavorite(false)
                    updateFavorite(true)
                }
                PlaybackStateCompat.STATE_PAUSED,
                14,
                PlaybackStateCompat.STATE_STOPPED,
                PlaybackStateCompat.STATE_SKIPPING_TO_QUEUE_ITEM,
                PlaybackStateCompat.STATE_SKIPPING_TO_NEXT,
                PlaybackStateCompat.STATE_SKIPPING_TO_PREVIOUS -> {
                    updateFavorite(false)
                }
                else -> {
                }
            }

            lastState = state.state
        }

    }

    /**
     * Requires the current item to have a media id. The progress is divided by 1000 before saving.
     */
    override fun saveProgress(progress: Long) {
        var metadata = queueManager.getCurrentMetadata()
        if (metadata != null) {
            queueManager.saveProgress(metadata.description.mediaId!!, progress / 1000)
        }
    }

    private fun isAllowedUri(metadata: MediaMetadataCompat): Boolean {
        return MediaUriUtils.isLocalFile(metadata.description.mediaUri.toString())
    }

    /**
     * Reads the first dash-separated part after auth_key= as seconds and compares it with the
     * current time in seconds. For example, auth_key=500-abc gives 500, which is in the past, so
     * the result is false. A URL without auth_key returns false.
     */
    private fun isAuthKeyValid(mediaUri: String): Boolean {
        val sources = mediaUri.split("auth_key=")
        if (sources.size < 2) {
            return false
        }

        val authKey = sources[1]
        val keyComponents = authKey.split("-")
        if (keyComponents.isEmpty()) {
            return false
        }

        val authExpiredAt = keyComponents[0].toLong()
        return authExpiredAt > System.currentTimeMillis() / 1000
    }

    /**
     * Only http and rtmp prefixes count as streaming; https also matches the http prefix.
     */
    private fun isStreamingMedia(metadata: MediaMetadataCompat): Boolean {
        return metadata.description.mediaUri.toString().startsWith("http") || metadata.description.mediaUri.toString().startsWith(
            "rtmp"
        )
    }

    /**
     * Works from the recorded item rather than the queue. Types 1, 2 and 4 map to audio events and
     * type 3 to radio events; other types send nothing.
     */
    private fun updateFavorite(favorite: Boolean) {

        val currentMetadata = currentMetadata ?: return

        val mediaId = currentMetadata.description?.mediaId ?: return
        val contentType = MediaUtils.getContentType(currentMetadata)

        when (contentType) {
            1, 2, 4 -> if (favorite) {
                    Analytics.PlayRecordApi.onAudioPlayStarted(mediaId)
                } else {
                    Analytics.PlayRecordApi.onAudioPlayStopped(mediaId)
                }

            3 -> if (favorite) {
                    Analytics.PlayRecordApi.onRadioPlayStarted(mediaId)
                } else {
                    Analytics.PlayRecordApi.onRadioPlayStopped(mediaId)
                }

        }

    }

    private fun recordMediaChange() {

        val metadata = queueManager.getCurrentMetadata() ?: return

        val mediaId = metadata.description.mediaId ?: return
        // The same media id as last time is not recorded again, and the field is left as it is.
        if (currentMetadata != null && TextUtils.equals(mediaId, currentMetadata?.description?.mediaId)) {
            return
        }

        val contentType = MediaUtils.getContentType(metadata)
        when (contentType) {
            1, 2, 4 -> Analytics.PlayRecordApi.recordAudioPlayed(mediaId)

            3 -> Analytics.PlayRecordApi.recordRadioPlayed(mediaId)

        }

        // Updated only after a record is sent, which is what the duplicate check relies on.
        currentMetadata = metadata
    }

    private fun buildPlaybackState(error: Int, errorId: String?): PlaybackStateCompat {

        val progress = playback.getCurrentPosition()

        // A pending reset wins over the engine state once, and then clears itself.
        var state = if (resetStatePending) {
            resetStatePending = false
            PlaybackStateCompat.STATE_NONE
        } else {
            playback.getState()
        }

        val stateBuilder = PlaybackStateCompat.Builder()
        if (error != 0) {

            stateBuilder.setErrorMessage(error, errorId)

            when (error) {
                // Error 15 is published as buffering; any other non-zero error turns the state
                // into STATE_ERROR.
                15 -> {
                    state = PlaybackStateCompat.STATE_BUFFERING
                }
                else -> {
                    state = PlaybackStateCompat.STATE_ERROR
                }
            }
        }

        Logger.d(tag, "Current state is $state, positon = $progress， mPlaybak.state = ${playback.getState()}")

        var speed = playback.getSpeed()
        // Actions are derived from the final state after error mapping, so an error state offers
        // ACTION_PLAY.
        stateBuilder.setActions(buildActions(state == PlaybackStateCompat.STATE_PLAYING))
        stateBuilder.setState(
            state,
            progress,
            speed,
            SystemClock.elapsedRealtime()
        )

        val currentItem = queueManager.getCurrentQueueItem()
        if (currentItem != null) {
            stateBuilder.setActiveQueueItemId(currentItem.queueId)
        }

        return stateBuilder.build()
    }

    /**
     * For example, at the first queue item while playing, the result is PLAY_PAUSE,
     * PLAY_FROM_MEDIA_ID, PLAY_FROM_SEARCH, SKIP_TO_NEXT, PAUSE and STOP, with no
     * SKIP_TO_PREVIOUS.
     */
    private fun buildActions(playing: Boolean): Long {
        //下面的过程判断，目的是为了屏蔽掉点击上下一首的逻辑
        var actions = PlaybackStateCompat.ACTION_PLAY_PAUSE or
                PlaybackStateCompat.ACTION_PLAY_FROM_MEDIA_ID or
                PlaybackStateCompat.ACTION_PLAY_FROM_SEARCH

        if (!queueManager.isFirst()) {
            actions = actions or PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS
        }

        if (!queueManager.isLast()) {
            actions = actions or PlaybackStateCompat.ACTION_SKIP_TO_NEXT
        }

        actions = if (playing) {
            actions or PlaybackStateCompat.ACTION_PAUSE
        } else {
            actions or PlaybackStateCompat.ACTION_PLAY
        }

        return actions or PlaybackStateCompat.ACTION_STOP
    }

    private fun applySleepTimerMode(sleepTimer: PlaybackManager.SleepTimer) {
        // Play-until-completed cancels any countdown and zeroes the seconds. Every other mode,
        // NONE included, goes through startSleepTimer.
        playUntilCompleted = sleepTimer.ordinal == PlaybackManager.SleepTimer.PLAY_UNTIL_COMPLETED.ordinal
        if (!playUntilCompleted) {
            startSleepTimer(sleepTimer)
        } else {
            sleepCountDown?.cancel()
            sleepCountDown = null
            sleepTimeLeft = 0
        }
    }

    /**
     * 定时结束：内容类型为 3 时停止，其余暂停，然后取消定时
     */
    private fun onSleepTimerComplete() {
        // Content type 3 is stopped and other content is paused; nothing happens when there is no
        // current item.
        val metadata = queueManager.getCurrentMetadata()
        if (metadata != null) {
            if (MediaUtils.getContentType(metadata) == 3) {
                stopPlayback()
            } else {
                pausePlayback()
            }
            applySleepTimer(SleepTimer.NONE)
        }
    }

    private fun startSleepTimer(timerMode: SleepTimer) {

        // Any running countdown is cancelled first, so starting a new mode never leaves two
        // timers.
        sleepCountDown?.cancel()
        sleepCountDown = null
        sleepTimeLeft = 0L

        if (timerMode == SleepTimer.NONE) {
            return
        }

        // For example, COUNT_30_MINS gives 1800 seconds, which is a 1800000 ms countdown ticking
        // every 1000 ms.
        sleepCountDown = SleepCountDownTimer(
            this,
            timerMode,
            timerMode.seconds * 1000,
            1000L
        )
        sleepTimeLeft = timerMode.seconds
        sleepCountDown?.start()
    }

    /**
     * Sends the mode as its ordinal with the delay in seconds under SLEEP_DELAY.
     */
    fun sendSleepDelay(flag: SleepTimer, delay: Long) {
        val reset = Bundle()
        reset.putLong("com.dalravik.tingtingfm.SLEEP_DELAY", delay)
        reset.putInt("com.dalravik.tingtingfm.SLEEP_DELAY_FLAG", flag.ordinal)
        serviceCallback.sendCustomEvent("com.dalravik.tingtingfm.SLEEP_DELAY", reset)
    }

    /**
     * 通知外部
     */
    private fun notifyPlaybackChanged() {
        // Unlike updatePlaybackState, this notifies observers on every call, with no state-change
        // or media-id check.
        setChanged()

        snapshot.metadata = queueManager.getCurrentMetadata()
        snapshot.state = buildPlaybackState(0, null)
        notifyObservers(snapshot)
    }

    /**
     * 下一次构建的播放状态为 STATE_NONE
     */
    fun requestStateReset() {
        resetStatePending = true
    }

    /**
     * Same effect as notifyPlaybackChanged, but builds the state before marking the observable
     * changed.
     */
    fun notifyCurrentState() {

        val state = buildPlaybackState(0, null)

        setChanged()

        snapshot.metadata = queueManager.getCurrentMetadata()
        snapshot.state = state
        notifyObservers(snapshot)
    }

    override fun onPlaybackPaused(reason: Int) {

        updatePlaybackState(0, null)
    }

    override fun onPlaybackEvent(state: Int, position: Int) {

        // State 13 refreshes the player's item in the queue and retries playAt with the stored
        // arguments.
        if (state == 13) {

            val mediaId = playback.getCurrentMediaId()

            queueManager.refreshItem(mediaId)

            playAt(pendingPosition, pendingAutoPlay)
        } else if (state == 14) {
            // State 14 plays the warning sound only when no live activity is counted; otherwise it
            // is ignored.
            if (TTApplication.getLiveActivityCount() > 0) {
                return
            }

            SoundEffectPlayer.getInstance().play(poorNetworkSoundId)

        } else {
            // Any other event code is reported as an error, with the code as its text id.
            updatePlaybackState(state, state.toString())
        }
    }

    override fun onProgressUpdated(progress: Long) {
    }

    override fun onSkipToNextRequest() {
        // Normally an end-of-item request advances the queue. In play-until-completed mode it does
        // not advance: it clears the mode and tells listeners instead.
        if (!playUntilCompleted){
            sessionCallback.onSkipToNext()
        }else{
            playUntilCompleted = false
            handleSleepCompletion()
        }
    }

    companion object {
        const val ACTION_LOAD_PLAYBACK_SPEED = "com.dalravik.tingting.LOAD_PLAYBACK_SPEED"

        const val ACTION_LOAD_TIMER = "com.dalravik.tingting.PLAYBACK_MANAGER_LOAD_TIMER"

        /**
         * A progress value that means "resume at the player's current position" instead of a real
         * position.
         */
        const val PROGRESS_RESUME_LAST = -10L

        /**
         * Sent through onPlaybackError when an http URL's auth_key has expired.
         */
        const val ERROR_URL_EXPIRED = 2100

        const val ERROR_NONE = 0

        const val NORMAL_SPEED = 1.0f
    }

}
