package com.dalravik.tingting.ui.activity

import android.arch.lifecycle.ViewModelProviders
import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import android.support.v4.media.MediaBrowserServiceCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.view.View
import android.widget.TextView
import apiserver.LocalServer
import com.dalravik.tingting.R
import com.dalravik.tingting.common.utils.AppInitializer
import com.dalravik.tingting.core.TTApplication
import com.facebook.drawee.backends.pipeline.Fresco
import com.tt.base.repo.AudioRecordRepository
import com.tt.common.prefs.AppConstants
import com.tt.common.prefs.PreferenceStore
import com.tt.player.audio.CommonAudioRequest
import com.tt.player.service.MusicService
import com.tt.player.viewmodel.SleepTimerViewModel
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import startapp.MediaSessionSystem
import java.time.Duration

/** The sleep timer screen of the my tab: a chosen delay counts down and then pauses the player. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [MediaSessionSystem.ShadowSession::class, MediaSessionSystem.ShadowController::class, MediaSessionSystem.ShadowControls::class])
class SleepDelayActivityTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private val service = Robolectric.buildService(MusicService::class.java)
    private val player get() = service.get()

    @Before
    fun setUp() {
        app.applicationInfo.nativeLibraryDir = app.filesDir.path
        LocalServer.start()
        service.create()
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, MusicService::class.java),
                player.onBind(Intent(MediaBrowserServiceCompat.SERVICE_INTERFACE)))
        PreferenceStore.putBoolean(AppConstants.PRIVACY_HINT_SHOWED_KEY, true)
        PreferenceStore.putBoolean("net_audio_and_download", true)
        AppInitializer.initSdks(app as TTApplication)
    }

    @After
    fun tearDown() {
        service.destroy()
        shadowOf(app).clearStartedServices()
        AudioRecordRepository().run {
            clearRecords()
            await { clearResult.value == 1 }
        }
        PreferenceStore.putBoolean(AppConstants.PRIVACY_HINT_SHOWED_KEY, false)
        PreferenceStore.putBoolean("net_audio_and_download", false)
        PreferenceStore.putString("AUDIO_CACHE_ID", "")
        EventBus.getDefault().removeAllStickyEvents()
        Fresco.shutDown()
    }

    /** Runs the main looper, handing the player service the start commands that the app sends, until [done]. */
    private fun await(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            shadowOf(Looper.getMainLooper()).idle()
            shadowOf(app).nextStartedService?.let { player.onStartCommand(it, 0, 1) }
            if (System.currentTimeMillis() > end) fail("timed out")
            Thread.sleep(10)
        }
    }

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
