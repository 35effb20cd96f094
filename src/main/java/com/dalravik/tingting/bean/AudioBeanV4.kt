/*
 * Holds a list of SearchResultBeanV4 results alongside integer is_more and count.
 */
package com.dalravik.tingting.bean

data class AudioBeanV4(val is_more: Int, val count: Int, val result: List<SearchResultBeanV4>)
