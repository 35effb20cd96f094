/*
 * Logs a banner click when invoked. It sends a positional event that carries extra, then passes
 * params to AnalyticsTracker under HomePageBannerClick.
 */
package com.dalravik.tingting.ui.activity

import com.dalravik.tingting.common.utils.AnalyticsTracker
import com.tt.base.utils.statistics.StatisticsUtil
import com.tt.common.bean.StatisticsEventBean

internal class HomeActivityCallbackEventStatics30(
    private val position: Int,
    private val extra: String,
    private val params: HashMap<String, Any>
) : () -> Unit {
    fun logHomeSy006BannerClick() {
        // Extra follows the one-based position text, so position 1 is sent as "2" plus extra.
        StatisticsUtil.recordUmengEventWithPosition(StatisticsEventBean.TTStatisticsUmengEvent.HOME_5_0_SY006_banner_click, (position + 1).toString(), extra)
        AnalyticsTracker.track("HomePageBannerClick", params)
    }

    override fun invoke() {
        logHomeSy006BannerClick()
        return
    }

}
