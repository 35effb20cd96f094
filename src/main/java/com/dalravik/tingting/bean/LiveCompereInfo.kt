/*
 * Same three strings as LiveAnchorList, but declared var, so they can be reassigned.
 */
package com.dalravik.tingting.bean

data class LiveCompereInfo(var name: String, var h_user_id: String ,var face_url: String)
