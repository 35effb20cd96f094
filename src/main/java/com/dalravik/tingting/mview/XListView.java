package com.dalravik.tingting.mview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;

import com.mobeta.android.dslv.DragSortListView;

/**
 * A list (that can also sort by dragging) which pages: once pull-load is on, reaching its end
 * or tapping its footer asks the XListViewListener for the next page; with pull-refresh on, a
 * pull down past the top asks it to reload. The screen ends either with stopLoadMore or
 * stopRefresh.
 */
public class XListView extends DragSortListView implements AbsListView.OnScrollListener {

	/** How far (in dp) the first row must be pulled down to count as a refresh. */
	private static final int PULL_DISTANCE_DP = 60;

	private XListViewListener listener;
	private OnScrollListener scrollListener;
	private final XListViewFooter footerView;
	private boolean pullLoadEnable;
	private boolean pullRefreshEnable;
	private boolean loading;
	private boolean refreshing;
	private float downY = -1;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		footerView = new XListViewFooter(context);
		footerView.setOnClickListener(new FooterClickListener(this));
		footerView.hide();
		super.setOnScrollListener(this);
	}

	@Override
	public void setAdapter(android.widget.ListAdapter adapter) {
		if (getFooterViewsCount() == 0) {
			addFooterView(footerView, null, false);
		}
		super.setAdapter(adapter);
	}

	public void setXListViewListener(XListViewListener listener) {
		this.listener = listener;
	}

	public void setPullLoadEnable(boolean enable) {
		pullLoadEnable = enable;
		if (enable) {
			footerView.show();
			footerView.setState(loading ? XListViewFooter.STATE_LOADING : XListViewFooter.STATE_NORMAL);
		} else {
			loading = false;
			footerView.hide();
		}
	}

	public void setPullRefreshEnable(boolean enable) {
		pullRefreshEnable = enable;
	}

	public void stopLoadMore() {
		loading = false;
		footerView.setState(XListViewFooter.STATE_NORMAL);
	}

	/** Ends whichever load the list is showing (a refresh or the next page). */
	public void stopLoad() {
		stopRefresh();
		stopLoadMore();
	}

	public void stopRefresh() {
		refreshing = false;
	}

	/** Asks for the next page unless one is loading already. */
	final void startLoadMore() {
		if (!pullLoadEnable || loading || listener == null) {
			return;
		}
		loading = true;
		footerView.setState(XListViewFooter.STATE_LOADING);
		listener.onLoadMore();
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		scrollListener = l;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE && getAdapter() != null
				&& getLastVisiblePosition() >= getAdapter().getCount() - 1) {
			startLoadMore();
		}
		if (scrollListener != null) {
			scrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (scrollListener != null) {
			scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getRawY();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			float pulled = downY < 0 ? 0 : ev.getRawY() - downY;
			downY = -1;
			if (pullRefreshEnable && !refreshing && listener != null && getFirstVisiblePosition() == 0
					&& pulled > PULL_DISTANCE_DP * getResources().getDisplayMetrics().density) {
				refreshing = true;
				listener.onRefresh();
			}
			break;
		default:
			break;
		}
		return super.onTouchEvent(ev);
	}

	static class FooterClickListener implements View.OnClickListener {
		private final XListView listView;

		FooterClickListener(XListView listView) {
			this.listView = listView;
		}

		@Override
		public void onClick(View v) {
			listView.startLoadMore();
		}
	}
}
