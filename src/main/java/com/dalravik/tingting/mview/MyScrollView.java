/*
 * Turns a horizontal scroll view into a pager that settles on one child of its single content
 * container at a time. Page offsets are the left edges of that container's nonzero-width children,
 * rebuilt after each measure and layout. On a touch up or cancel, the drag distance from the
 * recorded start X picks the previous, next or current page, and the view smooth-scrolls to that
 * page's offset.
 */
package com.dalravik.tingting.mview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

import java.util.ArrayList;

public class MyScrollView extends HorizontalScrollView {

	private ViewGroup container = null;
	private int childCount = 0;	
	
	/**
	 * X of the last ACTION_DOWN, recorded in both interception and onTouchEvent so a down that a
	 * child handles still gives a start point.
	 */
	private int touchDownX = 0;
	
	private int currentPage = 0;
	private ArrayList<Integer> pageOffsets = new ArrayList<Integer>();

	public MyScrollView(Context context) {
		super(context);
		hideScrollBar();
	}
	
	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		hideScrollBar();
	}

	public MyScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		hideScrollBar();
	}

	private void hideScrollBar() {
		this.setHorizontalScrollBarEnabled(false);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		/*
		 * Recompute the page offsets on every measure pass.
		 */
		computePageOffsets();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Child widths are only real after layout, so recomputing here picks up children that
		// measured as zero width.
		computePageOffsets();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			touchDownX = (int) ev.getX();
		}
		return super.onInterceptTouchEvent(ev);
	}

	/**
	 * Zero-width children are skipped, so pageOffsets can hold fewer entries than childCount; the
	 * scroll methods bound currentPage by childCount and check the offset index separately.
	 */
	public void computePageOffsets() {
		container = (ViewGroup) this.getChildAt(0);
		if (container != null) {
			pageOffsets.clear();
			childCount = container.getChildCount();
			for (int i = 0; i < childCount; i++) {
				if (container.getChildAt(i).getWidth() > 0) {
					pageOffsets.add(container.getChildAt(i).getLeft());
				}
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {

		case MotionEvent.ACTION_DOWN:
			touchDownX = (int) event.getX();
			return super.onTouchEvent(event);

		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// A drag must exceed a quarter of the view width to change page: with width 800 the
			// threshold is 200, so a down at 600 and up at 350 (drag -250) goes to the next page,
			// while a 150 px drag snaps back.
			if (Math.abs(event.getX() - touchDownX) > this.getWidth() / 4) {
				if (event.getX() - touchDownX > 0)
					scrollToPreviousPage();
				else
					scrollToNextPage();
			} else {
				snapToCurrentPage();
			}

			// Up and cancel are consumed without calling super, so the base class starts no fling
			// of its own.
			return true;

		default:
			return super.onTouchEvent(event);
		}
	}

	private void snapToCurrentPage() {
		if (pageOffsets.size() > currentPage) {
			smoothScrollTo(pageOffsets.get(currentPage), 0);
		}
	}

	private void scrollToNextPage() {
		if (currentPage < childCount - 1) {
			currentPage++;
			if (currentPage < pageOffsets.size()) {
				smoothScrollTo(pageOffsets.get(currentPage), 0);
			}
		}
	}

	private void scrollToPreviousPage() {
		if (currentPage > 0) {
			currentPage--;
			if (pageOffsets.size() > currentPage) {
				smoothScrollTo(pageOffsets.get(currentPage), 0);
			}
		}
	}
}
