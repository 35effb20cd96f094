/*
 * Immutable record of one live entry: id, anchor, title, cover string, and integer status and type
 * codes.
 */
package com.dalravik.tingting.bean

data class UserLiveInfo(
        val h_live_id: String,
        val live_status: Int,
        val anchor: String,
        val title: String,
        val live_cover: String,
        val live_num: Int,
        val notice_st: Int,
        val s_date: Int,
        val type: Int,
        val sub_type: Int,
        val apt: String
)
