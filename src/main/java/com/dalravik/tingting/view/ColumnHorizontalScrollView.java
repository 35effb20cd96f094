/*
 * Keeps the left and right arrow hints of a horizontal scroll bar in step with the scroll
 * position. Each scroll change first runs updateArrowVisibility, which judges by the view's own
 * measured width and its left and right edges. A second judgement, based on the scroll offset,
 * then replaces that result. Both stop while the hosting activity is finishing, and the
 * offset-based pass also needs the arrows and the content, start and end views to be set.
 */
package com.dalravik.tingting.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;

/**
 * 带左右箭头提示的横向滚动栏
 *
 */
public class ColumnHorizontalScrollView extends HorizontalScrollView {
	private ImageView rightArrow;
	private ImageView leftArrow;
	private View contentView;
	private View startView;
	private View endView;

	private Activity activity;

	private int horizontalPadding = 0;

	public ColumnHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ColumnHorizontalScrollView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);

		// Runs first, so the offset-based choice below decides the final visibility.
		updateArrowVisibility();
		if (activity != null && activity.isFinishing())
			return;
		if (contentView == null || leftArrow == null || rightArrow == null
				|| startView == null || endView == null)
			return;
		// 对边界的判断
		if (contentView.getWidth() <= horizontalPadding) {
			leftArrow.setVisibility(View.GONE);
			rightArrow.setVisibility(View.GONE);
		}
		if (l == 0) { // 在最左边,就没有左边箭头
			leftArrow.setVisibility(View.GONE);
			rightArrow.setVisibility(View.VISIBLE);
		} else if (contentView.getWidth() - l + endView.getLeft()
				+ startView.getWidth() == horizontalPadding) {
			// 在最右边,就没有右边箭头
			leftArrow.setVisibility(View.VISIBLE);
			rightArrow.setVisibility(View.GONE);
		} else {
			leftArrow.setVisibility(View.VISIBLE);
			rightArrow.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 设置显示状态
	 */
	public void updateArrowVisibility() {
		if (activity != null && activity.isFinishing())
			return;
		if (contentView == null)
			return;
		// Measure specs of 0 are UNSPECIFIED, so getMeasuredWidth below gives the width the view
		// asks for rather than one bounded by its parent.
		measure(0, 0);
		// 对边界的判断
		if (horizontalPadding >= getMeasuredWidth()) {
			leftArrow.setVisibility(View.GONE);
			rightArrow.setVisibility(View.GONE);
		}
		// Tests the view's position inside its parent, not the scroll offset that onScrollChanged
		// uses.
		if (getLeft() == 0) { // 在最左边,就没有左边箭头
			leftArrow.setVisibility(View.GONE);
			rightArrow.setVisibility(View.VISIBLE);
		} else if (getRight() ==getMeasuredWidth() - horizontalPadding) {
			// 在最右边,就没有右边箭头
			leftArrow.setVisibility(View.VISIBLE);
			rightArrow.setVisibility(View.GONE);
		} else {
			leftArrow.setVisibility(View.VISIBLE);
			rightArrow.setVisibility(View.VISIBLE);
		}
	}

}
