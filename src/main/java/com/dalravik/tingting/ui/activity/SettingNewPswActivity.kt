/*
 * Lets a logged-in user set a new password by requesting an SMS code and submitting it with the
 * new password. handleCreate loads the stored user, wires the views in initView and then
 * subscribes to the view model in initViewModel, so userBean must be set before either runs. Two
 * text watchers keep isAuth and isPsw in step with the fields, and updateButtonView turns them
 * into the submit button's background. Clicks go through onCustomClick. A successful code request
 * starts the base class timer, whose ticks drive the countdown label, and a successful password
 * change logs the session out and returns to LoginActivity.
 */
package com.dalravik.tingting.ui.activity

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
import android.widget.ImageButton
import android.widget.TextView
import com.dalravik.tingting.R
import com.dalravik.tingting.common.utils.AnalyticsTracker
import com.dalravik.tingting.viewmodel.LoginViewModel
import com.tt.base.ui.activity.BaseOtherActivity
import com.tt.base.utils.ToastUtils
import com.tt.common.bean.UserBean
import com.tt.common.net.api.ApiUrls
import com.tt.common.user.UserSession

class SettingNewPswActivity : BaseOtherActivity() {
    /**
     * True from a successful code request until onBaseFinish. While it is true, further code
     * requests are ignored.
     */
    private var isTimerStart: Boolean = false
    private lateinit var tvAuthTapMessage: TextView
    private lateinit var ibPasswordShowOrHint: ImageButton
    lateinit var loginViewModel: LoginViewModel
    private lateinit var etPsdOrAuth: EditText
    private lateinit var btnAuthCord: TextView
    private lateinit var etPsw: EditText
    private lateinit var btnNewPswSubmit: Button
    lateinit var userBean: UserBean
    /**
     * isAuth and isPsw record whether the code field and the password field are non-empty. Both
     * must be true for the enabled button background.
     */
    var isAuth = false
    var isPsw = false
    /**
     * When true, the next eye-button click reveals the password. It starts true because initView
     * sets the field to hidden input.
     */
    var isShow = true
    /**
     * Countdown shown on the code button. Each onBaseTick decrements it before display, so the
     * first label reads 59S, and onBaseFinish restores it to 60.
     */
    var second = 60


    private fun initView() {
        tvAuthTapMessage = findViewById(R.id.tv_auth_tap_message)
        ibPasswordShowOrHint = findViewById(R.id.ib_password_show_or_hint)
        etPsdOrAuth = findViewById(R.id.et_psd_or_auth)
        etPsw = findViewById(R.id.et_psd)
        etPsw.inputType =
            InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD

        btnAuthCord = findViewById(R.id.btn_auth_cord)
        btnAuthCord.setTextColor(Color.parseColor("#4A90E2"))
        btnAuthCord.setOnClickListener(this)
        btnNewPswSubmit = findViewById(R.id.btn_new_psw_submit)
        btnNewPswSubmit.setOnClickListener(this)
        findViewById<ImageButton>(R.id.ib_password_show_or_hint).setOnClickListener(this)
        // The prompt embeds the stored user's mobile number, so userBean must already be loaded.
        findViewById<TextView>(R.id.tv_auth_tap_message).text =
            getString(R.string.auth_tap_message, userBean.mobile)

        etPsdOrAuth.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            // Recomputed on every edit, so clearing the field immediately reverts the submit
            // button background.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val authCord = s?.toString() ?: ""

                isAuth = !TextUtils.isEmpty(authCord)
                updateButtonView()
            }

            override fun afterTextChanged(s: Editable?) {

            }
        })

        etPsw.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val psw = s?.toString() ?: ""

                isPsw = !TextUtils.isEmpty(psw)
                updateButtonView()
            }

            override fun afterTextChanged(s: Editable?) {

            }
        })


    }

    private fun initViewModel() {
        loginViewModel = obtainViewModel(LoginViewModel::class.java)

        loginViewModel.run {
            // One error stream serves both requests. The failing URL selects the analytics and
            // toast handling, and errors for any other URL only dismiss the progress dialog.
            repository.errorLiveData.observe(this@SettingNewPswActivity) {
                dismissDlg()
                val apiException = it!!.exception
                val url = it.url
                if (url == ApiUrls.smsCodeUrl) {
                    AnalyticsTracker.trackGetCodeResult(
                        getString(R.string.change_password),
                        false,
                        it.exception.errorMessage ?: ""
                    )
                    ToastUtils.showErrorCodeToast(it.exception.errorMessage, it.exception.errorCode)
                    Log.i(
                        LoginActivity.TAG,
                        "url:${it.url}+ ApiException: ${apiException.errorCode}+:${apiException.errorMessage}"
                    )
                } else if (url == ApiUrls.setNewPasswdUrl) {
                    ToastUtils.showErrorCodeToast(it.exception.errorMessage, it.exception.errorCode)
                    Log.i(
                        LoginActivity.TAG,
                        "url:${it.url}+ ApiException: ${apiException.errorCode}+:${apiException.errorMessage}"
                    )
                }
            }
            // The session is cleared before LoginActivity opens, so the user must sign in again
            // with the new password. finish removes this screen from the back stack.
            getSetPasswordResult().observe(this@SettingNewPswActivity) {
                dismissDlg()
                ToastUtils.showResourceToast(
                    this@SettingNewPswActivity,
                    R.string.set_new_password_success
                )
                UserSession.logout()
                startActivity(Intent(this@SettingNewPswActivity, LoginActivity::class.java))
                finish()
            }
        }
    }

    private fun updateButtonView() {
        // This only changes appearance. onCustomClick still runs its own checks whenever the
        // button is tapped.
        if (isAuth && isPsw) {
            btnNewPswSubmit.setBackgroundResource(R.mipmap.btn_click)
        } else {
            btnNewPswSubmit.setBackgroundResource(R.mipmap.btn_not_click)

        }
    }

    override fun handleCreate() {
        setCenterViewContent(R.string.setting_new_psw_title)
        setLeftView2Visibility(View.VISIBLE)
        // Throws if no user is stored. initView and the code button both rely on userBean.
        userBean = UserSession.loadUser()!!
        initView()
        initViewModel()
    }

    override fun initContentView(): View {
        val contentView = LayoutInflater.from(this).inflate(
            R.layout.activity_setting_new_psw,
            null
        )
        return contentView
    }

    override fun onBaseFinish() {
        super.onBaseFinish()
        // Re-enables code requests once the countdown ends, and resets the counter and label for
        // the next run.
        isTimerStart = false
        second = 60
        btnAuthCord.text = getString(R.string.send_auth_cord)

    }

    override fun onBaseTick(millisUntilFinished: Long) {
        super.onBaseTick(millisUntilFinished)
        second--
        btnAuthCord.text = "${second}S"
    }

    override fun onCustomClick(v: View?) {
        when (v?.id) {
            R.id.btn_auth_cord -> {
                val changePasswordStr = getString(R.string.change_password)
                AnalyticsTracker.trackGetCode(changePasswordStr);
                // Analytics records the attempt before these guards, so a tap with no mobile
                // number or during the countdown is still counted.
                if (TextUtils.isEmpty(userBean.mobile)) {
                    return
                }

                if (isTimerStart) return
                showProgressDlg()
                // Success is handled here. Failures for this URL are reported by the error
                // observer in initViewModel, which leaves isTimerStart false so the button stays
                // usable for a retry.
                loginViewModel.sendSmsCode("", 6)
                    .observe(this) {
                        AnalyticsTracker.trackGetCodeResult(getString(R.string.change_password), true);
                        dismissDlg()
                        tvAuthTapMessage.visibility = View.VISIBLE
                        isTimerStart = true
                        timer.start2()
                    }
            }
            R.id.ib_password_show_or_hint -> {
                // Switches between visible and hidden password input according to isShow, then
                // flips isShow so the next tap reverses the change.
                etPsw.inputType = if (isShow) {
                    InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                } else {
                    InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                }
                // Keeps the cursor at the end of the text after the input type changes.
                etPsw.setSelection(etPsw.text.toString().length)
                ibPasswordShowOrHint.setImageResource(if (isShow) R.mipmap.open_eye else R.mipmap.close_eye)
                isShow = !isShow
            }
            R.id.btn_new_psw_submit -> {

                val newPsw = etPsw.text.toString()
                val authCord = etPsdOrAuth.text.toString()
                // An empty code returns without a message. The length check then accepts 6 to 20
                // characters inclusive: for example, 5 characters give the at-least-6 toast and 21
                // give the over-20 toast.
                if (TextUtils.isEmpty(authCord)) return

                if (newPsw.length < 6) {
                    ToastUtils.showResourceToast(this, R.string.password_at_least_6)
                    return
                } else if (newPsw.length > 20) {
                    ToastUtils.showResourceToast(this, R.string.password_at_greater_20)
                    return
                }

                showProgressDlg()

                // The outcome arrives through the getSetPasswordResult or error observers
                // registered in initViewModel, and both dismiss the progress dialog.
                loginViewModel.setPassword(authCord, newPsw)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels any running countdown so its ticks stop updating this screen's views.
        timer?.cancel()


    }
}
