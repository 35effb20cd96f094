/*
 * Retrofit POST calls for already-bought items and Android account entries, each decoded as a
 * read-only list inside a Flowable Response.
 */
package com.dalravik.tingting.api

import com.dalravik.tingting.bean.AlreadBoughtBean
import com.dalravik.tingting.bean.AndroidAccountBean
import com.tt.common.bean.Response
import io.reactivex.Flowable
import retrofit2.http.POST
import retrofit2.http.QueryMap
import retrofit2.http.Url

interface PurchaseApi {
    /**
     * Returns a List of AlreadBoughtBean, using that spelling of the bean name.
     */
    @POST
    fun getAlreadyBought(
        @Url url: String,
        @QueryMap params: Map<String, String>
    ): Flowable<Response<List<AlreadBoughtBean>> >


    @POST
    fun getAndroidAccounts(
        @Url url: String,
        @QueryMap params: Map<String, String>
    ): Flowable<Response<List<AndroidAccountBean>>>
}
