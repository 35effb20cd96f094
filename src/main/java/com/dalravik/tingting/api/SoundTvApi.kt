package com.dalravik.tingting.api

import com.dalravik.tingting.bean.SoundTvBean
import com.tt.common.bean.Response
import io.reactivex.Flowable
import retrofit2.http.POST
import retrofit2.http.QueryMap
import retrofit2.http.Url

/**
 * The whole endpoint comes in url, and the data returns as a list.
 */
interface SoundTvApi {
    /**
     *  获取声音电视列表
     */
    @POST
    fun getSoundTvList(
        @Url url: String,
        @QueryMap params: Map<String, String>
    ): Flowable<Response<List<SoundTvBean>>>


}
