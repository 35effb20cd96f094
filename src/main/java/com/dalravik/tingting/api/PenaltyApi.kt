/*
 * Two Retrofit POST calls that return penalty information and associated information, each as an
 * Observable Response.
 */
package com.dalravik.tingting.api

import com.dalravik.tingting.bean.AssociateInfos
import com.dalravik.tingting.bean.PenalizeInfos
import com.tt.common.bean.Response
import io.reactivex.Observable
import retrofit2.http.POST
import retrofit2.http.QueryMap
import retrofit2.http.Url

interface PenaltyApi {
    /**
     * Both methods share this signature and differ only in the bean the data is decoded into.
     */
    @POST
    fun getPenalizeInfos(
        @Url url: String,
        @QueryMap params: Map<String, String>
    ): Observable<Response<PenalizeInfos>>


    @POST
    fun getAssociateInfos(
        @Url url: String,
        @QueryMap params: Map<String, String>
    ): Observable<Response<AssociateInfos>>

}
