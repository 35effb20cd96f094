/*
 * Stand-in for the wake-up word detector of the Baidu speech SDK (asrwakeup3 core), which no
 * registry serves: there is no microphone, so no wake-up word is ever heard; it listens until it is
 * stopped. Class and member names are the ones its callers use.
 */
package com.baidu.aip.asrwakeup3.core.e.d;

import com.baidu.aip.asrwakeup3.core.e.b_2;

/** Wake-up events. */
public interface c_2 {
    /** A wake-up word was heard. */
    void c(String word, b_2 result);

    void b(int errorCode, String errorMessage, b_2 result);

    void onStop();
}
