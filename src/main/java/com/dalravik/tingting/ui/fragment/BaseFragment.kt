/*
 * Adds to AbstractFragment a helper that builds an Intent for HotBroadcastingActivity, with the
 * title, classify, text, page and show flags, type, key and left title passed as extras under
 * "TTFM:Broadcast_" keys.
 */
package com.dalravik.tingting.ui.fragment

import android.content.Intent
import com.dalravik.tingting.R
import com.dalravik.tingting.ui.activity.HotBroadcastingActivity

/**
 * Fragment基类
 *
 */
abstract class BaseFragment : AbstractFragment() {

    /**
     * 创建跳转到热门电台列表的Intent
     */
   protected fun setIntentData(key: String, type: Int,title:String, classify: Int, text: String,
                               isPage: Boolean = false, isShow: Boolean = true,
                               leftText: String = getString(R.string.bottom_navigation_broadcasting)): Intent {
        // The leftText default calls getString, which needs the fragment attached to a context; a
        // detached fragment also gives a null context here.
        val intent = Intent(context, HotBroadcastingActivity::class.java)
        intent.putExtra("TTFM:Broadcast_title", title)
        intent.putExtra("TTFM:Broadcast_classify", classify)
        intent.putExtra("TTFM:Broadcast_classify_text", text)
        intent.putExtra("TTFM:Broadcast_is_page", isPage)
        intent.putExtra("TTFM:Broadcast_is_show_classify", isShow)
        intent.putExtra("TTFM:Broadcast_type", type)
        intent.putExtra("TTFM:Broadcast_key", key)
        intent.putExtra("TTFM:Broadcast_left_title_key",leftText)
        return intent
    }
}
