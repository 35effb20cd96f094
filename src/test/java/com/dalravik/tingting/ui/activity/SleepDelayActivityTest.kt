package com.dalravik.tingting.ui.activity

import android.arch.lifecycle.ViewModelProviders
import android.os.Looper
import android.support.v4.media.session.PlaybackStateCompat
import android.view.View
import android.widget.TextView
import com.dalravik.tingting.R
import com.tt.player.audio.CommonAudioRequest
import com.tt.player.viewmodel.SleepTimerViewModel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import startapp.MediaSessionSystem
import java.time.Duration

/** The sleep timer screen of the my tab: a chosen delay counts down and then pauses the player. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [MediaSessionSystem.ShadowSession::class, MediaSessionSystem.ShadowController::class, MediaSessionSystem.ShadowControls::class])
class SleepDelayActivityTest : PlayerServiceTestBase() {
    @Test
    fun twentyMinutesCountDownAndThenPauseThePlayer() {
        MediaSessionSystem.lengths()
        CommonAudioRequest.playAlbumOrProgramsWithListener("au1", "a1")

        Robolectric.buildActivity(SleepDelayActivity::class.java).setup().use { screen ->
            val activity = screen.get()
            val model = ViewModelProviders.of(activity).get(SleepTimerViewModel::class.java)
            val state = { model.mediaController?.playbackState?.state }
            await { state() == PlaybackStateCompat.STATE_PLAYING }
            val twenty = activity.findViewById<View>(R.id.timer_item_20_minutes)
            twenty.performClick()
            // Idling would run all the countdown's frames: only the player's answer is taken, and the screen read at once.
            shadowOf(Looper.getMainLooper()).runOneTask()
            assertEquals(View.VISIBLE, twenty.findViewById<View>(R.id.delay_timer_rl_selected).visibility)
            assertEquals(activity.getString(R.string.sleep_timer_place_holder, "20:00"),
                    twenty.findViewById<TextView>(R.id.delay_timer_tv_count_down).text.toString())

            // Away from the screen the timer runs on in the player; back on it, "don't close" is chosen again.
            screen.pause()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(20).plusSeconds(2))
            await { state() == PlaybackStateCompat.STATE_PAUSED }
            screen.resume()
            await { activity.findViewById<View>(R.id.timer_item_none).findViewById<View>(R.id.delay_timer_rl_selected).visibility == View.VISIBLE }
        }
    }
}
