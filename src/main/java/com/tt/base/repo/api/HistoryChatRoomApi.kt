/*
 * Single Retrofit POST endpoint for a history chat room record; HistoryChatRoomRepository chains
 * its RxJava steps onto the Flowable it returns.
 */
package com.tt.base.repo.api

import com.tt.base.bean.HistoryChatRoomInformationBean
import com.tt.common.bean.Response
import io.reactivex.Flowable
import retrofit2.http.POST
import retrofit2.http.QueryMap
import retrofit2.http.Url

interface HistoryChatRoomApi {

    @POST
    fun getHistoryChatRoom(@Url url: String, @QueryMap params: Map<String, String?>): Flowable<Response<HistoryChatRoomInformationBean>>
}
