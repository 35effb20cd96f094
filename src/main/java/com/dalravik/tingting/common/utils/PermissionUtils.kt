package com.dalravik.tingting.common.utils

import android.app.Activity
import com.tt.base.utils.permission.PermissionHelper

/**
 * Permission requests of the screens. A granted set answers through [PermissionCallback] at
 * once; missing permissions are requested under the given index, and the screen's
 * onHasPermission(index) takes the answer.
 */
object PermissionUtils {

    abstract class PermissionCallback {
        abstract fun onHasPermission(index: Int, vararg permissions: String?)
    }

    object PermissionRequester {

        @JvmStatic
        fun requestPermission(activity: Activity, permissions: Array<String>, index: Int, callback: PermissionCallback) {
            PermissionHelper.requestPermissionsWithCallback(activity, permissions, index,
                    object : PermissionHelper.SimpleCallback {
                        override fun onAllGranted() {
                            callback.onHasPermission(index, *permissions)
                        }
                    })
        }
    }
}
