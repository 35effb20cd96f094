/*
 * Receives the outcome of each payment stage from PayManager, tagged with target, payment type and
 * current step.
 */
package com.dalravik.tingting.common.pay

interface PayCallback {
    fun successBlock(targetType: PayTargetType, payType: PayType, stepType: PayStepType,  data: Any? = null)
    fun failureBlock(targetType: PayTargetType,payType: PayType, stepType: PayStepType, code:Int, msg:String)
}
