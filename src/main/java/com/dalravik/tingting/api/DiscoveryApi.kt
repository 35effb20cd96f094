/*
 * Declares discovery endpoints as Retrofit POST calls returning a Flowable of one Response. Three
 * of them default their URL to an ApiUrls constant, while the album calls need the URL from the
 * caller. Both album calls decode a JSON array straight into a List of DiscoveryAlbumBean.
 */
package com.dalravik.tingting.api

import com.dalravik.tingting.bean.DiscoveryAlbumBean
import com.dalravik.tingting.bean.DiscoveryFragmentClassInfo
import com.dalravik.tingting.bean.DiscoveryNewBean
import com.dalravik.tingting.bean.QuickEntryInfo
import com.tt.common.bean.Response
import com.tt.common.net.api.ApiUrls
import io.reactivex.Flowable
import retrofit2.http.POST
import retrofit2.http.QueryMap
import retrofit2.http.Url

interface DiscoveryApi {
    /**
     * The default URL is evaluated at the Kotlin call site; because url precedes params, a caller
     * using it must name the argument, e.g. getDiscoveryClass(params = map).
     */
    @POST
    fun getDiscoveryClass(
        @Url url: String = ApiUrls.recommendClassUrl,
        @QueryMap params: Map<String, String>
    ): Flowable<Response<DiscoveryFragmentClassInfo>>

    @POST
    fun fetchDiscoveryAlbums(
        @Url url: String,
        @QueryMap params: Map<String, String>
    ): Flowable<Response<List<DiscoveryAlbumBean>>>

    @POST
    fun fetchDiscoveryAlbumList(
        @Url url: String,
        @QueryMap params: Map<String, String>
    ): Flowable<Response<List<DiscoveryAlbumBean>>>

    @POST
    fun getRecommendCustom(
        @Url url: String = ApiUrls.recommendCustomUrl,
        @QueryMap params: Map<String, String>
    ): Flowable<Response<QuickEntryInfo>>

    @POST
    fun getDiscoveryNewData(
        @Url url: String = ApiUrls.indexV36Url,
        @QueryMap params: Map<String, String>
    ): Flowable<Response<DiscoveryNewBean>>
}
