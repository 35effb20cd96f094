package com.tt.common.net.manager

/**
 * Told by NetworkManager of each network change, with whether the app is on Wi-Fi now.
 */
interface NetworkTypeCallback {
    fun onNetworkTypeChanged(isWifiState: Boolean)
}
