/*
 * Logs a quick-entry exposure when invoked. It sends a positional event without extra, then passes
 * params to the activity's quickSensorsFun.
 */
package com.dalravik.tingting.ui.activity

import com.tt.base.utils.statistics.StatisticsUtil
import com.tt.common.bean.StatisticsEventBean

internal class HomeActivityCallbackEventStatics13(
    private val position: Int,
    private val activity: HomeActivity,
    private val params: HashMap<String, Any>
) : () -> Unit {
    fun logHomeSy005QuickExposure() {
        // One is added before formatting, so position 1 is recorded as "2".
        StatisticsUtil.recordUmengEventWithPosition(StatisticsEventBean.TTStatisticsUmengEvent.HOME_5_0_SY005_quick_exposure, (position + 1).toString())
        activity.quickSensorsFun(params)
    }

    override fun invoke() {
        logHomeSy005QuickExposure()
        return
    }

}
