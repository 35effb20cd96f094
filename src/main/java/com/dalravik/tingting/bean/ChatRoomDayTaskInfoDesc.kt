/*
 * Holds one text segment of a task description, with 1 meaning highlighted and 0 meaning not.
 */
package com.dalravik.tingting.bean

data class ChatRoomDayTaskInfoDesc(
    var text:String,
    var is_highlight:Int,//0:不高亮，1:高亮
)
