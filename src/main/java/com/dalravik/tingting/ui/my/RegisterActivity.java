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
import com.dalravik.tingting.request.CheckIfCodeRequest;
import com.dalravik.tingting.request.GetCodeRequest;
import com.dalravik.tingting.ui.base.BaseOtherActivity;
import com.dalravik.tingting.ui.webview.WebViewActivity;

import java.util.regex.Pattern;

/**
 * Serves both phone registration (registerType 1) and password recovery (registerType 2). Which
 * one is decided by the "type" extra.
 */
public class RegisterActivity extends BaseOtherActivity implements
        android.view.View.OnFocusChangeListener
{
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
    private int registerType;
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
            // Both sending a code and going to the next step re-run checkInputs, which may clear
            // the phone field.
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
            // Turning agreement off always disables the next button. Turning it back on re-enables
            // it only for a 4-character code and an 11-character phone number, both trimmed.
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
            Intent xieyiIntent = new Intent(context, WebViewActivity.class);
            xieyiIntent.putExtra("wv_is_show_title_bar", true);
            xieyiIntent.putExtra("wv_title",
                    getString(R.string.register_register_xiyi));
            // The agreement text is a page bundled in the app assets, shown in the web view with a
            // title bar.
            xieyiIntent.putExtra("wv_url", "file:///android_asset/agreement.html");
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
        // 60000 ms with a 1000 ms interval gives 60 one-second ticks for the resend wait.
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
        // Both buttons start disabled. The phone and code watchers attached below are registered
        // with this activity.
        nextButton.setEnabled(false);

        nextButton.setOnClickListener(this);

        getCodeButton = (Button) paview.findViewById(R.id.register_get_code);
        getCodeButton.setOnClickListener(this);
        getCodeButton.setEnabled(false);
        phoneClear = (ImageView) paview.findViewById(R.id.phone_clear);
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
        // The extra is compared with the localized phone_register string, so the caller must pass
        // that exact text. Any other value means password recovery.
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

            // The agreement row exists only for registration, matching checkInputs, which checks
            // agreement only when registerType is 1.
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

    /**
     * Accepts exactly 11 digits starting with 13x, 18x, or 15x where x is not 4. For example,
     * "13812345678" matches and "15412345678" does not.
     */
    public boolean isValidPhone(String msisdn) {
        return Pattern
                .compile("^((13[0-9])|(15[^4,\\D])|(18[0-9]))\\d{8}$")
                .matcher(msisdn).matches();
    }

    private boolean checkInputs() {

        // An invalid number is cleared from the field, and its clear button is hidden along with
        // it.
        if (isValidPhone(phoneInput.getText().toString()))
        {
            phoneFormatError.setVisibility(View.GONE);
            valid = true;
        }
        else
        {
            phoneInput.setText(null);
            phoneFormatError.setVisibility(View.VISIBLE);
            phoneClear.setVisibility(View.GONE);
            valid = false;

        }
        // In registration mode, the result is false without agreement even for a valid phone
        // number, and a toast is shown.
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
        // Request and result code 1 together close this screen as well, so the flow returns past
        // it.
        if (requestCode == 1 && resultCode == 1)
        {
            finish();
        }

    }

}
