package com.dalravik.tingting.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.tt.common.CommonEnvironment;
import com.tt.common.utils.NetworkUtils;

/**
 * The network state as the older screens ask for it. getNetworkType gives 0 without a network,
 * 1 on wifi and 2 on a mobile network.
 */
public class NetworkUtil {

	public static final int TYPE_NONE = 0;
	public static final int TYPE_WIFI = 1;
	public static final int TYPE_MOBILE = 2;

	public static boolean isNetworkAvailable() {
		return NetworkUtils.INSTANCE.isNetworkAvailable(CommonEnvironment.AppContextHolder.getContext());
	}

	public static boolean isAvailable() {
		return isNetworkAvailable();
	}

	public static boolean isWifiConnected() {
		return getNetworkType(CommonEnvironment.AppContextHolder.getContext()) == TYPE_WIFI;
	}

	public static int getNetworkType(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return TYPE_NONE;
		}
		return info.getType() == ConnectivityManager.TYPE_WIFI ? TYPE_WIFI : TYPE_MOBILE;
	}

	/** The same as getNetworkType, under the name the settings screen uses. */
	public static int getNetworkStatus(Context context) {
		return getNetworkType(context);
	}
}
