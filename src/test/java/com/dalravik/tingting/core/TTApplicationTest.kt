package com.dalravik.tingting.core

import android.app.ActivityManager
import android.content.Context
import android.os.Process
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.imagepipeline.core.ImagePipelineFactory
import org.junit.After
import com.tt.common.CommonEnvironment
import com.tt.common.prefs.PreferenceStore
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The manifest's Application as a device starts it: the SDKs start only once the privacy hint has
 * been shown, and only in the app's main process.
 */
@RunWith(RobolectricTestRunner::class)
class TTApplicationTest {

    private val app get() = RuntimeEnvironment.getApplication() as TTApplication

    /** Starts the Application again as a process of this name would, the hint shown or not. */
    private fun restart(processName: String, hintShown: Boolean) {
        PreferenceStore.putBoolean("PRIVACY_HINT_SHOWED_KEY", hintShown)
        val am = app.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        shadowOf(am).setProcesses(listOf(ActivityManager.RunningAppProcessInfo(processName, Process.myPid(), null)))
        // A device sets the native library folder that Fresco's loader reads.
        app.applicationInfo.nativeLibraryDir = app.filesDir.path
        app.onCreate()
    }

    /** The image pipeline is one of the SDKs that start; it is dropped before each check. */
    private fun sdksStarted(): Boolean = ImagePipelineFactory.hasBeenInitialized()

    @After
    fun tearDown() {
        PreferenceStore.putBoolean("PRIVACY_HINT_SHOWED_KEY", false)
        Fresco.shutDown()
    }

    @Test
    fun beforeThePrivacyHintNoSdkStarts() {
        Fresco.shutDown()
        restart(app.packageName, false)
        assertSame(app, TTApplication.getAppContext())
        assertSame(app, CommonEnvironment.getAppContext())
        assertFalse(sdksStarted())
    }

    @Test
    fun onceShownTheSdksStartInTheMainProcessOnly() {
        Fresco.shutDown()
        restart(app.packageName + ":pushservice", true)
        assertFalse(sdksStarted())
        restart(app.packageName, true)
        assertTrue(sdksStarted())
    }
}
