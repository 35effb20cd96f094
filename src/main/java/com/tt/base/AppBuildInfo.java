/*
 * Compile-time constants for this build; DEBUG is false, so any code branching on it takes the
 * non-debug path.
 */
package com.tt.base;

/**
 * <pre>
 * Build Info
 * </pre>
 */
public final class AppBuildInfo {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.tt.base";
    public static final String BUILD_TYPE = "releaseApiPro";
    public static final int VERSION_CODE = 1;
    public static final String VERSION_NAME = "1.0";
}
