package com.dalravik.tingting.ui.activity

import android.animation.ValueAnimator
import android.content.ComponentName
import android.content.Intent
import android.support.v4.media.MediaBrowserServiceCompat
import apiserver.LocalServer
import com.dalravik.tingting.common.utils.AppInitializer
import com.dalravik.tingting.core.TTApplication
import com.facebook.drawee.backends.pipeline.Fresco
import com.tt.base.repo.AudioRecordRepository
import com.tt.common.prefs.AppConstants
import com.tt.common.prefs.PreferenceStore
import com.tt.player.service.MusicService
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * What the player's tests share: the app with its privacy hint accepted, the server replacement and
 * the player service, created and bound; afterwards the service is destroyed and the listen history
 * it kept cleared.
 */
abstract class PlayerServiceTestBase {
    protected val app get() = RuntimeEnvironment.getApplication()
    private val service = Robolectric.buildService(MusicService::class.java)
    protected val player get() = service.get()

    @Before
    fun setUpPlayer() {
        app.applicationInfo.nativeLibraryDir = app.filesDir.path
        LocalServer.start()
        service.create()
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, MusicService::class.java),
                player.onBind(Intent(MediaBrowserServiceCompat.SERVICE_INTERFACE)))
        PreferenceStore.putBoolean(AppConstants.PRIVACY_HINT_SHOWED_KEY, true)
        PreferenceStore.putBoolean("net_audio_and_download", true)
        AppInitializer.initSdks(app as TTApplication)
    }

    @After
    fun destroyPlayer() {
        service.destroy()
        shadowOf(app).clearStartedServices()
        AudioRecordRepository().run {
            clearRecords()
            await { clearResult.value == 1 }
        }
        ValueAnimator.setDurationScale(1f)
        PreferenceStore.putBoolean(AppConstants.PRIVACY_HINT_SHOWED_KEY, false)
        PreferenceStore.putBoolean("net_audio_and_download", false)
        PreferenceStore.putString("AUDIO_CACHE_ID", "")
        EventBus.getDefault().removeAllStickyEvents()
        Fresco.shutDown()
    }

    /** Runs the main looper, handing the player service the start commands that the app sends, as the system does, until [done]. */
    protected fun await(done: () -> Boolean) {
        com.dalravik.tingting.ui.activity.await { shadowOf(app).nextStartedService?.let { player.onStartCommand(it, 0, 1) }; Unit.takeIf { done() } }
    }
}
