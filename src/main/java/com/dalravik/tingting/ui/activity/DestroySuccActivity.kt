/*
 * Shown after an account is destroyed. The OK text and the left title button both close the
 * activities listed in popActivity through the shared ActivityStack. The OK text then finishes
 * this page, while the left button defers to the base handler.
 */
package com.dalravik.tingting.ui.activity

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import com.dalravik.tingting.R
import com.tt.base.ui.activity.ActivityStack
import com.tt.base.ui.activity.BaseOtherActivity

//注销成功
class DestroySuccActivity:BaseOtherActivity() {

    override fun handleCreate() {
        setCenterViewContent(R.string.account_destroy_succ)
        // Hides the default left view and shows the second one, whose handler is overridden below.
        mLeftView1.visibility=View.GONE
        mLeftView2.visibility=View.VISIBLE
        findViewById<TextView>(R.id.destory_ok_txt).setOnClickListener {
            //关闭注销流程中的页面后结束本页面
            popActivity()
            finish()
        }


    }

    override fun initContentView(): View {
        return LayoutInflater.from(this).inflate(R.layout.activity_destory,null)
    }

    override fun onCustomClick(v: View?) {

    }

    /**
     * Asks ActivityStack to finish each listed activity class in turn.
     */
    private fun popActivity(){
        ActivityStack.getInstance().finishActivity(AuthenticationActivity::class.java)
        ActivityStack.getInstance().finishActivity(AccountDestroyActivity::class.java)
        ActivityStack.getInstance().finishActivity(AccountSettingActivity::class.java)
        ActivityStack.getInstance().finishActivity(SettingActivity::class.java)
    }

    override fun onLeftView2Click() {
        popActivity()
        super.onLeftView2Click()
    }

}
