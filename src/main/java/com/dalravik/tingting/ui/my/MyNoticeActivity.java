/*
 * Shows the mynotice layout under the rate title with the first right header view hidden; it
 * handles no clicks and reports page and session tracking to the analytics agent.
 */
package com.dalravik.tingting.ui.my;

import android.view.LayoutInflater;
import android.view.View;

import com.dalravik.tingting.R;
import com.dalravik.tingting.ui.base.BaseOtherActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * 
 * @ClassName: MyNoticeActivity
 */
public class MyNoticeActivity extends BaseOtherActivity {

	@Override
	protected void onCustomClick(View v) {
		// No view ids are listed, so every click is ignored.
		switch (v.getId()) {

		}
	}

	@Override
	public View initContentView() {
		View contentView = LayoutInflater.from(this).inflate(R.layout.mynotice, null);
		initViews(contentView);
		return contentView;
	}

	private void initViews(View contentView) {

	}

	@Override
	public void handleCreate() {
		// Sets the header title and hides the first right header view.
		this.setCenterViewContent(R.string.rate);
		this.setRightView1Visibility(View.GONE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("MyNoticeActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MyNoticeActivity");
		MobclickAgent.onPause(this);
	}

}
