/*
 * Immutable value holding a session_key string and an h_user_id string.
 */
package com.dalravik.tingting.bean

data class RegisterLoginBean(
    val session_key: String,
    val h_user_id: String
)
