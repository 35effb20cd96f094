/*
 * Links a third-party login account, identified by the token, openId and platform type passed in
 * the intent, to a phone number checked with an SMS code. Text watchers on the two inputs keep the
 * isPhone, isPswAuth and isSendAuth flags current and restyle the buttons. Click handling checks
 * those flags and the privacy checkbox before calling LoginViewModel. A successful code request
 * starts the inherited countdown timer, whose tick and finish callbacks rewrite the send-code
 * label. A successful bind arrives as a current-user emission that closes the screen, while
 * failures come through the repository's shared error LiveData and are routed by request URL.
 */
package com.dalravik.tingting.ui.activity

import android.app.Activity
import android.arch.lifecycle.Observer
import android.graphics.Color
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.dalravik.tingting.R
import com.dalravik.tingting.common.utils.AnalyticsTracker
import com.dalravik.tingting.ui.agreement.PrivacyAgreementView
import com.dalravik.tingting.viewmodel.LoginViewModel
import com.tt.base.ui.activity.BaseOtherActivity
import com.tt.base.utils.ToastUtils
import com.tt.common.log.Logger
import com.tt.common.net.api.ApiUrls

class BindPhoneActivity : BaseOtherActivity() {
    //手机号
    private lateinit var etPhoneNumber: EditText
    //密码和验证码
    private lateinit var etPsdOrAuth: EditText
    //发送验证码
    private lateinit var btnAuthCord: TextView
    //登录
    private lateinit var btnLogin: Button
    //隐私协议
    private lateinit var viewPrivacyAgreement: PrivacyAgreementView
    //登录ViewModel
    private lateinit var loginViewModel: LoginViewModel
    //token
    private lateinit var token: String
    //openId
    private lateinit var openId: String
    //第三方平台类型
    private var type: Int = 0

    //手机号输入框状态
    var isPhone: Boolean = false

    //密码输入框状态
    var isPswAuth: Boolean = false

    //发送验证码状态
    var isSendAuth: Boolean = false

    private val TAG = Logger.getTag(BindPhoneActivity::class.java)

    private fun addListener() {
        etPhoneNumber.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            // Only an empty field greys the send-code label, but sending needs exactly 11
            // characters: "1380013" sets isPhone true and isSendAuth false, so a click then shows
            // the 11-digit toast.
            override fun onTextChanged(text: CharSequence?, p1: Int, p2: Int, p3: Int) {
                var numberStr = text?.toString()
                if (TextUtils.isEmpty(numberStr)) {
                    isPhone = false
                    btnAuthCord.setTextColor(Color.parseColor("#b4b4b4"))
                } else {
                    isPhone = true
                    btnAuthCord.setTextColor(Color.parseColor("#4a90e2"))
                }
                isSendAuth = numberStr?.length == 11
                updateButtonView()
            }
        })

        etPsdOrAuth.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(text: CharSequence?, p1: Int, p2: Int, p3: Int) {
                var psdStr = text?.toString()
                isPswAuth = !TextUtils.isEmpty(psdStr)
                updateButtonView()
            }
        })
    }

    /**
     * The background reflects only non-empty phone and code fields; length and privacy-agreement
     * checks happen later, in onCustomClick.
     */
    private fun updateButtonView() {
        if (isPhone && isPswAuth) {
            btnLogin.setBackgroundResource(R.mipmap.btn_click)
        } else {
            btnLogin.setBackgroundResource(R.mipmap.btn_not_click)
        }
    }

    override fun handleCreate() {
        setCenterViewContent(getString(R.string.bind_account_to_a_mobile_phone_number))
        setLeftView2Visibility(View.VISIBLE)
        // Missing extras fall back to an empty string, so the lateinit fields are always
        // initialised; type falls back to 0.
        token = intent.getStringExtra("TTFM:BindPhoneNumber_token") ?: ""
        openId = intent.getStringExtra("TTFM:BindPhoneNumber_Open_id") ?: ""
        type = intent.getIntExtra("TTFM:BindPhoneNumber_type", 0)
        // The views must be found before addListener runs, because the watchers write to
        // btnAuthCord and btnLogin.
        etPhoneNumber = findViewById(R.id.et_phone_number)
        etPsdOrAuth = findViewById(R.id.et_psd_or_auth)
        btnAuthCord = findViewById(R.id.btn_auth_cord)
        btnAuthCord.setOnClickListener(this)
        btnLogin = findViewById(R.id.btn_bind_phone_number)
        btnLogin.setOnClickListener(this)
        viewPrivacyAgreement = findViewById(R.id.view_privacy_agreement)
        // loginViewModel must exist before the getCurrentUser observer below is attached.
        initViewModel()
        addListener()
        // Any current-user emission is taken as a successful bind, which closes the screen with
        // RESULT_OK.
        loginViewModel.getCurrentUser().observe(this) {
            dismissDlg()
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    override fun initContentView(): View {
        return LayoutInflater.from(this).inflate(R.layout.activity_bind_phone, null)
    }


    fun initViewModel() {
        loginViewModel = obtainViewModel(LoginViewModel::class.java)
        // The error LiveData belongs to the repository and is shared, so the branches below filter
        // by request URL; an error under any other URL only closes the progress dialog.
        loginViewModel.repository.errorLiveData.observe(
            this
        ) { result ->
            dismissDlg()
            val apiException = result!!.exception
            if (result.url == ApiUrls.bindMobileUrl) {
                //登录失败
                ToastUtils.showErrorCodeToast(apiException!!.errorMessage, apiException!!.errorCode)
                Log.i(
                        TAG,
                        "url:" + result.url + "+ ApiException: " + apiException!!.errorCode + "+:" + apiException!!.errorMessage
                )
                apiException.printStackTrace()
            } else if (result.url == ApiUrls.smsCodeUrl) {
                var msg: String? = result.exception.errorMessage
                // A failed code request is sent to analytics with success false and the server
                // message, or an empty string when there is none.
                AnalyticsTracker.trackGetCodeResult(
                    getString(R.string.bind_account_to_a_mobile_phone_number),
                    false,
                    msg ?: ""
                )
                //获取验证码
                ToastUtils.showErrorCodeToast(apiException!!.errorMessage, apiException!!.errorCode)
                Log.i(
                        TAG,
                        "url:" + result.url + "+ ApiException: " + apiException!!.errorCode + "+:" + apiException!!.errorMessage
                )
                apiException.printStackTrace()
            } else if(result.url == ApiUrls.userInfoUrl){
                Log.i(LoginActivity.TAG, "url:" + result.url + "+ ApiException: " + apiException!!.errorCode + "+:" + apiException!!.errorMessage)
            }
        }
    }

    //60S 定时器
    private var isTimerStart = false
    /**
     * When the countdown ends, the flag, counter and label are reset, so the next click on the
     * send-code button can request a new code.
     */
    override fun onBaseFinish() {
        super.onBaseFinish()
        isTimerStart = false
        second = 60
        btnAuthCord.text = getString(R.string.send_auth_cord)
    }

    /**
     * The counter is decremented before it is shown, so the first tick displays "59S" and the
     * label counts down from there.
     */
    var second: Int = 60
    override fun onBaseTick(millisUntilFinished: Long) {
        super.onBaseTick(millisUntilFinished)
        second--
        btnAuthCord.text = second.toString() + "S"
    }

    /**
     * The listeners set with this in handleCreate lead here, and the view id picks the action.
     */
    override fun onCustomClick(v: View?) {
        when (v?.id) {
            R.id.btn_auth_cord -> {
                //验证码
                AnalyticsTracker.trackGetCode(getString(R.string.bind_account_to_a_mobile_phone_number))
                // The guards run in order: an empty phone field and a running countdown return
                // silently, and only a length other than 11 shows a toast.
                if (TextUtils.isEmpty(etPhoneNumber.getText().toString())) {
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
                // The request type is fixed at 3, and the platform type comes from the intent.
                // isTimerStart is set only in this success callback, so a failed request leaves
                // the button ready for another try.
                loginViewModel.sendSmsCode(etPhoneNumber.text.toString(), 3, type).
                        observe(this, Observer {
                            AnalyticsTracker.trackGetCodeResult(getString(R.string.bind_account_to_a_mobile_phone_number), true)
                            dismissDlg()
                            isTimerStart = true
                            timer.start2()
                        })
            }
            R.id.btn_bind_phone_number -> {
                //绑定手机号码
                var phoneStr = etPhoneNumber.getText().toString()
                var pswAuthStr = etPsdOrAuth.getText().toString()
                if (TextUtils.isEmpty(phoneStr)) {
                    return
                }
                if (TextUtils.isEmpty(pswAuthStr)) {
                    return
                }
                // The privacy checkbox is checked only for binding, not for sending a code. The
                // keyboard is hidden first, and then the toast appears.
                if (!viewPrivacyAgreement.checkStatus) {
                    hideSoftInput(btnLogin)
                    ToastUtils.showCharSequenceToast(getString(R.string.login_toast_label_content_001))
                    return
                }
                showProgressDlg()
                // The progress dialog shown above is closed either by the current-user observer on
                // success or by the error observer, which shows a toast for a failure reported
                // under ApiUrls.bindMobileUrl.
                loginViewModel.bindThirdPartyAccount(phoneStr, type, pswAuthStr, token, openId)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The timer is cancelled so that tick or finish callbacks cannot update btnAuthCord after
        // the activity is destroyed.
        timer?.cancel()
    }
}
