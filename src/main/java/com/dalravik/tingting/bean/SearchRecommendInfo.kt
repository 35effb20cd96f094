/*
 * One recommendation entry with Int fields type and is_end and three String fields.
 */
package com.dalravik.tingting.bean

data class SearchRecommendInfo(val type: Int, val content: String, val img: String, val title: String, val is_end: Int)
