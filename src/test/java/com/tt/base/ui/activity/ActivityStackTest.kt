package com.tt.base.ui.activity

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.view.View
import com.tt.common.CommonEnvironment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * Screens derived from AbstractActivity keep ActivityStack in step with their lifecycle, tell when
 * the app goes to the background, and get permission results sorted into their hooks.
 */
@RunWith(RobolectricTestRunner::class)
class ActivityStackTest {

    class Screen : AbstractActivity() {
        val calls = mutableListOf<String>()
        override fun handleCreate() {}
        override fun initContentView(): View = View(this)
        override fun customOnClick(v: View?) {}
        override fun onHasPermission(requestCode: Int) { calls += "granted $requestCode" }
        override fun onUserHasAlreadyTurnedDownAndDontAsk(requestCode: Int, permissions: List<String>) {
            calls += "denied $requestCode $permissions"
        }
    }

    class OtherScreen : AbstractActivity() {
        override fun handleCreate() {}
        override fun initContentView(): View = View(this)
        override fun customOnClick(v: View?) {}
    }

    private val stack = ActivityStack.getInstance()

    @Before
    fun setUp() {
        CommonEnvironment.setAppContext(RuntimeEnvironment.getApplication())
        // A fresh process has no screen started; screens other tests left started don't count here.
        AbstractActivity::class.java.getDeclaredField("startedCount").apply { isAccessible = true }.setInt(null, 0)
    }

    @Test
    fun theNewestOpenScreenIsOnTopAndFinishingGoesByClass() {
        val first = Robolectric.buildActivity(Screen::class.java).setup()
        val second = Robolectric.buildActivity(OtherScreen::class.java).setup()
        assertSame(second.get(), stack.topActivity)
        assertTrue(stack.contains(Screen::class.java))

        stack.finishActivities(Screen::class.java)
        assertTrue(first.get().isFinishing)
        assertFalse(second.get().isFinishing)
        first.pause().stop().destroy()
        assertFalse(stack.hasActivity(Screen::class.java))
        assertSame(second.get(), stack.currentActivity())
        second.pause().stop().destroy()
    }

    @Test
    fun stoppingTheLastStartedScreenReportsTheBackgroundAndStartingAgainTheFront() {
        val reported = mutableListOf<Pair<String, Activity>>()
        AbstractActivity.setOnBackgroundCallback(object : AbstractActivity.OnBackgroundCallback {
            override fun onBackground(activity: Activity) { reported += "background" to activity }
            override fun onForeground(activity: Activity) { reported += "foreground" to activity }
        })
        val screen = Robolectric.buildActivity(Screen::class.java).setup()
        assertFalse(AbstractActivity.isOnBackground())
        screen.pause().stop()
        assertTrue(AbstractActivity.isOnBackground())
        assertEquals(listOf("background" to screen.get()), reported)
        screen.restart()
        assertFalse(AbstractActivity.isOnBackground())
        assertEquals(listOf("background" to screen.get(), "foreground" to screen.get()), reported)
        screen.stop().destroy()
        AbstractActivity.setOnBackgroundCallback(null)
    }

    @Test
    fun permissionResultsGoToTheirHooks() {
        val controller = Robolectric.buildActivity(Screen::class.java).setup()
        val screen = controller.get()
        val camera = arrayOf(Manifest.permission.CAMERA)
        screen.onRequestPermissionsResult(7, camera, intArrayOf(PackageManager.PERMISSION_GRANTED))
        screen.onRequestPermissionsResult(8, camera, intArrayOf(PackageManager.PERMISSION_DENIED))
        assertEquals(listOf("granted 7", "denied 8 [${Manifest.permission.CAMERA}]"), screen.calls)
        controller.pause().stop().destroy()
    }

    @Test
    fun miniProgramsComeToTheFront() {
        stack.addApp("a")
        stack.addApp("b")
        stack.moveToFront("a")
        assertEquals("a", stack.currentAppId)
        stack.finishApp("a")
        assertEquals("b", stack.currentAppId)
        stack.finishApp("b")
        assertEquals("", stack.currentAppId)
    }
}
