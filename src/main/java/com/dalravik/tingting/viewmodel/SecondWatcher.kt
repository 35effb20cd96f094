/*
 * Receives integer actions sent by WatcherRegistry.notifySecondWatchers through onChanged.
 */
package com.dalravik.tingting.viewmodel

interface SecondWatcher {
    fun onChanged(action: Int)
}
