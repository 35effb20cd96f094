package com.dalravik.tingting.ui.fragment

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.dalravik.tingting.common.utils.AppInitializer
import com.dalravik.tingting.core.TTApplication
import com.dalravik.tingting.R
import com.dalravik.tingting.bean.InteractionBackInfo
import com.dalravik.tingting.ui.activity.HistoryChatRoomActivity
import com.dalravik.tingting.ui.activity.HomeActivity
import com.dalravik.tingting.ui.view.pulltorefresh.PullToRefreshListView
import android.widget.ListView
import com.dalravik.tingting.ui.activity.await
import com.dalravik.tingting.ui.activity.setUpDevice
import com.facebook.drawee.backends.pipeline.Fresco
import com.tt.common.prefs.AppConstants
import com.tt.common.prefs.PreferenceStore
import org.greenrobot.eventbus.EventBus
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** The interaction tab's chat-room page, hosted by HomeActivity opened on it as a push opens it, and its past rooms' replays. */
@RunWith(RobolectricTestRunner::class)
class InteractionChatRoomFragmentTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private lateinit var home: ActivityController<HomeActivity>

    @Before
    fun setUp() {
        setUpDevice()
        PreferenceStore.putBoolean(AppConstants.PRIVACY_HINT_SHOWED_KEY, true)
        AppInitializer.initSdks(app as TTApplication)
    }

    @After
    fun tearDown() {
        if (::home.isInitialized) home.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idle()
        PreferenceStore.putBoolean(AppConstants.PRIVACY_HINT_SHOWED_KEY, false)
        EventBus.getDefault().removeAllStickyEvents()
        Fresco.shutDown()
    }

    private fun texts(view: View?): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** What the rows of the list show (the list lays out no rows here). */
    private fun rows(list: ListView?): List<String> =
            if (list == null) emptyList() else (0 until list.adapter.count).flatMap { texts(list.adapter.getView(it, null, list)) }

    /** Opens home on the chat-room page and waits until its list holds what [shows] asks for. */
    private fun <T> openPage(shows: (ListView) -> T?): Pair<ListView, T> {
        home = Robolectric.buildActivity(HomeActivity::class.java, Intent(app, HomeActivity::class.java)
                .putExtra(HomeActivity.SPECIFIED_PAGE, HomeActivity.SpecifiedPage.TAB_INTERACTION_CHAT_ROOM)).setup()
        val page = { home.get().supportFragmentManager.fragments.firstOrNull { it is InteractionChatRoomFragment }?.view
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
        val replay = shadowOf(home.get()).nextStartedActivity
        assertEquals(HistoryChatRoomActivity::class.java.name, replay.component!!.className)
        assertEquals((list.adapter.getItem(past) as InteractionBackInfo).audio_id, replay.getStringExtra("Key:History_Chat_Room_AUIODID"))
    }
}
