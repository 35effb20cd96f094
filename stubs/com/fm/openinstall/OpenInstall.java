/*
 * Stand-in for the OpenInstall attribution SDK, which no registry serves: nothing is reported
 * and no install data is fetched, so an install listener is never called.
 */
package com.fm.openinstall;

import android.content.Context;

import com.fm.openinstall.listener.AppInstallAdapter;

public class OpenInstall {
    /** Initializes the SDK. */
    public static void init(Context context) {
    }

    /** No install data can be fetched, so the listener is not called. */
    public static void getInstall(AppInstallAdapter listener) {
    }

    /** Nothing is reported. */
    public static void reportRegister() {
    }
}
