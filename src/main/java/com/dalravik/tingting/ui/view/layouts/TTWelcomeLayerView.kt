/*
 * Builds the welcome overlay by inflating overlayer_home_act_tt_welcome and filling its welcome
 * TextView with a multi-part notice. buildWelcomeText alternates gray plain segments and blue link
 * segments, each spanned over exactly the range just appended, then adds further paragraphs
 * separated by newlines with no spans. The links open the user agreement, the privacy policy and a
 * third-party SDK page through ProtocolWebActivity. Every tap on a span, gray or blue, is reported
 * to the Sensors tracking helper.
 */
package com.dalravik.tingting.ui.view.layouts

import android.content.Context
import android.graphics.Color
import android.support.v4.content.ContextCompat
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.dalravik.tingting.R
import com.dalravik.tingting.core.TTApplication
import com.dalravik.tingting.ui.activity.webview.ProtocolWebActivity
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.tt.common.net.api.ApiUrls

class TTWelcomeLayerView : FrameLayout {

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView()
    }

    private fun initView() {
        val view = View.inflate(context,R.layout.overlayer_home_act_tt_welcome,this)
        val textView = view.findViewById<TextView>(R.id.overlay_tv_welcome_text)
        textView.movementMethod = LinkMovementMethod.getInstance()
        textView.text = buildWelcomeText()
        textView.highlightColor = Color.TRANSPARENT
        requestLayout()
    }

    /**
     * Opens url in ProtocolWebActivity with argument 1, and draws in color_4a90e2 without
     * underline.
     */
    class WelcomeLinkSpan(private val url: String) : ClickableSpan() {
        @SensorsDataInstrumented
        override fun onClick(widget: View) {
            ProtocolWebActivity.gotoWebActivity(widget.context, url, 1)
            SensorsDataAutoTrackHelper.trackViewOnClick(widget)
        }

        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            ds.isUnderlineText = false
            ds.color = ContextCompat.getColor(TTApplication.getAppContext(), R.color.color_4a90e2)
        }
    }

    /**
     * Covers the non-link sentence parts: a tap only reports the click to tracking and opens
     * nothing, and the text is drawn in color_777777 without underline.
     */
    class GrayClickableSpan : ClickableSpan() {
        @SensorsDataInstrumented
        override fun onClick(widget: View) {
            SensorsDataAutoTrackHelper.trackViewOnClick(widget)
        }

        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            ds.isUnderlineText = false
            ds.color = ContextCompat.getColor(TTApplication.getAppContext(), R.color.color_777777)
        }
    }

    /**
     * Every segment follows one pattern: record start as the current length, append, then span
     * [start, length). E.g. if n1 has 12 chars, its gray span is [0, 12) and the agreement link
     * starts at 12. SPAN_EXCLUSIVE_EXCLUSIVE stops a span from growing when the next segment is
     * appended right after it.
     */
    private fun buildWelcomeText(): SpannableStringBuilder {
        val welcomeText = SpannableStringBuilder()
        var start = welcomeText.length
        welcomeText.append(resources.getString(R.string.overlay_ttfm_welcome_text_n1))
        welcomeText.setSpan(GrayClickableSpan(), start, welcomeText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        start = welcomeText.length
        welcomeText.append(resources.getString(R.string.overlay_ttfm_welcome_text_n2))
        welcomeText.setSpan(WelcomeLinkSpan(ApiUrls.VIEW_USER_AGREEMENT), start, welcomeText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        start = welcomeText.length
        // The separator between the two links gets its own gray span, so it is drawn gray like the
        // surrounding text instead of in the TextView's default color.
        welcomeText.append("、")
        welcomeText.setSpan(GrayClickableSpan(), start, welcomeText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        start = welcomeText.length
        welcomeText.append(resources.getString(R.string.overlay_ttfm_welcome_text_n3))
        welcomeText.setSpan(WelcomeLinkSpan(ApiUrls.VIEW_USER_PRIVACY_URL), start, welcomeText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        start = welcomeText.length
        welcomeText.append(resources.getString(R.string.overlay_ttfm_welcome_text_n4))
        welcomeText.setSpan(GrayClickableSpan(), start, welcomeText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        start = welcomeText.length
        welcomeText.append(resources.getString(R.string.overlay_ttfm_welcome_text_n5))
        // Unlike the other two links, this URL is built by appending a fixed path to
        // ApiUrls.MOBILE_HOST.
        welcomeText.setSpan(WelcomeLinkSpan(ApiUrls.MOBILE_HOST + "/privacy_service/thirdPartySDK.html"), start, welcomeText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        start = welcomeText.length
        welcomeText.append(resources.getString(R.string.overlay_ttfm_welcome_text_n6))
        welcomeText.setSpan(GrayClickableSpan(), start, welcomeText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        // From here on, text is appended without spans, so it keeps the TextView's own color and
        // does not respond to taps. Each double newline leaves a blank line before n10 and before
        // n11.
        welcomeText.append("\n")
        welcomeText.append(resources.getString(R.string.overlay_ttfm_welcome_text_n7))
        welcomeText.append("\n")
        welcomeText.append(resources.getString(R.string.overlay_ttfm_welcome_text_n8))
        welcomeText.append("\n")
        welcomeText.append(resources.getString(R.string.overlay_ttfm_welcome_text_n8_2))
        welcomeText.append("\n")
        welcomeText.append(resources.getString(R.string.overlay_ttfm_welcome_text_n9))
        welcomeText.append("\n")
        welcomeText.append("\n")
        welcomeText.append(resources.getString(R.string.overlay_ttfm_welcome_text_n10))
        welcomeText.append("\n")
        welcomeText.append("\n")
        welcomeText.append(resources.getString(R.string.overlay_ttfm_welcome_text_n11))

        return welcomeText
    }
}
