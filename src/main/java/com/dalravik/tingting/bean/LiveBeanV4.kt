/*
 * Holds is_more and count as Ints alongside a read-only result list of SearchResultBeanV4.
 */
package com.dalravik.tingting.bean

data class LiveBeanV4(
    val `is_more`: Int,
    val count: Int,
    val result: List<SearchResultBeanV4>
)
