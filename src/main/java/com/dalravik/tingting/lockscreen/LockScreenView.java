/*
 * Drags a RelativeLayout sideways with the finger as a swipe-to-unlock control. Every touch is
 * intercepted; a move shifts the layout right by the distance from the touch-down point, and
 * lifting past half the view's width sends message 1 to the handler, while a shorter swipe or a
 * cancel snaps it back. setRelativeLayout and setHandler must be called before the first touch.
 */
package com.dalravik.tingting.lockscreen;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public class LockScreenView extends ViewGroup {
	private float touchDownX;

	private int width;
	private float offset;

	private RelativeLayout contentLayout;

	private Handler handler;

	/**<br>功能简述:构造函数
	 * @param context
	 * @param attrs
	 */
	public LockScreenView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/* 
	 * 记录视图宽度作为滑动判断的宽度
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if (changed) {
			// Stores the view width, independent of the left edge position.
			width = r - l;
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// Returning true takes every gesture from the children, so they get no touch events.
		touchDownX = event.getX();
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		switch(event.getAction()) {
		case MotionEvent.ACTION_MOVE:
			//滑动过程中
			offset = event.getX() - touchDownX;
			// Only rightward drags move the layout; leftward moves are clamped to 0.
			if (offset < 0) {
				offset = 0;
			}
			updateLayoutOffset();
			break;
		case MotionEvent.ACTION_UP:
			// With a width of 720 the threshold is 360: a release at offset 360 or more sends the
			// message, and 359 snaps back.
			if (width / 2 > offset) {
				//回弹回起始点位置
				offset = 0;
				updateLayoutOffset();
			} else {
				handler.sendEmptyMessage(1);
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			offset = 0;
			updateLayoutOffset();
			break;
		default:
			break;
		}

		return true;
	}

	private void updateLayoutOffset() {
		applyLayoutOffset(contentLayout, offset);
		contentLayout.invalidate();
	}

	private void applyLayoutOffset(RelativeLayout layout, float offset) {
		RelativeLayout.LayoutParams rParams = (RelativeLayout.LayoutParams) layout.getLayoutParams();
		rParams.leftMargin = (int) offset;
		// The right margin mirrors the left, so the layout shifts without shrinking.
		rParams.rightMargin = (int) -offset;
		layout.setLayoutParams(rParams);
	}

	// Setters

	public void setRelativeLayout(RelativeLayout layout) {
		contentLayout = layout;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}
}
