/*
 * Screen with no content view or click handling; it only reports page and session tracking to the
 * analytics agent.
 */
package com.dalravik.tingting.ui.my;

import android.view.View;

import com.dalravik.tingting.ui.base.BaseOtherActivity;
import com.umeng.analytics.MobclickAgent;

public class OpenListenerActivity extends BaseOtherActivity {

	@Override
	public View initContentView() {
		return null;
	}

	@Override
	public void handleCreate() {
	}

	@Override
	protected void onCustomClick(View v) {
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The page start under this name is closed by the matching page end in onPause.
		MobclickAgent.onPageStart("OpenListenerActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("OpenListenerActivity");
		MobclickAgent.onPause(this);
	}

}
