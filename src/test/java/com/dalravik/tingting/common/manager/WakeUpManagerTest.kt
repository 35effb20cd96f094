/*
 * Drives the shared WakeUpManager the way a waking web page does. Each check writes a JSON string
 * with type, id and extra into pendingData, then calls wakeUpFromData. It then reads which screen
 * the plain activity, pushed onto ActivityStack in setUp, was asked to start. The handled types
 * leave pendingData empty, while an unknown type keeps it and shows a dialog instead.
 */
package com.dalravik.tingting.common.manager

import android.app.Activity
import android.content.Intent
import com.dalravik.tingting.ui.activity.ListScreensTestBase
import com.dalravik.tingting.ui.activity.await
import com.tt.base.ui.activity.ActivityStack
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * A web page wakes the app with a type, an id and an extra; each type opens its screen over the
 * screen on top.
 */
@RunWith(RobolectricTestRunner::class)
class WakeUpManagerTest : ListScreensTestBase() {
    /**
     * Registered on ActivityStack before every test, because the started intents are read from
     * this activity's shadow.
     */
    private lateinit var activity: Activity
    /**
     * Comes from getInstance, so pendingData lives in the manager and not in this test; each test
     * writes it before waking.
     */
    private val manager = WakeUpManager.getInstance()

    @Before
    fun setUp() {
        activity = open(Activity::class.java, Intent())
        ActivityStack.getInstance().addActivity(activity)
    }

    /**
     * Robolectric's nextStartedActivity removes the intent it returns, so each call sees only its
     * own wake-up's screen, or null when none started.
     */
    private fun wakeUp(type: String, id: String, extra: String = ""): Intent? {
        manager.pendingData = JSONObject().put("type", type).put("id", id).put("extra", extra).toString()
        manager.wakeUpFromData()
        return shadowOf(activity).nextStartedActivity
    }

    /**
     * The !! makes a missing intent fail the test; when extra is given, that string extra must
     * equal value.
     */
    private fun assertOpens(screen: String, intent: Intent?, extra: String? = null, value: String? = null) {
        assertEquals("com.dalravik.tingting.ui.activity.$screen", intent!!.component!!.className)
        extra?.let { assertEquals(value, intent.getStringExtra(it)) }
    }

    @Test
    fun eachTypeOpensItsScreen() {
        assertOpens("SearchActivity", wakeUp("search", ""))
        assertOpens("ProgramDetailsActivity", wakeUp("program", "p1"), "ALBUM_CLASS_ID_KEY", "p1")
        assertOpens("AlbumDetailsActivity", wakeUp("album", "a2"), "ALBUM_CLASS_ID_KEY", "a2")
        assertOpens("webview.WebActivity", wakeUp("url", "http://127.0.0.1/page"), "netUrl", "http://127.0.0.1/page")
        // For a topic the URL is taken from the extra's JSON, not from the id.
        assertOpens("webview.WebActivity", wakeUp("topic", "t1", """{"url":"http://127.0.0.1/topic"}"""), "netUrl", "http://127.0.0.1/topic")
        assertOpens("UserHomePageActivity", wakeUp("user", "u2"), "ttfm::user_home_page_user_id_key", "u2")
        assertOpens("DynamicDetailsActivity", wakeUp("timeline", "d1"), "dynamicId", "d1")
        assertOpens("DynamicDetailsActivity", wakeUp("new_timeline", "d2", """{"timeline_type":2}"""), "dynamicId", "d2")
        assertOpens("HistoryChatRoomActivity", wakeUp("history_chatroom", "au1"), "Key:History_Chat_Room_AUIODID", "au1")
        assertNull(wakeUp("home", ""))
        assertNull(wakeUp("anchor", "u1"))
        // The types above consume the data, unlike the unknown type in the last test.
        assertEquals("", manager.pendingData)
    }

    @Test
    fun aStationOpensItsPlayerOnceItsProgramsLoad() {
        manager.pendingData = JSONObject().put("type", "fm").put("id", "r1").put("extra", "").toString()
        manager.wakeUpFromData()
        // The player starts only after the station's programmes load asynchronously, so await
        // polls until an intent appears.
        assertOpens("RadioPlayerActivity", await { shadowOf(activity).nextStartedActivity })
    }

    @Test
    fun anUnknownTypeAsksForAnUpdateAndKeepsTheData() {
        val data = JSONObject().put("type", "newer_page").put("id", "x").put("extra", "").toString()
        manager.pendingData = data
        manager.wakeUpFromData()
        // The dialog is the only visible result: the data stays as written and no screen starts.
        assertNotNull(ShadowDialog.getLatestDialog())
        assertEquals(data, manager.pendingData)
        assertNull(shadowOf(activity).nextStartedActivity)
    }
}
