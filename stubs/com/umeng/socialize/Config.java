/*
 * Stand-in for the Umeng share SDK, which no registry serves: nothing is sent and no other app
 * is opened; every share reports an error to its listener.
 */
package com.umeng.socialize;

/** Mini-program environments; with nothing sent, the choice has no effect. */
public class Config {
    public static void setMiniTest() {
    }

    public static void setMiniPreView() {
    }
}
