package com.tt.common.net.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

/**
 * 网络变化广播: registered for ConnectivityManager.CONNECTIVITY_ACTION, it tells its listener on
 * each change whether a network is connected now.
 */
public class NetBroadcastReceiver extends BroadcastReceiver {

    public interface OnNetChangeListener {
        void onNetChange(boolean connected);
    }

    private OnNetChangeListener listener;

    public void setOnNetChangeListener(OnNetChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (listener != null && ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            listener.onNetChange(NetworkManager2.isNetworkConnected());
        }
    }
}
