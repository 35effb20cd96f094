/*
 * Logs a quick-entry exposure when invoked. It sends a positional event, then passes params to the
 * activity's broadcastSensorsFun rather than quickSensorsFun.
 */
package com.dalravik.tingting.ui.activity

import com.tt.base.utils.statistics.StatisticsUtil
import com.tt.common.bean.StatisticsEventBean

internal class HomeActivityCallbackEventStatics14(
    private val position: Int,
    private val activity: HomeActivity,
    private val params: HashMap<String, Any>
) : () -> Unit {
    fun logGb100QuickExposure() {
        // One is added before formatting, so position 0 is recorded as "1".
        StatisticsUtil.recordUmengEventWithPosition(StatisticsEventBean.TTStatisticsUmengEvent.GB_5_0_GB100_quick_exposure, (position + 1).toString())
        activity.broadcastSensorsFun(params)
    }

    override fun invoke() {
        logGb100QuickExposure()
        return
    }

}
