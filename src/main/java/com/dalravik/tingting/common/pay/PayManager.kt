/*
 * Runs a purchase as a chain of server and WeChat steps and reports each step to one registered
 * callback. A purchase method resets the shared target, pay type, step and purpose fields, reports
 * PREORDER_BEGIN and requests a preorder. A reply with a prepay id launches WeChat payment, while
 * one without it is treated as free and goes straight to order confirmation. The WeChat result
 * arrives later as a PayEvent through EventBus and, on success, also leads to confirmation. All
 * state lives in this one object, so a new purchase overwrites the state of one still in progress.
 */
package com.dalravik.tingting.common.pay

import android.content.Context
import com.dalravik.tingting.R
import com.dalravik.tingting.bean.PayData
import com.dalravik.tingting.bean.PayEvent
import com.dalravik.tingting.bean.PayPreorderInfo
import com.dalravik.tingting.core.TTApplication
import com.dalravik.tingting.repository.PayOrderRepository
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.tt.base.ui.activity.ActivityStack
import com.tt.common.log.Logger
import java.lang.ref.WeakReference
import kotlin.ReplaceWith
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

object PayManager {
    private val logTag = Logger.getTag(PayManager::class.java)
    private val orderRepository = PayOrderRepository()
    /**
     * Every dispatch reads these fields, so the callback sees the step the flow had reached at the
     * moment of the call.
     */
    private var targetType = PayTargetType.ALBUM
    private var payType = PayType.WXPAY
    private var stepType = PayStepType.PREORDER_BEGIN
    private var purposeType = PurposeType.FULL_PRICE_BUY

    //保存预下单信息,用于确认订单
    private var preorderInfo: PayPreorderInfo? = null
    /**
     * Held weakly, so a callback with no other references may be collected, after which results
     * are dropped without notice.
     */
    private var callbackRef: WeakReference<PayCallback>? = null

    /**
     * Registration happens on first access to the object, and PayEvent delivery depends on it.
     */
    init {
        Logger.error(logTag, "init")
        if (!EventBus.getDefault().isRegistered(this)) {
            Logger.error(logTag, "EventBus register")
            EventBus.getDefault().register(this)
        }
    }

    /**
     * 设置支付回调
     * @param callback
     */
    fun setCallback(callback: PayCallback) {
        callbackRef = WeakReference(callback)
    }

    /**
     * 购买专辑
     * @param price 专辑价格
     * @param albumID  专辑内码
     * @param couponsID 优惠卷内码
     * @param purpose_type 购买类型，目前有全价购买与赠送购买
     */
    fun purchaseAlbum(
            price: Float, albumID: String, couponsID: String, purpose_type: PurposeType =
            PurposeType.FULL_PRICE_BUY
    ) {
        targetType = PayTargetType.ALBUM
        payType = PayType.WXPAY
        stepType = PayStepType.PREORDER_BEGIN
        purposeType = purpose_type
        //支付开始,dispatch到observer
        dispatchSuccess()
        requestPurchaseOrder(albumID, price, targetType, payType, couponsID, purposeType)

    }

    /**
     * @param price VIP价格
     * @param vipID VIP内码
     * @param couponsId 优惠券
     */
    fun purchaseVIPWithWXPay(price: Float, vipID: String, couponsId: String) {
        targetType = PayTargetType.VIP
        payType = PayType.WXPAY
        stepType = PayStepType.PREORDER_BEGIN
        purposeType = PurposeType.FULL_PRICE_BUY


        dispatchSuccess()

        requestPurchaseOrder(vipID, price, targetType, payType, couponsId, purposeType)
    }


    /**
     * @param price VIP价格
     * @param vipID VIP内码
     */
    @Deprecated(
            "V5.4版本添加联合会员允许使用优惠券，所以该方法废弃",
            ReplaceWith(
                    "purchaseVIPWithWXPay(price, vipID, \"\")",
                    "com.dalravik.tingting.common.pay.PayManager.purchaseVIPWithWXPay"
            )
    )
    /**
     * Same as purchaseVIPWithWXPay with an empty coupon id.
     */
    fun purchaseVIP(price: Float, vipID: String) {
        purchaseVIPWithWXPay(price, vipID, "")
    }

    /**
     * 用于完成订单,请求已完成支付订单
     */
    private fun confirmOrder() {
        stepType = PayStepType.CONFIRM_BEGIN
        // Without a stored preorder, the failure is reported at step CONFIRM_BEGIN with code -12.
        if (preorderInfo == null) {
            val errMsg = TTApplication.getAppContext()
                    .getString(R.string.pay_pre_order_info_error)
            dispatchFailure(-12, errMsg)
            return
        }
        dispatchSuccess()
        // preorderInfo is not cleared afterwards; it keeps the last preorder until the next
        // preorder reply replaces it.
        preorderInfo?.let { info ->
            orderRepository.confirmOrder(
                    info.tt_order_id,
                    {
                        stepType = PayStepType.ALL_DONE
                        // The final success carries the order id from the preorder as its data.
                        dispatchSuccess(info.tt_order_id)
                    }) { error ->
                val errMsg: String = error.errorInfo.message
                        ?: TTApplication.getAppContext().getString(R.string.pay_confirm_failure_error)
                stepType = PayStepType.CONFIRM_END
                dispatchFailure(error.errorInfo.code, errMsg)
            }
        }
    }

    /**
     * 开始向服务器请求预下单信息
     */
    private fun requestPurchaseOrder(
            productId: String, price: Float, target: PayTargetType,
            method: PayType, couponsId: String, purpose: PurposeType
    ) {
        orderRepository.requestPreorder(productId,
                price,
                target.code,
                method.code,
                couponsId,
                purpose.code, { res ->
            preorderInfo = res
            stepType = PayStepType.PREORDER_END
            // A null or empty prepay_id skips WeChat: payType becomes FREE and the order is
            // confirmed at once.
            val payData: PayData = if (res.pay_data.prepay_id?.isNotEmpty() == true) {
                res.pay_data
            } else {
                payType = PayType.FREE
                confirmOrder()
                return@requestPreorder
            }
            // A missing or finishing top activity ends the flow with code -11 while the step is
            // still PREORDER_END.
            val context = findActivityContext()
                    ?: run {
                        val errMsg: String =
                                TTApplication.getAppContext().getString(R.string.pay_context_error)
                        dispatchFailure(-11, errMsg)
                        return@requestPreorder
                    }
            val iwxapi = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID")
            iwxapi.registerApp("YOUR_WECHAT_APP_ID")
            val payReq = PayReq()
            payReq.appId = "YOUR_WECHAT_APP_ID" //微信开放平台审核通过的应用APPID
            payReq.partnerId = "YOUR_WECHAT_PARTNER_ID" //微信支付分配的商户号
            payReq.prepayId = payData.prepay_id //预支付订单号，app服务器调用“统一下单”接口获取
            payReq.packageValue = "Sign=WXPay"
            payReq.nonceStr = payData.nonce_str //随机字符串，不长于32位。
            payReq.timeStamp = payData.timestamp.toString() //时间戳
            payReq.sign = payData.sign //签名
            // The payment outcome is not known here; PAY_BEGIN only reports that the request was
            // sent, and handleWXPayResult continues the flow.
            iwxapi.sendReq(payReq)
            stepType = PayStepType.PAY_BEGIN
            //支付请求发起成功的回调
            dispatchSuccess()
        }) { error ->
            var errMsg = error.errorInfo.message
            // A server error without a message falls back to a local string and is reported at
            // step PREORDER_END.
            if (errMsg == null) {
                errMsg = TTApplication.getAppContext()
                        .getString(R.string.pay_pre_order_failure_error)
            }

            stepType = PayStepType.PREORDER_END
            dispatchFailure(error.errorInfo.code, errMsg)
        }
    }

    /**
     * 微信支付结果处理
     */
    private fun handleWXPayResult(resp: BaseResp) {
        Logger.error(logTag, "handleWXPayEvent errCode=" + resp.errCode)
        // Any code other than ERR_OK, including user cancellation, is reported with code -11 and
        // the cancel text.
        stepType = PayStepType.PAY_END
        if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
            confirmOrder()
        } else {
            val errMsg: String = TTApplication.getAppContext().getString(R.string.pay_cancel_text)
            dispatchFailure(-11, errMsg)
        }
    }

    /**
     * 获取准备发起支付的Activity实例
     */
    private fun findActivityContext(): Context? {
        val top = ActivityStack.getInstance().topActivity
        // Returns null when there is no top activity or it is finishing, so WeChat is never
        // started from a closing screen.
        return if (top == null || top.isFinishing) {
            null
        } else top
    }

    /**
     * 支付失败，通过回调返回错误信息
     * @param code 错误代码
     * @param msg 错误说明
     */
    private fun dispatchFailure(code: Int, msg: String) {
        // Both dispatchers do nothing when no callback is set or it has been collected.
        callbackRef?.get()?.failureBlock(targetType, payType, stepType, code, msg)
    }

    /**
     * 支付各阶段成功，通过回调返回相应的信息
     * @param data 返回数据
     */
    private fun dispatchSuccess(data: Any? = null) {
        callbackRef?.get()?.successBlock(targetType, payType, stepType, data)
    }

    /**
     * EventBus calls this on the posting thread by default, and every PayEvent is treated as a
     * WeChat pay result.
     */
    @Subscribe
    fun onPayEvent(event: PayEvent) {
        Logger.error(logTag, "onWXPayEvent")
        handleWXPayResult(event.resp)
    }

}
