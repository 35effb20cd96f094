/*
 * Two generic POST endpoints that return an untyped Response<Any>. Despite its name,
 * postCommonObservable returns a Maybe rather than an Observable.
 */
package com.tt.base.repo.api

import com.tt.common.bean.Response
import io.reactivex.Flowable
import io.reactivex.Maybe
import retrofit2.http.POST
import retrofit2.http.QueryMap
import retrofit2.http.Url

interface CommonApi {

    @POST
    fun postCommon(@Url url: String, @QueryMap params: Map<String, String?>): Flowable<Response<Any>>

    @POST
    fun postCommonObservable(@Url url: String, @QueryMap params: Map<String, String?>): Maybe<Response<Any>>
}
