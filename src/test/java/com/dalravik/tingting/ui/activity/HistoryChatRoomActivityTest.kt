package com.dalravik.tingting.ui.activity

import android.app.Activity
import android.os.Looper
import android.widget.TextView
import com.dalravik.tingting.R
import com.dalravik.tingting.common.utils.AppInitializer
import com.dalravik.tingting.common.utils.openHistoryChatRoom
import com.dalravik.tingting.core.TTApplication
import com.dalravik.tingting.ui.view.pulltorefresh.PullToRefreshListView
import com.tt.base.ui.activity.ActivityStack
import com.facebook.drawee.backends.pipeline.Fresco
import com.tt.base.ui.view.toast.ToastHelper
import com.tt.common.prefs.AppConstants
import com.tt.common.prefs.PreferenceStore
import io.rong.imlib.model.Message
import io.rong.message.TextMessage
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf

/** A past room, opened for a programme's replay as the replay list opens it, replays its messages. */
@RunWith(RobolectricTestRunner::class)
class HistoryChatRoomActivityTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        PreferenceStore.putBoolean(AppConstants.PRIVACY_HINT_SHOWED_KEY, true)
        setUpDevice()
        AppInitializer.initSdks(app as TTApplication)
    }

    /** The screens are closed again, so that no later test finds them on the stack or the event bus. */
    private val opened = ArrayList<ActivityController<out Activity>>()

    @After
    fun tearDown() {
        opened.asReversed().forEach { ActivityStack.getInstance().removeActivity(it.get()); it.pause().stop().destroy() }
        PreferenceStore.putBoolean(AppConstants.PRIVACY_HINT_SHOWED_KEY, false)
        Fresco.shutDown()
        // A toast that this test left in the queue would hold back the next test's.
        ToastHelper.dismiss()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun aPastRoomReplaysItsHistory() {
        val caller = Robolectric.buildActivity(Activity::class.java).setup().also { opened += it }.get()
        openHistoryChatRoom(caller, "pa1", "", 0, 1)
        val room = Robolectric.buildActivity(HistoryChatRoomActivity::class.java, shadowOf(caller).nextStartedActivity).setup().also { opened += it }.get()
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
