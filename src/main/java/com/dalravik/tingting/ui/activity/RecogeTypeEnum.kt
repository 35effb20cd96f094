/*
 * Enumerates three recognition categories used to tell results apart.
 */
package com.dalravik.tingting.ui.activity

/**
 * 识别类型
 */
enum class RecogeTypeEnum {
    TOPIC_TYPE,
    RECOGE_CONTENT_TYPE,
    INSTRUCTION_TYPE
}
