package com.dalravik.tingting.chatroom.utils

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.widget.AbsListView
import android.widget.ListView
import android.widget.TextView
import com.dalravik.tingting.R
import com.dalravik.tingting.common.utils.openHistoryChatRoom
import com.dalravik.tingting.ui.activity.HistoryChatRoomActivity
import com.dalravik.tingting.ui.activity.ListScreensTestBase
import com.dalravik.tingting.ui.activity.await
import com.dalravik.tingting.ui.view.pulltorefresh.PullToRefreshListView
import io.rong.imlib.model.Message
import io.rong.message.TextMessage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * A past room, opened for a programme's replay as the replay list opens it, replays its messages under the programme's name;
 * its history loader pages older messages in at the top as the list is scrolled to its first item.
 */
@RunWith(RobolectricTestRunner::class)
class HistoryMessageLoaderTest : ListScreensTestBase() {
    @Test
    fun aPastRoomReplaysItsHistoryAndScrollingToTheTopPagesOlderMessagesInUntilThereAreNoMore() {
        val caller = open(Activity::class.java, Intent())
        openHistoryChatRoom(caller, "pa1", "", 0, 1)
        val room = open(HistoryChatRoomActivity::class.java, shadowOf(caller).nextStartedActivity)
        val list = room.findViewById<PullToRefreshListView>(R.id.history_chat_room_listview).refreshableView as ListView
        val ids = { (0 until list.adapter.count).map { list.adapter.getItem(it) }.filterIsInstance<Message>().mapNotNull { it.uId } }
        // Room cr1 holds mh1..mh10, then m1, m2, then whatever other tests sent (the programme's topic notice has no sender): the first page is its newest ten.
        val first = await { ids().takeIf { it.size == 10 } }
        assertEquals("Morning News", room.findViewById<TextView>(R.id.history_chat_room_audio_name).text.toString())
        // The user scrolls to the first row and the list comes to rest: each time the page before comes in at the top.
        val top = { shadowOf(list).onScrollListener.run { onScroll(list, 0, 1, list.count); onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE) } }
        var shown = first
        do {
            val before = shown
            top()
            shown = await { ids().takeIf { it.size > before.size || list.headerViewsCount == 1 } }
            assertEquals(before, shown.takeLast(before.size))
        } while (shown.size > before.size)
        // All of the room, oldest first, and nothing asked for once the server had no more.
        assertEquals((1..10).map { "mh$it" } + listOf("m1", "m2"), shown.take(12))
        val texts = (0 until list.adapter.count).map { list.adapter.getItem(it) }.filterIsInstance<Message>().mapNotNull { (it.content as? TextMessage)?.content }
        assertTrue(texts.containsAll(listOf("Good morning from the park!", "Thanks for listening, everyone.")))
        top()
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
        assertEquals(shown, ids())
    }
}
