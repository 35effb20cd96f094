/*
 * Retrofit declarations for program-related POST endpoints. Each call takes its target address
 * through @Url and its parameters as a string map sent as query parameters. Each returns the
 * decoded server Response envelope as an RxJava stream. ProgramQueryKeys gathers the parameter
 * names and on/off flag values that callers use when building those maps.
 */
package com.tt.player.repository.m

import com.tt.base.bean.ServerDataList
import com.tt.common.bean.Response
import com.tt.player.bean.PlayAudioBean
import com.tt.player.bean.ProgramAudio
import com.tt.player.bean.ProgramInteractInfo
import com.tt.player.bean.ProgramInteractivieListBean
import com.tt.player.bean.RadioProgramsBean
import com.tt.player.bean.WeeklyProgramBean
import io.reactivex.Flowable
import io.reactivex.Observable
import retrofit2.http.POST
import retrofit2.http.QueryMap
import retrofit2.http.Url

interface ProgramApi {
    object ProgramQueryKeys {
        const val FLAG_ON = 1
        const val FLAG_OFF = 0
        const val ALBUM_ID = "h_album_id"
        const val CLASS_ID = "h_class_id"
        const val PARENT_ID = "parent_id"
        const val AUDIO_ID = "audio_id"
        const val TYPE = "type"
        const val SORT = "sort"
        const val APT = "apt"
    }

    @POST
    fun getWeeklyProgram(@Url url: String, @QueryMap params: Map<String, String>): Observable<Response<WeeklyProgramBean>>

    @POST
    fun getRadioPrograms(@Url url: String, @QueryMap params: Map<String, String>): Observable<Response<RadioProgramsBean>>

    @POST
    fun getPlayAudio(@Url url: String, @QueryMap params: Map<String, String>): Observable<Response<PlayAudioBean>>


    /**
     * Unlike the other endpoints, this one returns Flowable rather than Observable, so callers must
     * handle a different stream type.
     */
    @POST
    fun getInteractiveList(@Url url: String, @QueryMap params: Map<String, String>): Flowable<Response<ProgramInteractivieListBean>>

    //节目片段列表
    @POST
    fun getProgramAudios(@Url url: String, @QueryMap params: Map<String, String>): Observable<Response<List<ProgramAudio>>>

    //获取电台节目语音列表
    @POST
    fun getInteractInfos(@Url url: String, @QueryMap params: Map<String, String>): Observable<Response<ServerDataList<ProgramInteractInfo>>>
}
