package com.dalravik.tingting.mview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * An XListView whose header image stretches while the list is pulled down at its top and springs
 * back on release, up to viewsBounds times its own height.
 */
public class MyXListView extends XListView {

	private ImageView parallaxImageView;
	private int imageHeight = -1;
	private double viewsBounds = 1.0;
	private float lastY = -1;

	public MyXListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setParallaxImageView(ImageView imageView) {
		parallaxImageView = imageView;
	}

	/** The most the header image may grow to, as a multiple of its laid-out height. */
	public void setViewsBounds(double bounds) {
		viewsBounds = bounds;
		if (parallaxImageView != null && imageHeight < 0 && parallaxImageView.getHeight() > 0) {
			imageHeight = parallaxImageView.getHeight();
		}
	}

	/** Ends a page load and a refresh. */
	public void stopLoad() {
		stopLoadMore();
		stopRefresh();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (parallaxImageView != null && imageHeight > 0) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				lastY = ev.getRawY();
				break;
			case MotionEvent.ACTION_MOVE:
				if (lastY >= 0 && getFirstVisiblePosition() == 0) {
					ViewGroup.LayoutParams params = parallaxImageView.getLayoutParams();
					int current = params.height > 0 ? params.height : imageHeight;
					int height = (int) Math.max(imageHeight,
							Math.min(imageHeight * viewsBounds, current + (ev.getRawY() - lastY) / 2));
					if (height != params.height) {
						params.height = height;
						parallaxImageView.setLayoutParams(params);
					}
				}
				lastY = ev.getRawY();
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				lastY = -1;
				ViewGroup.LayoutParams params = parallaxImageView.getLayoutParams();
				params.height = imageHeight;
				parallaxImageView.setLayoutParams(params);
				break;
			default:
				break;
			}
		}
		return super.onTouchEvent(ev);
	}
}
