/*
 * Drives a PlaybackManager built on a real Playback, whose player runs on Robolectric's shadow
 * MediaPlayer, and records every callback it makes. Each queued item registers its url and length
 * with the shadow player so preparing succeeds. Idling the main looper moves virtual time forward,
 * which makes items complete and the sleep timer fire. Work done on the io threads is awaited by
 * polling. The tests cover play, pause and resume, advancing at the end of an item, a url refresh
 * on expired auth, network and file errors, the sleep timer, and an album ad that plays before its
 * item.
 */
package com.tt.player.audio.playback

import android.content.Context
import android.net.ConnectivityManager
import android.os.Bundle
import android.os.Looper
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import com.dalravik.tingting.ui.activity.await
import com.tt.common.CommonEnvironment
import com.tt.common.bean.AdAudio
import com.tt.common.bean.CacheMedia
import com.tt.common.prefs.PreferenceStore
import com.tt.player.bean.eventbus.AlbumEvent
import com.tt.player.event.PlayerEventBus
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.time.Duration

/**
 * PlaybackManager driving the real Playback, whose ijk player plays through Robolectric's
 * MediaPlayer.
 */
@RunWith(RobolectricTestRunner::class)
class PlaybackManagerTest {

    /**
     * Keeps every state, error code and custom event in the order they arrive. Tests compare the
     * last entry, or only the entries added after a call.
     */
    class Recorder : PlaybackManager.PlaybackCallback {
        val states = ArrayList<Int>()
        val errors = ArrayList<Int>()
        val events = ArrayList<String>()
        var starts = 0
        override fun onPlaybackStart() { starts++ }
        override fun onPlaybackPause() {}
        override fun onPlaybackUpdated(state: PlaybackStateCompat) { states.add(state.state) }
        override fun onPlaybackError(err: Int) { errors.add(err) }
        override fun sendCustomEvent(event: String, extras: Bundle?) { events.add(event) }
        override fun onNotificationRequired() {}
    }

    private val recorder = Recorder()
    /**
     * The listener ignores every queue callback; the tests read the queue's state directly from
     * the QueueManager instead.
     */
    private val queue = QueueManager(object : QueueManager.QueueListener {
        override fun onQueueChanged(reason: String, queue: List<MediaSessionCompat.QueueItem>) {}
        override fun onMetadataChanged(metadata: MediaMetadataCompat) {}
        override fun onIconUpdated() {}
        override fun onQueueClearing() {}
    })
    /**
     * The manager is built in setUp, after the application context is set, so a fresh manager and
     * Playback serve each test.
     */
    private lateinit var manager: PlaybackManager

    /**
     * These helpers are also imported by MediaNotifyReceiverTest and MusicServiceTest.
     */
    companion object {
        /** An auth_key valid until 2286. */
        fun url(id: String) = "http://127.0.0.1/$id.m4a?auth_key=9999999999-0-0-0"

        /**
         * Registers the url with the shadow player, with a length of seconds*1000 ms and no
         * preparation delay. For example, 60 gives a 60000 ms item that prepares at once.
         */
        fun item(id: String, url: String = url(id), type: Int = 2, seconds: Int = 60): CacheMedia {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), ShadowMediaPlayer.MediaInfo(seconds * 1000, 0))
            return CacheMedia(id, "anchor", seconds.toLong(), url, "", "title $id", "Album", "album1", type, 0)
        }

        /**
         * Advances the main looper's clock by the duration and runs every task that falls due.
         * With ZERO, it runs only the tasks due now.
         */
        fun idle(duration: Duration = Duration.ZERO) = shadowOf(Looper.getMainLooper()).idleFor(duration)

        /** The shared wait, until done() holds; database and network work ends on the io threads. */
        fun waitFor(done: () -> Boolean) {
            await { Unit.takeIf { done() } }
        }
    }

    @Before
    fun setUp() {
        val app = RuntimeEnvironment.getApplication()
        CommonEnvironment.setAppContext(app)
        // Allows playback over mobile data, so the network check does not stop play while the test
        // network is not Wi-Fi.
        PreferenceStore.instance.putBoolean("net_audio_and_download", true)
        // Removes sticky album events, such as an album ad posted by an earlier test, so they
        // cannot reach this test's queue.
        EventBus.getDefault().removeAllStickyEvents()
        manager = PlaybackManager(recorder, Playback(app), queue)
    }

    @After
    fun tearDown() {
        // Unregisters the manager so it no longer receives events meant for the next test's
        // manager.
        EventBus.getDefault().unregister(manager)
    }

    /**
     * Counts states and errors before the call, so the wait returns on a new error or on a PLAYING
     * state reported after the request, never on an older one.
     */
    private fun playFromMediaId(id: String) {
        val updates = recorder.states.size
        val errors = recorder.errors.size
        manager.sessionCallback.onPlayFromMediaId(id, null)
        waitFor { recorder.errors.size > errors || recorder.states.drop(updates).contains(PlaybackStateCompat.STATE_PLAYING) }
    }

    @Test
    fun playsPausesResumesAndMovesOnWhenAnItemEnds() {
        queue.setQueue("t", listOf(item("a"), item("b")))
        playFromMediaId("a")
        assertEquals(PlaybackStateCompat.STATE_PLAYING, recorder.states.last())
        assertEquals(1, recorder.starts)
        manager.sessionCallback.onPause()
        assertEquals(PlaybackStateCompat.STATE_PAUSED, recorder.states.last())
        manager.sessionCallback.onPlay()
        assertEquals(PlaybackStateCompat.STATE_PLAYING, recorder.states.last())

        // Sixty-one virtual seconds pass the end of the 60 s item, so it completes and the manager
        // moves on to "b".
        idle(Duration.ofSeconds(61))
        waitFor { recorder.states.last() == PlaybackStateCompat.STATE_PLAYING }
        assertEquals("b", queue.getCurrentMetadata()?.description?.mediaId)
        assertEquals(PlaybackStateCompat.STATE_PLAYING, recorder.states.last())
    }

    @Test
    fun refusesWhatCannotPlayAndAsksOnceForAFreshUrl() {
        // The url for "old" carries no auth_key, and the url for "gone" is a local path with no
        // file behind it.
        queue.setQueue("t", listOf(item("old", "http://127.0.0.1/old.m4a"), item("gone", "/no/such/file.m4a")))
        playFromMediaId("old")
        assertEquals(listOf(PlaybackManager.ERROR_AUTH_EXPIRED), recorder.errors)
        // The single retry is used up, so the next request plays the url as it is.
        playFromMediaId("old")
        assertEquals(PlaybackStateCompat.STATE_PLAYING, recorder.states.last())

        playFromMediaId("gone")
        // The missing file ends in an error code rather than a playing state.
        assertEquals(16, recorder.errors.last())

        val connectivity = RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // With no active network at all, the request for "old" ends in error 12 and STATE_ERROR,
        // despite the mobile-data preference set in setUp.
        shadowOf(connectivity).setActiveNetworkInfo(null)
        playFromMediaId("old")
        assertEquals(12, recorder.errors.last())
        assertEquals(PlaybackStateCompat.STATE_ERROR, recorder.states.last())
    }

    @Test
    fun sleepTimerPausesWhenItRunsOut() {
        // An hour-long item cannot end before the ten-minute timer does. So after 9 minutes it
        // still plays, and by 11 minutes the timer has paused it.
        queue.setQueue("t", listOf(item("long", seconds = 3600)))
        playFromMediaId("long")
        manager.sessionCallback.onCustomAction("com.dalravik.tingting.command.PLAYER_SLEEP_TIME_KEY", Bundle().apply {
            // The timer length is passed as the ordinal of the SleepTimer entry.
            putInt("com.dalravik.tingtingfm.SLEEP_DELAY_FLAG", PlaybackManager.SleepTimer.COUNT_10_MINS.ordinal)
        })
        assertTrue(recorder.events.contains("com.dalravik.tingtingfm.SLEEP_DELAY"))
        idle(Duration.ofMinutes(9))
        assertEquals(PlaybackStateCompat.STATE_PLAYING, recorder.states.last())
        idle(Duration.ofMinutes(2))
        assertEquals(PlaybackStateCompat.STATE_PAUSED, recorder.states.last())
    }

    @Test
    fun anAlbumWithANewAdPlaysTheAdFirst() {
        // A sticky album event gives "album1" an ad. The item below is of type 1 and in that
        // album, which leads the manager to play the ad first.
        PlayerEventBus.postAlbum(AlbumEvent("", "album1", "Album", listOf(), 0,
                ad = AdAudio("ad1", "http://127.0.0.1/ad1.m4a", 5, "")))
        queue.setQueue("t", listOf(item("a", type = 1)))
        manager.sessionCallback.onPlayFromMediaId("a", null)
        waitFor { recorder.events.isNotEmpty() }
        // The ad request is the only custom event. The item does not start, and the album-ordered
        // flag is already cleared.
        assertEquals(listOf("PLAY_AD"), recorder.events)
        assertFalse(recorder.states.contains(PlaybackStateCompat.STATE_PLAYING))
        assertFalse(queue.isAlbumOrderedFlag())
        // Back from the ad, the item itself plays.
        manager.playMedia(0, true)
        waitFor { recorder.states.last() == PlaybackStateCompat.STATE_PLAYING }
        assertEquals(PlaybackStateCompat.STATE_PLAYING, recorder.states.last())
    }
}
