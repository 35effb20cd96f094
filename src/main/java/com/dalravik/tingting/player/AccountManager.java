package com.dalravik.tingting.player;

import com.dalravik.tingting.bean.UserInfo;
import com.tt.common.bean.UserBean;
import com.tt.common.user.UserSession;

/**
 * The signed-in user as the older screens see it, read from the app's session (UserSession).
 */
public class AccountManager {

	/** The signed-in user, or null when nobody is signed in. */
	public static UserInfo getCurrentUser() {
		UserBean bean = UserSession.INSTANCE.isLoggedIn() ? UserSession.INSTANCE.loadUser() : null;
		if (bean == null) {
			return null;
		}
		UserInfo user = new UserInfo();
		user.userid = toId(bean.getH_user_id());
		user.nickname = bean.getNickname();
		user.face_url = bean.getFace_url();
		user.gender = bean.getGender();
		user.session_key = UserSession.INSTANCE.getSessionKey();
		return user;
	}

	/** The signed-in user's id, 0 when nobody is signed in. */
	public static int getUserId() {
		UserInfo user = getCurrentUser();
		return user == null ? 0 : user.userid;
	}

	private static int toId(String id) {
		try {
			return Integer.parseInt(id);
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
