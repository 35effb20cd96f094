package com.dalravik.tingting.ui.activity

import android.app.Activity
import android.content.Intent
import android.widget.TextView
import com.dalravik.tingting.R
import com.dalravik.tingting.common.utils.openHistoryChatRoom
import com.dalravik.tingting.ui.view.pulltorefresh.PullToRefreshListView
import io.rong.imlib.model.Message
import io.rong.message.TextMessage
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A past room, opened for a programme's replay as the replay list opens it, replays its messages. */
@RunWith(RobolectricTestRunner::class)
class HistoryChatRoomActivityTest : ListScreensTestBase() {
    @Test
    fun aPastRoomReplaysItsHistory() {
        val caller = open(Activity::class.java, Intent())
        openHistoryChatRoom(caller, "pa1", "", 0, 1)
        val room = open(HistoryChatRoomActivity::class.java, shadowOf(caller).nextStartedActivity)
        val list = room.findViewById<PullToRefreshListView>(R.id.history_chat_room_listview).refreshableView
        // The room's messages come back, with whatever a test sent into the room before.
        val seeded = setOf("Good morning from the park!", "Thanks for listening, everyone.")
        await {
            (0 until list.adapter.count).map { list.adapter.getItem(it) }.filterIsInstance<Message>()
                    .mapNotNull { (it.content as? TextMessage)?.content }.takeIf { it.containsAll(seeded) }
        }
        assertEquals("Morning News", room.findViewById<TextView>(R.id.history_chat_room_audio_name).text.toString())
    }
}
