/*
 * Holds one chat room entry's text, image strings, integer codes, ids and anchor strings.
 */
package com.dalravik.tingting.bean

/**
 * Only appt_status is var, so it can change after creation, which also changes equals and hashCode
 * results.
 */
data class HomeChatRoomTwoTwoInfo
(
        val type:Int,
        val content:String,
        val img:String,
        val title:String,
        val img_gray:String,
        var appt_status:Int,
        val is_acting:Int,
        val hot:Int,
        val status:Int,
        val h_program_id:String,
        val program_name:String,
        val st:Int,
        val et:Int,
        val radio_id:String,
        val sub_type:Int,
        val anchor:List<String>
)
