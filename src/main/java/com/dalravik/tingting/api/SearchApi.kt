/*
 * Retrofit POST calls for search lists, keys, recommendations, keywords, results and rows, all
 * returning Flowable Responses with query-map parameters. Several calls share the same signature
 * and differ only in the bean the data is decoded into, so choosing the method chooses the
 * response shape.
 */
package com.dalravik.tingting.api

import com.dalravik.tingting.bean.SearchKeyBean
import com.dalravik.tingting.bean.SearchListBean
import com.dalravik.tingting.bean.SearchListBeanV4
import com.dalravik.tingting.bean.SearchRecommendBean
import com.dalravik.tingting.bean.SearchResultAllBean
import com.dalravik.tingting.bean.SearchResultBean
import com.dalravik.tingting.bean.SearchRowBean
import com.tt.common.bean.Response
import io.reactivex.Flowable
import retrofit2.http.POST
import retrofit2.http.QueryMap
import retrofit2.http.Url

interface SearchApi {


    /**
     * Decodes into SearchListBeanV4, which is separate from the SearchListBean used by
     * getSearchList.
     */
    @POST
    fun getSearchListV4(
        @Url url: String,
        @QueryMap params: Map<String, String>
    ): Flowable<Response<SearchListBeanV4>>


    @POST
    fun getSearchKeys(
        @Url url: String,
        @QueryMap params: Map<String, String>
    ): Flowable<Response<SearchKeyBean>>

    @POST
    fun getSearchRecommend(
        @Url url: String,
        @QueryMap params: Map<String, String>
    ): Flowable<Response<SearchRecommendBean>>


    @POST
    fun getSearchList(
        @Url url: String,
        @QueryMap params: Map<String, String>
    ): Flowable<Response<SearchListBean>>


    /**
     * Keywords come back as plain strings, with no bean wrapping each one.
     */
    @POST
    fun getSearchKeywords(
        @Url url: String,
        @QueryMap params: Map<String, String>
    ): Flowable<Response<List<String>>>


    @POST
    fun getSearchResult(
        @Url url: String,
        @QueryMap params: Map<String, String>
    ): Flowable<Response<SearchResultBean>>


    /**
     * Decodes into SearchResultAllBean rather than the SearchResultBean returned by
     * getSearchResult.
     */
    @POST
    fun getSearchResultAll(
        @Url url: String,
        @QueryMap params: Map<String, String>
    ): Flowable<Response<SearchResultAllBean>>


    /**
     * Rows are decoded as a read-only List of SearchRowBean.
     */
    @POST
    fun getSearchRows(
        @Url url: String,
        @QueryMap params: Map<String, String>
    ): Flowable<Response<List<SearchRowBean>>>

}
