/*
 * Pairs a total count with a mutable list of MyMessageBean entries.
 */
package com.dalravik.tingting.bean

data class MyMessageObject(val total: Int,
                           val list: MutableList<MyMessageBean>)
