/*
 * Retrofit endpoints for album lists, details, audio lists, batch download data, pay preorders and
 * album actions, plus the key names callers put in their query maps. Every method POSTs to a url
 * given per call and sends its map entries as query-string parameters. Each returns an RxJava
 * Observable of a Response whose type argument decides how the payload is decoded.
 */
package com.dalravik.tingting.api

import com.dalravik.tingting.bean.AlbumByClassIdBean
import com.dalravik.tingting.bean.AlbumDetails
import com.dalravik.tingting.bean.AlbumInfo
import com.dalravik.tingting.bean.AlbumPayPreorderInfo
import com.dalravik.tingting.bean.BatchDownBean
import com.tt.base.bean.AudioInfo
import com.tt.common.bean.Response
import com.tt.common.net.api.ApiUrls
import io.reactivex.Observable
import retrofit2.http.POST
import retrofit2.http.QueryMap
import retrofit2.http.Url

interface AlbumApi {

    /**
     * Shared key names for the params maps, so every caller builds requests with the same
     * spellings.
     */
    object AlbumParams {
        const val APT = "apt"
        const val H_ALBUM_ID = "h_album_id"
        const val SORT = "sort"
        const val PARENT_ID = "parent_id"
        const val H_CLASS_ID = "h_class_id"
        const val TYPE = "type"
        const val AUDIO_ID = "audio_id"

        /**
         * These flags are Ints, but params is Map<String, String>, so callers must turn them into
         * the strings "1" or "0" before adding them.
         */
        const val VALUE_TRUE = 1
        const val VALUE_FALSE = 0
    }

    /**
     * The payload type is Any, so the data is left untyped. Which operation the server performs
     * depends only on url and params.
     */
    @POST
    fun albumAction(
        @Url url: String,
        @QueryMap params: Map<String, String>
    ): Observable<Response<Any>>


    /**
     * 获取专辑列表
     */
    @POST
    fun getAlbumByType(
        @Url url: String = ApiUrls.GET_ALBUM_BY_CLASSID,
        @QueryMap params: Map<String, String>
    ): Observable<Response<List<AlbumInfo>>>


    @POST
    fun albumOperation(
        @Url url: String,
        @QueryMap params: Map<String, String>
    ): Observable<Response<Any>>


    /**
     * 获取音频列表
     */
    @POST
    fun getAudioList(
        @Url url: String,
        @QueryMap params: Map<String, String>
    ): Observable<Response<List<AudioInfo>>>


    @POST
    fun getAlbumInfos(
        @Url url: String,
        @QueryMap params: Map<String, String>
    ): Observable<Response<List<AlbumInfo>>>


    /**
     * Uses the same default url as getAlbumByType but decodes the data as one AlbumByClassIdBean
     * instead of a list of AlbumInfo, so the caller picks the shape by choosing the method.
     */
    @POST
    fun getAlbumByClassId(
        @Url url: String = ApiUrls.GET_ALBUM_BY_CLASSID,
        @QueryMap params: Map<String, String>
    ): Observable<Response<AlbumByClassIdBean>>


    @POST
    fun getBatchDown(
        @Url url: String,
        @QueryMap params: Map<String, String>
    ): Observable<Response<BatchDownBean>>


    @POST
    fun getAlbumDetails(
        @Url url: String,
        @QueryMap params: Map<String, String>
    ): Observable<Response<AlbumDetails>>

    @POST
    fun getAlbumSubList(
        @Url url: String,
        @QueryMap params: Map<String, String>
    ): Observable<Response<List<AlbumInfo>>>


    @POST
    fun getAlbumPayPreorder(
        @Url url: String,
        @QueryMap params: Map<String, String>
    ): Observable<Response<AlbumPayPreorderInfo>>


    @POST
    fun albumSubmit(
        @Url url: String,
        @QueryMap params: Map<String, String>
    ): Observable<Response<Any>>
}
