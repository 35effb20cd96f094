/*
 * Screen with no content or actions: it supplies no layout, ignores clicks and reports page and
 * session start and end to the analytics agent.
 */
package com.dalravik.tingting.ui.my;

import android.view.View;

import com.dalravik.tingting.ui.base.BaseOtherActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * 
 * @ClassName: MyLetterActivity 
 */
public class MyLetterActivity extends BaseOtherActivity{
	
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
		// Page start is paired with the page end reported under the same name in onPause.
		MobclickAgent.onPageStart("MyLetterActivity");
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MyLetterActivity");
		MobclickAgent.onPause(this);
	}
	
}
