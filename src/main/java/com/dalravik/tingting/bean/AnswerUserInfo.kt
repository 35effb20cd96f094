/*
 * Immutable record of one user's answer: identity fields, chosen option, its timing, plus integer
 * is_right and apt.
 */
package com.dalravik.tingting.bean

data class AnswerUserInfo(
    val user_id: String,
    val user_name: String,
    val user_url: String,
    val select_index: Int,
    val select_name: String,
    val select_time: Long,
    val select_duration: Int,
    val is_right: Int,
    val apt: Int
)
