/*
 * Lets a HomeActivity serve as a HostRecommendInfo callback; the wrapper keeps a reference to that
 * activity.
 */
package com.dalravik.tingting.ui.activity

import com.dalravik.tingting.bean.HostRecommendInfo

/**
 * Forwards a host recommendation to [HomeActivity.setFollowState].
 */
internal class HostRecommendCallback(private val receiver: HomeActivity) : (HostRecommendInfo) -> Unit {
    override fun invoke(info: HostRecommendInfo) {
        receiver.setFollowState(info)
    }


}
