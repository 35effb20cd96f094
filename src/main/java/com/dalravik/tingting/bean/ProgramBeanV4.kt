/*
 * One page of SearchResultBeanV4 results with count and is_more.
 */
package com.dalravik.tingting.bean

data class ProgramBeanV4(
    val is_more: Int,
    val count: Int,
    val result: List<SearchResultBeanV4>
)
