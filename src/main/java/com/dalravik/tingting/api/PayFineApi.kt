package com.dalravik.tingting.api

import com.dalravik.tingting.bean.PayFineBean
import com.dalravik.tingting.bean.PayFineHeadBean
import com.tt.common.bean.Response
import io.reactivex.Flowable
import retrofit2.http.POST
import retrofit2.http.QueryMap
import retrofit2.http.Url

/**
 * 支付发现的api
 */
interface PayFineApi {

    /**
     * 获取支付发现的列表
     */
    @POST
    fun fetchPayFine(@Url url: String, @QueryMap map: Map<String, String>): Flowable<Response<PayFineBean>>

    /**
     * 获取支付发现的头部
     */
    @POST
    fun fetchPayFineHead(@Url url:String,@QueryMap map:Map<String,String>):Flowable<Response<PayFineHeadBean>>
}
