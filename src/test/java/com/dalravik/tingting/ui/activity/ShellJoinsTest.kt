/*
 * Checks what the launcher and the shell start, call, and hand on, with no base class: it has its
 * own open, await, and texts helpers. Every opened controller is kept in screens and closed in
 * tearDown. Server-side effects are checked by waiting until LocalServer has recorded a request
 * with the expected field. Tests that need the SDKs started set the privacy flag first and call
 * AppInitializer.initSdks themselves. tearDown resets that flag and shuts Fresco down, so each
 * test starts before the hint again.
 */
package com.dalravik.tingting.ui.activity

import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.graphics.Bitmap
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import apiserver.LocalServer
import com.dalravik.tingting.R
import com.dalravik.tingting.common.utils.AppInitializer
import com.dalravik.tingting.common.utils.DeviceTokenUtils
import com.dalravik.tingting.common.utils.StartPageUtil
import com.dalravik.tingting.core.TTApplication
import com.dalravik.tingting.ui.activity.webview.ProtocolWebActivity
import com.dalravik.tingting.ui.services.push.TTPushReceiveIntentService
import com.dalravik.tingting.viewmodel.LoginViewModel
import com.facebook.drawee.backends.pipeline.Fresco
import com.tt.base.repo.DataRepository
import com.tt.base.ui.activity.AbstractActivity
import com.tt.base.utils.ToastUtils
import com.tt.common.bean.StatisticsEventBean
import com.tt.common.prefs.AppConstants
import com.tt.common.prefs.PreferenceStore
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import io.reactivex.schedulers.Schedulers
import java.io.File
import kotlin.concurrent.thread
import java.time.Duration

/**
 * What the launcher and the shell start, call and hand on: the privacy-policy check, the device
 * report and the push client id after agreeing, the stored events' upload, the start page on the
 * way back to the front, the settings' upgrade check and the agreement page's back.
 */
@RunWith(RobolectricTestRunner::class)
class ShellJoinsTest {
    /**
     * A getter, so every use reads the application of the test that is running.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * A getter: every use calls LocalServer.start(), and the !! fails the test when that returns
     * null.
     */
    private val server get() = LocalServer.start()!!
    /**
     * Every controller opened here, through open or by hand, is added so that tearDown can close
     * it.
     */
    private val screens = mutableListOf<ActivityController<*>>()

    @Before
    fun setUp() {
        setUpDevice()
    }

    @After
    fun tearDown() {
        // Screens are closed first. Toasts are dismissed, and then the main looper is idled so
        // that work they posted runs within this test. Only after that are the flag and Fresco
        // reset.
        screens.forEach { it.close() }
        ToastUtils.dismissToasts()
        shadowOf(Looper.getMainLooper()).idle()
        PreferenceStore.putBoolean(AppConstants.PRIVACY_HINT_SHOWED_KEY, false)
        Fresco.shutDown()
    }

    /**
     * Robolectric's setup drives the activity through create, start, and resume before get returns
     * it; a null intent leaves the default one to the controller.
     */
    private fun <T : android.app.Activity> open(type: Class<T>, intent: Intent? = null) =
            Robolectric.buildActivity(type, intent).also { screens += it }.setup().get()

    /** The shared wait, the clock moving 100 ms a round: the screens' delayed work comes due. */
    private fun <T> await(get: () -> T?): T = await(Duration.ofMillis(100), get)

    @Test
    fun aNewerPrivacyPolicyThanTheOneAgreedToBringsTheHintBack() {
        // With the hint already answered for version "2", the splash goes straight to home and
        // shows no agree button.
        PreferenceStore.putBoolean(AppConstants.PRIVACY_HINT_SHOWED_KEY, true)
        PreferenceStore.putString("TTFM:PRIVACY_POLICY_VERSION", "2")
        val same = open(SplashActivity::class.java)
        // The wait returns once the splash has started an activity, which then must be
        // HomeActivity.
        assertEquals(HomeActivity::class.java.name, await { shadowOf(same).nextStartedActivity }.component!!.className)
        assertNull(same.findViewById<View>(R.id.overlay_welcome_tv_agree))

        // An older agreed version, "1", makes the splash show the hint again. Agreeing stores "2"
        // and then starts home, so the server's policy version here is "2".
        PreferenceStore.putString("TTFM:PRIVACY_POLICY_VERSION", "1")
        val newer = open(SplashActivity::class.java)
        await { newer.findViewById<View>(R.id.overlay_welcome_tv_agree) }.performClick()
        assertEquals("2", PreferenceStore.getString("TTFM:PRIVACY_POLICY_VERSION"))
        assertEquals(HomeActivity::class.java.name, shadowOf(newer).nextStartedActivity.component!!.className)
    }

    @Test
    fun agreeingReportsTheDeviceAndRegistersThePushClientId() {
        val splash = open(SplashActivity::class.java)
        // Agreeing before the privacy policy has arrived in the view model would race the screen's
        // load, so its value is awaited first.
        await { ViewModelProviders.of(splash).get(LoginViewModel::class.java).getPrivacyPolicy().value }
        splash.findViewById<View>(R.id.overlay_welcome_tv_agree).performClick()
        val token = DeviceTokenUtils.getDeviceToken()
        // The device token must exist once the user has agreed; it is the key for both server
        // records checked below.
        assertTrue(token.isNotEmpty())
        await { server.records("/version/c_d_i").find { it.get("device_token")?.asString == token } }

        // The system starts the intent service that the push SDK hands the client id.
        val push = generateSequence { shadowOf(app).nextStartedService }
                .first { it.component?.className == TTPushReceiveIntentService::class.java.name }
        // Builds the push intent service from the started intent and runs one start command, flags
        // 0 and start id 1, as the system would.
        Robolectric.buildService(TTPushReceiveIntentService::class.java, push).create().startCommand(0, 1)
        // The service must register the device token with the server as device_id.
        await { server.records("/push/update_device_id").find { it.get("device_id")?.asString == token } }
    }

    @Test
    fun homeUploadsTheStoredEventsWhenItResumes() {
        // An event that a failed upload left in the database (Room refuses the main thread).
        val events = DataRepository(app).eventDao
        // The insert runs on a background thread, and join waits for it, so the row is stored
        // before home opens.
        thread {
            events.insertEvent(StatisticsEventBean().apply {
                event = "FX001_novel_click"
                content_id = "stored-event-26"
                record_start_time = 1
            })
        }.join()
        PreferenceStore.putBoolean(AppConstants.PRIVACY_HINT_SHOWED_KEY, true)
        // Sets the flag and starts the SDKs, as an app whose user accepted the hint has them.
        AppInitializer.initSdks(app as TTApplication)
        open(HomeActivity::class.java)
        // The upload is found by its v field containing the stored content id.
        await { server.records("/statistics/datastatistics").find { it.get("v").asString.contains("stored-event-26") } }
        // The query runs on the io scheduler, because the database refuses the main thread, and it
        // is repeated until the table is empty after the upload.
        await { events.getAllEvents().subscribeOn(Schedulers.io()).blockingFirst().takeIf { it.isEmpty() } }
    }

    @Test
    fun comingBackToTheFrontShowsTheStartPage() {
        val picture = "http://127.0.0.1/start-26.png"
        PreferenceStore.putString("StartPageBean", """{"pic":"$picture","content":"al1","type":1,"etime":${Int.MAX_VALUE}}""")
        // Writes a 4 by 4 PNG at the cache path that StartPageUtil gives for the picture URL, so
        // the page's picture is already stored.
        File(StartPageUtil.getCachedPicturePath(app, picture)).apply { parentFile!!.mkdirs() }.outputStream().use {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it)
        }
        // Screens that other tests of this JVM left started count as the app's.
        AbstractActivity::class.java.getDeclaredField("startedCount").apply { isAccessible = true }.setInt(null, 0)
        val about = Robolectric.buildActivity(AboutActivity::class.java).also { screens += it }.setup()
        // Going to the background starts nothing by itself.
        about.pause().stop()
        assertNull(shadowOf(app).nextStartedActivity)
        about.restart()
        // Coming back through restart must start SplashActivity with START_PAGE_STYLE set, read
        // from the application's queue of started activities.
        val page = shadowOf(app).nextStartedActivity
        assertEquals(SplashActivity::class.java.name, page.component!!.className)
        assertTrue(page.getBooleanExtra(SplashActivity.START_PAGE_STYLE, false))
    }

    @Test
    fun theSettingsUpgradeRowShowsAndAnswersATap() {
        val setting = open(SettingActivity::class.java)
        val row = setting.findViewById<View>(R.id.rl_update_version)
        // The row must be both shown and laid out with a height above zero before it is tapped.
        assertTrue(row.isShown && row.height > 0)
        row.performClick()
        // The server offers version 5.6.0 with its package: the upgrade dialog shows its notes.
        await { ShadowDialog.getLatestDialog()?.window?.decorView?.let { texts(it) }?.takeIf { "Bug fixes and a new sleep timer." in it } }
    }

    /**
     * Collects the texts of leaf TextViews depth-first in child order; groups add only their
     * children's texts, and other leaves add nothing.
     */
    private fun texts(view: View): List<String> = if (view is ViewGroup) {
        (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
    } else {
        listOfNotNull((view as? TextView)?.text?.toString())
    }

    @Test
    fun theAgreementPagesBackLeavesIt() {
        // about:blank gives the web page a URL that loads without the network.
        val page = open(ProtocolWebActivity::class.java, Intent(app, ProtocolWebActivity::class.java).putExtra("netUrl", "about:blank"))
        val back = page.findViewById<TextView>(R.id.protocol_web_back_tv)
        assertEquals(app.getString(R.string.back), back.text.toString())
        back.performClick()
        // Tapping the back text, which reads the app's "back" string, must finish the agreement
        // page.
        assertTrue(page.isFinishing)
    }
}
