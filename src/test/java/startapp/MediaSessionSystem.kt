package startapp

import android.content.Context
import android.media.MediaMetadata
import android.media.session.MediaController
import android.media.session.MediaSession
import android.media.session.PlaybackState
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowMediaController
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowMediaSession
import org.robolectric.util.reflector.Direct
import org.robolectric.util.reflector.ForType
import org.robolectric.util.reflector.Reflector.reflector
import java.lang.ref.WeakReference
import java.util.IdentityHashMap

/**
 * The system's media session service, which Robolectric leaves out: a controller's transport
 * controls reach its session's callback, and the session's metadata, playback state, queue and
 * events reach its controllers (a new controller gets the current ones). The start command's Drive and
 * the player's tests declare its shadows ([ShadowSession], [ShadowController], [ShadowControls]).
 */
object MediaSessionSystem {
    private class Session(var callback: MediaSession.Callback? = null, var metadata: MediaMetadata? = null, var state: PlaybackState? = null,
                          var queue: List<MediaSession.QueueItem>? = null)

    /** By the session's token, which its controllers hold. */
    private val sessions = IdentityHashMap<MediaSession.Token, Session>()
    private val controllers = mutableListOf<WeakReference<MediaController>>()

    /** Robolectric's media player reads no length from a source: each one plays this long. */
    fun lengths(millis: Int = 3_600_000) = ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(millis, 0) }

    private fun session(token: MediaSession.Token?) = synchronized(sessions) { sessions.getOrPut(token) { Session() } }

    private fun controllers(token: MediaSession.Token) =
            synchronized(controllers) { controllers.mapNotNull { it.get() }.filter { it.sessionToken === token } }

    @ForType(MediaSession::class)
    interface SessionReflector {
        @Direct fun setCallback(callback: MediaSession.Callback?, handler: Handler?)
        @Direct fun setMetadata(metadata: MediaMetadata?)
        @Direct fun setPlaybackState(state: PlaybackState?)
        @Direct fun setQueue(queue: List<MediaSession.QueueItem>?)
    }

    @Implements(MediaSession::class)
    class ShadowSession : ShadowMediaSession() {
        @RealObject private lateinit var real: MediaSession
        private val direct get() = reflector(SessionReflector::class.java, real)

        @Implementation
        fun setCallback(callback: MediaSession.Callback?, handler: Handler?) {
            direct.setCallback(callback, handler)
            session(real.sessionToken).callback = callback
        }

        @Implementation
        fun setMetadata(metadata: MediaMetadata?) {
            direct.setMetadata(metadata)
            session(real.sessionToken).metadata = metadata
            controllers(real.sessionToken).forEach { shadowOf(it).executeOnMetadataChanged(metadata) }
        }

        @Implementation
        fun setPlaybackState(state: PlaybackState?) {
            direct.setPlaybackState(state)
            session(real.sessionToken).state = state
            controllers(real.sessionToken).forEach { shadowOf(it).executeOnPlaybackStateChanged(state) }
        }

        @Implementation
        fun setQueue(queue: List<MediaSession.QueueItem>?) {
            direct.setQueue(queue)
            session(real.sessionToken).queue = queue
            controllers(real.sessionToken).forEach { shadowOf(it).callbacks.forEach { callback -> callback.onQueueChanged(queue) } }
        }

        /** As on a device, an event arrives in a later turn of the main looper. */
        @Implementation
        fun sendSessionEvent(event: String, extras: Bundle?) {
            val to = controllers(real.sessionToken)
            Handler(Looper.getMainLooper()).postAtFrontOfQueue {
                to.forEach { shadowOf(it).callbacks.forEach { callback -> callback.onSessionEvent(event, extras) } }
            }
        }
    }

    @Implements(MediaController::class)
    class ShadowController : ShadowMediaController() {
        @RealObject private lateinit var real: MediaController

        @Implementation
        override fun __constructor__(context: Context?, token: MediaSession.Token?) {
            super.__constructor__(context, token)
            synchronized(controllers) { controllers.removeAll { it.get() == null }; controllers.add(WeakReference(real)) }
            session(token).let { setMetadata(it.metadata); setPlaybackState(it.state) }
        }

        @Implementation
        fun getQueue(): List<MediaSession.QueueItem>? = session(real.sessionToken).queue
    }

    @Implements(MediaController.TransportControls::class)
    class ShadowControls {
        @RealObject private lateinit var real: MediaController.TransportControls
        private val callback: MediaSession.Callback?
            get() = session((real.javaClass.getDeclaredField("this$0").apply { isAccessible = true }.get(real) as MediaController).sessionToken).callback

        @Implementation fun play() { callback?.onPlay() }
        @Implementation fun pause() { callback?.onPause() }
        @Implementation fun stop() { callback?.onStop() }
        @Implementation fun seekTo(position: Long) { callback?.onSeekTo(position) }
        @Implementation fun skipToNext() { callback?.onSkipToNext() }
        @Implementation fun skipToPrevious() { callback?.onSkipToPrevious() }
        // The session gets the extras through a Message's data: a Bundle, empty where none was sent.
        @Implementation fun playFromMediaId(id: String, extras: Bundle?) { callback?.onPlayFromMediaId(id, extras ?: Bundle()) }
        @Implementation fun sendCustomAction(action: String, extras: Bundle?) { callback?.onCustomAction(action, extras ?: Bundle()) }
    }
}
