/*
 * Base activity for the app's screens. onCreate either hands layout setup to a subclass through
 * onCreateTTActivity, or inflates initContentView and calls handleCreate; it then tints the status
 * bar by API level and registers the activity in ActivityStack. Lifecycle callbacks log, report
 * page start and end, and track pause and resume in ActivityStack. SessionManager starts a new
 * session when the app returns from the background. Permission results reach overridable hooks
 * through a weakly held callback, and sendMessage delivers to processMessage through basicHandler.
 * Dialog helpers store their dialog in the static mAlertDialog, which onDestroy dismisses only
 * when this activity owns it.
 */
package com.dalravik.tingting.ui.activity.base;

import android.annotation.TargetApi;
import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.dalravik.tingting.R;
import com.dalravik.tingting.framework.log.Logger;
import com.dalravik.tingting.framework.manager.ActivityRegistry;
import com.dalravik.tingting.framework.manager.StatusBarHelper;
import com.dalravik.tingting.common.utils.NetworkUtils;
import com.dalravik.tingting.common.utils.SessionManager;
import com.dalravik.tingting.common.utils.StatusBarUtil;
import com.dalravik.tingting.common.utils.ToastUtils;
import com.dalravik.tingting.common.utils.ActivityStateUtil;
import com.dalravik.tingting.common.utils.PlayRecordApi;
import com.dalravik.tingting.common.utils.permission.PermissionDeniedHelper;
import com.dalravik.tingting.common.utils.permission.request.PermissionCallback;
import com.dalravik.tingting.common.utils.permission.request.PermissionRequester;
import com.dalravik.tingting.ui.view.dialog.AppAlertDialog;
import com.dalravik.tingting.ui.view.dialog.LoadingDialog;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public abstract class AbstractActivity extends AppCompatActivity implements View.OnClickListener{

	private String TAG =Logger.makeTag(AbstractActivity.class);
	/**Description:默认状态栏颜色*/
	protected int DEFAULTCOLOR = R.color.color_1fa7cb;
	/**Description:默认状态栏透明颜色*/
	public int TRANSPARENTCOLOR = R.color.transparent;
    /**Description: 默认状态栏白色*/
    protected int WHITECOLOR = R.color.white;
    /**Description: 当前状态栏选择颜色*/
	public int SELECTCOLOR = WHITECOLOR;
	protected LoadingDialog mProgressDialog = null;
	/**
	 * Created with the no-argument Handler constructor, so it uses the looper of the thread that
	 * builds the activity, normally the main thread. processMessage therefore runs on that thread.
	 */
	public Handler basicHandler = new MessageHandler();
	/**
	 * Assigned only on the API 19–20 branch of onCreate, so it stays null on other devices and on
	 * full-screen pages.
	 */
	public StatusBarHelper tintManager;
	/**
	 * When true, onCreate tints the status bar with TRANSPARENTCOLOR instead of SELECTCOLOR.
	 * onCreate reads both values once, so a subclass must set them, or call setSelectColor, before
	 * super.onCreate runs.
	 */
	public boolean isTransparent = false;
	/**
	 * Off by default and switched on through setEventControl. When on, a touch-down outside the
	 * focused EditText hides the soft keyboard.
	 */
	private boolean eventControl = false;
	/**
	 * 提示alertdialog
	 */
	public static AppAlertDialog mAlertDialog;
	/*
	 * 退出
	 */
	public static final int EXIT_OK = 0x0801;

	/**
	 * Set to false at the start of onCreate and to true in onDestroy.
	 */
	protected boolean isExit=false;

	protected ActivityRegistry switchFragmentManager;
	//是否全屏
	protected boolean isFullScreen = false;
    /**
     * Description: 状态栏是否设置为浅色模式，即文字为黑色版
     */
	protected boolean isStatusBarLightMode = true;

	//页面标识码
	protected String pageCode = "";

	/**
	 * Description: 页面是否处理权限，默认需要处理
	 */
	protected boolean isPermissionProcessingFlag = true;

	/**
	 * Activity创建，进行当前Activity布局界面显示
	 */
	protected boolean onCreateTTActivity(Bundle savedInstanceState) {
		// A window feature must be requested before any content view is set, so this runs before
		// onCreate inflates the layout. Returning false lets onCreate inflate initContentView and
		// call handleCreate; an override that returns true skips both steps.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		return false;
	}

	/**
	 * Returns true only when v is an EditText and the touch lies outside its rectangle; a null
	 * view or any other view gives false. Edges are exclusive. For example, an EditText at left
	 * 100 with width 300 has right 400, so a tap at x=400 counts as outside and hides the
	 * keyboard.
	 */
	private boolean isShouldHideInput(View v, MotionEvent event) {
		if (v != null && (v instanceof EditText)) {
			int[] location = {0, 0};
			v.getLocationInWindow(location);
			int left = location[0];
			int top = location[1];
			int bottom = top + v.getHeight();
			int right = left + v.getWidth();
			// 点击位置不在输入框内时需要隐藏软键盘
			return !(event.getX() > left && event.getX() < right
					&& event.getY() > top && event.getY() < bottom);
		}
		return false;
    }

	/**
	 * Cancel only dismisses the dialog. OK sends EXIT_OK to handler when handler is non-null, and
	 * leaves dismissal to whoever handles that message. The dialog is kept in the shared static
	 * field, so onDestroy of its owning activity can clear it.
	 */
	public static void showExitDialog(Context context, int messageId, Handler handler){
		mAlertDialog = new AppAlertDialog.Builder(context)
				.setMessage(messageId)
				.setNegativeButton(context.getResources().getString(R.string.cancel),new OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						mAlertDialog.dismiss();
					}
				})
				.setPositiveButton(context.getResources().getString(R.string.ok), new OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if(handler != null){
							handler.sendEmptyMessage(EXIT_OK);
						}
					}
				}).create();
		mAlertDialog.show();
	}


	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Only ACTION_DOWN is checked, so the keyboard is hidden at most once per gesture. The
		// event always goes on to super, so the tap still reaches its target.
		if (ev.getAction() == MotionEvent.ACTION_DOWN && this.eventControl == true)
            {
                View v = getCurrentFocus();
                if (isShouldHideInput(v, ev))
                {
                    // v is non-null here, because isShouldHideInput returns false for null.
                    hideSoftInput(v.getWindowToken());
                }
            }
		return super.dispatchTouchEvent(ev);
	}

	protected View getContentView(int contentView){
		LayoutInflater inflater = LayoutInflater.from(this);
		// Inflating with a null root drops the layout root's own layout params;
		// setContentView(View) then gives it match-parent size.
		return inflater.inflate(contentView, null);
	}

	/**
	 * Description:关闭软键盘
	 */
	public void hideSoftInput(IBinder token)
	{
		if (token != null)
		{
			InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			// HIDE_NOT_ALWAYS leaves the keyboard up if it was shown with SHOW_FORCED.
			im.hideSoftInputFromWindow(token,
			        InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * Description:关闭软键盘
	 */
	public void hideSoftInput(View v)
	{
		InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// Flag 0 hides the keyboard unconditionally. v must not be null.
		im.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}

	/**
	 * Returns true when connected; otherwise returns false, and also shows the net_exception toast
	 * when isShowToast is set.
	 */
	protected boolean isNetConnected(boolean isShowToast) {
		if (NetworkUtils.isNetworkConnected()) {
		    return true;
        }
		if (isShowToast) {
			ToastUtils.show(this, this.getString(R.string.net_exception));
		}
		return false;
	}

	protected <T extends ViewModel> T obtainViewModel(@NonNull Class<T> modleClass) {
		// The ViewModel is scoped to this activity, so repeated calls with the same class return
		// the same instance, which also survives configuration changes.
		return ViewModelProviders.of(this).get(modleClass);
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		customOnClick(v);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The simple class name, for example "HomeActivity", is later compared in onStart,
		// onResume and onPause to special-case the home screen.
		pageCode = getClass().getSimpleName();
		Logger.log(TAG, "this{"+this+"}=====onCreate savedInstanceState:"+savedInstanceState);
		isExit = false;

		switchFragmentManager = ActivityRegistry.getInstance();
		// A null content view leaves the layout unset, but handleCreate still runs.
		if(!this.onCreateTTActivity(savedInstanceState)) {
			View contentView = initContentView();
			if (contentView != null) {
				setContentView(contentView);
			}
			handleCreate();
		}

		// On Lollipop and later the content is laid out behind the status bar and the bar is
		// coloured directly. On API 19–20 the bar is made translucent and StatusBarHelper tints
		// it. Full-screen pages and older devices get neither treatment.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && !isFullScreen) {
			Window window = getWindow();
			window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(getResources().getColor(isTransparent ? TRANSPARENTCOLOR : SELECTCOLOR));
		}else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && !isFullScreen){
			setTranslucentStatus(true);
			tintManager = new StatusBarHelper(this);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setStatusBarTintResource(this.isTransparent ? this.TRANSPARENTCOLOR:this.SELECTCOLOR);
		}
		// Registration happens after layout setup and status-bar styling; onDestroy removes the
		// activity again.
		ActivityStack.getInstance().addActivity(this);


		// Light mode is applied again in onResume.
		if (isStatusBarLightMode) {
			//设置状态栏的按钮为浅色模式，即dark text
			StatusBarUtil.setLightMode(this);
		}
	}


	@Override
	protected void onDestroy() {
		// mAlertDialog is shared by all activities, so it is dismissed and cleared only when its
		// context unwraps to this activity; a dialog owned by another activity is left alone. The
		// loop follows getBaseContext through wrapper layers, such as a themed wrapper, until it
		// reaches this activity or a context that is not a ContextWrapper.
		if (mAlertDialog != null) {
			Context owner = mAlertDialog.getContext();
			while (owner instanceof ContextWrapper && owner != this) {
				owner = ((ContextWrapper) owner).getBaseContext();
			}
			if (owner == this) {
				if (mAlertDialog.isShowing()) {
					mAlertDialog.dismiss();
				}
				mAlertDialog = null;
			}
		}
		super.onDestroy();
		Logger.log(TAG, "this{"+this+"}=====onDestroy");
		isExit = true;
		ActivityStack.getInstance().removeActivity(this);

		// Destroying any activity clears the background flag that onStop may have set.
		SessionManager.instance.setBackground(false);
	}

	@Override
	protected void onPause() {
		super.onPause();
		Logger.log(TAG, "this{"+this+"}=====onPause");
		// HomeActivity is excluded from page start and end reporting; onResume applies the same
		// check.
		if(!pageCode.equals("HomeActivity")){
			PlayRecordApi.instance.onPageEnd(this.pageCode);
		}
		MobclickAgent.onPause(this);
		ActivityStack.getInstance().markPaused();
		ActivityStack.getInstance().onActivityPaused(this);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// When the flag is off, the subclass handles results itself and none of the permission
		// hooks below are called.
		if (!isPermissionProcessingFlag){
			return;
		}

		// The callback carries requestCode, so each hook learns which request produced the result.
		PermissionRequester.handleResult(this, permissions, new PermissionResultCallback(this, requestCode));
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		Logger.log(TAG, "this{"+this+"}=====onRestart");

	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		Logger.log(TAG, "this{"+this+"}=====onRestoreInstanceState savedInstanceState:"+savedInstanceState);

	}

	@Override
	protected void onResume() {
		super.onResume();
		Logger.log(TAG, "this{"+this+"}=====onResume");
		if(!pageCode.equals("HomeActivity")){
			PlayRecordApi.instance.onPageStart(pageCode);
		}
		MobclickAgent.onResume(this);
		ActivityStack.getInstance().markResumed();
		ActivityStack.getInstance().onActivityResumed(this);

		if (isStatusBarLightMode) {
			StatusBarUtil.setLightMode(this);
		}

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		Logger.log(TAG, "this{"+this+"}=====onSaveInstanceState outState:"+outState);
	}

	@Override
	protected void onStart() {
		super.onStart();
		Logger.log(TAG, "this{"+this+"}=====onStart");

		// onStop sets this flag when the app went to the background or the screen locked. Coming
		// back to any activity then starts and uploads a new session and clears the flag.
		// Otherwise only HomeActivity starts a new session, and it does not upload one.
		if(SessionManager.instance.isBackground()){ // 进入后台标识为true
            SessionManager.instance.newSession();
			SessionManager.instance.uploadSession(this); // 一定要在初始化之后进行访问session
			// 重置标记
			SessionManager.instance.setBackground(false);
		} else{
			if(pageCode.equals("HomeActivity")){
			    SessionManager.instance.newSession();
			}
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		Logger.log(TAG, "this{"+this+"}=====onStop");

		// Only sets the flag; onStart and onDestroy are the places that clear it.
		if( ActivityStateUtil.isAppInBackground(this) || ActivityStateUtil.isScreenLocked(this)){ // 进入后台的标识
			SessionManager.instance.setBackground(true);
		}
	}

	/*-------------abstract methods------------*/
	/**
	 * Description:用于创建activity或者activity bind  viewmodel
	 */
	protected abstract void handleCreate();

	/**
	 * Description: 创建activity对应root layout view
	 */
	protected abstract View initContentView();

	/**
	 * Description:默认点击事件，通过此事件来处理必要的业务逻辑
	 */
	protected abstract void customOnClick(View v);


	/**Description:消息通用处理函数*/
	protected void processMessage(Message msg) {

	}

	/**
	 * Description: 是否有了权限，子类实现即可
	 */
	protected void onHasPermission(int requestCode, @NotNull List<String> permissions){

	}

	/**
	 * Called by onAllGranted, while onGranted calls the overload that takes the permission list.
	 */
	protected void onHasPermission(int requestCode){
	}

	/**
	 * Description: 权限操作之后，没有全部通过
	 */
	protected void onUserHasAlreadyTurnedDown(int requestCode, @NotNull List<String> permissions){

	}

	/**
	 * Description: 用户直接拒绝了，再次提示用户
	 */
	protected void onUserHasAlreadyTurnedDownAndDontAsk(int requestCode, @NotNull List<String> permissions){
		// Default handling for permissions denied with "don't ask again": show a dialog naming
		// them.
		PermissionDeniedHelper.instance.showDeniedDialog(this, permissions);
	}

	/**
	 * Description: 权限检查回调
	 */
    static class PermissionResultCallback implements PermissionCallback {
        /**
         * A weak reference keeps a pending result from holding a destroyed activity in memory.
         * Each callback does nothing once the activity has been collected.
         */
        private WeakReference<AbstractActivity> activityRef;
		private int requestCode;

		public PermissionResultCallback(AbstractActivity abstractActivity, int requestCode){
        	this.activityRef = new WeakReference<>(abstractActivity);
			this.requestCode = requestCode;
		}


		@Override
		public void onAllGranted() {
			AbstractActivity activity = activityRef.get();
			if (activity != null){
				activity.onHasPermission(requestCode);
			}
		}

		@Override
		public void onDeniedForever(@NotNull List<String> dontAskPermissions) {
			AbstractActivity activity = activityRef.get();
			if (activity != null){
				activity.onUserHasAlreadyTurnedDownAndDontAsk(requestCode, dontAskPermissions);
			}
		}

		@Override
		public void onDenied(@NotNull List<String> denyPermissions) {
			AbstractActivity activity = activityRef.get();
			if (activity != null){
				activity.onUserHasAlreadyTurnedDown(requestCode, denyPermissions);
			}
		}

		@Override
		public void onGranted(@NotNull List<String> permissions) {
			AbstractActivity activity = activityRef.get();
			if (activity != null){
				activity.onHasPermission(requestCode, permissions);
			}
		}
	}

	/**
	 * Detaching the drawable's callback stops it from pointing back at the view. The image and the
	 * background are then both cleared, and a null view is ignored.
	 */
	protected void releaseImageView(ImageView iv) {
		if (iv == null) {
			return;
		}
		Drawable d = iv.getDrawable();
		if (d != null) {
			d.setCallback(null);
		}
		iv.setImageDrawable(null);
		iv.setBackgroundDrawable(null);
	}

	public void sendMessage(int what){
		// Every sendMessage overload passes through to the four-argument form, with arg1 and arg2
		// set to 0.
		sendMessage(what, 0, 0, null);
	}

	public void setEventControl(boolean control){
		eventControl = control;
	}

	public void setSelectColor(int color) {
		SELECTCOLOR = color;
	}

	/**
	 * Description:设置状态栏半透明<BR>
	 */
	@TargetApi(19)
	public void setTranslucentStatus(boolean on) {
		// Toggles only FLAG_TRANSLUCENT_STATUS: on ORs the bit in, off masks it out, and all other
		// window flags are kept.
		if (Build.VERSION.SDK_INT >= 19) {
			Window win = getWindow();
			WindowManager.LayoutParams winParams = win.getAttributes();
			final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
			if (on) {
				winParams.flags |= bits;
			} else {
				winParams.flags &= ~bits;
			}
			win.setAttributes(winParams);
		}
	}

	/**
	 * handler响应函数
	 *
	 */
    class MessageHandler extends Handler {
		/**
		 * Every message is forwarded to processMessage, which does nothing unless a subclass
		 * overrides it.
		 */
		@Override
		public void handleMessage(Message pMsg) {
			super.handleMessage(pMsg);
			int what = pMsg.what;
			processMessage(pMsg);
		}
	};


    /**Description:显示loading对话框*/
    public final void showLoadDialog(int resId, boolean isCancel)
    {

        // runOnUiThread runs the task at once on the UI thread and posts it from any other thread,
        // so this method can be called from background threads.
        this.runOnUiThread(new LoadDialogTask(this,resId, isCancel));
    }


    /**Description:显示一个按钮对话框*/
    public void showOneButtonDialog(String title, String text, OnClickListener listener)
    {
        showOneButtonDialog(false, title, text, listener);
    }
    /**Description:显示加载对话框*/
    public void showProgressDlg()
    {
        // Shows the loading text and lets the user cancel the dialog.
        showLoadDialog(R.string.nowisloading, true);
    }

    /**Description:弹出软键盘*/
    public void showSoftInput(View v)
    {
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        // Focus is requested first so that the input method attaches to v.
        if (imm != null)
        {
            v.requestFocus();
            imm.showSoftInput(v, 0);
        }
    }

	/**Description:显示吐司*/
	public final void showToast(String text)
	{
		// Goes through runOnUiThread like showLoadDialog, so it can be called off the UI thread.
		this.runOnUiThread(new ShowToastTask(this,text));
	}

	/*-------------dialog show method------------*/

	/**Description:显示2个按钮对话框*/
	public void showTwoButtonDialog(String title, String text, OnClickListener listener1, OnClickListener listener2)
	{
		// Non-cancelable and not closed by touching outside.
		showTwoButtonDialog(false ,false , title, text, listener1, listener2);
	}
	/**Description:显示一个按钮对话框*/
	public void showOneButtonDialog(boolean cancelable,String title, String text, OnClickListener listener)
	{

		showOneButtonDialog(cancelable,title, text, getString(R.string.ok), listener);
	}
	/**Description:显示2个按钮对话框*/
	public void showTwoButtonDialog(boolean cancelable,String title, String text, OnClickListener listener1, OnClickListener listener2)
	{

		showTwoButtonDialog(cancelable, false, title, text, listener1, listener2);

	}

	public void sendMessage(int what, Object obj){
		sendMessage(what, 0, 0, obj);
	}

	/**
	 * Description: 判断网络是否连接，未连接时提示
	 */
	public boolean isNetConnected(){
		return isNetConnected(true);
	}
	public void sendMessage(int what, int arg1, int arg2, Object obj) {
		// basicHandler is a public, non-final field; if it has been set to null, messages are
		// dropped.
		if(basicHandler != null){
            // obtainMessage takes a Message from the shared pool and binds it to basicHandler
            // before obj is attached.
            Message msg = basicHandler.obtainMessage(what, arg1, arg2);
            msg.obj = obj;
            basicHandler.sendMessage(msg);
        }
	}

	/**Description:显示一个按钮对话框*/
	public void showOneButtonDialog(boolean cancelable,String title,String text,String button,OnClickListener listener)
	{
		AppAlertDialog.Builder builder = new AppAlertDialog.Builder(this);
		builder.setTitle(title);
		builder.setMessage(text);
		builder.setCancelable(cancelable);
		builder.setSingleButton(button, listener);
		// Stored in the shared static field so onDestroy can find and dismiss it; this replaces
		// whatever dialog was stored there before.
		mAlertDialog = builder.create();
		mAlertDialog.show();
	}
	public void showTwoButtonDialog(boolean cancelable,boolean canceledOnTouchOutside,String title, String text, OnClickListener listener1, OnClickListener listener2)
	{
		// The buttons default to the cancel and ok strings: listener1 handles the negative button
		// and listener2 the positive one.
		showTwoButtonDialog(cancelable,canceledOnTouchOutside , title, text, getString(R.string.cancel), getString(R.string.ok), listener1, listener2);
	}
	public void showTwoButtonDialog(boolean cancelable,boolean canceledOnTouchOutside,String title, String text, String minus, String positive, OnClickListener cancelListener, OnClickListener sureListener)
	{
		AppAlertDialog.Builder builder = new AppAlertDialog.Builder(this);
		builder.setTitle(title);
		builder.setMessage(text);
		builder.setCancelable(cancelable);
		builder.setCanceledOnTouchOutside(canceledOnTouchOutside);
		builder.setNegativeButton(minus, cancelListener);
		builder.setPositiveButton(positive, sureListener);
		mAlertDialog = builder.create();
		mAlertDialog.show();
	}

	public final void showToast(int textId) {
		showToast(getString(textId));
	}

	public void dismissDlg() {
		// The dismissal runs on the UI thread, so it can be called from any thread.
		this.runOnUiThread(new DismissDialogTask(this));
	}
}
