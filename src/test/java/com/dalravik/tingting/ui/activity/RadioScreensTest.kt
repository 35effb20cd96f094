package com.dalravik.tingting.ui.activity

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import android.support.v4.media.MediaBrowserServiceCompat
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import apiserver.LocalServer
import com.dalravik.tingting.R
import com.dalravik.tingting.common.utils.AppInitializer
import com.dalravik.tingting.core.TTApplication
import com.facebook.drawee.backends.pipeline.Fresco
import com.tt.base.ui.activity.ActivityStack
import com.tt.base.utils.ToastUtils
import com.tt.common.prefs.AppConstants
import com.tt.common.prefs.PreferenceStore
import com.tt.player.service.MusicService
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** The live-radio list screens: an area's stations, the hot stations, the programmes on air now. */
@RunWith(RobolectricTestRunner::class)
class RadioScreensTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private val screens = mutableListOf<ActivityController<*>>()

    @Before
    fun setUp() {
        app.applicationInfo.nativeLibraryDir = app.filesDir.path
        LocalServer.start()
        PreferenceStore.putBoolean(AppConstants.PRIVACY_HINT_SHOWED_KEY, true)
        val player = Robolectric.setupService(MusicService::class.java)
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, MusicService::class.java),
                player.onBind(Intent(MediaBrowserServiceCompat.SERVICE_INTERFACE)))
        AppInitializer.initSdks(app as TTApplication)
        if (!Fresco.hasBeenInitialized()) Fresco.initialize(app)
    }

    @After
    fun tearDown() {
        screens.asReversed().forEach { ActivityStack.getInstance().removeActivity(it.get() as Activity); it.close() }
        shadowOf(Looper.getMainLooper()).idle()
        PreferenceStore.putBoolean(AppConstants.PRIVACY_HINT_SHOWED_KEY, false)
        ToastUtils.dismissToasts()
        Fresco.shutDown()
    }

    private fun <T : Activity> open(type: Class<T>, intent: Intent): T =
            Robolectric.buildActivity(type, intent.setClass(app, type)).also { screens += it }.setup().get()

    private fun <T> await(get: () -> T?, seen: () -> Any? = { null }): T {
        val end = System.currentTimeMillis() + 10_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            get()?.let { return it }
            if (System.currentTimeMillis() > end) fail("not shown; shows ${seen()}")
            Thread.sleep(10)
        }
    }

    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun Activity.shows(vararg text: String) = await({ texts(window.decorView).takeIf { it.containsAll(text.toList()) } }, { texts(window.decorView) })

    @Test
    fun aClassesStationListShowsItsStationsOnly() {
        // The category window opens the music stations of all areas (gotoRadioList).
        val list = open(TtRadioListActivity::class.java, Intent().putExtra("cityId", null as String?).putExtra("cityName", null as String?)
                .putExtra("typeId", "bMwa2pd0zv").putExtra("typeName", "Music").putExtra("backTxt", "Back").putExtra("showAll", 0))
        list.shows("Music", "Music Radio")
        assert("News Radio" !in texts(list.window.decorView))
    }

    @Test
    fun theHotStationsListShowsTheServersStations() {
        // As the broadcast tab's "hot stations" opens it (setIntentData): a station list of all classes.
        val hot = open(HotBroadcastingActivity::class.java, Intent().putExtra("TTFM:Broadcast_title", "Hot stations")
                .putExtra("TTFM:Broadcast_classify", 1).putExtra("TTFM:Broadcast_classify_text", "All").putExtra("TTFM:Broadcast_is_page", false)
                .putExtra("TTFM:Broadcast_is_show_classify", true).putExtra("TTFM:Broadcast_type", 1).putExtra("TTFM:Broadcast_key", "")
                .putExtra("TTFM:Broadcast_left_title_key", "Broadcast"))
        // Each row shows the station with its frequency and what it airs now.
        hot.shows("Hot stations", "News RadioFM 101.1", "Music RadioFM 97.4", "正在直播：Music Hour")
    }

    @Test
    fun theOnAirListShowsTheProgrammesOnAirNow() {
        val living = open(BroadcastLivingListActivity::class.java, Intent().putExtra("BroadcastLivingListActivity_back_key", "Back"))
        // Music Hour is on air all day.
        living.shows("Music Hour")
    }
}
