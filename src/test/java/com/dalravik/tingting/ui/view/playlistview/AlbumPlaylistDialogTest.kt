/*
 * Builds an AlbumPlaylistDialog on a test activity with five queue items, a1 to a5, and a listener
 * that records each refresh request in pulls as "down <id>" or "up <id>". It then drives the
 * dialog's private pull-to-refresh list with synthetic drag gestures. The list is reached by
 * reflection through mListView, after the dialog is shown and the looper idled. The list's mode is
 * read after each call that narrows or restores pulling, and pulls shows which gestures reached
 * the listener and with which media id.
 */
package com.dalravik.tingting.ui.view.playlistview

import android.app.Activity
import android.os.Looper
import android.os.SystemClock
import android.support.v4.media.MediaDescriptionCompat
import android.support.v4.media.session.MediaSessionCompat
import android.view.MotionEvent
import com.dalravik.tingting.ui.view.pulltorefresh.PullToRefreshBase
import com.dalravik.tingting.ui.view.pulltorefresh.PullToRefreshListView
import com.tt.common.CommonEnvironment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The player's album queue: a pull at either end asks for the page before the first audio or
 * after the last one, and the end of the album takes the pull-up away.
 */
@RunWith(RobolectricTestRunner::class)
class AlbumPlaylistDialogTest {

    /**
     * JUnit creates a new instance for each test, so this list starts empty every time.
     */
    private val pulls = mutableListOf<String>()

    private fun dialog(): Pair<AlbumPlaylistDialog, PullToRefreshListView> {
        CommonEnvironment.setAppContext(RuntimeEnvironment.getApplication())
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val dialog = AlbumPlaylistDialog(activity)
        dialog.setRefreshListener(object : AlbumPlaylistDialog.PlaylistRefreshListener {
            override fun onPullDownToRefresh(mediaId: String) {
                pulls.add("down $mediaId")
            }

            override fun onPullUpToRefresh(mediaId: String) {
                pulls.add("up $mediaId")
            }
        })
        // Media ids run from a1 to a5, and queue ids from 1 to 5.
        dialog.replaceData((1..5).map {
            MediaSessionCompat.QueueItem(MediaDescriptionCompat.Builder().setMediaId("a$it").setTitle("audio $it").build(), it.toLong())
        })
        dialog.setPullEnabled(true)
        dialog.show()
        shadowOf(Looper.getMainLooper()).idle()
        val list = dialog.javaClass.getDeclaredField("mListView").apply { isAccessible = true }.get(dialog) as PullToRefreshListView
        return dialog to list
    }

    /**
     * Sends one ACTION_DOWN, ten evenly spaced moves 10 ms apart and an ACTION_UP at 120 ms, all
     * at x = 240. onRefreshComplete is then called so that any refresh the gesture started is
     * finished before the next pull.
     */
    private fun pull(list: PullToRefreshListView, fromY: Float, toY: Float) {
        val time = SystemClock.uptimeMillis()
        val events = listOf(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 240f, fromY, 0)) +
                (1..10).map { MotionEvent.obtain(time, time + it * 10, MotionEvent.ACTION_MOVE, 240f, fromY + (toY - fromY) * it / 10, 0) } +
                MotionEvent.obtain(time, time + 120, MotionEvent.ACTION_UP, 240f, toY, 0)
        events.forEach { list.dispatchTouchEvent(it) }
        list.onRefreshComplete()
    }

    /**
     * Drags from 10 px below the top to 10 px above the bottom, a pull from the start.
     */
    private fun pullDown(list: PullToRefreshListView) = pull(list, 10f, list.height - 10f)

    private fun pullUp(list: PullToRefreshListView) = pull(list, list.height - 10f, 10f)

    @Test
    fun aPullAtEitherEndAsksForTheNeighbouringPage() {
        val (dialog, list) = dialog()
        assertEquals(PullToRefreshBase.Mode.BOTH, list.mode)
        pullDown(list)
        pullUp(list)
        // A pull down reports the first item, a1; a pull up reports the last, a5.
        assertEquals(listOf("down a1", "up a5"), pulls)

        // once the album's end is shown, only a pull from the start is left; a second narrowing disables both
        dialog.showEmptyFooter()
        assertEquals(PullToRefreshBase.Mode.PULL_FROM_START, list.mode)
        // While only PULL_FROM_START is allowed, the pull up adds nothing and the pull down adds
        // "down a1" once more.
        pullUp(list)
        pullDown(list)
        assertEquals(listOf("down a1", "up a5", "down a1"), pulls)
        dialog.updateRefreshMode(true)
        assertEquals(PullToRefreshBase.Mode.DISABLED, list.mode)
        // closing the dialog brings both back
        dialog.resetRefreshState()
        assertEquals(PullToRefreshBase.Mode.BOTH, list.mode)
    }
}
