/*
 * Delivers a list of UserLiveInfo entries together with an Int liveOrReview value that the caller
 * chooses.
 */
package com.dalravik.tingting.ui.fragment

import com.dalravik.tingting.bean.UserLiveInfo

interface LiveListCallback {
    fun updateLiveList(liveOrReview: Int, list: List<UserLiveInfo>)
}
