package com.dalravik.tingting.ui.activity

import android.arch.lifecycle.Observer
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.CountDownTimer
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.dalravik.tingting.R
import com.dalravik.tingting.bean.StartPageBean
import com.dalravik.tingting.common.utils.AppInitializer
import com.dalravik.tingting.common.utils.DeviceTokenUtils
import com.dalravik.tingting.common.utils.StartPageUtil
import com.dalravik.tingting.core.TTApplication
import com.dalravik.tingting.ui.view.layouts.TTWelcomeLayerView
import com.dalravik.tingting.viewmodel.LoginViewModel
import com.tt.base.repo.UpgradeRepository
import com.tt.base.ui.activity.AbstractActivity
import com.tt.base.utils.DisplayUtils
import com.tt.base.utils.statistics.StatisticsUtil
import com.tt.common.CommonEnvironment
import com.tt.common.prefs.AppConstants
import com.tt.common.prefs.PreferenceStore
import com.tt.common.utils.ConfigUtils
import io.reactivex.schedulers.Schedulers
import java.io.File

/**
 * 启动页: the app's launcher. On the first start, and when the privacy policy has a newer version than
 * the one agreed to, it shows the privacy hint and starts the SDKs only once the user agrees; then
 * it reports the device and shows the cached start page (tapping it hands the page to
 * HomeActivity), reports the first launch with its install data, and opens HomeActivity. Started
 * with START_PAGE_STYLE (the app came back from the background) it shows only the start page.
 */
class SplashActivity : AbstractActivity() {

    companion object {
        const val START_PAGE_STYLE = "START_PAGE_STYLE"
        private const val START_PAGE_SHOW_FLAG = "TTFM:START_PAGE_SHOW_FLAG"
        private const val START_PAGE_SECONDS = 3
        private const val PRIVACY_POLICY_VERSION = "TTFM:PRIVACY_POLICY_VERSION"
    }

    private lateinit var flRoot: FrameLayout
    private lateinit var ivStartPage: ImageView
    private lateinit var tvSkip: TextView
    private var countDownTimer: CountDownTimer? = null
    private var startPageStyle = false
    private var leaving = false
    /** The privacy policy's version as the server gave it; stored when the user agrees. */
    private var privacyVersion = ""

    override fun initContentView(): View = getContentView(R.layout.activity_splash_start)

    override fun handleCreate() {
        isTransparent = true
        flRoot = findViewById(R.id.fl_splash_root_start)
        ivStartPage = findViewById(R.id.iv_splash_start_page_start)
        tvSkip = findViewById(R.id.tv_splash_skip_start)
        startPageStyle = intent.getBooleanExtra(START_PAGE_STYLE, false)
        if (startPageStyle) {
            // StartPageUtil checked the page before starting this screen.
            val bean = StartPageUtil.loadCachedStartPageBean()
            if (bean == null || !showStartPage(bean)) finish()
            return
        }
        checkPrivacyPolicy()
        if (!CommonEnvironment.isPrivacyHintShown()) {
            showWelcomeLayer()
        }
    }

    /**
     * Asks the server whether its privacy policy is newer than the one the user agreed to (none on
     * a first start). Once the user has agreed, the app waits for the answer: a newer policy brings
     * the hint back; otherwise, or without an answer, the app starts.
     */
    private fun checkPrivacyPolicy() {
        val agreed = CommonEnvironment.isPrivacyHintShown()
        val viewModel = obtainViewModel(LoginViewModel::class.java)
        viewModel.getPrivacyPolicy().observe(this, Observer { response ->
            privacyVersion = response?.data?.version?.toString() ?: ""
            if (agreed) {
                if (response?.data?.new_verison == 1) showWelcomeLayer() else startApp()
            }
        })
        if (agreed) {
            viewModel.repository.errorLiveData.observe(this, Observer { startApp() })
        }
        viewModel.agreePrivacyPolicy(PreferenceStore.getString(PRIVACY_POLICY_VERSION))
    }

    /**
     * The privacy hint: its links open the agreement, the privacy policy and the SDK list; agreeing
     * stores the answer and starts the SDKs, declining leaves the app.
     */
    private fun showWelcomeLayer() {
        val layer = TTWelcomeLayerView(this)
        layer.findViewById<View>(R.id.overlay_welcome_tv_agree).setOnClickListener {
            PreferenceStore.putString(PRIVACY_POLICY_VERSION, privacyVersion)
            // After an earlier agreement the SDKs started with the app.
            if (!CommonEnvironment.isPrivacyHintShown()) {
                PreferenceStore.putBoolean(AppConstants.PRIVACY_HINT_SHOWED_KEY, true)
                AppInitializer.initSdks(TTApplication.getApplication())
            }
            flRoot.removeView(layer)
            startApp()
        }
        layer.findViewById<View>(R.id.overlay_welcome_tv_disagree).setOnClickListener { finish() }
        flRoot.addView(layer)
    }

    private fun startApp() {
        // The first launch is reported with the install data, whose wake-up part goes to WakeUpManager.
        if (PreferenceStore.getBooleanWithDefault(AppConstants.FIRST_LAUNCH_KEY, true)) {
            StatisticsUtil.uploadFristInstallOrRegister(1, OpenInstallDataCallback)
        }
        UpgradeRepository().reportDeviceInfo(null, "", ConfigUtils.getOsVersion(), ConfigUtils.getBrand(), ConfigUtils.getModel(),
                "${DisplayUtils.getScreenWidth()}*${DisplayUtils.getScreenHeight()}", DeviceTokenUtils.getDeviceToken())
                .subscribeOn(Schedulers.io())
                .subscribe({}, {})
        val bean = StartPageUtil.loadCachedStartPageBean()
        // The start page for the next launch is fetched now.
        StartPageUtil.loadStartPageData()
        if (bean == null || !isStartPageDue(bean) || !showStartPage(bean)) {
            openHome(null)
        }
    }

    /**
     * A start page shows once, until its end time, and only when its picture is downloaded.
     */
    private fun isStartPageDue(bean: StartPageBean): Boolean {
        return bean.pic.isNotEmpty() && !PreferenceStore.getBoolean(START_PAGE_SHOW_FLAG) &&
                System.currentTimeMillis() / 1000 <= bean.etime
    }

    private fun showStartPage(bean: StartPageBean): Boolean {
        val file = File(StartPageUtil.getCachedPicturePath(this, bean.pic))
        val bitmap = (if (file.exists()) BitmapFactory.decodeFile(file.path) else null) ?: return false
        PreferenceStore.putBoolean(START_PAGE_SHOW_FLAG, true)
        ivStartPage.setImageBitmap(bitmap)
        ivStartPage.visibility = View.VISIBLE
        tvSkip.visibility = View.VISIBLE
        tvSkip.text = getString(R.string.splash_skip_start, START_PAGE_SECONDS)
        ivStartPage.setOnClickListener { leave(bean) }
        tvSkip.setOnClickListener { leave(null) }
        countDownTimer = object : CountDownTimer(START_PAGE_SECONDS * 1000L, 1000L) {
            override fun onTick(millisUntilFinished: Long) {
                tvSkip.text = getString(R.string.splash_skip_start, ((millisUntilFinished + 999) / 1000).toInt())
            }

            override fun onFinish() = leave(null)
        }.start()
        return true
    }

    /**
     * Ends the start page; a tapped page is opened by HomeActivity, or at once over the screen the
     * user came back to.
     */
    private fun leave(tapped: StartPageBean?) {
        if (leaving) return
        leaving = true
        countDownTimer?.cancel()
        if (!startPageStyle) {
            openHome(tapped)
            return
        }
        if (tapped != null) {
            StartPageUtil.handleStartPageJump(this, tapped, this)
        }
        finish()
    }

    private fun openHome(tapped: StartPageBean?) {
        val intent = Intent(this, HomeActivity::class.java)
        if (tapped != null) {
            intent.putExtra(HomeActivity.HANDLE_START_PAGE, true).putExtra(HomeActivity.START_PAGE_BEAN, tapped)
        }
        startActivity(intent)
        finish()
    }

    override fun onBackPressed() {
        // Back on the start page skips it; elsewhere (the privacy hint) it leaves like declining.
        if (countDownTimer != null) leave(null) else super.onBackPressed()
    }

    override fun onDestroy() {
        countDownTimer?.cancel()
        super.onDestroy()
    }

    override fun customOnClick(v: View) {
    }
}
