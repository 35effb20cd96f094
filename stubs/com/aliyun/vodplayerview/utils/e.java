/*
 * Stand-in for the Aliyun video player view's network watchdog, which no registry serves, under
 * the class and member names its callers use; it hands on to NetWatchdog, which reports the
 * changes of connectivity that Android broadcasts.
 */
package com.aliyun.vodplayerview.utils;

import android.content.Context;

public class e {
    public interface a_2 {
        /** Now on mobile data. */
        void a();

        /** Disconnected. */
        void b();

        /** Now on Wi-Fi. */
        void c();
    }

    private final NetWatchdog watchdog;

    public e(Context context) {
        watchdog = new NetWatchdog(context);
    }

    /** Sets the listener. */
    public void a(final a_2 listener) {
        watchdog.setNetChangeListener(listener == null ? null : new NetWatchdog.NetChangeListener() {
            @Override
            public void onWifiTo4G() {
                listener.a();
            }

            @Override
            public void onNetDisconnected() {
                listener.b();
            }

            @Override
            public void on4GToWifi() {
                listener.c();
            }
        });
    }

    /** Starts watching. */
    public void b() {
        watchdog.startWatch();
    }

    /** Stops watching. */
    public void c() {
        watchdog.stopWatch();
    }
}
