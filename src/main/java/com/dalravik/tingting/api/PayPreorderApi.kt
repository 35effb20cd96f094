/*
 * Retrofit POST calls for a purchase preorder: one fetches PayPreorderInfo for the virtual
 * currency on offer, the other confirms payment; both take the url per call and return an
 * Observable.
 */
package com.dalravik.tingting.api

import com.dalravik.tingting.bean.PayPreorderInfo
import com.tt.common.bean.Response
import io.reactivex.Observable
import retrofit2.http.POST
import retrofit2.http.QueryMap
import retrofit2.http.Url

interface PayPreorderApi {

    /**
     * 获取可购买的虚拟币
     */
    @POST
    fun fetchPayPreorder(@Url url: String, @QueryMap map: Map<String, String>): Observable<Response<PayPreorderInfo>>

    /**
     * 确认支付信息
     */
    @POST
    fun confirmPayPreorder(@Url url: String, @QueryMap map: Map<String, String>): Observable<Response<Any>>
}
