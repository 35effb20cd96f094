/*
 * Declares the user-profile endpoints. edit_user_info and updateUserinfo send the fields only as
 * query parameters. updateUserinfoWithOneFile sends one file as a multipart body along with the
 * same query map. The two modify calls share a default URL built from ApiUrls.apiHost each time
 * the default is used, and differ only in the file part.
 */
package com.dalravik.tingting.api

import com.tt.base.bean.UpdateUserInfoWithFiles
import com.tt.common.bean.Response
import com.tt.common.net.api.ApiUrls
import io.reactivex.Observable
import okhttp3.MultipartBody
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.QueryMap
import retrofit2.http.Url

/**
 * 用户资料相关接口。
 */
interface UserInfoApi {
    /**
     * Since url comes first, relying on the default requires passing params by name, e.g.
     * edit_user_info(params = map).
     */
    @POST
    fun edit_user_info(
        @Url url: String = ApiUrls.editUserInfoUrl,
        @QueryMap params: Map<String, String>
    ): Observable<Response<Any>>

    /** 单文件版本——上传用的是 multipart。 */
    @Multipart
    @POST
    fun updateUserinfoWithOneFile(
        @Url url: String = ApiUrls.apiHost + "/user/modify_user_info",
        @Part fileForm: MultipartBody.Part,
        @QueryMap params: Map<String, String>
    ): Observable<Response<UpdateUserInfoWithFiles>>

    /** 无文件版本。 */
    @POST
    fun updateUserinfo(
        @Url url: String = ApiUrls.apiHost + "/user/modify_user_info",
        @QueryMap params: Map<String, String>
    ): Observable<Response<UpdateUserInfoWithFiles>>
}
