/*
 * Holds one question's id, title, correct option index and name, and integer status.
 */
package com.dalravik.tingting.bean

data class QuestionInfo(
    val question_id: String,
    val title: String,
    val right_opt_index: Int,
    val right_opt_name: String,
    val status:Int
)
