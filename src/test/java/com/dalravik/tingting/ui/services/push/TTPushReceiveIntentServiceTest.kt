/*
 * Starts the local server replacement and a settings activity, then calls the push service's
 * callbacks directly, as the SDK would. The client id goes in through onReceiveClientId, and the
 * server's reply is read from the NotificationManageViewModel of the open activity. Messages go in
 * through onReceiveMessageData with a JSON payload whose type picks the page. Each opened page is
 * taken from the application's started activities.
 */
package com.dalravik.tingting.ui.services.push

import android.arch.lifecycle.ViewModelProviders
import apiserver.LocalServer
import com.dalravik.tingting.ui.activity.AuthorPermissionSettingActivity
import com.dalravik.tingting.ui.activity.MySubscriptionActivity
import com.dalravik.tingting.ui.activity.await
import com.dalravik.tingting.ui.activity.webview.WebActivity
import com.dalravik.tingting.viewmodel.NotificationManageViewModel
import com.igexin.sdk.message.GTTransmitMessage
import com.tt.common.CommonEnvironment
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * What the push SDK hands the app while a screen is open: its client id goes to the server, and a
 * message opens the page its type names.
 */
@RunWith(RobolectricTestRunner::class)
class TTPushReceiveIntentServiceTest {
    /**
     * A getter, so each use reads Robolectric's application for the current test.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        CommonEnvironment.setAppContext(app)
        LocalServer.start()
    }

    @Test
    fun theClientIdIsRegisteredAndMessagesOpenTheirPages() {
        // use closes the controller once the block ends.
        Robolectric.buildActivity(AuthorPermissionSettingActivity::class.java).setup().use { controller ->
            val push = Robolectric.setupService(TTPushReceiveIntentService::class.java)
            push.onReceiveClientId(app, "cid-700")
            // The result LiveData is read from the view model scoped to the open activity.
            val registered = ViewModelProviders.of(controller.get()).get(NotificationManageViewModel::class.java).getSubscribeResultLiveData()
            // An errno of 0 is the server's success reply to the registered client id.
            assertEquals(0, await { registered.value }.errno)

            fun receive(payload: String) = push.onReceiveMessageData(app, GTTransmitMessage("app", "t1", "m1", app.packageName, "cid-700", payload.toByteArray()))
            receive("""{"type":"subscribe"}""")
            val subscriptions = shadowOf(app).nextStartedActivity
            // This page is opened through an action rather than a class, so the test resolves the
            // action to see which activity handles it.
            assertEquals("com.dalravik.tingting.notification_message.open_my_subscription_activity", subscriptions.action)
            assertEquals(MySubscriptionActivity::class.java.name, app.packageManager.resolveActivity(subscriptions, 0)!!.activityInfo.name)

            // A push-type message carrying a url opens WebActivity with that url in its netUrl
            // extra.
            receive("""{"type":"push","url":"http://127.0.0.1/mobile/v3/app/notice"}""")
            val page = shadowOf(app).nextStartedActivity
            assertEquals(WebActivity::class.java.name, page.component!!.className)
            assertEquals("http://127.0.0.1/mobile/v3/app/notice", page.getStringExtra("netUrl"))
        }
    }
}
