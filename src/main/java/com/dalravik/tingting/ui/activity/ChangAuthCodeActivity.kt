/*
 * Drives a two-step phone check: sending an SMS code for the logged-in user, then verifying the
 * entered code before moving on to the phone binding page. Taps go through onCustomClick, server
 * calls go through LoginViewModel, and results come back as observed LiveData, each handler
 * closing the progress dialog. A successful send starts the inherited timer, whose ticks count
 * second down on the send button until onBaseFinish resets it. When the binding page answers
 * request 3 with result 4, this page returns result 2 and closes.
 */
package com.dalravik.tingting.ui.activity

import android.arch.lifecycle.Observer
import android.content.Intent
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
import com.dalravik.tingting.viewmodel.LoginViewModel
import com.tt.base.ui.activity.BaseOtherActivity
import com.tt.base.utils.ToastUtils
import com.tt.common.bean.UserBean
import com.tt.common.net.api.ApiUrls
import com.tt.common.user.UserSession

/**
 * 输入就得手机验证码页面
 */
class ChangAuthCodeActivity : BaseOtherActivity(){

    /**
     * True between a successful send and the timer's finish; while set, further send taps are
     * ignored after being tracked.
     */
    private var isTimerStart: Boolean = false
    private lateinit var btnAuthCord: TextView
    private lateinit var loginViewModel: LoginViewModel
    //下一步
    private lateinit var btnNext: Button
    //提示信息
    private lateinit var tvAuthTapMessage: TextView

    private lateinit var etPsdOrAuth:EditText

    private lateinit var userBean: UserBean

    /**
     * Countdown shown on the send button; each tick decrements before display, so the first tick
     * shows 59S, and onBaseFinish puts it back to 60.
     */
    var second = 60

    override fun initContentView(): View {
        return LayoutInflater.from(this).inflate(R.layout.activity_chang_auth_code, null)
    }

    override fun handleCreate() {
        setCenterViewContent(getString(R.string.check_phone_number_text))
        setLeftView2Visibility(View.VISIBLE)
        // Requires a saved user, since a null from loadUser throws here; its mobile is shown in
        // the hint after a code is sent.
        userBean = UserSession.loadUser()!!
        btnNext = findViewById(R.id.btn_next)
        btnNext.setOnClickListener(this)
        btnAuthCord = findViewById(R.id.btn_auth_cord)
        btnAuthCord.setTextColor(Color.parseColor("#4A90E2"))
        btnAuthCord.setOnClickListener(this)
        tvAuthTapMessage = findViewById(R.id.tv_check_auth_code)
        etPsdOrAuth = findViewById(R.id.et_psd_or_auth)
        loginViewModel = obtainViewModel(LoginViewModel::class.java)
        // Shared error stream where the url tells which call failed: send failures are tracked as
        // failed, toasted and logged, check failures are logged and toasted, and any other url
        // only closes the dialog.
        loginViewModel.repository.errorLiveData.observe(this@ChangAuthCodeActivity, Observer {
            dismissDlg()
            val error = it!!.exception
            if (it.url == ApiUrls.GET_SMS_CODE) {
                AnalyticsTracker.trackGetCodeResult(getString(R.string.modif_phone_number_text), false, error.errorMessage.orEmpty())
                ToastUtils.showErrorCodeToast(error.errorMessage, error.code)
                Log.i(LoginActivity.TAG, "url:" + it.url + "+ ApiException: " + error.code + "+:" + error.errorMessage)

            } else if (it.url == ApiUrls.CHECK_SMS_CODE) {
                Log.i(LoginActivity.TAG, "url:" + it.url + "+ ApiException: " + error.code + "+:" + error.errorMessage)
                ToastUtils.showErrorCodeToast(error.errorMessage, error.code)
            }
        })

        // A verify-code result means the code check passed; the next step is the phone binding
        // page.
        loginViewModel.getVerifyCodeResult().observe(this, Observer {
            dismissDlg()
            startActivityForResult(Intent(this, BindPhoneNumberActivity::class.java), 3)
        })

        etPsdOrAuth.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Only the background reflects whether the field is empty; the button stays
                // clickable and the click handler checks the trimmed text itself, so input of only
                // spaces shows the active background but does nothing.
                btnNext.setBackgroundResource(if (TextUtils.isEmpty(s.toString())) R.mipmap.btn_not_click else R.mipmap.btn_click)
            }
        })
    }

    override fun onCustomClick(v: View?) {
        when(v?.id){
            R.id.btn_next ->{
                var cord = etPsdOrAuth.text.toString().trim()
                if (TextUtils.isEmpty(cord)) {
                    return
                }
                showProgressDlg()
                // Type 4 matches the send call below; success arrives through getVerifyCodeResult
                // and failure through errorLiveData.
                loginViewModel.checkAuthCode( 4, cord)

            }

            R.id.btn_auth_cord ->{
                var format = getString(R.string.modif_phone_number_text)
                // The attempt is tracked before the timer check, so taps during the countdown are
                // still counted.
                AnalyticsTracker.trackGetCode(format)
                if (isTimerStart) {
                    return
                }
                showProgressDlg()
                // A new LiveData is observed on each tap; its emission means the code was sent,
                // which starts the timer and shows the hint with the user's mobile.
                val observer = loginViewModel.sendSmsCode("", 4)
                observer.observe(this, Observer {
                    AnalyticsTracker.trackGetCodeResult(format, true)
                    dismissDlg()
                    isTimerStart = true
                    timer.start2()
                    tvAuthTapMessage.text = getString(R.string.auth_tap_message, userBean.mobile)
                    tvAuthTapMessage.visibility = View.VISIBLE
                })
            }
        }
    }

    override fun onBaseTick(millisUntilFinished: Long) {
        super.onBaseTick(millisUntilFinished)
        second--
        btnAuthCord.text = second.toString() + "S"
    }

    override fun onBaseFinish() {
        super.onBaseFinish()
        isTimerStart = false
        second = 60
        btnAuthCord.text = getString(R.string.send_auth_cord)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops further countdown ticks once the page is destroyed.
        timer?.cancel()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request 3 is the binding page opened after a verified code; only its result 4 makes this
        // page report 2 to its caller and close, and any other result leaves it open.
        if (requestCode == 3 && resultCode == 4) {
            setResult(2)
            finish()
        }
    }

}
