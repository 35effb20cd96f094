package com.dalravik.tingting.chatroom.utils

/**
 * 答题卡选项的字母标签：下标 0 对应 A，1 对应 B，依此类推；超出 A..Z 的下标没有标签。
 */
object ChatOptionUtils {

    @JvmStatic
    fun toOptionLabel(index: Int): String = if (index in 0..25) ('A' + index).toString() else ""
}
