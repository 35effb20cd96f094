/*
 * Holds one level's name, description and two integer values, value_add and next_action.
 */
package com.dalravik.tingting.bean

data class LevelInfo(
    val name:String,
    val description:String,
    val value_add:Int,
    val next_action:Int
)
