package com.tt.common.utils

import android.arch.lifecycle.MutableLiveData

class PositionLiveData<T> : MutableLiveData<T>()
{
    /**
     * A plain field, so changing it notifies no observers. It stays -1 until set.
     */
    var playlistIndex = -1
        private set

    /**
     * Call before the value is set, so observers read the position that the value belongs to.
     */
    fun setPosition(position: Int)
    {
        playlistIndex = position
    }
}
