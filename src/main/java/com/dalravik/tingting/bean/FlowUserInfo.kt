/*
 * Holds a user's id, display name and avatar, all as non-null strings.
 */
package com.dalravik.tingting.bean

data class FlowUserInfo(
    val user_id: String,
    val name: String,
    val avatar: String
)
