/*
 * Shows the permission list layout under a titled bar with the left view visible, and has no data
 * loading or click handling.
 */
package com.dalravik.tingting.ui.activity

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import com.dalravik.tingting.R
import com.tt.base.ui.activity.BaseOtherActivity

class PermissionListActivity : BaseOtherActivity() {
    override fun handleCreate() {
        setCenterViewContent(R.string.tt_permissions_list)
        setLeftView2Visibility(View.VISIBLE)
    }

    /**
     * The layout is inflated with a null parent, which is what the suppressed lint check warns
     * about.
     */
    @SuppressLint("InflateParams")
    override fun initContentView(): View {
        return LayoutInflater.from(this).inflate(R.layout.activity_permission_list, null)
    }

    override fun onCustomClick(v: View?) {
    }
}
