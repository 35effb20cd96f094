/*
 * Declares Retrofit POST endpoints whose full address is passed per call through @Url; two return
 * the server Response envelope as an RxJava Observable, while fetchRaw returns an unparsed body
 * through a Call.
 */
package com.tt.player.repository.m

import com.tt.common.bean.Response
import com.tt.player.bean.NetParseResult
import io.reactivex.Observable
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.POST
import retrofit2.http.QueryMap
import retrofit2.http.Url

interface NetParseApi {
    @POST
    fun parseNetResult(
        @Url url: String,
        @QueryMap params: Map<String, String>
    ): Observable<Response<NetParseResult>>

    @POST
    fun postForObject(
        @Url url: String,
        @QueryMap signedParams: Map<String, String>
    ): Observable<Response<Any>>

    @POST
    fun fetchRaw(@Url url: String): Call<ResponseBody>
}
