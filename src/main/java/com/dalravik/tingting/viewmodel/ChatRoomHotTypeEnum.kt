/*
 * Three plain constants, for message, praise and a default, with no data.
 */
package com.dalravik.tingting.viewmodel

enum class ChatRoomHotTypeEnum {
    MESSAGE_TYPE, PRAISE_TYPE, DEFAULT_TYPE
}
