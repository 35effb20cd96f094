/*
 * Runs a real MusicService through Robolectric and plays its queue by calling the session callback
 * directly, reading the state back through a compat controller on the session token. The test
 * plays an album item and checks that the service started itself. It then skips to a type 3 item
 * and checks the current item. Finally it sends the toggle command through onStartCommand and
 * expects STOPPED rather than PAUSED.
 */
package com.tt.player.service

import android.content.Intent
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.PlaybackStateCompat
import com.tt.common.CommonEnvironment
import com.tt.common.prefs.PreferenceStore
import com.tt.player.audio.playback.PlaybackManagerTest.Companion.waitFor
import com.tt.player.audio.playback.PlaybackManagerTest.Companion.item
import com.tt.player.bean.eventbus.AudioEvent
import com.tt.player.event.PlayerEventBus
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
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
        // Allows mobile data, so playback does not depend on the network type.
        PreferenceStore.instance.putBoolean("net_audio_and_download", true)
        // Clears sticky events such as album ads from other tests, so they cannot change what is
        // queued.
        EventBus.getDefault().removeAllStickyEvents()
    }

    /**
     * Robolectric's media session hands neither transport controls nor metadata across, so the
     * session callback that the session would call is driven directly; the playback state comes
     * back through the session's compat controller.
     */
    @Test
    fun servicePlaysTheQueueOfItsSessionAndStopsRadioByCommand() {
        val controller = Robolectric.buildService(MusicService::class.java).create()
        val service = controller.get()
        val media = MediaControllerCompat(service, service.sessionToken!!)

        // The queue holds an album item "a", then "r", an item of type 3.
        PlayerEventBus.postAudio(AudioEvent("Album", listOf(item("a"), item("r", type = 3))))
        service.playbackManager.sessionCallback.onPlayFromMediaId("a", null)
        waitFor { media.playbackState?.state == PlaybackStateCompat.STATE_PLAYING }
        assertEquals(PlaybackStateCompat.STATE_PLAYING, media.playbackState.state)
        val app = shadowOf(RuntimeEnvironment.getApplication())
        // The test drains every started service, since the one that matters may not be the most
        // recent, and looks for MusicService among them.
        assertTrue(MusicService::class.java.name in generateSequence { app.nextStartedService }.map { it.component?.className }.toList())

        // Skipping from "a" moves to "r", the only other item, which should also reach PLAYING.
        service.playbackManager.sessionCallback.onSkipToNext()
        waitFor { media.playbackState?.state == PlaybackStateCompat.STATE_PLAYING }
        assertEquals("r", service.queueManager.getCurrentMetadata()?.description?.mediaId)
        assertEquals(PlaybackStateCompat.STATE_PLAYING, media.playbackState.state)
        // A radio station is stopped, not paused, by the toggle command.
        service.onStartCommand(Intent(MusicService.CommandConstants.ACTION_COMMANDS)
                .putExtra(MusicService.CommandConstants.EXTRA_CMD_NAME, MusicService.ExtraConstants.CMD_TOGGLE_PLAYBACK), 0, 2)
        waitFor { media.playbackState?.state == PlaybackStateCompat.STATE_STOPPED }
        assertEquals(PlaybackStateCompat.STATE_STOPPED, media.playbackState.state)
        controller.destroy()
    }
}
