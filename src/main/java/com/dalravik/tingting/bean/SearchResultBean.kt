/*
 * Wraps a list of SearchModelBean entries under a single list property.
 */
package com.dalravik.tingting.bean

data class SearchResultBean(val list: List<SearchModelBean>)
