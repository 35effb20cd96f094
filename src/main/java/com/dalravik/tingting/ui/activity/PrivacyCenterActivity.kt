/*
 * Privacy hub screen that opens the policy, agreement and third-party pages in a web view, and
 * opens the permission list and author settings screens. The personalized-content entry goes
 * through the view model. A tap asks the view model to load the current status, and the view model
 * answers by calling getPersonalizedStatusCallBack on this activity. That callback then opens the
 * management screen with the status.
 */
package com.dalravik.tingting.ui.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import com.dalravik.tingting.R
import com.dalravik.tingting.ui.activity.webview.WebActivity
import com.dalravik.tingting.viewmodel.PersonalizedStatusListener
import com.dalravik.tingting.viewmodel.PrivacyCenterViewModel
import com.tt.base.ui.activity.BaseOtherActivity
import com.tt.common.net.api.ApiUrls

/**
 * 隐私中心activity
 */
class PrivacyCenterActivity : BaseOtherActivity(), PersonalizedStatusListener {

    override fun handleCreate() {
        setCenterViewContent(R.string.priacy_center)
        setLeftView2Visibility(View.VISIBLE)
        initViewMode()
    }

    private lateinit var viewModel: PrivacyCenterViewModel

    private fun initViewMode() {
        // The listener reference and both observers are registered here, so initViewMode must run
        // before any personalized-content click uses viewModel.
        viewModel = obtainViewModel(PrivacyCenterViewModel::class.java).apply {
            // This activity implements PersonalizedStatusListener. The view model reaches
            // getPersonalizedStatusCallBack through this reference.
            setReference(this@PrivacyCenterActivity)
            getPersonalizedLiveData().observe(this@PrivacyCenterActivity, personalizedObserver)
            getErrorLiveData().observe(this@PrivacyCenterActivity, errorObserver)

        }
    }

    @SuppressLint("InflateParams")
    override fun initContentView(): View {
        return LayoutInflater.from(this).inflate(R.layout.activity_privacy_center, null)
    }

    /**
     * 隐私政策点击事件
     */
    fun onPrivacy(v: View?) {
        // Public with a nullable View parameter, which matches the signature an XML onClick
        // handler needs; the same holds for the other click methods here.
        WebActivity.gotoWebActivity(
            this,
            ApiUrls.privacyPolicyUrl,
            1,
            getString(R.string.about_privacy),
            false
        )
    }

    /**
     * 用户协议点击事件
     */
    fun onUserAgreement(v: View?) {
        WebActivity.gotoWebActivity(
            this,
            ApiUrls.serviceAgreementUrl,
            1,
            getString(R.string.ttfm_service_web_title_content),
            false
        )
    }

    /**
     * 第三方共享清单点击事件
     */
    fun onThirdShareListClick(v: View?) {
        // The URL is built by appending a fixed page path to ApiUrls.mobileHost, and only three
        // arguments are passed, with no title or final flag.
        WebActivity.gotoWebActivity(
            this,
            ApiUrls.mobileHost + "/privacy_service/thirdPartySDK.html",
            1
        )
    }

    /**
     * 权限清单点击事件
     */
    fun onPermissionsListClick(v: View?) {
        startActivity(Intent(this, PermissionListActivity::class.java))
    }


    /**
     * 个性化内容推进件
     */
    fun onPersonalityContentClick(view: View) {
        // The screen change comes from the view model later calling getPersonalizedStatusCallBack,
        // not from this line.
        viewModel.loadPersonalized()
    }

    /**
     * 去设置 个性化内容界面
     */
    override fun getPersonalizedStatusCallBack(open: Int) {
        // The status value is forwarded unchanged under the "personalized_content_is_open" extra.
        startActivity(
            Intent(this, ManagePersonalizedContentRecommendationsActivity::class.java).putExtra(
                "personalized_content_is_open",
                open
            )
        )
    }

    /**
     * 作者权限设置
     */
    fun onAuthorPermissionSettingClick(v: View?) {
        startActivity(Intent(this, AuthorPermissionSettingActivity::class.java))

    }


    override fun onCustomClick(v: View?) {
    }
}
