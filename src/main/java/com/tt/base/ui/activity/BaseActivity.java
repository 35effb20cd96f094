/*
 * Title bar state for screens built on AbstractActivity. The view fields stay null until a
 * subclass assigns them, so each setter checks for null and does nothing on an unbound view. The
 * click hooks are plain overridable methods, and the left ones close the screen through finish.
 */
package com.tt.base.ui.activity;

import android.support.v4.content.ContextCompat;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Holds the title bar views that BaseOtherActivity binds, their click hooks and setters. Both
 * left views go back by default; the right views do nothing until a screen overrides them.
 */
public abstract class BaseActivity extends AbstractActivity {
	protected RelativeLayout mTitleLayout;
	protected ImageView mLeftView1;
	protected TextView mLeftView2;
	protected ImageView mRightView1;
	protected TextView mRightView3;

	protected void onLeftView1Click() {
		finish();
	}

	protected void onLeftView2Click() {
		finish();
	}

	protected void onRightView1Click() {
	}

	protected void onRightView3Click() {
	}

	protected void setLeftView2Visibility(int visibility) {
		if (mLeftView2 != null) {
			mLeftView2.setVisibility(visibility);
		}
	}

	protected void setLeftView2Content(String text) {
		if (mLeftView2 != null) {
			mLeftView2.setText(text);
		}
	}

	/**
	 * The string resource is resolved first, so an unknown id throws even when the view is
	 * unbound.
	 */
	protected void setLeftView2Content(int textRes) {
		setLeftView2Content(getString(textRes));
	}

	protected void setRightView1Visibility(int visibility) {
		if (mRightView1 != null) {
			mRightView1.setVisibility(visibility);
		}
	}

	protected void setRightView3Visibility(int visibility) {
		if (mRightView3 != null) {
			mRightView3.setVisibility(visibility);
		}
	}

	protected void setRightView3Content(String text) {
		if (mRightView3 != null) {
			mRightView3.setText(text);
		}
	}

	protected void setRightView3Content(int textRes) {
		setRightView3Content(getString(textRes));
	}

	/**
	 * colorRes is a color resource id, not an ARGB value; ContextCompat.getColor resolves it with
	 * the current theme.
	 */
	protected void setRightView3TextColor(int colorRes) {
		if (mRightView3 != null) {
			mRightView3.setTextColor(ContextCompat.getColor(this, colorRes));
		}
	}
}
