/*
 * Pairs a count named totle with a mutable list of MessageInfoBean entries.
 */
package com.dalravik.tingting.bean

data class MessageObject(val totle: Int,
                         val list: MutableList<MessageInfoBean>)
