/*
 * Declares the user grade, level list, authorized-address and grade list endpoints. Each is a
 * Retrofit POST to a URL supplied per call, with parameters in the query string. Each returns a
 * Flowable that emits one decoded Response wrapper and completes, or fails with the HTTP or
 * parsing error.
 */
package com.dalravik.tingting.api

import com.dalravik.tingting.bean.AuthorizedToAddressBean
import com.dalravik.tingting.bean.GradeListBean
import com.dalravik.tingting.bean.LevelListBean
import com.dalravik.tingting.bean.UserGradeInfo
import com.tt.common.bean.Response
import io.reactivex.Flowable
import retrofit2.http.POST
import retrofit2.http.QueryMap
import retrofit2.http.Url

interface GradeApi {
    @POST
    fun fetchUserGrade(
        @Url url: String,
        @QueryMap params: Map<String, String>
    ): Flowable<Response<UserGradeInfo>>

    @POST
    fun fetchLevelList(
        @Url url: String,
        @QueryMap params: Map<String, String>
    ): Flowable<Response<LevelListBean>>

    @POST
    fun fetchAuthorizedAddress(
        @Url url: String,
        @QueryMap params: Map<String, String>
    ): Flowable<Response<AuthorizedToAddressBean>>

    @POST
    fun fetchGradeList(
        @Url url: String,
        @QueryMap params: Map<String, String>
    ): Flowable<Response<GradeListBean>>
}
