/*
 * Carries one winner's user id, name and url, plus a send count that can change.
 */
package com.dalravik.tingting.bean

data class WinnerBean(
    val user_id: String,
    val user_name: String,
    val user_url: String,
    var send: Int
)
