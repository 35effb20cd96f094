package com.dalravik.tingting.ui.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The scroll-view pull-to-refresh that a screen can also refresh from code (startRefresh).
 */
public class PullToRefreshObserveScrollViewExtension extends PullToRefreshObserveScrollView {

	public PullToRefreshObserveScrollViewExtension(Context context) {
		super(context);
	}

	public PullToRefreshObserveScrollViewExtension(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PullToRefreshObserveScrollViewExtension(Context context, Mode mode) {
		super(context, mode);
	}

	/**
	 * Shows the loading header and tells the listener of a pull from the start.
	 */
	public void startRefresh() {
		startRefreshing();
	}
}
