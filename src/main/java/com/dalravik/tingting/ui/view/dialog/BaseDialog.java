/*
 * Backs bottom-sheet or centered dialogs. show() builds a new Dialog on every call and inflates a
 * shared frame. The subclass supplies a bottom view through createBottomView and fills the whole
 * layout through fillContent, and show() then sets gravity, full-width sizing and animations.
 * centered and translucent are read inside show(), so they must be set before it. A tap on the top
 * area, or a cancel on a bottom dialog, ends in onCancelled, which subclasses may override.
 */
package com.dalravik.tingting.ui.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.dalravik.tingting.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public abstract class BaseDialog {
	protected Activity activity;
	private Dialog dialog;

	public boolean centered = false;
	public boolean translucent = false;

	public BaseDialog(Activity activity) {
		this.activity = activity;
	}

	public abstract void fillContent(View view);

	public abstract View createBottomView();

	@NonNull
	private LinearLayout createLayout() {
		LinearLayout view = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.view_base_dialog_layout, null);
		FrameLayout bottomFrameLayout = (FrameLayout) view.findViewById(R.id.fl_bottom_frame_layout);
		// createBottomView runs before fillContent, so fillContent sees the bottom view already
		// attached; a null result leaves the bottom frame empty.
		View bottomView = createBottomView();

		if (bottomView != null) {
			bottomFrameLayout.addView(bottomView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}

		FrameLayout topFrameLayout = (FrameLayout) view.findViewById(R.id.fl_top_frame_layout);
		// Tapping the top area closes the dialog. dismiss does not trigger the cancel listener, so
		// onCancelled is called here directly.
		topFrameLayout.setOnClickListener(v -> {
			BaseDialog.this.dismiss();
			BaseDialog.this.onCancelled();
			SensorsDataAutoTrackHelper.trackViewOnClick(v);
		});

		fillContent(view);
		return view;
	}

	/**
	 * Does nothing before the first show() or when the dialog is already hidden.
	 */
	public void dismiss() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	/**
	 * Returns null until show() has run once.
	 */
	public Dialog getDialog() {
		if (dialog != null) {
			return dialog;
		}
		return null;
	}

	/**
	 * Centered dialogs ignore outside touches, and their key listener consumes every key,
	 * including back. Bottom dialogs can be cancelled, which reaches onCancelled through the cancel
	 * listener.
	 */
	public void show() {
		if (translucent) {
			// Each show() replaces the stored Dialog, so dismiss() and getDialog() afterwards act
			// on the newest one.
			dialog = new Dialog(activity, R.style.dialogTranslucent);
		} else {
			dialog = new Dialog(activity, R.style.defind_dialog);
		}
		LinearLayout view = createLayout();
		Window window = dialog.getWindow();
		if (centered) {
			window.setGravity(Gravity.CENTER);
		} else {
			window.setGravity(Gravity.BOTTOM);
		}

		dialog.setContentView(view);

		// Width is set to match the screen and height to wrap the content, whichever gravity was
		// chosen above.
		WindowManager.LayoutParams params = window.getAttributes();
		params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		params.width = ViewGroup.LayoutParams.MATCH_PARENT;

		dialog.getWindow().setAttributes(params);

		if (centered) {
			dialog.setCanceledOnTouchOutside(false);
			dialog.getWindow().setWindowAnimations(R.style.PopupAnimation);
		} else {
			dialog.getWindow().setWindowAnimations(R.style.dialog_animation_style);
		}

		dialog.show();

		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				BaseDialog.this.onCancelled();
			}
		});

		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (centered) {
					return true;
				} else {
					return false;
				}
			}
		});
	}

	public void onCancelled() {

	}
}
