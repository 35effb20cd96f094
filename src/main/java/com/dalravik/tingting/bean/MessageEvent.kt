package com.dalravik.tingting.bean

/**
 * Plain class that carries one RoomUserInfo in a mutable property, with no generated equality or
 * copy.
 */
class MessageEvent(var userInfo: RoomUserInfo)
