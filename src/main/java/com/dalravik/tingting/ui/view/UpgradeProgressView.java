/*
 * Shows upgrade download progress by adding a hidden bar layout to a parent view group and
 * toggling it from UpgradeCallback events. onStart and onProgress make it visible, and onProgress
 * also sets the bar. onSuccess and onFailure hide it and reset the bar to zero, so the next
 * download starts empty.
 */
package com.dalravik.tingting.ui.view;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.dalravik.tingting.R;
import com.tt.base.utils.upgrade.UpgradeCallback;

public class UpgradeProgressView implements UpgradeCallback{
		
	private LinearLayout layout = null;
	private ProgressBar progressBar = null;
	private ViewGroup parent = null;
	
	/**
	 * Uses the activity's content view as the parent and the id of its first child as the anchor,
	 * so the content view must already hold a child; the two-argument constructor has the same
	 * need.
	 */
	public UpgradeProgressView(Activity context){
		ViewGroup parent = (ViewGroup)context.findViewById(android.R.id.content);
		init(context, parent, parent.getChildAt(0).getId());
	}
	
	public UpgradeProgressView(Context context, ViewGroup parent){
		init(context, parent, parent.getChildAt(0).getId());
	}
	
	
	public UpgradeProgressView(Context context, ViewGroup parent, int anchorId){
		init(context, parent, anchorId);
	}
	
	
	private void init(Context context, ViewGroup parent, int anchorId){
		layout = new LinearLayout(context);
		View.inflate(context, R.layout.upgrade_download_progress_layout, layout);
		// These rules take effect only when parent is a RelativeLayout: the bar then spans the
		// width from the parent's top down to the anchor's bottom edge.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		params.addRule(RelativeLayout.ALIGN_BOTTOM, anchorId);
		parent.addView(layout, params);		 
		
		progressBar = (ProgressBar) layout.findViewById(R.id.upgrade_download_progressBar);
		this.parent = parent;
		// Starts hidden until the first onStart or onProgress.
		layout.setVisibility(View.GONE);
	}


	@Override
	public void onFailure() {
		if (parent != null) {
			layout.setVisibility(View.GONE);
		}
		if (progressBar != null) {
			progressBar.setProgress(0);
		}
	}


	@Override
	public void onProgress(int percent) {
		if (progressBar != null) {
			layout.setVisibility(View.VISIBLE);
			// percent goes straight to the bar, whose maximum is 100 unless the layout sets
			// another.
			progressBar.setProgress(percent);
		}
	}


	@Override
	public void onStart() {
		layout.setVisibility(View.VISIBLE);
	}


	@Override
	public void onSuccess() {
		if (parent != null) {
			layout.setVisibility(View.GONE);
		}
		if (progressBar != null) {
			progressBar.setProgress(0);
		}
	}

}
