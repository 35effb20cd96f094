package com.dalravik.tingting.common;

import com.dalravik.tingting.player.AccountManager;

/** The signed-in user as the forward screens ask for it (see AccountManager). */
public class UserHelper {

	private static final UserHelper INSTANCE = new UserHelper();

	public static UserHelper getInstance() {
		return INSTANCE;
	}

	public int getUserId() {
		return AccountManager.getUserId();
	}
}
