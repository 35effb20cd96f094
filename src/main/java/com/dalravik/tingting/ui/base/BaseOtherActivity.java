/*
 * Builds each screen inside the shared title bar layout: onCreateTTActivity inflates the bar,
 * fills content_lay with the view from initContentView, sets the whole as content, finds the bar's
 * views and makes this activity their click listener, then calls handleCreate. customOnClick sorts
 * clicks by view id into one hook per bar view. The setters below change the bar's views and do
 * nothing while a view hasn't been found.
 */
package com.dalravik.tingting.ui.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalravik.tingting.R;

/**
 * Base of the older screens with the shared title bar (tt_basic_titlebar_lay): the subclass view
 * goes under the bar, bar clicks go to the onXxxClick hooks, other clicks to onCustomClick. Both
 * left views go back by default.
 */
public abstract class BaseOtherActivity extends AbstractActivity {

	protected RelativeLayout mTitleLayout;
	protected ImageView mLeftView1;
	protected TextView mLeftView2;
	protected TextView mContentView;
	protected LinearLayout mTitleRightLayout;
	protected ImageView mRightView1;
	protected TextView mRightView3;
	protected RelativeLayout rl_basic_root_layout;

	/**
	 * handleCreate runs last, so a subclass can already use its content view and the bar fields
	 * there.
	 */
	@Override
	boolean onCreateTTActivity(Bundle savedInstanceState) {
		super.onCreateTTActivity(savedInstanceState);
		// The bar layout is inflated with no parent; its root becomes the content view in
		// setContentView below.
		View parent = LayoutInflater.from(this).inflate(R.layout.tt_basic_titlebar_lay, null, false);
		rl_basic_root_layout = (RelativeLayout) parent.findViewById(R.id.tt_basic_root_element);
		View content = initContentView();
		// A null content view leaves the content area empty, showing only the bar.
		if (content != null) {
			LinearLayout layout = (LinearLayout) parent.findViewById(R.id.content_lay);
			// The content fills the whole content area in both directions.
			layout.addView(content, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT));
		}
		setContentView(parent);
		mTitleLayout = (RelativeLayout) findViewById(R.id.container_top_layout);
		mLeftView1 = (ImageView) findViewById(R.id.title_left1);
		mLeftView2 = (TextView) findViewById(R.id.title_left2);
		mContentView = (TextView) findViewById(R.id.title_content);
		mTitleRightLayout = (LinearLayout) findViewById(R.id.title_right_layout);
		mRightView1 = (ImageView) findViewById(R.id.title_right1);
		mRightView3 = (TextView) findViewById(R.id.title_right3);
		// The five bar views share this activity as listener; the id checks in customOnClick tell
		// them apart.
		mLeftView1.setOnClickListener(this);
		mLeftView2.setOnClickListener(this);
		mContentView.setOnClickListener(this);
		mRightView1.setOnClickListener(this);
		mRightView3.setOnClickListener(this);
		handleCreate();
		return true;
	}

	@Override
	protected void customOnClick(View v) {
		int id = v.getId();
		// A click from any view without its own hook here, such as a subclass view that also uses
		// this activity as listener, goes to onCustomClick.
		if (id == R.id.title_left1) {
			onLeftView1Click();
		} else if (id == R.id.title_left2) {
			onLeftView2Click();
		} else if (id == R.id.title_content) {
			onCenterViewClick();
		} else if (id == R.id.title_right1) {
			onRightView1Click();
		} else if (id == R.id.title_right3) {
			onRightView3Click();
		} else {
			onCustomClick(v);
		}
	}

	protected abstract void onCustomClick(View v);

	protected void onLeftView1Click() {
		finish();
	}

	protected void onLeftView2Click() {
		finish();
	}

	/**
	 * The title and the right views do nothing on click until a subclass overrides their hook.
	 */
	protected void onCenterViewClick() {
	}

	protected void onRightView1Click() {
	}

	protected void onRightView3Click() {
	}

	public void setCenterViewContent(int content) {
		// The null check makes a call before onCreateTTActivity has found the views do nothing
		// instead of failing.
		if (mContentView != null) {
			mContentView.setText(content);
		}
	}

	public void setCenterViewContent(String content) {
		if (mContentView != null) {
			mContentView.setText(content);
		}
	}

	/**
	 * Gives subclasses the title view itself, for changes the setters don't cover.
	 */
	public TextView getCenTextView() {
		return mContentView;
	}

	protected void setCenterViewBackground(int background) {
		if (mContentView != null) {
			mContentView.setBackgroundResource(background);
		}
	}

	/** Hides the right-hand views, keeping their room so the title stays centred. */
	protected void setRightLayoutHide() {
		if (mTitleRightLayout != null) {
			mTitleRightLayout.setVisibility(View.INVISIBLE);
		}
	}

	protected void setLeftView1Visibility(int visibility) {
		if (mLeftView1 != null) {
			mLeftView1.setVisibility(visibility);
		}
	}

	protected void setLeftView2Visibility(int visibility) {
		if (mLeftView2 != null) {
			mLeftView2.setVisibility(visibility);
		}
	}

	protected void setLeftView2Content(int text) {
		if (mLeftView2 != null) {
			mLeftView2.setText(text);
		}
	}

	protected void setLeftView2Content(String text) {
		if (mLeftView2 != null) {
			mLeftView2.setText(text);
		}
	}

	protected void setRightView1Visibility(int visibility) {
		if (mRightView1 != null) {
			mRightView1.setVisibility(visibility);
		}
	}

	protected void setRightView1Background(int background) {
		if (mRightView1 != null) {
			// Setting the image also makes the view visible, so a right icon hidden earlier shows
			// again.
			mRightView1.setVisibility(View.VISIBLE);
			mRightView1.setImageResource(background);
		}
	}

	/** The title bar has no second right view; a screen whose own layout has one sets it here. */
	protected void setRightView2Visibility(int visibility) {
		// Looked up on each call instead of kept in a field; where no view has the id title_right2
		// the call does nothing.
		View rightView2 = findViewById(R.id.title_right2);
		if (rightView2 != null) {
			rightView2.setVisibility(visibility);
		}
	}

	protected void setRightView3Visibility(int visibility) {
		if (mRightView3 != null) {
			mRightView3.setVisibility(visibility);
		}
	}

	protected void setRightView3Content(int text) {
		if (mRightView3 != null) {
			mRightView3.setText(text);
		}
	}

	protected void setRightView3Content(String text) {
		if (mRightView3 != null) {
			mRightView3.setText(text);
		}
	}

	/** color is a colour resource. */
	protected void setRightView3TextColor(int color) {
		if (mRightView3 != null) {
			mRightView3.setTextColor(getResources().getColor(color));
		}
	}
}
