/*
 * Holds fixed build constants for the com.tt.my app: debug off, release build type, version 1.0.
 */
package com.tt.my;

public final class AppConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.tt.my";
  public static final String BUILD_TYPE = "releaseApiPro";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
}
