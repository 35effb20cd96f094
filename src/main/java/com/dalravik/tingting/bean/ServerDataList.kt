/*
 * Generic wrapper holding one list of items of any type T.
 */
package com.dalravik.tingting.bean

data class ServerDataList<T>(
    val list: List<T>
)
