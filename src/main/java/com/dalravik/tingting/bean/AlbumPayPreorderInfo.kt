/*
 * Groups prepay_id, nonce_str, sign, an Int timestamp and out_trade_no as immutable values.
 */
package com.dalravik.tingting.bean

data class AlbumPayPreorderInfo(
    val prepay_id: String,
    val nonce_str: String,
    val sign: String,
    val timestamp: Int,
    val out_trade_no:String
)
