/*
 * Coordinates audio playback between a media session, a PlayerControl player and a QueueManager
 * queue. Session commands arrive through the inner MediaSessionCallback. It moves the queue, may
 * look up a finished download through queryAndPlay, sets the data source with applyMedia, and
 * calls playMedia, which checks network, ad and auth-key rules before starting the player. Player
 * callbacks for state, buffering, completion and duration come back into updatePlaybackState. That
 * method builds a PlaybackStateCompat, reports it to the service callback, notifies
 * java.util.Observable observers and posts begin/end statistics events when the state changes.
 * Sleep-timer fields, the stored speed and the one-shot retry flag are shared state read and
 * written across these paths.
 */
package com.tt.player.audio.playback

import android.os.Bundle
import android.os.SystemClock
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.text.TextUtils
import com.tt.base.repo.DownloadRepository
import com.tt.base.ui.activity.ActivityLifecycleTracker
import com.tt.base.utils.download.TTDownloadManager
import com.tt.base.utils.statistics.StatisticsUtil
import com.tt.common.eventbus.BaseEvent
import com.tt.common.log.Logger
import com.tt.common.net.manager.NetworkManager2
import com.tt.common.prefs.PreferenceStore
import com.tt.common.prefs.RuntimeState
import com.tt.common.utils.NetworkUtils
import com.tt.common.utils.timer.CountdownTimer
import com.tt.player.audio.AudioMetadataUtils
import com.tt.player.bean.eventbus.AudioPlayEvent
import com.tt.player.event.AlertSoundPlayer
import com.tt.player.event.PlayerEventBus
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.Observable
import java.util.Observer
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 音频播放的管理类
 */
class PlaybackManager(private val serviceCallback: PlaybackCallback, val playback: PlayerControl,
    val queueManager: QueueManager) : Observable(), PlayerControl.PlaybackCallback {

    /**
     * Implemented by the hosting service, which receives start, pause, state, error and
     * custom-event reports from this manager.
     */
    interface PlaybackCallback {
        fun onPlaybackStart()

        /**
         * On current music stopped.
         */
        fun onPlaybackPause()

        /**
         * Playback state updated
         */
        fun onPlaybackUpdated(state: PlaybackStateCompat)

        /**
         * err is either the code passed to updatePlaybackState or ERROR_AUTH_EXPIRED from
         * playMedia.
         */
        fun onPlaybackError(err: Int)

        /**
         * Used for the ad request, sleep-timer reports and speed replies; event names and bundle
         * keys are plain strings shared with the receiver.
         */
        fun sendCustomEvent(event: String, extras: Bundle?)

        /**
         * Called by updatePlaybackState whenever the reported state is playing, stopped, paused,
         * error or custom state 14.
         */
        fun onNotificationRequired()
    }

    private val logTag = Logger.getTag(PlaybackManager::class.java)

    /**
     * Created in init; as an inner class it calls straight into playMedia, resumePlayback and the
     * queue of this instance.
     */
    val sessionCallback: MediaSessionCallback

    /**
     * Set when playMedia hands over to an ad because the album-ordered flag was set;
     * stopAfterSleep then asks the service to stop the ad instead of pausing the player.
     */
    private var isAdPlaying: Boolean = false
    /**
     * True only when the current item is selected in the queue and its local path exists; it feeds
     * setShuffle and lets playMedia skip the network gate.
     */
    private var isLocalAudio: Boolean = false
    /**
     * pendingPosition and pendingAutoPlay keep the last playMedia arguments so buffer code 13 in
     * onBufferUpdate can replay the item with the same values.
     */
    private var pendingPosition: Long = 0
    private var pendingAutoPlay: Boolean = false

    /**
     * Limits error 12 to one report while a network is available; cleared only by the
     * PLAYER_RESET_CELLULAR_DIALOG_STATE action and re-reported by UPDATE_PLAYBACK_STATE while
     * set.
     */
    private var cellularDialogShown: Boolean = false

    // ====== Sleep timer ======//
    private var sleepCountDown: CountdownTimer? = null
    /**
     * PLAY_UNTIL_COMPLETED runs no countdown and is cleared to NONE by the next skip, selection or
     * completion through onPlayUntilCompleted.
     */
    private var sleepTimerMode: SleepTimer = SleepTimer.NONE
    /**
     * Mirrors sleepTimerMode == PLAY_UNTIL_COMPLETED, set in applySleepTimer; onStart reads it to
     * decide whether a finished item advances the queue.
     */
    private var isPlayUntilCompleted: Boolean = false
    private var isSkipEnabled: Boolean = false
    /**
     * Seconds left on the countdown, set to the full value at start and to millisUntilFinished /
     * 1000 on each tick; 0 when no countdown runs.
     */
    private var sleepRemaining: Long = 0
    // ====== Sleep timer ======//

    private var speed = DEFAULT_SPEED

    /**
     * Used only by queryAndPlay to look up a download record for the current media id.
     */
    private var audioRepository: DownloadRepository

    /**
     * True when the latest onSkipToNext went from a type 4 item to a type 3 item; that skip then
     * passes newSpeed 0f to playMedia.
     */
    private var isRadioSkip = false

    /**
     * One-shot retry: when an http source has an expired auth key, playMedia reports
     * ERROR_AUTH_EXPIRED and clears this flag, and while it is false the key is no longer checked,
     * so the next attempt plays the URL as it is.
     */
    private var canRetry: Boolean = true

    /**
     * Network gate for streaming items: a network must be available, and at least one of
     * logged-in, foreground or the stored "net_audio_and_download" preference must be true.
     */
    private fun isPlayAllowed(): Boolean {
        val cacheAndDownload = PreferenceStore.instance.getBoolean("net_audio_and_download")
        val isEnabled = NetworkManager2.isNetworkAvailable()
        return (RuntimeState.instance.isLoggedIn || RuntimeState.instance.isForeground || cacheAndDownload) && isEnabled
    }

    /**
     * One-shot flag consumed by the next buildPlaybackState, which then reports STATE_NONE instead
     * of the player's state.
     */
    private var stateReset = false

    fun markStateReset() {
        stateReset = true
    }

    /**
     * Sets auto retry.
     */
    fun setCanRetry(canRet: Boolean) {
        this.canRetry = canRet
    }

    /**
     * When set, a completed item no longer skips to the next one.
     */
    fun setSkipEnabled(canSkip: Boolean) {
        this.isSkipEnabled = canSkip
    }

    /**
     * Read from the player on each access, not cached.
     */
    val playbackPosition: Long
        get() = playback.getCurrentPosition()

    /**
     * -1 matches no real state, so the first updatePlaybackState call always counts as a change.
     */
    private var lastState: Int = -1

    /**
     * The player callback is registered before any playback can start; the isRegistered check
     * avoids registering the same instance twice on EventBus.
     */
    init {
        playback.setPlaybackCallback(this)
        this.audioRepository = DownloadRepository()
        this.sessionCallback = MediaSessionCallback()
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
    }

    /**
     * Does nothing when the queue has no current item; forceChange is passed through to the player
     * unchanged.
     */
    private fun applyMedia(forceChange: Boolean = false) {
        val metadata = queueManager.getCurrentMetadata() ?: return
        playback.setDataSource(forceChange, metadata)
    }

    fun pausePlayback() {
        if (playback.isPlaying()) playback.pause()
    }

    /**
     * Start/setup the playback.
     */
    fun playMedia(mPosition: Long = 0, mAutoPlay: Boolean = false, newSpeed: Float = DEFAULT_SPEED) {

        // Stored before any early return, so onBufferUpdate replays with these values even when
        // this call stopped at one of the checks below.
        pendingPosition = mPosition
        pendingAutoPlay = mAutoPlay

        val currentMedia = queueManager.getCurrentMetadata() ?: return

        val mediaId = currentMedia.description.mediaId
        // The empty fallback is used only for the isSelected lookup.
        val assureMediaId = mediaId ?: ""

        val albumType = AudioMetadataUtils.getAlbumType(currentMedia)

        // In custom player state 13 a given position is sought at once; the play options below
        // carry the same position as well.
        if (playback.getState() == 13 && mPosition > 0) {
            playback.seekTo(mPosition)
        }

        isLocalAudio = queueManager.isSelected(assureMediaId) && NetworkUtils.fileExists(
            AudioMetadataUtils.getLocalPath(currentMedia))

        val isStream = isStreamingMedia(currentMedia)

        // A remote item rejected by isPlayAllowed is not played: the player goes to STATE_ERROR,
        // and error 12 is reported every time with no network, but only on the first attempt while
        // a network exists and cellularDialogShown is still false.
        if (!isLocalAudio && isStream && !isPlayAllowed()) { // 该路径的音频无法在该网络状态下播放
            playback.seekTo(playback.getCurrentPosition(), force = false)
            playback.setState(PlaybackStateCompat.STATE_ERROR)
            if (!NetworkManager2.isNetworkAvailable()) {
                updatePlaybackState(12, "")
            }
            else if (!cellularDialogShown) {
                cellularDialogShown = true
                updatePlaybackState(12, "")
            }
            return
        }

        // An item whose URI is neither http/rtmp nor an existing file is reported as error 16 and
        // not played.
        if (!isStream && !isLocalMedia(currentMedia)) {
            updatePlaybackState(16, "")
            return
        }

        // While the ordered flag is set, the service is asked to play an ad and the flag is
        // cleared, so the next playMedia call plays the item itself.
        if (queueManager.isAlbumOrderedFlag()) {
            isAdPlaying = true
            serviceCallback.sendCustomEvent("PLAY_AD", null)
            queueManager.setAlbumOrdered(false)
            return
        }
        else {
            isAdPlaying = false
        }

        // A null URI becomes the text "null" here, which fails the http check and so skips the
        // auth-key test.
        val currentDataSource = "${currentMedia.description.mediaUri}"

        // album type 3 is radio, which always plays at the default speed
        playback.setSpeed(if (albumType == 3) {
            DEFAULT_SPEED
        }
        else {
            speed
        })

        // Three branches: type 4 plays with no auth-key check, no onPlaybackStart and no newSpeed
        // in its options; type 3 checks the key but does not call setShuffle; every other type
        // checks the key and sets shuffle.
        when (albumType) {

            4 -> {
                playback.setShuffle(isLocalAudio)
                val options = PlayerControl.PlaybackOptions()
                options.position = mPosition
                options.isPlayWhenReady = mAutoPlay
                playback.play(options)
            }

            3 -> {
                // Plays when the source is not http, the key is still valid, or the retry was
                // already used; otherwise reports ERROR_AUTH_EXPIRED and clears canRetry so the
                // next call goes through.
                if (!currentDataSource.startsWith("http") || isAuthKeyValid(
                        currentDataSource) || !canRetry) {
                    val options = PlayerControl.PlaybackOptions()
                    options.position = mPosition
                    options.isPlayWhenReady = mAutoPlay
                    options.speed = newSpeed
                    playback.play(options)
                    serviceCallback.onPlaybackStart()
                }
                else {
                    serviceCallback.onPlaybackError(ERROR_AUTH_EXPIRED)
                    canRetry = false
                }
            }

            else -> {
                // Same auth-key rule as the type 3 branch, with setShuffle added before playing.
                if (!currentDataSource.startsWith("http") || isAuthKeyValid(
                        currentDataSource) || !canRetry) {
                    playback.setShuffle(isLocalAudio)
                    val options = PlayerControl.PlaybackOptions()
                    options.position = mPosition
                    options.isPlayWhenReady = mAutoPlay
                    options.speed = newSpeed
                    playback.play(options)
                    serviceCallback.onPlaybackStart()
                }
                else {
                    serviceCallback.onPlaybackError(ERROR_AUTH_EXPIRED)
                    canRetry = false
                }
            }
        }
    }

    // The auth_key value starts with an expiry time in seconds, followed by '-'.
    private fun isAuthKeyValid(rawUrl: String): Boolean {
        // Example: a URL ending in "auth_key=2000-x" gives parts[1] "2000-x", keys[0] "2000", and
        // 2000 seconds is compared against the current time in seconds, so the key counts as
        // expired.
        val parts = rawUrl.split("auth_key=")
        if (parts.size < 2) return false
        val keys = parts[1].split("-")
        if (keys.isEmpty()) return false
        val validTerm = keys[0].toLong()
        val curTime = System.currentTimeMillis()
        // Current milliseconds are truncated to whole seconds; a term equal to the current second
        // counts as expired.
        return (validTerm > curTime / 1000)
    }

    /**
     * A non-zero errorCode overrides the player state: 15 is reported as STATE_BUFFERING, any
     * other code as STATE_ERROR, and the code and message are attached.
     */
    private fun buildPlaybackState(errorCode: Int = ERROR_NONE,
                                   errorMsg: String? = null): PlaybackStateCompat {

        val position = playback.getCurrentPosition()

        val state = if (stateReset) {
            stateReset = false
            PlaybackStateCompat.STATE_NONE
        }
        else {
            playback.getState()
        }

        val stateBuilder = PlaybackStateCompat.Builder()

        var normalizedState = state

        if (errorCode != ERROR_NONE) {
            stateBuilder.setErrorMessage(errorCode, errorMsg)
            normalizedState = when(errorCode) {
                15 -> PlaybackStateCompat.STATE_BUFFERING
                else -> PlaybackStateCompat.STATE_ERROR
            }
        }

        Logger.error(logTag,
            "Current state is $normalizedState, positon = $position，" + " mPlaybak.state = ${playback.getState()}")

        // Reports the player's current speed, which can differ from the stored speed field, for
        // example on radio items.
        val speed = playback.getSpeed()

        // Actions follow normalizedState, so an error report offers PLAY rather than PAUSE even
        // while the player is still playing.
        stateBuilder.setActions(buildActions(normalizedState == PlaybackStateCompat.STATE_PLAYING))
        // Stamping elapsedRealtime with the position and speed lets session clients extrapolate
        // the position between updates.
        stateBuilder.setState(normalizedState, position, speed, SystemClock.elapsedRealtime())

        val curItem = queueManager.getCurrentItem()

        // No active queue item id is set when the queue has no current item.
        curItem?.let {
            stateBuilder.setActiveQueueItemId(it.queueId)
        }

        return stateBuilder.build()
    }

    /**
     * Treats the media URI text itself as a file path.
     */
    private fun isLocalMedia(metadata: MediaMetadataCompat): Boolean {
        return NetworkUtils.fileExists("${metadata.description.mediaUri}")
    }

    /**
     * Notifies observers unconditionally, unlike updatePlaybackState; the skip handlers call it
     * first so observers get the outgoing item's state.
     */
    private fun publishState() {
        setChanged()
        playbackInfo.metadata = queueManager.getCurrentMetadata()
        playbackInfo.playbackState = buildPlaybackState()
        notifyObservers(playbackInfo)
    }

    /**
     * Once the alert finishes, the player is unmuted and asked to restore its prior state.
     */
    private fun requestRadioPlay() {
        AlertSoundPlayer.getInstance().play(AlertSoundPlayer.BackToRadioAlert()) {
            playback.mute(mute = false, forceToRestoreState = true)
        }
    }

    /**
     * Used when the queue cannot advance: the generic end alert plays when the album is unknown,
     * free or bought, otherwise the free-audition end alert.
     */
    private fun checkAlbumAccess() {

        val album = PlayerEventBus.getStickyAlbum()

        if (album == null || album.is_free == 1 || album.is_buy == 1) {
            AlertSoundPlayer.getInstance().play(AlertSoundPlayer.AllPlayOverAlert())
        }
        else {
            AlertSoundPlayer.getInstance().play(AlertSoundPlayer.AuditionFreePlayOverAlert())
        }
    }

    /**
     * Triggered by custom state 12 in updatePlaybackState. For types 1, 2 and 4 the play event and
     * count fire only when the media id differs from lastMetadata, so the same item counts once in
     * a row; type 3 counts each time unless the player is buffering. Every branch stores
     * lastMetadata, which sendStateEvent later reports on.
     */
    private fun sendPlayEvent() {

        val metadata = queueManager.getCurrentMetadata() ?: return

        val mediaId: String = metadata.description.mediaId ?: return

        val albumType = AudioMetadataUtils.getAlbumType(metadata)

        when (albumType) {
            1, 2 -> {
                if (lastMetadata == null || !TextUtils.equals(mediaId,
                        lastMetadata?.description?.mediaId)) {
                    EventBus.getDefault().post(AudioPlayEvent(metadata, 1))
                    StatisticsUtil.instance.recordAudioPlayNum(mediaId)
                }
                lastMetadata = metadata
            }

            3 -> {
                if (!playback.isBuffering()) { // 缓存数据时不重复统计
                    EventBus.getDefault().post(AudioPlayEvent(metadata, 2))
                    StatisticsUtil.instance.recordRadioPlayNum(mediaId)
                }
                lastMetadata = metadata
            }

            4 -> {
                if (lastMetadata == null || !TextUtils.equals(mediaId,
                        lastMetadata?.description?.mediaId)) {
                    EventBus.getDefault().post(AudioPlayEvent(metadata, 1))
                    StatisticsUtil.instance.recordAudioPlayNum(mediaId)
                }
                lastMetadata = metadata
            }
            else -> lastMetadata = metadata
        }
    }

    /**
     * Reports on lastMetadata, not the queue's current item, so an end event sent after a skip
     * goes to the item that was playing. Does nothing until sendPlayEvent has stored metadata. End
     * events for types 1, 2 and 4 carry pendingEventCode and reset it to 0.
     */
    private fun sendStateEvent(isBegin: Boolean) {

        val metadata = lastMetadata ?: return

        val mediaId: String = metadata.description.mediaId ?: return

        val albumType = AudioMetadataUtils.getAlbumType(metadata)

        when (albumType) {
            1, 2 -> {

                if (isBegin) {
                    EventBus.getDefault().post(AudioPlayEvent(metadata, 3))
                    StatisticsUtil.instance.recordAudioPlayTimeBegin(mediaId)
                }
                else {
                    EventBus.getDefault()
                        .post(AudioPlayEvent(metadata, 4, pendingEventCode))
                    pendingEventCode = 0
                    StatisticsUtil.instance.recordAudioPlayTimeEnd(mediaId)
                }
            }
            4 -> {
                if (isBegin) {
                    EventBus.getDefault().post(AudioPlayEvent(metadata, 3))
                    StatisticsUtil.instance.recordAudioPlayTimeBegin(mediaId)
                }
                else {
                    EventBus.getDefault()
                        .post(AudioPlayEvent(metadata, 4, pendingEventCode))
                    pendingEventCode = 0
                    StatisticsUtil.instance.recordAudioPlayTimeEnd(mediaId)
                }
            }
            // Radio items also join the radio statistic on begin and leave it on end, which
            // onStatisticEvent can re-join.
            3 -> {
                if (isBegin) {
                    EventBus.getDefault().post(
                        AudioPlayEvent(metadata, 5))
                    StatisticsUtil.instance.recordRadioPlayTimeBegin(mediaId)
                    StatisticsUtil.instance.joinRadio(mediaId)
                }
                else {
                    EventBus.getDefault().post(
                        AudioPlayEvent(metadata, 6))
                    StatisticsUtil.instance.recordRadioPlayTimeEnd(mediaId)
                    StatisticsUtil.instance.leaveRadio(mediaId)
                }
            }
        }
    }

    /**
     * Ends the "play until completed" sleep mode and reports the cleared timer.
     */
    private fun onPlayUntilCompleted() {

        // setSleepTimer runs first, so the report below carries NONE with a delay of 0.
        if (sleepTimerMode == SleepTimer.PLAY_UNTIL_COMPLETED) {
            setSleepTimer(SleepTimer.NONE)
            sendSleepDelay(sleepTimerMode, 0)
        }
    }

    /**
     * POSTING delivers the event on the thread that posted it.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    fun onStatisticEvent(event: BaseEvent) {

        val what = event.what

        val joinAgain = BaseEvent.EventType.StatisticJoinAgain.value

        // Re-joins the radio statistic only for a StatisticJoinAgain event while the last reported
        // state is playing and the last reported item is type 3.
        if (joinAgain != null && what == joinAgain && lastState == PlaybackStateCompat.STATE_PLAYING) {

            val metadata = lastMetadata ?: return
            val mediaId: String = metadata.description.mediaId ?: return
            val type = AudioMetadataUtils.getAlbumType(metadata)

            when (type) {
                3 -> {
                    StatisticsUtil.instance.joinRadio(mediaId)
                }
            }
        }
    }

    /**
     * Radio items and the item already loaded in the player run onDone synchronously. Otherwise
     * the download record is queried on the io scheduler and onDone runs on the main thread. A
     * completed download with a path is stored in the queue as the local path first, and a failed
     * query still runs onDone.
     */
    private fun queryAndPlay(onDone: () -> Unit) {

        val metadata = queueManager.getCurrentMetadata() ?: return

        val type = AudioMetadataUtils.getAlbumType(metadata)

        val mediaId: String = metadata.description.mediaId ?: ""

        val playerId = playback.getMediaId()

        if (type == 3 || TextUtils.equals(mediaId, playerId)) {
            onDone()
        }
        else {

            audioRepository
                .queryAudio(mediaId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ t ->
                    if (t != null && t.mState == TTDownloadManager.State.COMPLETED.ordinal && t.mPath != null) {
                        val path = t.mPath
                        queueManager.setLocalPath(mediaId, path)
                    }
                    onDone()
                }, {
                    // 默认播放线上资源
                    onDone()
                })
        }
    }

    /**
     * Restarts the loaded source without preparing it again. The selection check uses the player's
     * media id; for a rejected remote item the player still starts when there is no network, but
     * with a network it is stopped and error 12 is reported.
     */
    fun resumePlayback() {

        val metadata = queueManager.getCurrentMetadata() ?: return

        val isStream = isStreamingMedia(metadata)

        if (!queueManager.isSelected(
                playback.getMediaId()) && isStream && !isPlayAllowed()) {
            if (!NetworkManager2.isNetworkAvailable()) {
                playback.start()
                serviceCallback.onPlaybackStart()
            }
            else {
                stopPlayback()
                cellularDialogShown = true
                updatePlaybackState(12, "")
            }
            return
        }
        playback.start()
        serviceCallback.onPlaybackStart()
    }

    /**
     * State is published before stopping, so observers get the state of the item as it was.
     */
    fun stopPlayback() {
        publishState()
        playback.stop()
    }

    /**
     * Only the http (which includes https) and rtmp prefixes count as streaming.
     */
    private fun isStreamingMedia(metadata: MediaMetadataCompat): Boolean {
        return metadata.description.mediaUri.toString().run {
            startsWith("http") || startsWith("rtmp")
        }
    }

    /**
     * Example: a middle item while playing gives the base set plus previous, next and pause; the
     * first item while paused gives the base set plus next and play.
     */
    private fun buildActions(isPlaying: Boolean): Long {

        var actions = PlaybackStateCompat.ACTION_PLAY_PAUSE or PlaybackStateCompat.ACTION_PLAY_FROM_MEDIA_ID or
            PlaybackStateCompat.ACTION_PLAY_FROM_SEARCH or PlaybackStateCompat.ACTION_STOP

        actions = if (!queueManager.isFirst())
            PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS or actions
        else actions

        actions = if (!queueManager.isLast()) PlaybackStateCompat.ACTION_SKIP_TO_NEXT or actions
        else actions

        return if (isPlaying) PlaybackStateCompat.ACTION_PAUSE or actions
        else PlaybackStateCompat.ACTION_PLAY or actions
    }

    inner class MediaSessionCallback : MediaSessionCompat.Callback() {

        /**
         * Stopped, error, none and custom states 13 and 14 start over through playMedia with
         * autoplay; paused and custom state 12 resume; any other state is ignored.
         */
        override fun onPlay() {
            when (playback.getState()) {
                PlaybackStateCompat.STATE_STOPPED -> playMedia(mAutoPlay = true)
                PlaybackStateCompat.STATE_ERROR -> playMedia(mAutoPlay = true)
                13 -> playMedia(mAutoPlay = true)
                PlaybackStateCompat.STATE_NONE -> playMedia(mAutoPlay = true)
                PlaybackStateCompat.STATE_PAUSED, 12 -> resumePlayback()
                14 -> playMedia(mAutoPlay = true)
            }
        }

        override fun onPause() {
            pausePlayback()
        }

        override fun onStop() {
            stopPlayback()
        }

        override fun onSeekTo(pos: Long) {
            playback.seekTo(pos)
        }

        override fun onSkipToNext() {
            publishState()
            // The album type is read before skipBy moves the queue, so sBT belongs to the outgoing
            // item.
            val sBT = AudioMetadataUtils.getAlbumType(queueManager.getCurrentMetadata())
            // skipBy returns whether the queue moved to a next item.
            val canPlay = queueManager.skipBy(1)

            if (canPlay) {
                onPlayUntilCompleted()
                // Set before the asynchronous lookup, so listeners see a skipping state until
                // playMedia starts.
                playback.setState(PlaybackStateCompat.STATE_SKIPPING_TO_NEXT)
                val sAT = AudioMetadataUtils.getAlbumType(queueManager.getCurrentMetadata())
                // switching from type 4 to a radio item (type 3)
                isRadioSkip = sBT == 4 && sAT == 3

                if (isRadioSkip) {
                    requestRadioPlay()
                }

                queryAndPlay {
                    applyMedia()
                    // 0f reaches the player only through the type 3 and default branches of
                    // playMedia, which copy newSpeed into the options.
                    playMedia(newSpeed = if (isRadioSkip) 0f else DEFAULT_SPEED)
                    queueManager.notifyCurrentMetadata()
                }
            }
            else {
                // At the end of the queue only an alert plays and the current item stays selected.
                checkAlbumAccess()
            }
            // Runs at once; when the lookup is asynchronous, the call inside onDone runs again
            // after playMedia.
            queueManager.notifyCurrentMetadata()
        }

        /**
         * Same flow as onSkipToNext, with no radio alert and no end-of-queue alert.
         */
        override fun onSkipToPrevious() {
            publishState()
            val canPlay = queueManager.skipBy(-1)
            if (canPlay) {
                onPlayUntilCompleted()
                playback.setState(PlaybackStateCompat.STATE_SKIPPING_TO_PREVIOUS)

                queryAndPlay {
                    applyMedia()
                    playMedia()
                    queueManager.notifyCurrentMetadata()
                }
            }
            queueManager.notifyCurrentMetadata()
        }

        override fun onPlayFromMediaId(mediaId: String?, extras: Bundle?) {

            if (mediaId == null) return

            // This first publish reports the previous item; the one after selection reports the
            // newly selected item.
            publishState()

            queueManager.selectByMediaId(mediaId) // 添加选择的音频文件，更改当前指向

            onPlayUntilCompleted()

            val metadata = queueManager.getCurrentMetadata() ?: return

            val albumType = AudioMetadataUtils.getAlbumType(metadata)

            playback.setState(PlaybackStateCompat.STATE_SKIPPING_TO_QUEUE_ITEM)

            publishState()

            var progress: Long = 0
            var force = false
            var playWhenReady = true
            var forceChange = false

            if (extras != null) {
                // POSITION_CURRENT is replaced by the player's current position divided by 1000,
                // so 65000 becomes 65; any other value is passed on as given.
                progress = extras.getLong("com.tingtingfm.example.command.PROGRESS", 0).let {
                    if (it == POSITION_CURRENT) {
                        playback.getCurrentPosition() / 1000
                    }
                    else {
                        it
                    }
                }
                // force becomes playMedia's mAutoPlay argument.
                force = extras.getBoolean("FORCE", false)
                playWhenReady = extras.getBoolean("com.tingtingfm.example.command.AUTO_PALY", true)
                forceChange = extras.getBoolean(
                    "com.tingtingfm.example.command.FORCE_CHANGE_DATA_SOURCE", false)
            }

            queryAndPlay {
                applyMedia(forceChange)

                if (playWhenReady) {
                    // Type 3 items always start playing once playWhenReady is set.
                    if (albumType == 3) {
                        force = true
                    }
                    playMedia(progress, force)
                }
                else {
                    // Without autoplay the item is only prepared: it seeks when in custom state 13
                    // with a progress, then the player is marked STATE_STOPPED.
                    if (playback.getState() == 13 && progress > 0) {
                        playback.seekTo(progress)
                        updatePlaybackState()
                    }
                    playback.setState(PlaybackStateCompat.STATE_STOPPED)
                }
            }
        }

        /**
         * Actions are matched as plain strings; an unknown action is ignored.
         */
        override fun onCustomAction(customAction: String?, extras: Bundle?) {

            if (customAction == null) return

            Logger.debug(logTag, "  receiver custom action = $customAction ")

            when (customAction) {

                "com.dalravik.tingting.command.PLAYER_PREPARED" -> {

                    var progress: Long = 0
                    var playWhenReady = true

                    if (extras != null) {
                        progress = extras.getLong("com.tingtingfm.example.command.PROGRESS", 0)
                        playWhenReady = extras.getBoolean("com.tingtingfm.example.command.AUTO_PALY",
                            true)
                    }

                    if (playWhenReady) {
                        // Always autoplays; the progress comes from the extras or 0.
                        playMedia(progress, true)
                    }
                }

                "com.dalravik.tingting.command.PLAYER_UPDATE_FAVORITE" -> {
                    // Returning here leaves onCustomAction entirely, since the branch is inside
                    // it.
                    if (extras == null) return
                    val mediaId = extras.getString("com.tingtingfm.example.command.MEDIA_ID") ?: ""
                    val isFavored = extras.getBoolean("com.tingtingfm.example.command.FAVORITE",
                        false)
                    queueManager.setFavorite(mediaId, isFavored)
                }

                "com.dalravik.tingting.command.UPDATE_PLAYBACK_STATE" -> {
                    // Re-sends error 12 while the network-restriction flag is still set.
                    val errorCode = if (cellularDialogShown) 12
                    else PlaybackManager.ERROR_NONE
                    updatePlaybackState(errorCode)
                }

                "com.dalravik.tingting.command.PLAYER_RESET_CELLULAR_DIALOG_STATE" -> {
                    cellularDialogShown = false
                }

                "com.dalravik.tingting.command.PLAYER_SLEEP_TIME_KEY" -> {

                    // The int is a SleepTimer ordinal, as written by sendSleepDelay; missing
                    // extras end the action.
                    val flag = extras?.getInt("com.dalravik.tingtingfm.SLEEP_DELAY_FLAG") ?: return
                    setSleepTimer(SleepTimer.values()[flag])
                    sendSleepDelay(sleepTimerMode, sleepRemaining)
                }

                ACTION_LOAD_TIMER -> {
                    sendSleepDelay(sleepTimerMode, sleepRemaining)
                }

                ACTION_LOAD_SPEED -> {
                    // No extras is a query, answered with the player's speed; otherwise the speed
                    // is stored for later non-radio playMedia calls, applied now, echoed back and
                    // the state is refreshed.
                    if (extras == null || extras.isEmpty) {
                        val bundle = Bundle()
                        bundle.putFloat("com.dalravik.tingtingfm.SPEED", playback.getSpeed())
                        serviceCallback.sendCustomEvent("com.dalravik.tingtingfm.SPEED", bundle)
                    }
                    else {
                        val speed = extras.getFloat("com.dalravik.tingtingfm.SPEED")
                        this@PlaybackManager.speed = speed
                        playback.setSpeed(speed)
                        serviceCallback.sendCustomEvent("com.dalravik.tingtingfm.SPEED", extras)
                        updatePlaybackState()
                    }
                }

                "com.dalravik.tingting.command.PLAYER_UPDATE_ALBUM_COVER" -> {
                    // 更新封面信息
                    queueManager.notifyCurrentMetadata()
                }
            }

        }

        override fun onPrepare() {}
    }

    /**
     * Any running countdown is cancelled first, so at most one runs. Example: COUNT_10_MINS gives
     * 600 * 1000 = 600000 ms with one-second ticks, and sleepRemaining starts at 600.
     */
    private fun startSleepTimer(timer: SleepTimer) {

        sleepCountDown?.cancel()
        sleepCountDown = null
        sleepRemaining = 0

        if (timer == SleepTimer.NONE) return

        val millis = timer.value * 1000

        sleepCountDown = object : CountdownTimer(millis, 1000) {

            override fun onFinish() {
                stopAfterSleep()
            }

            override fun onTick(millisUntilFinished: Long) {
                sleepRemaining = millisUntilFinished / 1000
            }
        }

        // Set before start, so a report made right after starting shows the full time.
        sleepRemaining = timer.value

        sleepCountDown?.start2()
    }

    /**
     * Radio items are stopped, other items are paused or, during an ad, the service stops the ad;
     * the mode then returns to NONE without sending a sleep report.
     */
    private fun stopAfterSleep() {

        val metadata = queueManager.getCurrentMetadata() ?: return

        val type = AudioMetadataUtils.getAlbumType(metadata)

        if (type == 3) {
            stopPlayback()
        }
        else {

            if (isAdPlaying) {
                serviceCallback.sendCustomEvent("STOP_AD_PLAYBACK", null)
            }
            else {
                pausePlayback()
            }
        }
        setSleepTimer(SleepTimer.NONE)
    }

    /**
     * delay is in seconds and the mode is sent as its ordinal.
     */
    fun sendSleepDelay(flag: SleepTimer, delay: Long) {

        val bundle = Bundle()
        bundle.putLong("com.dalravik.tingtingfm.SLEEP_DELAY", delay)
        bundle.putInt("com.dalravik.tingtingfm.SLEEP_DELAY_FLAG", flag.ordinal)
        serviceCallback.sendCustomEvent("com.dalravik.tingtingfm.SLEEP_DELAY", bundle)
    }

    /**
     * Keeps the stored mode and the countdown in step; every mode change goes through here.
     */
    private fun setSleepTimer(timer: SleepTimer) {
        this.sleepTimerMode = timer
        applySleepTimer(timer)
    }

    /**
     * PLAY_UNTIL_COMPLETED cancels any countdown and starts none; NONE also cancels through
     * startSleepTimer's early return.
     */
    private fun applySleepTimer(timer: SleepTimer) {

        isPlayUntilCompleted = timer == SleepTimer.PLAY_UNTIL_COMPLETED

        if (!isPlayUntilCompleted) {
            startSleepTimer(timer)
        }
        else {
            sleepCountDown?.cancel()
            sleepCountDown = null
            sleepRemaining = 0
        }
    }

    /**
     * value is in seconds. Ordinals travel through the session bundles, so reordering the entries
     * changes what a sent flag means.
     */
    enum class SleepTimer(val value: Long) {

        NONE(0),

        PLAY_UNTIL_COMPLETED(0),

        COUNT_10_MINS(600),

        COUNT_20_MINS(1200),

        COUNT_30_MINS(1800),

        COUNT_60_MINS(3600),

        COUNT_90_MINS(5400),
    }

    /**
     * The state argument is ignored; the state is rebuilt from the player.
     */
    override fun onStateChanged(state: Int) {
        updatePlaybackState()
    }

    override fun onProgress(progress: Long) {
    }

    /**
     * Advances the queue unless isSkipEnabled is set or the play-until-completed mode is on; in
     * that mode the flag is cleared and the sleep mode is ended instead, so playback does not move
     * on.
     */
    override fun onStart() {
        if (!isSkipEnabled) {
            if (!isPlayUntilCompleted) sessionCallback.onSkipToNext()
            else {
                isPlayUntilCompleted = false
                onPlayUntilCompleted()
            }
        }
        else {
            onPlayUntilCompleted()
        }
    }

    override fun onStop() {
        this.updatePlaybackState()
    }

    /**
     * curCount is used as a code. For 13, the player's item loses its selection, so isLocalAudio
     * becomes false, and playMedia replays with the pending arguments. For 14, a tip alert plays
     * only when no activity is started. Any other value is reported as an error with the code as
     * its message.
     */
    override fun onBufferUpdate(curCount: Int, totalCount: Int) {

        when (curCount) {

            13 -> {
                val id = playback.getMediaId()
                queueManager.removeSelected(id)
                playMedia(pendingPosition, pendingAutoPlay)
            }

            14 -> {
                if (ActivityLifecycleTracker.startedActivityCount <= 0) {
                    AlertSoundPlayer.getInstance().play(AlertSoundPlayer.PoorNetworkTipsAlert())
                }
            }

            else -> {
                // Code 15 is reported as buffering by buildPlaybackState, every other code as an
                // error.
                updatePlaybackState(curCount, "$curCount")
            }
        }
    }

    override fun onDurationChanged(duration: Long) {
        val metadata = queueManager.getCurrentMetadata() ?: return
        val mediaId = metadata.description.mediaId
        // This stores the duration in whole seconds: 90500 becomes 90. A null media id throws
        // here.
        queueManager.setDuration(mediaId!!, duration / 1000)
    }

    /**
     * Reports every call to the service, but observers and statistics only on a change of state.
     */
    fun updatePlaybackState(errorCode: Int = ERROR_NONE, errorMsg: String? = null) {

        val playbackState: PlaybackStateCompat = buildPlaybackState(errorCode, errorMsg)

        this.serviceCallback.onPlaybackUpdated(playbackState)

        if (errorCode != ERROR_NONE) {
            this.serviceCallback.onPlaybackError(errorCode)
        }

        val state = playbackState.state

        if (state == PlaybackStateCompat.STATE_PLAYING) { // 确保网络
            AlertSoundPlayer.getInstance().releaseNetworkTips()
        }

        if (state == PlaybackStateCompat.STATE_PLAYING || state == PlaybackStateCompat.STATE_STOPPED || state == PlaybackStateCompat.STATE_PAUSED || state == PlaybackStateCompat.STATE_ERROR || state == 14) {
            this@PlaybackManager.serviceCallback.onNotificationRequired()
        }

        // Observers are notified only when the queue's current item is also the item loaded in the
        // player.
        if (state != lastState) {

            val metadata = queueManager.getCurrentMetadata()
            val mediaId = AudioMetadataUtils.getMediaId(metadata)

            if (TextUtils.equals(mediaId, playback.getMediaId())) {
                setChanged()
                playbackInfo.metadata = metadata
                playbackInfo.playbackState = playbackState
                notifyObservers(playbackInfo)
            }

            when (state) {
                // An end event is sent first, so any open session for lastMetadata is closed
                // before a new one begins.
                PlaybackStateCompat.STATE_PLAYING -> {
                    sendStateEvent(false)
                    sendStateEvent(true)
                }

                PlaybackStateCompat.STATE_PAUSED, 14, PlaybackStateCompat.STATE_STOPPED -> {
                    sendStateEvent(false)
                }

                PlaybackStateCompat.STATE_SKIPPING_TO_PREVIOUS, PlaybackStateCompat.STATE_SKIPPING_TO_NEXT, PlaybackStateCompat.STATE_SKIPPING_TO_QUEUE_ITEM -> {
                    sendStateEvent(false)
                }

                // Custom state 12 counts a play through sendPlayEvent instead of sending begin or
                // end events.
                12 -> sendPlayEvent()
            }
            // Updated even when observers were skipped, so the same state is not reported twice.
            lastState = state
        }
    }

    /**
     * One instance is reused for every notification, so an observer holding it sees later values.
     */
    private val playbackInfo = PlaybackSnapshot()

    class PlaybackSnapshot {

        var playbackState: PlaybackStateCompat? = null

        var metadata: MediaMetadataCompat? = null

        fun hasData(): Boolean {
            return playbackState != null && metadata != null
        }
    }

    fun registerObserver(observer: Observer) {
        addObserver(observer)
    }

    fun unregisterObserver(observer: Observer) {
        deleteObserver(observer)
    }

    fun canRetry(): Boolean {
        return canRetry
    }

    /**
     * Same as publishState but public; it notifies observers whether or not the state changed.
     */
    fun publishPlaybackSnapshot() {

        val playbackState = buildPlaybackState()

        setChanged()
        playbackInfo.metadata = queueManager.getCurrentMetadata()
        playbackInfo.playbackState = playbackState
        notifyObservers(playbackInfo)
    }

    /**
     * Set only by sendPlayEvent; read by sendStateEvent and onStatisticEvent.
     */
    private var lastMetadata: MediaMetadataCompat? = null

    companion object {

        const val ERROR_NONE = 0 // 无异常

        const val ERROR_AUTH_EXPIRED = 2100

        const val DEFAULT_SPEED = 1f

        /**
         * Sentinel for the PROGRESS extra in onPlayFromMediaId meaning keep the player's current
         * position.
         */
        const val POSITION_CURRENT = -10L

        /**
         * 请求更新Sleep Time的命令
         */
        const val ACTION_LOAD_TIMER = "com.dalravik.tingting.PLAYBACK_MANAGER_LOAD_TIMER"

        const val ACTION_LOAD_SPEED = "com.dalravik.tingting.LOAD_PLAYBACK_SPEED"

        /**
         * A companion var, so it is shared by all instances; end events for types 1, 2 and 4 send
         * it and reset it to 0.
         */
        var pendingEventCode: Int = 0
    }
}
