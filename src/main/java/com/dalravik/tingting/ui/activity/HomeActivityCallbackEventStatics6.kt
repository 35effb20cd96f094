/*
 * Records a quick exposure statistics event with a one-based position, then hands params to the
 * activity's quickSensorsFun instead of calling the tracker directly.
 */
package com.dalravik.tingting.ui.activity

import com.tt.base.utils.statistics.StatisticsUtil
import com.tt.common.bean.StatisticsEventBean

// Umeng 曝光 HOME_5_0_SY003_quick_exposure
internal class HomeActivityCallbackEventStatics6(
    val position: Int,
    val activity: HomeActivity,
    val params: HashMap<String, Any>
) : Function0<Unit> {
    override fun invoke() {
        // Position 2 reaches this call as "3".
        StatisticsUtil.recordUmengEventWithPosition(
            StatisticsEventBean.TTStatisticsUmengEvent.HOME_5_0_SY003_quick_exposure,
            (position + 1).toString()
        )
        activity.quickSensorsFun(params)
    }
}
