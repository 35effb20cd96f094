/*
 * Shows two push switches, one for subscription pushes and one for system notices, and keeps them
 * in step with the server config held by the view model. Each resume refreshes that config if
 * notifications are enabled, and otherwise calls onLeftView2Click. A switch click sends
 * setPushSwitch with true for the subscription switch or false for the system switch, plus 1 or 0
 * from its checked state. mLastToggleSubscribe records which switch was clicked, so that the error
 * observer can flip that same switch back when the update fails.
 */
package com.dalravik.tingting.ui.activity

import android.arch.lifecycle.Observer
import android.view.LayoutInflater
import android.view.View
import com.dalravik.tingting.R
import com.dalravik.tingting.bean.PushConfigurationInfo
import com.dalravik.tingting.ui.view.switchbutton.SwitchButton
import com.dalravik.tingting.viewmodel.NotificationManageViewModel
import com.tt.base.ui.activity.BaseOtherActivity
import com.tt.base.utils.ToastUtils
import com.tt.base.utils.permission.PermissionHelper
import com.tt.common.log.Logger
import com.tt.common.net.api.ApiUrls
import com.tt.common.net.exception.ApiException2

class NotificationManagerActivity : BaseOtherActivity() {
    private val TAG = Logger.getTag(NotificationManagerActivity::class.java)

    private lateinit var view_model: NotificationManageViewModel

    private lateinit var btnSubscribeSwitch: SwitchButton

    private lateinit var mBtnSystemNotice: SwitchButton

    /**
     * True when the last click was on the subscription switch and false when it was on the system
     * switch. It decides which switch is reverted when an update error comes in.
     */
    private var mLastToggleSubscribe = false

    override fun handleCreate() {
        setRightView1Visibility(View.GONE)
        setLeftView2Visibility(View.VISIBLE)
        setCenterViewContent(R.string.notification_manager_setting_text)
        initViewModel()

        createView()
        addListener()
    }

    override fun initContentView(): View {
        return LayoutInflater.from(this).inflate(R.layout.activity_notification_manager, null)
    }

    override fun onCustomClick(v: View) {
    }

    override fun onResume() {
        super.onResume()
        // This is checked on every resume, so coming back to the screen re-reads both the
        // permission and the server config.
        if (PermissionHelper.areNotificationsEnabled(this)) {
            showProgressDlg()
            view_model.refresh()
        } else {
            onLeftView2Click()
        }
    }

    private fun createView() {
        btnSubscribeSwitch = findViewById(R.id.sb_tint_color_1)
        mBtnSystemNotice = findViewById(R.id.sb_tint_system_notice)
    }

    private fun addListener() {
        btnSubscribeSwitch.setOnClickListener {
            mLastToggleSubscribe = true
            // The value sent is 1 if the switch is checked at click time and 0 otherwise.
            view_model.setPushSwitch(true, if (btnSubscribeSwitch.isChecked) 1 else 0)
            Logger.error(TAG, "btnSubscribeSwitch.setOnClickListener=>is_flag:${btnSubscribeSwitch.isChecked}")
        }

        mBtnSystemNotice.setOnClickListener {
            mLastToggleSubscribe = false
            view_model.setPushSwitch(false, if (mBtnSystemNotice.isChecked) 1 else 0)
            Logger.error(TAG, "btnSubscribeSwitch.setOnClickListener=>is_flag:${btnSubscribeSwitch.isChecked}")
        }
    }

    private fun initViewModel() {
        view_model = obtainViewModel(NotificationManageViewModel::class.java)
        view_model.repository.errorLiveData.observe(this@NotificationManagerActivity, Observer { apiException: ApiException2? ->
            if (apiException != null) {
                val url = apiException.url
                // Errors are told apart by request URL. A failed config fetch only shows a toast,
                // and errors from any other URL only dismiss the dialog.
                if (url == ApiUrls.getPushUrl) {
                    ToastUtils.showErrorCodeToast(apiException.errorInfo.code, apiException.errorInfo.msg)
                } else if (url == ApiUrls.updatePushUrl) {
                    Logger.error(TAG, "apiException.observe=>isChecked:${btnSubscribeSwitch.isChecked}")

                    // The update failed, so revert the switch the user just toggled
                    if (mLastToggleSubscribe) {
                        btnSubscribeSwitch.isChecked = !btnSubscribeSwitch.isChecked
                    } else {
                        mBtnSystemNotice.isChecked = !mBtnSystemNotice.isChecked
                    }
                    ToastUtils.showErrorCodeToast(apiException.errorInfo.code, apiException.errorInfo.msg)
                }
            }
            // The dialog is dismissed for every emission, null included.
            dismissDlg()
        })

        view_model.getPushConfigLiveData().observe(this@NotificationManagerActivity, Observer<PushConfigurationInfo> { config: PushConfigurationInfo? ->
            config?.let {
                // Only the value 1 turns a switch on; any other value leaves it off.
                btnSubscribeSwitch.isChecked = it.subscribe == 1
                mBtnSystemNotice.isChecked = it.system == 1
            }
            dismissDlg()
        })
    }
}
