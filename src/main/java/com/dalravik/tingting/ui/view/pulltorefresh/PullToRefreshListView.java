package com.dalravik.tingting.ui.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Pull-to-refresh around a ListView: the library's list view, whose list also carries the
 * library's loading header and footer (one of each, the footer from the first setAdapter on).
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	/** Set by the rooms as they close and open; no list reads them. */
	public static boolean isShowToast = true;
	public static boolean refreshFlag = false;

	/**
	 * Told when a scroll comes to rest with the first item in view.
	 */
	public interface OnFirstItemVisibleListener {
		void onFirstItemVisible();
	}

	private ListPull mListPull;
	private AbsListView.OnScrollListener mOnScrollListener;
	private OnFirstItemVisibleListener mOnFirstItemVisibleListener;

	public PullToRefreshListView(Context context) {
		super(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PullToRefreshListView(Context context, Mode mode) {
		super(context, mode);
	}

	@Override
	protected com.handmark.pulltorefresh.library.PullToRefreshBase<ListView> createPullView(Context context, AttributeSet attrs) {
		// Called from the base constructor: the field has no initializer, so it keeps this value.
		mListPull = new ListPull(context, attrs);
		return mListPull;
	}

	@Override
	protected boolean isReadyForPullStart() {
		return mListPull.libraryReadyForPullStart();
	}

	@Override
	protected boolean isReadyForPullEnd() {
		return mListPull.libraryReadyForPullEnd();
	}

	public ListAdapter getAdapter() {
		ListAdapter adapter = getRefreshableView().getAdapter();
		if (adapter instanceof HeaderViewListAdapter) {
			return ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		}
		return adapter;
	}

	public void setAdapter(ListAdapter adapter) {
		mListPull.setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		mListPull.setOnItemClickListener(listener);
	}

	public void setOnScrollListener(AbsListView.OnScrollListener listener) {
		mOnScrollListener = listener;
	}

	public void setOnLastItemVisibleListener(com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener listener) {
		mListPull.setOnLastItemVisibleListener(listener);
	}

	public void setOnFristItemVisibleListener(OnFirstItemVisibleListener listener) {
		mOnFirstItemVisibleListener = listener;
	}

	private class ListPull extends com.handmark.pulltorefresh.library.PullToRefreshListView {
		ListPull(Context context, AttributeSet attrs) {
			super(context, attrs);
			setOnScrollListener(new ScrollForwarder());
		}

		@Override
		protected boolean isReadyForPullStart() {
			return PullToRefreshListView.this.isReadyForPullStart();
		}

		@Override
		protected boolean isReadyForPullEnd() {
			return PullToRefreshListView.this.isReadyForPullEnd();
		}

		boolean libraryReadyForPullStart() {
			return super.isReadyForPullStart();
		}

		boolean libraryReadyForPullEnd() {
			return super.isReadyForPullEnd();
		}
	}

	/**
	 * Passes the list's scroll events on to the listener set here, and watches for the first item.
	 */
	private class ScrollForwarder implements AbsListView.OnScrollListener {
		private boolean mFirstItemVisible;

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && mFirstItemVisible && mOnFirstItemVisibleListener != null) {
				mOnFirstItemVisibleListener.onFirstItemVisible();
			}
			if (mOnScrollListener != null) {
				mOnScrollListener.onScrollStateChanged(view, scrollState);
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			mFirstItemVisible = totalItemCount > 0 && firstVisibleItem == 0;
			if (mOnScrollListener != null) {
				mOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
			}
		}
	}
}
