/*
 * Declares a screen with no content view, no click handling and no setup work, which only reports
 * page start and end to MobclickAgent when it resumes and pauses.
 */
package com.dalravik.tingting.ui.my;

import android.view.View;

import com.dalravik.tingting.ui.base.BaseOtherActivity;
import com.umeng.analytics.MobclickAgent;

public class MyAlbumActivity extends BaseOtherActivity {

	@Override
	public View initContentView() {
		return null;
	}

	@Override
	protected void onCustomClick(View view) {
	}

	@Override
	public void handleCreate() {
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("MyAlbumActivity");
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MyAlbumActivity");
		MobclickAgent.onPause(this);
	}
	
}
