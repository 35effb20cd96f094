/*
 * Holds one chat room's type, category, topics and start time, plus its radio, program, host and
 * video details.
 */
package com.dalravik.tingting.bean

/**
 * As a data class, equality and hashing include both MutableList fields, so changing their
 * contents changes those results.
 */
data class ChatRoomSensorsData(
    val chatroom_type: Int,
    val content_category: String,   // 内容分类
    val chatroom_id: String,    // 群组id
    val chatroom_topic: MutableList<String>,    // 讨论话题
    val chatroom_start_time: Int,  //直播开始时间
    val radio_id: String,
    val radio_name: String,
    val program_id: String,
    val program_name: String,
    val host_name: MutableList<String>,
    val audience_level: Int,
    val is_video: Int // 1视频模式
)
