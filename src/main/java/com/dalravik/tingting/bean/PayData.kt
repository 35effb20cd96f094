/*
 * Holds prepay id, nonce and signature strings plus an Int timestamp.
 */
package com.dalravik.tingting.bean

data class PayData(
    val prepay_id: String,
    val nonce_str: String,
    val sign: String,
    val timestamp: Int
)
