/*
 * Mirrors Wi-Fi changes into AppConfig.wifiConfig. When Wi-Fi turns off, and neither the pending
 * flag nor the stored preference under wifiConfig's key is set, it marks downloads as pending and
 * calls startPendingDownload; it then records Wi-Fi as disconnected. A network-state broadcast
 * reporting CONNECTED marks Wi-Fi as connected and clears the pending flag.
 */
package com.dalravik.tingting.ui.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.NetworkInfo
import android.net.wifi.WifiManager
import com.dalravik.tingting.app.config.AppConfig
import com.dalravik.tingting.app.config.TokenHelper
import com.dalravik.tingting.common.download.TTDownloadManager

class WiFiStatusReceiver : BroadcastReceiver() {

    private val downloadManager = TTDownloadManager.getInstance()

    override fun onReceive(context: Context?, intent: Intent) {
        val action = intent.action
        if (action == WifiManager.WIFI_STATE_CHANGED_ACTION) {
            // A missing extra reads as 0, and every state other than DISABLED is ignored.
            val wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0)
            when (wifiState) {
                WifiManager.WIFI_STATE_DISABLED -> {
                    val isSentUseNonWiFiDownload = TokenHelper.Prefs.getBoolean(AppConfig.wifiConfig.getPrefKey())
                    // The pending flag stops repeated disable broadcasts from calling
                    // startPendingDownload again until a connection clears it.
                    if (!AppConfig.wifiConfig.isPendingDownload() && !isSentUseNonWiFiDownload) {
                        AppConfig.wifiConfig.apply {
                            setPendingDownload(true)
                            startPendingDownload()
                        }
                    }
                    AppConfig.wifiConfig.setWifiConnected(false)
                }
            }
        } else if (action == WifiManager.NETWORK_STATE_CHANGED_ACTION) {
            // A null network info, or any state other than CONNECTED, leaves both flags unchanged.
            val networkInfo = intent.getParcelableExtra<NetworkInfo>(WifiManager.EXTRA_NETWORK_INFO)
            if (networkInfo != null && networkInfo.state == NetworkInfo.State.CONNECTED) {
                AppConfig.wifiConfig.setWifiConnected(true)
                AppConfig.wifiConfig.setPendingDownload(false)
            }
        }
    }
}
