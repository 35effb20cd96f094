/*
 * Describes one message; imgIsShow and imgStatus stay mutable after construction, and imgStatus
 * defaults to 0 when omitted.
 */
package com.dalravik.tingting.bean

data class RoomMsgObj(
    val fromUserId: String,
    val toUserId: String,
    val objectName: String,
    val msgOriContent: String,
    val msgTimestamp: String,
    val msgUID: String,
    var imgIsShow : Boolean,
    var imgStatus :Int = 0
)
