/*
 * Success consumer that casts each emission to Response<T> and hands its data to the callback, or,
 * when no callback is given, stores it in the repository's topicNoticeAdvertData.
 */
package com.dalravik.tingting.repository

import android.arch.lifecycle.MutableLiveData
import com.tt.common.bean.Response
import io.reactivex.functions.Consumer

class DataResponseConsumer<T>(val callback: ((T) -> Unit)?, val repo: ChatRoomRepository) : Consumer<Any> {
    override fun accept(response: Any) {
        response as Response<T>
        if (callback != null) {
            callback.invoke(response.data)
        } else {
            (repo.topicNoticeAdvertData as MutableLiveData<Any?>).value = response.data
        }
    }

}
