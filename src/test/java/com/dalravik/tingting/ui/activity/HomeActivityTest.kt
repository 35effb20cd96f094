package com.dalravik.tingting.ui.activity

import android.content.ComponentName
import android.content.Intent
import android.support.v4.media.MediaBrowserServiceCompat
import android.view.View
import android.view.ViewGroup
import apiserver.LocalServer
import com.dalravik.tingting.R
import com.dalravik.tingting.common.utils.AppInitializer
import com.dalravik.tingting.core.TTApplication
import com.dalravik.tingting.ui.view.layouts.TTActivityLayoutView
import com.dalravik.tingting.viewmodel.LoginViewModel
import com.facebook.drawee.backends.pipeline.Fresco
import com.tt.base.utils.DisplayUtils
import com.tt.common.prefs.AppConstants
import com.tt.common.prefs.PreferenceStore
import com.tt.common.user.UserSession
import com.tt.player.service.MusicService
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** What the home shell shows over its tabs: the operator's grey mode, the activity popup and the unread badge. */
@RunWith(RobolectricTestRunner::class)
class HomeActivityTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private val server get() = LocalServer.start()!!
    private val service = Robolectric.buildService(MusicService::class.java)
    private var screen: ActivityController<HomeActivity>? = null

    @Before
    fun setUp() {
        app.applicationInfo.nativeLibraryDir = app.filesDir.path
        LocalServer.start()
        service.create()
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, MusicService::class.java),
                service.get().onBind(Intent(MediaBrowserServiceCompat.SERVICE_INTERFACE)))
        PreferenceStore.putBoolean(AppConstants.PRIVACY_HINT_SHOWED_KEY, true)
        AppInitializer.initSdks(app as TTApplication)
    }

    @After
    fun tearDown() {
        screen?.pause()?.stop()?.destroy()
        service.destroy()
        server.setGrayMode(0, 0, 0)
        UserSession.logout()
        PreferenceStore.putString(AppConstants.GRAY_INFO, "")
        PreferenceStore.putString("key:get_live_popup_live_id", "")
        PreferenceStore.putBoolean(AppConstants.PRIVACY_HINT_SHOWED_KEY, false)
        Fresco.shutDown()
    }

    @Test
    fun greyModeThePopupAndTheUnreadBadgeShowOnHome() {
        val now = System.currentTimeMillis() / 1000
        server.setGrayMode(1, now - 60, now + 3600)
        // The user has a reply they have not read yet.
        val mobile = "13910000700"
        val login = LoginViewModel(app)
        login.sendSmsCode(mobile, 1)
        login.loginByAuthCode(mobile, await { server.smsCode(mobile) })
        await { UserSession.loadUser()?.nickname?.takeIf { it.isNotEmpty() } }

        screen = Robolectric.buildActivity(HomeActivity::class.java).setup()
        val home = screen!!.get()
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
