/*
 * Two Retrofit POST calls that fetch album and program data, or only their ids, each decoded into
 * its own bean and returned as a Flowable.
 */
package com.dalravik.tingting.api

import com.dalravik.tingting.bean.AlbumAndProgramBean
import com.dalravik.tingting.bean.AlbumAndProgramIdsBean
import com.tt.common.bean.Response
import io.reactivex.Flowable
import retrofit2.http.POST
import retrofit2.http.QueryMap
import retrofit2.http.Url

interface AlbumProgramApi {
    /**
     * Returns the full album-and-program bean, while fetchAlbumAndProgramIds below uses the same
     * signature but decodes only the id bean.
     */
    @POST
    fun fetchAlbumAndProgram(
        @Url url: String,
        @QueryMap params: Map<String, String>
    ): Flowable<Response<AlbumAndProgramBean>>

    @POST
    fun fetchAlbumAndProgramIds(
        @Url url: String,
        @QueryMap params: Map<String, String>
    ): Flowable<Response<AlbumAndProgramIdsBean>>
}
