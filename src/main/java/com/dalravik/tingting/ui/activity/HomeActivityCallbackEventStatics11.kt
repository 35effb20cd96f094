/*
 * Logs a quick-entry exposure when invoked. It sends a positional event without extra, then passes
 * params to the activity's quickSensorsFun.
 */
package com.dalravik.tingting.ui.activity

import com.tt.base.utils.statistics.StatisticsUtil
import com.tt.common.bean.StatisticsEventBean

internal class HomeActivityCallbackEventStatics11(
    private val position: Int,
    private val activity: HomeActivity,
    private val params: HashMap<String, Any>
) : () -> Unit {
    fun logHomeSy003QuickExposure() {
        // The position is shifted by one before it is formatted, so 0 becomes "1".
        StatisticsUtil.recordUmengEventWithPosition(StatisticsEventBean.TTStatisticsUmengEvent.HOME_5_0_SY003_quick_exposure, (position + 1).toString())
        activity.quickSensorsFun(params)
    }

    override fun invoke() {
        logHomeSy003QuickExposure()
        return
    }

}
