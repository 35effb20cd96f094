/*
 * Describes a topic, its community, date and vote.
 */
package com.dalravik.tingting.bean

/**
 * All fields are read-only; use copy() to change.
 */
data class ProgramTopicInfo(
    val h_id: String,
    val title: String,
    val cover: String,
    val desp: String,
    val is_join: Int,
    val community_id: String,
    val community_cover: String,
    val community_name: String,
    val date: Int,
    val date_format: String,
    val vote: VotingOptionsBean
)
