/*
 * Runs a real MusicService and acts on it only from outside: Wi-Fi broadcasts, the notification's
 * pending intents, and session callbacks. Two shadows share one companion field, so metadata set
 * on the session is what every controller reads back. The test plays on Wi-Fi and checks the
 * notification's title and its tap target. It dismisses the notification and expects STOPPED with
 * the notification gone. It then turns Wi-Fi off and expects the next play to fail with error 12.
 * setUp and tearDown reset the login, preference, foreground and sticky-event state the test
 * depends on.
 */
package com.tt.player.receiver

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.media.MediaMetadata
import android.media.session.MediaController
import android.media.session.MediaSession
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.wifi.WifiManager
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.PlaybackStateCompat
import com.tt.common.CommonEnvironment
import com.tt.common.prefs.PreferenceStore
import com.tt.common.prefs.RuntimeState
import com.tt.player.audio.playback.PlaybackManagerTest.Companion.idle
import com.tt.player.audio.playback.PlaybackManagerTest.Companion.item
import com.tt.player.audio.playback.PlaybackManagerTest.Companion.waitFor
import com.tt.player.bean.eventbus.AudioEvent
import com.tt.player.event.PlayerEventBus
import com.tt.player.service.MusicService
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowMediaController
import org.robolectric.shadows.ShadowMediaSession
import org.robolectric.shadows.ShadowNetworkInfo

/**
 * The player's notification and what reaches the player service from outside: a tap on the
 * notification opens the player, dismissing it stops playback, and losing Wi-Fi makes the next
 * play ask before it uses mobile data.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [MediaNotifyReceiverTest.ShadowSessionMetadata::class, MediaNotifyReceiverTest.ShadowControllerMetadata::class])
class MediaNotifyReceiverTest {
    /** The system's part that hands a session's metadata to its controllers, which Robolectric's media session leaves out. */
    @Implements(MediaSession::class)
    class ShadowSessionMetadata : ShadowMediaSession() {
        /**
         * Stores whatever the session publishes in the shared field, in place of the shadow's own
         * setMetadata.
         */
        @Implementation fun setMetadata(metadata: MediaMetadata?) { sessionMetadata = metadata }
    }

    @Implements(MediaController::class)
    class ShadowControllerMetadata : ShadowMediaController() {
        /**
         * Every controller answers with the metadata most recently set on any session.
         */
        @Implementation override fun getMetadata(): MediaMetadata? = sessionMetadata
    }

    companion object {
        /**
         * Shared by both shadows and reset in tearDown, so the next test does not see this test's
         * metadata.
         */
        var sessionMetadata: MediaMetadata? = null
    }

    /**
     * Read each time, so the current application is always used.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        CommonEnvironment.setAppContext(app)
        // Neither signed in nor allowed mobile data in the settings.
        RuntimeState.isLoggedIn = false
        // With mobile data not allowed and the user not signed in, losing Wi-Fi makes a play
        // request fail instead of playing.
        PreferenceStore.putBoolean("net_audio_and_download", false)
        EventBus.getDefault().removeAllStickyEvents()
    }

    @After
    fun tearDown() {
        // The foreground flag is reset because the test asserts it is false, and the flag would
        // otherwise carry into the next test.
        RuntimeState.isForeground = false
        sessionMetadata = null
        EventBus.getDefault().removeAllStickyEvents()
    }

    @Test
    fun theNotificationOpensThePlayerDismissingStopsAndNoWifiAsksFirst() {
        val controller = Robolectric.buildService(MusicService::class.java).create()
        val service = controller.get()
        // The compat controller reads the playback state that the service's session publishes.
        val media = MediaControllerCompat(service, service.sessionToken!!)
        // On Wi-Fi the player plays without asking.
        app.sendBroadcast(Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO,
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                        NetworkInfo.State.CONNECTED)))
        // Idling runs the receivers for the broadcast, so the service knows it is on Wi-Fi before
        // the play request.
        idle()
        PlayerEventBus.postAudio(AudioEvent("Album", listOf(item("a"), item("b"))))
        service.playbackManager.sessionCallback.onPlayFromMediaId("a", null)
        // Playing is only checked through the session's state; with Wi-Fi connected, no data
        // prompt stands in the way.
        waitFor { media.playbackState?.state == PlaybackStateCompat.STATE_PLAYING }

        // The notification is the one the service last posted with startForeground.
        val notification = shadowOf(service).lastForegroundNotification!!
        assertEquals("title a", notification.extras.getCharSequence("android.title").toString())
        notification.contentIntent.send()
        idle()
        // The content intent starts the player activity, which is named here by class name.
        assertEquals("com.dalravik.tingting.ui.activity.PlayerActivity", shadowOf(app).nextStartedActivity.component!!.className)

        notification.deleteIntent.send()
        waitFor { media.playbackState?.state == PlaybackStateCompat.STATE_STOPPED }
        assertEquals(PlaybackStateCompat.STATE_STOPPED, media.playbackState.state)
        // Besides the STOPPED state, the dismissal also removes notification 666.
        assertNull(shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).getNotification(666))

        app.sendBroadcast(Intent(WifiManager.WIFI_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_DISABLED))
        idle()
        // After the stop, the flag is still false even though the Wi-Fi broadcast has been
        // handled.
        assertFalse(RuntimeState.isForeground)
        service.playbackManager.sessionCallback.onPlayFromMediaId("b", null)
        waitFor { media.playbackState?.state == PlaybackStateCompat.STATE_ERROR }
        // Error 12 makes the player screens ask before using mobile data.
        assertEquals(12, media.playbackState.errorCode)
        // Destroying the service releases its session and player after the test.
        controller.destroy()
    }
}
