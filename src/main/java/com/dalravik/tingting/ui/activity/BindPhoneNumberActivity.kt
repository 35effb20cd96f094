/*
 * Lets the user replace the phone number bound to their account: they type an 11-digit number,
 * request an SMS code, enter it and submit. handleCreate finds the views, observes the
 * LoginViewModel's error and bind-result LiveData, and adds text watchers that set the isPhone,
 * isPswAuth and isSendAuth flags. onCustomClick checks those flags and isTimerStart before it
 * calls sendSmsCode or setNewMobile. A successful bind stores a masked number in the saved user,
 * returns result 4 and closes the screen, while the timer callbacks run the 60-second countdown on
 * the code button.
 */
package com.dalravik.tingting.ui.activity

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
import com.dalravik.tingting.viewmodel.LoginViewModel
import com.tt.base.ui.activity.BaseOtherActivity
import com.tt.base.utils.ToastUtils
import com.tt.common.net.api.ApiUrls
import com.tt.common.user.UserSession

/**
 * 修改绑定手机号
 */
class BindPhoneNumberActivity : BaseOtherActivity() {


    private lateinit var etPhoneNumber: EditText
    private lateinit var etPsdOrAuth: EditText
    private lateinit var btnAuthCord: TextView
    private lateinit var btnSubmit: Button
    private lateinit var loginViewModel: LoginViewModel;
    private lateinit var tvBindPhoneNumberMessage: TextView;
    // set button enable state flag
    var isPhone = false
    var isPswAuth = false

    // set Auth Cord button enable state flag
    var isSendAuth = false

    /**
     * Blocks repeat SMS requests while the countdown runs; it is set once a code response arrives
     * and cleared in onBaseFinish.
     */
    private var isTimerStart = false;
    /**
     * Lowered once per onBaseTick and put back to 60 in onBaseFinish, so the first tick shows
     * "59S".
     */
    var second = 60

    override fun handleCreate() {
        setCenterViewContent(R.string.check_phone_number_text)
        setLeftView2Visibility(View.VISIBLE)
        etPhoneNumber = findViewById(R.id.et_phone_number) as EditText
        etPsdOrAuth = findViewById(R.id.et_psd_or_auth) as EditText
        btnAuthCord = findViewById(R.id.btn_auth_cord) as TextView
        btnAuthCord.setOnClickListener(this)
        btnSubmit = findViewById(R.id.btn_submit) as Button
        btnSubmit.setOnClickListener(this)

        tvBindPhoneNumberMessage = findViewById(R.id.tv_bind_phone_bumber_message) as TextView
        loginViewModel = obtainViewModel(LoginViewModel::class.java)

        // Every error closes the progress dialog, but only errors from the set-new-mobile and
        // SMS-code URLs show a toast; other URLs fail silently here.
        loginViewModel.repository.errorLiveData.observe(this) { it ->
            dismissDlg()
            val exception = it!!.exception
            val url = it.url
            if (url==ApiUrls.setNewMobileUrl) {
                Log.i(
                    LoginActivity.TAG,
                    "url:" + it.url + "+ ApiException: " + exception.errorCode + "+:" + exception.errorMessage
                )
                ToastUtils.showErrorCodeToast(exception.errorMessage, exception.errorCode)
            }else if (url==ApiUrls.smsCodeUrl){
                ToastUtils.showErrorCodeToast(it.exception.errorMessage, it.exception.errorCode)
            }
        }
        // Success path for setNewMobile. The saved mobile is masked at indices 3 to 6, so
        // 13812345678 is stored as 138****5678, and it is saved only when loadUser returns a user.
        loginViewModel.getBindResult().observe(this) {
            dismissDlg()
            ToastUtils.showMessageWithNetCheck(this, getString(R.string.replace_the_success))
            val phoneNumber = etPhoneNumber.text.toString()
            val sb = StringBuffer(phoneNumber)
            sb.replace(3, 7, "****")
            val user = UserSession.loadUser()
            user?.let {
                it.mobile = sb.toString()
                UserSession.saveUser(it)
            }
            setResult(4)
            finish()
        }
        etPhoneNumber.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val value = s?.toString()
                if (TextUtils.isEmpty(value)) {
                    isPhone = false
                    btnAuthCord.setTextColor(Color.parseColor("#b4b4b4"))
                } else {
                    isPhone = true
                    btnAuthCord.setTextColor(Color.parseColor("#4a90e2"))
                }
                // Only the length is checked, so any 11 characters enable sending a code.
                isSendAuth = if(value?.length == 11) true else false
                updateButtonView()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun afterTextChanged(s: Editable?) {

            }

        })
        etPsdOrAuth.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val value = s?.toString()
                // Any non-empty code or password counts as entered.
                isPswAuth = if (TextUtils.isEmpty(value)) false else true
                updateButtonView()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun afterTextChanged(s: Editable?) {

            }

        })
    }

    override fun initContentView(): View {
        return LayoutInflater.from(this).inflate(R.layout.activity_bind_phone_number, null)
    }


    private fun updateButtonView() {
        if (isPhone && isPswAuth) {
            btnSubmit.setBackgroundResource(R.mipmap.btn_click)
        } else {
            btnSubmit.setBackgroundResource(R.mipmap.btn_not_click)
        }
    }

    override fun onBaseFinish() {
        super.onBaseFinish()
        isTimerStart = false;
        second = 60;
        // Restores the label once the countdown ends, so a new code can be requested.
        btnAuthCord.text = getString(R.string.send_auth_cord)
    }

    override fun onBaseTick(millisUntilFinished: Long) {
        super.onBaseTick(millisUntilFinished)
        second--;
        btnAuthCord.text = second.toString() + "S"
    }


    /**
     * For the code button, the checks run in order: an empty number is ignored without a message,
     * a running countdown is ignored, and a length other than 11 shows a toast.
     */
    override fun onCustomClick(v: View?) {
        when (v?.id) {
            R.id.btn_auth_cord -> {
                val phoneNumber = etPhoneNumber.text.toString()
                if(TextUtils.isEmpty(phoneNumber))
                {
                    return;
                }
                if (isTimerStart) {
                    return
                }
                if (!isSendAuth) {
                    ToastUtils.showMessageWithNetCheck(this, getString(R.string.please_print_11_phone_nuber))
                    return
                }
                showProgressDlg()
                // The countdown and the masked hint start only when the returned LiveData emits.
                // If nothing comes back, isTimerStart stays false and the button can be pressed
                // again.
                loginViewModel.sendSmsCode(etPhoneNumber.text.toString(), 7)
                    .observe(this, Observer {
                        dismissDlg()
                        isTimerStart = true
                        timer.start2()
                        val sb = StringBuffer(phoneNumber)
                        sb.replace(3, 7, "****")
                        tvBindPhoneNumberMessage.text = getString(R.string.auth_tap_message, sb.toString())
                        tvBindPhoneNumberMessage.visibility= View.VISIBLE
                    })
            }
            R.id.btn_submit -> {
                val phoneNumber = etPhoneNumber.text.toString()
                val authCord = etPsdOrAuth.text.toString()
                if(TextUtils.isEmpty(phoneNumber))
                {
                    return;
                }
                if(TextUtils.isEmpty(authCord))
                {
                    return;
                }
                showProgressDlg()
                // The result comes back through the getBindResult observer set up in handleCreate,
                // and failures through errorLiveData. Both close the dialog shown above.
                loginViewModel.setNewMobile(phoneNumber, authCord)
            }
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the countdown so later ticks do not update the views of a destroyed activity.
        timer?.cancel()
    }

}
