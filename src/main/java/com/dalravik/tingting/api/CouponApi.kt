/*
 * Declares coupon endpoints as Retrofit POST calls: the caller supplies the URL per call,
 * query-string parameters and a Flowable that emits one Response.
 */
package com.dalravik.tingting.api

import com.dalravik.tingting.bean.CouponBean
import com.dalravik.tingting.bean.CouponBeanV54
import com.tt.common.bean.Response
import io.reactivex.Flowable
import retrofit2.http.POST
import retrofit2.http.QueryMap
import retrofit2.http.Url

interface CouponApi {
    @POST
    fun fetchCoupons(
        @Url url: String,
        @QueryMap params: Map<String, String>
    ): Flowable<Response<CouponBean>>

    @POST
    fun fetchCouponV54(
        @Url url: String,
        @QueryMap params: Map<String, String>
    ): Flowable<Response<CouponBeanV54>>

    /**
     * Shares the CouponBean payload type with fetchCoupons, so which endpoint is hit depends only
     * on the url argument.
     */
    @POST
    fun fetchCouponList(
        @Url url: String,
        @QueryMap params: Map<String, String>
    ): Flowable<Response<CouponBean>>

    @POST
    fun fetchCouponObject(
        @Url url: String,
        @QueryMap params: Map<String, String>
    ): Flowable<Response<Any>>
}
