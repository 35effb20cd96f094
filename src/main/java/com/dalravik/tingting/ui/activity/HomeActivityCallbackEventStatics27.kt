/*
 * Logs a banner click when invoked. It sends a positional event, then passes params to
 * AnalyticsTracker under HomePageBannerClick.
 */
package com.dalravik.tingting.ui.activity

import com.dalravik.tingting.common.utils.AnalyticsTracker
import com.tt.base.utils.statistics.StatisticsUtil
import com.tt.common.bean.StatisticsEventBean

internal class HomeActivityCallbackEventStatics27(
    private val position: Int,
    private val params: HashMap<String, Any>
) : () -> Unit {
    fun logHomeSy004BannerClick() {
        // The position is sent one-based, so a tap on position 2 is recorded as "3".
        StatisticsUtil.recordUmengEventWithPosition(StatisticsEventBean.TTStatisticsUmengEvent.HOME_5_0_SY004_banner_click, (position + 1).toString())
        AnalyticsTracker.track("HomePageBannerClick", params)
    }

    override fun invoke() {
        logHomeSy004BannerClick()
        return
    }

}
