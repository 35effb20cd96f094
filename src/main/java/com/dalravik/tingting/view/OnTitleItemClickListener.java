package com.dalravik.tingting.view;

/**
 * A title of a DiscoverTypeTitleChangeView was tapped; tag is the title view's tag.
 */
public interface OnTitleItemClickListener {

	void onTitleItemClick(Object tag);
}
