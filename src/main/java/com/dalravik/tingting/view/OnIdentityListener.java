package com.dalravik.tingting.view;

import com.dalravik.tingting.bean.AnchorIdentityInfo;

/**
 * Told when an anchor's name in an IdentityView is tapped, with the anchor as the view shows it.
 */
public interface OnIdentityListener {

	void onIdentityClick(AnchorIdentityInfo identity);
}
