/*
 * Wraps the mutable list of daily chat-room tasks as one object.
 */
package com.dalravik.tingting.bean

data class ChatRoomDayTask(
    var list: ArrayList<ChatRoomDayTaskInfo>
)
