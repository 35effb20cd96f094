package com.tt.common.utils

import android.arch.lifecycle.MutableLiveData

class IntLiveData<T> : MutableLiveData<T>()
{
    /**
     * A plain field, so changing it notifies no observers. It stays -1 until set.
     */
    var index = -1
}
