/*
 * Wraps a single ProgramTopicInfo under the field info.
 */
package com.dalravik.tingting.bean

data class ProgramTopicBean(
    val info: ProgramTopicInfo
)
