package com.dalravik.tingting.ui.activity

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import com.dalravik.tingting.R
import com.dalravik.tingting.ui.activity.webview.WebActivity
import com.tt.base.ui.activity.BaseOtherActivity
import com.tt.common.net.api.ApiUrls
import com.tt.common.user.UserSession

/**
 * 我的积分：当前积分，积分明细和积分规则页面的入口
 */
class MyIntegralActivity : BaseOtherActivity() {

    @SuppressLint("InflateParams")
    override fun initContentView(): View {
        return LayoutInflater.from(this).inflate(R.layout.activity_my_integral, null)
    }

    override fun handleCreate() {
        setCenterViewContent(R.string.my_integral_title)
        setLeftView2Visibility(View.VISIBLE)
        setRightView3Visibility(View.VISIBLE)
        setRightView3Content(R.string.my_integral_rule_text)
        findViewById<View>(R.id.rl_my_integral_detail).setOnClickListener {
            WebActivity.gotoWebActivity(this, ApiUrls.pointsDetailUrl, 1)
        }
    }

    override fun onResume() {
        super.onResume()
        // The points shown are those of the user last saved by the session.
        findViewById<TextView>(R.id.tv_my_integral_point).text = (UserSession.loadUser()?.point ?: 0).toString()
    }

    override fun onRightView3Click() {
        WebActivity.gotoWebActivity(this, ApiUrls.pointsRuleUrl, 1)
    }

    override fun onCustomClick(v: View?) {
    }
}
