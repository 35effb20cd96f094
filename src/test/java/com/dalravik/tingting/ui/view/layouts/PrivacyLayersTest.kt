package com.dalravik.tingting.ui.view.layouts

import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.dalravik.tingting.R
import com.dalravik.tingting.ui.activity.SplashActivity
import com.dalravik.tingting.ui.activity.setUpDevice
import com.dalravik.tingting.ui.activity.webview.ProtocolWebActivity
import com.tt.common.net.api.ApiUrls
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The privacy layers' links (the welcome layer's buttons: StartTest): each opens the page it names.
 */
@RunWith(RobolectricTestRunner::class)
class PrivacyLayersTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        setUpDevice()
    }

    /** Taps every span of the layer's text: the pages that open, and the text each link covers. */
    private fun tapLinks(layer: View): List<Pair<String, String?>> {
        val text = layer.findViewById<TextView>(R.id.overlay_tv_welcome_text)
        val spanned = text.text as Spanned
        val app = shadowOf(app)
        return spanned.getSpans(0, spanned.length, ClickableSpan::class.java).sortedBy { spanned.getSpanStart(it) }.mapNotNull { span ->
            span.onClick(text)
            app.nextStartedActivity?.let {
                assertEquals(ProtocolWebActivity::class.java.name, it.component!!.className)
                spanned.subSequence(spanned.getSpanStart(span), spanned.getSpanEnd(span)).toString() to it.getStringExtra("netUrl")
            }
        }
    }

    @Test
    fun theLayersLinksOpenTheAgreementThePrivacyPolicyAndTheSdkList() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        val root = splash.findViewById<ViewGroup>(R.id.fl_splash_root_start)
        val layer = (0 until root.childCount).map { root.getChildAt(it) }.single { it is TTWelcomeLayerView }
        val agreement = app.getString(R.string.overlay_ttfm_welcome_text_n2) to ApiUrls.VIEW_USER_AGREEMENT
        val privacy = app.getString(R.string.overlay_ttfm_welcome_text_n3) to ApiUrls.VIEW_USER_PRIVACY_URL
        // the plain parts of the text open nothing
        assertEquals(listOf(agreement, privacy, app.getString(R.string.overlay_ttfm_welcome_text_n5) to
                ApiUrls.MOBILE_HOST + "/privacy_service/thirdPartySDK.html"), tapLinks(layer))
        // the layer a third-party sign-in shows first (its buttons are the sign-in screen's, whose
        // Weibo SDK loads a native library no JVM has)
        assertEquals(listOf(agreement, privacy), tapLinks(TTAuthorPrivacyLayerView(splash)))
    }
}
