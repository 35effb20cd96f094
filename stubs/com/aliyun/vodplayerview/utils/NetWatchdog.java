/*
 * Stand-in for NetWatchdog of the Aliyun video player view, which no registry serves: it reports
 * the changes of connectivity that Android broadcasts.
 */
package com.aliyun.vodplayerview.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetWatchdog {
    private static final int NONE = 0;
    private static final int WIFI = 1;
    private static final int MOBILE = 2;

    public interface NetChangeListener {
        /** Now on mobile data, before on Wi-Fi or on nothing. */
        void onWifiTo4G();

        /** Now on Wi-Fi (or another network that is not mobile data), before on something else. */
        void on4GToWifi();

        void onNetDisconnected();
    }

    private final Context context;
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onConnectivityChanged();
        }
    };
    private NetChangeListener listener;
    private int network;
    private boolean watching;

    public NetWatchdog(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setNetChangeListener(NetChangeListener listener) {
        this.listener = listener;
    }

    /** Changes are reported from the state at this call on. */
    public void startWatch() {
        if (watching) {
            return;
        }
        network = currentNetwork();
        context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        watching = true;
    }

    public void stopWatch() {
        if (watching) {
            context.unregisterReceiver(receiver);
            watching = false;
        }
    }

    private void onConnectivityChanged() {
        int before = network;
        network = currentNetwork();
        if (listener == null || network == before) {
            return;
        }
        if (network == NONE) {
            listener.onNetDisconnected();
        } else if (network == MOBILE) {
            listener.onWifiTo4G();
        } else {
            listener.on4GToWifi();
        }
    }

    private int currentNetwork() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NONE;
        }
        return info.getType() == ConnectivityManager.TYPE_MOBILE ? MOBILE : WIFI;
    }
}
