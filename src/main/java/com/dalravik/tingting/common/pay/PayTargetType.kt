/*
 * Things a payment can buy; code is sent as the preorder target.
 */
package com.dalravik.tingting.common.pay

/**
 * 支付目标枚举，目前可以购买专辑，可以成为VIP
 */
enum class PayTargetType(val code: Int) {
    ALBUM(1),
    VIP(2)
}
