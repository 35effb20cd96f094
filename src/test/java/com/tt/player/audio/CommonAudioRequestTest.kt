/*
 * Calls CommonAudioRequest against LocalServer and collects listener calls as strings and
 * AudioEvent posts in lists; the album and radio events are read as sticky events. setUp starts
 * the server and clears sticky events before registering, and tearDown clears them again, so one
 * test's AlbumEvent or RadioEvent is not read by the next. waitFor polls until the listener has
 * answered. The tests cover an album with audios and an unknown audio, an album with none, and a
 * station that starts MusicService from an activity added to ActivityStack.
 */
package com.tt.player.audio

import android.app.Activity
import apiserver.LocalServer
import com.tt.base.bean.AudioInfo
import com.tt.base.ui.activity.ActivityStack
import com.tt.common.CommonEnvironment
import com.tt.common.net.exception.ApiException2
import com.tt.player.bean.RadioLivingSource
import com.tt.player.bean.eventbus.AlbumEvent
import com.tt.player.bean.eventbus.AudioEvent
import com.tt.player.audio.playback.PlaybackManagerTest.Companion.waitFor
import com.tt.player.bean.eventbus.RadioEvent
import com.tt.player.service.MusicService
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Play requests against the replacement API server (stubs/apiserver) that tingting.server names.
 */
@RunWith(RobolectricTestRunner::class)
class CommonAudioRequestTest {
    private val audioEvents = ArrayList<AudioEvent>()
    private val results = ArrayList<String>()
    /**
     * Each request is expected to call onBeforeRequest and then one of onSuccess or onError, which
     * is why the tests wait for two entries per request.
     */
    private val listener = object : CommonAudioRequest.AudioRequestListener {
        override fun onBeforeRequest() { results.add("before") }
        override fun onError(ctx: ApiException2) { results.add("error ${ctx.error.code}") }
        override fun onSuccess() { results.add("success") }
    }

    @Subscribe
    fun onAudioEvent(event: AudioEvent) { audioEvents.add(event) }

    @Before
    fun setUp() {
        LocalServer.start()
        CommonEnvironment.setAppContext(RuntimeEnvironment.getApplication())
        EventBus.getDefault().removeAllStickyEvents()
        EventBus.getDefault().register(this)
    }

    @After
    fun tearDown() {
        EventBus.getDefault().unregister(this)
        EventBus.getDefault().removeAllStickyEvents()
    }

    @Test
    fun albumRequestPostsTheAlbumAndItsAudiosStampedWithIt() {
        CommonAudioRequest.playAlbumOrProgramsWithListener("au1", "a1", play = false, listener = listener)
        waitFor { results.size == 2 }
        assertEquals(listOf("before", "success"), results)
        assertEquals("a1", EventBus.getDefault().getStickyEvent(AlbumEvent::class.java).h_album_id)
        // Exactly one AudioEvent is expected, and each item in its list is cast to AudioInfo.
        val audios = audioEvents.single().list.map { it as AudioInfo }
        assertEquals(listOf("au1", "au2"), audios.map { it.mediaID })
        // Every audio carries the album id a1 that the request named.
        assertEquals(setOf("a1"), audios.map { it.albumId }.toSet())
        assertEquals("Ann Reader", audios[0].artists)

        // The unknown audio id "nope" brings the server's errno 40004 to onError, making "before"
        // and "error 40004" the third and fourth entries.
        CommonAudioRequest.playAlbumOrProgramsWithListener("nope", "a1", play = false, listener = listener)
        waitFor { results.size == 4 }
        assertEquals("error 40004", results.last())
    }

    @Test
    fun anAlbumWithNoAudiosStillAnswersAndEndsTheLoading() {
        // An empty audio id with album "read", whose album has no audios, still ends in onSuccess
        // and leaves isLoading false.
        CommonAudioRequest.playAlbumOrProgramsWithListener("", "read", play = false, listener = listener)
        waitFor { results.size == 2 }
        assertEquals(listOf("before", "success"), results)
        assertFalse(CommonAudioRequest.isLoading)
    }

    @Test
    fun stationRequestQueuesTheStationAndStartsThePlayerService() {
        val activity = Robolectric.buildActivity(Activity::class.java).create().get()
        // The service start is read from this activity's shadow, and the activity is removed at
        // the end so the stack does not carry it into other tests.
        ActivityStack.getInstance().addActivity(activity)
        CommonAudioRequest.loadRadioPrograms("r1", listener = listener)
        waitFor { results.size == 2 }
        assertEquals(listOf("before", "success"), results)
        assertEquals("r1", EventBus.getDefault().getStickyEvent(RadioEvent::class.java).event.info.h_radio_id)
        // The AudioEvent's single item is the station itself, as a RadioLivingSource.
        val station = audioEvents.single().list.single() as RadioLivingSource
        assertEquals(3, station.albumType)
        val started = shadowOf(activity).nextStartedService
        assertEquals(MusicService::class.java.name, started.component?.className)
        assertEquals("r1", started.getStringExtra(MusicService.ExtraConstants.EXTRA_MEDIA_ID))
        // The start intent names the station as the media id and CMD_PLAY_MEDIA as the command; 0
        // is what is read if the extra is missing.
        assertEquals(MusicService.ExtraConstants.CMD_PLAY_MEDIA, started.getIntExtra(MusicService.CommandConstants.EXTRA_CMD_NAME, 0))
        ActivityStack.getInstance().removeActivity(activity)
    }
}
