/*
 * Wraps one integer value as its whole content.
 */
package com.dalravik.tingting.bean

data class ChatRoomHotBean(
    val value: Int
)
