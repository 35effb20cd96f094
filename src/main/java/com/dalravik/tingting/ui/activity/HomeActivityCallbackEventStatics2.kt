/*
 * Logs a banner exposure when invoked. It sends a positional event, then passes params to
 * AnalyticsTracker under HomePageBannerShow.
 */
package com.dalravik.tingting.ui.activity

import com.dalravik.tingting.common.utils.AnalyticsTracker
import com.tt.base.utils.statistics.StatisticsUtil
import com.tt.common.bean.StatisticsEventBean

internal class HomeActivityCallbackEventStatics2(
    private val position: Int,
    private val params: HashMap<String, Any>
) : () -> Unit {
    fun logHomeSy004BannerExposure() {
        // The zero-based position is sent as one-based text, so position 0 goes out as "1".
        StatisticsUtil.recordUmengEventWithPosition(StatisticsEventBean.TTStatisticsUmengEvent.HOME_5_0_SY004_banner_exposure, (position + 1).toString())
        AnalyticsTracker.track("HomePageBannerShow", params)
    }

    override fun invoke() {
        logHomeSy004BannerExposure()
        return
    }

}
