/*
 * Base screen that wraps a subclass's content view inside a shared title bar layout and sends
 * title bar clicks to overridable hooks. onCreateTTActivity inflates the title bar layout and
 * inserts the view from initContentView. It then installs the result as the window content, looks
 * up the title views, attaches listeners and calls handleCreate. customOnClick maps each title
 * view id to its hook and passes any other view to onCustomClick. A 59 second countdown timer
 * forwards ticks and completion to onBaseTick and onBaseFinish.
 */
package com.tt.base.ui.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tt.base.R;
import com.tt.common.utils.timer.CountdownTimer;

public abstract class BaseOtherActivity extends BaseActivity {
	protected TextView mContentView;
	/**
	 * Counts down 59000 ms with a 1000 ms interval; a subclass that starts it receives each tick
	 * through onBaseTick and the end through onBaseFinish.
	 */
	protected CountdownTimer timer = new CountdownTimer(59 * 1000L, 1000L) {
		@Override
		public void onTick(long millisUntilFinished) {
			onBaseTick(millisUntilFinished);
		}

		@Override
		public void onFinish() {
			onBaseFinish();
		}
	};

	protected RelativeLayout rl_basic_root_layout;
	protected LinearLayout mTitleRightLayout;

	@Override
	protected boolean onCreateTTActivity(Bundle savedInstanceState) {

		// 隐藏窗口标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Inflated with a null parent, so this title bar root becomes the whole window content
		// once passed to setContentView below.
		View mContentParentView = LayoutInflater.from(this).inflate(R.layout.tt_basic_titlebar_lay, null, false);

		rl_basic_root_layout = (RelativeLayout) mContentParentView
				.findViewById(R.id.tt_basic_root_element);

		// This local shadows the mContentView field; the field holds the title TextView and is
		// assigned only in initView.
		View mContentView = initContentView();
		// When initContentView returns null, the screen shows only the title bar with an empty
		// content area.
		if (mContentView != null) {
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

			LinearLayout mContentLayout = (LinearLayout) mContentParentView
					.findViewById(R.id.content_lay);

			mContentLayout.addView(mContentView, layoutParams);
		}
		// Must come before initView, because the lookups there call findViewById on the installed
		// window content.
		setContentView(mContentParentView);

		initView();
		// Runs after initView because it dereferences the views found there.
		initTitleBarView();
		handleCreate();
		return true;
	}

	/**
	 * Paints the title bar white and sets this activity as the click listener of both left views,
	 * both right views and the center title.
	 */
	private void initTitleBarView() {
		mTitleLayout.setBackgroundColor(ContextCompat.getColor(BaseOtherActivity.this, R.color.white));
		// 设置左侧按钮监听器
		mLeftView1.setOnClickListener(this);
		mLeftView2.setOnClickListener(this);
		// 设置右侧按钮监听器
		mRightView1.setOnClickListener(this);
		mRightView3.setOnClickListener(this);
		mContentView.setOnClickListener(this);
	}

	protected void onBaseFinish() {
	}

	protected void onBaseTick(long millisUntilFinished) {
	}

	@SuppressLint("WrongViewCast")
	private void initView() {
		mContentView = (TextView) findViewById(R.id.title_content);
		mTitleRightLayout = (LinearLayout) findViewById(R.id.title_right_layout);
		mTitleLayout = (RelativeLayout) findViewById(R.id.container_top_layout);
		mLeftView1 = (ImageView) findViewById(R.id.title_left1);
		mLeftView2 = (TextView) findViewById(R.id.title_left2);
		mRightView1 = (ImageView) findViewById(R.id.title_right1);
		mRightView3 = (TextView) findViewById(R.id.title_right3);

	}

	protected void setRightLayoutHide() {
		// INVISIBLE keeps the right area's space in the title bar, so the other title views do not
		// shift.
		if (mTitleRightLayout != null)
			mTitleRightLayout.setVisibility(View.INVISIBLE);
	}

	public TextView getCenTextView() {
		return mContentView;
	}

	protected void setCenterViewContent(int content) {
		if (mContentView != null)
			mContentView.setText(content);
	}

	protected void setCenterViewContent(String content) {
		if (mContentView != null)
			mContentView.setText(content);
	}

	protected void setCenterViewAlpha(float content) {
		if (mContentView != null)
			mContentView.setAlpha(content);
	}

	protected void setCenterViewBackground(int background) {
		if (mContentView != null)
			mContentView.setBackgroundResource(background);
	}

	protected TextView setCenterContentView() {
		if (mContentView != null) {
			return mContentView;
		} else {
			return null;
		}
	}

	/**
	 * type is passed straight to setVisibility, so callers give View.VISIBLE, View.INVISIBLE or
	 * View.GONE.
	 */
	protected void setTitleVisiable(int type) {
		if (mTitleLayout != null) {
			mTitleLayout.setVisibility(type);
		}
	}

	protected void onCenterViewClick() {
	}

	@Override
	protected void customOnClick(View v) {
		// Ids that do not belong to the title bar fall through to onCustomClick, which every
		// concrete subclass must implement.
		int vId = v.getId();
		if (vId == R.id.title_left1) {
			onLeftView1Click();
		} else if (vId == R.id.title_left2) {
			onLeftView2Click();
		} else if (vId == R.id.title_right1) {
			onRightView1Click();
		} else if (vId == R.id.title_right3) {
			onRightView3Click();
		} else if (vId == R.id.title_content) {
			onCenterViewClick();
		} else {
			onCustomClick(v);
		}
	}

	protected abstract void onCustomClick(View v);

}
