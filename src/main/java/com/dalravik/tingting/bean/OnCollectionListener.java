package com.dalravik.tingting.bean;

/**
 * A station row's favourite button was tapped.
 */
public interface OnCollectionListener {

	void collection(DiscoverBean discoverBean, int position);
}
