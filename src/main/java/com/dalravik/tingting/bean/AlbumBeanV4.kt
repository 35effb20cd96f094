/*
 * Wraps one page of search results with a total count and a more-results flag.
 */
package com.dalravik.tingting.bean

data class AlbumBeanV4(
    val is_more: Int,  // [1是，0否]
    val count: Int,    //[总数]
    val result: List<SearchResultBeanV4>
)
