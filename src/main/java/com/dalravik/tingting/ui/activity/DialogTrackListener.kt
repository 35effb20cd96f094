/*
 * A dialog button listener whose only action is to pass the dialog and the clicked button index to
 * the Sensors Data tracking helper.
 */
package com.dalravik.tingting.ui.activity

import android.content.DialogInterface

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

/**
 * 类描述：自定义弹框监听，为了埋点
 *
 */
class DialogTrackListener : DialogInterface.OnClickListener {
    @SensorsDataInstrumented
    override fun onClick(di: DialogInterface?, i: Int) {
        SensorsDataAutoTrackHelper.trackDialog(di, i)
    }
}
