/*
 * Carries a session key, user id, integer bind flag and open id.
 */
package com.dalravik.tingting.bean

data class ThirdLoginBean(val session_key: String, val h_user_id: String, val is_bind: Int, val open_id: String)
