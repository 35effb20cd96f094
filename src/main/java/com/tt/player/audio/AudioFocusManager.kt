package com.tt.player.audio

import android.content.Context
import android.media.AudioManager
import com.tt.common.CommonEnvironment
import com.tt.common.eventbus.BaseEvent
import com.tt.common.eventbus.ReflectEventFactory
import org.greenrobot.eventbus.EventBus

/**
 * Audio focus of the app's short players (the ad player, clip and recording previews), beside the
 * focus that the main Playback takes for itself. Those players request and abandon focus here; a
 * focus loss is posted as BaseEvent 4146 (pause) and a regain as 4145 (resume).
 */
class AudioFocusManager private constructor() {

    /**
     * Set by the main Playback while it holds audio focus.
     */
    var mPlaybackUsingFocus = false

    /**
     * True while one of the short players holds focus: the main Playback then does not resume by
     * itself when its transient focus loss ends.
     */
    var isResumeBlocked = false
        private set

    private val focusListener = AudioManager.OnAudioFocusChangeListener { change ->
        when (change) {
            AudioManager.AUDIOFOCUS_GAIN -> post(4145)
            AudioManager.AUDIOFOCUS_LOSS, AudioManager.AUDIOFOCUS_LOSS_TRANSIENT,
            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK -> post(4146)
        }
    }

    private fun audioManager() =
            CommonEnvironment.getAppContext().getSystemService(Context.AUDIO_SERVICE) as AudioManager

    private fun post(what: Int) {
        val event = ReflectEventFactory().createEvent(BaseEvent::class.java)
        event.what = what
        EventBus.getDefault().post(event)
    }

    fun requestFocus() {
        val result = audioManager().requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)
        isResumeBlocked = result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED
    }

    fun abandonFocus() {
        audioManager().abandonAudioFocus(focusListener)
        isResumeBlocked = false
    }

    companion object {
        @JvmField
        val instance = AudioFocusManager()

        @JvmStatic
        fun getInstance() = instance
    }
}
