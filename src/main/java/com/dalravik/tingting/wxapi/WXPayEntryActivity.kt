package com.dalravik.tingting.wxapi

import android.app.Activity
import android.os.Bundle
import com.dalravik.tingting.bean.PayEvent
import com.dalravik.tingting.common.utils.AppInitializer
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelpay.PayResp
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import org.greenrobot.eventbus.EventBus

/**
 * WeChat opens this screen (it names it itself: <package>.wxapi.WXPayEntryActivity) with the
 * result of the payment PayManager asked for; the result goes to PayManager as a PayEvent.
 */
class WXPayEntryActivity : Activity(), IWXAPIEventHandler {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // An intent that carries no WeChat answer closes the screen at once.
        if (AppInitializer.getWxApi()?.handleIntent(intent, this) != true) {
            finish()
        }
    }

    override fun onReq(req: BaseReq?) {
    }

    override fun onResp(resp: BaseResp?) {
        if (resp is PayResp) {
            EventBus.getDefault().post(PayEvent(resp))
        }
        finish()
    }
}
