package com.dalravik.tingting.common.utils

import android.app.Activity
import android.content.Intent
import com.dalravik.tingting.ui.activity.AboutActivity
import com.dalravik.tingting.ui.activity.ListScreensTestBase
import com.dalravik.tingting.ui.activity.await
import com.tt.base.ui.activity.AbstractActivity
import com.tt.base.ui.activity.ActivityStack
import com.tt.common.prefs.PreferenceStore
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

/**
 * The start page (an ad picture the server names) shows over the app once per configuration,
 * while its picture is on the device and until it expires.
 */
@RunWith(RobolectricTestRunner::class)
class StartPageUtilTest : ListScreensTestBase() {
    private lateinit var activity: Activity

    @Before
    fun setUp() {
        activity = open(Activity::class.java, Intent())
        ActivityStack.getInstance().addActivity(activity)
    }

    private fun cache(pic: String, etime: Long) {
        val bean = JSONObject().put("pic", pic).put("content", "a2").put("type", 1).put("etime", etime)
        PreferenceStore.putString("StartPageBean", bean.toString())
    }

    @Test
    fun showsWhileThePictureIsCachedUntilShownOrExpired() {
        val pic = "http://127.0.0.1/start.png"
        val now = System.currentTimeMillis() / 1000
        cache(pic, now + 3600)
        PreferenceStore.putBoolean("TTFM:START_PAGE_SHOW_FLAG", false)
        File(StartPageUtil.getCachedPicturePath(activity, pic)).apply { parentFile!!.mkdirs(); writeText("png") }

        // A screen of the app goes to the background (no other screen has started, as in a fresh
        // process: other tests leave theirs started) and comes back to the front.
        AbstractActivity::class.java.getDeclaredField("startedCount").apply { isAccessible = true }.setInt(null, 0)
        val screen = Robolectric.buildActivity(AboutActivity::class.java).setup().pause().stop()
        assertNull(shadowOf(activity).nextStartedActivity)
        screen.restart()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals("com.dalravik.tingting.ui.activity.SplashActivity", started.component!!.className)
        assertTrue(started.getBooleanExtra("START_PAGE_STYLE", false))
        screen.stop().destroy()

        PreferenceStore.putBoolean("TTFM:START_PAGE_SHOW_FLAG", true)
        assertFalse(StartPageUtil.showStartPageIfNeeded(activity))
        PreferenceStore.putBoolean("TTFM:START_PAGE_SHOW_FLAG", false)
        cache(pic, now - 1)
        assertFalse(StartPageUtil.showStartPageIfNeeded(activity))
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun aNewConfigurationFromTheServerIsCachedAndMayShowAgain() {
        cache("", 1)
        PreferenceStore.putBoolean("TTFM:START_PAGE_SHOW_FLAG", true)
        StartPageUtil.loadStartPageData()
        // The configuration is cached first, then the shown flag is cleared.
        await { Unit.takeUnless { PreferenceStore.getBoolean("TTFM:START_PAGE_SHOW_FLAG") } }
        val bean = StartPageUtil.loadCachedStartPageBean()!!
        assertEquals("a1", bean.content)
        assertTrue(bean.etime > System.currentTimeMillis() / 1000)
    }
}
