/*
 * Shows the about screen with a title and a visible left header view. Its three View-taking
 * handlers open the privacy policy page, the service agreement page, or the AboutActivity screen.
 */
package com.dalravik.tingting.ui.activity

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import com.dalravik.tingting.R
import com.tt.common.net.api.ApiUrls
import com.tt.base.ui.activity.BaseOtherActivity
import com.dalravik.tingting.ui.activity.webview.WebActivity

class AboutTTFMActivity : BaseOtherActivity(){


    override fun onCustomClick(v: View?) {

    }

    override fun handleCreate() {
        setCenterViewContent(R.string.about_tingtingfm)
        setLeftView2Visibility(View.VISIBLE)
    }

    override fun initContentView(): View {
        // The layout is inflated with no parent, and the base activity uses the returned view as
        // this screen's content.
        return LayoutInflater.from(this).inflate(R.layout.activity_about, null)
    }

    fun onPrivacy(view: View?) {
        WebActivity.gotoWebActivity(this, ApiUrls.privacyPolicyUrl, 1)
    }

    fun onUserAgreement(view: View?) {
        WebActivity.gotoWebActivity(this, ApiUrls.serviceAgreementUrl, 1)
    }

    fun onTingTing(view: View?) {
        startActivity(Intent(this, AboutActivity::class.java))
    }
}
