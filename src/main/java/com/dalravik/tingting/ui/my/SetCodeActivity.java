/*
 * Collects nickname, password and repeated password for a phone sign-up whose phone number and
 * code arrive as the phoneNum and code intent extras. Three FilledWatcher subclasses each record
 * whether their field holds non-blank text and then call updateRegisterButton, which enables the
 * register button only when all three do. A tap runs validateInputs, and on success register sends
 * a RegisterRequest through RegisterTask, which signs the user in with the returned data and
 * finishes with result 1, or shows a network-error toast.
 */
package com.dalravik.tingting.ui.my;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dalravik.tingting.R;
import com.dalravik.tingting.request.RegisterRequest;
import com.dalravik.tingting.ui.base.BaseOtherActivity;
import android.text.Editable;
import android.text.TextWatcher;
import com.dalravik.tingting.player.AccountManager;
import com.dalravik.tingting.response.LoginResponse;
import com.dalravik.tingting.task.AsyncRequestTask;
import com.dalravik.tingting.util.HttpClient2;

/**
 * 注册设置界面
 * 
 */
public class SetCodeActivity extends BaseOtherActivity implements
		View.OnFocusChangeListener {

	/*
	 * 注册
	 */
	Button registerButton;
	/*
	 * 输入框
	 */
	EditText nicknameEdit;
	EditText passwordEdit;
	EditText resetPasswordEdit;
	/*
	 * 手机号
	 */
	private String phoneNum;
	/*
	 * 验证码
	 */
	private String code;
	/**
	 * Written by the watchers as whether each field holds non-blank text, and read only by
	 * updateRegisterButton.
	 */
	boolean nicknameFocused = false;
	boolean passwordFocused = false;
	boolean resetPasswordFocused = false;
	/*
	 * 是否输入合法
	 */
	private boolean inputValid = false;
	/*
	 * 密码提示
	 */
	private TextView passwordErrorView;
	/**
	 * Set in initContentView before initViews and passed to RegisterTask.
	 */
	private Context context;
	String TAG = "SetCodeActivity";

	@Override
	protected void onCustomClick(View v) {
		switch (v.getId()) {
		case R.id.register:
			// The button is enabled by filled fields alone, so password length and match are
			// checked only here; sex is always sent as 1.
			if (validateInputs()) {
				// Any exception from building or starting the request is printed and the tap does
				// nothing more.
				try {
					register(phoneNum, passwordEdit.getText().toString(),
							nicknameEdit.getText().toString(), code, 1);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		}
	}

	@Override
	public View initContentView() {
		context = this;
		View view = LayoutInflater.from(context).inflate(R.layout.setcode,
				null);
		initViews(view);
		return view;
	}

	/**
	 * 初始化界面
	 * 
	 * @param view
	 */
	private void initViews(View view) {
		registerButton = (Button) view.findViewById(R.id.register);
		// Starts disabled; only the watchers enable it.
		registerButton.setEnabled(false);
		registerButton.setOnClickListener(this);
		nicknameEdit = (EditText) view.findViewById(R.id.setcode_nickname);
		nicknameEdit.setOnFocusChangeListener(this);
		// Each field starts gray; onFocusChange swaps it to blue while focused.
		nicknameEdit.setBackgroundResource(R.drawable.nickname_gray);
		passwordEdit = (EditText) view.findViewById(R.id.setcode_password);
		passwordEdit.setOnFocusChangeListener(this);
		passwordEdit.setBackgroundResource(R.drawable.password_gray);
		resetPasswordEdit = (EditText) view
				.findViewById(R.id.setcode_reset_password);
		resetPasswordEdit
				.setBackgroundResource(R.drawable.right_password_gray);
		resetPasswordEdit.setOnFocusChangeListener(this);
		passwordErrorView = (TextView) view
				.findViewById(R.id.password_format_error);
		nicknameEdit.addTextChangedListener(new NicknameWatcher(this));
		passwordEdit.addTextChangedListener(new PasswordWatcher2(this));
		resetPasswordEdit.addTextChangedListener(new ResetPasswordWatcher(this));
	}

	@Override
	public void handleCreate() {
		setCenterViewContent(R.string.phone_register);
		setRightView2Visibility(View.GONE);
		// The launching intent must carry both extras; a missing one yields null and the toString
		// call throws.
		phoneNum = this.getIntent().getStringExtra("phoneNum").toString();
		code = this.getIntent().getStringExtra("code").toString();
	}

	private void register(String phoneNum, String password, String nickname,
			String code, int sex) {
		RegisterRequest request = new RegisterRequest(phoneNum, nickname,
				password, code, sex);
		// register does no checking itself, so callers validate first.
		RegisterTask registerTask = new RegisterTask(this, context, phoneNum);
		registerTask.execute(request);
	}

	/**
	 * 验证输入合法性
	 */
	private boolean validateInputs() {
		// Password length must be 6 to 15: 5 characters fails, 15 passes, 16 fails. A length
		// failure returns at once, so its message is never replaced by the mismatch message.
		if (passwordEdit.getText().toString().length() >= 6
				&& passwordEdit.getText().toString().length() < 16) {
			passwordErrorView.setVisibility(View.GONE);
			inputValid = true;
		} else {
			passwordErrorView.setVisibility(View.VISIBLE);
			passwordErrorView.setText(R.string.register_password_formet_error);
			inputValid = false;
			return inputValid;
		}

		// Reached only with a valid length; equal strings clear the error, otherwise the mismatch
		// message is shown.
		if (passwordEdit.getText().toString()
				.equals(resetPasswordEdit.getText().toString())) {
			inputValid = true;
			passwordErrorView.setVisibility(View.GONE);
		} else {
			passwordErrorView.setVisibility(View.VISIBLE);
			passwordErrorView.setText(R.string.register_password_different);
			inputValid = false;
		}
		return inputValid;
	}

	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		switch (view.getId()) {
		// Gaining focus turns the background blue and clears the hint; losing it restores gray and
		// the hint.
		case R.id.setcode_nickname:
			if (hasFocus) {
				nicknameEdit.setBackgroundResource(R.drawable.nickname_blue);
				nicknameEdit.setHint(null);
			} else {
				nicknameEdit.setBackgroundResource(R.drawable.nickname_gray);
				nicknameEdit.setHint(R.string.register_nickname_rote);
			}
			break;
		case R.id.setcode_password:
			if (hasFocus) {
				passwordEdit.setBackgroundResource(R.drawable.password_blue);
				passwordEdit.setHint(null);
			} else {
				passwordEdit.setBackgroundResource(R.drawable.password_gray);
				passwordEdit.setHint(R.string.register_password_rote);
			}
			break;
		case R.id.setcode_reset_password:
			if (hasFocus) {
				resetPasswordEdit
						.setBackgroundResource(R.drawable.right_password_blue);
				resetPasswordEdit.setHint(null);
			} else {
				resetPasswordEdit
						.setBackgroundResource(R.drawable.right_password_gray);
				resetPasswordEdit.setHint(R.string.register_password_rote);
			}
			break;
		}
	}

	/** Signing up may be tapped once nickname, password and its repetition are all filled in. */
	final void updateRegisterButton() {
		// Also disables the button again as soon as any field is emptied.
		registerButton.setEnabled(nicknameFocused && passwordFocused && resetPasswordFocused);
	}

	/** Watches one field, noting whether it is filled in. */
	abstract static class FilledWatcher implements TextWatcher {
		final SetCodeActivity activity;

		FilledWatcher(SetCodeActivity activity) {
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
			// trim makes a field of only spaces count as empty; every edit re-evaluates the
			// button.
			filled(s.toString().trim().length() > 0);
			activity.updateRegisterButton();
		}

		abstract void filled(boolean filled);
	}

	static class NicknameWatcher extends FilledWatcher {
		NicknameWatcher(SetCodeActivity activity) {
			super(activity);
		}

		@Override
		void filled(boolean filled) {
			activity.nicknameFocused = filled;
		}
	}

	static class PasswordWatcher2 extends FilledWatcher {
		PasswordWatcher2(SetCodeActivity activity) {
			super(activity);
		}

		@Override
		void filled(boolean filled) {
			activity.passwordFocused = filled;
		}
	}

	static class ResetPasswordWatcher extends FilledWatcher {
		ResetPasswordWatcher(SetCodeActivity activity) {
			super(activity);
		}

		@Override
		void filled(boolean filled) {
			activity.resetPasswordFocused = filled;
		}
	}

	/** Signed up: the user is signed in with the new account, and the sign-up screens close (1). */
	static class RegisterTask extends AsyncRequestTask<RegisterRequest, Void, LoginResponse> {
		private final SetCodeActivity activity;

		RegisterTask(SetCodeActivity activity, Context context, String phoneNum) {
			super(context, true);
			this.activity = activity;
		}

		@Override
		protected LoginResponse doLogic(RegisterRequest... params) {
			// Uses only params[0], the request register passed, and asks HttpClient2 for a
			// LoginResponse.
			return (LoginResponse) HttpClient2.doRequest(params[0].getUrl(), params[0], LoginResponse.class);
		}

		@Override
		protected void onPostExecute(LoginResponse result) {
			super.onPostExecute(result);
			// A null response and a response with null data both count as a network error and
			// leave the screen open.
			if (result == null || result.data == null) {
				activity.showToast(R.string.net_error);
				return;
			}
			AccountManager.login(result.data);
			// setResult comes before finish so the caller receives 1.
			activity.setResult(1);
			activity.finish();
		}
	}
}
