/*
 * Holds a type plus s_time and e_time, all as Int values.
 */
package com.dalravik.tingting.bean

data class GrayBean(
    val type:Int,
    val s_time:Int,
    val e_time:Int,
)
