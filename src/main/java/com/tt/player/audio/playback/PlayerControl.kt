package com.tt.player.audio.playback

import android.support.v4.media.MediaMetadataCompat

/**
 * Common control surface for the player back ends.
 */
interface PlayerControl {

    /**
     * Because play comes first and has a default, callers that omit it must pass metadata by name.
     */
    fun setDataSource(play: Boolean = false, metadata: MediaMetadataCompat)

    fun getMediaId(): String

    fun getDuration(): Long

    fun getState(): Int

    /**
     * Defaults to false for back ends that do not report buffering.
     */
    fun isBuffering(): Boolean {
        return false
    }

    fun start()

    fun stop()

    /**
     * The defaults mean no auto-play, speed 1.0, position 0 and unmuted.
     */
    class PlaybackOptions {
        var isPlayWhenReady: Boolean = false
        var speed: Float = 1.0f
        var position: Long = 0
        var isMuted: Boolean = false
    }

    fun play(options: PlaybackOptions? = null)

    fun isPlaying(): Boolean

    fun getCurrentPosition(): Long

    fun seekTo(position: Long, force: Boolean = true)

    fun setPlaybackCallback(callBack: PlaybackCallback)

    fun pause()

    fun mute(mute: Boolean, forceToRestoreState: Boolean? = false)

    /**
     * These values 12 to 14 overlap PlayState 12 to 16, so repeat modes and play states must never
     * be compared with each other.
     */
    object RepeatMode {

        /**
         * Playback is taking place in shuffle mode.
         */
        const val MODE_SHUFFLE = 12

        /**
         * Current single item loops playback mode.
         */
        const val MODE_REPEAT_ONE = 13

        /**
         * Playback is looping through all the items.
         */
        const val MODE_REPEAT_ALL = 14
    }

    interface PlaybackCallback {
        fun onStateChanged(state: Int)
        fun onStart()
        fun onDurationChanged(duration: Long)

        fun onBufferUpdate(percent: Int, sized: Int)

        fun onStop()

        fun onProgress(position: Long)
    }

    /**
     * These are separate from PlaybackStateCompat values; IjkAudioPlayer reports
     * PlaybackStateCompat constants.
     */
    object PlayState {
        /**
         * We've stopped playing media and released resources.
         */
        const val STATE_IDLE = 12

        /**
         * Playback is buffering media data.
         */
        const val STATE_BUFFERING = 13

        /**
         * Playback is ready to start.
         */
        const val STATE_READY = 14

        /**
         * Playback has completed.
         */
        const val STATE_ENDED = 15

        /**
         * There was an error and playback could not continue.
         */
        const val STATE_ERROR = 16
    }

    fun setSpeed(speed: Float)

    fun getSpeed(): Float

    fun setState(state: Int)

    fun isKeepingFocus(): Boolean = false

    fun setShuffle(shuffle: Boolean)

    fun setRepeatMode(mode: Int) {}
}
