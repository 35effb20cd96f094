/*
 * Pairs a program topic's id and name with its vote total and current selection.
 */
package com.dalravik.tingting.bean

data class ReplyProgramTopicInfo(
    val id: String,
    val name: String,
    val vote: ReplyVotingOptionInfo
)
