/*
 * Declares Retrofit POST endpoints for collections, audio status and info lists, comment counts
 * and download data. Every method takes its request URL from the caller through @Url and sends its
 * parameters as a query string via @QueryMap rather than as a form body. Each result is wrapped in
 * Response.
 */
package com.tt.base.repo.api

import com.tt.base.bean.AudioInfo
import com.tt.base.bean.AudioStatus
import com.tt.base.bean.CollectionListBean
import com.tt.base.bean.CommentCount
import com.tt.base.bean.DownloadResp
import com.tt.base.bean.ServerDataList
import com.tt.common.bean.Response
import io.reactivex.Flowable
import io.reactivex.Observable
import retrofit2.http.POST
import retrofit2.http.QueryMap
import retrofit2.http.Url

interface AdAudioBean {

    /**
     * Only this call returns Flowable; the rest use Observable.
     */
    @POST
    fun fetchCollectionList(@Url url: String, @QueryMap params: Map<String, String?>): Flowable<Response<CollectionListBean>>

    @POST
    fun getAudioStatusList(@Url url: String, @QueryMap params: Map<String, String?>): Observable<Response<ServerDataList<AudioStatus>>>

    @POST
    fun getAudioInfoList(@Url url: String, @QueryMap params: Map<String, String?>): Observable<Response<List<AudioInfo>>>

    @POST
    fun getCommentCount(@Url url: String, @QueryMap params: Map<String, String?>): Observable<Response<CommentCount>>

    @POST
    fun addCollection(@Url url: String, @QueryMap params: Map<String, String?>): Observable<Response<Any>>

    @POST
    fun getDownloadResp(@Url url: String, @QueryMap params: Map<String, String?>): Observable<Response<DownloadResp>>

    @POST
    fun unCollection(@Url url: String, @QueryMap params: Map<String, String?>): Observable<Response<Any>>
}
