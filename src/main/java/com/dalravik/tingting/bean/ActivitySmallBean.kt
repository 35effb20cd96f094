/*
 * Data class for an activity item; serviceTime is its only var, so it can be changed after
 * construction.
 */
package com.dalravik.tingting.bean

data class ActivitySmallBean(
    val is_show:Int,
    val content:String,
    val img:String,
    val st:Int,
    val et:Int,
    val back_color:String,
    val txt_color:String,
    val title:String,
    var serviceTime:Long
)
