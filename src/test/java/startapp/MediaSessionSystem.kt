package startapp

import android.content.Context
import android.media.MediaMetadata
import android.media.MediaPlayer
import android.media.session.MediaController
import android.media.session.MediaSession
import android.media.session.PlaybackState
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowMediaController
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowMediaSession
import org.robolectric.shadows.util.DataSource
import org.robolectric.util.reflector.Direct
import org.robolectric.util.reflector.ForType
import org.robolectric.util.reflector.Reflector.reflector
import java.io.File
import java.io.FileDescriptor
import java.io.FileInputStream
import java.io.IOException
import java.lang.ref.WeakReference
import java.net.URL
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.Collections
import java.util.IdentityHashMap
import java.util.WeakHashMap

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

    /** Robolectric's media player reads no length from a source: for a test, each one plays this long. */
    fun lengths(millis: Int = 3_600_000) = ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(millis, 0) }

    /**
     * As a device's player, each source plays the length its data holds, read as the source is set:
     * constant-bit-rate MP3 lasts its size from the first frame on over the bit rate in that frame's
     * header, a WAV (the app's alert sounds, given by a file descriptor) its data over its byte rate.
     * Data that can't be read: the player reports an I/O error and is never prepared, as for an
     * address it can't fetch. A live stream, whose address carries the CDN's auth_key, has no length
     * (-1) and never ends.
     */
    fun lengthsFromData() {
        DataSource.setFileDescriptorTransform { descriptor, offset -> "$descriptor$offset".also { descriptors[it] = descriptor to offset } }
        ShadowMediaPlayer.setCreateListener { _, player -> players.add(player) }
        ShadowMediaPlayer.setMediaInfoProvider { source ->
            val address = DataSource::class.java.getDeclaredField("dataSource").apply { isAccessible = true }.get(source) as String
            if (address.contains("auth_key=")) ShadowMediaPlayer.MediaInfo(Int.MAX_VALUE, 0).apply { duration = -1 }
            else try {
                ShadowMediaPlayer.MediaInfo(millis(read(address)), 0)
            } catch (e: IOException) {
                Handler(Looper.getMainLooper()).post {
                    players.filter { it.dataSource === source }.forEach { it.invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO) }
                }
                ShadowMediaPlayer.MediaInfo(Int.MAX_VALUE, -1)
            }
        }
    }

    private val players = Collections.newSetFromMap(WeakHashMap<ShadowMediaPlayer, Boolean>())

    /** The descriptor and offset of each source given by a file descriptor, by its name. */
    private val descriptors = mutableMapOf<String, Pair<FileDescriptor, Long>>()

    private fun read(address: String): ByteArray = when {
        address in descriptors -> descriptors.getValue(address).let { (descriptor, offset) ->
            ByteBuffer.allocate(44).also { FileInputStream(descriptor).channel.read(it, offset) }.array()
        }
        address.startsWith("http") -> URL(address).readBytes()
        address.contains("://") -> RuntimeEnvironment.getApplication().contentResolver.openInputStream(Uri.parse(address))!!.use { it.readBytes() }
        else -> File(address).readBytes()
    }

    /** Layer III bit rates (kbit/s) by the header's index: MPEG-1, and MPEG-2 and 2.5. */
    private val mpeg1 = intArrayOf(0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320)
    private val mpeg2 = intArrayOf(0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160)

    private fun millis(data: ByteArray): Int {
        if (String(data.copyOf(4)) == "RIFF") ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN).let { return (it.getInt(40) * 1000L / it.getInt(28)).toInt() }
        val at = (0 until data.size - 3).firstOrNull { data[it] == 0xFF.toByte() && data[it + 1].toInt() and 0xE6 == 0xE2 }
                ?: throw IOException("no MP3 frame")
        val kbps = (if (data[at + 1].toInt() and 0x18 == 0x18) mpeg1 else mpeg2)[(data[at + 2].toInt() shr 4) and 15]
        return ((data.size - at) * 8L / kbps).toInt()
    }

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
