/*
 * Immutable value holder for a live program entry: name, cover, topic, ids, integer st and et, and
 * a user's nickname and face URL.
 */
package com.dalravik.tingting.bean

data class LiveTurn1(
    val program_name: String,
    val cover: String,
    val topic: String,
    val h_live_id: String,
    val h_program_id: String,
    val st: Int,
    val et: Int,
    val h_user_id: String,
    val nickname: String,
    val face_url: String
)
