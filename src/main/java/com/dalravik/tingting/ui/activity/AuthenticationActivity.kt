/*
 * Confirms account destruction by SMS code: the screen shows the logged-in user's mobile, sends a
 * code on request, and lets the user submit the typed code behind a confirmation dialog. Requests
 * go through LoginViewModel. Its error LiveData closes the progress dialog and shows a toast, and
 * its unregister result logs the user out, posts AccountStateEvent(2) and opens
 * DestroySuccActivity. While a code is pending, the base-class timer drives a countdown on the
 * send button through onBaseTick and onBaseFinish, and isTimerStart blocks further sends until it
 * ends.
 */
package com.dalravik.tingting.ui.activity

import android.arch.lifecycle.Observer
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.support.v4.content.ContextCompat
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import com.dalravik.tingting.R
import com.dalravik.tingting.common.utils.AnalyticsTracker
import com.dalravik.tingting.viewmodel.LoginViewModel
import com.tt.base.ui.activity.BaseOtherActivity
import com.tt.base.ui.view.dialog.refactoring.CommonDialogHelper
import com.tt.base.utils.ToastUtils
import com.tt.common.bean.UserBean
import com.tt.common.eventbus.AccountStateEvent
import com.tt.common.net.api.ApiUrls
import com.tt.common.user.UserSession

import org.greenrobot.eventbus.EventBus

/**
 * description:用户认证页面
 */
class AuthenticationActivity : BaseOtherActivity() {
    /**
     * True while the code field holds text; it gates the submit click and picks the submit
     * button's background.
     */
    private var isPsw = false

    /**
     * Set when a code has been sent and cleared in onBaseFinish, so only one countdown runs at a
     * time.
     */
    private var isTimerStart = false

    /**
     * Seconds shown on the send button. Each tick lowers it before display, so after three ticks
     * it reads 57S, and it is reset to 60 when the timer finishes.
     */
    var second = 60


    private var userBean: UserBean? = null

    lateinit var loginViewModel: LoginViewModel

    private lateinit var authenTxNum :TextView

    private lateinit var authentMessage :TextView

    private lateinit var psdAuth: EditText

    private lateinit var submitBtn : Button

    private lateinit var btnAuthCord: TextView

    override fun handleCreate() {
        setCenterViewContent(R.string.authenticationa)
        mLeftView1.visibility = View.GONE
        mLeftView2.visibility = View.VISIBLE
        authenTxNum = findViewById(R.id.authenticationTx)
        psdAuth = findViewById(R.id.et_psd_or_auth)
        authentMessage = findViewById(R.id.authenticationTx_message)
        submitBtn = findViewById(R.id.authenticationTx_submit)
        submitBtn.setOnClickListener(this)
        // The non-null assertion throws if no user is stored, so this screen expects a logged-in
        // session.
        userBean = UserSession.loadUser()!!
        setShowTxt()
        // initViewModel must run before any click, because both click branches use loginViewModel.
        initViewModel()
        btnAuthCord = findViewById(R.id.btn_auth_cord)
        btnAuthCord.setTextColor(Color.parseColor("#4A90E2"))
        btnAuthCord.setOnClickListener(this)

        isPsw = false

        psdAuth.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                isPsw = !TextUtils.isEmpty(s?.toString())
                updateButtonView()
            }

            override fun afterTextChanged(s: Editable?) {

            }
        })

    }

    override fun initContentView(): View = LayoutInflater.from(this).inflate(R.layout.activity_authentication, null)

    override fun onCustomClick(v: View?) {
        when(v?.id){
            R.id.btn_auth_cord ->{
                AnalyticsTracker.trackGetCode(getString(R.string.unsubscribe))

                // Without a mobile number no code is requested and no timer starts.
                if (TextUtils.isEmpty(userBean!!.mobile)) {
                    return
                }

                if (isTimerStart) {
                    return
                }
                showProgressDlg()

                // Each value emitted by this LiveData is treated as a successful send; failures
                // arrive through the error observer set up in initViewModel instead.
                loginViewModel.sendSmsCode("", 8).observe(this, Observer {
                    AnalyticsTracker.trackGetCodeResult(getString(R.string.unsubscribe), true)
                    dismissDlg()
                    authentMessage.visibility = View.VISIBLE
                    isTimerStart = true
                    timer.start2()
                })

            }
            R.id.authenticationTx_submit ->{
                if (!isPsw) {
                    return
                }
                // The code is read once here and captured by the dialog's confirm listener.
                val str = psdAuth.text.toString()
                if (TextUtils.isEmpty(str)){
                    return
                }

                // The first button only closes the dialog. The second unregisters, and does
                // nothing at all when offline.
                CommonDialogHelper.createNoTitleDialog(this, getString(R.string.authent_destroy_txt), DialogInterface.OnClickListener { dialog, which ->

                }, DialogInterface.OnClickListener { dialog, which ->
                    if (isNetConnected()) {
                        showProgressDlg()
                        // Completion is handled by the getUnregisterResult observer, and a failure
                        // reaches the error observer, which closes this progress dialog.
                        loginViewModel.unregisterAccount(str)
                    }

                },getString(R.string.authent_again),getString(R.string.authent_destroy1))
            }
        }
    }

    private fun setShowTxt() {
        // With no user or an empty mobile, both labels are cleared.
        if (userBean == null || TextUtils.isEmpty(userBean!!.mobile)) {
            authenTxNum.text = ""
            authentMessage.text = ""
            return
        }
        authenTxNum.text = getString(R.string.authentication,userBean!!.mobile)
        authentMessage.text = getString(R.string.authentication_to_phone)
    }

    private fun initViewModel() {

        loginViewModel = obtainViewModel(LoginViewModel::class.java)

        loginViewModel.repository.errorLiveData.observe(this, Observer { request ->
            if (request != null) {
                ToastUtils.showErrorCodeToast(request.error.errorMsg, request.error.errorCode)
                dismissDlg()
                // Only failures of the SMS code request are reported to AnalyticsTracker; other
                // failed requests just show the toast.
                if (request.url == ApiUrls.smsCodeUrl) {
                    AnalyticsTracker.trackGetCodeResult(getString(R.string.unsubscribe), false, request.error.errorMsg ?: "")
                }
            }
        })
        //销毁账号
        loginViewModel.getUnregisterResult().observe(this, Observer {
            dismissDlg()
            UserSession.logout()
            EventBus.getDefault().post(AccountStateEvent(2))
            startActivity(Intent(this, DestroySuccActivity::class.java))
        })
    }

    override fun onBaseTick(millisUntilFinished: Long) {
        super.onBaseTick(millisUntilFinished)
        // The countdown text is built from this field, not from millisUntilFinished.
        second--
        btnAuthCord.setTextColor(ContextCompat.getColor(this, R.color.color_333333))
        btnAuthCord.text = second.toString()+"S"
    }

    override fun onBaseFinish() {
        super.onBaseFinish()
        isTimerStart = false
        second = 60
        btnAuthCord.setTextColor(Color.parseColor("#4A90E2"))
        btnAuthCord.text = getString(R.string.send_auth_cord)

    }

    /**
     * Called on every text change, so the background follows isPsw immediately.
     */
    private fun updateButtonView() {

        if (isPsw) {
            submitBtn.setBackgroundResource(R.mipmap.btn_click)
        } else {
            submitBtn.setBackgroundResource(R.mipmap.btn_not_click)
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        timer?.cancel()
    }
}
