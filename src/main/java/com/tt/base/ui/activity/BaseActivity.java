package com.tt.base.ui.activity;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Holds the title bar views that BaseOtherActivity binds, and their click hooks. Both left views
 * go back by default; the right views do nothing until a screen overrides them.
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
}
