/*
 * Wraps a BroadVideoInfo list; equality compares the lists element by element.
 */
package com.dalravik.tingting.bean

data class BroadVideoInfos(
    val list: List<BroadVideoInfo>
)
