/*
 * Shows a checkbox row for agreeing to the service agreement and privacy policy, and keeps the
 * box's checked state in checkStatus for callers to read. Each constructor inflates the layout
 * into this frame, then looks up the child views and wires their listeners. The lookups must run
 * before the listeners are set, because the lateinit fields are empty until then. Tapping either
 * text opens a web page with the matching URL from ApiUrls.
 */
package com.dalravik.tingting.ui.agreement

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import com.dalravik.tingting.R
import com.dalravik.tingting.ui.activity.webview.WebActivity
import com.tt.common.net.api.ApiUrls

class PrivacyAgreementView : FrameLayout {

    private lateinit var checkBox: CheckBox
    private lateinit var tvAgreeContent: TextView
    private lateinit var tvUserPrivacy: TextView
    private lateinit var flCbBaseLayout: FrameLayout
    private lateinit var rootView: LinearLayout
    /**
     * Only this class can change it. It copies the checkbox when the listeners are set, so it
     * starts as whatever checked state the layout gave the box.
     */
    var checkStatus = false
        private set

    constructor(context: Context) : super(context) {
        inflateView()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        inflateView()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        inflateView()
    }

    private fun setListeners() {
        checkStatus = checkBox.isChecked

        checkBox.setOnCheckedChangeListener { buttonView, isChecked -> checkStatus = isChecked }

        // Taps on the frame around the box go through performClick, so the box toggles and its
        // change listener updates checkStatus.
        flCbBaseLayout.setOnClickListener {
            checkBox.performClick()
        }

        tvAgreeContent.setOnClickListener {
            WebActivity.gotoWebActivity(it.context, ApiUrls.serviceAgreementUrl, 1)
        }

        tvUserPrivacy.setOnClickListener {
            WebActivity.gotoWebActivity(it.context, ApiUrls.privacyPolicyUrl, 1)
        }
    }

    private fun inflateView() {
        // The layout is inflated with attachToRoot false and added by hand, so the cast gets the
        // layout's own LinearLayout root rather than this frame.
        rootView = LayoutInflater.from(context).inflate(R.layout.view_privacy_agreement, this, false) as LinearLayout
        addView(rootView)
        onFinishInflate()
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        flCbBaseLayout = rootView.findViewById(R.id.fl_cb_base_layout)
        checkBox = rootView.findViewById(R.id.cb_agree)
        tvAgreeContent = rootView.findViewById(R.id.tv_agree_content)
        tvUserPrivacy = rootView.findViewById(R.id.login_tv_user_privacy)

        setListeners()
    }
}
