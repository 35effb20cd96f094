/*
 * Plays a live stream in IjkVideoView over the shadow MediaPlayer and records each state reported
 * to the view's callback. After playing, pausing and resuming, the recorded states show whether
 * the stream was opened anew.
 */
package com.tt.player.video

import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource

/** The video view playing through the ijk stand-in, whose player plays through Robolectric's MediaPlayer. */
@RunWith(RobolectricTestRunner::class)
class IjkVideoViewTest {

    @Test
    fun aLiveStreamPausedAndResumedIsOpenedAgainRatherThanContinued() {
        val url = "http://127.0.0.1/live/room1.m3u8"
        // Registers the stream with the shadow player, with an hour of length and no preparation
        // delay, so it prepares at once.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), ShadowMediaPlayer.MediaInfo(3_600_000, 0))
        val states = ArrayList<Int>()
        val view = IjkVideoView(RuntimeEnvironment.getApplication())
        view.setMediaController(object : VideoPlayerCallback {
            override fun onPlayStarted() {}
            override fun onPlayStateChanged(state: Int) { states.add(state) }
            override fun onPlayPositionChanged(position: Long) {}
            override fun onPlayCompleted() {}
            override fun onError(frameworkErr: Int) {}
        })
        view.setVideoSource(url, 0)
        view.start()
        // Idling the main looper runs the prepare and start callbacks, so the view reports that it
        // is playing.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(view.isPlaying)
        view.pause()
        // Clearing the states keeps only those reported after resume.
        states.clear()
        view.resume()
        shadowOf(Looper.getMainLooper()).idle()
        // opened again: buffering, prepared, then playing; a continued stream goes straight to playing
        assertEquals(listOf(IjkVideoView.STATE_BUFFERING, IjkVideoView.STATE_PREPARED, IjkVideoView.STATE_PLAYING), states)
    }
}
