/*
 * Delivers a Response's data to the callback when one exists, otherwise writes it into the
 * repository's liveAdminData, which is cast to MutableLiveData<T>.
 */
package com.dalravik.tingting.repository

import android.arch.lifecycle.MutableLiveData
import com.tt.common.bean.Response
import io.reactivex.functions.Consumer

class ResponseToLiveData<T>(
     private val callback: ((T) -> Unit)?, private val repository: ChatRoomRepository
) : Consumer<Any> {
    /**
     * Unlike the sibling consumers, accept here takes a non-null item.
     */
    override fun accept(t: Any) {
        val response = t as Response<T>
        if (callback != null) {
            callback(response.data)
        } else {
            (repository.liveAdminData as MutableLiveData<T>).value = response.data
        }
    }
}
