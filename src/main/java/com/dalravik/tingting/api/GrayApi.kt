/*
 * Declares a single POST call whose URL defaults to ApiUrls.grayModelUrl and which emits one
 * Response of GrayBean through an Observable.
 */
package com.dalravik.tingting.api

import com.dalravik.tingting.bean.GrayBean
import com.tt.common.bean.Response
import com.tt.common.net.api.ApiUrls
import io.reactivex.Observable
import retrofit2.http.POST
import retrofit2.http.QueryMap
import retrofit2.http.Url

interface GrayApi {
    @POST
    fun getGrayData(
        @Url url: String = ApiUrls.grayModelUrl,
        @QueryMap params: Map<String, String>
    ): Observable<Response<GrayBean>>
}
