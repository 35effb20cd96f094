/*
 * Wraps a text message's unique id as a value-compared data class.
 */
package com.dalravik.tingting.bean

data class ChatRoomTxtMsgBean(
    val uni_id:String,  // 消息id
)
