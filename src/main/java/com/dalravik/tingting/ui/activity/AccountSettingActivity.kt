/*
 * Shows the account settings menu and opens the password, account binding or account destruction
 * screen from three click handlers; handleCreate only sets the title and header views.
 */
package com.dalravik.tingting.ui.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.view.LayoutInflater
import android.view.View

import com.dalravik.tingting.R
import com.tt.base.ui.activity.BaseOtherActivity

class AccountSettingActivity: BaseOtherActivity() {
    override fun handleCreate() {
        setCenterViewContent(R.string.account_setting)
        mLeftView1.visibility = View.GONE
        mLeftView2.visibility = View.VISIBLE
    }

    @SuppressLint("InflateParams")
    override fun initContentView(): View {
        return LayoutInflater.from(this).inflate(R.layout.activity_account_setting, null)
    }

    override fun onCustomClick(v: View?) {

    }

    /**
     * Each handler ignores its View argument; the public (View?) signature is the form Android
     * needs for a method named by android:onClick in XML.
     */
    fun onChangePassword(v: View?) {
        startActivity(Intent(this@AccountSettingActivity, SettingNewPswActivity::class.java))
    }
    fun onAccountBinding(v: View?) {
        startActivity(Intent(this@AccountSettingActivity, AccountBindingActivity::class.java))
    }
    fun onAccountDestroy(v: View?) {
        startActivity(Intent(this@AccountSettingActivity, AccountDestroyActivity::class.java))
    }
}
