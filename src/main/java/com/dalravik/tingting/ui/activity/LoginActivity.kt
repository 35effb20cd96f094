/*
 * Runs the login screen, which offers two phone forms and three third-party sign-ins. The phone
 * forms are quick login with an SMS code and password login, and they share two text fields; the
 * tab switch swaps hints, input types and a separately kept phone number for each tab. QQ, WeChat
 * and Weibo sign-ins pass through a privacy overlay, then the SDK callbacks store the token and
 * type and ask the view model to bind. A bound account is logged into the session and the screen
 * closes; an unbound one is sent to phone binding. Failures from every login request come back
 * through one error observer that branches on the request URL.
 */
package com.dalravik.tingting.ui.activity

import android.app.Activity
import android.arch.lifecycle.Observer
import android.content.Intent
import android.graphics.Color
import android.text.Editable
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.dalravik.tingting.R
import com.dalravik.tingting.event.ReservedHolder
import com.dalravik.tingting.event.WeChatLoginEvent
import com.dalravik.tingting.bean.QQJsonBean
import com.dalravik.tingting.common.utils.ActivityHelper
import com.dalravik.tingting.common.utils.AnalyticsTracker
import com.dalravik.tingting.common.utils.AppInitializer
import com.dalravik.tingting.ui.agreement.PrivacyAgreementView
import com.dalravik.tingting.ui.view.layouts.TTAuthorPrivacyLayerView
import com.dalravik.tingting.viewmodel.LoginViewModel
import com.google.gson.Gson
import com.sina.weibo.sdk.auth.Oauth2AccessToken
import com.sina.weibo.sdk.auth.WbAuthListener
import com.sina.weibo.sdk.openapi.IWBAPI
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.tauth.IUiListener
import com.tencent.tauth.Tencent
import com.tencent.tauth.UiError
import com.tt.base.ui.activity.BaseOtherActivity
import com.tt.base.utils.ToastUtils
import com.tt.common.bean.StatisticsEventBean
import com.tt.common.eventbus.AccountStateEvent
import com.tt.common.log.Logger
import com.tt.common.net.api.ApiUrls
import com.tt.common.net.exception.ErrorLiveData
import com.tt.common.prefs.PreferenceStore
import com.tt.common.user.UserSession

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.json.JSONObject

/**
 * 登录页面
 *
 */
class LoginActivity : BaseOtherActivity() {

    /**
     * Tab currently shown; changLoginLayout compares against it, so it must still hold the old tab
     * while the layout switches.
     */
    private var mTab = QUICK_LOGIN

    /**
     * The tab keys here are the same strings that changLoginLayout compares literally, so changing
     * a value here without changing those literals breaks the switch.
     */
    companion object {
        val TAG = Logger.getTag(LoginActivity::class.java)
        const val PSW_LOGIN = "psw_login"
        const val QUICK_LOGIN = "quick_login"
        const val QQ_LOGIN = "qq_login"
        const val WB_LOGIN = "weibo_login"
        const val WX_LOGIN = "wx_login"

        /**
         * Intent extra key for the entry source; its value is kept in from and passed on to
         * analytics and to the register screen.
         */
        const val from_page = "from"

    }

    private lateinit var btnQQ: ImageView

    private lateinit var btnWX: ImageView
    private lateinit var btnWB: ImageView
    private lateinit var btnQuickLogin: TextView
    private lateinit var ivQuickLogin: ImageView

    private lateinit var btnPswLogin: TextView

    private lateinit var ivPswLogin: ImageView

    //手机号登录
    private lateinit var etPhoneNumber: EditText
    /**
     * Holds the SMS code on the quick tab and the password on the password tab; its hint and input
     * type are swapped by changLoginLayout.
     */
    private lateinit var etPsdOrAuth: EditText
    lateinit var btnAuthCord: TextView
    private lateinit var ibShowOrHint: ImageButton
    private lateinit var tvAuthTapMessage: TextView
    private lateinit var btnLogin: Button
    private lateinit var viewPrivacyAgreement: PrivacyAgreementView
    private lateinit var btnRegisterAccount: TextView
    private lateinit var btnForgotPassword: TextView
    private lateinit var rlRegistOrForgot: RelativeLayout

    /**
     * Created in handleCreate with the QQ app id; login calls check it for null before use.
     */
    protected var mTencent: Tencent? = null
    lateinit var loginViewModel: LoginViewModel
    lateinit var rootView: LinearLayout
    /**
     * True while the phone field is non-empty; together with isPswAuth it decides the login
     * button's background.
     */
    var isPhone = false
    /**
     * True while the code or password field is non-empty.
     */
    var isPswAuth = false
    /**
     * True only when the phone field holds exactly 11 characters; the send-code branch refuses to
     * request an SMS otherwise.
     */
    var isSendAuth = false
    private var mWBAPI: IWBAPI? = null
    /**
     * Privacy overlay shown before a third-party login; it is null whenever no overlay is
     * attached.
     */
    private var mAuthorPrivacyOverlay: View? = null
    /**
     * True while the password text is hidden; the eye toggle flips it and a tab switch resets it
     * to true.
     */
    var isShow = true

    /**
     * Set only by a successful Weibo authorization, before its token and uid are passed on.
     */
    lateinit var mAccessToken: Oauth2AccessToken

    /**
     * Entry tag read from the intent, default 0; onLeftView2Click sets RESULT_OK only for three
     * specific values of it.
     */
    private var tag = 0

    /**
     * Must run after initView, because every lateinit view it touches would otherwise throw on
     * access.
     */
    private fun addListener() {
        btnQQ.setOnClickListener(this)
        btnWX.setOnClickListener(this)
        btnWB.setOnClickListener(this)

        btnQuickLogin.setOnClickListener(this)
        btnPswLogin.setOnClickListener(this)

        btnAuthCord.setOnClickListener(this)

        ibShowOrHint.setOnClickListener(this)
        btnLogin.setOnClickListener(this)
        btnRegisterAccount.setOnClickListener(this)
        btnForgotPassword.setOnClickListener(this)

        etPhoneNumber.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            // Recomputes the phone flags on each edit, including the setText calls made by
            // changLoginLayout, so the flags follow the number restored for the new tab.
            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                val phoneText: String? = p0?.toString()
                if (TextUtils.isEmpty(phoneText)) {
                    isPhone = false
                    btnAuthCord.setTextColor(Color.parseColor("#b4b4b4"))
                } else {
                    isPhone = true
                    btnAuthCord.setTextColor(Color.parseColor("#4a90e2"))
                }
                // Only an exact length of 11 enables sending a code; for example, 10 or 12 digits
                // leave it false.
                isSendAuth = phoneText?.length == 11
                updateButtonView()
            }
        })

        etPsdOrAuth.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            // Any non-empty input counts; the content itself is not validated here.
            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                val phoneText: String? = p0?.toString()
                isPswAuth = !TextUtils.isEmpty(phoneText)
                updateButtonView()
            }
        })
    }

    /**
     * Keeps the token so the bind screen can be given it if the account turns out to be unbound;
     * the caller sets mType before calling.
     */
    private fun onThridLogin(type: Int, token: String, openId: String) {
        showProgressDlg()
        mToken = token
        loginViewModel.bindThirdParty(type, token, openId)
    }

    /**
     * Returns early when the requested tab is already shown, so repeated taps on the same tab keep
     * the typed text.
     */
    private fun changLoginLayout(tab: String) {
        if (tab == mTab) return
        btnAuthCord.visibility = if ("quick_login" == tab) View.VISIBLE else View.GONE
        ibShowOrHint.visibility = if ("quick_login" != tab) View.VISIBLE else View.GONE

        rlRegistOrForgot.visibility = if ("quick_login" == tab) View.INVISIBLE else View.VISIBLE

        etPsdOrAuth.hint = getString(if ("quick_login" == tab) R.string.please_print_auth_cord else R.string.please_print_password)
        etPsdOrAuth.inputType = if ("quick_login" == tab) InputType.TYPE_CLASS_NUMBER else InputType
            .TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        // Resets to the hidden state so the eye icon and the password input type agree after the
        // switch.
        isShow = true
        ibShowOrHint.setImageResource(R.mipmap.close_eye)
        // Clearing the field also fires its watcher, which sets isPswAuth to false and greys out
        // the login button.
        etPsdOrAuth.setText("")
        // The resend hint is shown again on returning to the quick tab only while a countdown is
        // still running.
        tvAuthTapMessage.visibility = if ("quick_login" == tab && isTimerStart) View.VISIBLE else View.INVISIBLE

        // Each tab keeps its own phone number: the number typed on the tab being left is saved,
        // and the other tab's saved number is restored with the cursor at its end. For example,
        // typing a number on quick and switching to password stores it in quickPhoneNumber and
        // shows pswPhoneNumber, which starts empty.
        if ("psw_login" == tab) {
            quickPhoneNumber = etPhoneNumber.text.toString()
            etPhoneNumber.text.clear()
            etPhoneNumber.setText(pswPhoneNumber)
            etPhoneNumber.setSelection(pswPhoneNumber.length)
        } else {
            pswPhoneNumber = etPhoneNumber.text.toString()
            etPhoneNumber.text.clear()
            etPhoneNumber.setText(quickPhoneNumber)
            etPhoneNumber.setSelection(quickPhoneNumber.length)
        }
    }

    var from = ""

    private fun getIntentFun() {
        // A missing extra becomes an empty string, so later analytics calls never get null.
        from = intent.getStringExtra(from_page) ?: ""
        Logger.error("loginActivitFromLog", "from:" + from)
    }

    /**
     * The Weibo API is created before anything else uses it; the EventBus check avoids registering
     * twice, which EventBus rejects. initView must run before addListener.
     */
    override fun handleCreate() {
        getIntentFun()
        getWBAPI()
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        pageCode = StatisticsEventBean.TTStatisticsPageType.WD004_WD005.toString()
        setCenterViewContent(R.string.login_title)
        setLeftView2Visibility(View.VISIBLE)
        val backTextId = intent.getStringExtra("TTFM:login_back_text_code")
        if (backTextId != null) {
            setLeftView2Content(backTextId)
        }
        tag = intent.getIntExtra("KEY:ENTER_LOGIN_ACTIVITY_TAG", 0)
        mTencent = Tencent.createInstance(AppInitializer.getQqAppId(), application)
        initViewModel()
        initView()
        addListener()
        ActivityHelper.init()
    }

    private fun initViewModel() {
        loginViewModel = obtainViewModel(LoginViewModel::class.java)
        // Single observer for failures of every request made through the repository; it always
        // dismisses the progress dialog first so no failure leaves it open.
        loginViewModel.repository.errorLiveData.observe(this, Observer<ErrorLiveData?> {
            dismissDlg()
            var errorLiveData = it!!
            var exception = errorLiveData.exception

            Log.i(TAG, "url:" + errorLiveData.url + "+ ApiException: " + exception.code + "+:" + exception.msg)
            when (errorLiveData.url) {
                // Quick-login failure: records a failed login under the quick tab name, prints the
                // stack for negative codes and shows the error toast.
                ApiUrls.QUICK_LOGIN_URL -> {
                    AnalyticsTracker.trackLoginSuccess(
                        getString(R.string.quick_login), false,
                        errorLiveData.exception.msg ?: ""
                    )
                    if (exception.code < 0) {
                        exception.printStackTrace()
                    }
                    ToastUtils.showErrorCodeToast(errorLiveData.exception.msg, errorLiveData.exception.code)
                }

                // A failure to send the SMS code is tracked as a failed code request, not as a
                // failed login.
                ApiUrls.SMS_CODE_URL -> {
                    AnalyticsTracker.trackGetCodeResult(
                        getString(R.string.quick_login), false,
                        errorLiveData.exception.msg ?: ""
                    )
                    ToastUtils.showErrorCodeToast(errorLiveData.exception.msg, errorLiveData.exception.code)
                    Log.i(TAG, "url:" + errorLiveData.url + "+ ApiException: " + exception.code + "+:" + exception.msg)
                }

                ApiUrls.LOGIN_WITH_MOBILE_URL -> {
                    AnalyticsTracker.trackLoginSuccess(
                        getString(R.string.psw_login), false, errorLiveData
                            .exception.msg ?: ""
                    )
                    if (exception.code < 0) {
                        exception.printStackTrace()
                    }
                    ToastUtils.showErrorCodeToast(errorLiveData.exception.msg, errorLiveData.exception.code)
                }

                // Failure to fetch user info is only logged; no toast is shown.
                ApiUrls.USER_INFO_URL -> {
                    Log.i(TAG, "url:" + errorLiveData.url + "+ ApiException: " + exception.code + "+:" + exception.msg)
                }
                // Third-party login failure is also reported to analytics under the platform name
                // taken from mType.
                ApiUrls.LOGIN_WITH_THIRD_URL -> {
                    if (exception.code < 0) {
                        exception.printStackTrace()
                    }
                    ToastUtils.showErrorCodeToast(errorLiveData.exception.msg, errorLiveData.exception.code)
                    thridLoginSucess(false, errorLiveData.exception.msg ?: "")
                }
            }

        })

        // Result of bindThirdParty: is_bind of 0 means no phone is bound yet, and any other value
        // means the account can log in directly.
        loginViewModel.getThirdLoginInfo().observe(this, Observer {
            if (it == null) return@Observer
            if (it.is_bind == 0) {
                //没绑定手机号码
                dismissDlg()

                val intentBind = Intent()
                intentBind.setClass(this, BindPhoneActivity::class.java)
                intentBind.putExtra("TTFM:BindPhoneNumber_Open_id", it.open_id)
                intentBind.putExtra("TTFM:BindPhoneNumber_token", mToken)
                intentBind.putExtra("TTFM:BindPhoneNumber_type", mType)
                // Request code 4098 is matched in onActivityResult, where a RESULT_OK from binding
                // closes this screen.
                startActivityForResult(intentBind, 4098)
            } else {
                // Stores the session key, the user id and the reset-login flag before fetching the
                // full user record; that nested observer saves the user, posts the account-state
                // and sticky reserved events, then closes the screen.
                thridLoginSucess(isSuccess = true)
                UserSession.login(it.session_key)
                PreferenceStore.putString("h_user_id_key", it.h_user_id)
                PreferenceStore.putBoolean("ttfm:reset_login_flag", true)
                loginViewModel.getUserById(it.h_user_id).observe(this, Observer {
                    UserSession.saveUser(it)
                    EventBus.getDefault().post(AccountStateEvent(1))
                    EventBus.getDefault().postSticky(ReservedHolder())
                    dismissDlg()
                    onLeftView2Click()
                })
            }
        })

    }

    /**
     * Maps mType to a platform name (1 WeChat, 2 QQ, 3 Weibo); any other value is tracked with an
     * empty name.
     */
    private fun thridLoginSucess(isSuccess: Boolean, failMsg: String = "") {
        val thirdTab = when (mType) {
            1 -> getString(R.string.wx)
            2 -> getString(R.string.qq)
            3 -> getString(R.string.wb)
            else -> ""
        }
        AnalyticsTracker.trackLoginSuccess(thirdTab, isSuccess, failMsg)
    }

    /**
     * Changes only the background; the login click handler still checks the fields and the privacy
     * box on its own.
     */
    private fun updateButtonView() {
        if (isPhone && isPswAuth) {
            btnLogin.setBackgroundResource(R.mipmap.btn_click)
        } else {
            btnLogin.setBackgroundResource(R.mipmap.btn_not_click)
        }
    }

    override fun initContentView(): View {
        return LayoutInflater.from(this).inflate(R.layout.activity_login, null)
    }

    /**
     * Each request code is handled separately: Weibo and QQ results are passed to their SDK
     * callbacks, and RESULT_OK from binding (4098) or registration (4119) closes this screen and
     * sets the reset-login flag.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (32973 == requestCode) {
            getWBAPI()?.authorizeCallback(this, requestCode, resultCode, data)
        }
        if (requestCode == 11101) {
            Tencent.onActivityResultData(requestCode, resultCode, data, qqLoginListener)
        }
        if (requestCode == 4098 && resultCode == Activity.RESULT_OK) {
            //绑定成功
            onLeftView2Click()
            PreferenceStore.putBoolean("ttfm:reset_login_flag", true)
        }

        if (requestCode == 4119 && resultCode == Activity.RESULT_OK) {
            //注册成功
            onLeftView2Click()
            PreferenceStore.putBoolean("ttfm:reset_login_flag", true)
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    private fun initView() {
        btnQQ = findViewById(R.id.ib_QQ)
        btnWX = findViewById(R.id.ib_WX)
        btnWB = findViewById(R.id.ib_WB)
        btnQuickLogin = findViewById(R.id.btn_quick_login)
        btnPswLogin = findViewById(R.id.btn_psw_login)
        ivQuickLogin = findViewById(R.id.iv_quick_login)
        ivPswLogin = findViewById(R.id.iv_psw_login)

        etPhoneNumber = findViewById(R.id.et_phone_number)
        etPsdOrAuth = findViewById(R.id.et_psd_or_auth)
        btnAuthCord = findViewById(R.id.btn_auth_cord)
        ibShowOrHint = findViewById(R.id.ib_show_or_hint)
        tvAuthTapMessage = findViewById(R.id.tv_auth_tap_message)
        btnLogin = findViewById(R.id.btn_login)
        rootView = findViewById(R.id.login_rootView)
        viewPrivacyAgreement = findViewById(R.id.view_privacy_agreement)
        btnRegisterAccount = findViewById(R.id.btn_register_account)
        btnForgotPassword = findViewById(R.id.btn_forgot_password)
        rlRegistOrForgot = findViewById(R.id.rl_regist_or_forgot)
    }


    /**
     * Dispatches every click registered in addListener by view id; ids not listed are ignored.
     */
    override fun onCustomClick(v: View?) {
        val id = v?.id
        when {
            id == R.id.ib_QQ -> {
                // Each third-party button opens the privacy overlay first; the actual SDK login
                // starts only after the user agrees.
                handleThirdLoginWindow(QQ_LOGIN)
            }
            id == R.id.ib_WX -> {
                handleThirdLoginWindow(WX_LOGIN)
            }
            id == R.id.ib_WB -> {
                handleThirdLoginWindow(WB_LOGIN)
            }
            id == R.id.btn_quick_login -> {
                btnQuickLogin.textSize = 23F
                btnPswLogin.textSize = 16F
                btnQuickLogin.setTextColor(Color.parseColor("#4A90E2"))
                btnPswLogin.setTextColor(Color.parseColor("#333333"))
                ivQuickLogin.visibility = View.VISIBLE
                ivPswLogin.visibility = View.GONE
                changLoginLayout(QUICK_LOGIN)
                // mTab is updated after the layout switch, so changLoginLayout can compare its
                // argument with the tab still shown.
                mTab = QUICK_LOGIN
            }
            id == R.id.btn_psw_login -> {
                btnQuickLogin.textSize = 16F
                btnPswLogin.textSize = 23F
                btnQuickLogin.setTextColor(Color.parseColor("#333333"))
                btnPswLogin.setTextColor(Color.parseColor("#4A90E2"))
                ivQuickLogin.visibility = View.GONE
                ivPswLogin.visibility = View.VISIBLE
                changLoginLayout(PSW_LOGIN)
                mTab = PSW_LOGIN
            }
            // Analytics records the tap before any check. An empty number, a running countdown or
            // a number that is not 11 characters long stops the request, and only the last case
            // shows a toast.
            id == R.id.btn_auth_cord -> {
                val quickTab = getString(R.string.quick_login)
                AnalyticsTracker.trackGetCode(quickTab)
                val mPhone = etPhoneNumber.text.toString()
                if (TextUtils.isEmpty(mPhone)) return
                if (isTimerStart) return

                if (!isSendAuth) {
                    ToastUtils.showMessageWithNetCheck(this, getString(R.string.please_print_11_phone_nuber))
                    return
                }

                showProgressDlg()
                loginViewModel.sendSmsCode(etPhoneNumber.text.toString(), 1).observe(this,
                    Observer {
                        AnalyticsTracker.trackGetCodeResult(quickTab, true)
                        dismissDlg()
                        // Set before the countdown starts so further taps are ignored until
                        // onBaseFinish clears it.
                        isTimerStart = true
                        timer.start2()
                        val msgPhone = StringBuilder()
                        msgPhone.append(mPhone)
                        // Masks the fourth to seventh characters of the 11-character number; for
                        // example 12345678901 becomes 123****8901.
                        msgPhone.replace(3, 7, "****")
                        tvAuthTapMessage.text = getString(R.string.auth_tap_message, msgPhone.toString())
                        tvAuthTapMessage.visibility = View.VISIBLE
                    }
                )
            }

            // When isShow is true the text is hidden, so this tap reveals it and shows the open
            // eye; the flag is flipped last.
            id == R.id.ib_show_or_hint -> {
                etPsdOrAuth.inputType = if (isShow) {
                    InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                } else {
                    InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                }
                // Puts the cursor back at the end of the text after the input type changes.
                etPsdOrAuth.setSelection(etPsdOrAuth.text.toString().length)
                ibShowOrHint.setImageResource(if (isShow) R.mipmap.open_eye else R.mipmap.close_eye)
                isShow = !isShow
            }

            id == R.id.btn_login -> {
                // The tap is tracked before validation, so empty or rejected attempts are counted
                // too.
                AnalyticsTracker.trackRegisterLoginButtonClick(from, getString(R.string.login_title))
                if (TextUtils.isEmpty(etPhoneNumber.text)) return
                if (TextUtils.isEmpty(etPsdOrAuth.text)) return
                if (!viewPrivacyAgreement.checkStatus) {
                    hideSoftInput(btnLogin)
                    ToastUtils.showCharSequenceToast(getString(R.string.login_toast_label_content_001))
                    return
                }
                hideSoftInput(btnLogin)
                showProgressDlg()
                // mTab decides which request is sent; the same two fields are read for both tabs.
                if (QUICK_LOGIN == mTab) {
                    loginViewModel.loginByAuthCode(
                        etPhoneNumber.text.toString(),
                        etPsdOrAuth.text.toString()
                    ).observe(this,
                        Observer {
                            dismissDlg()
                            onLeftView2Click()
                        })
                } else {
                    loginViewModel.loginByPassword(
                        etPhoneNumber.text.toString(),
                        etPsdOrAuth.text.toString()
                    )
                        .observe(this,
                            Observer {
                                dismissDlg()
                                onLeftView2Click()
                            })
                }

            }
            // Request code 4119 is matched in onActivityResult to close this screen after a
            // successful registration.
            id == R.id.btn_register_account -> {
                startActivityForResult(
                    Intent(this, RegisterOrForgetPswActivity::class.java)
                        .putExtra(from_page, from)
                        .putExtra("TTFM:RegisterOrForgetPassword", "register")
                    , 4119
                )
            }


            // Started without a request code, so returning from it does not close this screen.
            id == R.id.btn_forgot_password -> {
                startActivity(
                    Intent(this, RegisterOrForgetPswActivity::class.java)
                        .putExtra(
                            "TTFM:RegisterOrForgetPassword",
                            "forget_password"
                        )
                )
            }
        }
    }

    /**
     * Unregisters from EventBus and cancels the countdown so no event or tick reaches this
     * destroyed screen.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        timer?.cancel()
    }


    //QQ登录
    private val qqLoginListener = QQLoginListener()
    /**
     * Countdown value in seconds shown on the send-code button; onBaseTick lowers it and
     * onBaseFinish resets it to 60.
     */
    var second = 60
    /**
     * Callback for the QQ SDK login. It is reached both directly and through onActivityResult with
     * Tencent.onActivityResultData.
     */
    inner class QQLoginListener : IUiListener {
        /**
         * A null or empty JSON result shows a login-failed toast; otherwise the parsed open id and
         * access token start the bind request.
         */
        override fun onComplete(o: Any?) {
            if (o == null) {
                ToastUtils.showMessageWithNetCheck(
                    this@LoginActivity,
                    this@LoginActivity.getString(R.string.login_failing)
                )
                return
            }
            val values = (o as JSONObject)
            if (values.length() == 0) {
                ToastUtils.showMessageWithNetCheck(
                    this@LoginActivity,
                    this@LoginActivity.getString(R.string.login_failing)
                )
                return
            }
            handleQqJson(values)
        }

        override fun onCancel() {
        }

        override fun onError(p0: UiError?) {
        }

        override fun onWarning(p0: Int) {
        }

        protected fun handleQqJson(values: JSONObject) {
            // Gson maps the SDK's JSON onto QQJsonBean; type 2 is set before onThridLogin so the
            // bind screen and analytics see QQ.
            val qqBean = Gson().fromJson(values.toString(), QQJsonBean::class.java)
            Logger.info(TAG, "QQ_JSON openid:" + qqBean.getOpenid())
            mType = 2
            onThridLogin(2, qqBean.getAccess_token(), qqBean.getOpenid())
        }
    }

    /**
     * Uses the lazily created Weibo API; if creation yields null, nothing happens.
     */
    fun requestWBOauthThird(wbAuthListener: WbAuthListener?) {
        getWBAPI()?.authorize(this, wbAuthListener)
    }

    /**
     * Shows a toast when QQ is not installed, and logs an error when the Tencent instance was not
     * created.
     */
    protected fun requestQQOauthThird(qqLoginListener: IUiListener?) {
        if (mTencent != null) {
            if (AppInitializer.isQqInstalled(this)) {
                val isQQInstalled = mTencent!!.isQQInstalled(this)
                if (isQQInstalled) {
                    if (isQQInstalled) {
                        mTencent!!.login(this, "all", qqLoginListener)
                    } else {
                        mTencent!!.login(this, "all", qqLoginListener, true)
                    }
                }
            } else {
                ToastUtils.showMessageWithNetCheck(this, getString(R.string.not_installed_qq_application))
            }
        } else {
            Logger.error(TAG, "Tencent is not initialize.")
        }
    }

    @Subscribe
    fun onEventMainThread(event: WeChatLoginEvent) {
        if (event.what == 4097) {
            mType = 1
            val accessToken = event.getAccessToken()
            val openId = event.getOpenId()
            onThridLogin(1, accessToken, openId)
        }
    }

    //微博登录
    inner class WeiboAuthListener : WbAuthListener {
        /**
         * Switches to the UI thread before touching activity state; a null token is ignored with
         * no message.
         */
        override fun onComplete(token: Oauth2AccessToken?) {
            this@LoginActivity.runOnUiThread {
                if (null != token) {
                    mAccessToken = token
                    Logger.info(
                        TAG,
                        "uid：${mAccessToken.uid}"
                    )
                    mType = 3
                    onThridLogin(3, mAccessToken.accessToken, mAccessToken.uid)
                }
            }
        }

        /**
         * Logs the SDK error code and message, then tells the user that Weibo authorization
         * failed.
         */
        override fun onError(p0: com.sina.weibo.sdk.common.UiError?) {
            Logger.info(
                TAG,
                "P0:[errorCode]:" + p0?.errorCode + "," +
                        "[errorMessage]:" + p0?.errorMessage + ""
            )
            ToastUtils.showMessageWithNetCheck(
                this@LoginActivity,
                this@LoginActivity.getString(R.string.weibo_authorization_failed)
            )
        }

        override fun onCancel() {
        }

    }

    /**
     * Creates the Weibo API once and reuses it, so authorize and authorizeCallback work on the
     * same instance.
     */
    fun getWBAPI(): IWBAPI? {
        if (mWBAPI == null) {
            mWBAPI = AppInitializer.createWeiboApi(this)
        }
        return mWBAPI
    }


    /**
     * Used both for the back button and to close after a successful login. For the three listed
     * entry tags it sets RESULT_OK before handing off to the base class.
     */
    override fun onLeftView2Click() {
        when (tag) {
            8199 ->
                setResult(Activity.RESULT_OK)
            12289 ->
                setResult(Activity.RESULT_OK)
            24578 ->
                setResult(Activity.RESULT_OK)
        }
        super.onLeftView2Click()
    }

    /**
     * Each tick lowers second by one and shows it on the button; for example the first tick shows
     * 59S.
     */
    override fun onBaseTick(millisUntilFinished: Long) {
        super.onBaseTick(millisUntilFinished)
        second -= 1
        btnAuthCord.text = "${second}S"
    }

    /**
     * Clears the running flag, resets the count to 60 and restores the button text, so a new code
     * can be requested.
     */
    override fun onBaseFinish() {
        super.onBaseFinish()
        isTimerStart = false
        second = 60
        btnAuthCord.text = getString(R.string.send_auth_cord)
    }

    /**
     * Third-party type of the current attempt: 1 WeChat, 2 QQ, 3 Weibo, 0 before any attempt.
     */
    private var mType = 0
    private var isTimerStart = false
    /**
     * Token of the last third-party attempt, forwarded to the bind screen.
     */
    private var mToken = ""

    /**
     * Phone number saved for the quick tab while the password tab is shown; pswPhoneNumber does
     * the same for the other tab.
     */
    private var quickPhoneNumber = ""

    private var pswPhoneNumber = ""


    /**
     * Builds the overlay only when none exists. Agree runs the chosen login, and both agree and
     * disagree remove the overlay and null the field so the next tap builds a new one.
     */
    private fun handleThirdLoginWindow(thirdType: String) {

        if (mAuthorPrivacyOverlay == null) {
            mAuthorPrivacyOverlay = TTAuthorPrivacyLayerView(this)
            // The agree handler captures thirdType from the moment the overlay was built.
            mAuthorPrivacyOverlay?.findViewById<TextView>(R.id.overlay_welcome_tv_agree)?.setOnClickListener { v ->
                when (thirdType) {
                    QQ_LOGIN -> {
                        if (AppInitializer.isQqInstalled(this)) {
                            if (mTencent?.isQQInstalled(this) == true) {
                                mTencent?.login(this, "all", qqLoginListener)
                            } else {
                                mTencent?.login(this, "all", qqLoginListener, true)
                            }
                        } else {
                            ToastUtils.showMessageWithNetCheck(this, getString(R.string.not_installed_qq_application))
                        }
                    }
                    WB_LOGIN -> requestWBOauthThird(WeiboAuthListener())
                    WX_LOGIN -> {
                        if (AppInitializer.isWeixinPackageInstalled(this)) {
                            val req = SendAuth.Req()
                            // Asks WeChat for the user-info scope; the result comes back through
                            // WeChatLoginEvent, not through this method.
                            req.scope = "snsapi_userinfo"
                            req.state = "com.dalravik.tingting_wx_auth"
                            AppInitializer.getWxApi()?.sendReq(req)
                        } else {
                            ToastUtils.showMessageWithNetCheck(this, getString(R.string.wechat_is_not_installed))
                        }
                    }
                }
                val root = (window.decorView as FrameLayout)
                if (mAuthorPrivacyOverlay != null) {
                    root.removeView(mAuthorPrivacyOverlay)
                }
                mAuthorPrivacyOverlay = null
            }
            mAuthorPrivacyOverlay?.findViewById<TextView>(R.id.overlay_welcome_tv_disagree)
                ?.setOnClickListener { v ->
                    val root = (window.decorView as FrameLayout)
                    if (mAuthorPrivacyOverlay != null) {
                        root.removeView(mAuthorPrivacyOverlay)
                    }
                    mAuthorPrivacyOverlay = null
                }
        }
        // Removing before adding keeps the same view from being added to the decor view twice,
        // which would throw because it already has a parent.
        val root = (window.decorView as FrameLayout)
        root.removeView(mAuthorPrivacyOverlay)
        root.addView(mAuthorPrivacyOverlay)
    }
}
