/*
 * Compile-time constants naming the module id, build type and flavor, with DEBUG fixed to false.
 */
package com.tt.common;

public final class AppConfig {

      public static final String APPLICATION_ID = "com.tt.common";


      public static final String BUILD_TYPE = "release";

      public static final String FLAVOR = "API_PRO";

      public static final boolean DEBUG = false;
}
