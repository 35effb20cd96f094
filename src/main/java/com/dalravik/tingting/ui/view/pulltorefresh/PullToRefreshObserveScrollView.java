/*
 * Wraps an ObserveScrollView in the app's pull-to-refresh container. The base constructor calls
 * createPullView, and the library view built there makes the scroll view. The base then asks this
 * class's two checks whether a pull may begin at the top or at the bottom.
 */
package com.dalravik.tingting.ui.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;

import com.dalravik.tingting.ui.view.ObserveScrollView;

/**
 * Pull-to-refresh around an ObserveScrollView; the views declared inside it in a layout go into
 * the scroll view.
 */
public class PullToRefreshObserveScrollView extends PullToRefreshBase<ObserveScrollView> {

	public PullToRefreshObserveScrollView(Context context) {
		super(context);
	}

	public PullToRefreshObserveScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PullToRefreshObserveScrollView(Context context, Mode mode) {
		super(context, mode);
	}

	@Override
	protected com.handmark.pulltorefresh.library.PullToRefreshBase<ObserveScrollView> createPullView(Context context, AttributeSet attrs) {
		return new Pull(context, attrs) {
			@Override
			protected ObserveScrollView createRefreshableView(Context context, AttributeSet attrs) {
				// The scroll view is built from the container's layout attributes, which carry the
				// container's id, so its id is replaced next and the two views never share one.
				ObserveScrollView scrollView = new ObserveScrollView(context, attrs);
				scrollView.setId(com.handmark.pulltorefresh.library.R.id.scrollview);
				return scrollView;
			}
		};
	}

	@Override
	protected boolean isReadyForPullStart() {
		return getRefreshableView().getScrollY() == 0;
	}

	@Override
	protected boolean isReadyForPullEnd() {
		return !getRefreshableView().canScrollVertically(1);
	}

	public void setOnScrollChangedListener(ObserveScrollView.OnScrollChangedListener listener) {
		getRefreshableView().addOnScrollChangedListener(listener);
	}
}
