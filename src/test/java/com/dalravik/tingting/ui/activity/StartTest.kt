/*
 * Covers the launcher and the home screen without a base class. Screens are built through launch,
 * which records each controller for tearDown, and time is moved with idle. The splash tests check
 * that the image pipeline starts only after the hint is agreed to, and that declining starts
 * nothing. The home test starts the SDKs itself, switches tabs by click and by a new intent naming
 * a page, and checks which views and fragments are shown. The start-page test writes a start page
 * and its picture first, then opens the splash with and without START_PAGE_STYLE.
 */
package com.dalravik.tingting.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.dalravik.tingting.R
import com.dalravik.tingting.common.utils.AppInitializer
import com.dalravik.tingting.common.utils.StartPageUtil
import com.dalravik.tingting.core.TTApplication
import com.dalravik.tingting.ui.fragment.MyFragment
import com.dalravik.tingting.ui.view.layouts.TTWelcomeLayerView
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.imagepipeline.core.ImagePipelineFactory
import com.tt.common.CommonEnvironment
import com.tt.common.prefs.AppConstants
import com.tt.common.prefs.PreferenceStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration

/**
 * The launcher asks for the privacy hint before any SDK starts and then opens the home screen; the
 * home screen's tabs, the tab another screen names, and the start page shown on its own.
 */
@RunWith(RobolectricTestRunner::class)
class StartTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private val screens = mutableListOf<ActivityController<*>>()

    @Before
    fun setUp() {
        // The device is set up before every test, ahead of any screen being built.
        setUpDevice()
    }

    /** The stored answer and the started screens outlive the test's app: the next test starts before the hint again. */
    @After
    fun tearDown() {
        screens.forEach { it.close() }
        // The privacy flag is stored preference state, so it is reset here, and Fresco is shut
        // down, for the next test to start before the hint.
        PreferenceStore.putBoolean(AppConstants.PRIVACY_HINT_SHOWED_KEY, false)
        Fresco.shutDown()
    }

    /**
     * Records the controller before setup, so tearDown closes it even if setup fails part way.
     */
    private fun <T : Activity> launch(controller: ActivityController<T>) = controller.also { screens += it }.setup()

    /**
     * idleFor runs the main looper's tasks that fall due within the given time; the default 0 runs
     * only those already due.
     */
    private fun idle(millis: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    @Test
    fun aFirstStartAsksBeforeAnySdkStartsAndAgreeingOpensHome() {
        val splash = launch(Robolectric.buildActivity(SplashActivity::class.java)).get()
        // The welcome layer must be exactly one child of the splash root; single fails the test on
        // none or on two.
        val layer = splash.findViewById<View>(R.id.fl_splash_root_start).let { root ->
            (0 until (root as android.view.ViewGroup).childCount).map { root.getChildAt(it) }.single { it is TTWelcomeLayerView }
        }
        // Before the user answers, the image pipeline must not have been initialised and no screen
        // started.
        assertFalse(ImagePipelineFactory.hasBeenInitialized())
        assertNull(shadowOf(splash).nextStartedActivity)

        layer.findViewById<View>(R.id.overlay_welcome_tv_agree).performClick()
        // Agreeing posts its work to the main looper, so idle runs it before the checks.
        idle()
        assertTrue(CommonEnvironment.isPrivacyHintShown())
        assertTrue(ImagePipelineFactory.hasBeenInitialized())
        assertEquals(HomeActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
        assertTrue(splash.isFinishing)
    }

    @Test
    fun decliningLeavesTheAppWithNothingStarted() {
        val splash = launch(Robolectric.buildActivity(SplashActivity::class.java)).get()
        // Declining finishes the splash with no screen started and the hint still unanswered.
        splash.findViewById<View>(R.id.overlay_welcome_tv_disagree).performClick()
        assertTrue(splash.isFinishing)
        assertFalse(CommonEnvironment.isPrivacyHintShown())
        assertNull(shadowOf(splash).nextStartedActivity)
    }

    @Test
    fun homeHasFourTabsAndSpecifiedPageOpensTheOneItNames() {
        PreferenceStore.putBoolean(AppConstants.PRIVACY_HINT_SHOWED_KEY, true)
        // An app started with the hint accepted has started its SDKs.
        AppInitializer.initSdks(app as TTApplication)
        val controller = launch(Robolectric.buildActivity(HomeActivity::class.java))
        val home = controller.get()
        // The four tab labels, in bottom-bar order: home, broadcast, interaction, my.
        val tabs = listOf(R.id.tv_home_tab_home_start, R.id.tv_home_tab_broadcast_start, R.id.tv_home_tab_interaction_start,
                R.id.tv_home_tab_my_start).map { home.findViewById<TextView>(it) }
        assertEquals(listOf(R.string.bottom_navigation_home_page, R.string.bottom_navigation_broadcasting,
                R.string.bottom_navigation_interaction, R.string.bottom_navigation_my).map { app.getString(it) }, tabs.map { it.text.toString() })
        // A fresh home starts on the first tab.
        assertTrue(tabs[0].isSelected)

        tabs[3].performClick()
        idle()
        assertTrue(home.supportFragmentManager.fragments.any { it is MyFragment && !it.isHidden })
        // With the my tab chosen, MyFragment is shown and the home page content is gone.
        assertEquals(View.GONE, home.findViewById<View>(R.id.home_page_content_view_start).visibility)

        // A new intent naming the interaction page selects its tab, shows its view, and hides
        // MyFragment again.
        controller.newIntent(Intent(app, HomeActivity::class.java)
                .putExtra("specified_page", HomeActivity.SpecifiedPage.TAB_INTERACTION_TINGTING))
        idle()
        assertTrue(tabs[2].isSelected)
        assertEquals(View.VISIBLE, home.findViewById<View>(R.id.home_interaction_page_view_start).visibility)
        assertTrue(home.supportFragmentManager.fragments.single { it is MyFragment }.isHidden)
    }

    @Test
    fun withStartPageStyleOnlyTheStartPageShowsAndATapOnTheLaunchersPageGoesToHome() {
        val picture = "http://127.0.0.1/start.png"
        PreferenceStore.putString("StartPageBean", """{"pic":"$picture","content":"al1","type":1,"etime":${Int.MAX_VALUE}}""")
        File(StartPageUtil.getCachedPicturePath(app, picture)).apply { parentFile!!.mkdirs() }.outputStream().use {
            android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, it)
        }
        val styled = launch(Robolectric.buildActivity(SplashActivity::class.java,
                Intent(app, SplashActivity::class.java).putExtra(SplashActivity.START_PAGE_STYLE, true))).get()
        // In start-page style, only the start page is visible, with no welcome layer.
        assertEquals(View.VISIBLE, styled.findViewById<View>(R.id.iv_splash_start_page_start).visibility)
        assertNull(styled.findViewById<View>(R.id.overlay_welcome_tv_agree))
        // After 3000 ms the styled splash finishes by itself without starting any screen.
        idle(3000)
        assertTrue(styled.isFinishing)
        assertNull(shadowOf(styled).nextStartedActivity)

        // The launcher shows the page once; a tap hands it to the home screen.
        PreferenceStore.putBoolean("TTFM:START_PAGE_SHOW_FLAG", false)
        // With the hint answered and the show flag cleared, the plain launcher shows the start
        // page once.
        PreferenceStore.putBoolean(AppConstants.PRIVACY_HINT_SHOWED_KEY, true)
        val splash = launch(Robolectric.buildActivity(SplashActivity::class.java)).get()
        // It goes on once the server has answered its privacy check.
        val page = splash.findViewById<View>(R.id.iv_splash_start_page_start)
        // Waits in 10 ms rounds until the page is visible, which happens only after the privacy
        // check has been answered.
        await(Duration.ofMillis(10)) { page.takeIf { it.visibility == View.VISIBLE } }
        page.performClick()
        val intent = shadowOf(splash).nextStartedActivity
        assertEquals(HomeActivity::class.java.name, intent.component!!.className)
        // The tap starts home with HANDLE_START_PAGE set and the start page bean attached, for
        // home to handle the page.
        assertTrue(intent.getBooleanExtra(HomeActivity.HANDLE_START_PAGE, false))
        assertNotNull(intent.getSerializableExtra(HomeActivity.START_PAGE_BEAN))
    }
}
