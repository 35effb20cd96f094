/*
 * Lets the user choose a new password after a verification code has been checked, then sends it
 * along with the code and phone number from the caller's extras. Input is watched in two places:
 * PasswordWatcher enables the complete button once the first field reaches six characters, and
 * onFocusChange swaps backgrounds and hints and warns about a short first password. Tapping
 * complete reaches onCustomClick, which requires both fields to be non-empty, at least six
 * characters long and equal before updateCode starts an UpdateCodeTask. That task either shows a
 * network error in formatError or shows a toast, sets result 1 and closes the screen.
 */
package com.dalravik.tingting.ui.my;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dalravik.tingting.R;
import com.dalravik.tingting.request.UpdateCodeRequest;
import com.dalravik.tingting.ui.base.BaseOtherActivity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import com.dalravik.tingting.response.SuccessResponse;
import com.dalravik.tingting.task.AsyncRequestTask;
import com.dalravik.tingting.util.HttpClient2;

public class ReSetCodeActivity extends BaseOtherActivity implements
        android.view.View.OnFocusChangeListener
{

    EditText newPassword;
    TextView notNullHint;
    private EditText confirmPassword;
    private TextView formatError;
    private Button completeButton;

    @Override
    protected void onCustomClick(View v)
    {
        switch (v.getId())
        {
        case R.id.new_complete:
            // Empty or short input returns without any message; only a mismatch of two long-enough
            // passwords shows an error.
            if (!TextUtils.isEmpty(confirmPassword.getText().toString())
                    && !TextUtils.isEmpty(newPassword.getText().toString()))
            {
                if (newPassword.getText().toString().length() >= 6
                        && confirmPassword.getText().toString().length() >= 6)
                {
                    // 检查两次输入的密码是否相同
                    if (newPassword
                            .getText()
                            .toString()
                            .equals(confirmPassword.getText().toString()))
                    {

                        try
                        {
                            // "code" and "phoneNum" are the extras that RegisterActivity's
                            // CheckCodeTask puts in; type 1 is passed through as given.
                            updateCode(getIntent().getStringExtra("code"),
                                    getIntent().getStringExtra("phoneNum"),
                                    newPassword.getText().toString(), 1);
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                        // Hidden as soon as the request is sent; UpdateCodeTask may show it again
                        // with a network error.
                        formatError.setVisibility(View.GONE);

                    }
                    else
                    {
                        formatError.setVisibility(View.VISIBLE);
                        formatError.setText(R.string.register_password_different);
                    }

                }
            }
            break;
        }

    }

    @Override
    public View initContentView()
    {
        View paview = LayoutInflater.from(this).inflate(R.layout.reset_code,
                null);
        bindViews(paview);
        return paview;
    }

    private void bindViews(View paview)
    {
        newPassword = (EditText) paview.findViewById(R.id.new_password);
        newPassword.setOnFocusChangeListener(this);
        confirmPassword = (EditText) paview
                .findViewById(R.id.new_confirm_password);
        confirmPassword.setOnFocusChangeListener(this);
        notNullHint = (TextView) paview.findViewById(R.id.new_password_not_null);
        formatError = (TextView) paview
                .findViewById(R.id.new_password_format_error);
        completeButton = (Button) paview.findViewById(R.id.new_complete);
        completeButton.setOnClickListener(this);
        // Starts disabled. PasswordWatcher enables it from six characters, and focusing the
        // confirm field enables it whatever was typed.
        completeButton.setEnabled(false);
        newPassword.addTextChangedListener(new PasswordWatcher(this));

    }

    @Override
    public void handleCreate()
    {
        setCenterViewContent(R.string.register_reset_password);

    }

    private void updateCode(String code, String mobile, String password,
            int type)
    {
        UpdateCodeRequest request = new UpdateCodeRequest(code, mobile,
                password, type);
        new UpdateCodeTask(this, this).execute(request);

    }

    @Override
    public void onFocusChange(View view, boolean hasFocus)
    {
        switch (view.getId())
        {

        case R.id.new_password:
            if (hasFocus)
            {
                // Each field turns blue with no hint while focused, and goes back to gray with the
                // length hint when focus leaves.
                newPassword.setHint(null);
                newPassword.setBackgroundResource(R.drawable.password_blue);
            }
            else
            {

                newPassword.setBackgroundResource(R.drawable.password_gray);
                newPassword.setHint(R.string.register_password_rote);
            }
            break;
        case R.id.new_confirm_password:
            if (hasFocus)
            {
                confirmPassword
                        .setBackgroundResource(R.drawable.right_password_blue);
                confirmPassword.setHint(null);
                // Entering the confirm field with a first password under six characters shows the
                // six-character warning; a long enough one hides it.
                if (TextUtils.isEmpty(newPassword.getText().toString())
                        || newPassword.getText().toString().length() < 6)
                {
                    notNullHint.setVisibility(View.VISIBLE);
                    notNullHint.setText(R.string.register_password_more6);

                }
                else
                {
                    confirmPassword
                            .setBackgroundResource(R.drawable.right_password_blue);
                    notNullHint.setVisibility(View.GONE);

                }
                // Enabled on every focus of the confirm field; onCustomClick still checks lengths
                // and equality before sending.
                completeButton.setEnabled(true);
            }
            else
            {
                confirmPassword
                        .setBackgroundResource(R.drawable.right_password_gray);
                confirmPassword.setHint(R.string.register_password_rote);
            }

            break;
        }
    }

    /** The new password may be sent once it has its six characters. */
    static class PasswordWatcher implements TextWatcher {
        private final ReSetCodeActivity activity;

        PasswordWatcher(ReSetCodeActivity activity) {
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
            // Example: typing the sixth character gives length 6, which enables the button and
            // hides the warning. Deleting back to 5 disables the button, but the warning stays
            // hidden until the confirm field gains focus again.
            boolean enough = s.length() >= 6;
            activity.completeButton.setEnabled(enough);
            if (enough) {
                activity.notNullHint.setVisibility(View.GONE);
            }
        }
    }

    /** The password changed: the user is told and signs in with it (the screen closes). */
    static class UpdateCodeTask extends AsyncRequestTask<UpdateCodeRequest, Void, SuccessResponse> {
        private final ReSetCodeActivity activity;

        UpdateCodeTask(Context context, ReSetCodeActivity activity) {
            super(context, true);
            this.activity = activity;
        }

        @Override
        protected SuccessResponse doLogic(UpdateCodeRequest... params) {
            return (SuccessResponse) HttpClient2.doRequest(params[0].getUrl(), params[0], SuccessResponse.class);
        }

        @Override
        protected void onPostExecute(SuccessResponse result) {
            super.onPostExecute(result);
            // A null response or one without data counts as a network failure; the screen stays
            // open so the user can try again.
            if (result == null || result.data == null) {
                activity.formatError.setVisibility(View.VISIBLE);
                activity.formatError.setText(R.string.net_error);
                return;
            }
            // Reached only when the server returned data, which is taken as success.
            activity.showToast(R.string.setting_success);
            // 1 closes the code screen it came from too.
            activity.setResult(1);
            activity.finish();
        }
    }
}
