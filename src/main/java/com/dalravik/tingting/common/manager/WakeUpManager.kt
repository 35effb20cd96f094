/*
 * Holds a JSON wake-up request from a web page and later turns it into an action on the topmost
 * activity. postPendingData stores the string and, 500 ms later on the main thread,
 * dispatchPendingData checks for a top activity and the shared isEnabled flag before calling
 * wakeUpFromData. wakeUpFromData parses the type, id and extra fields and hands them to the
 * matching WebWakeUpEvent. It clears pendingData once the event has run or the JSON fails to
 * parse. An unrecognised type instead shows a two-button dialog whose confirm button starts an app
 * upgrade.
 */
package com.dalravik.tingting.common.manager

import android.app.Activity
import android.content.DialogInterface
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import com.dalravik.tingting.R
import com.dalravik.tingting.bean.WebWakeUpEvent
import com.tt.base.ui.activity.ActivityStack
import com.tt.base.ui.view.dialog.refactoring.CommonDialogHelper
import com.tt.base.utils.ToastUtils
import com.tt.base.utils.upgrade.UpgradeManager
import com.tt.common.net.manager.NetworkManager2
import kotlin.jvm.JvmStatic
import org.json.JSONException
import org.json.JSONObject

/**
 * 处理H5唤醒的管理类
 */
class WakeUpManager {

    //待处理的H5唤醒数据(JSON字符串)
    var pendingData: String = ""
    /**
     * Bound to the main looper, so delayed dispatches run on the UI thread whatever thread posted
     * them.
     */
    private val handler = Handler(Looper.getMainLooper())

    companion object {
        private var instance: WakeUpManager? = null
        // Shared by all instances; while it is true, delayed dispatches leave pendingData
        // untouched.
        var isEnabled = true

        @JvmStatic
        fun getInstance(): WakeUpManager {
            // Creates one shared instance lazily on the first call and returns it on every later
            // call.
            return instance
                ?: WakeUpManager().also {
                    instance = it
                }
        }
    }

    /**
     * 从缓存数据发起h5唤醒处理
     */
    fun wakeUpFromData() {
        if (pendingData.isEmpty()) {
            return
        }

        // Malformed JSON, or a missing "type", "id" or "extra" key, throws JSONException; such
        // data is dropped.
        try {
            val dataObj = JSONObject(pendingData)

            val wakeUpType = dataObj.getString("type")
            val wakeUpEvent = WebWakeUpEvent.parseEvent(wakeUpType)
            // An unknown type keeps pendingData, so the same data is tried again on the next call.
            if (wakeUpEvent == null) {
                showWakeUpAlert()
                return
            }

            // With no top activity nothing runs, and pendingData is kept for a later attempt.
            ActivityStack.getInstance().getTopActivity()?.apply {
                wakeUpEvent.id = dataObj.getString("id")
                wakeUpEvent.extra = dataObj.getString("extra")
                wakeUpEvent.wakeUp(this)
                pendingData = ""
            }
        } catch (e: JSONException) {
            pendingData = ""
        }
    }

    private fun dispatchPendingData(manager: WakeUpManager) {
        ActivityStack.getInstance().getTopActivity() ?: return

        if (!isEnabled) {
            manager.wakeUpFromData()
        }
    }

    fun showWakeUpAlert() {
        val topActivity = ActivityStack.getInstance().getTopActivity() ?: return
        val dialogClickListener = DialogInterface.OnClickListener { di, i ->
            onUpgradeAlertClick(topActivity, di, i)
        }

        val title: String = topActivity.resources.getString(R.string.h5_wakeup_title)
        val detail: String = topActivity.resources.getString(R.string.h5_wakeup_detail)
        val confirmTitle: String =
                topActivity.resources.getString(R.string.h5_wakeup_alert_update_btn_title)
        val cancelTitle: String =
                topActivity.resources.getString(R.string.h5_wakeup_alert_not_btn_title)

        CommonDialogHelper.showDoubleButtonDialog(
                topActivity,
                title,
                detail,
                confirmTitle,
                dialogClickListener,
                cancelTitle,
                null,
                false,
                null,
                null,
                -1,
                R.color.color_b4b4b4)
    }

    /**
     * 缓存唤醒数据,并使用handler延迟处理
     */
    fun postPendingData(data: String) {
        pendingData = data

        // Each call overwrites pendingData, so an earlier dispatch that is still waiting processes
        // the newest data.
        handler.postDelayed({ dispatchPendingData(this) }, 500L)
    }

    private fun onUpgradeAlertClick(activity: Activity, di: DialogInterface?, i: Int) {
        //如果没网络
        if (!NetworkManager2.isNetworkAvailable()) {
            ToastUtils.showNetExceptionToast()
        } else {
            UpgradeManager.getInstance().startUpdateService(activity, {}) { error ->
                if (!TextUtils.isEmpty(error.errorInfo.message)) {
                    ToastUtils.showMessageWithNetCheckGlobal(error.errorInfo.message)
                }
            }
        }
    }
}
