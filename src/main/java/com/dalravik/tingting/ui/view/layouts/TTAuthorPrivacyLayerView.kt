/*
 * Builds an overlay that inflates overlayer_author_privacy_view and fills its welcome TextView
 * with a lead-in string followed by two tappable links. Each link's text is appended and then
 * covered by an AuthorPrivacyLinkSpan holding a URL from ApiUrls. Tapping a link opens its URL in
 * ProtocolWebActivity and reports the click to the Sensors tracking helper.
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

class TTAuthorPrivacyLayerView : FrameLayout {

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView()
    }

    private fun initView() {
        val view = View.inflate(context,R.layout.overlayer_author_privacy_view,this)
        val textView = view.findViewById<TextView>(R.id.overlay_tv_welcome_text)
        // Without LinkMovementMethod, taps on the text never reach ClickableSpan.onClick.
        textView.movementMethod = LinkMovementMethod.getInstance()
        textView.text = buildPrivacyText()
        // A transparent highlight keeps a tapped link from getting a selection background.
        textView.highlightColor = Color.TRANSPARENT
        requestLayout()
    }

    /**
     * Opens url in ProtocolWebActivity with argument 1, and draws link text in color_4a90e2
     * without underline.
     */
    class AuthorPrivacyLinkSpan(private val url: String) : ClickableSpan() {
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

    private fun buildPrivacyText(): SpannableStringBuilder {
        val privacyText = SpannableStringBuilder()
        privacyText.append(resources.getString(R.string.overlay_ttfm_third_login_text2))

        // start holds the length before the append, so the span covers exactly the newly added
        // text; e.g. a 10-char lead-in and a 6-char link give the span [10, 16).
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps a span from growing when text is appended at its edge.
        var start = privacyText.length
        privacyText.append(resources.getString(R.string.overlay_ttfm_welcome_text_n2))
        privacyText.setSpan(AuthorPrivacyLinkSpan(ApiUrls.VIEW_USER_AGREEMENT), start, privacyText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        start = privacyText.length
        privacyText.append(resources.getString(R.string.overlay_ttfm_welcome_text_n3))
        privacyText.setSpan(AuthorPrivacyLinkSpan(ApiUrls.VIEW_USER_PRIVACY_URL), start, privacyText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return privacyText
    }
}
