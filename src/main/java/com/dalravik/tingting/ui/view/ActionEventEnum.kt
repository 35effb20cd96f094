package com.dalravik.tingting.ui.view

/**
 * 事件类型的枚举
 */
enum class ActionEventEnum {
    /**
     * 曝光事件
     */
    ACTION_EVENT_EXPOSURE,
    /**
     * 点击事件
     */
    ACTION_EVENT_CLICK
}
