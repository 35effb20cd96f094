/*
 * Retrofit POST calls for gifting albums: a ranking list, the count and eligibility info, and the
 * send action. Every call takes its url at call time, sends the map as query parameters and
 * returns an Observable of Response; the send reply's data is typed Any.
 */
package com.dalravik.tingting.api

import com.dalravik.tingting.bean.PersentAlbumInfo
import com.dalravik.tingting.bean.PersentAlbumList
import com.tt.common.bean.Response
import io.reactivex.Observable
import retrofit2.http.POST
import retrofit2.http.QueryMap
import retrofit2.http.Url

interface PresentAlbumApi {

    /**
     * 获取赠送专辑排行榜
     */
    @POST
    fun fetchPresentAlbumList(@Url url: String, @QueryMap map: Map<String, String>): Observable<Response<PersentAlbumList>>

    /**
     * 获取赠送专辑数量信息,可否赠送等信息
     */
    @POST
    fun fetchPresentAlbumInfo(@Url url: String, @QueryMap map: Map<String, String>): Observable<Response<PersentAlbumInfo>>

    /**
     * 赠送专辑
     */
    @POST
    fun sendPresentAlbum(@Url url: String, @QueryMap map: Map<String, String>): Observable<Response<Any>>
}
