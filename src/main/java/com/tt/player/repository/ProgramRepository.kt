/*
 * Wraps ProgramApi calls for program interactions, program audio, radio schedules and play audio
 * in RxJava pipelines built with the RxUtils applyIoMain helpers. Each method builds a
 * RequestEntity for an ApiUrls endpoint, adds string parameters, and passes the url and parameter
 * map to the API. The result goes through ServerResultFunction and an error-resume step, then to a
 * private Consumer that casts the untyped item to Response and passes its data on. loadProgramInfo
 * publishes into interactiveList and registers its own subscription, while the fetch methods hand
 * their Disposable back to the caller.
 */
package com.tt.player.repository

import android.arch.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.tt.base.bean.ServerDataList
import com.tt.base.repo.BaseRepository
import com.tt.base.repo.UrlErrorConsumer
import com.tt.base.utils.RxUtils
import com.tt.common.bean.Response
import com.tt.common.net.RequestEntity
import com.tt.common.net.api.ApiUrls
import com.tt.common.net.exception.ApiException
import com.tt.common.net.exception.ApiException2
import com.tt.common.net.exception.ApiExceptionHandler
import com.tt.common.net.exception.ErrorHandlingTransformer
import com.tt.common.net.exception.ServerResultFunction
import com.tt.common.prefs.PreferenceStore
import com.tt.player.bean.LiveUrls
import com.tt.player.bean.PlayAudioBean
import com.tt.player.bean.ProgramAudio
import com.tt.player.bean.ProgramInteractInfo
import com.tt.player.bean.ProgramInteractivieListBean
import com.tt.player.bean.RadioProgramsBean
import com.tt.player.bean.WeeklyProgramBean
import com.tt.player.repository.m.ProgramApi
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import kotlin.PublishedApi

class ProgramRepository : BaseRepository<ProgramApi>() {

    /**
     * Only loadProgramInfo writes this. A failed request goes to errorCallback and leaves the last
     * value unchanged.
     */
    val interactiveList = MutableLiveData<ProgramInteractivieListBean>()

    fun loadProgramInfo() {
        val apiRequest = RequestEntity(ApiUrls.interactLiveUrl)
        val s = RxUtils.applyIoMainFlowable(apiService.getInteractiveList(apiRequest.url, apiRequest.paramsMap))
                .map(ServerResultFunction())
                .onErrorResumeNext(ApiExceptionHandler())
                .subscribe({

                    // A null item is skipped, so observers keep seeing the previous list rather
                    // than null.
                    if (it != null) {
                        interactiveList.value = it.data
                    }

                }, errorCallback.withUrl(apiRequest.url))
        // The subscription is handed to the base repository for tracking, unlike the fetch methods
        // below, whose callers own and must dispose the returned Disposable.
        addDisposable(s)

    }

    /**
     * Numbers are sent as decimal strings, so the default type of 1 goes out as "1". ids is passed
     * unchanged as program_id_list, and ListCallback unwraps the server list before onSuccess sees
     * it.
     */
    fun fetchProgramInteracts(ids:String,filterType:Int,onSuccess:(List<ProgramInteractInfo>)->Unit,onError:(ApiException2)->Unit,type:Int=1):Disposable{
        val apiRequest=RequestEntity(ApiUrls.programInteractUrl)
        apiRequest.addParam("program_id_list",ids)
        apiRequest.addParam("filter_type",filterType.toString())
        apiRequest.addParam("type",type.toString())
        return RxUtils.applyIoMainObservable(apiService.getInteractInfos(apiRequest.url,apiRequest.paramsMap))
                .map(ServerResultFunction())
                .onErrorResumeNext(ErrorHandlingTransformer())
                .subscribe(ListCallback(onSuccess), ListErrorHandler(apiRequest.url,onError))
    }

    /**
     * There is no error callback. A failure reaches SilentErrorHandler, so onSuccess is simply
     * never called and the caller gets no signal.
     */
    fun fetchProgramAudios(ids:String,onSuccess:(List<ProgramAudio>)->Unit):Disposable{
        val req=RequestEntity(ApiUrls.programAudiosUrl)
        req.addParam("programs",ids)
        return RxUtils.applyIoMainObservable(apiService.getProgramAudios(req.url,req.paramsMap))
                .map(ServerResultFunction())
                .onErrorResumeNext(ErrorHandlingTransformer())
                .subscribe(DataCallback(onSuccess), SilentErrorHandler(req.url))
    }

    /**
     * On success, TimestampedDataCallback records LAST_PROGRAM_SAVE_TIME after onSuccess returns.
     */
    fun fetchRadioPrograms(id:String,onSuccess: (RadioProgramsBean) -> Unit, onError: (ApiException2) -> Unit):Disposable{
        val entity= RequestEntity(ApiUrls.radioProgramsUrl)
        entity.addParam("radio_id",id)
        return RxUtils.applyIoMainObservable(apiService.getRadioPrograms(entity.url,entity.paramsMap))
                .map(ServerResultFunction())
                .onErrorResumeNext(ErrorHandlingTransformer())
                .subscribe(TimestampedDataCallback(onSuccess),ProgramsErrorHandler(entity.url,onError))
    }

    fun fetchWeeklyProgram(
            id: String,
            onSuccess: (WeeklyProgramBean) -> Unit,
            onError: (ApiException2) -> Unit): Disposable {
        val req = RequestEntity(ApiUrls.programsWeekV13Url)
        req.addParam("radio_id", id)

        return RxUtils.applyIoMainObservable(apiService.getWeeklyProgram(req.url, req.paramsMap))
                .map(ServerResultFunction())
                .onErrorResumeNext(ErrorHandlingTransformer())
                .subscribe({
                    // Null url sets are filled before onSuccess, so the caller and the saved JSON
                    // never hold null ld, sd or hd entries.
                    fillDefaultUrls(it)
                    onSuccess(it.data)
                    // The timestamp and JSON are written only after onSuccess returns, so they are
                    // skipped if the callback throws.
                    PreferenceStore.putLong("com.dalravik.tingting.preferences.LAST_PROGRAM_SAVE_TIME", System.currentTimeMillis())
                    // The schedule is serialized with the explicit WeeklyProgramBean class and
                    // stored under NewSevenRadioProgramBean, replacing any earlier copy.
                    val json = Gson().toJson(it.data, WeeklyProgramBean::class.java)
                    PreferenceStore.putString("NewSevenRadioProgramBean", json)
                }, WeeklyErrorHandler(req.url, onError))
    }

    fun fetchPlayAudio(parentId:String, type:Int, audioId:String, sort:Int, onSuccess: (PlayAudioBean) -> Unit, onError: (ApiException2) -> Unit):Disposable{
        val req= RequestEntity(ApiUrls.playAudioUrl)

        req.addParam("type",type.toString())
        req.addParam("parent_id", parentId)
        req.addParam("audio_id", audioId)
        req.addParam("sort", sort.toString())
        // This uses the service property, whose getter returns the same apiService instance that
        // the other methods use.
        return RxUtils.applyIoMainObservable(service.getPlayAudio(req.url,req.paramsMap))
                .map(ServerResultFunction())
                .onErrorResumeNext(ErrorHandlingTransformer())
                .subscribe(PlayAudioCallback(onSuccess), PlayAudioErrorHandler(req.url,onError))
    }

    /**
     * The cast is unchecked because of erasure. A response of the wrong shape only fails where the
     * data is actually used.
     */
    private class PlayAudioCallback<T>(val onSuccess: (T) -> Unit):Consumer<Any>{
        override fun accept(t: Any?) {
            val response = t as Response<T>
            onSuccess(response.data)
        }
    }

    private class PlayAudioErrorHandler(url: String, val callback:(ApiException2)->Unit):UrlErrorConsumer(url){
        override fun onError(url: String, e: ApiException) {
            val exception = ApiException2(url, e)
            callback(exception)
        }
    }

    /**
     * PublishedApi lets public inline code reach this internal property. Setting it replaces
     * apiService, so every later request from this repository uses the new instance.
     */
    @PublishedApi
    internal var service: ProgramApi
        get() = apiService
        set(value) {
            apiService = value
        }

     override fun getServiceClass(): Class<ProgramApi> = ProgramApi::class.java


    /**
     * Only null url sets are replaced, each with a LiveUrls of four empty strings. Existing sets
     * are kept as they are. This assumes that both data and info are non-null.
     */
    private fun fillDefaultUrls(response: Response<WeeklyProgramBean>) {
        response.data.info.apply {
            if (play_urls_ld == null) {
                play_urls_ld = LiveUrls("", "", "", "")
            }

            if (play_urls_sd == null) {
                play_urls_sd = LiveUrls("", "", "", "")
            }
            if (play_urls_hd == null) {
                play_urls_hd = LiveUrls("", "", "", "")
            }


        }

    }


    /**
     * The callback expects data to be a ServerDataList and passes only its list to onSuccess.
     */
    private class ListCallback<T>(val onSuccess:(List<T>)->Unit):Consumer<Any>{
        override fun accept(t: Any?) {
            val response = t as Response<ServerDataList<T>>
            onSuccess(response.data.list)
        }
    }
    private class DataCallback<T>(val onSuccess: (T) -> Unit):Consumer<Any>{
        override fun accept(t: Any?) {
            val response = t as Response<T>
            onSuccess(response.data)
        }
    }
    /**
     * The timestamp uses the same preference key as fetchWeeklyProgram, so whichever of the two
     * succeeds last sets the stored time.
     */
    private class TimestampedDataCallback<T>(val onSuccess: (T) -> Unit):Consumer<Any>{
        override fun accept(t: Any?) {
            val response = t as Response<T>
            onSuccess(response.data)
            PreferenceStore.putLong("com.dalravik.tingting.preferences.LAST_PROGRAM_SAVE_TIME", System.currentTimeMillis())

        }
    }

    /**
     * Each of the error handlers below pairs the failing request's url with the ApiException in an
     * ApiException2, so callers can tell which endpoint failed.
     */
    private  class ListErrorHandler( url: String,val callback:(ApiException2)->Unit):UrlErrorConsumer(url){
        override fun onError(url: String, e: ApiException) {
            val exception = ApiException2(url,e)
            callback(exception)
        }

    }
    private  class ProgramsErrorHandler( url: String,val callback:(ApiException2)->Unit):UrlErrorConsumer(url){
        override fun onError(url: String, e: ApiException) {
            val exception = ApiException2(url,e)
            callback(exception)
        }

    }
    private  class WeeklyErrorHandler(url: String,val callback:(ApiException2)->Unit):UrlErrorConsumer(url){
        override fun onError(url: String, e: ApiException) {
            val exception = ApiException2(url,e)
            callback(exception)
        }

    }
    // Builds the error but reports it nowhere
    private  class SilentErrorHandler(url: String):UrlErrorConsumer(url){
        /**
         * The wrapper is created and then discarded.
         */
        override fun onError(url: String, e: ApiException) {
            ApiException2(url,e)
        }

    }
}
