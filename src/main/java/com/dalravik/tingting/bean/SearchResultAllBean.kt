/*
 * Wraps a list of SearchResultBeanV4 entries, each carrying its own Int type.
 */
package com.dalravik.tingting.bean

data class SearchResultAllBean (val list: List<SearchResultBeanV4>)
