/*
 * Stand-in for the wake-up word detector of the Baidu speech SDK (asrwakeup3 core), which no
 * registry serves: there is no microphone, so no wake-up word is ever heard; it listens until it is
 * stopped. Class and member names are the ones its callers use.
 */
package com.baidu.aip.asrwakeup3.core.e;

/** A wake-up event: its error code and message, and the engine's raw data. */
public class b_2 {
    private final int errorCode;
    private final String errorMessage;
    private final String origin;

    public b_2(int errorCode, String errorMessage, String origin) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.origin = origin;
    }

    public String a() {
        return errorMessage;
    }

    public int b() {
        return errorCode;
    }

    public String d() {
        return origin;
    }
}
