/*
 * Pairs a session_key string with an h_user_id string in one value.
 */
package com.dalravik.tingting.bean

data class PasswordLoginBean(
    val session_key: String,
    val h_user_id: String
)
