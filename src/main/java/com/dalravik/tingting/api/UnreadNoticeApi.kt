/*
 * Declares one Retrofit POST call that fetches unread-notice data from a caller-given URL,
 * emitting a Response of UnreadNoticeObject through a Flowable.
 */
package com.dalravik.tingting.api

import com.dalravik.tingting.bean.UnreadNoticeObject
import com.tt.common.bean.Response
import io.reactivex.Flowable
import retrofit2.http.POST
import retrofit2.http.QueryMap
import retrofit2.http.Url

interface UnreadNoticeApi {
    @POST
    fun getUnread(
        @Url url: String,
        @QueryMap params: Map<String, String>
    ): Flowable<Response<UnreadNoticeObject>>
}
