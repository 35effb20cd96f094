/*
 * Wraps a RecyclerView in the app's pull-to-refresh container, whose library view (built in
 * createPullView) makes the list. A pull may begin from the top once the list cannot scroll up
 * (direction -1), and from the bottom once it cannot scroll down (direction 1).
 */
package com.dalravik.tingting.ui.view.pulltorefresh;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

/**
 * Pull-to-refresh around a RecyclerView: a pull may begin once the list can scroll no further
 * that way.
 */
public class PullToRefreshRecyclerView extends PullToRefreshBase<RecyclerView> {

	public PullToRefreshRecyclerView(Context context) {
		super(context);
	}

	public PullToRefreshRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PullToRefreshRecyclerView(Context context, Mode mode) {
		super(context, mode);
	}

	@Override
	protected com.handmark.pulltorefresh.library.PullToRefreshBase<RecyclerView> createPullView(Context context, AttributeSet attrs) {
		return new Pull(context, attrs) {
			@Override
			protected RecyclerView createRefreshableView(Context context, AttributeSet attrs) {
				RecyclerView recyclerView = new RecyclerView(context, attrs);
				// The list is built from the container's attributes, id included, so clearing it
				// keeps that id on the container alone.
				recyclerView.setId(View.NO_ID);
				return recyclerView;
			}
		};
	}

	@Override
	protected boolean isReadyForPullStart() {
		return !getRefreshableView().canScrollVertically(-1);
	}

	@Override
	protected boolean isReadyForPullEnd() {
		return !getRefreshableView().canScrollVertically(1);
	}
}
