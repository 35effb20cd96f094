/*
 * Immutable value pairing a msg string with an integer can_record field.
 */
package com.dalravik.tingting.bean

data class RecordSignBean(
    val msg: String,
    val can_record: Int
)
