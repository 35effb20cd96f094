package com.dalravik.tingting.view;

/**
 * A DiscoverTypeTitleChangeView found its titles fill fewer than three rows and removed them.
 */
public interface JustTwoRowsListener {

	void onTitleHeadRemoved();
}
