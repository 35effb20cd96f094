/*
 * Each run makes exactly one onRefresh call on the listener held by this runnable.
 */
package com.dalravik.tingting.viewmodel

import com.dalravik.tingting.ui.fragment.RefreshCallback

/**
 * @Description: listener 数据刷新的runnable
 */
class ListenerNotifyRunnable(val listener: RefreshCallback) : Runnable {
    override fun run() {
        listener.onRefresh()
    }

}
