/*
 * One POST call for any action whose response data needs no decoding beyond Any.
 */
package com.dalravik.tingting.api

import com.tt.common.bean.Response
import io.reactivex.Flowable
import retrofit2.http.POST
import retrofit2.http.QueryMap
import retrofit2.http.Url

interface GenericActionApi {
    @POST
    fun postAction(
        @Url url: String,
        @QueryMap params: Map<String, String>
    ): Flowable<Response<Any>>
}
