/*
 * Fixed build constants for the app: its id, build variant, channel, flavor and version. DEBUG is
 * false, so checks on it follow release paths.
 */
package com.dalravik.tingting;

public final class AppBuildInfo {
  public static final String APPLICATION_ID = "com.dalravik.tingting";
  public static final String BUILD_VARIANT = "releaseApiPro";
  public static final String CHANNEL = "Local";
  public static final boolean DEBUG = false;
  public static final String FLAVOR = "API_PRO";
  public static final int VERSION_CODE = 5050004;
  public static final String VERSION_NAME = "5.5.0";
}
