package com.tt.common.net.manager;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.tt.common.CommonEnvironment;

/**
 * 网络状态: what the active network of the app's context is, read anew on each call.
 */
public final class NetworkManager2 {
    public static final int NETWORK_NONE = 0;
    public static final int NETWORK_WIFI = 1;
    public static final int NETWORK_MOBILE = 2;
    public static final int NETWORK_ETHERNET = 3;

    /**
     * The names getNetworkType gives, indexed by the states above.
     */
    private static final String[] TYPE_NAMES = {
            "NETWORK_TYPE_NONE", "NETWORK_TYPE_WIFI", "NETWORK_TYPE_MOBILE", "NETWORK_TYPE_ETHERNET"};

    private NetworkManager2() {
    }

    /**
     * One of NETWORK_NONE (no connected network), NETWORK_WIFI, NETWORK_MOBILE or NETWORK_ETHERNET.
     */
    public static int getNetworkState() {
        ConnectivityManager cm = (ConnectivityManager) CommonEnvironment.AppContextHolder.getAppContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NETWORK_NONE;
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return NETWORK_WIFI;
            case ConnectivityManager.TYPE_ETHERNET:
                return NETWORK_ETHERNET;
            default:
                return NETWORK_MOBILE;
        }
    }

    /**
     * The state's name, e.g. "NETWORK_TYPE_WIFI".
     */
    public static String getNetworkType() {
        return TYPE_NAMES[getNetworkState()];
    }

    public static boolean isNetworkAvailable() {
        return getNetworkState() != NETWORK_NONE;
    }

    public static boolean isNetworkConnected() {
        return isNetworkAvailable();
    }

    public static boolean isConnected() {
        return isNetworkAvailable();
    }

    public static boolean isMobileNetwork() {
        return getNetworkState() == NETWORK_MOBILE;
    }
}
