/*
 * Payment stages in flow order, coded 0 to 6; each callback reports the current one.
 */
package com.dalravik.tingting.common.pay

/**
 * 支付阶段枚举
 * 除微信支付外，其它支付类型，请依次填列
 */
enum class PayStepType(val code:Int) {

    PREORDER_BEGIN(0),
    PREORDER_END(1),

    PAY_BEGIN(2),
    PAY_END(3),
    CONFIRM_BEGIN(4),
    CONFIRM_END(5),
    ALL_DONE(6)
}
