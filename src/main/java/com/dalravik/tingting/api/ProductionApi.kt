/*
 * Declares the guest, new-audio, inspiration, record-sign and user-production endpoints as
 * Retrofit POST calls to caller-supplied URLs. All parameters go into the query string, and each
 * Flowable emits one decoded Response wrapper.
 */
package com.dalravik.tingting.api

import com.dalravik.tingting.bean.GuestBean
import com.dalravik.tingting.bean.InspirationBean
import com.dalravik.tingting.bean.NewAudioBean
import com.dalravik.tingting.bean.RecordSignBean
import com.dalravik.tingting.bean.UserProductionBean
import com.tt.common.bean.Response
import io.reactivex.Flowable
import retrofit2.http.POST
import retrofit2.http.QueryMap
import retrofit2.http.Url

interface ProductionApi {
    @POST
    fun fetchGuest(@Url url: String, @QueryMap params: Map<String, String>): Flowable<Response<GuestBean>>

    @POST
    fun fetchNewAudio(@Url url: String, @QueryMap params: Map<String, String>): Flowable<Response<NewAudioBean>>

    @POST
    fun fetchInspiration(@Url url: String, @QueryMap params: Map<String, String>): Flowable<Response<InspirationBean>>

    @POST
    fun fetchRecordSign(@Url url: String, @QueryMap params: Map<String, String>): Flowable<Response<RecordSignBean>>

    @POST
    fun fetchUserProduction(@Url url: String, @QueryMap params: Map<String, String>): Flowable<Response<UserProductionBean>>
}
