package com.dalravik.tingting.bean

/**
 * Immutable record of one message in which every field, the timestamp included, is kept as a
 * String.
 */
data class MessageHistory(
    val fromUserId: String,
    val toUserId: String,
    val objectName: String,
    val msgOriContent: String,
    val msgTimestamp: String,
    val msgUID: String,
    val apt: String
)
