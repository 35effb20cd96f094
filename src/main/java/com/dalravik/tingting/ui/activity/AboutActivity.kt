/*
 * Shows the about screen: a title, the second left header view and a version label filled from
 * hard-coded values in the inflated activity_about_ttfm layout.
 */
package com.dalravik.tingting.ui.activity

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import com.dalravik.tingting.R
import com.tt.base.ui.activity.BaseOtherActivity

class AboutActivity : BaseOtherActivity() {

    override fun handleCreate() {
        setCenterViewContent(R.string.about_tingting)
        setLeftView2Visibility(View.VISIBLE)
        val tvVersion = findViewById<TextView>(R.id.tv_version)
        // The result is about_tingtingfm_version formatted with 5.5.0, followed by the literal
        // (build5050004).
        tvVersion.text = getString(R.string.about_tingtingfm_version,"5.5.0") + "(build" + "5050004" + ")"
    }

    override fun initContentView(): View {
        return LayoutInflater.from(this).inflate(R.layout.activity_about_ttfm, null)
    }

    override fun onCustomClick(v: View?) {

    }


}
