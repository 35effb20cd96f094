package com.dalravik.tingting.ui.activity

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import apiserver.LocalServer
import com.dalravik.tingting.R
import com.dalravik.tingting.ui.view.layouts.TTActivityLayoutView
import com.tt.base.utils.DisplayUtils
import com.tt.common.prefs.AppConstants
import com.tt.common.prefs.PreferenceStore
import com.tt.common.user.UserSession
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** What the home shell shows over its tabs: the operator's grey mode, the activity popup and the unread badge. */
@RunWith(RobolectricTestRunner::class)
class HomeActivityTest : ListScreensTestBase() {
    private val server get() = LocalServer.start()!!

    @After
    fun tearDown() {
        server.setGrayMode(0, 0, 0)
        UserSession.logout()
        PreferenceStore.putString(AppConstants.GRAY_INFO, "")
        PreferenceStore.putString("key:get_live_popup_live_id", "")
    }

    @Test
    fun greyModeThePopupAndTheUnreadBadgeShowOnHome() {
        val now = System.currentTimeMillis() / 1000
        server.setGrayMode(1, now - 60, now + 3600)
        // The user has a reply they have not read yet.
        signIn("13910000700")

        val home = open(HomeActivity::class.java, Intent())
        await { DisplayUtils.isGrayMode().takeIf { it } }
        await { home.findViewById<View>(R.id.v_home_tab_my_dot_start).takeIf { it.visibility == View.VISIBLE } }

        val decor = home.window.decorView as ViewGroup
        val popup = { (0 until decor.childCount).map { decor.getChildAt(it) }.firstOrNull { it is TTActivityLayoutView } }
        await(popup).findViewById<View>(R.id.iv_discovery_activity_close).performClick()
        assertNull(popup())
        // A closed popup does not come again.
        assertEquals("act1", PreferenceStore.getString("key:get_live_popup_live_id"))
        // The server's small activity runs this week (its window from the data), so its entry shows.
        await { home.findViewById<View>(R.id.sdv_home_small_action_start).takeIf { it.visibility == View.VISIBLE } }
    }
}
