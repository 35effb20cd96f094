/*
 * Keeps a PhoneStateReceiver registered for connectivity, phone-state and outgoing-call broadcasts
 * for as long as this service is alive. onBind returns null, so clients cannot bind to it.
 */
package com.dalravik.tingting.ui.services.phone

import android.app.Service
import android.content.BroadcastReceiver
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.os.IBinder
import android.telephony.TelephonyManager
import com.dalravik.tingting.ui.receiver.PhoneStateReceiver

class PhoneStateService: Service() {

    private lateinit var phoneStateReceiver: BroadcastReceiver
    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    override fun onCreate() {
        super.onCreate()
        phoneStateReceiver = PhoneStateReceiver()
        val filter = IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)
        filter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
        filter.addAction(Intent.ACTION_NEW_OUTGOING_CALL)
        // Registered in onCreate and unregistered in onDestroy, so the receiver lives exactly as
        // long as the service does.
        registerReceiver(phoneStateReceiver, filter)
    }

    override fun onDestroy() {
        super.onDestroy()
        unregisterReceiver(phoneStateReceiver)
    }
}
