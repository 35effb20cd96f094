/*
 * Drives the topic panel directly in Robolectric, feeding it results through onTopicResult and
 * watching what it posts on the default EventBus. setUp hands the application to CommonEnvironment
 * before any panel is built and registers a subscriber that records each AudioItem and CountHolder
 * into posted. tearDown unregisters that subscriber so a later test starts with no listener. Each
 * test asserts on posted.single(), so exactly one event must arrive per test.
 */
package com.dalravik.tingting.ui.fragment

import android.app.Application
import android.view.View
import android.widget.ListView
import com.dalravik.tingting.R
import com.dalravik.tingting.bean.NewTopic
import com.dalravik.tingting.event.AudioItem
import com.dalravik.tingting.event.CountHolder
import com.tt.common.CommonEnvironment
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The chat room's topic panel: it lists the room's topics, hands a chosen one to the room and asks
 * the room for the topics when it has none.
 */
@RunWith(RobolectricTestRunner::class)
class InputTopicViewTest {

    private lateinit var app: Application
    /**
     * Events are kept in arrival order; a second posted event would make single() throw in either
     * test.
     */
    private val posted = mutableListOf<Any>()
    private val subscriber = object {
        @Subscribe
        fun onChoice(event: AudioItem) {
            posted.add(event)
        }

        @Subscribe
        fun onRequest(event: CountHolder) {
            posted.add(event)
        }
    }

    @Before
    fun setUp() {
        app = RuntimeEnvironment.getApplication()
        CommonEnvironment.setAppContext(app)
        EventBus.getDefault().register(subscriber)
    }

    @After
    fun tearDown() {
        EventBus.getDefault().unregister(subscriber)
    }

    /**
     * Builds a topic that carries only an id and a title; the other text fields stay empty and the
     * last argument is null.
     */
    private fun topic(id: String, title: String) = NewTopic(id, title, "", "", "", "", "", null)

    @Test
    fun aChosenTopicGoesToTheRoomWithItsIdAndText() {
        val view = InputTopicView(app, 1600)
        view.onTopicResult(1, arrayListOf(topic("t1", "Morning news"), topic("t2", "Weekend music")))

        val list = view.findViewById<ListView>(R.id.topic_fragment_listView)
        assertEquals(View.VISIBLE, list.visibility)
        assertEquals(2, list.adapter.count)
        // Clicks the second row (position 1), so the posted choice should carry t2's values.
        list.performItemClick(null, 1, 1L)

        val choice = posted.single() as AudioItem
        // Per these asserts, the panel maps the topic onto AudioItem's fields: the result code 1
        // lands in duration, the id in title and the topic's title in fileUrl.
        assertEquals(1, choice.duration)
        assertEquals("t2", choice.title)
        assertEquals("Weekend music", choice.fileUrl)
    }

    @Test
    fun noTopicsShowTheEmptyStateAndAnyOtherResultAsksTheRoomAgain() {
        val view = InputTopicView(app, 1600)
        view.onTopicResult(1, arrayListOf())
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.topic_room_no_topic).visibility)
        assertEquals(View.GONE, view.findViewById<View>(R.id.topic_fragment_listView).visibility)

        // Unlike code 1, code 2 makes the panel show its loading layout and post one CountHolder
        // asking the room for topics.
        view.onTopicResult(2, arrayListOf())
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.room_input_loading_layout).visibility)
        assertEquals(CountHolder::class.java, posted.single().javaClass)
    }
}
