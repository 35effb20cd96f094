/*
 * A single Retrofit POST that returns message history, defaulting its url to
 * ApiUrls.MESSAGE_HISTORY.
 */
package com.dalravik.tingting.api

import com.dalravik.tingting.bean.MessageHistoryObj
import com.tt.common.bean.Response
import com.tt.common.net.api.ApiUrls
import io.reactivex.Observable
import retrofit2.http.POST
import retrofit2.http.QueryMap
import retrofit2.http.Url

interface MessageHistoryApi {
    /**
     * Callers that omit url get ApiUrls.MESSAGE_HISTORY, and params still become query-string
     * entries.
     */
    @POST
    fun messageHistory(
        @Url url: String = ApiUrls.MESSAGE_HISTORY,
        @QueryMap params: Map<String, String>
    ): Observable<Response<MessageHistoryObj>>
}
