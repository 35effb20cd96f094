/*
 * Stand-in for the OpenInstall attribution SDK, which no registry serves, under the class and
 * member names its callers use: nothing is reported and no install data is fetched, so an
 * install listener is never called.
 */
package b.e.a;

import android.content.Context;

import b.e.a.d.a;

/** The SDK entry point. */
public class c_2 {
    /** Initializes the SDK. */
    public static void i(Context context) {
    }

    /** Asks for the install data; none can be fetched, so the listener is not called. */
    public static void d(a listener) {
    }

    /** Reports a registration; nothing is sent. */
    public static void s() {
    }
}
