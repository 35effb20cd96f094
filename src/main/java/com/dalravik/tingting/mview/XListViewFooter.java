/*
 * Builds its layout in code: a small spinner followed by a hint text, centred in a horizontal row.
 * setState switches between the spinner and the hints, and show and hide toggle the whole row.
 */
package com.dalravik.tingting.mview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalravik.tingting.R;

/**
 * The row under a list that pages: it tells whether more can be loaded (state 0), will load once
 * released (1) or is loading (2).
 */
public class XListViewFooter extends LinearLayout {

	public static final int STATE_NORMAL = 0;
	public static final int STATE_READY = 1;
	public static final int STATE_LOADING = 2;

	private final TextView hintView;
	private final ProgressBar progressBar;

	public XListViewFooter(Context context) {
		this(context, null);
	}

	public XListViewFooter(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER);
		// 10 dp turned into pixels (20 px at density 2), used around the row and between the
		// spinner and the hint.
		int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
		setPadding(padding, padding, padding, padding);
		progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		addView(progressBar);
		hintView = new TextView(context);
		hintView.setPadding(padding, 0, 0, 0);
		addView(hintView);
		setState(STATE_NORMAL);
	}

	public void setState(int state) {
		// The spinner shows only while loading; any state other than 1 or 2 shows the normal hint.
		progressBar.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.GONE);
		if (state == STATE_LOADING) {
			hintView.setText(R.string.xlistview_footer_hint_loading);
		} else if (state == STATE_READY) {
			hintView.setText(R.string.xlistview_footer_hint_ready);
		} else {
			hintView.setText(R.string.xlistview_footer_hint_normal);
		}
	}

	public void show() {
		setVisibility(View.VISIBLE);
	}

	public void hide() {
		// GONE rather than INVISIBLE, so a hidden footer takes no space under the list.
		setVisibility(View.GONE);
	}
}
