/*
 * Payment methods; code is sent with the preorder request.
 */
package com.dalravik.tingting.common.pay

/**
 * 支付类型枚举
 */
enum class PayType(val code:Int) {
    WXPAY(1),
    TINGBEI(2),
    APPLEPAY(3),
    FREE(4);
}
