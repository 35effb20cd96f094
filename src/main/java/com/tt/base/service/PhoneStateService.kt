/*
 * Service that keeps a PhoneStateReceiver registered for connectivity changes, phone state changes
 * and outgoing calls while it lives. It registers the receiver in onCreate and unregisters it in
 * onDestroy.
 */
package com.tt.base.service

import android.app.Service
import android.content.BroadcastReceiver
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.os.IBinder
import android.telephony.TelephonyManager
import com.tt.base.receiver.PhoneStateReceiver

class PhoneStateService : Service() {
    private lateinit var mPhoneStateReceiver: BroadcastReceiver

    override fun onCreate() {
        super.onCreate()

        mPhoneStateReceiver = PhoneStateReceiver()

        val intentFilter = IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)
        intentFilter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
        intentFilter.addAction(Intent.ACTION_NEW_OUTGOING_CALL)
        registerReceiver(mPhoneStateReceiver, intentFilter)
    }

    override fun onBind(intent: Intent): IBinder? {
        // Returning null refuses binding, so the service runs only when started.
        return null
    }

    override fun onDestroy() {
        super.onDestroy()
        // This relies on onCreate having set the lateinit receiver.
        unregisterReceiver(mPhoneStateReceiver)
    }
}
