/*
 * Retrofit endpoints for the upgrade flow. postUpgradeEvent returns an Observable, while checkApk
 * and getUpgradeInfo return a Flowable; each posts to a caller-supplied URL with query parameters.
 */
package com.tt.base.repo.api

import com.tt.base.bean.CheckAPKBean
import com.tt.base.bean.UpgradeBean
import com.tt.common.bean.Response
import io.reactivex.Flowable
import io.reactivex.Observable
import retrofit2.http.POST
import retrofit2.http.QueryMap
import retrofit2.http.Url

interface AppUpgradeApi {

    @POST
    fun postUpgradeEvent(@Url url: String, @QueryMap params: Map<String, String?>): Observable<Response<Any>>

    @POST
    fun checkApk(@Url url: String, @QueryMap params: Map<String, String?>): Flowable<Response<CheckAPKBean>>

    @POST
    fun getUpgradeInfo(@Url url: String, @QueryMap params: Map<String, String?>): Flowable<Response<UpgradeBean>>
}
