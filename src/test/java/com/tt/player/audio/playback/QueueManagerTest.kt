/*
 * Exercises QueueManager without a player. It records a copy of every queue announced to the
 * listener and reads the current item through its metadata. The first test covers selecting,
 * skipping and clamping to the queue bounds, and replacing, reversing and extending the queue
 * while it still points at the playing item. The second test uses sticky album events to show when
 * queuing an album sets the flag that asks for an ad.
 */
package com.tt.player.audio.playback

import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaSessionCompat
import com.tt.common.CommonEnvironment
import com.tt.common.bean.AdAudio
import com.tt.common.bean.CacheMedia
import com.tt.player.bean.eventbus.AlbumEvent
import com.tt.player.event.PlayerEventBus
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class QueueManagerTest {
    /**
     * Each announced queue is copied, so later changes inside QueueManager cannot alter what was
     * recorded.
     */
    private val queues = ArrayList<List<MediaSessionCompat.QueueItem>>()
    private val queue = QueueManager(object : QueueManager.QueueListener {
        override fun onQueueChanged(reason: String, queue: List<MediaSessionCompat.QueueItem>) {
            queues.add(ArrayList(queue))
        }

        override fun onMetadataChanged(metadata: MediaMetadataCompat) {}
        override fun onIconUpdated() {}
        override fun onQueueClearing() {}
    })

    @Before
    fun setUp() {
        CommonEnvironment.setAppContext(RuntimeEnvironment.getApplication())
        EventBus.getDefault().removeAllStickyEvents()
    }

    /**
     * Items default to album "album1" and type 2; the album tests use type 1 and a radio item uses
     * type 3.
     */
    private fun item(id: String, album: String = "album1", type: Int = 2) =
            CacheMedia(id, "anchor", 60, "http://127.0.0.1/$id.m4a", "", "title $id", "Album", album, type, 0)

    private fun currentId() = queue.getCurrentMetadata()?.description?.mediaId

    @Test
    fun queueKeepsThePlayingItemAndSkipsWithinItsBounds() {
        queue.setQueue("t", listOf(item("a"), item("b"), item("c")))
        // Setting a queue selects nothing, so no current item exists until one is selected.
        assertNull(currentId())
        queue.selectByMediaId("b")
        // From "b" at index 1, a skip of 1 lands on "c" at index 2, the last index.
        assertTrue(queue.skipBy(1))
        assertEquals("c", currentId())
        assertTrue(queue.isLast())
        // A skip past the last item returns false and leaves the current item unchanged.
        assertFalse(queue.skipBy(1))
        assertEquals("c", currentId())
        // From index 2, a skip of -5 is clamped to index 0 and still returns true.
        assertTrue(queue.skipBy(-5))
        assertEquals("a", currentId())
        assertTrue(queue.isFirst())

        // A new queue that still holds the playing item points at it again; an empty one is ignored.
        queue.setQueue("t", listOf(item("d"), item("e"), item("a")))
        assertEquals("a", currentId())
        queue.setQueue("t", emptyList())
        // The empty list was not announced as a new queue, so the last recorded queue still has
        // the three items.
        assertEquals(3, queues.last().size)
        queue.reverseQueue()
        assertEquals(listOf("a", "e", "d"), queues.last().map { it.description.mediaId })
        assertEquals("a", currentId())
        // Adding an item grows the queue to 4 while "a" stays current.
        queue.addItems(true, listOf(item("x")))
        assertEquals("a", currentId())
        assertEquals(4, queues.last().size)
    }

    @Test
    fun albumQueueAsksForAnAdOnlyWhenTheAlbumsAdBecomesAvailable() {
        val ad = AdAudio("ad1", "http://127.0.0.1/ad1.m4a", 5, "")
        // The sticky event gives "album1" an ad before that album is queued.
        PlayerEventBus.postAlbum(AlbumEvent("", "album1", "Album", listOf(), 0, ad = ad))
        queue.setQueue("t", listOf(item("a", type = 1)))
        // Queuing an album item while the album's ad is available sets the flag.
        assertTrue(queue.isAlbumOrderedFlag())
        // Clearing the flag by hand lets the next assertions see whether a new queue sets it
        // again.
        queue.setAlbumOrdered(false)
        queue.selectByMediaId("a")
        // Same album, ad still available: no new ad.
        queue.setQueue("t", listOf(item("a", type = 1), item("b", type = 1)))
        assertFalse(queue.isAlbumOrderedFlag())
        // Another album without an ad, then radio: no ad.
        PlayerEventBus.postAlbum(AlbumEvent("", "album2", "Album", listOf(), 0))
        queue.setQueue("t", listOf(item("c", album = "album2", type = 1)))
        assertFalse(queue.isAlbumOrderedFlag())
        queue.setQueue("t", listOf(item("r", album = "r", type = 3)))
        assertFalse(queue.isAlbumOrderedFlag())
    }
}
