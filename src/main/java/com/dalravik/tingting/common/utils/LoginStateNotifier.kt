/*
 * Keeps Boolean callbacks that receive each new liveData value through observers that observe
 * attaches, while each observer's owner is active.
 */
package com.dalravik.tingting.common.utils

import android.arch.lifecycle.LifecycleOwner
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.Observer
import android.support.annotation.NonNull

/**
 * Fans values set on liveData out to plain callbacks, but only after observe has attached an
 * observer.
 */
object LoginStateNotifier {

    private val listeners = ArrayList<((Boolean) -> Unit)>()

    /**
     * Null values are dropped; otherwise every listener is called in the order it was added.
     */
    private fun notifyListeners(isLoggedIn: Boolean?) {
        if (listeners.isNotEmpty()) {
            for (listener in listeners) {
                isLoggedIn?.let {
                    listener.invoke(it)
                }
            }
        }
    }

    /**
     * Duplicates are found by equals, so a caller must keep the same lambda reference to remove it
     * later.
     */
    fun addListener(method: ((Boolean) -> Unit)) {
        if (!listeners.contains(method)) {
            listeners.add(method)
        }
    }

    fun removeListener(method: ((Boolean) -> Unit)) {
        if (listeners.contains(method)) {
            listeners.remove(method)
        }
    }

    fun clearListeners() {
        listeners.clear()
    }

    val liveData = MutableLiveData<Boolean>()

    private fun createObserver(): Observer<Boolean> {
        return Observer { t -> notifyListeners(t) }
    }

    /**
     * Each call attaches a new observer, so with two active owners every listener fires twice per
     * value; an IllegalArgumentException from LiveData is swallowed.
     */
    fun observe(@NonNull owner: LifecycleOwner) {
        try {
            liveData.observe(owner, createObserver())
        } catch (e: IllegalArgumentException) {
        }
    }

}
