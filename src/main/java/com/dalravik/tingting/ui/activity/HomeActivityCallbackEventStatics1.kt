/*
 * Logs a banner exposure whenever it is invoked as a no-argument function. Invoke delegates to one
 * method, which sends a positional event and then passes params to AnalyticsTracker under
 * HomePageBannerShow.
 */
package com.dalravik.tingting.ui.activity

import com.dalravik.tingting.common.utils.AnalyticsTracker
import com.tt.base.utils.statistics.StatisticsUtil
import com.tt.common.bean.StatisticsEventBean

internal class HomeActivityCallbackEventStatics1(
    private val position: Int,
    private val params: HashMap<String, Any>
) : () -> Unit {
    fun logHomeSy003BannerExposure() {
        // The zero-based position is sent as one-based text, so position 0 goes out as "1".
        StatisticsUtil.recordUmengEventWithPosition(StatisticsEventBean.TTStatisticsUmengEvent.HOME_5_0_SY003_banner_exposure, (position + 1).toString())
        AnalyticsTracker.track("HomePageBannerShow", params)
    }

    override fun invoke() {
        logHomeSy003BannerExposure()
        return
    }

}
