package com.tt.common.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.tt.common.CommonEnvironment;
import com.tt.common.bean.UserBean;
import com.tt.common.user.UserSession;

import java.net.NetworkInterface;

/**
 * Device, app and user values that requests, logs and image loading report or depend on.
 */
public final class ConfigUtils {

    /**
     * Devices with less total memory than this (3 GB) count as low-memory devices.
     */
    private static final long LOW_MEMORY_BYTES = 3L * 1024 * 1024 * 1024;

    private ConfigUtils() {
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * "android_" followed by the device's ANDROID_ID, or "android_" alone when there is none.
     */
    public static String getDeviceId() {
        String androidId = Settings.Secure.getString(
                CommonEnvironment.instance.getAppContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        return "android_" + (androidId == null ? "" : androidId);
    }

    /**
     * The app's global version, see CommonEnvironment.getVersion.
     */
    public static String getAppVersion() {
        return CommonEnvironment.instance.getVersion();
    }

    /**
     * The installed package's version name.
     */
    public static String getAppVersionName() {
        return AppInfoUtils.getVersionName(CommonEnvironment.instance.getAppContext());
    }

    public static String getAppChannel() {
        return resolveChannelID();
    }

    public static String resolveChannelID() {
        return CommonEnvironment.instance.resolveChannelID();
    }

    /**
     * The logged-in user's id; empty when nobody is logged in.
     */
    public static String getUserId() {
        UserBean user = UserSession.INSTANCE.loadUser();
        return user == null ? "" : user.getH_user_id();
    }

    /**
     * The MAC address of wlan0 as "aa:bb:cc:dd:ee:ff", or "" when the system does not give it.
     */
    public static String getMacAddress() {
        try {
            NetworkInterface wlan = NetworkInterface.getByName("wlan0");
            byte[] address = wlan == null ? null : wlan.getHardwareAddress();
            if (address == null) {
                return "";
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : address) {
                if (sb.length() > 0) {
                    sb.append(':');
                }
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    public static String getMac() {
        return getMacAddress();
    }

    /**
     * True on devices with less than 3 GB of memory.
     */
    public static boolean isLowMemory() {
        ActivityManager am = (ActivityManager) CommonEnvironment.instance.getAppContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        return info.totalMem < LOW_MEMORY_BYTES;
    }

    /**
     * Image loaders keep no memory cache on low-memory devices.
     */
    public static boolean isMemoryCacheDisabled() {
        return isLowMemory();
    }

    public static boolean shouldSkipMemoryCache() {
        return isMemoryCacheDisabled();
    }
}
