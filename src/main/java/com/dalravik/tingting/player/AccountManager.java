package com.dalravik.tingting.player;

import android.content.Context;

import com.dalravik.tingting.bean.UserInfo;
import com.tt.common.CommonEnvironment;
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
		user.vip_level = CommonEnvironment.AppContextHolder.getContext()
				.getSharedPreferences("tingting_account", Context.MODE_PRIVATE).getInt("vip_level_" + user.userid, 0);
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

	/** Whether someone is signed in. */
	public static boolean isLogin() {
		return UserSession.INSTANCE.isLoggedIn();
	}

	/** The signed-in user, or null (the older screens' name for getCurrentUser). */
	public static UserInfo getUserInfo() {
		return getCurrentUser();
	}

	/** The signed-in user's session key, empty when nobody is signed in. */
	public static String getSessionKey() {
		return isLogin() ? UserSession.INSTANCE.getSessionKey() : "";
	}

	/** Signs the user out of the app. */
	public static void logout() {
		UserSession.INSTANCE.logout();
	}

	/**
	 * The kind of account a vip level stands for: 0 ordinary, 1 authenticated, 2 presenter,
	 * 3 boke; other levels count as ordinary.
	 */
	public static AccountType typeOfVipLevel(int vipLevel) {
		AccountType[] types = AccountType.values();
		return vipLevel >= 0 && vipLevel < types.length ? types[vipLevel] : AccountType.ACCOUNT_ORDINARY;
	}

	/** The signed-in user's kind of account; ordinary when nobody is signed in. */
	public static AccountType getAccountType() {
		UserInfo user = getCurrentUser();
		return user == null ? AccountType.ACCOUNT_ORDINARY : typeOfVipLevel(user.vip_level);
	}

	/**
	 * Whether the signed-in user may see every station in search results: presenters and bokes
	 * may; others see only what the device's station filter lets through.
	 */
	public static boolean canViewAllContent() {
		AccountType type = getAccountType();
		return type == AccountType.ACCOUNT_PRESENTER || type == AccountType.ACCOUNT_BOKE;
	}

	/** The code a download is counted under: 1 for a signed-in user, 0 for a guest. */
	public static int getDownloadSource() {
		return isLogin() ? 1 : 0;
	}

	/**
	 * The signed-in user's phone number: the one bound in the older settings, else the one of the
	 * account; empty when there is none.
	 */
	public static String getPhoneNumber() {
		String phone = CommonEnvironment.AppContextHolder.getContext()
				.getSharedPreferences("tingting_account", Context.MODE_PRIVATE).getString("phone", "");
		if (phone.isEmpty() && isLogin()) {
			UserBean bean = UserSession.INSTANCE.loadUser();
			if (bean != null && bean.getMobile() != null) {
				phone = bean.getMobile();
			}
		}
		return phone;
	}

	public static void setPhoneNumber(String phone) {
		CommonEnvironment.AppContextHolder.getContext()
				.getSharedPreferences("tingting_account", Context.MODE_PRIVATE).edit().putString("phone", phone).apply();
	}

	/**
	 * Signs user in (a sign-in or sign-up of the older server): the app's session takes its key and
	 * profile; its vip level (kind of account), which the session has no field for, is kept by user id.
	 */
	public static void login(UserInfo user) {
		if (user == null || user.session_key == null) {
			return;
		}
		UserSession.INSTANCE.login(user.session_key);
		UserBean bean = new UserBean();
		bean.setH_user_id(String.valueOf(user.userid));
		bean.setNickname(user.nickname);
		bean.setFace_url(user.face_url);
		bean.setGender(user.gender);
		// The session stores each text of the profile and takes none as null.
		bean.setIs_disabled("");
		bean.setMobile("");
		bean.setIntro("");
		bean.setChicken_soup("");
		UserSession.INSTANCE.saveUser(bean);
		CommonEnvironment.AppContextHolder.getContext().getSharedPreferences("tingting_account", Context.MODE_PRIVATE)
				.edit().putInt("vip_level_" + user.userid, user.vip_level).apply();
	}
}
