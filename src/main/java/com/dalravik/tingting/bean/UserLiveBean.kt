/*
 * Pairs a total count with a list of UserLiveInfo entries.
 */
package com.dalravik.tingting.bean

data class UserLiveBean(
        val total: Int,
        val list: List<UserLiveInfo>
)
