/*
 * Plays one audio item from the media URI in the metadata through a fresh IjkMediaPlayer, and
 * reports every state change to the AdAudioPlayManager. Callers set metadata with setDataSource
 * and then call play or start. play builds and prepares a new player, and onPrepared records
 * STATE_PLAYING. Completion or error hands control back through adManager.fallBackToMainPlayer.
 * Audio focus and EventBus registration are taken and given up together, so pause and resume
 * events reach onBaseEvent only while a player is active.
 */
package com.tt.player.audio.playback

import android.media.AudioManager
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.PlaybackStateCompat

import com.tt.base.utils.statistics.StatisticsUtil
import com.tt.common.eventbus.BaseEvent
import com.tt.player.audio.AudioFocusManager
import com.tt.player.audio.AudioMetadataUtils
import com.tt.player.audio.ads.AdAudioPlayManager

import io.reactivex.Completable
import io.reactivex.schedulers.Schedulers

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

import tv.danmaku.ijk.media.player.IMediaPlayer
import tv.danmaku.ijk.media.player.IjkMediaPlayer

class IjkAudioPlayer(private val adManager: AdAudioPlayManager) : PlayerControl, IMediaPlayer.OnErrorListener,
    IMediaPlayer.OnCompletionListener, IMediaPlayer.OnPreparedListener {
    /**
     * Null when no player exists; play always builds a new instance, and releasePlayer clears this
     * field.
     */
    private var mediaPlayer: IjkMediaPlayer? = null
    private var metadata: MediaMetadataCompat? = null
    /**
     * Empty before any data source is set and after stop.
     */
    private var mediaId: String = ""
    private var state: Int = PlaybackStateCompat.STATE_PAUSED
    /**
     * True only when a 4146 event paused a player that was playing, so a 4145 event cannot undo a
     * pause made by the user.
     */
    private var pausedByEvent: Boolean = false
    /**
     * Each new player sends its error, completion and prepared callbacks to this object;
     * max-buffer-size is 4096 * 1024 = 4,194,304 bytes.
     */
    private fun createPlayer(): IjkMediaPlayer {
        return IjkMediaPlayer().apply {
            setAudioStreamType(AudioManager.STREAM_MUSIC)
            setOnErrorListener(this@IjkAudioPlayer)
            setOnCompletionListener(this@IjkAudioPlayer)
            setOnPreparedListener(this@IjkAudioPlayer)
            setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "analyzemaxduration", 100L)
            setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "probesize", 10240L)
            setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "enable-accurate-seek", 1L)
            setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "max-buffer-size", 4096 * 1024L)
        }
    }

    /**
     * Shuffle, repeat, seek and speed have no effect here, and getSpeed always reports 1.
     */
    override fun setShuffle(shuffle: Boolean) {
    }

    override fun setRepeatMode(mode: Int) {
    }

    override fun seekTo(position: Long, play: Boolean) {
    }

    override fun getSpeed(): Float {
        return 1f
    }

    override fun setSpeed(speed: Float) {
    }

    /**
     * The isRegistered guard is needed because EventBus throws if the same subscriber registers
     * twice, and play, start and onBaseEvent can all call this repeatedly.
     */
    private fun startAudioFocusRequest() {
        AudioFocusManager.getInstance().requestFocus()
        // 监听播放控制事件，实现暂停和继续
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    /**
     * 释放音频焦点
     */
    private fun releaseAudioFocus() {
        AudioFocusManager.getInstance().abandonFocus()
        // 取消监听播放控制事件
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    /**
     * The field is cleared at once, so isPlaying and getCurrentPosition report false and 0 right
     * away, and the next play sees no player; stopping and releasing the old instance run on the
     * io scheduler instead of the caller's thread.
     */
    private fun releasePlayer() {
        releaseAudioFocus()
        val temp = mediaPlayer
        mediaPlayer = null
        Completable.fromAction {
            temp?.stop()
            temp?.release()
        }.subscribeOn(Schedulers.io()).subscribe()
    }

    /**
     * Stores the new state before notifying the ad manager.
     */
    override fun setState(state: Int) {
        this.state = state
        adManager.updatePlaybackState()
    }

    override fun setDataSource(play: Boolean, metadata: MediaMetadataCompat) {
        this.metadata = metadata
        // The play flag is ignored, and nothing plays until play or start is called; a description
        // without an id leaves mediaId as "".
        mediaId = metadata.description?.mediaId ?: ""
    }

    override fun getMediaId(): String {
        return mediaId
    }

    override fun getDuration(): Long {
        val metadata = metadata ?: return 0L
        return AudioMetadataUtils.getDuration(metadata)
    }

    override fun getState(): Int {
        return state
    }

    /**
     * Options are ignored, and playback always begins from the start of the URI; the play count is
     * recorded on every call, including calls made through start when no player exists.
     */
    override fun play(options: PlayerControl.PlaybackOptions?) {
        if (mediaPlayer != null) {
            releasePlayer()
        }
        startAudioFocusRequest()
        mediaPlayer = createPlayer()
        mediaPlayer?.setDataSource(metadata?.description?.mediaUri.toString())
        mediaPlayer?.prepareAsync()
        StatisticsUtil.recordAdAudioPlayNum(mediaId)
    }

    override fun isPlaying(): Boolean {
        return mediaPlayer?.isPlaying ?: false
    }

    override fun getCurrentPosition(): Long {
        return mediaPlayer?.currentPosition ?: 0
    }

    override fun setPlaybackCallback(callBack: PlayerControl.PlaybackCallback) {
    }

    override fun mute(muted: Boolean, onlyAudioTrack: Boolean?) {
    }

    fun getAdManager(): AdAudioPlayManager {
        return adManager
    }

    /**
     * Neither completion nor error releases this player; both only hand playback back to the main
     * player.
     */
    override fun onCompletion(player: IMediaPlayer?) {
        adManager.fallBackToMainPlayer()
    }

    override fun onError(player: IMediaPlayer?, what: Int, extra: Int): Boolean {
        adManager.fallBackToMainPlayer()
        // Returning true marks the error as handled, so completion is not also reported.
        return true
    }

    override fun onPrepared(player: IMediaPlayer?) {
        setState(PlaybackStateCompat.STATE_PLAYING)
    }

    /**
     * Keeps the player and its focus so that start can resume the same instance.
     */
    override fun pause() {
        mediaPlayer?.pause()
        setState(PlaybackStateCompat.STATE_PAUSED)
    }

    @Subscribe
    fun onBaseEvent(event: BaseEvent) {
        // 4146 pauses a playing player, 4145 resumes it if it was paused here
        when (event.what) {
            4146 -> {
                if (isPlaying()) {
                    pausedByEvent = true
                    pause()
                } else {
                    // Resetting the flag here means a later 4145 does nothing when the player was
                    // already idle.
                    pausedByEvent = false
                }
            }

            4145 -> {
                if (pausedByEvent) {
                    pausedByEvent = false
                    start()
                }
            }
        }
    }

    /**
     * With no player this goes through the full play path from the stored metadata; otherwise it
     * resumes the existing player and takes focus again.
     */
    override fun start() {
        if (mediaPlayer == null) {
            play(PlayerControl.PlaybackOptions().apply {
                isPlayWhenReady = true
            })
        } else {
            startAudioFocusRequest()
            mediaPlayer?.start()
            setState(PlaybackStateCompat.STATE_PLAYING)
        }
    }

    /**
     * The metadata is kept, so after stop getMediaId returns "" while getDuration still reads the
     * old item, and a later start replays it.
     */
    override fun stop() {
        releasePlayer()
        mediaId = ""
    }
}
