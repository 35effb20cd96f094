/*
 * Pairs an Int is_show_default flag with a mutable GuessLikeInfo list.
 */
package com.dalravik.tingting.bean

data class GuessLikeBean(
        val is_show_default:Int,
        val list:MutableList<GuessLikeInfo>
)
