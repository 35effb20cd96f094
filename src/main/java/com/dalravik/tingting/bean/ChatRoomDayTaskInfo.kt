/*
 * Describes one daily task: two cover images, texts, reward amounts as strings, and highlighted
 * description segments.
 */
package com.dalravik.tingting.bean

/**
 * Only status, upgrade and new are var; every other field is fixed after construction.
 */
data class ChatRoomDayTaskInfo(
    val task_id: String,
    val cover_light: String,
    val cover_gray: String,
    val name: String,
    val title: String,
    val add_exp: String,
    val add_point: String,
    val desc: ArrayList<ChatRoomDayTaskInfoDesc>,
    var status: Int,//任务状态 1、2、3 可领取、领取中、已领取
    var upgrade: Int,
    var new: Int
)
