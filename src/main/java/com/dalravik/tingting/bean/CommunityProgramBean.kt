/*
 * Immutable record of an entry's id, texts, cover, integer counts and is_join flag.
 */
package com.dalravik.tingting.bean

data class CommunityProgramBean(//圈子专栏
    val h_id: String,
    val name: String,
    val subtitle: String,
    val cover: String,
    val desp: String,
    val dynamic: Int,
    val fans: Int,
    val is_join: Int,
)
