/*
 * Delivers a response's LiveInfo, stamped with the response's server_time, to the given callback.
 * When there is no callback, it goes to the repository's liveInfoData instead.
 */
package com.dalravik.tingting.repository

import android.arch.lifecycle.MutableLiveData
import com.dalravik.tingting.bean.LiveInfo
import com.tt.common.bean.Response
import io.reactivex.functions.Consumer

class ResponseLiveInfoToLiveData<T>(private val callback: ((T) -> Unit)?, private val repository: ChatRoomRepository) : Consumer<Any> {
    override fun accept(t: Any?) {
        val response = t as Response<LiveInfo>
        response.data.server_time = response.server_time
        // The else branch casts liveInfoData to MutableLiveData<LiveInfo> to set it, so
        // liveInfoData must be mutable at runtime.
        if (callback != null) {
            callback.invoke(response.data as T)
        } else {
            (repository.liveInfoData as MutableLiveData<LiveInfo>).value = response.data
        }
    }
}
