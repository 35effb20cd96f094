package com.dalravik.tingting.ui.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View

import com.dalravik.tingting.R
import com.dalravik.tingting.ui.activity.webview.WebActivity
import com.tt.base.ui.activity.BaseOtherActivity
import com.tt.common.net.api.ApiUrls

/**
 * 我的消息：回复我的和系统公告两个入口，有未读时显示角标，点开后角标消失
 */
class MyMessageActivity : BaseOtherActivity() {

    private lateinit var replyMeBadge: View
    private lateinit var systemNoticeBadge: View

    @SuppressLint("InflateParams")
    override fun initContentView(): View {
        return LayoutInflater.from(this).inflate(R.layout.activity_my_message_entry, null)
    }

    override fun handleCreate() {
        setCenterViewContent(R.string.my_message_title)
        setLeftView2Visibility(View.VISIBLE)
        replyMeBadge = findViewById(R.id.view_my_message_reply_me_badge)
        systemNoticeBadge = findViewById(R.id.view_my_message_system_notice_badge)
        replyMeBadge.visibility = if (intent.getBooleanExtra(NoticeBadgeKeys.replyMeNoticeBadge, false)) View.VISIBLE else View.GONE
        systemNoticeBadge.visibility = if (intent.getBooleanExtra(NoticeBadgeKeys.systemNoticeBadge, false)) View.VISIBLE else View.GONE
        findViewById<View>(R.id.rl_my_message_reply_me).setOnClickListener {
            replyMeBadge.visibility = View.GONE
            startActivity(Intent(this, ReplyMeMsgListActivity::class.java))
        }
        findViewById<View>(R.id.rl_my_message_system_notice).setOnClickListener {
            systemNoticeBadge.visibility = View.GONE
            WebActivity.gotoWebActivity(this, ApiUrls.systemNoticeUrl, 1)
        }
    }

    override fun onCustomClick(v: View?) {
    }

    companion object {
        /**
         * @param isUnreadFollow 回复我的有未读
         * @param isUnreadMaster 系统公告有未读
         */
        fun buildIntent(context: Context, isUnreadFollow: Boolean, isUnreadMaster: Boolean): Intent {
            return Intent(context, MyMessageActivity::class.java)
                .putExtra(NoticeBadgeKeys.replyMeNoticeBadge, isUnreadFollow)
                .putExtra(NoticeBadgeKeys.systemNoticeBadge, isUnreadMaster)
        }
    }
}
