/*
 * Immutable holder for one search result: title, cover and link text plus live-broadcast fields,
 * all kept as non-null strings and integers.
 */
package com.dalravik.tingting.bean

data class SearchResultDataBeanV4(
    val id: String,
    val title: String,
    val cover: String,
    val sub_title: String,
    val url: String,
    val h_live_id: String,
    val live_status: Int,
    val anchor: String,
    val live_cover: String,
    val live_num: Int,
    val notice_st: Int,
    val s_date: Int,
    val type: Int
)
