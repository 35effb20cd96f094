/*
 * Wraps a list of CouponInfoV54 entries under one list field.
 */
package com.dalravik.tingting.bean

import androidx.annotation.Keep

@Keep
data class CouponBeanV54(
    val list: List<CouponInfoV54>
)
