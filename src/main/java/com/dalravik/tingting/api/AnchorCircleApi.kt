/*
 * Retrofit POST calls that return anchor circle details and an anchor circle list, each wrapped in
 * an Observable Response.
 */
package com.dalravik.tingting.api

import com.dalravik.tingting.bean.AnchorCircleData
import com.dalravik.tingting.bean.AnchorCircleListBean
import com.tt.common.bean.Response
import io.reactivex.Observable
import retrofit2.http.POST
import retrofit2.http.QueryMap
import retrofit2.http.Url

/**
 * Both query maps use encoded = true, so Retrofit adds keys and values exactly as given, and
 * callers must percent-encode them first.
 */
interface AnchorCircleApi {
    /**
     * 主播圈信息
     *
     */
    @POST
    fun getAnchorCircle(
        @Url url: String,
        @QueryMap(encoded = true) params: Map<String, String>
    ): Observable<Response<AnchorCircleData>>

    /**
     * 主播圈列表
     */
    @POST
    fun getAnchorCircleList(
        @Url url: String,
        @QueryMap(encoded = true) params: Map<String, String>
    ): Observable<Response<AnchorCircleListBean>>
}
