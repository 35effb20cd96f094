/*
 * Holds a list of SearchResultBeanV4 items alongside the integers is_more and count.
 */
package com.dalravik.tingting.bean

data class RadioBeanV4(val is_more: Int, val count: Int, val result: List<SearchResultBeanV4>)
