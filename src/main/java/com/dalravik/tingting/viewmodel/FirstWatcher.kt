/*
 * Receives integer actions sent by WatcherRegistry.notifyFirstWatchers through onChanged2.
 */
package com.dalravik.tingting.viewmodel

interface FirstWatcher {
    fun onChanged2(action: Int)
}
