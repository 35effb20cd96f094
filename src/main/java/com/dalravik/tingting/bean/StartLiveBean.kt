/*
 * Bundles push_url, ak, chatroom_id, h_live_id and live_num as one value.
 */
package com.dalravik.tingting.bean

data class StartLiveBean(
    val push_url: String,
    val ak: String,
    val chatroom_id: String,
    val h_live_id: String,
    val live_num: Int
)
