/*
 * Inflates its layout into a vertical LinearLayout and keeps references to the title row, the more
 * link, the list and the divider, which the setters change directly. The layout manager and snap
 * helper are set together by initRecyclerView, which two other methods also call. setSnapEnabled
 * stores its flag even when no helper is set, so a helper handed in later attaches or stays
 * detached to match it.
 */
package com.dalravik.tingting.ui.view;

import android.content.Context;
import android.support.annotation.StringRes;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SnapHelper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalravik.tingting.R;

/**
 * A titled section: a title row with a "more" link above a RecyclerView, and a divider below.
 * The snap helper handed to initRecyclerView is attached only while snapping is enabled.
 */
public class CollectionTagView extends LinearLayout {

	private View topTitleView;
	private TextView titleView;
	private View moreView;
	private TextView moreTextView;
	private RecyclerView recyclerView;
	private View lineView;
	private SnapHelper snapHelper;
	/**
	 * False by default, so a helper handed in stays detached until setSnapEnabled(true) is called.
	 */
	private boolean snapEnabled;

	public CollectionTagView(Context context) {
		this(context, null);
	}

	public CollectionTagView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		// Inflating with this view as root adds the layout's children here, so the findViewById
		// calls below can find them.
		inflate(context, R.layout.collection_tag_view, this);
		topTitleView = findViewById(R.id.include_tag_view_layout);
		titleView = findViewById(R.id.tt_base_tag_title);
		moreView = findViewById(R.id.tt_base_tag_more);
		moreTextView = findViewById(R.id.tt_base_tag_more_txt);
		recyclerView = findViewById(R.id.tag_recycler_view);
		lineView = findViewById(R.id.collection_tag_view_line);
	}

	public RecyclerView getRecyclerView() {
		return recyclerView;
	}

	public void setTagTitle(String title) {
		titleView.setText(title);
	}

	public void setMoreViewTitle(String title) {
		moreTextView.setText(title);
	}

	public void setMoreViewTitle(@StringRes int resId) {
		moreTextView.setText(resId);
	}

	public void setOnMoreClickListener(View.OnClickListener listener) {
		moreView.setOnClickListener(listener);
	}

	public void setMoreTextVisibility(boolean visible) {
		// Hides the whole more container, not just its text, and GONE frees its space in the title
		// row.
		moreView.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public void showMoreView(boolean show) {
		setMoreTextVisibility(show);
	}

	public void setTopTitleViewVisibility(boolean visible) {
		topTitleView.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	/** Shows or hides the divider under the list. */
	public void setupStyle(boolean showLine) {
		lineView.setVisibility(showLine ? View.VISIBLE : View.GONE);
	}

	public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
		recyclerView.setLayoutManager(layoutManager);
	}

	public void setAdapter(RecyclerView.Adapter adapter) {
		recyclerView.setAdapter(adapter);
	}

	public void initRecyclerView(RecyclerView.LayoutManager layoutManager, SnapHelper snapHelper) {
		recyclerView.setLayoutManager(layoutManager);
		// The old helper is detached first, because a RecyclerView holds only one fling listener
		// and attaching a second helper while one is attached throws.
		if (this.snapHelper != null) {
			this.snapHelper.attachToRecyclerView(null);
		}
		this.snapHelper = snapHelper;
		// Applies the stored flag to the new helper; a null helper leaves none attached.
		setSnapEnabled(snapEnabled);
	}

	public void setLayoutAndSnap(RecyclerView.LayoutManager layoutManager, SnapHelper snapHelper) {
		initRecyclerView(layoutManager, snapHelper);
	}

	public void setupRecyclerView(RecyclerView.LayoutManager layoutManager, SnapHelper snapHelper) {
		initRecyclerView(layoutManager, snapHelper);
	}

	public void setSnapEnabled(boolean enabled) {
		snapEnabled = enabled;
		if (snapHelper != null) {
			// Attaching to null detaches the helper, so the list scrolls freely.
			snapHelper.attachToRecyclerView(enabled ? recyclerView : null);
		}
	}
}
