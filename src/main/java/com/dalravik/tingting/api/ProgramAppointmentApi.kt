/*
 * Program appointment calls that send a caller-built RequestBody instead of query maps, so the
 * caller sets both the content and its media type.
 */
package com.dalravik.tingting.api

import com.dalravik.tingting.bean.ApptDoneProgramList
import com.tt.common.bean.Response
import io.reactivex.Observable
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Url

interface ProgramAppointmentApi {
    /**
     * The default url starts with a slash, so it resolves from the host root and replaces any path
     * already in the base URL.
     */
    @POST
    fun programAppointmentList(
        @Url url: String = "/headline/subscribe_list",
        @Body body: RequestBody
    ): Observable<Response<ApptDoneProgramList>>


    /**
     * Has the same root-relative default as the list call. The action result is left untyped as
     * Any.
     */
    @POST
    fun programAppointmentAction(
        @Url url: String = "/headline/subscribe",
        @Body body: RequestBody
    ): Observable<Response<Any>>
}
