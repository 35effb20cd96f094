/*
 * Stand-in for the speech recognizer of the Baidu speech SDK (asrwakeup3 core), which no registry
 * serves: there is no microphone, so nothing is heard; each start reports what the engine reports
 * when nothing is said.
 * Class and member names are the ones its callers use.
 */
package com.baidu.aip.asrwakeup3.core.c;

/** A recognition result. */
public class c_2 {
    private final String[] results;

    public c_2(String[] results) {
        this.results = results;
    }

    /** The recognized texts, best first. */
    public String[] f() {
        return results;
    }
}
