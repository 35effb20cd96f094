/*
 * Records a banner exposure statistics event with a one-based position and an id, then tracks a
 * home page banner show with params.
 */
package com.dalravik.tingting.ui.activity

import com.dalravik.tingting.common.utils.AnalyticsTracker
import com.tt.base.utils.statistics.StatisticsUtil
import com.tt.common.bean.StatisticsEventBean

// HOME_5_0_SY006_banner_exposure
internal class HomeActivityCallbackEventStatics5(
    val position: Int, val id: String,
    val params: HashMap<String, Any>
) : Function0<Unit> {
    override fun invoke() {
        // Position 0 is sent as "1", with the id as the next argument.
        StatisticsUtil.recordUmengEventWithPosition(
            StatisticsEventBean.TTStatisticsUmengEvent.HOME_5_0_SY006_banner_exposure,
            (position + 1).toString(),
            id
        )
        AnalyticsTracker.track("HomePageBannerShow", params)
    }
}
