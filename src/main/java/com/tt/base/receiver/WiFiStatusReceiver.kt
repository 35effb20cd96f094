/*
 * Mirrors Wi-Fi broadcasts into the shared RuntimeState flags. When Wi-Fi is disabled,
 * isForeground is cleared. In that case isWifi is also set, but only for a user who is not logged
 * in and has not enabled net_audio_and_download. A network-state broadcast reporting CONNECTED
 * sets isForeground and clears isWifi.
 */
package com.tt.base.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.NetworkInfo
import android.net.wifi.WifiManager
import com.tt.common.prefs.PreferenceStore
import com.tt.common.prefs.RuntimeState

/**
 * 获取网络wifi数据流量动态状态
 */
class WiFiStatusReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent) {
        val action = intent.action
        if (WifiManager.WIFI_STATE_CHANGED_ACTION == action) {
            val wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0)
            // Only the disabled state changes anything; every other Wi-Fi state, including a
            // missing extra read as 0, falls through.
            if (WifiManager.WIFI_STATE_DISABLED == wifiState) {
                val netAudioAndDownload = PreferenceStore.instance.getBoolean("net_audio_and_download")
                if (!RuntimeState.instance.isLoggedIn && !netAudioAndDownload) {
                    // Nothing resets isWifi in this branch, so a logged-in user keeps whatever
                    // value it had.
                    RuntimeState.instance.isWifi = true
                }
                RuntimeState.instance.isForeground = false
            }
        } else if (WifiManager.NETWORK_STATE_CHANGED_ACTION == action) {
            val info = intent.getParcelableExtra<NetworkInfo>(WifiManager.EXTRA_NETWORK_INFO)
            // Null info or any state other than CONNECTED leaves both flags unchanged.
            if (info != null) {
                if (info.state == NetworkInfo.State.CONNECTED) {
                    RuntimeState.instance.isForeground = true
                    RuntimeState.instance.isWifi = false
                }
            }
        }
    }
}
