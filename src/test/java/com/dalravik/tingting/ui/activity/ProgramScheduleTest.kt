/*
 * Books and unbooks an airing of program p4 as a signed-in user: each tap on the row's booking
 * button is followed by a wait until the booked marker's visibility flips.
 */
package com.dalravik.tingting.ui.activity

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.dalravik.tingting.R
import com.tt.base.ui.view.toast.ToastHelper
import com.tt.common.user.UserSession
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A program's schedule: a signed-in user books an airing and cancels the booking again. */
@RunWith(RobolectricTestRunner::class)
class ProgramScheduleTest : ListScreensTestBase() {
    /** Signed out, with no toast left queued. */
    @After
    fun signOut() {
        UserSession.logout()
        ToastHelper.dismiss()
    }

    @Test
    fun aSignedInUserBooksAnAiringAndCancelsIt() {
        val mobile = "13910000270"
        // The booking needs a session, so sign-in comes before the program screen opens.
        signIn(mobile)

        val program = open(ProgramDetailsActivity::class.java, Intent().putExtra("ALBUM_CLASS_ID_KEY", "p4"))
        program.shows("预告", "预约")
        // Both lambdas look their views up on each call, so a row rebuilt after a tap is still
        // found.
        val button = { program.findViewById<View>(R.id.rl_item_program_parade_btn_layout) }
        val booked = { program.findViewById<TextView>(R.id.tv_item_program_parade_already_appointment).isShown }
        button().performClick()
        await({ Unit.takeIf { booked() } })
        // The same button cancels a booking, so the marker must leave the screen.
        button().performClick()
        await({ Unit.takeIf { !booked() } })
    }
}
