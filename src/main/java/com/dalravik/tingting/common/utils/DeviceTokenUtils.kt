package com.dalravik.tingting.common.utils

import com.igexin.sdk.PushManager
import com.tt.common.CommonEnvironment

/**
 * 设备推送标识: the push SDK's client id of this device, sent as device_token with each login;
 * empty while the push channel has issued none.
 */
object DeviceTokenUtils {
    @JvmStatic
    fun getDeviceToken(): String = PushManager.getInstance().getClientid(CommonEnvironment.getAppContext()) ?: ""
}
