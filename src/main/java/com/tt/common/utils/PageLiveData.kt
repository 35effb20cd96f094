package com.tt.common.utils

import android.arch.lifecycle.MutableLiveData

/**
 * A page of a list together with the direction it was loaded in, so observers know whether to put
 * it before or after what they show.
 */
class PageLiveData<T> : MutableLiveData<T>() {

    /**
     * The direction of the last request; 0 until one is set.
     */
    var refreshMode = 0
        private set

    /**
     * Call before the page's value is set.
     */
    fun setDirection(direction: Int) {
        refreshMode = direction
    }
}
