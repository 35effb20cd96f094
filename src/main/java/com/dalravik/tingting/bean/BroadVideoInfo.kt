/*
 * Only programName can change after construction, and changing it alters equals and hashCode.
 */
package com.dalravik.tingting.bean

data class BroadVideoInfo(
    val h_p_id: String,
    val v_url: String,
    val h_live_id: String,
    var programName:String
)
