package com.dalravik.tingting.ui.activity.webview

import android.content.Intent
import android.os.Looper
import android.webkit.WebView
import apiserver.LocalServer
import com.dalravik.tingting.R
import com.tt.common.CommonEnvironment
import com.tt.common.net.api.ApiUrls
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.net.URL

/**
 * An H5 page of the mobile host, shown in the app's web screen, opens a screen of the app
 * through the page scheme that the screen's web client hands to the bridge.
 */
@RunWith(RobolectricTestRunner::class)
class WebActivityTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        CommonEnvironment.setAppContext(app)
        LocalServer.start()
    }

    @Test
    fun aHeadlineLinkOfTheHeadlinesPageOpensTheHeadlineInTheApp() {
        // As the discovery window opens the headlines page.
        val intent = Intent(app, WebActivity::class.java).putExtra("netUrl", ApiUrls.TOUTIAO_LIST_URL)
                .putExtra("pageFlag", 1).putExtra("isShowMiniPlayer", 1).putExtra("myBackBtnTitle", "Back")
        val controller = Robolectric.buildActivity(WebActivity::class.java, intent).setup()
        val web = controller.get()
        val view = web.findViewById<com.tencent.smtt.sdk.WebView>(R.id.webview_wv).view as WebView
        assertEquals(ApiUrls.TOUTIAO_LIST_URL, shadowOf(view).lastLoadedUrl)

        // The user taps the first headline of the page the server sends.
        val page = URL(ApiUrls.TOUTIAO_LIST_URL).readText()
        val link = Regex("href=\"([^\"]+)\"").find(page)!!.groupValues[1]
        shadowOf(view).webViewClient.shouldOverrideUrlLoading(view, link)
        shadowOf(Looper.getMainLooper()).idle()
        val detail = shadowOf(web).nextStartedActivity
        assertEquals(WebActivity::class.java.name, detail.component!!.className)
        assertEquals(ApiUrls.mobileHost + "/v3/app/toutiao/list", detail.getStringExtra("netUrl"))
        assertEquals(1, detail.getIntExtra("isShowMiniPlayer", 0))
        controller.close()
    }
}
