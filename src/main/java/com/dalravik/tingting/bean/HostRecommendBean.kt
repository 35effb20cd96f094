/*
 * Wraps a list of HostRecommendInfo entries in one object; the list reference cannot be
 * reassigned.
 */
package com.dalravik.tingting.bean

data class HostRecommendBean
(
        val list:List<HostRecommendInfo>
)
