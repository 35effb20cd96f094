/*
 * Signs a user in by phone number and password, or through QQ or Weibo authorization via the
 * UMSocialService controller. The phone path checks the number with isMobileNO and runs
 * PhoneLoginTask; the social paths call doOauthVerify, and the auth listeners pass the returned
 * access_token to QQLoginTask or SinaLoginTask. All three tasks hand their LoginResponse to
 * onLogin, which records the account with AccountManager, returns RESULT_OK and closes the screen,
 * or shows an error toast. canStartLogin stops a second social authorization from starting until
 * the current one is cancelled, returns no token or reaches onLogin. Text watchers enable the
 * login button only while both fields hold text.
 */
package com.dalravik.tingting.ui.my;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalravik.tingting.R;
import com.dalravik.tingting.common.NetworkUtil;
import com.dalravik.tingting.request.PhoneLoginRequest;
import com.dalravik.tingting.request.QQLoginRequest;
import com.dalravik.tingting.request.SinaWeiBoRequest;
import com.dalravik.tingting.ui.base.BaseOtherActivity;
import com.umeng.socialize.bean.CustomPlatform;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.List;
import java.util.regex.Pattern;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import com.dalravik.tingting.player.AccountManager;
import com.dalravik.tingting.response.LoginResponse;
import com.dalravik.tingting.task.AsyncRequestTask;
import com.dalravik.tingting.util.HttpClient2;
import com.umeng.socialize.controller.listener.SocializeListeners;

public class LoginActivity extends BaseOtherActivity {

    private LinearLayout qqLogin, sinaLogin;
    EditText mPhoneNum, mPassword;
    Context mContext;
    TextView mLogin;
    private TextView mForget;
    /**
     * Kept current by the two text watchers; updateLoginButton enables login only when both are
     * true.
     */
    boolean isNotPhoneEmpty = false, isNotPasswordEmpty = false;

    /**
     * Cleared when a QQ or Weibo authorization starts and set again on cancel, on a missing token,
     * or in onLogin.
     */
    boolean canStartLogin = true;
    
    UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.login");


	@Override
	protected void onCustomClick(View view) {
		switch (view.getId()) {
		case R.id.login_sina:
			loginWithSina();
			break;
		case R.id.login_qq:
			loginWithQQ();
			break;
		case R.id.login_phone_num:
			// Clicking the field hides its hint while pressed and restores it otherwise.
			if (mPhoneNum.isPressed()) {
				mPhoneNum.setHint(null);
			} else {
				mPhoneNum.setHint(R.string.register_phone_num);
			}
			break;
		case R.id.login_phone:
			// The phone login request is sent only for a number matching isMobileNO; any exception
			// while starting it is printed and the screen stays open.
			if (isMobileNO(mPhoneNum.getText().toString())) {
				try {

					handleData(mPhoneNum.getText().toString(), mPassword.getText().toString(), 1);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				showToast(R.string.pass_zh_empty);
			}
			break;
		case R.id.login_forget:
			// Opens the register screen in password-recovery mode with request code 2, which
			// onActivityResult answers by closing this screen.
			Intent intent = new Intent(mContext, RegisterActivity.class);
			intent.putExtra("type", getString(R.string.find_pass));
			startActivityForResult(intent, 2);
			break;
		default:
			break;
		}
	}
    
    @Override
	public View initContentView() {
		mContext = this;
		View contentView = LayoutInflater.from(mContext).inflate(R.layout.login, null);
		init(contentView);
		return contentView;
	}

	private void init(View contentView) {
		qqLogin = (LinearLayout) contentView.findViewById(R.id.login_qq);
		sinaLogin = (LinearLayout) contentView.findViewById(R.id.login_sina);
		mLogin = (TextView) contentView.findViewById(R.id.login_phone);
		mPhoneNum = (EditText) contentView.findViewById(R.id.login_phone_num);
		mPhoneNum.setBackgroundResource(R.drawable.phone_num_gray);
		mPassword = (EditText) contentView.findViewById(R.id.login_phone_pass);
		mPassword.setBackgroundResource(R.drawable.password_gray);
		mForget = (TextView) contentView.findViewById(R.id.login_forget);
		mForget.setOnClickListener(this);
		sinaLogin.setOnClickListener(this);
		qqLogin.setOnClickListener(this);
		mLogin.setOnClickListener(this);
		// Starts disabled because both fields are empty; the watchers enable it once both have
		// text.
		mLogin.setEnabled(false);
		mLogin.setTextColor(getResources().getColor(R.color.color_ffffff));
		mPhoneNum.setOnClickListener(this);
		mPhoneNum.addTextChangedListener(new PhoneNumTextWatcher(this));
		mPassword.addTextChangedListener(new PasswordTextWatcher(this));
		mPhoneNum.setOnFocusChangeListener(new PhoneNumFocusListener(this));
		mPassword.setOnFocusChangeListener(new PasswordFocusListener(this));

	}
    
    @SuppressLint("ResourceAsColor")
	@Override
	public void handleCreate() {
    	System.out.println("handleCreate.....");
    	setCenterViewContent(R.string.login);
		setRightView3Visibility(View.VISIBLE);
		setRightView3Content(R.string.register);
		setRightView3TextColor(R.color.favorite_edit_color);
		
		// The Weibo SSO handler is registered at creation, before any Weibo authorization can be
		// requested.
		mController.getConfig().setSsoHandler(new SinaSsoHandler());
		setEventControl(false);
	}

    @Override
	protected void onRightView3Click() {
    	super.onRightView3Click();
		Intent intent = new Intent(mContext, RegisterActivity.class);
		intent.putExtra("type", getString(R.string.phone_register));
		startActivity(intent);
	}
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// Results belonging to a registered SSO handler are passed back to the social SDK so the
    	// pending authorization can complete.
    	UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode);
    	if (ssoHandler != null) {
    		ssoHandler.authorizeCallBack(requestCode, resultCode, data);
    	}
    	if (requestCode == 2) {// 跳转到注册界面后回调
    		finish();
    	}
    }


	private void handleData(String phone, String password, int user_type) {
		PhoneLoginRequest request = new PhoneLoginRequest(phone, password, user_type);
		new PhoneLoginTask(this, mContext, phone).execute(request);
	}
	
	private void loginWithSina() {
		if (NetworkUtil.isNetworkAvailable()) {// 有网络
			// A tap while an authorization is pending does nothing, so only one OAuth flow runs at
			// a time.
			if (canStartLogin) {
				canStartLogin = false;
				mController.doOauthVerify(mContext, SHARE_MEDIA.SINA, new SinaAuthListener(this));

			}
		} else {
			showToast(R.string.no_net);
		}
	}
	
	private void loginWithQQ() {
		if (NetworkUtil.isNetworkAvailable()) {// 有网络
			if (canStartLogin) {
				canStartLogin = false;
				boolean isQQLoginExist = false;
				// 判断qq是否存在
				List<CustomPlatform> pList = mController.getConfig().getCustomPlatforms();
				if (pList != null) {
					for (int i = 0; i < pList.size(); i++) {
						if (pList.get(i) == null) {
							continue;
						} else {
							String str = pList.get(i).toString();
							if (str == null) {
								continue;
							} else {
								if (str.contains("[keyword=qq,")) {
									isQQLoginExist = true;
									break;
								} else {
									continue;
								}
							}
						}
					}

				}
				if (!isQQLoginExist) {
					String appid = "YOUR_QQ_APP_ID";
					String appKey = "YOUR_QQ_APP_KEY";
					UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(this, appid, appKey);
					qqSsoHandler.addToSocialSDK();
				}
				// 执行直接授权
				mController.doOauthVerify(mContext, SHARE_MEDIA.QQ, new QQAuthListener(this));

			}

		} else {
			showToast(R.string.no_net);
		}
	}

	public void handlerQQLogin(String access_token) {
		QQLoginRequest request = new QQLoginRequest(access_token);

		new QQLoginTask(this, mContext).execute(request);

	}

	public void handlerSinaLogin(String access_token) {
		SinaWeiBoRequest request = new SinaWeiBoRequest(access_token);
		new SinaLoginTask(this, mContext).execute(request);
	}

	/**
	 * Accepts 11 digits starting 13x, 15x except 154, or 18x: 13812345678 matches, while
	 * 15412345678 and the 10-digit 1381234567 do not.
	 */
	public boolean isMobileNO(String phone) {

		String telRegex = "^((13[0-9])|(15[^4,\\D])|(18[0-9]))\\d{8}$";
		return Pattern.compile(telRegex).matcher(phone).matches();
	}

	/** Signed in (by phone, QQ or Weibo): the app's session takes the user, and the screen closes. */
	final void onLogin(LoginResponse result) {
		// Reset first so that a failed login, whatever its path, can be retried.
		canStartLogin = true;
		// A missing response, missing data or missing session key is treated as a network error
		// and the screen stays open.
		if (result == null || result.data == null || result.data.session_key == null) {
			showToast(R.string.net_error);
			return;
		}
		AccountManager.login(result.data);
		setResult(RESULT_OK);
		finish();
	}

	final void updateLoginButton() {
		mLogin.setEnabled(isNotPhoneEmpty && isNotPasswordEmpty);
	}

	static class PhoneNumTextWatcher implements TextWatcher {
		private final LoginActivity activity;

		PhoneNumTextWatcher(LoginActivity activity) {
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
			// Only emptiness is tracked; the number's format is checked when login is tapped.
			activity.isNotPhoneEmpty = s.length() > 0;
			activity.updateLoginButton();
		}
	}

	static class PasswordTextWatcher implements TextWatcher {
		private final LoginActivity activity;

		PasswordTextWatcher(LoginActivity activity) {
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
			activity.isNotPasswordEmpty = s.length() > 0;
			activity.updateLoginButton();
		}
	}

	/** The phone field is blue while typed in, grey with its hint otherwise. */
	static class PhoneNumFocusListener implements View.OnFocusChangeListener {
		private final LoginActivity activity;

		PhoneNumFocusListener(LoginActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			activity.mPhoneNum.setBackgroundResource(hasFocus ? R.drawable.phone_num_blue : R.drawable.phone_num_gray);
			if (hasFocus) {
				activity.mPhoneNum.setHint(null);
			} else {
				activity.mPhoneNum.setHint(R.string.register_phone_num);
			}
		}
	}

	/**
	 * Same scheme as the phone field: blue background and no hint while focused, grey with the
	 * password hint otherwise.
	 */
	static class PasswordFocusListener implements View.OnFocusChangeListener {
		private final LoginActivity activity;

		PasswordFocusListener(LoginActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			activity.mPassword.setBackgroundResource(hasFocus ? R.drawable.password_blue : R.drawable.password_gray);
			if (hasFocus) {
				activity.mPassword.setHint(null);
			} else {
				activity.mPassword.setHint(R.string.register_password_rote);
			}
		}
	}

	/** Weibo's answer: with its access token the older server signs the user in. */
	static class SinaAuthListener implements SocializeListeners.UMAuthListener {
		private final LoginActivity activity;

		SinaAuthListener(LoginActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onComplete(Bundle values, SHARE_MEDIA platform) {
			// Missing values or an empty token end the attempt quietly and re-enable social login.
			String token = values == null ? null : values.getString("access_token");
			if (token == null || token.isEmpty()) {
				activity.canStartLogin = true;
				return;
			}
			activity.handlerSinaLogin(token);
		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {
			activity.canStartLogin = true;
		}
	}

	/**
	 * Works like SinaAuthListener, but the token goes to the QQ login request.
	 */
	static class QQAuthListener implements SocializeListeners.UMAuthListener {
		private final LoginActivity activity;

		QQAuthListener(LoginActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onComplete(Bundle values, SHARE_MEDIA platform) {
			String token = values == null ? null : values.getString("access_token");
			if (token == null || token.isEmpty()) {
				activity.canStartLogin = true;
				return;
			}
			activity.handlerQQLogin(token);
		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {
			activity.canStartLogin = true;
		}
	}

	/**
	 * Sends the phone login on the background side of AsyncRequestTask and reports the parsed
	 * response to onLogin on completion.
	 */
	static class PhoneLoginTask extends AsyncRequestTask<PhoneLoginRequest, Void, LoginResponse> {
		private final LoginActivity activity;

		PhoneLoginTask(LoginActivity activity, Context context, String phone) {
			super(context, true);
			this.activity = activity;
		}

		@Override
		protected LoginResponse doLogic(PhoneLoginRequest... params) {
			// The response is parsed as LoginResponse; a null result is handled by onLogin.
			return (LoginResponse) HttpClient2.doRequest(params[0].getUrl(), params[0], LoginResponse.class);
		}

		@Override
		protected void onPostExecute(LoginResponse result) {
			super.onPostExecute(result);
			activity.onLogin(result);
		}
	}

	static class QQLoginTask extends AsyncRequestTask<QQLoginRequest, Void, LoginResponse> {
		private final LoginActivity activity;

		QQLoginTask(LoginActivity activity, Context context) {
			super(context, true);
			this.activity = activity;
		}

		@Override
		protected LoginResponse doLogic(QQLoginRequest... params) {
			return (LoginResponse) HttpClient2.doRequest(params[0].getUrl(), params[0], LoginResponse.class);
		}

		@Override
		protected void onPostExecute(LoginResponse result) {
			super.onPostExecute(result);
			activity.onLogin(result);
		}
	}

	static class SinaLoginTask extends AsyncRequestTask<SinaWeiBoRequest, Void, LoginResponse> {
		private final LoginActivity activity;

		SinaLoginTask(LoginActivity activity, Context context) {
			super(context, true);
			this.activity = activity;
		}

		@Override
		protected LoginResponse doLogic(SinaWeiBoRequest... params) {
			return (LoginResponse) HttpClient2.doRequest(params[0].getUrl(), params[0], LoginResponse.class);
		}

		@Override
		protected void onPostExecute(LoginResponse result) {
			super.onPostExecute(result);
			activity.onLogin(result);
		}
	}
}
