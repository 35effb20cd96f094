/*
 * Pairs a sender's profile fields with a RoomMsgObj; only message can be reassigned after
 * construction.
 */
package com.dalravik.tingting.bean

data class RoomMsgData(
    val h_user_id: String,
    val nickname: String,
    val face_url: String,
    var message : RoomMsgObj,
    val grade: Int,
    val grade_name: String,
    val user_type: Int
)
