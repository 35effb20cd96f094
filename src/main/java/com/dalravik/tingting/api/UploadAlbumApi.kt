/*
 * A single POST call that sends album upload fields as query-map parameters, with no file part,
 * and returns a ResultUploadAlbumBean in a Flowable Response.
 */
package com.dalravik.tingting.api

import com.dalravik.tingting.bean.ResultUploadAlbumBean
import com.tt.common.bean.Response
import io.reactivex.Flowable
import retrofit2.http.POST
import retrofit2.http.QueryMap
import retrofit2.http.Url

interface UploadAlbumApi {
    @POST
    fun uploadAlbum(
        @Url url: String,
        @QueryMap params: Map<String, String>
    ): Flowable<Response<ResultUploadAlbumBean>>
}
