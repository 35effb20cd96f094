/*
 * Plays short alert sounds from bundled raw resources through one MediaPlayer, shared through the
 * lazily created getInstance. play stops any sound already playing, loads the raw resource of the
 * given alert, prepares it synchronously and starts it. On completion the optional callback runs
 * and the player is marked idle. releaseNetworkTips stops playback only when the current alert is
 * the poor-network one.
 */
package com.tt.player.event

import android.media.AudioAttributes
import android.media.AudioManager
import android.media.MediaPlayer
import android.os.Build

import com.tt.common.CommonEnvironment
import com.tt.player.R

class AlertSoundPlayer {
    private var mediaPlayer: MediaPlayer? = null
    /**
     * Still set after the player is released; releaseNetworkTips compares against it.
     */
    private var currentAlert: Alert? = null
    /**
     * Set false when play builds a player, and true on completion or through markReady.
     */
    private var idle: Boolean = true

    /**
     * Each subclass maps to exactly one raw sound resource.
     */
    abstract class Alert {
        abstract fun getRawResId(): Int
    }

    class PoorNetworkTipsAlert : Alert() {
        override fun getRawResId(): Int {
            return R.raw.sound_poor_network_tips
        }
    }

    class BackToRadioAlert : Alert() {
        override fun getRawResId(): Int {
            return R.raw.player_back_to_radio
        }
    }

    class AuditionFreePlayOverAlert : Alert() {
        override fun getRawResId(): Int {
            return R.raw.player_audio_audition_is_free_play_over
        }
    }

    class AllPlayOverAlert : Alert() {
        override fun getRawResId(): Int {
            return R.raw.player_all_play_over
        }
    }

    companion object AlertSoundCompanion {
        private var instance: AlertSoundPlayer? = null
        @JvmStatic
        fun getInstance(): AlertSoundPlayer {
            var ret = instance
            if(ret == null) {
                synchronized(AlertSoundPlayer::class.java) {
                    ret = AlertSoundPlayer()
                    instance = ret
                }
            }
            return ret!!
        }
    }

    /**
     * A new alert cuts off the one playing; any exception is printed and swallowed, so the caller
     * sees no error and onPlayOver never runs.
     */
    fun play(alert: Alert, onPlayOver: (() -> Unit)? = null) {
        try {
            if(mediaPlayer != null) {
                releaseMediaPlayer()
            }
            currentAlert = alert
            val fileId = alert.getRawResId()
            // Returning here leaves the previous player released and currentAlert updated, but
            // idle unchanged.
            val afd = CommonEnvironment.getAppContext().resources.openRawResourceFd(fileId) ?: return
            mediaPlayer = MediaPlayer()
            idle = false
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mediaPlayer?.setAudioAttributes(
                        AudioAttributes.Builder()
                                .setLegacyStreamType(AudioManager.STREAM_MUSIC)
                                .build())
            } else {
                mediaPlayer?.setAudioStreamType(AudioManager.STREAM_MUSIC)
            }
            mediaPlayer?.setDataSource(
                    afd.fileDescriptor,
                    afd.startOffset,
                    afd.length)
            // Android lets the descriptor be closed as soon as setDataSource returns.
            afd.close()
            // Blocks the calling thread until the sound is ready to start.
            mediaPlayer?.prepare()
            mediaPlayer?.setOnErrorListener { mp, what, extra -> onPlayerError(mp, what, extra) }
            mediaPlayer?.setOnCompletionListener { mp -> onPlaybackCompleted(onPlayOver, this, mp) }
            mediaPlayer?.start()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Returning false makes MediaPlayer call the completion listener next, so onPlayOver still
     * runs and idle resets after an error.
     */
    private fun onPlayerError(mp: MediaPlayer?, what: Int, extra: Int): Boolean{
        return false
    }

    fun markReady() {
        if(!idle) {
            idle = true
        }
    }

    fun releaseNetworkTips() {
        if(currentAlert is PoorNetworkTipsAlert) {
            releaseAll()
        }
    }

    /**
     * Nulling the field makes the next play build a fresh player.
     */
    private fun releaseMediaPlayer() {
        mediaPlayer?.stop()
        mediaPlayer?.reset()
        mediaPlayer?.release()
        mediaPlayer = null
    }

    private fun releaseAll() {
        releaseMediaPlayer()
    }

    /**
     * currentSoundPlayer is always this instance, passed from the listener in play.
     */
    private fun onPlaybackCompleted(onPlayOver: (() -> Unit)?, currentSoundPlayer: AlertSoundPlayer, mp: MediaPlayer?) {
        onPlayOver?.invoke()
        currentSoundPlayer.idle = true
    }
}
