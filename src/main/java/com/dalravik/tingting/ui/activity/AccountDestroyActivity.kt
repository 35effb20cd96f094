/*
 * Shows the account destruction screen, hides the first left header view and shows the second, and
 * routes the destroy button to AuthenticationActivity.
 */
package com.dalravik.tingting.ui.activity

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

import com.dalravik.tingting.R
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.tt.base.ui.activity.BaseOtherActivity

class AccountDestroyActivity : BaseOtherActivity(){

    private lateinit var destroybtn:LinearLayout

    override fun handleCreate() {
        setCenterViewContent(R.string.account_destroy)
        mLeftView1.visibility = View.GONE
        mLeftView2.visibility = View.VISIBLE
        // Needs the destroy_act_btn view from the inflated layout to be present; the field is
        // non-null, so a missing view fails here.
        destroybtn = findViewById(R.id.destroy_act_btn)
        //点击进入身份验证界面
        destroybtn.setOnClickListener {
            startActivity(Intent(this, AuthenticationActivity::class.java))
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
    }

    override fun initContentView(): View {
        return LayoutInflater.from(this).inflate(R.layout.activity_destroy,null)
    }
    override fun onCustomClick(v: View?) {

    }

}
