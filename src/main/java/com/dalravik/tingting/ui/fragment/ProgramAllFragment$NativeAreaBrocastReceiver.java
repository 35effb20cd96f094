/*
 * Receives broadcasts and, for ACTION_NATIVE_AREA_CHANGE only, starts a ProgramAreaReloadThread
 * for the fragment given at construction. Other actions are ignored.
 */
package com.dalravik.tingting.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dalravik.tingting.common.IntentKeys;

public class ProgramAllFragment$NativeAreaBrocastReceiver extends BroadcastReceiver {
    final ProgramAllFragment fragment;

    public ProgramAllFragment$NativeAreaBrocastReceiver(final ProgramAllFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        if (intent.getAction().equals(IntentKeys.ACTION_NATIVE_AREA_CHANGE)) {
            // A new thread is started for each matching broadcast, so several quick broadcasts
            // start several reloads.
            new ProgramAreaReloadThread(this.fragment).start();
        }
    }
}
