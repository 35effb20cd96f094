/*
 * Wraps a non-null list of GradeInfo entries in one object.
 */
package com.dalravik.tingting.bean

data class GradeListBean(
    val list: List<GradeInfo>
)
