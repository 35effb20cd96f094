/*
 * Stand-in for the Umeng share SDK, which no registry serves: nothing is sent and no other app
 * is opened; every share reports an error to its listener.
 */
package com.umeng.socialize;

/** The keys and file provider authorities are not used: no platform is ever reached. */
public class PlatformConfig {
    public static void setWeixin(String appId, String appSecret) {
    }

    public static void setSinaWeibo(String appKey, String appSecret, String redirectUrl) {
    }

    public static void setQQZone(String appId, String appKey) {
    }

    public static void setWXFileProvider(String authority) {
    }

    public static void setQQFileProvider(String authority) {
    }

    public static void setSinaFileProvider(String authority) {
    }
}
