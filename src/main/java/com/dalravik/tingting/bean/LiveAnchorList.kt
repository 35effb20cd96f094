/*
 * Immutable record of three strings: name, h_user_id and face_url.
 */
package com.dalravik.tingting.bean

data class LiveAnchorList(val name: String, val h_user_id: String, val face_url: String)
