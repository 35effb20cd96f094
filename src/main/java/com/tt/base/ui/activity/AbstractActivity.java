/*
 * Gives each screen a fixed set-up order in onCreate: the onCreateTTActivity hook, then content
 * and handleCreate, then the status bar from fields the subclass may have set by then, then
 * registration in ActivityStack. Static fields shared by every instance count screens between
 * onStart and onStop to tell when the app leaves or returns to the front. Messages from
 * sendMessage reach processMessage on the main thread. showToast, showLoadDialog and dismissDlg go
 * through runOnUiThread, so they may be called from any thread. Permission results are sorted into
 * granted, refused and refused for good before the hooks run.
 */
package com.tt.base.ui.activity;

import android.app.Activity;
import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.DialogInterface.OnClickListener;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.tt.base.R;
import com.tt.base.ui.view.dialog.LoadingDialog;
import com.tt.base.ui.view.dialog.TTAlertDialog;
import com.tt.base.utils.ToastUtils;
import com.tt.base.utils.permission.PermissionDialogs;
import com.tt.base.utils.statistics.StatisticsUtil;
import com.tt.common.log.Logger;
import com.tt.common.net.manager.NetworkManager2;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the app's screens: builds the content from initContentView and handleCreate, colours the
 * status bar, keeps the activity in ActivityStack, reports page starts and ends, routes clicks to
 * customOnClick and permission results to the onHasPermission / onUserHasAlreadyTurnedDown hooks,
 * and tells when the whole app went to the background.
 */
public abstract class AbstractActivity extends AppCompatActivity implements View.OnClickListener {

	/**
	 * Told once each time the last started activity stops, and once when a stopped activity starts
	 * again after that (the app came back to the front).
	 */
	public interface OnBackgroundCallback {
		void onBackground(Activity activity);

		void onForeground(Activity activity);
	}

	private static final String TAG = Logger.getTag(AbstractActivity.class);
	/**
	 * Started minus stopped screens of this kind across the whole app; zero after a stop means
	 * none is started.
	 */
	private static int startedCount = 0;
	private static boolean onBackground = false;
	private static OnBackgroundCallback onBackgroundCallback;

	protected int DEFAULTCOLOR = R.color.color_1fa7cb;
	/**
	 * Like SELECTCOLOR, this is a colour resource id passed to getResources().getColor in
	 * onCreate, not a colour value.
	 */
	public int TRANSPARENTCOLOR = R.color.transparent;
	protected int WHITECOLOR = R.color.white;
	/**
	 * Copies WHITECOLOR when the instance is built, so a later change to WHITECOLOR does not reach
	 * it; setSelectColor must run by handleCreate for the bar to use the new colour.
	 */
	public int SELECTCOLOR = WHITECOLOR;
	protected LoadingDialog mProgressDialog = null;
	/**
	 * Made with the instance, so it exists before onCreate runs; its queue is emptied in
	 * onDestroy.
	 */
	public Handler basicHandler = new MessageHandler(this);
	public boolean isTransparent = false;
	protected boolean isFullScreen = false;
	protected boolean isStatusBarLightMode = true;
	protected boolean isExit = false;
	protected String pageCode = "";
	/**
	 * A screen that handles its own permission results sets this to false.
	 */
	protected boolean isPermissionProcessingFlag = true;
	private boolean eventControl = false;

	public static boolean isOnBackground() {
		return onBackground;
	}

	public static void setOnBackgroundCallback(OnBackgroundCallback callback) {
		onBackgroundCallback = callback;
	}

	/**
	 * Returning true means the subclass sets its own content; initContentView and handleCreate are
	 * then not called here.
	 */
	protected boolean onCreateTTActivity(Bundle savedInstanceState) {
		// Window features must be requested before content is set, which is why this runs ahead of
		// initContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		return false;
	}

	protected abstract void handleCreate();

	protected abstract View initContentView();

	protected abstract void customOnClick(View v);

	protected void processMessage(Message msg) {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The simple class name is the page name sent to StatisticsUtil in onResume and onPause.
		pageCode = getClass().getSimpleName();
		isExit = false;
		if (!onCreateTTActivity(savedInstanceState)) {
			View contentView = initContentView();
			if (contentView != null) {
				// A null view skips setContentView, so handleCreate may set the content itself.
				setContentView(contentView);
			}
			handleCreate();
		}
		// The status bar is styled after handleCreate, so values a subclass sets there for
		// isFullScreen, isStatusBarLightMode, isTransparent or SELECTCOLOR take effect;
		// full-screen screens and devices below Lollipop are left as they are.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && !isFullScreen) {
			Window window = getWindow();
			window.getDecorView().setSystemUiVisibility(isStatusBarLightMode
					? View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : View.SYSTEM_UI_FLAG_VISIBLE);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(getResources().getColor(isTransparent ? TRANSPARENTCOLOR : SELECTCOLOR));
		}
		// Registered last, so ActivityStack sees the screen only after its content is built;
		// onDestroy removes it.
		ActivityStack.getInstance().addActivity(this);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// A stopped screen starts again: onStart follows and clears the flag.
		if (onBackground && onBackgroundCallback != null) {
			onBackgroundCallback.onForeground(this);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Paired with the decrement in onStop; onRestart reads onBackground before this clears it.
		startedCount++;
		onBackground = false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatisticsUtil.INSTANCE.onPageStart(pageCode);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatisticsUtil.INSTANCE.onPageEnd(pageCode);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Clamped so an unmatched stop cannot push the count below zero. Example: A is open and
		// starts B, so B's onStart makes 2 and A's onStop makes 1; pressing Home stops B, the
		// count reaches 0 and onBackground fires once.
		startedCount = Math.max(0, startedCount - 1);
		// A screen that stops only to be rebuilt after a configuration change, such as rotation,
		// is not taken as the app leaving the front.
		if (startedCount == 0 && !isChangingConfigurations()) {
			onBackground = true;
			if (onBackgroundCallback != null) {
				onBackgroundCallback.onBackground(this);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		isExit = true;
		// Pending messages are dropped so processMessage is not called on a destroyed screen.
		basicHandler.removeCallbacksAndMessages(null);
		ActivityStack.getInstance().removeActivity(this);
	}

	@Override
	public void onClick(View v) {
		customOnClick(v);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// With event control on, a tap outside the focused text field closes the keyboard.
		if (eventControl && ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (v instanceof EditText) {
				// The field's position and the touch are both in window coordinates; a touch
				// exactly on the edge counts as outside because the checks are strict.
				int[] location = {0, 0};
				v.getLocationInWindow(location);
				boolean inside = ev.getX() > location[0] && ev.getX() < location[0] + v.getWidth()
						&& ev.getY() > location[1] && ev.getY() < location[1] + v.getHeight();
				if (!inside) {
					hideSoftInput(v.getWindowToken());
				}
			}
		}
		// The touch is always passed on, so a tap that closes the keyboard still reaches its
		// target.
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// When off, none of the hooks below run.
		if (!isPermissionProcessingFlag) {
			return;
		}
		List<String> granted = new ArrayList<>();
		List<String> denied = new ArrayList<>();
		List<String> deniedForever = new ArrayList<>();
		// The loop stops at the shorter array. A refusal for which the system would still show a
		// rationale can be asked again; a refusal without one is treated as refused for good.
		for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
			if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
				granted.add(permissions[i]);
			} else if (ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
				denied.add(permissions[i]);
			} else {
				deniedForever.add(permissions[i]);
			}
		}
		// When everything was granted, only the one-argument hook runs, not the list version.
		if (denied.isEmpty() && deniedForever.isEmpty()) {
			onHasPermission(requestCode);
			return;
		}
		// Mixed results call the list hook for the granted ones, then one refusal hook, with
		// refused-for-good taking precedence. Example: CAMERA granted, LOCATION refused and
		// STORAGE refused for good gives onHasPermission(code, [CAMERA]) then
		// onUserHasAlreadyTurnedDownAndDontAsk(code, [STORAGE]), and LOCATION reaches no hook.
		if (!granted.isEmpty()) {
			onHasPermission(requestCode, granted);
		}
		if (!deniedForever.isEmpty()) {
			onUserHasAlreadyTurnedDownAndDontAsk(requestCode, deniedForever);
		} else {
			onUserHasAlreadyTurnedDown(requestCode, denied);
		}
	}

	protected void onHasPermission(int requestCode) {
	}

	protected void onHasPermission(int requestCode, List<String> permissions) {
	}

	protected void onUserHasAlreadyTurnedDown(int requestCode, List<String> permissions) {
	}

	/**
	 * By default points the user to the app's settings page.
	 */
	protected void onUserHasAlreadyTurnedDownAndDontAsk(int requestCode, List<String> permissions) {
		PermissionDialogs.INSTANCE.showPermissionDialog(this, permissions, null, null);
	}

	protected <T extends ViewModel> T obtainViewModel(@NonNull Class<T> modelClass) {
		// The provider keeps one instance per class for this activity, so repeated calls and
		// recreation after a configuration change return the same model.
		return ViewModelProviders.of(this).get(modelClass);
	}

	protected View getContentView(int layoutId) {
		// Inflated with no parent, so the root element's layout_ attributes are not applied.
		return LayoutInflater.from(this).inflate(layoutId, null);
	}

	public boolean isNetConnected() {
		return isNetConnected(true);
	}

	protected boolean isNetConnected(boolean isShowToast) {
		if (NetworkManager2.isNetworkConnected()) {
			return true;
		}
		// Without a connection the network toast is shown unless isShowToast is false; either way
		// the result is false.
		if (isShowToast) {
			ToastUtils.showNetExceptionToast();
		}
		return false;
	}

	public final void showToast(String text) {
		// runOnUiThread runs the toast at once on the main thread and posts it from any other
		// thread.
		runOnUiThread(() -> ToastUtils.showCharSequenceToast(text));
	}

	public final void showToast(int textId) {
		showToast(getString(textId));
	}

	/**
	 * May be called from any thread. Only one loading dialog is shown at a time.
	 */
	public final void showLoadDialog(int resId, boolean isCancel) {
		runOnUiThread(() -> {
			// Skipped while the screen is finishing or a loading dialog is already showing, so a
			// second call does not stack dialogs.
			if (isFinishing() || (mProgressDialog != null && mProgressDialog.isShowing())) {
				return;
			}
			mProgressDialog = LoadingDialog.create(this, getString(resId), isCancel);
		});
	}

	public void showProgressDlg() {
		showLoadDialog(R.string.nowisloading, true);
	}

	public void dismissDlg() {
		runOnUiThread(() -> {
			if (mProgressDialog != null && mProgressDialog.isShowing() && !isFinishing()) {
				mProgressDialog.dismiss();
			}
			// Cleared even when nothing was dismissed, so the next showLoadDialog always builds a
			// new dialog.
			mProgressDialog = null;
		});
	}

	public void showOneButtonDialog(String title, String text, OnClickListener listener) {
		showOneButtonDialog(false, title, text, listener);
	}

	public void showOneButtonDialog(boolean cancelable, String title, String text, OnClickListener listener) {
		TTAlertDialog.Builder builder = new TTAlertDialog.Builder(this);
		builder.setTitle(title);
		builder.setMessage(text);
		builder.setCancelable(cancelable);
		builder.setPositiveButton(getString(R.string.ok), listener);
		builder.create().show();
	}

	public void showTwoButtonDialog(String title, String text, OnClickListener cancelListener, OnClickListener sureListener) {
		showTwoButtonDialog(false, false, title, text, cancelListener, sureListener);
	}

	public void showTwoButtonDialog(boolean cancelable, boolean canceledOnTouchOutside, String title, String text,
									OnClickListener cancelListener, OnClickListener sureListener) {
		showTwoButtonDialog(cancelable, canceledOnTouchOutside, title, text, getString(R.string.cancel),
				getString(R.string.ok), cancelListener, sureListener);
	}

	public void showTwoButtonDialog(boolean cancelable, boolean canceledOnTouchOutside, String title, String text,
									String minus, String positive, OnClickListener cancelListener, OnClickListener sureListener) {
		TTAlertDialog.Builder builder = new TTAlertDialog.Builder(this);
		builder.setTitle(title);
		builder.setMessage(text);
		builder.setCancelable(cancelable);
		builder.setNegativeButton(minus, cancelListener);
		builder.setPositiveButton(positive, sureListener);
		TTAlertDialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
		dialog.show();
	}

	public void hideSoftInput(IBinder token) {
		// A view not attached to a window gives a null token, and then nothing is done.
		if (token != null) {
			InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	public void hideSoftInput(View v) {
		hideSoftInput(v.getWindowToken());
	}

	public void showSoftInput(View v) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			v.requestFocus();
			imm.showSoftInput(v, 0);
		}
	}

	public void setEventControl(boolean control) {
		eventControl = control;
	}

	public void setSelectColor(int color) {
		SELECTCOLOR = color;
	}

	public void setTranslucentStatus(boolean on) {
		WindowManager.LayoutParams params = getWindow().getAttributes();
		if (on) {
			params.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		} else {
			params.flags &= ~WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		}
		getWindow().setAttributes(params);
	}

	protected void releaseImageView(ImageView iv) {
		if (iv == null) {
			return;
		}
		Drawable d = iv.getDrawable();
		if (d != null) {
			// Unhooking the callback stops the drawable from referring back to the view.
			d.setCallback(null);
		}
		iv.setImageDrawable(null);
		iv.setBackground(null);
	}

	public void sendMessage(int what) {
		sendMessage(what, 0, 0, null);
	}

	public void sendMessage(int what, Object obj) {
		sendMessage(what, 0, 0, obj);
	}

	public void sendMessage(int what, int arg1, int arg2, Object obj) {
		// obtainMessage takes a message from the shared pool and targets basicHandler, so
		// processMessage receives what, arg1, arg2 and obj.
		Message msg = basicHandler.obtainMessage(what, arg1, arg2);
		msg.obj = obj;
		basicHandler.sendMessage(msg);
	}

	/**
	 * Hands the activity's messages to processMessage on the main thread; it holds the activity
	 * only while it is open.
	 */
	private static class MessageHandler extends Handler {
		/**
		 * Weak, so a message still queued does not keep a closed screen in memory; a message that
		 * arrives after the screen is collected is dropped.
		 */
		private final java.lang.ref.WeakReference<AbstractActivity> activityRef;

		MessageHandler(AbstractActivity activity) {
			super(Looper.getMainLooper());
			activityRef = new java.lang.ref.WeakReference<>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			AbstractActivity activity = activityRef.get();
			if (activity != null) {
				activity.processMessage(msg);
			}
		}
	}
}
