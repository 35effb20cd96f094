/*
 * Data class wrapping a single read-only integer total.
 */
package com.dalravik.tingting.bean

data class MessageCountBean(
    val total: Int
)
