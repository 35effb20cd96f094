/*
 * Activity with no title bar whose only content is a full-size LinearLayout painted with
 * dialog_bg. A TTDialog is shown over it from onResume. The SHOWTYPE intent extra picks the
 * dialog: 0 or absent gives a two-button confirm dialog, and any other value a one-button notice.
 * The activity swallows all keys itself, and the dialog is dismissed in onDestroy.
 * closeWithAnimation finishes it with the bottom animations.
 */
package com.dalravik.tingting.common.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.LinearLayout;

import com.dalravik.tingting.R;

/**
 * 全局提示框页面
 * 
 *
 */
public class ControlDialog extends Activity {
	/** TT提示框 */
	private TTDialog dialog;
	/** 是否需要确定退出、关闭后退出页面 */
	private int showType = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView below, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// A missing extra reads as 0, which picks the confirm dialog.
		showType = getIntent().getIntExtra("SHOWTYPE", 0);
		// 初始化界面
		LinearLayout linearLayout = new LinearLayout(this);
		linearLayout.setBackgroundColor(getResources().getColor(R.color.dialog_bg));
		LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		linearLayout.setLayoutParams(mLayoutParams);
		setContentView(linearLayout);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Shown from onResume; a dialog that is still open is kept instead of building another.
		if (dialog != null && dialog.isShowing()) {
			return;
		}
		// Any non-zero value, such as 1 or -1, shows the notice dialog instead.
		if (showType == 0) {
			this.showConfirmDialog();
		} else {
			this.showNoticeDialog();
		}

	}

	/**
	 * 确定退出对话框
	 */
	private void showConfirmDialog() {
		dialog = new TTDialogBuilder(this)
				.setMessage(getResources().getString(
						R.string.exii_ttdialog_confirm_exit_content))
				.setPositiveButton(getResources().getString(R.string.bask_know),
						new ConfirmClickListener(this))
				.setNegativeButton(
						getResources().getString(R.string.enquiries_cancel),
						new CancelClickListener(this))
				.create();
		// Touches outside the dialog do not cancel it.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setOnKeyListener(new ConfirmKeyListener(this));
		dialog.show();
	}

	/**
	 * 提示对话框
	 * 
	 */
	private void showNoticeDialog() {

		dialog = new TTDialogBuilder(this)
				.setMessage(getResources().getString(R.string.exit_world))
				.setPositiveButton(getResources().getString(R.string.exit_world_ok),
						new NoticeClickListener(this))
				.create();
		dialog.setOnKeyListener(new NoticeKeyListener(this));
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	/**
	 * Returning true without calling super marks every key as handled, back included, while the
	 * activity itself has focus.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 屏蔽所有按键
		return true;
	}

	@Override
	protected void onDestroy() {
		// A dialog still showing when its activity is destroyed leaks its window, so it is
		// dismissed first.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		super.onDestroy();
	}

	final void closeWithAnimation() {
		// overridePendingTransition is called right after finish so the two animations apply to
		// this exit.
		finish();
		overridePendingTransition(R.anim.dialog_bottom_in,
				R.anim.dialog_bottom_out);
	}

}
