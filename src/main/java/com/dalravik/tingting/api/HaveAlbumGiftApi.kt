/*
 * Declares a single Retrofit POST call, with caller-supplied URL and query parameters, emitting
 * one Response of HaveAlbumGiftBean through a Flowable.
 */
package com.dalravik.tingting.api

import com.dalravik.tingting.bean.HaveAlbumGiftBean
import com.tt.common.bean.Response
import io.reactivex.Flowable
import retrofit2.http.POST
import retrofit2.http.QueryMap
import retrofit2.http.Url

interface HaveAlbumGiftApi {
    @POST
    fun fetchHaveAlbumGift(
        @Url url: String,
        @QueryMap params: Map<String, String>
    ): Flowable<Response<HaveAlbumGiftBean>>
}
