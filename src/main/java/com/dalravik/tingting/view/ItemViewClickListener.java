package com.dalravik.tingting.view;

/**
 * A child of an AverageViewInViewGroup was tapped; object is the child's tag.
 */
public interface ItemViewClickListener {

	void onItemViewClick(Object object);
}
