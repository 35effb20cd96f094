/*
 * Wraps a list that cannot be reassigned but whose RoomMsgData entries can be added or removed in
 * place.
 */
package com.dalravik.tingting.bean

data class RoomMsgDataObj(
    val list: MutableList<RoomMsgData>
)
