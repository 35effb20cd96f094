package com.tt.common.net.manager

/**
 * 网络类型 of NetworkManager.currentNetType(); wired ethernet counts as WIFI.
 */
enum class NetType {
    NONE, WIFI, CELLULAR
}
