/*
 * Declares one Retrofit POST call that fetches start-page data from a caller-supplied URL and
 * emits one Response through a Flowable.
 */
package com.dalravik.tingting.api

import com.dalravik.tingting.bean.StartPageBean
import com.tt.common.bean.Response
import io.reactivex.Flowable
import retrofit2.http.POST
import retrofit2.http.QueryMap
import retrofit2.http.Url

interface StartPageApi {
    @POST
    fun fetchStartPage(@Url url: String, @QueryMap params: Map<String, String>): Flowable<Response<StartPageBean>>
}
