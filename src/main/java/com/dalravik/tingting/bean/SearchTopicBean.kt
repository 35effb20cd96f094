/*
 * Immutable holder for one search topic; every field is a non-null string.
 */
package com.dalravik.tingting.bean

data class SearchTopicBean(
    val content: String,
    val img: String,
    val title: String,
    val sub_title: String,
    val apt: String
)
