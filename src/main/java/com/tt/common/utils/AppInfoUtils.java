package com.tt.common.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;

/**
 * Reads the installed app's package information.
 */
public final class AppInfoUtils {

    private AppInfoUtils() {
    }

    /**
     * Returns "" when the package cannot be read.
     */
    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context, 0);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    /**
     * Returns 0 when the package cannot be read.
     */
    @SuppressWarnings("deprecation")
    public static int getAppVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context, 0);
        return info == null ? 0 : info.versionCode;
    }

    /**
     * The Android version of the device.
     */
    public static String getDeviceVersion(Context context) {
        return Build.VERSION.RELEASE;
    }

    /**
     * The app's label as the launcher shows it.
     */
    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    /**
     * The signing certificate of the APK at archivePath, or null when it cannot be read.
     */
    @SuppressWarnings("deprecation")
    public static String getArchiveSignature(Context context, String archivePath) {
        PackageInfo info = context.getPackageManager()
                .getPackageArchiveInfo(archivePath, PackageManager.GET_SIGNATURES);
        return info == null ? null : firstSignature(info);
    }

    /**
     * The signing certificate of the installed app, or null when it cannot be read.
     */
    @SuppressWarnings("deprecation")
    public static String getInstalledSignature(Context context) {
        PackageInfo info = getPackageInfo(context, PackageManager.GET_SIGNATURES);
        return info == null ? null : firstSignature(info);
    }

    /**
     * A "res://package/id" URI of a drawable resource, as image pipelines load it.
     */
    public static Uri getResourceUri(Context context, int resId) {
        return new Uri.Builder().scheme("res").authority(context.getPackageName())
                .appendPath(String.valueOf(resId)).build();
    }

    public static Uri getResUri(Context context, int resId) {
        return getResourceUri(context, resId);
    }

    private static PackageInfo getPackageInfo(Context context, int flags) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), flags);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    @SuppressWarnings("deprecation")
    private static String firstSignature(PackageInfo info) {
        Signature[] signatures = info.signatures;
        return signatures == null || signatures.length == 0 ? null : signatures[0].toCharsString();
    }
}
