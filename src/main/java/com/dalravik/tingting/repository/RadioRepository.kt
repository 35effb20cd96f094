/*
 * Loads radio areas, radio content lists, new broadcast programs and chat-room status from
 * RadioApi, with every request built the same way. Each one builds a RequestEntity with its URL
 * and string params, runs the flowable through RxUtils.applyIoMainFlowable, unwraps the server
 * result with ServerResultFunction, and subscribes. Three loaders write results into private
 * MutableLiveData exposed through getters, and their failures reach the shared errorLiveData
 * through per-request error callbacks. Chat-room status answers only through caller-supplied
 * lambdas, and every subscription goes to addDisposable.
 */
package com.dalravik.tingting.repository

import android.arch.lifecycle.MutableLiveData
import com.dalravik.tingting.api.RadioApi
import com.dalravik.tingting.bean.BroadcastNewProgDatas
import com.dalravik.tingting.bean.ChatRoomStatusBean
import com.dalravik.tingting.bean.RadioAreaBeans
import com.dalravik.tingting.bean.TtRadioListBeans
import com.tt.base.repo.BaseRepository
import com.tt.base.utils.RxUtils
import com.tt.common.bean.Response
import com.tt.common.net.RequestEntity
import com.tt.common.net.api.ApiUrls
import com.tt.common.net.exception.ApiException2
import com.tt.common.net.exception.ApiExceptionHandler
import com.tt.common.net.exception.ServerResultFunction
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer

class RadioRepository : BaseRepository<RadioApi>() {

    /**
     * Each field holds only the latest successful result; a later response overwrites the earlier
     * value.
     */
    private val radioAreas = MutableLiveData<RadioAreaBeans>()
    private val radioList = MutableLiveData<TtRadioListBeans>()
    //广播新项目
    private val broadcastNewProgs = MutableLiveData<BroadcastNewProgDatas>()

    /**
     * Results go only to the given lambdas, never to LiveData or errorLiveData; with both left
     * null the request still runs but its outcome is discarded. type is sent as a decimal string,
     * e.g. 3 becomes "3".
     */
    fun requestChatRoomStatus(type: Int, id: String, onSuccess: ((data: ChatRoomStatusBean) -> Unit)? = null, onFailure: ((ex: ApiException2) -> Unit)? = null) {
        val requestEntity = RequestEntity(ApiUrls.chatroomStatusUrl)
        requestEntity.put("type", type.toString())
        requestEntity.put("id", id)
        // observeOn main thread comes before subscribe so the success consumer and LiveData writes
        // run on the main thread, which setValue requires; onErrorResumeNext routes failures
        // through ApiExceptionHandler first.
        val disposable = RxUtils.applyIoMainFlowable(apiService
            .fetchChatRoomStatus(requestEntity.url, requestEntity.paramsMap))
            .map(ServerResultFunction<ChatRoomStatusBean>())
            .observeOn(AndroidSchedulers.mainThread())
            .onErrorResumeNext(ApiExceptionHandler())
            .subscribe(ChatRoomStatusConsumer(onSuccess), ChatRoomStatusErrorCallback(requestEntity.url, onFailure))
        // Hands the subscription to addDisposable so it is tracked with the repository's other
        // requests.
        addDisposable(disposable)
    }

    /**
     * Returns the mutable instance itself, so callers can write to it as well as observe it.
     */
    fun getBroadcastNewProgs(): MutableLiveData<BroadcastNewProgDatas> {
        return broadcastNewProgs
    }

    /**
     * A success replaces broadcastNewProgs, so with overlapping calls for different apt values the
     * response that arrives last wins.
     */
    fun loadNewProgram(apt: String) {
        val requestEntity = RequestEntity(ApiUrls.newProgramV5Url)
        requestEntity.put("apt", apt)
        val disposable = RxUtils.applyIoMainFlowable(apiService
            .fetchBroadcastProgs(requestEntity.url, requestEntity.paramsMap))
            .map(ServerResultFunction<BroadcastNewProgDatas>())
            .observeOn(AndroidSchedulers.mainThread())
            .onErrorResumeNext(ApiExceptionHandler())
            .subscribe(Consumer<Response<BroadcastNewProgDatas>> { it ->
                broadcastNewProgs.value = it.data
            }, NewProgramErrorCallback(requestEntity.url, this))
        addDisposable(disposable)
    }


    fun getRadioAreas(): MutableLiveData<RadioAreaBeans> {
        return this.radioAreas
    }

    /**
     * Sends no params of its own; a success replaces radioAreas, and a failure goes to
     * errorLiveData via RadioAreaErrorCallback.
     */
    fun loadRadioAreas() {
        val requestEntity = RequestEntity(ApiUrls.radioAreaListUrl)
        val disposable = RxUtils.applyIoMainFlowable(apiService
            .fetchRadioAreas(requestEntity.url, requestEntity.paramsMap))
            .map(ServerResultFunction<RadioAreaBeans>())
            .observeOn(AndroidSchedulers.mainThread())
            .onErrorResumeNext(ApiExceptionHandler())
            .subscribe(Consumer<Response<RadioAreaBeans>> { radioAreaBeans ->
                radioAreas.value = radioAreaBeans.data
            }, RadioAreaErrorCallback(requestEntity.url, this))
        addDisposable(disposable)
    }

    fun getRadioList(): MutableLiveData<TtRadioListBeans> {
        return radioList
    }

    /**
     * The two flags are sent as decimal strings, e.g. isAllPlace 1 becomes is_all_place "1". The
     * response replaces radioList, so overlapping calls leave whichever arrived last.
     */
    fun loadRadioContent(place: String, cate: String, isAllPlace: Int, isAllCate: Int, apt: String) {
        val requestEntity = RequestEntity(ApiUrls.radioContentListUrl)
        requestEntity.put("place", place)
        requestEntity.put("cate", cate)
        requestEntity.put("is_all_place", isAllPlace.toString())
        requestEntity.put("is_all_cate", isAllCate.toString())
        requestEntity.put("apt", apt)
        val disposable = RxUtils.applyIoMainFlowable(apiService
            .fetchTtRadioList(requestEntity.url, requestEntity.paramsMap))
            .map(ServerResultFunction<TtRadioListBeans>())
            .observeOn(AndroidSchedulers.mainThread())
            .onErrorResumeNext(ApiExceptionHandler())
            .subscribe(Consumer<Response<TtRadioListBeans>> { ttRadioListBeans ->
                radioList.value = ttRadioListBeans.data
            }, RadioContentErrorCallback(requestEntity.url, this))
        addDisposable(disposable)

    }

    /**
     * Supplies RadioApi as the service type for BaseRepository; the apiService fetch calls above
     * are RadioApi methods.
     */
    override fun getServiceClass(): Class<RadioApi> {
        return RadioApi::class.java
    }


}
