package com.dalravik.tingting.bean

//已订阅
data class LiveSubscribe(
        val appointment: Int   // 0:没有，1：有预约数据
)
