package com.dalravik.tingting.chatroom.utils

import android.app.Activity
import android.os.Looper
import android.widget.AbsListView
import android.widget.ListView
import com.dalravik.tingting.R
import com.dalravik.tingting.common.utils.AppInitializer
import com.dalravik.tingting.common.utils.openHistoryChatRoom
import com.dalravik.tingting.core.TTApplication
import com.dalravik.tingting.ui.activity.HistoryChatRoomActivity
import com.dalravik.tingting.ui.activity.await
import com.dalravik.tingting.ui.activity.setUpDevice
import com.dalravik.tingting.ui.view.pulltorefresh.PullToRefreshListView
import com.facebook.drawee.backends.pipeline.Fresco
import com.tt.base.ui.activity.ActivityStack
import com.tt.base.ui.view.toast.ToastHelper
import com.tt.common.prefs.AppConstants
import com.tt.common.prefs.PreferenceStore
import io.rong.imlib.model.Message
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

/** A past room's history loader pages older messages in at the top as the list is scrolled to its first item. */
@RunWith(RobolectricTestRunner::class)
class HistoryMessageLoaderTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private val opened = ArrayList<ActivityController<out Activity>>()

    @Before
    fun setUp() {
        PreferenceStore.putBoolean(AppConstants.PRIVACY_HINT_SHOWED_KEY, true)
        setUpDevice()
        AppInitializer.initSdks(app as TTApplication)
    }

    @After
    fun tearDown() {
        opened.asReversed().forEach { ActivityStack.getInstance().removeActivity(it.get()); it.pause().stop().destroy() }
        PreferenceStore.putBoolean(AppConstants.PRIVACY_HINT_SHOWED_KEY, false)
        Fresco.shutDown()
        ToastHelper.dismiss()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun scrollingToTheTopPagesOlderMessagesInUntilThereAreNoMore() {
        val caller = Robolectric.buildActivity(Activity::class.java).setup().also { opened += it }.get()
        openHistoryChatRoom(caller, "pa1", "", 0, 1)
        val room = Robolectric.buildActivity(HistoryChatRoomActivity::class.java, shadowOf(caller).nextStartedActivity).setup().also { opened += it }.get()
        val list = room.findViewById<PullToRefreshListView>(R.id.history_chat_room_listview).refreshableView as ListView
        val ids = { (0 until list.adapter.count).map { list.adapter.getItem(it) }.filterIsInstance<Message>().map { it.uId } }
        // Room cr1 holds mh1..mh10, then m1, m2, then whatever other tests sent: the first page is its newest ten.
        val first = await { ids().takeIf { it.size == 10 } }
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
        top()
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
        assertEquals(shown, ids())
    }
}
