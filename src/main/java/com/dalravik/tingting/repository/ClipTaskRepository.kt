/*
 * Sends clip-task requests through the ClipApi service and publishes their results into LiveData
 * fields that callers observe. Each public method builds a RequestEntity with its parameters and
 * runs the call on the io scheduler. It unwraps the body with ServerResultFunction, maps failures
 * with ApiExceptionHandler, and delivers on the main thread, where a private handler writes the
 * matching LiveData. Every subscription is passed to addDisposable so BaseRepository holds it.
 * deleteClip chains a list request after the delete, so myClipsResult is refreshed by both
 * fetchMyClips and deleteClip. Failures go to errorCallback tagged with the request url.
 */
package com.dalravik.tingting.repository

import android.arch.lifecycle.MutableLiveData
import android.text.TextUtils
import com.dalravik.tingting.bean.AddTaskResp
import com.dalravik.tingting.bean.MyClipsBean
import com.dalravik.tingting.api.ClipApi
import com.tt.base.repo.BaseRepository
import com.tt.common.bean.Response
import com.tt.common.net.RequestEntity
import com.tt.common.net.api.ApiUrls
import com.tt.common.net.exception.ApiExceptionHandler
import com.tt.common.net.exception.ServerResultFunction
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.reactivestreams.Publisher

class ClipTaskRepository : BaseRepository<ClipApi>() {

    override fun getServiceClass(): Class<ClipApi> = ClipApi::class.java

    /**
     * Set on the main thread by onAddTaskSuccess; addTask returns this same instance, so one
     * observer sees every later add result.
     */
    val addTaskResult = MutableLiveData<AddTaskResp>()
    /**
     * Written both by fetchMyClips and by the refresh that follows deleteClip, so an observer
     * cannot tell which call produced a given list.
     */
    val myClipsResult = MutableLiveData<List<MyClipsBean>>()
    /**
     * Holds only the errno of updateClipInfo responses.
     */
    val errnoResult = MutableLiveData<Int>()

    // 创建一个剪辑任务，cover为空时不提交
    fun addTask(h_audio_id: String, points: String, title: String, cover: String, url: String)
            : MutableLiveData<AddTaskResp> {

        val entity = RequestEntity(ApiUrls.addCutTaskUrl).apply {
            addParam("h_audio_id", h_audio_id)
            addParam("points", points)
            addParam("title", title)
            addParam("url", url)
            // cover is sent only when it is non-empty, so an empty string leaves the field out of
            // the request instead of sending a blank value.
            if (!TextUtils.isEmpty(cover))
                addParam("cover", cover)
        }
        // onErrorResumeNext sits after map, so a failure in the network call or in the mapping
        // step passes through ApiExceptionHandler before errorCallback sees it.
        val disposable = apiService.addTask(entity.url, entity.paramsMap)
                .subscribeOn(Schedulers.io())
                .map(ServerResultFunction())
                .onErrorResumeNext(ApiExceptionHandler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ onAddTaskSuccess(it) }, errorCallback.withUrl(entity.url))
        addDisposable(disposable)
        // Returns the shared field rather than a per-call value; the result lands in it later,
        // asynchronously.
        return addTaskResult
    }

    // 对单个音频执行操作，成功后重新获取剪辑列表
    fun deleteClip(h_audio_id: String) {
        val entity = RequestEntity(ApiUrls.deleteCutAudioUrl).apply { addParam("h_audio_id", h_audio_id) }
        val disposable = apiService.clipAction(entity.url, entity.paramsMap)
                .subscribeOn(Schedulers.io())
                .map(ServerResultFunction())
                .onErrorResumeNext(ApiExceptionHandler())
                .flatMap(::buildMyClipsRequest)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ onClipsByAudioFetched(it) }, errorCallback.withUrl(entity.url))
        addDisposable(disposable)
    }

    private fun onAddTaskSuccess(response: Response<AddTaskResp>) {
        addTaskResult.value = response.data
    }

    // 修改剪辑的标题和封面
    fun updateClipInfo(h_audio_id: String, title: String, cover: String) {
        val entity = RequestEntity(ApiUrls.editCutAudioUrl).apply {
            addParam("h_audio_id", h_audio_id)
            addParam("title", title)
            if (!TextUtils.isEmpty(cover))
                addParam("cover", cover)
        }
        val disposable = apiService.clipOperation(entity.url, entity.paramsMap)
                .subscribeOn(Schedulers.io())
                .map(ServerResultFunction())
                .onErrorResumeNext(ApiExceptionHandler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ onErrnoFetched(it) }, errorCallback.withUrl(entity.url))
        addDisposable(disposable)
    }

    // 获取列表
    fun fetchMyClips() {
        val entity = RequestEntity(ApiUrls.cutAudioListUrl)
        val disposable = apiService.getMyClips(entity.url, entity.paramsMap)
                .subscribeOn(Schedulers.io())
                .map(ServerResultFunction())
                .onErrorResumeNext(ApiExceptionHandler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ onMyClipsFetched(it) }, errorCallback.withUrl(entity.url))
        addDisposable(disposable)
    }

    /**
     * The delete response is ignored; a fresh list entity is built on each call.
     */
    private fun buildMyClipsRequest(response: Response<Any>): Publisher<Response<List<MyClipsBean>>> {
        val entity = RequestEntity(ApiUrls.cutAudioListUrl)
        return apiService.getMyClips(entity.url, entity.paramsMap)
    }

    private fun onMyClipsFetched(response: Response<List<MyClipsBean>>) {
        myClipsResult.value = response.data
    }

    private fun onClipsByAudioFetched(response: Response<List<MyClipsBean>>) {
        myClipsResult.value = response.data
    }

    /**
     * Only the errno is published; the response data is dropped.
     */
    private fun onErrnoFetched(response: Response<Any>) {
        errnoResult.value = response.errno
    }


}
