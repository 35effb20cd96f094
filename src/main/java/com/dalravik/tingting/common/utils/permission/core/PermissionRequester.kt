package com.dalravik.tingting.common.utils.permission.core

import android.app.Activity
import com.tt.base.utils.permission.PermissionHelper

/**
 * Asks for permissions the screen needs. When all are granted already, onGranted runs at once;
 * otherwise the missing ones are requested under requestCode, and the screen's
 * onHasPermission(requestCode) takes the answer.
 */
object PermissionRequester {

    @JvmStatic
    fun request(activity: Activity, permissions: Array<String>, requestCode: Int, onGranted: () -> Unit) {
        PermissionHelper.requestPermissionsWithCallback(activity, permissions, requestCode,
                object : PermissionHelper.SimpleCallback {
                    override fun onAllGranted() {
                        onGranted()
                    }
                })
    }
}
