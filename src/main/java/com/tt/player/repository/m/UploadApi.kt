/*
 * Declares multipart POST uploads that each send one file part plus query parameters and return
 * the server Response envelope as an Observable.
 */
package com.tt.player.repository.m

import com.tt.base.bean.FileUploadResInfo
import com.tt.common.bean.Response
import com.tt.common.net.api.ApiUrls
import com.tt.player.bean.LogUploadResult
import io.reactivex.Observable
import okhttp3.MultipartBody
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.QueryMap
import retrofit2.http.Url

interface UploadApi {

    /**
     * Both url parameters default to constants in ApiUrls, so callers normally pass only the file
     * part and the parameters, by name.
     */
    @Multipart
    @POST
    fun updateLog(
        @Url url: String = ApiUrls.uploadLogUrl,
        @Part file: MultipartBody.Part,
        @QueryMap params: Map<String, String>
    ): Observable<Response<LogUploadResult>>

    @Multipart
    @POST
    fun updateImage(
        @Url url: String = ApiUrls.uploadUrl,
        @Part file: MultipartBody.Part,
        @QueryMap params: Map<String, String>
    ): Observable<Response<FileUploadResInfo>>
}
