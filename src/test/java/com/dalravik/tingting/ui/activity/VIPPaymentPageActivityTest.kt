package com.dalravik.tingting.ui.activity

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import apiserver.LocalServer
import com.dalravik.tingting.R
import com.dalravik.tingting.wxapi.WXPayEntryActivity
import com.facebook.drawee.backends.pipeline.Fresco
import com.google.gson.JsonParser
import com.tt.base.ui.activity.ActivityStack
import com.tt.common.net.api.ApiUrls
import com.tt.common.user.UserSession
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import startapp.WeChat
import java.net.HttpURLConnection
import java.net.URL

/**
 * Buying a membership: the server takes the order and WeChat is asked to pay it; the user backs out
 * of WeChat, and the screen says the payment was cancelled.
 */
@RunWith(RobolectricTestRunner::class)
class VIPPaymentPageActivityTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private var screen: ActivityController<VIPPaymentPageActivity>? = null

    @After
    fun tearDown() {
        // A screen left open would take the next test's sign-in and load its picture without Fresco.
        screen?.run { ActivityStack.getInstance().removeActivity(get()); pause().stop().destroy() }
        UserSession.logout()
        Fresco.shutDown()
    }

    @Test
    fun aMembershipOrderThatWeChatLeavesUnpaidIsCancelled() {
        // The screen shows the membership's picture.
        app.applicationInfo.nativeLibraryDir = app.filesDir.path
        Fresco.initialize(app)
        LocalServer.start()
        val c = URL("${ApiUrls.apiHost}/user/login_with_mobile?mobile=13800000001&passwd=123456").openConnection() as HttpURLConnection
        c.requestMethod = "POST"
        UserSession.login(JsonParser.parseString(c.inputStream.bufferedReader().readText()).asJsonObject.getAsJsonObject("data").get("session_key").asString)
        WeChat.install(app)
        screen = Robolectric.buildActivity(VIPPaymentPageActivity::class.java, Intent(app, VIPPaymentPageActivity::class.java)
                .putExtra("KEY:vip_payment_page_id", "v1").putExtra("KEY:vip_payment_page_price", 15f)).setup()
        val pay = screen!!.get()
        pay.findViewById<View>(R.id.btn_vip_pay).performClick()

        val end = System.currentTimeMillis() + 10_000
        var request = shadowOf(app).nextStartedActivity
        while (request == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
            request = shadowOf(app).nextStartedActivity
        }
        assertEquals(WeChat.PACKAGE, request.component!!.packageName)
        WeChat.answer(app, request)
        Robolectric.buildActivity(WXPayEntryActivity::class.java, shadowOf(app).nextStartedActivity).create()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(app.getString(R.string.pay_cancel_text), ShadowToast.getLatestToast()?.view?.findViewById<TextView>(android.R.id.message)?.text?.toString())
    }
}
