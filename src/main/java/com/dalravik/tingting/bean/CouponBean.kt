/*
 * Wraps a list of CouponInfo entries under a single list field.
 */
package com.dalravik.tingting.bean

import androidx.annotation.Keep

@Keep
data class CouponBean(
    val list: List<CouponInfo>
)
