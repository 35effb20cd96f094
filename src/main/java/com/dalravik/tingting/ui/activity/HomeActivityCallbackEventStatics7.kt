/*
 * Records a quick exposure statistics event with the position plus one, then passes params to the
 * held activity's quickSensorsFun.
 */
package com.dalravik.tingting.ui.activity

import com.tt.base.utils.statistics.StatisticsUtil
import com.tt.common.bean.StatisticsEventBean

// HOME_5_0_SY004_quick_exposure
internal class HomeActivityCallbackEventStatics7(
    val position: Int,
    val activity: HomeActivity,
    val params: HashMap<String, Any>
) : Function0<Unit> {
    override fun invoke() {
        // Position 0 is sent as "1".
        StatisticsUtil.recordUmengEventWithPosition(
            StatisticsEventBean.TTStatisticsUmengEvent.HOME_5_0_SY004_quick_exposure,
            (position + 1).toString()
        )
        activity.quickSensorsFun(params)
    }
}
