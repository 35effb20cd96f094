/*
 * Holds is_free as an Int, with discount_tip and discount_price kept as strings.
 */
package com.dalravik.tingting.bean

data class AlbumVipInfo(
        val is_free: Int,
        val discount_tip: String,
        val discount_price: String
)
