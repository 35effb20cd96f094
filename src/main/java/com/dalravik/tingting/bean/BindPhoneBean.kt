/*
 * Immutable holder of two Strings and two Ints, compared by value.
 */
package com.dalravik.tingting.bean

data class BindPhoneBean(
    val session_key: String,
    val h_user_id: String,
    val is_new: Int,
    val is_lx_status: Int
)
