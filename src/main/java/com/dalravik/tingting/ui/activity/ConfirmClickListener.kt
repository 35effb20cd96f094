/*
 * Handles the confirm button of a dialog on the dynamic details screen by turning the view model's
 * dynamic position into an action code and requesting that action for the current item.
 */
package com.dalravik.tingting.ui.activity

import android.content.DialogInterface
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

/**
 * 点击监听器
 */
class ConfirmClickListener(private val activity: DynamicDetailsActivity) : DialogInterface.OnClickListener {
    @SensorsDataInstrumented
    override fun onClick(di: DialogInterface?, i: Int) {
        // Positions 1 and 2 both give code 2 and position 3 gives code 3; any other position keeps
        // the default 1.
        var code = 1
        if (activity.dynamicViewModel.getDynamicPosition() == 1) {
            code = 2
        } else if (activity.dynamicViewModel.getDynamicPosition() == 2) {
            code = 2
        } else if (activity.dynamicViewModel.getDynamicPosition() == 3) {
            code = 3
        }
        activity.showProgressDlg()
        activity.dynamicViewModel.requestTargetAction(code, activity.dynamicViewModel.getCurId(), 3, 0)
        SensorsDataAutoTrackHelper.trackDialog(di, i)
    }
}
