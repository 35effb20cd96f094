/*
 * Runs one screen for two flows, phone registration and password reset, chosen by the mode string
 * read from the intent in handleCreate. handleCreate must read that mode before initView, because
 * initView uses it to pick the title, the button text and whether the agreement area shows.
 * initViewModel routes request errors and results from LoginViewModel back into toasts, analytics
 * and closing the screen. addListener keeps the shared flags isPhone, isAuth, isPsw and isSendAuth
 * in step with the fields. onCustomClick starts each request, and the base timer's tick and finish
 * callbacks run the countdown on the code button.
 */
package com.dalravik.tingting.ui.activity

import android.annotation.SuppressLint
import android.graphics.Color
import android.text.Editable
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.TextView
import com.dalravik.tingting.R
import com.dalravik.tingting.common.utils.AnalyticsTracker
import com.dalravik.tingting.ui.agreement.PrivacyAgreementView
import com.dalravik.tingting.viewmodel.LoginViewModel
import com.tt.base.ui.activity.BaseOtherActivity
import com.tt.base.utils.ToastUtils
import com.tt.common.log.Logger
import com.tt.common.net.api.ApiUrls

/**
 * 注册或找回密码
 */
class RegisterOrForgetPswActivity : BaseOtherActivity() {

    /**
     * Container for the agreement area, visible only in register mode.
     */
    private lateinit var llAgreeLayout: FrameLayout

    /**
     * Every mode check compares this with REGISTER, so any other value behaves as password-reset
     * mode.
     */
    private lateinit var mTab: String

    /**
     * Seconds left, shown on the code button: one is taken off per timer tick and it goes back to
     * 60 when the timer finishes.
     */
    var second = 60

    private lateinit var etPhoneNumber: EditText //手机号
    private lateinit var etAuthCode: EditText //验证码
    private lateinit var etPsw: EditText //密码
    private lateinit var btnRegisterOrSubmit: Button //注册或提交

    lateinit var btnAuthCord: TextView //验证码按钮
    private lateinit var ibEye: ImageButton
    /**
     * True while the password is hidden, so the next eye tap reveals it; it flips after each tap.
     */
    var isShow = true

    lateinit var loginViewModel: LoginViewModel

    /**
     * True only when the phone field holds exactly 11 characters; a code request needs it.
     */
    var isSendAuth = false

    /**
     * Each of these three flags is true while its field is non-empty; all three together give the
     * submit button its active background.
     */
    var isPhone = false
    var isAuth = false
    var isPsw = false

    /**
     * Set once a code request succeeds and cleared when the countdown ends; while set, further
     * code taps are ignored.
     */
    private var isTimerStart = false


    /**
     * Source label passed to the register-click analytics event.
     */
    private var from = ""

    private lateinit var viewPrivacyAgreement: PrivacyAgreementView

    companion object {
        const val REGISTER = "register"
        const val FORGET_PASSWORD = "forget_password"
    }

    @SuppressLint("InflateParams")
    override fun initContentView(): View {
        return LayoutInflater.from(this).inflate(R.layout.activity_register_or_forget_psw, null)
    }

    private fun getIntentFun() {
        // A missing extra becomes an empty string.
        from = intent.getStringExtra("from") ?: ""
        Logger.error("loginActivitFromLog", "from:$from")
    }

    override fun handleCreate() {
        getIntentFun()
        setCenterViewContent(R.string.register)
        setLeftView2Visibility(View.VISIBLE)
        // An empty extra falls back to REGISTER; a non-empty one is kept as given.
        val tabStr = intent.getStringExtra("TTFM:RegisterOrForgetPassword")
        tabStr?.let {
            mTab = if (TextUtils.isEmpty(tabStr)) {
                REGISTER
            } else {
                tabStr
            }
        }
        // initView reads the mode, and the listeners need the views it binds, so this order is
        // needed.
        initView()
        initViewModel()
        addListener()
    }

    private fun initView() {
        etPhoneNumber = findViewById(R.id.et_phone_number)
        etAuthCode = findViewById(R.id.et_psd_or_auth)
        etPsw = findViewById(R.id.et_psd)
        // Starts hidden, which matches isShow being true.
        etPsw.inputType = InputType.TYPE_CLASS_TEXT or
                InputType.TYPE_TEXT_VARIATION_PASSWORD


        llAgreeLayout = findViewById(R.id.fl_agree_layout)

        btnRegisterOrSubmit = findViewById(R.id.btn_register_or_submit)
        btnRegisterOrSubmit.setOnClickListener(this)

        btnAuthCord = findViewById(R.id.btn_auth_cord)
        btnAuthCord.setOnClickListener(this)

        ibEye = findViewById(R.id.ib_password_show_or_hint)
        ibEye.setOnClickListener(this)

        viewPrivacyAgreement = findViewById(R.id.view_privacy_agreement)

        // Register mode shows the agreement area with the register title and button text; any
        // other mode hides it and uses the forgot-password title with the submit text.
        val buttonText = if (REGISTER == mTab) {
            llAgreeLayout.visibility = View.VISIBLE
            setCenterViewContent(getString(R.string.register))
            getString(R.string.register)
        } else {
            llAgreeLayout.visibility = View.GONE
            setCenterViewContent(getString(R.string.forgot_password_01))
            getString(R.string.ssdk_sms_btn_submit)
        }


        this.btnRegisterOrSubmit.text = buttonText

    }



    private fun initViewModel() {
        loginViewModel = obtainViewModel(LoginViewModel::class.java)
        // Dispatches on the failed request's URL; the dialog is dismissed first, so an error for
        // any other URL only ends the progress dialog.
        loginViewModel.repository.errorLiveData.observe(this,{
            dismissDlg()
            val apiException=it!!.apiException

            // A failed code request logs a failed get-code event labelled by mode, with a null
            // message sent as an empty string.
            if(it.url ==ApiUrls.smsCodeUrl){
                val errorMessages = apiException.errorMessage
                if(REGISTER == mTab) {
                    AnalyticsTracker.trackGetCodeResult(getString(R.string.register), false,errorMessages?:"")
                }else{
                    AnalyticsTracker.trackGetCodeResult(getString(R.string.forgot_password_01),false,errorMessages?:"")
                }

                ToastUtils.showErrorCodeToast(apiException.errorMessage, apiException.code)
                Logger.info(LoginActivity.TAG, "url:" + it.url + "+ ApiException: " + apiException.code + "+:" + apiException.errorMessage)
                apiException.printStackTrace()
            }else if(it.url ==ApiUrls.registUrl){
                val errorMessages = apiException.errorMessage
                AnalyticsTracker.trackPhoneNumberRegister(false,errorMessages?:"")
                ToastUtils.showErrorCodeToast(apiException.errorMessage, apiException.code)
                Logger.info(LoginActivity.TAG, "url:" + it.url + "+ ApiException: " + apiException.code + "+:" + apiException.errorMessage)
                apiException.printStackTrace()
            }

            else if(it.url ==ApiUrls.checkSmsCodeUrl){
                ToastUtils.showErrorCodeToast(apiException.errorMessage, apiException.code)
                Logger.info(LoginActivity.TAG, "url:" + it.url + "+ ApiException: " + apiException.code + "+:" + apiException.errorMessage)
                apiException.printStackTrace()
            }
            else if(it.url ==ApiUrls.findPasswdUrl){
                ToastUtils.showErrorCodeToast(apiException.errorMessage, apiException.code)
                Logger.info(LoginActivity.TAG, "url:" + it.url + "+ ApiException: " + apiException.code + "+:" + apiException.errorMessage)
                apiException.printStackTrace()
            }
        })
        // Only errno 0 counts as success; any other result just dismisses the dialog and leaves
        // the form for another try.
        loginViewModel.getResetPasswordResult().observe(this) {
            dismissDlg()
            run {
                if (null != it && it.errno == 0) {
                    ToastUtils.showMessageWithNetCheck(this, getString(R.string.set_new_psw_success))
                    finish()

                }
            }
        }
        // Same rule as the reset result: finishes only on errno 0.
        loginViewModel.getRegisterResult().observe(this) {
            dismissDlg()
            run {
                if (null != it && it.errno == 0) {
                    ToastUtils.showMessageWithNetCheck(this, getString(R.string.register_success))
                    finish()

                }
            }
        }
        // Any emitted user counts as a finished registration; RESULT_OK is set before finishing so
        // the caller can tell.
        loginViewModel.getCurrentUser().observe(this) {
            dismissDlg()
            ToastUtils.showMessageWithNetCheck(this, getString(R.string.register_success))
            setResult(RESULT_OK)
            finish()
        }
    }

    /**
     * 监听
     */
    private fun addListener() {
        etPhoneNumber.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val phoneNumber = s?.toString()

                // A non-empty field turns the code button's text colour active, an empty one grey.
                if (TextUtils.isEmpty(phoneNumber)) {
                    isPhone = false
                    btnAuthCord.setTextColor(Color.parseColor("#b4b4b4"))
                } else {
                    isPhone = true
                    btnAuthCord.setTextColor(Color.parseColor("#4a90e2"))
                }

                // Length must be exactly 11: for example, with 10 digits isPhone is true but
                // isSendAuth is false, so tapping the code button shows the 11-digit toast.
                isSendAuth = phoneNumber != null && phoneNumber.length == 11

                updateButtonView()
            }

            override fun afterTextChanged(s: Editable?) {

            }
        })

        etAuthCode.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val auth = s?.toString()
                // Any non-empty code counts; its format is not checked here.
                isAuth =  !TextUtils.isEmpty(auth)

                updateButtonView()
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })
        etPsw.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val password = s?.toString()
                // Length limits are checked only on submit, not while typing.
                isPsw = !TextUtils.isEmpty(password)

                updateButtonView()
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })
    }

    /**
     * 更新按钮状态
     */
    private fun updateButtonView() {
        // Only the background changes; the button still takes clicks, so onCustomClick checks the
        // fields again.
        if (isPhone && isAuth && isPsw) {
            btnRegisterOrSubmit.setBackgroundResource(R.mipmap.btn_click)
        } else {
            btnRegisterOrSubmit.setBackgroundResource(R.mipmap.btn_not_click)
        }
    }


    @SuppressLint("SetTextI18n")
    override fun onBaseTick(millisUntilFinished: Long) {
        super.onBaseTick(millisUntilFinished)
        second--
        btnAuthCord.text = "${second}S"
    }

    /**
     * Resets the flag and counter so the next code request starts a fresh 60-second countdown.
     */
    override fun onBaseFinish() {
        super.onBaseFinish()
        isTimerStart = false
        second = 60
        btnAuthCord.text = getString(R.string.send_auth_cord)
    }

    override fun onCustomClick(v: View?) {
        when (v?.id) {
            // Empty fields return with no message; the other checks hide the keyboard and toast.
            R.id.btn_register_or_submit -> {
                if (TextUtils.isEmpty(etPhoneNumber.text)) {
                    return
                }
                if (TextUtils.isEmpty(etAuthCode.text)) {
                    return
                }
                if (TextUtils.isEmpty(etPsw.text)) {
                    return
                }

                if (REGISTER == mTab) {
                    AnalyticsTracker.trackRegisterLoginButtonClick(from, getString(R.string.register))

                    // Only register mode requires the agreement box to be checked.
                    if(!viewPrivacyAgreement.checkStatus){
                        hideSoftInput(btnRegisterOrSubmit)
                        ToastUtils.showCharSequenceToast(getString(R.string.login_toast_label_content_001))
                        return
                    }
                }


                // The allowed length is 6 to 20 inclusive: 5 characters gives the at-least-6
                // toast, 21 the over-20 toast.
                if (etPsw.length() < 6) {
                    hideSoftInput(btnRegisterOrSubmit)
                    ToastUtils.showResourceToast(this, R.string.password_at_least_6)
                    return
                }

                if (etPsw.length() > 20) {
                    hideSoftInput(btnRegisterOrSubmit)
                    ToastUtils.showResourceToast(this, R.string.password_at_greater_20)
                    return
                }

                // The progress dialog shown here is dismissed by the result or error observers in
                // initViewModel.
                if (REGISTER == mTab) {
                    showProgressDlg()
                    val phoneNumber = etPhoneNumber.text.toString()
                    val authCord = etAuthCode.text.toString()

                    loginViewModel.registerByMobile(phoneNumber,authCord,etPsw.text.toString())

                } else {
                    showProgressDlg()
                    val phoneNumber = etPhoneNumber.text.toString()
                    val authCord = etAuthCode.text.toString()
                    loginViewModel.resetPassword(phoneNumber,authCord,etPsw.text.toString())
                }


            }
            R.id.btn_auth_cord -> {
                if (REGISTER == mTab) {
                    // Analytics are tracked before any check, so taps that are then ignored are
                    // still counted.
                    AnalyticsTracker.trackGetCode(getString(R.string.register))
                } else {
                    AnalyticsTracker.trackGetCode(getString(R.string.forgot_password_01))
                }
                // Checks run in order: an empty phone and a running countdown return with no
                // message, and a phone that is not 11 characters gets a toast.
                if (TextUtils.isEmpty(etPhoneNumber.text.toString())) {
                    return
                }
                if (isTimerStart) {
                    return
                }
                if (!isSendAuth) {
                    ToastUtils.showMessageWithNetCheck(this, getString(R.string.please_print_11_phone_nuber))
                    return
                }
                showProgressDlg()
                val phoneNumber = etPhoneNumber.text.toString()
                // 2: register, 5: reset password
                val type = if (REGISTER == mTab) 2 else 5
                // Each accepted tap adds an observer on the returned data; an emission counts as
                // success, and failures arrive through the error observer under the code-request
                // URL.
                loginViewModel.sendSmsCode(phoneNumber,type).observe(this) {
                    if(REGISTER == mTab){
                        AnalyticsTracker.trackGetCodeResult(getString(R.string.register), true)
                    }else{
                        AnalyticsTracker.trackGetCodeResult(getString(R.string.forgot_password_01), true)
                    }
                    dismissDlg()
                    // Set before starting so taps during the countdown return early.
                    isTimerStart = true
                    timer.start2()

                }

            }

            R.id.ib_password_show_or_hint -> {
                // When isShow is true the password becomes visible; otherwise it is masked again.
                etPsw.inputType = if (isShow) InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                else InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD

                // Puts the cursor at the end of the text after the input type changes.
                etPsw.setSelection(etPsw.text.toString().length)

                // The open-eye icon marks the revealed state, the closed eye the masked state.
                ibEye.setImageResource(if (isShow) R.mipmap.open_eye else R.mipmap.close_eye)


                isShow = !isShow
            }

        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the countdown so no tick updates the code button after the screen is destroyed.
        timer?.cancel()

    }
}
