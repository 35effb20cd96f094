package com.dalravik.tingting.bean

//呼声榜单
data class GradeInfo(
    val h_group_id: String,
    val name: String,
    val grade: Int,
    val grade_name: String
)
