package com.dalravik.tingting.ui.fragment

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.dalravik.tingting.R
import com.dalravik.tingting.bean.InteractionBackInfo
import com.dalravik.tingting.bean.InteractionNoticeType
import com.dalravik.tingting.ui.activity.HistoryChatRoomActivity
import com.dalravik.tingting.ui.activity.HomeActivity
import com.dalravik.tingting.ui.activity.ListScreensTestBase
import com.dalravik.tingting.ui.view.pulltorefresh.PullToRefreshListView
import android.widget.ListView
import com.dalravik.tingting.ui.activity.await
import com.dalravik.tingting.ui.activity.press
import com.dalravik.tingting.ui.activity.signIn
import com.tt.common.user.UserSession
import org.greenrobot.eventbus.EventBus
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The interaction tab's chat-room page, hosted by HomeActivity opened on it as a push opens it, and its past rooms' replays. */
@RunWith(RobolectricTestRunner::class)
class InteractionChatRoomFragmentTest : ListScreensTestBase() {
    private lateinit var home: HomeActivity

    @After
    fun tearDown() {
        EventBus.getDefault().removeAllStickyEvents()
    }

    /** The texts of a row, which no window shows ([texts] gives only the shown ones). */
    private fun rowTexts(view: View?): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { rowTexts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** What the rows of the list show (the list lays out no rows here). */
    private fun rows(list: ListView?): List<String> =
            if (list == null) emptyList() else (0 until list.adapter.count).flatMap { rowTexts(list.adapter.getView(it, null, list)) }

    /** Opens home on the chat-room page and waits until its list holds what [shows] asks for. */
    private fun <T> openPage(shows: (ListView) -> T?): Pair<ListView, T> {
        home = open(HomeActivity::class.java, Intent()
                .putExtra(HomeActivity.SPECIFIED_PAGE, HomeActivity.SpecifiedPage.TAB_INTERACTION_CHAT_ROOM))
        val page = { home.supportFragmentManager.fragments.firstOrNull { it is InteractionChatRoomFragment }?.view
                ?.findViewById<PullToRefreshListView>(R.id.interaction_chatroom_listView)?.refreshableView }
        return await({ page()?.let { list -> shows(list)?.let { list to it } } }, { rows(page()) }, Duration.ofMillis(20))
    }

    @Test
    fun theChatRoomPageListsTheRoomsOnAirAndThePastOnes() {
        openPage { list -> Unit.takeIf { rows(list).containsAll(listOf("Which chapter next?", "Request a song", "回放")) } }
    }

    @Test
    fun aPastRowOpensItsReplay() {
        val (list, past) = openPage { list -> (0 until list.adapter.count).firstOrNull { list.adapter.getItem(it) is InteractionBackInfo } }
        val row = list.adapter.getView(past, null, list)
        row.findViewById<View>(R.id.interaction_chat_list_click_View).performClick()
        val replay = shadowOf(home).nextStartedActivity
        assertEquals(HistoryChatRoomActivity::class.java.name, replay.component!!.className)
        assertEquals((list.adapter.getItem(past) as InteractionBackInfo).audio_id, replay.getStringExtra("Key:History_Chat_Room_AUIODID"))
    }

    @Test
    @Config(qualifiers = "w360dp-h1600dp")
    fun anAnnouncedRoomsNoticeBooksItAndTheListReadsItBack() {
        signIn("13800000001")
        val announced = { list: ListView -> (0 until list.adapter.count).firstOrNull { list.adapter.getItem(it) is InteractionNoticeType } }
        openPage(announced)
        // The anchor recommendations, offered on the tab's first opening, are closed as a user closes them.
        press(await { home.findViewById<View>(R.id.tv_host_recommend_close_start) })
        press(await { home.findViewById<View>(R.id.interaction_chat_list_item_item_notice_bg)?.takeIf { it.isShown && it.width > 0 } })
        home.shows("已预约")
        openPage(announced)
        home.shows("已预约")
        UserSession.logout()
    }
}
