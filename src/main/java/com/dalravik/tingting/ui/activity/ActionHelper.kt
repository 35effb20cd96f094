package com.dalravik.tingting.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import com.dalravik.tingting.ui.activity.webview.WebActivity

/**
 * Opens an action link in the web page screen, with the given parameters added to its query.
 */
class ActionHelper private constructor() {

    fun handleAction(context: Context, action: String, params: HashMap<String, String>, isOpenTitleAnimation: Boolean, title: String) {
        // An empty action has nowhere to go.
        if (TextUtils.isEmpty(action)) return
        val builder = Uri.parse(action).buildUpon()
        for ((key, value) in params) {
            builder.appendQueryParameter(key, value)
        }
        val intent = Intent(context, WebActivity::class.java)
            .putExtra("netUrl", builder.build().toString())
            .putExtra("myTitle", title)
            .putExtra("isOpenTitleAnimation", isOpenTitleAnimation)
        if (context !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(intent)
    }

    companion object {
        private val instance = ActionHelper()

        @JvmStatic
        fun getIntance(): ActionHelper = instance
    }
}
