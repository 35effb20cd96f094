/*
 * Wraps an IjkMediaPlayer behind PlayerControl: it picks a source URL from track metadata,
 * prepares a fresh player for each track and turns player events into playback states reported
 * through the callback. setDataSource stores the metadata and swaps in a new player with its
 * source set. play then prepares it, optionally seeking at start, and onPrepared and onInfo move
 * the state from 13 through 12 to STATE_PLAYING. A stall starts a watchdog on timerHandler that
 * rebuilds the player on a 30-second cycle and finally gives up with STATE_ERROR. Audio focus and
 * the becoming-noisy receiver are taken on play and start and acted on in applyFocusVolume.
 * Replaced players are stopped at once and released later on the io scheduler.
 */
package com.tt.player.audio.playback

import android.animation.ValueAnimator
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.AudioManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.text.TextUtils
import android.util.Log
import android.view.animation.LinearInterpolator
import com.tt.common.log.Logger
import com.tt.common.prefs.PreferenceStore
import com.tt.player.audio.AudioFocusManager
import com.tt.player.audio.AudioMetadataUtils
import com.tt.player.audio.error.PlaybackErrorHandler
import com.tt.player.service.MusicService
import io.reactivex.Completable
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.util.concurrent.ArrayBlockingQueue
import tv.danmaku.ijk.media.player.IMediaPlayer
import tv.danmaku.ijk.media.player.IjkMediaPlayer

/**
 * The mediaPlayer field changes with every track, while the listeners on each player are always
 * this object. Handlers run on the main looper.
 */
class Playback(context: Context) : PlayerControl, IMediaPlayer.OnPreparedListener, IMediaPlayer.OnErrorListener, IMediaPlayer.OnSeekCompleteListener, IMediaPlayer.OnCompletionListener, IMediaPlayer.OnInfoListener, IjkMediaPlayer.OnNativeInvokeListener {

    /**
     * Values of focusState; applyFocusVolume and onFocusChange also compare focusState against the
     * literals 0 and 2, which match FOCUS_LOST and FOCUS_GAINED.
     */
    object Constants {
        const val FOCUS_LOST = 0
        const val FOCUS_DUCK = 1
        const val FOCUS_GAINED = 2
        const val FULL_VOLUME = 1.0f
        const val DUCK_VOLUME = 0.2f
    }

    private var callback: PlayerControl.PlaybackCallback? = null
    private var metadata: MediaMetadataCompat? = null
    private var mediaId: String = ""
    /**
     * Written by setShuffle and forced back to true by setDataSource for each new track.
     * setDataSourceFrom plays the local file only while this is true and the metadata carries a
     * non-empty local path.
     */
    private var useLocalPath: Boolean = true
    private val TAG = Logger.makeLogTag(this::class.java)
    /**
     * Both tags come from Logger.makeLogTag: TAG from the runtime class, this lazy one from the
     * Playback class literal.
     */
    private val logTagLazy by lazy {
        Logger.makeLogTag(Playback::class.java)
    }

    private fun getTag() = logTagLazy


    private val noisyFilter = IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY)
    private val focusListener = AudioManager.OnAudioFocusChangeListener { focusChange ->
        onFocusChange(focusChange)
    }
    /**
     * ACTION_AUDIO_BECOMING_NOISY is broadcast when audio output is about to move back to the
     * loudspeaker. The command is sent to MusicService only while isPlaying() is true, and that
     * also counts buffering and state 12, so a stalled stream sends it as well.
     */
    private val noisyReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (AudioManager.ACTION_AUDIO_BECOMING_NOISY == intent?.action) {
                if (isPlaying()) {
                    val noisyIntent = Intent(context, MusicService::class.java)
                    noisyIntent.action = "com.dalravik.tingting.command.ACTIONS"
                    noisyIntent.putExtra("CMD_NAME", 4001)
                    context?.startService(noisyIntent)
                }
            }
        }
    }
    /**
     * Kept so register and unregister are idempotent, because unregisterReceiver throws
     * IllegalArgumentException for a receiver that is not registered.
     */
    private var receiverRegistered = false
    /**
     * 30 × 60 × 1000 = 1,800,000 ms, so a transient focus loss allows an automatic resume for 30
     * minutes. After that, clearResumeFlag drops it.
     */
    private val focusLossDelayMs = 30 * 60 * 1000L
    private var audioManager: AudioManager
    private val appContext: Context

    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Holds either PlaybackStateCompat constants or the codes 12, 13 and 14 used in this class.
     * The callback fires only on a real change, so setting the same value twice reports nothing.
     */
    private var state: Int = 0
        /**
         * The property setter is renamed on the JVM because a plain setter would clash with the
         * explicit override fun setState(Int) below.
         */
        @JvmName("changeState") set(value) {
            if (field != value) {
                field = value
                // Entering STATE_PLAYING drops every runnable on timerHandler: the buffering
                // timeout, retryTask and stopTask, and resets retryCount. Any successful start
                // therefore ends a retry cycle without an explicit clear.
                if (value == PlaybackStateCompat.STATE_PLAYING) {
                    timerHandler.removeCallbacksAndMessages(null)
                    retryCount = 0
                }
                // The field is updated before the callback, so a getState() call inside
                // onStateChanged already sees the new value.
                callback?.onStateChanged(value)
            }
        }
    /**
     * Saved at BUFFERING_START and put back at BUFFERING_END, except when it was 12. In that case
     * the state stays BUFFERING until the audio-rendering info event sets STATE_PLAYING.
     */
    private var stateBeforeBuffering = 0

    /**
     * Kept apart from mainHandler because clearRetryState empties this handler completely. Sharing
     * one handler would also drop the 30-minute resume-flag timer posted in onFocusChange.
     */
    private val timerHandler = Handler(Looper.getMainLooper())

    /**
     * Trace from a stall at t = 0. startBufferingTimeout sets retryCount to 1. At 30 s the count
     * goes 1→2 and the player is rebuilt, and at 60 s it goes 2→3 with another rebuild. At 90 s
     * the limit branch clears the timers and posts stopTask, so STATE_ERROR comes at about 100 s.
     * Reaching STATE_PLAYING at any point cancels the whole chain.
     */
    private val retryTask = object : Runnable {
        override fun run() {
            PlaybackErrorHandler.submitLog(retryCount + 1, state, metadata)
            if (retryCount >= 3) {
                clearRetryState(false)
                timerHandler.postDelayed(stopTask, BUFFERING_TIMEOUT_MS)
                callback?.onBufferUpdate(15, 0)
                return
            }
            retryCount += 1
            if (mediaPlayer != null) {
                // Takes the live player position only when no position is stored yet, so a stored
                // resume point wins.
                if (position == 0L && mediaPlayer?.currentPosition != null) {
                    position = mediaPlayer?.currentPosition ?: 0L
                }
            }
            // 释放当前
            releasePlayer()
            // 重新播放
            PlayerControl.PlaybackOptions().let {
                // play() calls resetPosition before it reads the options, so the resume point must
                // go in through the options, in whole seconds. For example, 95,400 ms becomes 95,
                // which play turns back into 95,000 ms, so the sub-second part is lost.
                it.position = position / 1000
                it.isPlayWhenReady = true
                // isMuted makes play set pendingKeepFocus, which isKeepingFocus then reports as
                // true.
                it.isMuted = true
                play(it)
                callback?.onBufferUpdate(15, 1)
            }
            // Re-posts itself for the next attempt; only clearRetryState or entering STATE_PLAYING
            // removes it.
            timerHandler.postDelayed(this, RECONNECT_INTERVAL_MS)
        }
    }

    private val stopTask = Runnable {
        stopAfterTimeout()
    }

    /**
     * Any value above 0 means a watchdog cycle is running. startBufferingTimeout already sets it
     * to 1 at the first stall, so isRetrying is true before any rebuild happens.
     */
    private var retryCount = 0

    private fun isRetrying(): Boolean {
        return retryCount > 0
    }

    // 是否自己设置的暂停
    private var resumeOnFocus = false
    // 音频焦点状态  0 无音频焦点  1 可降低音量继续播放  2 拥有音频焦点
    private var focusState: Int = 0
    private var mediaPlayer: IjkMediaPlayer? = null
    /**
     * Set to true by setDataSource for a new track so that play prepares the player setDataSource
     * already built instead of building another. play clears it right after prepareAsync.
     */
    private var isPreparing = false // 用于标记是否需要执行 prepareAsync
    private var prepared = false // 用于标记是否触发了 onPrepared
    private var position: Long = 0 // 记录的播放进度，单位毫秒
    private var speed: Float = 1f
    /**
     * Set in setDataSourceFrom when AudioMetadataUtils.getAlbumType returns 3. It turns off
     * caching, position capture and focus abandoning on stop, and it makes pause and focus loss
     * stop the player.
     */
    private var isLive = false
    /**
     * While true, onError and BUFFERING_START leave the stored position alone, because the player
     * has not reached the requested start yet. Info event 10100 clears it.
     */
    private var seekAtStartPending = false
    /**
     * Target volume for a player that is not prepared yet. onPrepared applies it only when it
     * differs from 1.0.
     */
    private var volume: Float = 1.0f
    private val cacheDirPath = context.cacheDir.path
    /**
     * Every non-live track shares this one cache file and map. configureCache deletes both before
     * each new source, so they only ever hold the current track.
     */
    private val cacheFilePath = cacheDirPath + File.separator + "tt_audios.tmp"
    private val cacheMapPath = cacheDirPath + File.separator + "tt_audio_map.tmp"
    private val cacheFile = File(cacheFilePath)
    private val cacheMapFile = File(cacheMapPath)
    private var fadeAnimator: ValueAnimator? = null
    /**
     * add() throws IllegalStateException once 10 players are waiting. The queue is drained only by
     * releasePendingPlayers, which runs from switchPlayer and releasePlayer.
     */
    private val releaseQueue = ArrayBlockingQueue<IjkMediaPlayer>(10)
    /**
     * switchPlayer adds one player and polls it straight back, so the pool holds at most one
     * player, and only for that moment.
     */
    private val playerPool = ArrayBlockingQueue<IjkMediaPlayer>(3)
    /**
     * A failing local file is not retried: onError releases the player at once.
     */
    private var usingLocalFile = false
    private var pendingKeepFocus = false
    /**
     * Set after a stall or prepare log is submitted (codes 6, 7, 1), so the recovery log code 0
     * goes out once per stall.
     */
    private var stallNotified = false

    init {
        // The application context is used for the system service and the receiver registration, so
        // neither is tied to a shorter-lived context.
        appContext = context.applicationContext
        audioManager = appContext.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    }

    /**
     * Every player registers this object for all its events. The player does not start on its own
     * (see start-on-prepared in play); onPrepared starts it.
     */
    private fun createPlayer(): IjkMediaPlayer {
        val player = IjkMediaPlayer()
        player.setAudioStreamType(AudioManager.STREAM_MUSIC)
        player.setOnPreparedListener(this)
        player.setOnErrorListener(this)
        player.setOnCompletionListener(this)
        player.setOnSeekCompleteListener(this)
        player.setOnInfoListener(this)
        player.setOnNativeInvokeListener(this)
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "analyzemaxduration", 100)
        // 10 × 1024 = 10,240 bytes of probing before the stream format is decided.
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "probesize", (10 * 1024).toLong())
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "reconnect", 1)// 重做最后一个连接一次
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "enable-accurate-seek", 1) // 精确 seek 跳转
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "max-buffer-size", 4194304) // 1024 * 1024 * 4，最大尺寸
        return player
    }

    /**
     * Handles a request to resume playback
     */
    override fun play(options: PlayerControl.PlaybackOptions?) {
        // Focus and the receiver are taken before the metadata check, so a call with no metadata
        // still holds both.
        requestAudioFocus()
        registerNoisyReceiver()
        val mMetadata = metadata ?: return
        val playbackOptions = options ?: PlayerControl.PlaybackOptions()
        // True only when options are given with isMuted set. A null options argument clears it.
        pendingKeepFocus = options?.isMuted == true
        // A new player is built when an immediate start is asked for and setDataSource has not
        // already staged one, or when there is no player. Otherwise the staged player from
        // setDataSource is prepared as it is.
        if ((playbackOptions.isPlayWhenReady && !isPreparing) || mediaPlayer == null) {
            switchPlayer()
            setDataSourceFrom(mMetadata)
            state = 13
            resetPosition()
            isPreparing = true
        }
        if (isPreparing) {
            // 从外部获取的播放指定时间
            if (playbackOptions.position > 0) {
                position = playbackOptions.position * 1000
            }
            // Auto-start is turned off because onPrepared calls start() itself after setting state
            // 12.
            mediaPlayer?.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "start-on-prepared", 0L)
            mediaPlayer?.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "soundtouch", 1L)
            mediaPlayer?.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "dns_cache_clear", 1L)
            // position is in ms here; for example, options.position = 90 gives position = 90,000,
            // so the player starts at 90 s.
            if (position > 0L) {
                seekAtStartPending = true
                mediaPlayer?.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "seek-at-start", position)
            }

            state = 13
            mediaPlayer?.prepareAsync()
            isPreparing = false
            volume = playbackOptions.speed
            // startBufferingTimeout begins with clearRetryState, which resets retryCount. Calling
            // it from a retry rebuild would restart the count, and the retry limit in retryTask
            // would never be reached.
            if (!isRetrying()) {
                startBufferingTimeout()
            }
            PlaybackErrorHandler.submitLog(6, state, metadata)
            // Marks a pending prepare so that the first audio start logs the recovery code 0.
            stallNotified = true
        } else if (mediaPlayer != null) {
            if (prepared) {
                start()
            } else {
                releasePlayer()
                isPreparing = true
                play(options)
            }
        }
        // When focus was refused, focusState is 0 here, so the playback just set up is paused or
        // stopped at once.
        applyFocusVolume()
    }

    override fun start() {
        val player = mediaPlayer
        // The guard makes repeated start calls harmless, and the state setter cancels any
        // watchdog.
        if (player != null && state != PlaybackStateCompat.STATE_PLAYING) {
            requestAudioFocus()
            registerNoisyReceiver()
            player.start()
            state = PlaybackStateCompat.STATE_PLAYING
        }
    }

    /**
     * Handles a request to pause playback
     */
    override fun pause() {
        // Live streams, and players still preparing (13, 12) or buffering, are stopped and
        // released rather than paused, so the next play rebuilds from scratch.
        if (isLive || state == 13 || state == 12 || state == PlaybackStateCompat.STATE_BUFFERING) {
            stop()
        } else {
            mediaPlayer ?: return
            mediaPlayer?.pause()
            // Marks focus as unused without abandoning it, so the app keeps its focus request
            // while paused.
            AudioFocusManager.instance.mPlaybackUsingFocus = false
            Logger.error(getTag(), "++++++AudioFocusManager.instance.mPlaybackUsingFocus:${AudioFocusManager.instance.mPlaybackUsingFocus}++++++")
            state = PlaybackStateCompat.STATE_PAUSED
            unregisterNoisyReceiver()
        }
    }

    /**
     * Handles a request to stop playback
     */
    override fun stop() {
        if (mediaPlayer != null) {
            if (!isLive) {
                // Saved so getCurrentPosition, which returns the stored value while STATE_STOPPED,
                // still reports where playback stopped.
                position = getCurrentPosition()
                abandonAudioFocus()
            }
            unregisterNoisyReceiver()
            releasePlayer()
            state = PlaybackStateCompat.STATE_STOPPED
            // Runs after the state change. If a stall log is pending, its recovery code 0 is
            // submitted with STATE_STOPPED.
            clearRetryState()
        }
    }

    override fun setSpeed(speed: Float) {
        applySpeed(speed)
    }

    override fun setShuffle(useLocalPath: Boolean) {
        // Only writes useLocalPath; the new value takes effect the next time setDataSourceFrom
        // runs.
        this.useLocalPath = useLocalPath
    }

    override fun setDataSource(isAlbum: Boolean, metadata: MediaMetadataCompat) {
        // A null media id is compared as an empty string, so two id-less tracks count as the same
        // media.
        val metadataMediaId = metadata.description.mediaId ?: ""
        val isNewMedia = !TextUtils.equals(metadataMediaId, mediaId)
        isPreparing = isNewMedia
        // isAlbum forces a reload even for the same id, clearing the watchdog and the stored
        // position.
        if (isNewMedia || isAlbum) {
            this.metadata = metadata
            this.mediaId = metadataMediaId
            useLocalPath = true
            clearRetryState()
            resetPosition()
            isPreparing = true
            // 准备从新歌开始播放
        }
        // For the same track without isAlbum and with an existing player, nothing is rebuilt and
        // the current player keeps running.
        if (isPreparing || mediaPlayer == null) {
            if (mediaPlayer != null) {
                // Reports the outgoing player's position before it is replaced; the stored
                // position was already reset for a new track.
                val getPos = getCurrentPosition()
                if (getPos > 0) {
                    callback?.onProgress(getPos)
                }
            }
            // 重新创建播放器
            switchPlayer()
            // 给切换好的播放器 设置播放源
            setDataSourceFrom(metadata)
            // 将当前状态改为等待状态
            state = 13
        }
    }

    override fun setState(state: Int) {
        this.state = state
    }

    override fun getMediaId(): String {
        return mediaId
    }

    override fun getSpeed(): Float {
        return speed
    }

    /**
     * fadeIn = true lowers the volume to 0 and false raises it to 1. Before onPrepared the target
     * is only stored in volume. When animated, the change runs linearly over 2000 ms, and any
     * earlier fade is cancelled first so two animators never set the volume at once.
     */
    override fun mute(fadeIn: Boolean, animated: Boolean?) {
        if (fadeIn) {
            if (!prepared) {
                volume = 0f
                return
            }
            if (animated == true) {
                cancelFadeAnimator()
                fadeAnimator = ValueAnimator.ofFloat(1f, 0f)
                    .setDuration(2000)
                    .apply {
                        addUpdateListener { applyFadeIn(it) }
                        interpolator = LinearInterpolator()
                    }
                fadeAnimator?.start()
            } else {
                mediaPlayer?.setVolume(0f, 0f)
            }
        } else {
            if (!prepared) {
                volume = 1f
                return
            }
            if (animated == true) {
                cancelFadeAnimator()
                fadeAnimator = ValueAnimator.ofFloat(0f, 1f)
                    .setDuration(2000)
                    .apply {
                        addUpdateListener { applyFadeIn(it) }
                        interpolator = LinearInterpolator()
                    }
                fadeAnimator?.start()
            } else {
                mediaPlayer?.setVolume(1f, 1f)
            }
        }
    }

    override fun getDuration(): Long {
        // Returns 0 when there is no player, for example after stop or completion.
        mediaPlayer ?: return 0
        return mediaPlayer?.duration ?: 0L
    }

    /**
     * Gets the current playback state.
     *
     * @return current playback state.
     */
    override fun getState(): Int {
        return state
    }

    override fun isKeepingFocus(): Boolean {
        return pendingKeepFocus
    }

    override fun isPlaying(): Boolean {
        if (mediaPlayer == null) {
            return false
        }
        // Buffering and state 12 count as playing so that callers treat a stalled or just-prepared
        // stream as active.
        return mediaPlayer!!.isPlaying || state == PlaybackStateCompat.STATE_BUFFERING || state == 12
    }

    /**
     * Gets the current playback position.
     *
     * @return current playback position in milliseconds.
     */
    override fun getCurrentPosition(): Long {

        // Returns the stored ms value, not the player's reading, while preparing, unprepared,
        // buffering, failed or stopped. In those states the player reading is absent or stale.
        if (state == 13) {
            return position
        }
        if (!prepared) {
            return position
        }
        if (state == PlaybackStateCompat.STATE_BUFFERING || state == PlaybackStateCompat.STATE_ERROR || state == PlaybackStateCompat.STATE_STOPPED) {
            return position
        }
        mediaPlayer ?: return 0
        if (state == PlaybackStateCompat.STATE_PLAYING || state == PlaybackStateCompat.STATE_PAUSED) {
            val current = mediaPlayer?.currentPosition ?: 0L
            // A zero reading from a playing or paused player is replaced by the stored value.
            return if (current == 0L) position else current
        }
        return mediaPlayer?.currentPosition ?: 0L
    }

    /**
     * Sets the current playback position.
     *
     * @param position position in milliseconds.
     */
    override fun seekTo(position: Long, needBelong: Boolean) {
        // needBelong = true means the argument is in seconds; for example, 90 becomes 90,000 ms.
        // The stored copy keeps getCurrentPosition correct while the seek is still in progress.
        val pos = if (needBelong) (position * 1000) else position
        this.position = pos
        mediaPlayer?.seekTo(pos)
    }


    /**
     * Sets the playback callback.
     *
     * @param callback callback to notify changes to.
     */
    override fun setPlaybackCallback(callback: PlayerControl.PlaybackCallback) {
        this.callback = callback
    }

    /**
     * Called when media delivers a seek request.
     *
     * @param mp The MediaPlayer that is the target of the method invocation.
     */
    override fun onSeekComplete(mp: IMediaPlayer) {

    }

    /**
     * Called when media delivers a completion notice.
     *
     * @param mp The MediaPlayer that is the target of the method invocation.
     */
    override fun onCompletion(mp: IMediaPlayer?) {
        // For an on-demand track, the player is released and state 14 is set before onStart, so
        // the callback finds no player and a zero position. A live stream that ends is started
        // again with a freshly built player.
        PlaybackManager.pendingEventCode = 1
        if (!isLive) {
            releasePlayer()
            resetPosition()
            state = 14
            callback?.onStart()
        } else {
            Log.d("devuser", " onCompletion invoked ")
            play(PlayerControl.PlaybackOptions().apply { isPlayWhenReady = true })
        }
    }

    /**
     * Called to indicate an error.
     *
     * @param mp    the MediaPlayer the error pertains to
     * @param what  the type of error that has occurred:
     * @param extra an extra code, specific to the error. Typically
     * implementation dependent.
     * @return True if the method handled the error, false if it didn't.
     * Returning false, or not having an OnErrorListener at all, will
     * cause the OnCompletionListener to be called.
     */
    override fun onError(mp: IMediaPlayer?, what: Int, extra: Int): Boolean {
        // Local files give up at once. Network sources move to BUFFERING and start the watchdog,
        // unless a watchdog is already running. Returning true stops the completion listener from
        // firing for the error.
        if (usingLocalFile) {
            clearRetryState()
            releasePlayer()
            callback?.onBufferUpdate(13, 0)
        } else if (!isRetrying()) {
            if (!isLive && !seekAtStartPending && mediaPlayer != null && mediaPlayer?.currentPosition != null) {
                position = mediaPlayer?.currentPosition ?: position
            }
            if (state == PlaybackStateCompat.STATE_PLAYING || state == 13 || state == 12) {
                state = PlaybackStateCompat.STATE_BUFFERING
            }
            startBufferingTimeout()
        }
        return true
    }

    override fun onInfo(mp: IMediaPlayer?, what: Int, extra: Int): Boolean {
        Logger.error(TAG, "before  what = $what, extra = $extra, playback state = $state")

        when (what) {
            IMediaPlayer.MEDIA_INFO_BUFFERING_START -> {
                // Saving the state here lets BUFFERING_END return to PLAYING or PAUSED rather than
                // guessing.
                stateBeforeBuffering = state
                if (!isLive && !seekAtStartPending && mediaPlayer != null && mediaPlayer?.currentPosition != null) {
                    val currentPos = mediaPlayer?.currentPosition ?: 0L
                    // A zero reading is ignored so that it does not overwrite a good resume point.
                    if (currentPos != 0L) {
                        position = currentPos
                    }
                }
                state = PlaybackStateCompat.STATE_BUFFERING
                if (!isRetrying()) {
                    startBufferingTimeout()
                }
                PlaybackErrorHandler.submitLog(7, state, metadata)
                stallNotified = true
            }

            IMediaPlayer.MEDIA_INFO_BUFFERING_END -> {
                if (state == PlaybackStateCompat.STATE_BUFFERING) {
                    // Going back to 12 is skipped because that state only comes before the first
                    // audio. The 10002 event will set STATE_PLAYING instead.
                    if (stateBeforeBuffering != 12) {
                        state = stateBeforeBuffering
                    }
                    reportStallRecovered()
                    clearRetryState()
                }
            }

            // 音频开始渲染
            10002 -> {
                // Ignores a late rendering event from a player that was already stopped.
                if (state == PlaybackStateCompat.STATE_STOPPED) {
                    return true
                }
                if (state != PlaybackStateCompat.STATE_PLAYING) {
                    state = PlaybackStateCompat.STATE_PLAYING
                    reportStallRecovered()
                    clearRetryState()
                    // The stored position is cleared once audio renders, because from then on the
                    // player reports its own position.
                    resetPosition()
                }
            }

            10007 -> {
                val duration = getDuration()
                // Only a positive duration is passed on; getDuration gives 0 when no player
                // exists.
                if (duration > 0) {
                    callback?.onDurationChanged(duration)
                }
            }

            10009 -> {
                if (state != PlaybackStateCompat.STATE_PLAYING) {
                    state = PlaybackStateCompat.STATE_PLAYING
                }
                mediaPlayer?.pause()
                mediaPlayer?.start()
            }

            10100 -> {
                // Ends the seek-at-start window, so later stalls and errors may store the player
                // position again.
                if (seekAtStartPending) {
                    seekAtStartPending = false
                }
            }

            -1004 -> callback?.onBufferUpdate(what, extra)
        }
        Logger.error(TAG, "after  what = $what, extra = $extra, playback state = $state")
        return true
    }

    /**
     * Only logs; returning false leaves the native request unhandled here.
     */
    override fun onNativeInvoke(what: Int, args: Bundle?): Boolean {
        Logger.debug(TAG, "onNativeInvoke what = $what")
        return false
    }

    /**
     * Called when the media file is ready for playback.
     *
     * @param mp the MediaPlayer that is ready for playback
     */
    override fun onPrepared(mp: IMediaPlayer?) {
        // State 12 means prepared but without audio yet. It is not applied if start() already set
        // STATE_PLAYING.
        if (state != PlaybackStateCompat.STATE_PLAYING) {
            state = 12
        }
        prepared = true
        mp?.start()

        // Speed and volume are reapplied because each track gets a new player that knows nothing
        // of earlier settings.
        mediaPlayer?.setSpeed(speed)
        if (1.0f != volume) {
            mediaPlayer?.setVolume(volume, volume)
        }
    }

    private fun applySpeed(speed: Float) {
        // The player is only touched on a real change. A player that is not ready yet gets the
        // speed in onPrepared.
        if (this.speed != speed) {
            this.speed = speed
            mediaPlayer?.setSpeed(speed)
        }
    }

    /**
     * The old player is queued before mediaPlayer is reassigned so that it still gets released.
     * prepared is reset because the new player has not prepared yet.
     */
    private fun switchPlayer() {
        val target = createPlayer()
        playerPool.add(target)
        if (mediaPlayer != null) {
            enqueueForRelease(mediaPlayer!!)
        }
        mediaPlayer = playerPool.poll()
        prepared = false
        releasePendingPlayers()
    }

    private fun releasePendingPlayers() {
        // Each queued player's release() runs on the io scheduler, not on the calling thread. The
        // size check avoids scheduling empty work.
        if (releaseQueue.size > 0) {
            Completable.fromAction {
                while (releaseQueue.isNotEmpty()) {
                    releaseQueue.poll()?.release()
                }
            }.subscribeOn(Schedulers.io())
                .subscribe {}
        }
    }

    /**
     * Try to get the system audio focus.
     */
    private fun requestAudioFocus() {
        val result: Int = audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN)
        // Result 1 is AUDIOFOCUS_REQUEST_GRANTED. Any other result sets FOCUS_LOST, which makes
        // the applyFocusVolume at the end of play pause or stop. mPlaybackUsingFocus is only
        // raised here, never lowered.
        focusState = if (result == 1) Constants.FOCUS_GAINED else Constants.FOCUS_LOST
        if (focusState == Constants.FOCUS_GAINED) {
            AudioFocusManager.instance.mPlaybackUsingFocus = true
        }
        Logger.error(getTag(), "---------AudioFocusManager.instance.mPlaybackUsingFocus:${AudioFocusManager.instance.mPlaybackUsingFocus}----------")
    }

    private fun abandonAudioFocus() {
        val result = audioManager.abandonAudioFocus(focusListener)
        Logger.error(getTag(), "========mAudioManager.abandonAudioFocus(mOnAudioFocusListener):$result==code:1====")
        // Focus bookkeeping is reset only when the system confirms the release.
        if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            focusState = Constants.FOCUS_LOST
            AudioFocusManager.instance.mPlaybackUsingFocus = false
            Logger.error(getTag(), "++++++AudioFocusManager.instance.mPlaybackUsingFocus:${AudioFocusManager.instance.mPlaybackUsingFocus}++++++")
        }
    }

    /**
     * Called by AudioManager on audio focus changes. We implement this by
     * calling our MediaPlayerControl interface appropriately to duck, pause,
     * or resume playback for ourselves.
     */
    private fun onFocusChange(focusChange: Int) {
        when (focusChange) {
            // A permanent loss never resumes by itself.
            AudioManager.AUDIOFOCUS_LOSS -> {
                focusState = Constants.FOCUS_LOST
                resumeOnFocus = false
            }

            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT -> {
                var bPlaying = false
                if (isPlaying() || state == PlaybackStateCompat.STATE_PLAYING) {
                    bPlaying = true
                }
                focusState = Constants.FOCUS_LOST
                // Only one resume-expiry timer is kept pending. A repeated transient loss restarts
                // the 30-minute window.
                mainHandler.removeCallbacksAndMessages(null)

                mainHandler.postDelayed({ clearResumeFlag() }, focusLossDelayMs)
                // Resume is armed only if something was playing and AudioFocusManager does not
                // block resuming.
                resumeOnFocus = bPlaying && !AudioFocusManager.instance.isResumeBlocked
            }

            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK -> focusState = Constants.FOCUS_DUCK

            AudioManager.AUDIOFOCUS_GAIN -> focusState = Constants.FOCUS_GAINED
        }
        if (mediaPlayer != null) {
            applyFocusVolume()
        } else {
            // Without a player (for example after a live stream was stopped on focus loss),
            // regaining focus starts a fresh play when resume is armed and there is metadata to
            // play.
            if (focusState == 2 && resumeOnFocus && metadata != null) {
                play(PlayerControl.PlaybackOptions().apply { isPlayWhenReady = true })
            }
        }
    }

    private fun applyFocusVolume() {
        if (focusState == 0) {
            // Losing focus stops a live stream completely, releasing the player. On-demand audio
            // goes through pause, which itself stops a player that is still preparing or
            // buffering.
            if (isLive) {
                state = PlaybackStateCompat.STATE_STOPPED
                unregisterNoisyReceiver()
                stop()
            } else {
                pause()
            }
        } else {
            registerNoisyReceiver()
            when (focusState) {
                Constants.FOCUS_DUCK -> {
                    // Ducking plays on at 0.2 of full volume instead of pausing.
                    mediaPlayer?.setVolume(Constants.DUCK_VOLUME, Constants.DUCK_VOLUME)
                }

                Constants.FOCUS_GAINED -> {
                    // Regaining focus cancels the 30-minute timer, so resumeOnFocus is still valid
                    // for the start below.
                    mainHandler.removeCallbacksAndMessages(null)
                    mediaPlayer?.setVolume(Constants.FULL_VOLUME, Constants.FULL_VOLUME)
                    if (resumeOnFocus) {
                        start()
                    }
                }

                else -> {
                    mediaPlayer?.setVolume(Constants.FULL_VOLUME, Constants.FULL_VOLUME)
                }
            }
        }
    }

    private fun setDataSourceFrom(metadata: MediaMetadataCompat) {
        val path = metadata.getString("com.dalravik.tingting.LOCAL_PATH")
        // The local path is used only when it is non-empty and useLocalPath allows it; otherwise a
        // remote URL is picked.
        val useFillPath = !TextUtils.isEmpty(path)
        isLive = AudioMetadataUtils.getAlbumType(metadata) == 3
        val qualityUrl = if (useFillPath && useLocalPath) {
            usingLocalFile = true
            path
        } else {
            usingLocalFile = false
            if (isLive) {
                // For live streams the preference picks the quality, with a default of 3: 1 and 2
                // choose the two lower-quality keys and any other value the high-quality one. A
                // null or empty URL falls back to the description's media URI.
                when (PreferenceStore.getInt("TTFM:audio_quality_select_key", 3)) {
                    1 -> {
                        Logger.error("playback", "Constants.AUDIO_QUALITY_LD")
                        metadata.getString("com.dalravik.tingting.MEDIA_LD_URI")
                    }

                    2 -> {
                        Logger.error("playback", "Constants.METADATA_KEY_MEDIA_SD_URI")
                        metadata.getString("com.dalravik.tingting.MEDIA_SD_URI")
                    }

                    else -> {
                        Logger.error("playback", "Constants.METADATA_KEY_MEDIA_HD_URI")
                        metadata.getString("com.dalravik.tingting.MEDIA_HD_URI")
                    }
                }.also {
                    Logger.error("playback", "qualityUrl：$it")
                }?.takeIf { it.isNotEmpty() }
                    ?: metadata.description.mediaUri.toString()
            } else {
                metadata.description.mediaUri.toString()
            }
        }
        Logger.error("playback", "qualityUrl：$qualityUrl")

        var currentPath = qualityUrl
        val player = mediaPlayer
        // Non-live sources, local files included, are read through the cache protocol. A source u
        // becomes "ijkio:cache:ffio:" + u, with a cleared cache file. Live streams are played from
        // the plain URL.
        if (!isLive && player != null) {
            currentPath = CACHE_PROTOCOL_PREFIX + qualityUrl
            configureCache(player)
        }
        mediaPlayer?.setDataSource(currentPath)
    }

    private fun startBufferingTimeout() {
        // Clearing first keeps at most one watchdog pending. It posts the 10 s stall notice and
        // the 30 s rebuild, and sets retryCount to 1 to mark the cycle as active.
        clearRetryState()
        timerHandler.postDelayed({ onBufferingTimeout() }, BUFFERING_TIMEOUT_MS)
        timerHandler.postDelayed(retryTask, RECONNECT_INTERVAL_MS)
        retryCount++
    }

    private fun clearResumeFlag() {
        resumeOnFocus = false
    }

    private fun reportStallRecovered() {
        // Submits the recovery code 0 at most once per logged stall.
        if (!stallNotified) {
            return
        }
        PlaybackErrorHandler.submitLog(0, PlaybackStateCompat.STATE_PLAYING, metadata)
        stallNotified = false
    }

    /**
     * notify = false is used when giving up, so a final failure is not logged as a recovery.
     * Removing every timerHandler callback cancels the stall notice, retryTask and stopTask
     * together.
     */
    private fun clearRetryState(notify: Boolean = true) {
        if (stallNotified && notify) {
            PlaybackErrorHandler.submitLog(0, state, metadata)
            stallNotified = false
        }
        retryCount = 0
        timerHandler.removeCallbacksAndMessages(null)
    }

    /**
     * Only reports the 10 s stall; it does not stop playback, and retryTask still follows at 30 s.
     */
    private fun onBufferingTimeout() {
        callback?.onBufferUpdate(14, 1)
        PlaybackErrorHandler.submitLog(1, state, metadata)
        stallNotified = true
    }

    private fun stopAfterTimeout() {
        stopAfterSleep()
    }

    /**
     * The final step of a failed retry cycle: timers cleared without a recovery log, STATE_ERROR
     * set, the player released and log code 5 submitted.
     */
    private fun stopAfterSleep() {
        clearRetryState(false)
        state = PlaybackStateCompat.STATE_ERROR
        releasePlayer()
        PlaybackErrorHandler.submitLog(5, state, metadata)
        stallNotified = false
    }

    private fun applyFadeIn(animator: ValueAnimator) {
        val value = animator.animatedValue as Float
        mediaPlayer?.setVolume(value, value)
    }

    private fun cancelFadeAnimator() {
        if (fadeAnimator != null) {
            fadeAnimator?.cancel()
            fadeAnimator?.removeAllUpdateListeners()
            fadeAnimator = null
        }
    }

    private fun resetPosition() {
        position = 0
    }

    private fun configureCache(player: IjkMediaPlayer) {
        // Deleting both files before each source stops the previous track's cached data and map
        // from being read for a different URL.
        cacheFile.delete()
        cacheMapFile.delete()
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "cache_file_path", cacheFilePath)
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "cache_map_path", cacheMapPath)
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "parse_cache_map", 1)
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "auto_save_map", 1)
    }

    private fun releasePlayer() {
        // stop() runs now; release() runs when the queue is drained on the io scheduler.
        val target = mediaPlayer ?: return
        target.stop()
        enqueueForRelease(target)
        // Setting mediaPlayer to null makes play and setDataSource build a new player next time.
        mediaPlayer = null
        releasePendingPlayers()
    }

    private fun enqueueForRelease(player: IjkMediaPlayer) {
        releaseQueue.add(player)
    }

    private fun registerNoisyReceiver() {
        if (!receiverRegistered) {
            appContext.registerReceiver(noisyReceiver, noisyFilter)
            receiverRegistered = true
        }
    }

    private fun unregisterNoisyReceiver() {
        if (receiverRegistered) {
            appContext.unregisterReceiver(noisyReceiver)
            receiverRegistered = false
        }
    }

    companion object {
        /**
         * The 10 s value is used twice: for the stall notice after a stall and for the delay
         * before the final stop once retries run out. Rebuilds happen every 30 s.
         */
        const val BUFFERING_TIMEOUT_MS = 10 * 1000L
        const val RECONNECT_INTERVAL_MS = 30 * 1000L
        const val CACHE_PROTOCOL_PREFIX = "ijkio:cache:ffio:"
    }
}
