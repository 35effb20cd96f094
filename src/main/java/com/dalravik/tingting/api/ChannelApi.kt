/*
 * Declares the channel and home-content endpoints as Retrofit POST calls. Each call takes its full
 * target through @Url and sends every parameter in the URL query string through @QueryMap, not in
 * a form body. Each returns a cold Flowable that sends the request only when subscribed. Through
 * Retrofit's RxJava2 adapter it emits one decoded Response wrapper and completes, or signals an
 * error on HTTP failure.
 */
package com.dalravik.tingting.api

import com.dalravik.tingting.bean.ChannelBean
import com.dalravik.tingting.bean.ChannelContentInfo
import com.dalravik.tingting.bean.ClassTypeBean
import com.dalravik.tingting.bean.ComprehensiveIdsBean
import com.dalravik.tingting.bean.HomeInformationBeans
import com.dalravik.tingting.bean.ModelMoreDataBean
import com.dalravik.tingting.bean.WonderfulProgramBean
import com.tt.common.bean.Response
import io.reactivex.Flowable
import retrofit2.http.POST
import retrofit2.http.QueryMap
import retrofit2.http.Url

interface ChannelApi {
    @POST
    fun fetchChannelContent(
        @Url url: String,
        @QueryMap params: Map<String, String>
    ): Flowable<Response<ChannelContentInfo>>

    @POST
    fun fetchClassTypes(
        @Url url: String,
        @QueryMap params: Map<String, String>
    ): Flowable<Response<ClassTypeBean>>

    @POST
    fun fetchChannels(@Url url: String, @QueryMap params: Map<String, String>): Flowable<Response<ChannelBean>>

    @POST
    fun fetchWonderfulPrograms(@Url url: String, @QueryMap params: Map<String, String>): Flowable<Response<WonderfulProgramBean>>

    @POST
    fun fetchComprehensiveIds(@Url url: String, @QueryMap params: Map<String, String>): Flowable<Response<ComprehensiveIdsBean>>

    @POST
    fun fetchModelMoreData(@Url url: String, @QueryMap params: Map<String, String>): Flowable<Response<ModelMoreDataBean>>

    /**
     * Only the wrapper is typed here; the payload is Any, so callers get no field access at
     * compile time and must inspect or cast the data themselves.
     */
    @POST
    fun fetchObjectResponse(@Url url: String, @QueryMap params: Map<String, String>): Flowable<Response<Any>>

    @POST
    fun fetchHomeInformation(@Url url: String, @QueryMap params: Map<String, String>): Flowable<Response<HomeInformationBeans>>
}
