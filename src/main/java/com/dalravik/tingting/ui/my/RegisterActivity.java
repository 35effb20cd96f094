/*
 * Drives phone verification for two flows chosen by the "type" extra: sign-up (registerType 1,
 * with an agreement toggle) and password recovery (registerType 2). The user enters an 11-digit
 * phone number and asks for a text-message code through GetCodeTask, which starts a 60-second
 * CodeCountDownTimer when it succeeds. The user then enters the 4-digit code and taps next;
 * CheckCodeTask verifies it and opens SetCodeActivity or ReSetCodeActivity for a result. The text
 * watchers and the agree toggle enable the two buttons only for complete input, and checkInputs
 * checks the phone pattern and the agreement before either request. A result of 1 from the next
 * screen finishes this one as well.
 */
package com.dalravik.tingting.ui.my;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalravik.tingting.R;
import com.dalravik.tingting.common.IntentKeys;
import com.dalravik.tingting.request.CheckIfCodeRequest;
import com.dalravik.tingting.request.GetCodeRequest;
import com.dalravik.tingting.ui.base.BaseOtherActivity;

import java.util.regex.Pattern;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import com.dalravik.tingting.response.SuccessResponse;
import com.dalravik.tingting.task.AsyncRequestTask;
import com.dalravik.tingting.util.HttpClient2;

public class RegisterActivity extends BaseOtherActivity implements
        android.view.View.OnFocusChangeListener
{
    /**
     * Set to this activity in initContentView; passed to the tasks and to the agreement page
     * intent.
     */
    private Context context;
    /**
     * 输入验证码及输入的内容
     */
    EditText codeInput;
    /**
     * 输入手机号及输入的内容
     */
    EditText phoneInput;

    /**
     * 清除手机号按钮
     */
    ImageView phoneClear;
    /**
     * 获取验证码按钮
     */
    Button getCodeButton;
    /**
     * 手机号错误提示
     */
    TextView phoneFormatError;
    /**
     * 是否同意协议按钮
     */
    private ImageView agreeImage;

    /**
     * 类型中文
     */
    String type;

    /**
     * 进入页面注册还是找回密码 1 是注册 2是找回密码
     */
    int registerType;
    /**
     * 官方协议
     */
    private TextView xieyiText;
    /**
     * the agreement Linearlayout
     */
    private LinearLayout agreementLayout;
    /**
     * 获取验证码60s计时
     */
    CodeCountDownTimer countDownTimer;

    /**
     * 下一步按钮
     */
    TextView nextButton;

    /**
     * 是否同意协议 true 为同意 false为不同意
     */
    boolean agreed = true;

    /**
     * 输入检查结果
     */
    private boolean valid = false;

    @Override
    protected void onCustomClick(View v)
    {
        switch (v.getId()) {
        case R.id.phone_clear:
            phoneInput.setText(null);
            break;
        case R.id.register_get_code:
            // Both requests go through checkInputs first; a phone number that fails the pattern is
            // wiped and flagged instead.
            if (checkInputs()) {
                requestCode(phoneInput.getText().toString(), registerType);
            }

            break;
        case R.id.register_next:
            if (checkInputs())
            {
                verifyCode(codeInput.getText().toString(), phoneInput.getText()
                        .toString(), registerType);
            }

            break;
        case R.id.agree:
            // Unticking always disables next. Ticking re-enables it only if the code has 4
            // characters and the phone 11, the same test that updateNextButton uses.
            if (agreed)
            {
                nextButton.setEnabled(false);
                agreeImage.setImageResource(R.drawable.disagree);
                agreed = false;

            }
            else
            {

                agreeImage.setImageResource(R.drawable.agree);
                agreed = true;
                if (agreed
                        && codeInput.getText().toString().trim().length() == 4
                        && phoneInput.getText().toString().trim().length() == 11)
                {
                    nextButton.setEnabled(true);
                }
            }
            break;

        case R.id.xieyi:
            // The agreement is an HTML page bundled in the app's assets, opened through the shared
            // web-page intent builder.
            Intent xieyiIntent = IntentKeys.webPage(context, "file:///android_asset/agreement.html",
                    getString(R.string.register_register_xiyi));
            startActivity(xieyiIntent);
            break;

        }

    }

    @Override
    public View initContentView()
    {
        context = this;
        View paview = LayoutInflater.from(context)
                .inflate(R.layout.register, null);
        // 60000 ms with 1000 ms ticks means a 60-second wait before another code can be requested.
        // The timer is created here but only started by GetCodeTask.
        countDownTimer = new CodeCountDownTimer(this, 60000L, 1000L);
        bindViews(paview);
        return paview;

    }

    private void bindViews(View paview)
    {
        codeInput = (EditText) paview.findViewById(R.id.register_set_code);
        codeInput.setOnClickListener(this);
        codeInput.setOnFocusChangeListener(this);
        codeInput.setBackgroundResource(R.drawable.code_gray);
        xieyiText = (TextView) paview.findViewById(R.id.xieyi);
        xieyiText.setOnClickListener(this);
        agreeImage = (ImageView) paview.findViewById(R.id.agree);
        agreeImage.setOnClickListener(this);
        phoneInput = (EditText) paview.findViewById(R.id.phone_num);
        phoneInput.setBackgroundResource(R.drawable.phone_num_gray);
        phoneInput.setOnFocusChangeListener(this);
        phoneInput.setOnClickListener(this);
        nextButton = (TextView) paview.findViewById(R.id.register_next);
        // Both buttons start disabled; PhoneWatcher and CodeWatcher enable them once the lengths
        // fit.
        nextButton.setEnabled(false);

        nextButton.setOnClickListener(this);

        getCodeButton = (Button) paview.findViewById(R.id.register_get_code);
        getCodeButton.setOnClickListener(this);
        getCodeButton.setEnabled(false);
        phoneClear = (ImageView) paview.findViewById(R.id.phone_clear);
        // Stays hidden until PhoneWatcher sees at least one character.
        phoneClear.setVisibility(View.GONE);
        phoneClear.setOnClickListener(this);

        phoneFormatError = (TextView) paview
                .findViewById(R.id.phone_format_error);
        agreementLayout = (LinearLayout) paview
                .findViewById(R.id.agreement_linear);
        phoneInput.addTextChangedListener(new PhoneWatcher(this));
        codeInput.addTextChangedListener(new CodeWatcher(this));

    }

    @Override
    public void onFocusChange(View view, boolean hasFocus)
    {
        switch (view.getId())
        {

        case R.id.phone_num:
            if (hasFocus) {
                phoneInput.setBackgroundResource(R.drawable.phone_num_blue);
                phoneInput.setHint(null);
            }
            else
            {

                phoneInput.setBackgroundResource(R.drawable.phone_num_gray);
                phoneInput.setHint(R.string.register_phone_num_rote);
            }
            break;
        case R.id.register_set_code:
            if (hasFocus) {
                codeInput.setBackgroundResource(R.drawable.code_blue);
                codeInput.setHint(null);
            }
            else
            {

                codeInput.setBackgroundResource(R.drawable.code_gray);
                codeInput.setHint(R.string.register_setcode);
            }
            break;
        }
    }

    @Override
    public void handleCreate()
    {
        type = getIntent().getStringExtra("type");
        // The caller must supply the "type" extra; any value other than the phone_register string
        // selects password recovery.
        if (type.equals(getString(R.string.phone_register)))
        {
            registerType = 1;
            setCenterViewContent(R.string.phone_register);
        }
        else
        {
            registerType = 2;
            setCenterViewContent(R.string.find_pass);
        }
        if (registerType == 1)
        {

            // Only sign-up shows the agreement row. In recovery the toggle cannot be reached, so
            // agreed keeps its initial true and never blocks updateNextButton.
            agreementLayout.setVisibility(View.VISIBLE);
        }
        else
        {

            agreementLayout.setVisibility(View.GONE);
        }
        setRightView2Visibility(View.GONE);

    }

    private void requestCode(String mobile, int type) {
        GetCodeRequest request = new GetCodeRequest(mobile, type);
        new GetCodeTask(this, context)
                .execute(request);

    }

    private void verifyCode(String code, String phoneNumber, int type) {
        CheckIfCodeRequest request = new CheckIfCodeRequest(code, phoneNumber,
                type);
        new CheckCodeTask(this, context)
                .execute(request);

    }

    public boolean isValidPhone(String msisdn) {
        // Accepts exactly 11 digits: 13, 15 or 18, then 8 more digits, where a 15 prefix may not
        // be followed by 4. Example: 13812345678 matches, while 15412345678 and a 10-digit number
        // do not.
        return Pattern
                .compile("^((13[0-9])|(15[^4,\\D])|(18[0-9]))\\d{8}$")
                .matcher(msisdn).matches();
    }

    /**
     * Checks the phone pattern first. For sign-up, an unticked agreement then turns the result
     * false and shows a toast, whatever the phone check gave. The outcome is also kept in valid.
     */
    private boolean checkInputs() {

        if (isValidPhone(phoneInput.getText().toString()))
        {
            phoneFormatError.setVisibility(View.GONE);
            valid = true;
        }
        else
        {
            // Clearing the field fires PhoneWatcher at once, which hides phoneFormatError, so the
            // error is made visible only after the field is cleared.
            phoneInput.setText(null);
            phoneFormatError.setVisibility(View.VISIBLE);
            phoneClear.setVisibility(View.GONE);
            valid = false;

        }
        if (registerType == 1)
        {
            if (agreed)
            {
                if (valid)
                {
                    valid = true;
                }
                else
                {
                    valid = false;
                }
            }
            else
            {

                showToast(getString(R.string.register_xieyi));
                valid = false;
            }
        }
        return valid;

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1 is the password screen started by CheckCodeTask; its result 1 means the flow
        // finished, so this screen closes too.
        if (requestCode == 1 && resultCode == 1)
        {
            finish();
        }

    }

    @Override
    protected void onDestroy()
    {
        // Cancelling stops ticks that would otherwise keep updating this activity's button after
        // it is destroyed.
        countDownTimer.cancel();
        super.onDestroy();
    }

    /** Next may be tapped with an 11-digit phone, a 4-digit code and (when signing up) the agreement. */
    final void updateNextButton() {
        // Lengths are taken after trim. Example: "1234 " counts as 4, so with an 11-digit phone
        // and agreed true the button is enabled.
        nextButton.setEnabled(agreed && codeInput.getText().toString().trim().length() == 4
                && phoneInput.getText().toString().trim().length() == 11);
    }

    /** While a code is on its way the button counts the seconds until another may be asked for. */
    static class CodeCountDownTimer extends CountDownTimer {
        private final RegisterActivity activity;

        CodeCountDownTimer(RegisterActivity activity, long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            this.activity = activity;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Disabled on every tick, so the phone watcher cannot keep the button enabled for more
            // than a second while the countdown runs.
            activity.getCodeButton.setEnabled(false);
            // Example: with 42500 ms left, integer division gives 42 for the resend label.
            activity.getCodeButton.setText(activity.getString(R.string.register_code_resend,
                    (int) (millisUntilFinished / 1000)));
        }

        @Override
        public void onFinish() {
            activity.getCodeButton.setText(R.string.register_get_code);
            // After the wait the button comes back only if the phone field still holds 11
            // characters once trimmed.
            activity.getCodeButton.setEnabled(activity.phoneInput.getText().toString().trim().length() == 11);
        }
    }

    static class PhoneWatcher implements TextWatcher {
        private final RegisterActivity activity;

        PhoneWatcher(RegisterActivity activity) {
            this.activity = activity;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Editing the phone number hides any earlier format error. Get-code is enabled by
            // length alone; the pattern is checked only when the button is tapped.
            activity.phoneClear.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
            activity.phoneFormatError.setVisibility(View.GONE);
            activity.getCodeButton.setEnabled(s.toString().trim().length() == 11);
            activity.updateNextButton();
        }
    }

    static class CodeWatcher implements TextWatcher {
        private final RegisterActivity activity;

        CodeWatcher(RegisterActivity activity) {
            this.activity = activity;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            activity.updateNextButton();
        }
    }

    /** A code sent by text message: the resend countdown starts. */
    static class GetCodeTask extends AsyncRequestTask<GetCodeRequest, Void, SuccessResponse> {
        private final RegisterActivity activity;

        GetCodeTask(RegisterActivity activity, Context context) {
            super(context, true);
            this.activity = activity;
        }

        @Override
        protected SuccessResponse doLogic(GetCodeRequest... params) {
            return (SuccessResponse) HttpClient2.doRequest(params[0].getUrl(), params[0], SuccessResponse.class);
        }

        @Override
        protected void onPostExecute(SuccessResponse result) {
            super.onPostExecute(result);
            if (result == null || result.data == null) {
                activity.showToast(R.string.net_error);
                return;
            }
            // Started only after the server answers with data; after a failure the button can be
            // tapped again at once.
            activity.countDownTimer.start();
        }
    }

    /**
     * The code matches: signing up goes on to the nickname and password, finding the password to
     * the new password (both come back with 1 when done).
     */
    static class CheckCodeTask extends AsyncRequestTask<CheckIfCodeRequest, Void, SuccessResponse> {
        private final RegisterActivity activity;

        CheckCodeTask(RegisterActivity activity, Context context) {
            super(context, true);
            this.activity = activity;
        }

        @Override
        protected SuccessResponse doLogic(CheckIfCodeRequest... params) {
            return (SuccessResponse) HttpClient2.doRequest(params[0].getUrl(), params[0], SuccessResponse.class);
        }

        @Override
        protected void onPostExecute(SuccessResponse result) {
            super.onPostExecute(result);
            RegisterActivity a = activity;
            if (result == null || result.data == null) {
                a.showToast(R.string.net_error);
                return;
            }
            // The flow picks the next screen; both are started with request code 1, which
            // onActivityResult watches for.
            Intent intent = new Intent(a, a.registerType == 1 ? SetCodeActivity.class : ReSetCodeActivity.class);
            // Trimmed values are passed on; ReSetCodeActivity reads them back as "phoneNum" and
            // "code".
            intent.putExtra("phoneNum", a.phoneInput.getText().toString().trim());
            intent.putExtra("code", a.codeInput.getText().toString().trim());
            a.startActivityForResult(intent, 1);
        }
    }
}
