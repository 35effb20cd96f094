/*
 * Starts QRCodeActivity under Robolectric and feeds a result back for the scan request it makes
 * when it starts. scan checks that the request goes to QRCodeCaptureActivity with the ZXing SCAN
 * action. It then delivers RESULT_OK with SCAN_RESULT when contents is given, or RESULT_CANCELED
 * with an empty intent when contents is null. Finally it runs the check and takes the activity
 * through pause, stop and destroy.
 */
package com.tt.my.ui.activity

import android.app.Activity
import android.content.Intent
import android.view.View
import com.tt.common.CommonEnvironment
import com.tt.my.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The scan screen opens the capture screen at once; a text that is no web address keeps it open
 * with the "not recognised" hint, and a cancelled scan closes it.
 */
@RunWith(RobolectricTestRunner::class)
class QRCodeActivityTest {

    @Before
    fun setUp() = CommonEnvironment.setAppContext(RuntimeEnvironment.getApplication())

    private fun scan(contents: String?, check: (QRCodeActivity) -> Unit) {
        // setup() runs the lifecycle up to resumed, so the scan request has already been made.
        val controller = Robolectric.buildActivity(QRCodeActivity::class.java).setup()
        val activity = controller.get()
        // Throws if the activity started nothing for a result.
        val request = shadowOf(activity).nextStartedActivityForResult
        assertEquals(QRCodeCaptureActivity::class.java.name, request.intent.component!!.className)
        assertEquals("com.google.zxing.client.android.SCAN", request.intent.action)
        val result = Intent()
        if (contents != null) result.putExtra("SCAN_RESULT", contents)
        // The same request intent is passed back so that the result matches the request it
        // answers.
        shadowOf(activity).receiveResult(request.intent,
                if (contents != null) Activity.RESULT_OK else Activity.RESULT_CANCELED, result)
        check(activity)
        controller.pause().stop().destroy()
    }

    @Test
    fun aPlainTextResultShowsTheHint() {
        scan("hello") { activity ->
            assertFalse(activity.isFinishing)
            // For "hello", a text that is no web address, my_not_recog_txt becomes visible.
            assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.my_not_recog_txt).visibility)
        }
    }

    @Test
    fun aCancelledScanClosesTheScreen() {
        scan(null) { assertTrue(it.isFinishing) }
    }
}
