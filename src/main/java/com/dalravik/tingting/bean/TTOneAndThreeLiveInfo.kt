/*
 * Holds the status, is_acting, st, hot and sub_type integers plus a list of anchor strings.
 */
package com.dalravik.tingting.bean

data class TTOneAndThreeLiveInfo(
    val status: Int,
    val is_acting: Int,
    val anchor: List<String>,
    val st: Int,
    val hot: Int,
    val sub_type: Int
)
