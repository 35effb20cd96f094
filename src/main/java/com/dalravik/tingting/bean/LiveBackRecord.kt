/*
 * Mutable record in which s_date and type are Int and the rest String.
 */
package com.dalravik.tingting.bean

data class LiveBackRecord(var h_live_id: String, var live_cover: String, var title: String, var s_date: Int, var type: Int)
