package com.tt.common.utils

import android.arch.lifecycle.MutableLiveData

/**
 * A page of results together with the direction it was loaded in (the request's direction
 * parameter), so an observer can tell an earlier page from a later one.
 */
class PageLiveData<T> : MutableLiveData<T>()
{
    /**
     * A plain field, so changing it notifies no observers. It stays 0 until set.
     */
    private var direction = 0

    fun setDirection(direction: Int) {
        this.direction = direction
    }

    fun getDirection(): Int = direction
}
