/*
 * Wraps Android runtime permissions: it checks whether they are granted, requests them from an
 * Activity or a Fragment, and sorts the outcomes into callbacks. Before every multi-permission
 * request it drops permissions that are already granted, so the system is asked only for missing
 * ones. The callback variants call `onAllGranted` at once when nothing is missing. Otherwise the
 * system's answer arrives in the host's `onRequestPermissionsResult`, and the caller has to
 * forward it to this object's `onRequestPermissionsResult`. It also checks whether notifications
 * are enabled and opens the app's settings page. Methods that take a `Context` for requesting cast
 * it to `Activity`.
 */
package com.tt.base.utils.permission

import android.annotation.SuppressLint
import android.app.Activity
import android.app.AppOpsManager
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.support.v4.app.ActivityCompat
import android.support.v4.app.Fragment
import android.support.v4.content.PermissionChecker

/**
 * Android 权限请求工具类
 *
 */

object PermissionHelper {

    // region REQUEST_CODE
    const val REQUEST_CODE_1 = 1
    /**
     * Callers pass these as `requestCode`, and the system returns the same value with the result,
     * so requests that are pending at the same time need distinct codes.
     */
    const val REQUEST_CODE_2 = 2
    const val REQUEST_CODE_3 = 3
    const val REQUEST_CODE_4 = 4
    const val REQUEST_CODE_5 = 5
    const val REQUEST_CODE_6 = 6
    const val REQUEST_CODE_7 = 7
    const val REQUEST_CODE_8 = 8
    const val REQUEST_CODE_9 = 9
    const val REQUEST_CODE_10 = 10
    const val REQUEST_CODE_21 = 21
    const val REQUEST_CODE_20 = 20
    const val REQUEST_CODE_22 = 22

    // endregion

    // 过滤掉已授权的权限
    private fun filterNotGranted(context: Context, permissions: Array<String>): List<String> {
        // Keeps the input order, and duplicates stay in the list.
        val result = mutableListOf<String>()
        for (i in 0 until permissions.size) {
            if (!isPermissionGranted(
                    context,
                    permissions[i]
                )
            ) {
                result.add(permissions[i])
            }
        }
        return result
    }

    // 过滤出已授权的权限
    private fun filterGranted(context: Context, permissions: Array<String>): List<String> {
        // The mirror of `filterNotGranted`. Together the two split the input without overlap.
        val result = mutableListOf<String>()
        for (i in 0 until permissions.size) {
            if (isPermissionGranted(
                    context,
                    permissions[i]
                )
            ) {
                result.add(permissions[i])
            }
        }

        return result
    }

    // 判断第一个权限请求是否通过了
    private fun isAllGranted(grantResults: IntArray): Boolean {
        // Empty results, which the system delivers when a request is interrupted, count as not
        // granted.
        return grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED
    }

    private fun shouldShowRationale(context: Context, permission: String): Boolean {
        // `context` must be an Activity, or the cast throws `ClassCastException`.
        return ActivityCompat.shouldShowRequestPermissionRationale(context as Activity, permission)
    }

    private fun wrapPermission(permission: String): MutableList<String> {
        // Gives the single permission in the list form that the callbacks expect.
        return mutableListOf<String>().apply { this.add(permission) }
    }

    private fun requestActivityPermissions(context: Context, list: List<String>, requestCode: Int) {
        requestActivityPermissionsArray(context, list.toTypedArray(), requestCode)
    }

    private fun requestActivityPermissionsArray(
        context: Context,
        permission: Array<String>,
        requestCode: Int
    ) {
        // Results come back to the Activity's own `onRequestPermissionsResult`.
        ActivityCompat.requestPermissions(context as Activity, permission, requestCode)
    }

    private fun requestFragmentPermissions(
        fragment: Fragment,
        list: List<String>,
        requestCode: Int
    ) {
        requestFragmentPermissionsArray(fragment, list.toTypedArray(), requestCode)
    }

    private fun requestFragmentPermissionsArray(
        fragment: Fragment,
        permission: Array<String>,
        requestCode: Int
    ) {
        // Results come back to this Fragment's `onRequestPermissionsResult`, not to its
        // Activity's.
        fragment.requestPermissions(permission, requestCode)
    }

    /**
     * 请求多个权限
     */
    fun requestPermissions(context: Context, permissions: Array<String>, requestCode: Int) {
        // When every permission is already granted, nothing happens and the caller gets no signal.
        val filterList = filterNotGranted(context, permissions)
        if (filterList.isNotEmpty()) {
            requestActivityPermissions(context, filterList, requestCode)
        }
    }

    fun requestPermissionsWithCallback(
        context: Context,
        permissions: Array<String>,
        requestCode: Int,
        callBack: SimpleCallback
    ) {
        // `callBack` is used only in the already-granted case. After a real request, the outcome
        // has to be handled through the result callback.
        val filterList = filterNotGranted(context, permissions)
        if (filterList.isEmpty()) {
            callBack.onAllGranted()
        } else {
            requestActivityPermissions(context, filterList, requestCode)
        }
    }


    /**
     * 请求Fragment权限申请
     */
    fun requestFragmentPermissionsWithContext(
        fragment: Fragment,
        context: Context,
        permissions: Array<String>,
        requestCode: Int
    ) {
        // `context` is used only for the granted checks.
        val filterList = filterNotGranted(context, permissions)
        if (filterList.isNotEmpty()) {
            requestFragmentPermissions(fragment, filterList, requestCode)
        }
    }

    fun requestFragmentPermissionsWithCallback(
        fragment: Fragment,
        context: Context,
        permissions: Array<String>,
        requestCode: Int,
        callBack: SimpleCallback
    ) {
        // Like `requestPermissionsWithCallback`, but the request goes through the Fragment.
        val filterList = filterNotGranted(context, permissions)
        if (filterList.isEmpty()) {
            callBack.onAllGranted()
        } else {
            requestFragmentPermissions(fragment, filterList, requestCode)
        }
    }

    /**
     * 请求单个权限
     */
    fun requestPermission(context: Context, permission: String, requestCode: Int) {
        // Single-permission version. A permission that is already granted is not requested again.
        if (!isPermissionGranted(context, permission)) {
            requestSinglePermission(context, permission, requestCode)
        }
    }

    /**
     * 请求单个权限（支持回调）
     */
    fun requestPermissionWithCallback(
        context: Context,
        permission: String,
        requestCode: Int,
        callBack: SimpleCallback
    ) {
        // Calls `onAllGranted` synchronously when the permission is held. Otherwise only the
        // request is made.
        if (isPermissionGranted(context, permission)) {
            callBack.onAllGranted()
        } else {
            requestSinglePermission(context, permission, requestCode)
        }
    }

    /**
     * 请求单个Fragment权限
     */
    fun requestFragmentPermission(
        fragment: Fragment,
        context: Context,
        permission: String,
        requestCode: Int
    ) {
        // `context` is used only for the granted check; the request goes through the Fragment.
        if (!isPermissionGranted(context, permission)) {
            requestSingleFragmentPermission(fragment, permission, requestCode)
        }
    }

    /**
     * 请求单个Fragment权限（支持回调）
     */
    fun requestFragmentPermissionWithCallback(
        fragment: Fragment,
        context: Context,
        permission: String,
        requestCode: Int,
        callBack: SimpleCallback
    ) {
        // Calls `onAllGranted` synchronously when the permission is held; otherwise the Fragment
        // makes the request.
        if (isPermissionGranted(context, permission)) {
            callBack.onAllGranted()
        } else {
            requestSingleFragmentPermission(fragment, permission, requestCode)
        }
    }

    /**
     * 判断权限是否已授权
     */
    fun isPermissionGranted(context: Context, permission: String): Boolean {
        // Below API 23 there are no runtime permissions, so every permission counts as held. From
        // API 23 on, only `PERMISSION_GRANTED` counts; every other result of the checker means not
        // granted.
        return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            true
        } else {
            val permissionState = PermissionChecker.checkCallingOrSelfPermission(context, permission)
            permissionState == PackageManager.PERMISSION_GRANTED

        }
    }

    /**
     * 判断应用通知是否开启
     */
    @SuppressLint("DiscouragedPrivateApi")
    fun areNotificationsEnabled(context: Context): Boolean {
        // Both paths call hidden framework methods by reflection. Any failure, such as a missing
        // method or blocked access, ends in the catch and reports notifications as disabled.
        return try {
            val applicationInfo = context.applicationInfo
            val uid = applicationInfo.uid
            val currentPackageName = context.applicationContext.packageName

            // From API 26, asks the internal notification service through its `getService`
            // accessor. The `return` inside `try` leaves before the app-ops path.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val notificationManager =
                    context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                val getService =
                    notificationManager.javaClass.getDeclaredMethod("getService")
                getService.isAccessible = true
                val iNotificationManager = getService.invoke(notificationManager)
                val areNotificationsEnabled =
                    iNotificationManager.javaClass.getDeclaredMethod(
                        "areNotificationsEnabledForPackage",
                        String::class.java, Int::class.javaPrimitiveType
                    )
                areNotificationsEnabled.isAccessible = true
                return areNotificationsEnabled.invoke(
                    iNotificationManager,
                    currentPackageName,
                    uid
                ) as Boolean
            }

            // Below API 26, the notification state is read as an app-op. The op constant is read
            // by reflection from `AppOpsManager`.
            val appOps = context.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
            val appOpsClass =
                Class.forName(AppOpsManager::class.java.name)
            val checkOpNoThrowMethod =
                appOpsClass.getMethod(
                    "checkOpNoThrow",
                    Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType,
                    String::class.java
                )
            val declaredField = appOpsClass.getDeclaredField("OP_POST_NOTIFICATION")
            val OP_POST_NOTIFICATION = declaredField.get(Int::class.javaPrimitiveType) as Int
            val value = checkOpNoThrowMethod.invoke(
                appOps,
                OP_POST_NOTIFICATION,
                uid,
                currentPackageName
            ) as Int
            // Only `MODE_ALLOWED` counts as enabled; ignored, errored or default modes do not.
            value == AppOpsManager.MODE_ALLOWED
        } catch (e: Exception) {
            false
        }
    }

    /**
     * This method sorts and reports only; it never asks the system for anything.
     */
    fun requestPermissionsWithRationale(
        context: Context,
        permissions: Array<String>,
        callback: PermissionRequestCallback
    ) {
        // `onGranted` is called at the end whatever happens here, even after `onAllGranted` when
        // everything is held.
        val filterList = filterNotGranted(context, permissions)
        if (filterList.isEmpty()) {
            callback.onAllGranted()
        } else {
            val deniedPermanentlyList = mutableListOf<String>()
            val shouldRationalList = mutableListOf<String>()
            var isShouldRequest = false
            // A missing permission with no rationale flag is filed as permanently denied. That
            // includes one that has never been requested.
            for (permission in filterList) {
                //首次请求或用户勾选了不在询问选项
                val shouldRequest = shouldShowRationale(context, permission)
                if (!shouldRequest) {
                    isShouldRequest = true
                    deniedPermanentlyList.add(permission)
                } else {
                    shouldRationalList.add(permission)
                }
            }

            // If even one missing permission lacks the rationale flag, only `onDeniedPermanently`
            // fires, and the others are not reported. For example, if CAMERA is never asked and
            // MICROPHONE was denied once, only [CAMERA] is reported.
            if (isShouldRequest) {
                if (deniedPermanentlyList.size > 0) {
                    callback.onDeniedPermanently(deniedPermanentlyList)
                }
            } else {
                if (shouldRationalList.size > 0) {
                    callback.onShowRationale(shouldRationalList)
                }
            }
        }
        // This can be an empty list when nothing is granted yet.
        callback.onGranted(filterGranted(context, permissions))
    }

    /**
     * Handles one permission per call. The caller passes the permission that matches the request,
     * and only the first grant result is used.
     */
    fun onRequestPermissionsResult(
        context: Context,
        permission: String,
        grantResults: IntArray,
        callback: PermissionRequestCallback
    ) {

        // On grant, `onAllGranted` fires first and then `onGranted` with the one permission.
        if (isAllGranted(grantResults)) {
            callback.onAllGranted()
            callback.onGranted(wrapPermission(permission))
        } else {
            // After a denial, a false rationale flag means the user chose not to be asked again,
            // so the permission is reported as permanently denied.
            if (shouldShowRationale(context, permission)) {
                callback.onShowRationale(wrapPermission(permission))
            } else {
                callback.onDeniedPermanently(wrapPermission(permission))
            }
        }
    }

    /**
     * 请求单个权限
     */
    fun requestSinglePermission(context: Context, permission: String, requestCode: Int) {
        // `context` must be an Activity. This method does not check whether the permission is
        // already held.
        ActivityCompat.requestPermissions(
            context as Activity,
            arrayOf(permission),
            requestCode
        )
    }

    /**
     * 请求单个Fragment权限
     */
    fun requestSingleFragmentPermission(fragment: Fragment, permission: String, requestCode: Int) {
        // Makes the request even when the permission is already held, so the checks belong to the
        // callers.
        fragment.requestPermissions(arrayOf(permission), requestCode)
    }


    /**
     * 打开应用权限管理配置界面
     */
    fun openAppSettings(context: Context) {
        val intent = Intent()
        // `NEW_TASK` lets a non-Activity context, such as the application context, start the
        // screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
        // The `package:` URI selects this app's own details screen.
        val uri = Uri.fromParts("package", context.packageName, null)
        intent.data = uri
        context.startActivity(intent)
    }

    /**
     * 权限请求回调接口
     */
    interface PermissionRequestCallback {

        /**
         * Called by `requestPermissionsWithRationale` when nothing is missing, and by
         * `onRequestPermissionsResult` on a grant. In both cases `onGranted` follows.
         */
        fun onAllGranted()
        fun onGranted(permissions: List<String>)

        /**
         * 权限拒绝，用户勾选了再也不提示
         */
        fun onDeniedPermanently(permissions: List<String>)

        /**
         * 权限拒绝，显示申请权限原因
         */
        fun onShowRationale(permissions: List<String>)
    }

    /**
     * Called only when everything asked for is already held at request time. A request that
     * actually goes to the system never reaches it here.
     */
    interface SimpleCallback {
        fun onAllGranted()
    }
}
