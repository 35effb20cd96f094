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
import com.tt.base.repo.AudioRecordRepository
import com.tt.common.bean.AudioRecord
import io.reactivex.Completable
import io.reactivex.schedulers.Schedulers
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

/** The listener's own screens: the audio quality setting and the listening history. */
@RunWith(RobolectricTestRunner::class)
class ListenSettingsScreensTest {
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
        PreferenceStore.putInt(AppConstants.AUDIO_QUALITY_SELECT_KEY, 3)
        AudioRecordRepository().run {
            clearRecords()
            await({ clearResult.value?.takeIf { it == 1 } })
        }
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
    fun aChosenAudioQualityIsTickedAndKeptForThePlayer() {
        // The settings screen opens it with the quality kept so far (3, high, unless chosen).
        val quality = open(AudioQualityActivity::class.java, Intent().putExtra("quality", 3))
        val ticks = listOf(R.id.iv_right_arrows_01, R.id.iv_right_arrows_02, R.id.iv_right_arrows_03).map { quality.findViewById<View>(it) }
        assertEquals(listOf(false, false, true), ticks.map { it.isShown })
        quality.findViewById<View>(R.id.rl_audio_quality_selection_layout_01).performClick()
        assertEquals(listOf(true, false, false), ticks.map { it.isShown })
        // The player service picks a live stream's address by this setting.
        assertEquals(1, PreferenceStore.getInt(AppConstants.AUDIO_QUALITY_SELECT_KEY, 3))
    }

    @Test
    fun theHistoryListsTheAudiosHeard() {
        Completable.fromAction { AudioRecordRepository().saveRecord(AudioRecord("au1", "a1", 1, "Chapter one", "", 60, 10, 1L, "", "", false)).blockingAwait() }
                .subscribeOn(Schedulers.io()).blockingAwait()
        // The My tab opens it without extras.
        val history = open(ListenHistoryActivity::class.java, Intent())
        history.shows("Chapter one")
    }
}
