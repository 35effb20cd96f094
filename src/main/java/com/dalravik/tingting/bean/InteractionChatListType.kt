/*
 * Wraps a mutable ArrayList of chat-list entries under its single property, datas.
 */
package com.dalravik.tingting.bean

data class InteractionChatListType(
    val datas: ArrayList<InteractionChatListInfo>
)
