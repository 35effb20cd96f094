/*
 * Stand-in for the speech recognizer of the Baidu speech SDK (asrwakeup3 core), which no registry
 * serves: there is no microphone, so nothing is heard; each start reports what the engine reports
 * when nothing is said.
 * Class and member names are the ones its callers use.
 */
package com.baidu.aip.asrwakeup3.core.c.d;

import com.baidu.aip.asrwakeup3.core.c.c_2;

/** Recognition events. */
public interface e_2 {
    /** The engine is ready: the user may speak. */
    void n();

    /** The user began speaking. */
    void e();

    /** Volume of the speech heard. */
    void f(int averageVolume, int volume);

    /** The user stopped speaking. */
    void g();

    /** Partial results. */
    void m(String[] results, c_2 result);

    /** Final results. */
    void h(String[] results, c_2 result);

    void l(int errorDomain, int errorCode, String description, c_2 result);

    /** The recognition has ended. */
    void c();
}
