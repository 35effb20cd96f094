/*
 * Declares the dynamic-feed and comment endpoints as Retrofit POST calls that return an RxJava
 * Observable of one Response. Unlike most sibling interfaces they use Observable rather than
 * Flowable, so there is no backpressure. Some methods mark their QueryMap as encoded=true:
 * Retrofit then inserts their keys and values into the URL as-is. The other methods percent-encode
 * the parameters themselves.
 */
package com.dalravik.tingting.api

import com.dalravik.tingting.bean.CommentReplyInfo
import com.dalravik.tingting.bean.DynamicAudioListBean
import com.dalravik.tingting.bean.DynamicCommList
import com.dalravik.tingting.bean.DynamicDetailInfo
import com.dalravik.tingting.bean.DynamicDetailLists
import com.dalravik.tingting.bean.DynamicListData
import com.dalravik.tingting.bean.DynamicProgramPredictionListBean
import com.dalravik.tingting.bean.SendCommentData
import com.tt.common.bean.Response
import io.reactivex.Observable
import retrofit2.http.POST
import retrofit2.http.QueryMap
import retrofit2.http.Url

interface DynamicApi {
    @POST
    fun fetchDynamicAudioList(
        @Url url: String,
        @QueryMap params: Map<String, String>
    ): Observable<Response<DynamicAudioListBean>>

    @POST
    fun sendComment(
        @Url url: String,
        @QueryMap params: Map<String, String>
    ): Observable<Response<SendCommentData>>

    @POST
    fun fetchCommentReply(
        @Url url: String,
        @QueryMap params: Map<String, String>
    ): Observable<Response<CommentReplyInfo>>

    /**
     * With encoded=true, values must already be percent-encoded; an unencoded & or = inside a
     * value is sent literally and splits or merges query parameters.
     */
    @POST
    fun fetchDynamicDetailLists(
        @Url url: String,
        @QueryMap(encoded = true) params: Map<String, String>
    ): Observable<Response<DynamicDetailLists>>

    @POST
    fun fetchDynamicComments(
        @Url url: String,
        @QueryMap(encoded = true) params: Map<String, String>
    ): Observable<Response<DynamicCommList>>

    @POST
    fun submitDynamicAction(
        @Url url: String,
        @QueryMap params: Map<String, String>
    ): Observable<Response<Any>>

    @POST
    fun fetchDynamicDetail(
        @Url url: String,
        @QueryMap(encoded = true) params: Map<String, String>
    ): Observable<Response<DynamicDetailInfo>>

    @POST
    fun fetchDynamicList(
        @Url url: String,
        @QueryMap(encoded = true) params: Map<String, String>
    ): Observable<Response<DynamicListData>>

    @POST
    fun fetchProgramPredictions(
        @Url url: String,
        @QueryMap params: Map<String, String>
    ): Observable<Response<DynamicProgramPredictionListBean>>

    /**
     * Identical to fetchCommentReply except that parameters here are sent pre-encoded, so pick
     * this one only when the map values are already percent-encoded.
     */
    @POST
    fun fetchCommentReplyEncoded(
        @Url url: String,
        @QueryMap(encoded = true) params: Map<String, String>
    ): Observable<Response<CommentReplyInfo>>
}
