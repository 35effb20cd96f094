package com.dalravik.tingting.bean

/**
 * A user that a chat message replies to: user_name is the "@name" as typed in the text, user_id
 * the user's id. A message's extra carries the list of them as the JSON "reply".
 */
data class BroadCahtReplyBean(
    val user_name: String,
    val user_id: String
)
