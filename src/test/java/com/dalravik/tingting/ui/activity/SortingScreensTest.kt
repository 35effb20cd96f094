/*
 * Opens the tab sorting screen signed in, with a given tab order passed in its intent. It confirms
 * the screen, then reads the order the server kept with a direct POST to the local API. The order
 * must come back both from the server and as the screen's result extra. tearDown empties the
 * channel caches and the manual-sorting flag and logs out, so the stored state does not reach
 * later tests.
 */
package com.dalravik.tingting.ui.activity

import android.app.Activity
import android.content.Intent
import android.view.View
import com.dalravik.tingting.R
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.tt.common.net.api.ApiUrls
import com.tt.common.prefs.PreferenceStore
import com.tt.common.user.UserSession
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.net.HttpURLConnection
import java.net.URL

/**
 * The screen that orders the user's home page tabs, and what it saves on the server.
 */
@RunWith(RobolectricTestRunner::class)
class SortingScreensTest : ListScreensTestBase() {
    /**
     * The test's own phone number, signed in before every test and logged out after.
     */
    private val mobile = "13910000100"

    @Before
    fun setUp() {
        signIn(mobile)
    }

    @After
    fun tearDown() {
        // Each cache key is set to "" and the flag to false.
        for (key in listOf("Channel_Bean", "Channel_Manager_Bean", "Channel_New_Cache", "Class_Type_Bean")) PreferenceStore.instance.putString(key, "")
        PreferenceStore.instance.putBoolean("Manual_Sorting", false)
        UserSession.logout()
    }

    /** What the server answers the signed-in user at [path]. */
    private fun server(path: String): JsonObject {
        // The session key goes in the query string of a POST with no body; the whole reply is
        // parsed as JSON and only its "data" object is returned.
        val c = URL("${ApiUrls.apiHost}$path?session_key=${UserSession.getSessionKey()}").openConnection() as HttpURLConnection
        c.requestMethod = "POST"
        return JsonParser.parseString(c.inputStream.bufferedReader().readText()).asJsonObject.getAsJsonObject("data")
    }

    @Test
    fun theHomePagesTabOrderIsSavedOnTheServerAndHandedBack() {
        // as the user's home page opens it, with its tabs in their order
        val activity = open(TabSortActivity::class.java, Intent(app, TabSortActivity::class.java)
                .putStringArrayListExtra("Key:tab_sort_activity_sort", arrayListOf("work", "timeline", "live")))
        // The three keys passed in must show as their titles, read from the app's strings.
        assertTrue(texts(activity.window.decorView).containsAll(listOf(app.getString(R.string.uhp_production_title_content),
                app.getString(R.string.uhp_dynamic_title_content), app.getString(R.string.uhp_live_streaming_title_content))))

        // The title's right button saves the order and closes the screen, so the wait ends when
        // the activity is finishing.
        activity.findViewById<View>(R.id.title_tab_sort_right).performClick()
        await { activity.takeIf { it.isFinishing } }
        // The server's user info must hold the tabs in the same order they were given: work,
        // timeline, live.
        assertEquals(listOf("work", "timeline", "live"), server("/user/get_user_info").getAsJsonArray("tabs").map { it.asString })
        val result = shadowOf(activity).resultIntent
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        // The order is also handed back to the caller under Key:tab_sort_activity_result_sort,
        // with RESULT_OK.
        assertEquals(listOf("work", "timeline", "live"), result.getStringArrayListExtra("Key:tab_sort_activity_result_sort"))
    }
}
