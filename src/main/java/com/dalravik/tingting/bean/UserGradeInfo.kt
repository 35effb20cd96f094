/*
 * Immutable record of grade progress: current experience, current and next grade with their target
 * experience, and tip texts.
 */
package com.dalravik.tingting.bean

data class UserGradeInfo(
        val h_group_id: String,
        val name: String,
        val current_exp: Int,
        val current_new_grade: Int,
        val current_grade_name: String,
        val current_grade_target_exp: Int,
        val next_grade: Int,
        val next_grade_target_exp: Int,
        val tips: List<String>,
        val h_program_id: String
)
