/*
 * Holds one anchor's user id, nick name, face url and a list of tag strings, all read-only.
 */
package com.dalravik.tingting.bean

data class HostAnchorInfo(
        val user_id: String,
        val nick_name: String,
        val face_url: String,
        val tags: List<String>
    )
