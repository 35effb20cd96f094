package startapp

import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.Signature
import android.os.Bundle
import com.tencent.mm.opensdk.channel.MMessageActV2
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.modelpay.PayResp
import org.robolectric.Shadows.shadowOf

/**
 * A plain stand-in for the WeChat app on the device (package com.tencent.mm), not WeChat: it is
 * installed, signed as the WeChat SDK expects, and declares the pay entry that the SDK asks for. It
 * takes the requests that the SDK starts it with and answers each as a user who backs out of WeChat:
 * a pay request unpaid, a sign-in or share cancelled. The answer goes through the SDK's channel to
 * the app's own entry screen (wxapi.WXPayEntryActivity for pay, wxapi.WXEntryActivity otherwise),
 * as WeChat answers. Nothing is paid, signed in or sent; other requests get no answer.
 */
object WeChat {
    const val PACKAGE = "com.tencent.mm"

    fun install(app: Context) {
        // The certificate that the SDK checks WeChat against (WXApiImplComm).
        val certificate = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE")
                .apply { isAccessible = true }.get(null) as String
        shadowOf(app.packageManager).installPackage(PackageInfo().apply {
            packageName = PACKAGE
            signatures = arrayOf(Signature(certificate))
            applicationInfo = ApplicationInfo().apply {
                packageName = PACKAGE
                metaData = Bundle().apply { putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", "$PACKAGE.plugin.base.stub.WXPayEntryActivity") }
            }
        })
    }

    /** WeChat opened with the app's request (the SDK's sendReq): the user backs out, and the app hears so. */
    fun answer(app: Context, intent: Intent) {
        val request = intent.extras ?: return
        val caller = request.getString(ConstantsAPI.APP_PACKAGE) ?: return
        val response: BaseResp = when (request.getInt("_wxapi_command_type")) {
            ConstantsAPI.COMMAND_PAY_BY_WX -> PayResp().apply {
                val pay = PayReq().apply { fromBundle(request) }
                prepayId = pay.prepayId
                extData = pay.extData
                transaction = pay.transaction
            }
            ConstantsAPI.COMMAND_SENDAUTH -> SendAuth.Resp().apply {
                val auth = SendAuth.Req(request)
                state = auth.state
                transaction = auth.transaction
            }
            ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX -> SendMessageToWX.Resp().apply { transaction = SendMessageToWX.Req(request).transaction }
            else -> return
        }
        response.errCode = BaseResp.ErrCode.ERR_USER_CANCEL
        val asked = when (response) {
            is PayResp -> "to pay ${response.prepayId}"
            is SendAuth.Resp -> "to sign in"
            else -> "to share"
        }
        println("(WeChat opens $asked: the user backs out)")
        val weChat = object : ContextWrapper(app) {
            override fun getPackageName() = PACKAGE
        }
        MMessageActV2.send(weChat, MMessageActV2.Args().apply {
            targetPkgName = caller
            if (response is PayResp) targetClassName = "$caller.wxapi.WXPayEntryActivity"
            bundle = Bundle().apply {
                response.toBundle(this)
                putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG)
            }
        })
    }
}
