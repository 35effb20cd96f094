package com.dalravik.tingting.bean

/**
 * Pairs a list of MessageHistory records with two integer message counts.
 */
data class MessageHistoryObj(
    val list: List<MessageHistory>,
    val msg_count_aft_aud_t: Int,
    val msg_count_bef_aud_t: Int
)
