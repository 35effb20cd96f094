/*
 * Wraps a mutable list of results with a count and an integer is_more flag.
 */
package com.dalravik.tingting.bean

data class TopicBeanV4(
    val is_more: Int,
    val count: Int,
    val result: MutableList<SearchResultBeanV4>,
)
