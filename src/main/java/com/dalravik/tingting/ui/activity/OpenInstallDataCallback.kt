package com.dalravik.tingting.ui.activity

import com.dalravik.tingting.common.manager.WakeUpManager

/**
 * Passes the bind data of an install/wake-up callback on to [WakeUpManager]
 * when the first flag is set.
 */
internal object OpenInstallDataCallback : (Boolean, String, String) -> Unit {
    /**
     * When isOpenIns is false the bind data is dropped, not queued.
     */
    override fun invoke(isOpenIns: Boolean, installParams: String, bindData: String) {
        if (isOpenIns) {
            WakeUpManager.getInstance().postPendingData(bindData)
        }
    }

}
