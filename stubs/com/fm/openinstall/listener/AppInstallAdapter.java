/*
 * Stand-in for the OpenInstall attribution SDK, which no registry serves: nothing is reported
 * and no install data is fetched, so an install listener is never called.
 */
package com.fm.openinstall.listener;

import com.fm.openinstall.model.AppData;

public abstract class AppInstallAdapter {
    public abstract void onInstall(AppData data);
}
