/*
 * Holds a user's id, nickname, avatar and intro as immutable strings.
 */
package com.dalravik.tingting.bean

data class TTUserBean(
        val h_user_id: String,
        val nick_name: String,
        val avatar: String,
        val intro: String,
)
