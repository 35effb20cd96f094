/*
 * Drives the home screen's Radio tab under Robolectric: each test opens HomeActivity, taps the
 * broadcast tab, finds a block view by its class in the decor view tree, and clicks inside it. The
 * first test reads each started screen off the activity's shadow queue and compares its class and
 * album id. The chat-room tests hand BroadcastChatListView a room that starts an hour from now.
 * They then tap its status layout twice, booking and cancelling. Tests that sign in log out at
 * their end.
 */
package com.dalravik.tingting.ui.activity

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import com.dalravik.tingting.R
import com.dalravik.tingting.bean.BroadcastChatRoomBean
import com.dalravik.tingting.bean.InteractionNoticeInfo
import com.dalravik.tingting.bean.ModelMoreInfo
import com.dalravik.tingting.ui.view.BroadcastChatListView
import com.dalravik.tingting.ui.view.BroadcastNewProgView
import com.dalravik.tingting.ui.view.InteractionNoticeView
import com.dalravik.tingting.ui.view.MyRadioThreeView
import com.tt.common.user.UserSession
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The home's Radio tab: what its blocks' "全部" and items open. */
@RunWith(RobolectricTestRunner::class)
class RadioTabTest : ListScreensTestBase() {
    /**
     * Depth-first search that counts the view itself. For a group, children are tried in index
     * order and the first non-null match wins, so when two views match, the earlier child's
     * subtree decides. It returns null when nothing matches.
     */
    private fun <T : View> find(view: View, type: Class<T>): T? = when {
        type.isInstance(view) -> type.cast(view)
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it), type) }
        else -> null
    }

    /**
     * Runs on a 360 by 1600 dp screen; the texts of all three blocks must be shown before any
     * block view is searched for.
     */
    @Test
    @Config(qualifiers = "w360dp-h1600dp")
    fun theBlocksAllAndANewProgrammeOpenTheirScreens() {
        val home = open(HomeActivity::class.java, Intent())
        home.findViewById<View>(R.id.tv_home_tab_broadcast_start).performClick()
        home.shows("My stations", "New programs", "Morning News")
        val tab = home.window.decorView
        // Each call pops one entry from the shadow's queue of started activities, so calls must
        // follow clicks one for one. It pairs the class name with the ALBUM_CLASS_ID_KEY extra, or
        // "" when the intent carries none; the collection screen, for example, compares as (its
        // name, "").
        fun next() = shadowOf(home).nextStartedActivity.let { it.component!!.className to (it.getStringExtra("ALBUM_CLASS_ID_KEY") ?: "") }

        // The !! fails the test at once if the block view is not in the tree; the block's "more"
        // tag is the tap target.
        find(tab, MyRadioThreeView::class.java)!!.findViewById<View>(R.id.tt_base_tag_more).performClick()
        assertEquals(MyCollectionActivity::class.java.name to "", next())
        find(tab, BroadcastChatListView::class.java)!!.findViewById<View>(R.id.tt_base_tag_more).performClick()
        assertEquals(BroadcastLivingListActivity::class.java.name to "", next())
        // A new-programme item answers a tap on its root view, and the details screen it starts
        // carries "p1" as its album id.
        find(tab, BroadcastNewProgView::class.java)!!.findViewById<View>(R.id.broadcast_new_prog_rootView).performClick()
        assertEquals(ProgramDetailsActivity::class.java.name to "p1", next())
    }

    @Test
    @Config(qualifiers = "w360dp-h1600dp")
    fun aStationChatRoomToComeBooksItsReminderAndCancelsIt() {
        signIn("13800000001")
        val home = open(HomeActivity::class.java, Intent())
        home.findViewById<View>(R.id.tv_home_tab_broadcast_start).performClick()
        home.shows("Station chat rooms")
        // The room of a programme that is not on air, as the server lists it outside the programme's hours.
        val st = (System.currentTimeMillis() / 1000).toInt() + 3600
        // st is in seconds since the epoch, one hour ahead, and the room runs from st to st +
        // 3600, so it is not yet on air when shown.
        find(home.window.decorView, BroadcastChatListView::class.java)!!.showChatRooms(listOf(BroadcastChatRoomBean("l1", "r1",
                "News Radio", "What is your news today?", "p1", "Morning News", st, st + 3600, 2, 0)), "Station chat rooms", ModelMoreInfo(0, 0, ""), 0)
        home.shows("预约")
        fun status() = home.findViewById<View>(R.id.broadcast_chat_list_status_layout)
        // The same status layout toggles: the first tap books and shows 已预约, and the second
        // cancels and shows 预约 again.
        status().performClick()
        home.shows("已预约")
        status().performClick()
        home.shows("预约")
        // Logging out keeps this signed-in session from reaching the tests that run after it.
        UserSession.logout()
    }

    @Test
    @Config(qualifiers = "w360dp-h1600dp")
    fun aBookingLeavesTheRoomsOfClosedViewsAlone() {
        signIn("13800000001")
        val home = open(HomeActivity::class.java, Intent())
        home.findViewById<View>(R.id.tv_home_tab_broadcast_start).performClick()
        home.shows("Station chat rooms")
        val st = (System.currentTimeMillis() / 1000).toInt() + 3600
        val rooms = listOf(BroadcastChatRoomBean("l1", "r1", "News Radio", "What is your news today?", "p1", "Morning News", st, st + 3600, 2, 0))
        val notices = arrayListOf(InteractionNoticeInfo(12, "l1", "", "What is your news today?", "", 2, 0, 0, 0, "p1", "Morning News", st, st + 3600, "r1", "News Radio", "", 0, arrayListOf()))
        // a list and a notice of the same room, shown on a screen and taken off again
        val content = home.findViewById<ViewGroup>(android.R.id.content)
        // This list view is attached and detached before it gets its rooms, so it holds the same
        // room while off screen.
        BroadcastChatListView(home).also { content.addView(it); content.removeView(it) }.showChatRooms(rooms, "Station chat rooms", ModelMoreInfo(0, 0, ""), 0)
        // The notice view is likewise detached before it binds a notice of the same room,
        // "l1"/"r1", as the list above.
        InteractionNoticeView(home).also { content.addView(it); content.removeView(it) }.bindNotices(notices, 0)
        // Only the list that is still in the home window is shown the room and tapped below.
        find(home.window.decorView, BroadcastChatListView::class.java)!!.showChatRooms(rooms, "Station chat rooms", ModelMoreInfo(0, 0, ""), 0)
        home.shows("预约")
        fun status() = home.findViewById<View>(R.id.broadcast_chat_list_status_layout)
        status().performClick()
        home.shows("已预约")
        // The notices list handed to the detached notice view is read after the booking: its
        // entry's appt_status must then equal 2.
        assertEquals(2, notices[0].appt_status)
        status().performClick()
        home.shows("预约")
        UserSession.logout()
    }
}
