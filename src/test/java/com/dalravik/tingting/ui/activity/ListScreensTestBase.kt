package com.dalravik.tingting.ui.activity

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.support.v4.media.MediaBrowserServiceCompat
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import apiserver.LocalServer
import com.dalravik.tingting.common.manager.ApptAlarmManager
import com.dalravik.tingting.common.utils.AppInitializer
import com.dalravik.tingting.core.TTApplication
import com.dalravik.tingting.event.ReservedHolder
import com.dalravik.tingting.viewmodel.LoginViewModel
import com.facebook.drawee.backends.pipeline.Fresco
import com.tt.base.ui.activity.ActivityStack
import com.tt.base.utils.ToastUtils
import com.tt.common.prefs.AppConstants
import com.tt.common.prefs.PreferenceStore
import com.tt.common.user.UserSession
import com.tt.player.service.MusicService
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.fail
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.util.ReflectionHelpers
import java.time.Duration

/**
 * What the list screens' tests share: the app with its privacy hint accepted, the server replacement
 * and the player service bound; the screens they open are closed again afterwards.
 */
abstract class ListScreensTestBase {
    protected val app get() = RuntimeEnvironment.getApplication()
    protected val screens = mutableListOf<ActivityController<*>>()

    @Before
    fun setUpApp() {
        PreferenceStore.putBoolean(AppConstants.PRIVACY_HINT_SHOWED_KEY, true)
        setUpDevice()
        AppInitializer.initSdks(app as TTApplication)
        if (!Fresco.hasBeenInitialized()) Fresco.initialize(app)
    }

    @After
    fun closeScreens() {
        screens.asReversed().forEach { ActivityStack.getInstance().removeActivity(it.get() as Activity); it.close() }
        shadowOf(Looper.getMainLooper()).idle()
        PreferenceStore.putBoolean(AppConstants.PRIVACY_HINT_SHOWED_KEY, false)
        // The queue of toasts empties on the main looper; a toast left in it would hold back the next test's.
        ToastUtils.dismissToasts()
        shadowOf(Looper.getMainLooper()).idle()
        Fresco.shutDown()
        // The alarm manager of bookings keeps the first application it is given: a booking's stays for no next test.
        ReflectionHelpers.setStaticField(ApptAlarmManager::class.java, "instance", null)
    }

    protected fun <T : Activity> open(type: Class<T>, intent: Intent): T =
            Robolectric.buildActivity(type, intent.setClass(app, type)).also { screens += it }.setup().get()

    /** The app's next start of a [type] screen (the starts are the app's, not [from]'s alone), the clock moving 100 ms a round. */
    protected fun started(from: Activity, type: Class<out Activity>): Intent =
            await({ shadowOf(from).nextStartedActivity?.takeIf { it.component?.className == type.name } }, step = Duration.ofMillis(100))

    protected fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    protected fun Activity.shows(vararg text: String) = await({ texts(window.decorView).takeIf { it.containsAll(text.toList()) } }, { texts(window.decorView) })
}

/** A finger on the middle of [view]: it lifts after [millis]. */
fun press(view: View, millis: Long = 0) {
    val at = IntArray(2).also { view.getLocationInWindow(it) }
    val (x, y) = at[0] + view.width / 2f to at[1] + view.height / 2f
    val time = SystemClock.uptimeMillis()
    view.rootView.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0))
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))
    view.rootView.dispatchTouchEvent(MotionEvent.obtain(time, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0))
    shadowOf(Looper.getMainLooper()).idle()
}

/**
 * Runs the main thread's queue, its clock [step] on each round, until [get] gives a value; after ten
 * seconds the test fails with what [seen] gives. The tests' one wait.
 */
fun <T> await(get: () -> T?, seen: () -> Any? = { null }, step: Duration = Duration.ZERO): T {
    val end = System.currentTimeMillis() + 10_000
    while (true) {
        shadowOf(Looper.getMainLooper()).idleFor(step)
        get()?.let { return it }
        if (System.currentTimeMillis() > end) fail("timed out; shows ${seen()}")
        Thread.sleep(10)
    }
}

fun <T> await(step: Duration = Duration.ZERO, get: () -> T?): T = await(get, step = step)

/**
 * Signs [mobile] in with the server's SMS code, to the end: its account event (screens open by then
 * load themselves again) and the sticky ReservedHolder.
 */
fun signIn(mobile: String) {
    val login = LoginViewModel(RuntimeEnvironment.getApplication())
    EventBus.getDefault().removeStickyEvent(ReservedHolder::class.java)
    login.sendSmsCode(mobile, 1)
    login.loginByAuthCode(mobile, await { LocalServer.start()!!.smsCode(mobile) })
    await { EventBus.getDefault().getStickyEvent(ReservedHolder::class.java)?.takeIf { UserSession.isLoggedIn() } }
}

/**
 * The device as the app finds it: its native library folder named (Fresco's loader reads it), the
 * server replacement running, and the player service, which the system binds for the app's media
 * browsers. The tests' one set-up of it.
 */
fun setUpDevice() {
    val app = RuntimeEnvironment.getApplication()
    app.applicationInfo.nativeLibraryDir = app.filesDir.path
    LocalServer.start()
    val player = Robolectric.setupService(MusicService::class.java)
    shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, MusicService::class.java),
            player.onBind(Intent(MediaBrowserServiceCompat.SERVICE_INTERFACE)))
}
