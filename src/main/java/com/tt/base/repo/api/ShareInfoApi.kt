/*
 * One Retrofit POST endpoint for share information. Unlike the audio APIs, its query map type
 * forbids null values.
 */
package com.tt.base.repo.api

import com.tt.base.bean.ShareInfo
import com.tt.common.bean.Response
import io.reactivex.Flowable
import retrofit2.http.POST
import retrofit2.http.QueryMap
import retrofit2.http.Url

interface ShareInfoApi {

    @POST
    fun getShareInfo(@Url url: String, @QueryMap params: Map<String, String>): Flowable<Response<ShareInfo>>
}
