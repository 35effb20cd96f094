package com.dalravik.tingting.view;

/**
 * Told when an anchor's name in an IdentityView is tapped, with the anchor's user id.
 */
public interface IdentityListener {

	void onIdentityClick(int userId);
}
