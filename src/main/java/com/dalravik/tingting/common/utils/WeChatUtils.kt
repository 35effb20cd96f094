package com.dalravik.tingting.common.utils

import android.content.Context
import com.tencent.mm.opensdk.constants.Build
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/**
 * WeChat checks the web page bridge (WebViewModel) makes before it opens a mini program.
 */
object WeChatUtils {

    /**
     * Whether WeChat is installed and recent enough to share to the timeline; no app id is needed
     * to ask.
     */
    @JvmStatic
    fun isWeixinTimelineSupported(context: Context): Boolean {
        val api = WXAPIFactory.createWXAPI(context, null)
        return api.isWXAppInstalled && api.wxAppSupportAPI >= Build.TIMELINE_SUPPORTED_SDK_INT
    }

    /**
     * Whether WeChat is installed at all, whatever its version.
     */
    @JvmStatic
    fun isWeChatInstalled(context: Context): Boolean {
        return WXAPIFactory.createWXAPI(context, null).isWXAppInstalled
    }
}
