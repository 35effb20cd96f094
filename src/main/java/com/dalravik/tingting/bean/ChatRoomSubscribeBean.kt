package com.dalravik.tingting.bean

/**
 * st and et are Int, so a timestamp above 2147483647 cannot be stored here.
 */
data class ChatRoomSubscribeBean(
    val type: Int,
    val content: String,
    val h_program_id: String,   // 节目id
    val h_radio_id: String, // 所属主播id
    val program_name: String,   // 节目名称
    val topic: String,  // 群话题
    val radio_name: String, // 主播名称
    val cover: String,
    val st: Int,    // 节目开始时间戳
    val et: Int // 节目结束时间戳
)
