package com.tt.common.net.manager

import android.content.Context
import android.content.IntentFilter
import android.net.ConnectivityManager
import java.util.concurrent.CopyOnWriteArrayList

/**
 * 网络管理: the network state (through NetworkManager2) and, once init has run, the callbacks told
 * of each network change.
 */
object NetworkManager {
    /**
     * The name callers use for this object, like getInstance().
     */
    @JvmField
    val instance: NetworkManager = this

    private val callbacks = CopyOnWriteArrayList<NetworkTypeCallback>()

    fun getInstance(): NetworkManager = this

    /**
     * Registers for connectivity changes with the application context; call it once.
     */
    fun init(context: Context) {
        val receiver = NetBroadcastReceiver()
        receiver.setOnNetChangeListener {
            val wifi = currentNetType() == NetType.WIFI
            callbacks.forEach { it.onNetworkTypeChanged(wifi) }
        }
        context.applicationContext.registerReceiver(receiver, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
    }

    val isNetworkConnected: Boolean
        get() = NetworkManager2.isNetworkConnected()

    fun isNetworkAvailable(): Boolean = NetworkManager2.isNetworkAvailable()

    fun currentNetType(): NetType = when (NetworkManager2.getNetworkState()) {
        NetworkManager2.NETWORK_NONE -> NetType.NONE
        NetworkManager2.NETWORK_MOBILE -> NetType.CELLULAR
        else -> NetType.WIFI
    }

    fun addNetworkTypeCallback(callback: NetworkTypeCallback) {
        callbacks.addIfAbsent(callback)
    }

    fun removeNetworkTypeCallback(callback: NetworkTypeCallback) {
        callbacks.remove(callback)
    }
}
