/*
 * Wraps a mutable list of LevelInfo entries, which callers can change in place.
 */
package com.dalravik.tingting.bean

data class LevelListBean(
    val list:MutableList<LevelInfo>
)
