/*
 * Pairs a list of apts strings with a list of SearchModelBean entries.
 */
package com.dalravik.tingting.bean

data class SearchKeyBean(
    val apts: List<String>,
    val list: List<SearchModelBean>
)
