/*
 * One answer option with its index, name and integer is_right marker.
 */
package com.dalravik.tingting.bean

data class QuestionInfoOptInfo(
    val index: Int,
    val name: String,
    val is_right: Int
)
