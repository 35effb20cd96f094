/*
 * Placeholder screen: initContentView returns no view and handleCreate does nothing, so it only
 * reports page start and end to the analytics agent on resume and pause under the name
 * TencentActivity.
 */
package com.dalravik.tingting.ui.my;

import android.view.View;

import com.dalravik.tingting.ui.base.BaseOtherActivity;
import com.umeng.analytics.MobclickAgent;

public class TencentActivity extends BaseOtherActivity {

	@Override
	protected void onCustomClick(View v) {
	}

	@Override
	public View initContentView() {
		return null;
	}

	@Override
	public void handleCreate() {

	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("TencentActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("TencentActivity");
		MobclickAgent.onPause(this);
	}
}
