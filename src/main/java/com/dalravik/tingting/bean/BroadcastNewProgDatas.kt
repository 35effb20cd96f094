/*
 * Wraps a list of program entries as one object.
 */
package com.dalravik.tingting.bean

data class BroadcastNewProgDatas(
    val list: List<BroadcastNewProgBean>
)
