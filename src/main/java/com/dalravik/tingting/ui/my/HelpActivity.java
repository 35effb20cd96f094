/*
 * Builds the help screen in code rather than from a layout: initContentView puts the help text in
 * a ScrollView so long text can scroll, and handleCreate sets the title and hides the bar's right
 * item.
 */
package com.dalravik.tingting.ui.my;

import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dalravik.tingting.R;
import com.dalravik.tingting.ui.base.BaseOtherActivity;

/** The settings' help: where the subscriptions, downloads, private radio and cache settings are found, as text. */
public class HelpActivity extends BaseOtherActivity {

	@Override
	public View initContentView() {
		TextView text = new TextView(this);
		// Converts 16 dp to pixels by screen density; at density 2.0 that gives 32 px on each
		// side.
		int padding = (int) (16 * getResources().getDisplayMetrics().density);
		text.setPadding(padding, padding, padding, padding);
		text.setText(R.string.set_help_content);
		ScrollView scroll = new ScrollView(this);
		scroll.addView(text);
		return scroll;
	}

	@Override
	public void handleCreate() {
		setCenterViewContent(R.string.set_help);
		setRightLayoutHide();
	}

	/**
	 * The screen has no clickable views of its own, so there is nothing to handle.
	 */
	@Override
	protected void onCustomClick(View v) {
	}
}
