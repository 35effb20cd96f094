/*
 * Purchase purposes; code is sent with the preorder request.
 */
package com.dalravik.tingting.common.pay

/**
 * 购买目的枚举，支持本人购买，赠送好友
 */
enum class PurposeType(val code: Int) {
    FULL_PRICE_BUY(1),
    GIFT_BUY(2),

    VIP_BUY(3);
}
