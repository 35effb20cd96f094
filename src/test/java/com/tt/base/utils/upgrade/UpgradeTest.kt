/*
 * Drives UpgradeHandleService's onHandleIntent directly against a local HttpServer and records
 * UpgradeManager's callbacks as strings. setUp registers the callback and starts a server that
 * answers /app.apk with 20 000 bytes. Any other path has no context, so the JDK server answers it
 * with 404. One test expects a complete download that is kept on disk but starts no activity; the
 * other expects a failure that leaves no file.
 */
package com.tt.base.utils.upgrade

import android.content.Intent
import android.os.Looper
import com.sun.net.httpserver.HttpServer
import com.tt.common.CommonEnvironment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.net.InetSocketAddress

/**
 * The upgrade service downloads the new APK and hands it to the installer, which installs only an
 * APK signed like the running app; the tamper check stays in force.
 */
@RunWith(RobolectricTestRunner::class)
class UpgradeTest {

    private lateinit var server: HttpServer
    private val events = mutableListOf<String>()
    /**
     * onProgress records only the 100 step, so the list does not depend on how many progress calls
     * arrive.
     */
    private val callback = object : UpgradeCallback {
        override fun onStart() { events += "start" }
        override fun onProgress(progress: Int) { if (progress == 100) events += "100%" }
        override fun onSuccess() { events += "success" }
        override fun onFailure() { events += "failure" }
    }

    @Before
    fun setUp() {
        CommonEnvironment.setAppContext(RuntimeEnvironment.getApplication())
        // Port 0 lets the system pick a free port, which url building reads back from
        // server.address.
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/app.apk") { exchange ->
            val body = ByteArray(20_000) { it.toByte() }
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        server.start()
        // The callback is removed again in tearDown, so one test's callback does not record the
        // next test's events.
        UpgradeManager.getInstance().addCallback(callback)
    }

    @After
    fun tearDown() {
        UpgradeManager.getInstance().removeCallback(callback)
        server.stop(0)
    }

    private fun download(path: String) {
        // The service is created but not started; the test calls onHandleIntent itself on its own
        // thread and then runs what was posted to the main looper.
        val service = Robolectric.buildService(UpgradeHandleService::class.java).create().get()
        service.onHandleIntent(Intent("com.dalravik.tingting.update.action")
                .putExtra("url", "http://127.0.0.1:${server.address.port}$path").putExtra("version", "9.9.9"))
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun aDownloadedApkThatIsNotSignedLikeTheAppIsNotInstalled() {
        download("/app.apk")
        assertEquals(listOf("start", "100%", "success"), events)
        val apk = UpgradeHandleService.getDownloadDir().listFiles()!!.single { it.name.endsWith("9.9.9.apk") }
        assertEquals(20_000L, apk.length())
        // No activity was started, so no installer was opened for this download.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)
    }

    @Test
    fun aFailedDownloadLeavesNoFile() {
        download("/missing.apk")
        assertEquals(listOf("start", "failure"), events)
        // The failed download for version 9.9.9 leaves nothing in the download directory.
        assertFalse(UpgradeHandleService.getDownloadDir().listFiles()!!.any { it.name.contains("9.9.9") })
    }
}
