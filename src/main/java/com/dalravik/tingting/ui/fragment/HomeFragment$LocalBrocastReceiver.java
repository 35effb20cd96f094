package com.dalravik.tingting.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.dalravik.tingting.common.IntentKeys;
import com.dalravik.tingting.core.TTApplication;
import com.dalravik.tingting.request.HomeLocationRequest;
import com.baidu.location.BDLocation;

/** 本地广播器 */
public class HomeFragment$LocalBrocastReceiver extends BroadcastReceiver {

    /**
     * The outer fragment, used here for its activity.
     */
    final HomeFragment fragment;

    public HomeFragment$LocalBrocastReceiver(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();
        // Only the location action is handled. The app's current location is read and uploaded on
        // the thread pool.
        if (action.equals(IntentKeys.LOCATION_ACTION)) {
            BDLocation location = ((TTApplication) fragment.activity.getApplication()).getLocation();
            float longitude = (float) location.c();
            float latitude = (float) location.b();
            HomeLocationRequest request = new HomeLocationRequest(latitude, longitude);
            new LocationUploadTask(this, fragment.activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, request);

        }

    }
}
