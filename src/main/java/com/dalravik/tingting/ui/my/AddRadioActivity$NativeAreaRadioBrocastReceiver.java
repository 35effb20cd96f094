package com.dalravik.tingting.ui.my;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dalravik.tingting.common.IntentKeys;

/**
 *广播接收器
 */
public class AddRadioActivity$NativeAreaRadioBrocastReceiver extends BroadcastReceiver {
    final AddRadioActivity activity;

    public AddRadioActivity$NativeAreaRadioBrocastReceiver(final AddRadioActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        if (intent.getAction().equals(IntentKeys.ACTION_NATIVE_AREA_CHANGE)) {
            new AreaReloadThread(this.activity).start();
        }
    }
}
