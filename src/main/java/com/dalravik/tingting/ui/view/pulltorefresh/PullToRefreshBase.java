package com.dalravik.tingting.ui.view.pulltorefresh;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.R;
import com.handmark.pulltorefresh.library.internal.LoadingLayout;

import java.lang.reflect.Field;

/**
 * The app's pull-to-refresh container, built on the pull-to-refresh library
 * (com.handmark.pulltorefresh.library): a library view inside this one (from createPullView) does
 * the pulling, the loading headers and the touch handling; this class gives it the app's names
 * (its own Mode and listeners) and the subclass's pull checks.
 * Child views declared inside it in a layout go into the refreshable view, as in the library.
 */
public abstract class PullToRefreshBase<T extends View> extends FrameLayout {

	public enum Mode {
		DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH, MANUAL_REFRESH_ONLY;

		com.handmark.pulltorefresh.library.PullToRefreshBase.Mode toLibrary() {
			return com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.valueOf(name());
		}
	}

	/**
	 * Told of a pull released past the threshold: from the start (down) or from the end (up). Both
	 * names of each direction are called; a listener overrides the pair it uses.
	 */
	public interface OnRefreshListener<V extends View> {
		default void onPullDownToRefresh(PullToRefreshBase<V> refreshView) {
		}

		default void onPullUpToRefresh(PullToRefreshBase<V> refreshView) {
		}

		default void onRefreshFromStart(PullToRefreshBase<V> refreshView) {
		}

		default void onRefreshFromEnd(PullToRefreshBase<V> refreshView) {
		}
	}

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	/**
	 * Told of each scroll of the pulling view: y is negative while the header is pulled out.
	 */
	public interface OnHeaderScrollListener {
		void onHeaderScroll(int x, int y);
	}

	private final com.handmark.pulltorefresh.library.PullToRefreshBase<T> mPull;
	private OnRefreshListener<T> mListener;
	private OnRefreshListener2<T> mListener2;
	private OnHeaderScrollListener mHeaderScrollListener;

	public PullToRefreshBase(Context context) {
		this(context, (AttributeSet) null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPull = createPullView(context, attrs);
		// The library view reads the same attributes; it must not take this view's id as well.
		mPull.setId(View.NO_ID);
		mPull.setOnRefreshListener(new Dispatcher());
		super.addView(mPull, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public PullToRefreshBase(Context context, Mode mode) {
		this(context, (AttributeSet) null);
		setMode(mode);
	}

	/**
	 * The library view that does the pulling, with the refreshable view inside; attrs are this
	 * view's layout attributes.
	 */
	protected abstract com.handmark.pulltorefresh.library.PullToRefreshBase<T> createPullView(Context context, AttributeSet attrs);

	/**
	 * True while the refreshable view shows its start, so a pull from the start may begin.
	 */
	protected abstract boolean isReadyForPullStart();

	protected abstract boolean isReadyForPullEnd();

	public final T getRefreshableView() {
		return mPull.getRefreshableView();
	}

	public final Mode getMode() {
		return Mode.valueOf(mPull.getMode().name());
	}

	public final void setMode(Mode mode) {
		mPull.setMode(mode.toLibrary());
	}

	/**
	 * The direction of the pull in progress, or of the last one.
	 */
	public final Mode getCurrentMode() {
		return Mode.valueOf(mPull.getCurrentMode().name());
	}

	public final boolean isRefreshing() {
		return mPull.isRefreshing();
	}

	/**
	 * Shows the loading header as if the user had pulled, and tells the listener of a pull in the
	 * current direction, as a released pull does (the served library shows the header only).
	 */
	public final void setRefreshing() {
		setRefreshing(true);
	}

	public final void setRefreshing(boolean doScroll) {
		if (!isRefreshing()) {
			mPull.setRefreshing(doScroll);
			if (getCurrentMode() == Mode.PULL_FROM_END) {
				new Dispatcher().onPullUpToRefresh(mPull);
			} else {
				new Dispatcher().onPullDownToRefresh(mPull);
			}
		}
	}

	/**
	 * Shows the loading header and tells the listener of a pull from the start.
	 */
	public final void startRefreshing() {
		if (!isRefreshing()) {
			mPull.setRefreshing(true);
			new Dispatcher().onPullDownToRefresh(mPull);
		}
	}

	public final void onRefreshComplete() {
		mPull.onRefreshComplete();
	}

	public final boolean isScrollingWhileRefreshingEnabled() {
		return mPull.isScrollingWhileRefreshingEnabled();
	}

	public final void setScrollingWhileRefreshingEnabled(boolean allowScrollingWhileRefreshing) {
		mPull.setScrollingWhileRefreshingEnabled(allowScrollingWhileRefreshing);
	}

	public final void setOnRefreshListener(OnRefreshListener<T> listener) {
		mListener = listener;
		mListener2 = null;
	}

	public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mListener2 = listener;
		mListener = null;
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		T refreshableView = getRefreshableView();
		if (refreshableView instanceof ViewGroup) {
			((ViewGroup) refreshableView).addView(child, index, params);
		} else {
			throw new UnsupportedOperationException("Refreshable View is not a ViewGroup so can't addView");
		}
	}

	/**
	 * Makes mode the direction of the next refresh. The library sets it from the mode only: one
	 * direction's mode gives that direction, BOTH gives PULL_FROM_START; so the mode is switched to
	 * it and back, and under BOTH, where switching back gives PULL_FROM_START again, the library's
	 * direction is then set to it.
	 */
	public final void setCurrentMode(Mode mode) {
		com.handmark.pulltorefresh.library.PullToRefreshBase.Mode current = mPull.getMode();
		if (getCurrentMode() != mode && mode != Mode.BOTH) {
			mPull.setMode(mode.toLibrary());
			mPull.setMode(current);
			if (current == com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.BOTH) {
				try {
					Field field = com.handmark.pulltorefresh.library.PullToRefreshBase.class.getDeclaredField("mCurrentMode");
					field.setAccessible(true);
					field.set(mPull, mode.toLibrary());
				} catch (ReflectiveOperationException e) {
					throw new IllegalStateException(e);
				}
			}
		}
	}

	public final void setOnHeaderScrollListener(OnHeaderScrollListener listener) {
		mHeaderScrollListener = listener;
	}

	public final HeaderLayout getHeaderLayout() {
		return new HeaderLayout();
	}

	/**
	 * The loading header of a pull from the start: its texts' colour, arrow image and spinner.
	 */
	public final class HeaderLayout {
		private LoadingLayout layout() {
			return mPull instanceof PullToRefreshBase.Pull ? ((Pull) mPull).header() : null;
		}

		public void setTextColor(ColorStateList color) {
			LoadingLayout layout = layout();
			if (layout != null) {
				((TextView) layout.findViewById(R.id.pull_to_refresh_text)).setTextColor(color);
				((TextView) layout.findViewById(R.id.pull_to_refresh_sub_text)).setTextColor(color);
			}
		}

		public void setHeaderImage(int drawableId) {
			mPull.getLoadingLayoutProxy(true, false).setLoadingDrawable(ContextCompat.getDrawable(getContext(), drawableId));
		}

		public void setHeaderProgress(int drawableId) {
			LoadingLayout layout = layout();
			if (layout != null) {
				((ProgressBar) layout.findViewById(R.id.pull_to_refresh_progress))
						.setIndeterminateDrawable(ContextCompat.getDrawable(getContext(), drawableId));
			}
		}
	}

	/**
	 * A library view for a refreshable view that the subclass makes: it takes the pull checks from
	 * the container.
	 */
	protected abstract class Pull extends com.handmark.pulltorefresh.library.PullToRefreshBase<T> {
		protected Pull(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		@Override
		public Orientation getPullToRefreshScrollDirection() {
			return Orientation.VERTICAL;
		}

		@Override
		protected boolean isReadyForPullStart() {
			return PullToRefreshBase.this.isReadyForPullStart();
		}

		@Override
		protected boolean isReadyForPullEnd() {
			return PullToRefreshBase.this.isReadyForPullEnd();
		}

		LoadingLayout header() {
			return getHeaderLayout();
		}

		@Override
		public void scrollTo(int x, int y) {
			super.scrollTo(x, y);
			if (mHeaderScrollListener != null) {
				mHeaderScrollListener.onHeaderScroll(x, y);
			}
		}
	}

	/**
	 * Hands each refresh of the library view to this container's listener.
	 */
	private class Dispatcher implements com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2<T> {
		@Override
		public void onPullDownToRefresh(com.handmark.pulltorefresh.library.PullToRefreshBase<T> refreshView) {
			PullToRefreshBase<T> self = PullToRefreshBase.this;
			if (mListener != null) {
				mListener.onPullDownToRefresh(self);
				mListener.onRefreshFromStart(self);
			} else if (mListener2 != null) {
				mListener2.onPullDownToRefresh(self);
			}
		}

		@Override
		public void onPullUpToRefresh(com.handmark.pulltorefresh.library.PullToRefreshBase<T> refreshView) {
			PullToRefreshBase<T> self = PullToRefreshBase.this;
			if (mListener != null) {
				mListener.onPullUpToRefresh(self);
				mListener.onRefreshFromEnd(self);
			} else if (mListener2 != null) {
				mListener2.onPullUpToRefresh(self);
			}
		}
	}
}
