/*
 * Settings screen that shows and edits stored preferences: audio quality, the mobile-data playback
 * switch, the cache size and clearing, logout, update checks and notification access. handleCreate
 * binds the views, then attaches listeners, then sets up the view model, because the listeners use
 * fields that the earlier steps fill. Logout runs through LoginViewModel: a click starts the
 * repository call, and LiveData observers close the dialog and finish the activity. Cache clearing
 * runs on a worker thread that posts message 2049 to basicHandler, and processMessage then
 * refreshes the size on the UI side. The upgrade progress view is registered with UpgradeManager
 * at creation and removed again in onDestroy.
 */
package com.dalravik.tingting.ui.activity

import android.arch.lifecycle.Observer
import android.content.Intent
import android.os.Build
import android.os.Message
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.webkit.CookieManager
import android.webkit.CookieSyncManager
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.dalravik.tingting.R
import com.dalravik.tingting.common.utils.setOnClickAction
import com.dalravik.tingting.ui.view.UpgradeProgressView
import com.dalravik.tingting.ui.view.dialog.LoadingDialog
import com.dalravik.tingting.ui.view.switchbutton.SwitchButton
import com.dalravik.tingting.viewmodel.LoginViewModel
import com.bumptech.glide.Glide
import com.tt.base.ui.activity.BaseOtherActivity
import com.tt.base.ui.view.dialog.refactoring.CommonDialogHelper
import com.tt.common.utils.FileUtils
import com.tt.base.utils.ToastUtils
import com.tt.base.utils.permission.PermissionHelper
import com.tt.base.utils.upgrade.UpgradeManager
import com.tt.common.bean.StatisticsEventBean
import com.tt.common.eventbus.AccountStateEvent
import com.tt.common.log.Logger.makeLogTag
import com.tt.common.net.api.ApiUrls
import com.tt.common.net.exception.ApiException
import com.tt.common.prefs.PreferenceStore
import com.tt.common.prefs.RuntimeState
import com.tt.common.user.UserSession
import org.greenrobot.eventbus.EventBus
import ren.yale.android.cachewebviewlib.WebViewCacheInterceptorInst
import java.util.Locale

class SettingActivity : BaseOtherActivity() {

    private lateinit var tvAudioQualitySelectionRightContent: TextView
    private lateinit var tvNewVersion: TextView
    private lateinit var rlNotificationManagerLayout: RelativeLayout
    private lateinit var tvNotificationRightContent: TextView
    private lateinit var rlAudioQualitySelectionLayout: RelativeLayout
    private lateinit var rlAboutTingtingfm: RelativeLayout
    private lateinit var rlPrivacyCenter: RelativeLayout
    /**
     * Assigned in initViewModel, which runs after addListener; the logout click reads it only when
     * a click arrives, after handleCreate has finished.
     */
    private lateinit var login_view_model: LoginViewModel
    private lateinit var llLayout1: LinearLayout
    private lateinit var btnLoginOrLogout: Button
    private lateinit var btnSwitch: SwitchButton
    private lateinit var tvSize: TextView
    private lateinit var rlClear: RelativeLayout
    private lateinit var rlUpdateVersion: RelativeLayout
    /**
     * Nullable so that onDestroy can unregister it only if handleCreate actually created it.
     */
    private var upgradeDownloadProgressView: UpgradeProgressView? = null
    /**
     * Request code that onActivityResult matches to tell the audio-quality screen's result apart
     * from others.
     */
    private val AUDIO_QUALITY_REQUEST: Int = 0x01
    /**
     * Loading dialog shown while the cache is cleared; while it is showing, further clear clicks
     * are ignored, and processMessage dismisses it.
     */
    private var _dialog: LoadingDialog? = null

    companion object {
        private val TAG = makeLogTag(SettingActivity::class.java)
        fun getTag(): String {
            return TAG
        }
    }

    override fun onCustomClick(v: View?) {
    }

    /**
     * Removes every WebView cookie and then calls sync to persist the removal; it is called from
     * the cache-clearing worker thread.
     */
    private fun clearCookies() {
        val cookieSyncManager = CookieSyncManager.createInstance(this)
        CookieManager.getInstance().removeAllCookie()
        cookieSyncManager.sync()
    }


    /**
     * Passes the stored quality (3 when unset) to AudioQualityActivity; onActivityResult reads the
     * preference again rather than the returned intent.
     */
    fun gotoChangeAudioQuality() {
        val intent = Intent(this, AudioQualityActivity::class.java)
        val quality = PreferenceStore.getInt(
            "TTFM:audio_quality_select_key",3
        )
        intent.putExtra("quality", quality)
        startActivityForResult(intent, AUDIO_QUALITY_REQUEST)
    }


    /**
     * Must run before addListener and onResume, since both use these lateinit views and would
     * throw if they were not yet bound.
     */
    private fun initView() {
        this.setRightView1Visibility(View.GONE)
        this.setLeftView2Visibility(View.VISIBLE)
        setLeftView2Content(getString(R.string.bottom_navigation_my))

        tvAudioQualitySelectionRightContent =
            findViewById(R.id.tv_audio_quality_selection_right_content)
        tvNewVersion = findViewById(R.id.tv_new_version)
        rlNotificationManagerLayout = findViewById(R.id.rl_notification_manager_layout)
        tvNotificationRightContent = findViewById(R.id.tv_notification_right_content)
        rlAudioQualitySelectionLayout = findViewById(R.id.rl_audio_quality_selection_layout)
        rlAboutTingtingfm = findViewById(R.id.rl_about_tingtingfm)
        rlPrivacyCenter = findViewById(R.id.rl_privacy_center)
        rlUpdateVersion = findViewById(R.id.rl_update_version)
        val tvTitle = findViewById<TextView>(R.id.tv_head_lv_title)
        tvTitle.text = getString(R.string.setting_title)
        val rlHead = findViewById<RelativeLayout>(R.id.rl_head_layout)
        // -0x1 is the int 0xFFFFFFFF, which as ARGB is opaque white.
        rlHead.setBackgroundColor(-0x1)
        llLayout1 = findViewById(R.id.ll_setting_layout1)
        btnLoginOrLogout = findViewById(R.id.btn_login_or_logout)
        btnSwitch = findViewById(R.id.sb_tint_color_0)
        tvSize = findViewById(R.id.tv_cache_size)
        rlClear = findViewById(R.id.rl_clear_cache)

        // Only the app's cacheDir is measured, both here and after a clear in processMessage.
        val totalSize: Long = FileUtils.getDirSize(cacheDir)
        tvSize.text = FileUtils.formatSize(totalSize)

        val netAudioDownload =
            PreferenceStore.getBoolean("net_audio_and_download")
        // Set before addListener attaches the change listener, so restoring the saved state here
        // does not open the data-usage confirmation.
        btnSwitch.isChecked = netAudioDownload
        val quality = PreferenceStore.getInt(
            "TTFM:audio_quality_select_key",3
        )
        setAudioQualityTextValue(quality)
    }

    /**
     * Reached only from the logout-result observer, so the server logout has already returned;
     * AccountStateEvent(2) is posted before the activity finishes.
     */
    private fun logoutUser() {
        llLayout1.visibility = View.GONE
        btnLoginOrLogout.visibility = View.GONE
        UserSession.logout()
        EventBus.getDefault().post(AccountStateEvent(2))
        PreferenceStore.putBoolean(
            "ttfm:reset_login_flag", false)
        finish()
    }

    /**
     * Values 1 to 3 pick their own label; any other value, including 0 or a negative, falls back
     * to the label for 3.
     */
    private fun setAudioQualityTextValue(quality: Int) {
        val contentText = when (quality) {
            1 -> getString(R.string.audio_selection_content_01)
            2 -> getString(R.string.audio_selection_content_02)
            3 -> getString(R.string.audio_selection_content_03)
            else -> getString(R.string.audio_selection_content_03)
        }
        tvAudioQualitySelectionRightContent.text = contentText
    }

    fun addListener() {
        rlAudioQualitySelectionLayout.setOnClickAction {
            gotoChangeAudioQuality()
        }
        // Turning on only saves true when the dialog's positive button is pressed; the negative
        // button sets isChecked to false, which fires this listener again through the else branch,
        // storing false and setting RuntimeState.isWifi.
        btnSwitch.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                val content: String = getString(R.string.playback_and_download_will_consume_data)
                CommonDialogHelper.createNoTitleDialog(this@SettingActivity, content,
                    { dialog, which ->
                        PreferenceStore.putBoolean(
                            "net_audio_and_download", isChecked)
                    },
                    { dialog, which ->
                        btnSwitch.isChecked = false
                    })
            } else {
                PreferenceStore.putBoolean(
                    "net_audio_and_download", isChecked)
                RuntimeState.isWifi = true
            }
        }
        btnLoginOrLogout.setOnClickListener {
            val content: String = getString(R.string.after_exiting_the_current_account)
            val confirm: String = getString(R.string.confirm_the_exit)
            // The positive action shows a progress dialog and starts the logout; the result or
            // error arrives through the observers in initViewModel, and the negative action does
            // nothing.
            CommonDialogHelper.createNoTitleDialog(this@SettingActivity,
                content,
                { dialog, which ->
                    showProgressDlg()
                    login_view_model.repository.logout()
                },
                { dialog, which ->

                }, confirm)
        }
        rlClear.setOnClickListener {
            // Guards against starting a second clear while the loading dialog from an earlier one
            // is still showing.
            if (_dialog == null || !_dialog!!.isShowing) {
                _dialog = LoadingDialog.create(this, false)
                // Glide expects clearMemory on the main thread and clearDiskCache off it, hence
                // the split around the new thread.
                Glide.get(this).clearMemory()
                Thread{
                    Glide.get(this).clearDiskCache()
                    //清除应用缓存
                    FileUtils.deleteFiles(cacheDir.path, true)
                    // Refresh the cache size shown after a short delay
                    basicHandler.sendEmptyMessageDelayed(2049, 800)
                    //清除 webview cookie 和缓存
                    WebViewCacheInterceptorInst.getInstance().clearCache()
                    clearCookies()
                }.start()
            }
        }
        rlAboutTingtingfm.setOnClickListener {
            startActivity(Intent(this, AboutActivity::class.java))
        }
        rlPrivacyCenter.setOnClickListener {
            startActivity(Intent(this,PrivacyCenterActivity::class.java))
        }
        // Forces a check and hides the new-version marker first; an empty version string means no
        // update and shows the "latest version" toast, while a non-empty one only dismisses the
        // dialog here.
        rlUpdateVersion.setOnClickListener {
            showProgressDlg()
            tvNewVersion.visibility = View.INVISIBLE
            UpgradeManager.getInstance().checkForUpdate(true,
                { newVersion ->
                    runOnUiThread {
                        dismissDlg()
                        if (newVersion.isEmpty()) {
                            ToastUtils.showMessageWithNetCheck(
                                this,
                                getString(R.string.the_current_version_is_the_latest_version)
                            )
                        }
                    }
                },
                { e ->
                    runOnUiThread {
                        dismissDlg()
                        ToastUtils.showErrorCodeToast(e.exception.errorMsg, e.exception.code)
                    }
                })
        }
        // With notifications enabled this opens the in-app manager; otherwise it sends the user to
        // the system app settings.
        rlNotificationManagerLayout.setOnClickListener {
            if (PermissionHelper.areNotificationsEnabled(this)){
                startActivity(Intent(this,NotificationManagerActivity::class.java))
            }else{
                PermissionHelper.openAppSettings(this)
            }
        }
    }

    /**
     * Sets the statistics page code, then binds views, attaches listeners and creates the upgrade
     * view and view model, in that order.
     */
    override fun handleCreate() {
        pageCode = StatisticsEventBean.TTStatisticsPageType.WD018.toString()
        initView()
        addListener()
        // On Meizu devices the progress view is attached to the root layout
        if (Build.MANUFACTURER?.lowercase(Locale.getDefault()) == "meizu") {
            upgradeDownloadProgressView = UpgradeProgressView(this, rl_basic_root_layout)
        } else {
            upgradeDownloadProgressView = UpgradeProgressView(this)
        }

        initViewModel()
        // Paired with removeCallback in onDestroy so that UpgradeManager drops this view when the
        // screen closes.
        UpgradeManager.getInstance().addCallback(upgradeDownloadProgressView)
    }

    override fun initContentView(): View {
        return LayoutInflater.from(this).inflate(R.layout.activity_setting, null)
    }

    fun initViewModel() {
        login_view_model = obtainViewModel(LoginViewModel::class.java)
        // A logout result closes the progress dialog and then runs logoutUser, which finishes the
        // screen.
        login_view_model.getLogoutResult().observe(this, Observer {
            dismissDlg()
            logoutUser()
        })
        // Logs every repository error but shows a toast only for the logout URL; the progress
        // dialog is dismissed for any error. A null emission throws at it!!.
        login_view_model.repository.errorLiveData.observe(this, Observer {
            val e: ApiException = it!!.exception
            Log.i(LoginActivity.TAG, "url:" + it.url + "+ ApiException: " + e.code + "+:" + e.errorMsg)
            if (it.url == ApiUrls.logoutUrl) {
                ToastUtils.showErrorCodeToast(it.exception.errorMsg, it.exception.code)
            }
            dismissDlg()
        })
    }

    fun onAccountSetting(v: View?) {
        startActivity(Intent(this, AccountSettingActivity::class.java))
    }

    /**
     * Only a RESULT_OK from the audio-quality request refreshes the label; other results still
     * pass on to super.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (RESULT_OK == resultCode) {
            if (AUDIO_QUALITY_REQUEST == requestCode) {
                val resultQuality = PreferenceStore.getInt(
                    "TTFM:audio_quality_select_key",3
                )
                setAudioQualityTextValue(resultQuality)
            }
        }

        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onDestroy() {
        super.onDestroy()
        upgradeDownloadProgressView?.let {
            UpgradeManager.getInstance().removeCallback(it)
        }
    }

    override fun onHasPermission(requestCode: Int) {
        // Installs the downloaded APK only for request code 10010; other granted permissions are
        // ignored here.
        if (requestCode == 10010) {
            UpgradeManager.getInstance().installDownloadedApk()
        }
    }

    override fun onResume() {
        super.onResume()
        // A non-forced check on every resume shows the new-version marker when a non-empty version
        // is returned; errors are ignored.
        UpgradeManager.getInstance().checkForUpdate(false, {
            runOnUiThread {
                if (it!=null && it.isNotEmpty()) {
                    tvNewVersion.visibility=View.VISIBLE
                }
            }
        }, { })

        // An empty or missing session_key counts as logged out, which hides the account section,
        // logout button and notification row; rechecking on each resume updates them after login
        // elsewhere.
        var isBooleanSession =
            TextUtils.isEmpty(PreferenceStore.getString("session_key"))
        if (isBooleanSession) {
            llLayout1.visibility = View.GONE
            btnLoginOrLogout.visibility = View.GONE
            rlNotificationManagerLayout.visibility = View.GONE
        } else {
            llLayout1.visibility = View.VISIBLE
            btnLoginOrLogout.visibility = View.VISIBLE
            rlNotificationManagerLayout.visibility = View.VISIBLE
        }
        // The row's hint is blank when notifications are enabled and shows the "open" text
        // otherwise.
        tvNotificationRightContent.text = if (PermissionHelper.areNotificationsEnabled(this)) "" else getString(R.string.notification_open_text)
    }

    /**
     * A null message is ignored; 2049 measures cacheDir again, shows the success toast and
     * dismisses the loading dialog created by the clear click.
     */
    override fun processMessage(msg: Message?) {
        if(msg!=null) {
            when (msg.what) {
                2049 -> {
                    val totalSize: Long = FileUtils.getDirSize(cacheDir)
                    tvSize.text = FileUtils.formatSize(totalSize)
                    ToastUtils.showMessageWithNetCheck(
                        this,
                        getString(R.string.cache_cleared_successfully)
                    )
                    if (_dialog != null) {
                        _dialog!!.dismiss()
                    }
                }
            }
        }
    }
}
