/*
 * Pairs an Int type and a String apt with one SearchResultDataBeanV4 payload.
 */
package com.dalravik.tingting.bean

data class SearchResultBeanV4(val type: Int, val data: SearchResultDataBeanV4, val apt: String)
