/*
 * Immutable holder of three required quick login values, none with defaults.
 */
package com.dalravik.tingting.bean

data class QuickLoginBean(
    val session_key: String,
    val h_user_id: String,
    val is_lx_status: Int
)
