/*
 * Shows whether the microphone, camera, storage and phone-state permissions are currently granted,
 * and sends the user to the system app-settings screen when any of the four rows is tapped.
 * handleCreate sets the title and back button and wires the rows, while the status texts are
 * filled in from onResume rather than once at creation. Because of that, a permission the user
 * changes in system settings shows up as soon as they come back to this screen.
 */
package com.dalravik.tingting.ui.activity

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.dalravik.tingting.R
import com.tt.base.ui.activity.BaseOtherActivity
import com.tt.base.utils.permission.PermissionHelper

class AuthorPermissionSettingActivity : BaseOtherActivity() {
    private lateinit var rlMicrophone: RelativeLayout
    private lateinit var rlCamera: RelativeLayout
    private lateinit var rlStorage: RelativeLayout
    private lateinit var rlPhoneStatus: RelativeLayout

    override fun handleCreate() {
        setCenterViewContent(R.string.author_permission_setting)
        setLeftView2Visibility(View.VISIBLE)

        initViews()
    }

    @SuppressLint("InflateParams")
    override fun initContentView(): View {
        return LayoutInflater.from(this).inflate(R.layout.activity_author_permission_setting, null)
    }
    /**
     * 初始化当前权限状态
     */
    fun initPermissionStatus() {
        // Each row shows the open text only when its permission is granted and the close text
        // otherwise, so the label always mirrors the current grant.
        findViewById<TextView>(R.id.microphone_permission_status).text = if (PermissionHelper.isPermissionGranted(this, "android.permission.RECORD_AUDIO")) {
            resources.getString(R.string.open_status)
        } else {
            resources.getString(R.string.close_status)
        }

        findViewById<TextView>(R.id.camera_permission_status).text = if (PermissionHelper.isPermissionGranted(this, "android.permission.CAMERA")) {
            resources.getString(R.string.open_status)
        } else {
            resources.getString(R.string.close_status)
        }

        // Storage counts as open only when both the read and the write permission are granted; if
        // either one is missing, the row shows the close text.
        findViewById<TextView>(R.id.storage_permission_status).text = if (PermissionHelper.isPermissionGranted(this, "android.permission.READ_EXTERNAL_STORAGE") &&
                PermissionHelper.isPermissionGranted(this,  "android.permission.WRITE_EXTERNAL_STORAGE")) {
            resources.getString(R.string.open_status)
        } else {
            resources.getString(R.string.close_status)
        }

        findViewById<TextView>(R.id.phone_status_permission_status).text = if (PermissionHelper.isPermissionGranted(this, "android.permission.READ_PHONE_STATE")) {
            resources.getString(R.string.open_status)
        } else {
            resources.getString(R.string.close_status)
        }
    }


    fun initViews() {
        rlMicrophone = findViewById(R.id.rl_microphone)
        // The activity itself is the click listener for all four rows, so every row leads to the
        // same handler.
        rlMicrophone.setOnClickListener(this)

        rlCamera = findViewById(R.id.rl_camera)
        rlCamera.setOnClickListener(this)

        rlStorage = findViewById(R.id.rl_storage)
        rlStorage.setOnClickListener(this)

        rlPhoneStatus = findViewById(R.id.rl_phone_status)
        rlPhoneStatus.setOnClickListener(this)
    }

    override fun onCustomClick(v: View?) {
        // The clicked view is not inspected, so every row opens the same app-settings page, where
        // the user can grant or revoke any of the permissions.
        PermissionHelper.openAppSettings(this)
    }

    /**
     * Refreshing here rather than in handleCreate picks up changes made in system settings when
     * the user returns to this screen.
     */
    override fun onResume() {
        super.onResume()
        // 初始化当前权限状态
        initPermissionStatus()
    }
}
