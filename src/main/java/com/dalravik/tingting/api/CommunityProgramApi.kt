/*
 * Retrofit POST calls for community program lists, simple program lists, topic replies, program
 * details, topics and program actions. Detail and simple-list calls return Observable, and the
 * rest return Flowable.
 */
package com.dalravik.tingting.api

import com.dalravik.tingting.bean.CommunityProgramBean
import com.dalravik.tingting.bean.ProgramDetail
import com.dalravik.tingting.bean.ProgramTopicBean
import com.dalravik.tingting.bean.SimpleProgramBean
import com.dalravik.tingting.bean.TopicReplyToFlowBean
import com.tt.common.bean.Response
import io.reactivex.Flowable
import io.reactivex.Observable
import retrofit2.http.POST
import retrofit2.http.QueryMap
import retrofit2.http.Url

/**
 * Every call takes its endpoint through url.
 */
interface CommunityProgramApi {
    @POST
    fun getCommunityPrograms(
        @Url url: String,
        @QueryMap params: Map<String, String>
    ): Flowable<Response<CommunityProgramBean>>



    /**
     * Decodes the data as a read-only List of SimpleProgramBean rather than a single wrapper bean.
     */
    @POST
    fun getSimpleProgramList(
        @Url url: String,
        @QueryMap params: Map<String, String>
    ): Observable<Response<List<SimpleProgramBean>>>


    @POST
    fun getTopicReply(
        @Url url: String,
        @QueryMap params: Map<String, String>
    ): Flowable<Response<TopicReplyToFlowBean>>


    /**
     * This and getSimpleProgramList are the only Observable calls here, so they cannot be merged
     * directly with the Flowable ones without conversion.
     */
    @POST
    fun getProgramDetail(
        @Url url: String,
        @QueryMap params: Map<String, String>
    ): Observable<Response<ProgramDetail>>


    /**
     * The data is left as Any. The action taken is set by url and params.
     */
    @POST
    fun postProgramAction(
        @Url url: String,
        @QueryMap params: Map<String, String>
    ): Flowable<Response<Any>>


    @POST
    fun getProgramTopic(
        @Url url: String,
        @QueryMap params: Map<String, String>
    ): Flowable<Response<ProgramTopicBean>>

}
