/*
 * Shows the mobile number bound to the logged-in user and lets them start a change. The button
 * opens ChangAuthCodeActivity for a result with request code 1. When that screen returns result
 * code 2, this screen closes as well.
 */
package com.dalravik.tingting.ui.activity

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.dalravik.tingting.R
import com.tt.base.ui.activity.BaseOtherActivity
import com.tt.common.bean.UserBean
import com.tt.common.user.UserSession

class ModifyBindingPhoneNumberActivity:BaseOtherActivity()
{
    private lateinit var userBean:UserBean
    override fun handleCreate() {
        setCenterViewContent(R.string.phone_number_account_binding)
        setLeftView2Visibility(View.VISIBLE)
        // The !! throws if loadUser returns null, so this screen needs a loaded user session.
        userBean = UserSession.loadUser()!!
        findViewById<Button>(R.id.btn_change_bind_phone_number).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_binding_phone_number).text = getString(R.string.binding_phone_number_text,userBean!!.mobile)
    }

    override fun initContentView(): View {
        return LayoutInflater.from(this).inflate(R.layout.activity_modify_binding_phone_number,null)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only result code 2 for request 1 closes this screen; any other result leaves it open
        // showing the number read at creation.
        if (requestCode == 1 && resultCode == 2) {
            finish()
        }
    }
    override fun onCustomClick(v: View?)
    {
        when(v?.id){
            R.id.btn_change_bind_phone_number ->{
                startActivityForResult(Intent(this@ModifyBindingPhoneNumberActivity,ChangAuthCodeActivity::class.java),1)
            }
        }
    }
}
