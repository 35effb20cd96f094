/*
 * Checks the permission screen's status texts against the permissions granted to Robolectric's
 * application. Storage shows open only when both read and write storage are granted. After a pause
 * and resume the screen reads the states again. A tap on a row starts the system's app-details
 * settings.
 */
package com.dalravik.tingting.ui.activity

import android.app.Application
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.widget.TextView
import com.dalravik.tingting.R
import com.tt.common.CommonEnvironment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The privacy centre's permission screen shows each permission's state, storage only when both of
 * its permissions are granted, and reads the states again when the user comes back to it; a tap on
 * a permission's row opens the app's page of the system settings.
 */
@RunWith(RobolectricTestRunner::class)
class AuthorPermissionSettingActivityTest {

    /**
     * Gives the shared environment Robolectric's application before the screen is built.
     */
    @Before
    fun setUp() = CommonEnvironment.setAppContext(RuntimeEnvironment.getApplication())

    @Test
    fun statesFollowTheGrantedPermissions() {
        val app = shadowOf(RuntimeEnvironment.getApplication() as Application)
        // Only read storage is granted here, so storage still shows closed while the camera shows
        // open.
        app.grantPermissions("android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE")
        // use closes the controller when the block ends.
        Robolectric.buildActivity(AuthorPermissionSettingActivity::class.java).setup().use { controller ->
            val screen = controller.get()
            fun state(id: Int) = screen.findViewById<TextView>(id).text.toString()
            val open = screen.getString(R.string.open_status)
            val closed = screen.getString(R.string.close_status)
            assertEquals(open, state(R.id.camera_permission_status))
            assertEquals(closed, state(R.id.microphone_permission_status))
            assertEquals(closed, state(R.id.storage_permission_status))

            // The remaining storage and microphone permissions are granted after setup; pausing
            // and resuming is what makes the screen show them.
            app.grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.RECORD_AUDIO")
            controller.pause().resume()
            assertEquals(open, state(R.id.storage_permission_status))
            assertEquals(open, state(R.id.microphone_permission_status))
            // Phone state is never granted, so it stays closed.
            assertEquals(closed, state(R.id.phone_status_permission_status))

            // Idling lets the layout run, so the row has a real size before the tap.
            shadowOf(Looper.getMainLooper()).idle()
            val row = screen.findViewById<View>(R.id.rl_phone_status)
            assertTrue(row.isShown && row.width > 0 && row.height > 0)
            row.performClick()
            assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(screen).nextStartedActivity.action)
        }
    }
}
