/*
 * Checks that a membership payment left unpaid in WeChat ends with a cancel toast. A signed-in
 * user opens the payment page with an item id and a price and taps pay. The test then catches the
 * intent sent to the WeChat package and lets WeChat.answer reply to it. It builds
 * WXPayEntryActivity from the intent that reply started and reads the toast it leaves. The session
 * is cleared after each test.
 */
package com.dalravik.tingting.ui.activity

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.dalravik.tingting.R
import com.dalravik.tingting.wxapi.WXPayEntryActivity
import com.tt.common.user.UserSession
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import startapp.WeChat

/**
 * Buying a membership: the server takes the order and WeChat is asked to pay it; the user backs out
 * of WeChat, and the screen says the payment was cancelled.
 */
@RunWith(RobolectricTestRunner::class)
class VIPPaymentPageActivityTest : ListScreensTestBase() {
    /**
     * Logs out after each test so the next one does not start with this test's account.
     */
    @After
    fun signOut() = UserSession.logout()

    @Test
    fun aMembershipOrderThatWeChatLeavesUnpaidIsCancelled() {
        signIn("13800000001")
        WeChat.install(app)
        // The extra keys and the Float price must match what the page reads, or it opens without
        // an item to pay for.
        val pay = open(VIPPaymentPageActivity::class.java, Intent()
                .putExtra("KEY:vip_payment_page_id", "v1").putExtra("KEY:vip_payment_page_price", 15f))
        pay.findViewById<View>(R.id.btn_vip_pay).performClick()

        // The WeChat request is started only after the order call returns, so the test waits for
        // it rather than reading it at once.
        val request = await { shadowOf(app).nextStartedActivity }
        assertEquals(WeChat.PACKAGE, request.component!!.packageName)
        WeChat.answer(app, request)
        // The intent started by WeChat's answer becomes the launch intent of the pay entry screen,
        // as WeChat would deliver it.
        Robolectric.buildActivity(WXPayEntryActivity::class.java, shadowOf(app).nextStartedActivity).create()
        // Runs the main looper's queue, so the toast the entry screen posts is shown before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(app.getString(R.string.pay_cancel_text), ShadowToast.getLatestToast()?.view?.findViewById<TextView>(android.R.id.message)?.text?.toString())
    }
}
