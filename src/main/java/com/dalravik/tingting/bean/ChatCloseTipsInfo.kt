/*
 * Carries whether something ended, a sound length in seconds, and a popup type code.
 */
package com.dalravik.tingting.bean

data class ChatCloseTipsInfo(
    val is_end: Int,//1表示结束;0表示未结束
    val time2end: Int,//声音时长；秒级别
    val tips_type: Int//弹窗类型；1表示开播更新;2表示播客通知
)
