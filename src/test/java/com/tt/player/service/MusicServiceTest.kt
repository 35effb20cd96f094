package com.tt.player.service

import android.content.Intent
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.PlaybackStateCompat
import com.tt.common.CommonEnvironment
import com.tt.common.prefs.PreferenceStore
import com.tt.player.audio.playback.PlaybackManagerTest.Companion.idle
import com.tt.player.audio.playback.PlaybackManagerTest.Companion.item
import com.tt.player.bean.eventbus.AudioEvent
import com.tt.player.event.PlayerEventBus
import io.reactivex.android.plugins.RxAndroidPlugins
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MusicServiceTest {

    @Before
    fun setUp() {
        CommonEnvironment.setAppContext(RuntimeEnvironment.getApplication())
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        RxAndroidPlugins.setMainThreadSchedulerHandler { Schedulers.trampoline() }
        PreferenceStore.instance.putBoolean("net_audio_and_download", true)
    }

    @After
    fun tearDown() {
        RxJavaPlugins.reset()
        RxAndroidPlugins.reset()
    }

    @Test
    fun sessionPlaysTheQueueInTheForegroundAndPausesOnCommand() {
        val controller = Robolectric.buildService(MusicService::class.java).create()
        val service = controller.get()
        val media = MediaControllerCompat(service, service.sessionToken!!)

        PlayerEventBus.postAudio(AudioEvent("Album", listOf(item("a"), item("b"))))
        idle()
        assertEquals(2, media.queue.size)

        media.transportControls.playFromMediaId("a", null)
        idle()
        assertEquals(PlaybackStateCompat.STATE_PLAYING, media.playbackState.state)
        assertEquals("a", media.metadata.description.mediaId)
        assertEquals(666, shadowOf(service).lastForegroundNotificationId)
        assertNotNull(shadowOf(service).lastForegroundNotification)

        service.onStartCommand(Intent(MusicService.CommandConstants.ACTION_COMMANDS)
                .putExtra(MusicService.CommandConstants.EXTRA_CMD_NAME, MusicService.ExtraConstants.CMD_PAUSE), 0, 2)
        idle()
        assertEquals(PlaybackStateCompat.STATE_PAUSED, media.playbackState.state)
        controller.destroy()
    }
}
