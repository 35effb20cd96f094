/*
 * Shows which third-party accounts the stored user has bound, shows the bound phone number, and
 * opens the phone-number change screen on tap. handleCreate looks up every view through
 * initViewRoot before anything reads them, then fills each label once from UserSession.loadUser().
 * onResume later rewrites only the phone number, so a number changed on the next screen shows on
 * return while the binding labels stay as first drawn.
 */
package com.dalravik.tingting.ui.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import com.dalravik.tingting.R
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.tt.base.ui.activity.BaseOtherActivity
import com.tt.common.user.UserSession

class AccountBindingActivity : BaseOtherActivity() {

    /**
     * These fields are set in initViewRoot, and because they are lateinit, any read before
     * handleCreate runs throws.
     */
    private lateinit var tvWXAccountBinding: TextView
    private lateinit var tvWBAccountBinding: TextView
    private lateinit var tvQQAccountBinding: TextView
    private lateinit var tvAppleAccountBinding: TextView
    private lateinit var tvPhoneNumberAccountBinding: TextView
    private lateinit var rlPhoneNumberAccountBindingLayout: RelativeLayout

    override fun handleCreate() {
        setLeftView2Visibility(View.VISIBLE)
        setCenterViewContent(R.string.account_binding)
        initViewRoot()
        val user = UserSession.loadUser()
        // With no stored user, every label keeps the text from the layout.
        if(user != null){
            // A flag of 0 shows to_the_binding, and any other value, such as 1, shows is_binding.
            tvWXAccountBinding.text = if(user.is_bind_wx == 0) getString(R.string.to_the_binding) else getString(R.string.is_binding)
            tvWBAccountBinding.text = if(user.is_bind_wb == 0) getString(R.string.to_the_binding) else getString(R.string.is_binding)
            tvQQAccountBinding.text = if(user.is_bind_qq == 0) getString(R.string.to_the_binding) else getString(R.string.is_binding)
            tvAppleAccountBinding.text = if(user.is_bind_apple == 0) getString(R.string.to_the_binding) else getString(R.string.is_binding)
            tvPhoneNumberAccountBinding.text = user.mobile
        }
        // Opens the change screen first, then reports the click to the Sensors Data analytics
        // helper.
        rlPhoneNumberAccountBindingLayout.setOnClickListener {
            startActivity(Intent(this,ModifyBindingPhoneNumberActivity::class.java))
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
    }

    @SuppressLint("InflateParams")
    override fun initContentView(): View {
        return LayoutInflater.from(this).inflate(R.layout.activity_account_binding, null)
    }

    override fun onCustomClick(v: View?) {
    }

    override fun onResume() {
        super.onResume()
        // Loading the user again picks up a mobile number saved by the change screen.
        val user = UserSession.loadUser()
        user?.let {
            tvPhoneNumberAccountBinding.text = user.mobile
        }
    }

    private fun initViewRoot() {
        tvWXAccountBinding = findViewById(R.id.tv_wx_account_binding)
        tvWBAccountBinding = findViewById(R.id.tv_wb_account_binding)
        tvQQAccountBinding = findViewById(R.id.tv_qq_account_binding)
        tvAppleAccountBinding = findViewById(R.id.tv_apple_account_binding)
        tvPhoneNumberAccountBinding = findViewById(R.id.tv_phone_number_account_binding)
        rlPhoneNumberAccountBindingLayout = findViewById(R.id.rl_phone_number_account_binding_layout)
    }

}
