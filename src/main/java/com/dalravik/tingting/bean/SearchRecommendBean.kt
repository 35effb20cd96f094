/*
 * Wraps a list of SearchRecommendInfo entries under the single property recommend.
 */
package com.dalravik.tingting.bean

data class SearchRecommendBean(val recommend: List<SearchRecommendInfo>)
