/*
 * Fetches grade lists, level lists, user grade info and an authorized address URL from GradeApi,
 * and exposes each result through its own MutableLiveData. Every load method builds a
 * RequestEntity with its parameters and sends it through apiService. It converts the server
 * Response with ServerResultFunction, routes errors through ApiExceptionHandler and writes the
 * payload's data into the matching LiveData. Subscriptions are passed to addDisposable. Failures
 * go to the base errorCallback, except in loadUserGrade, which uses UserGradeErrorCallback.
 */
package com.dalravik.tingting.repository

import android.arch.lifecycle.MutableLiveData
import com.dalravik.tingting.api.GradeApi
import com.dalravik.tingting.bean.AuthorizedToAddressBean
import com.dalravik.tingting.bean.GradeListBean
import com.dalravik.tingting.bean.LevelListBean
import com.dalravik.tingting.bean.UserGradeInfo
import com.tt.base.repo.BaseRepository
import com.tt.base.utils.RxUtils
import com.tt.common.bean.Response
import com.tt.common.net.RequestEntity
import com.tt.common.net.api.ApiUrls
import com.tt.common.net.exception.ApiExceptionHandler
import com.tt.common.net.exception.ServerResultFunction
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class GradeLevelRepository : BaseRepository<GradeApi>(){

    val levelListData = MutableLiveData<LevelListBean>()
    val addressUrl = MutableLiveData<String>()
    val gradeListData = MutableLiveData<GradeListBean>()
    val userGradeData = MutableLiveData<UserGradeInfo>()

    /**
     * id defaults to empty, and an empty id is left out: loadAddressUrl(3) sends only type=3,
     * while loadAddressUrl(3, "12") sends type=3 and id=12.
     */
    fun loadAddressUrl(type: Int, id: String = "") {
        val requestEntity = RequestEntity(ApiUrls.urlByTypeUrl)
        requestEntity.addParam("type", type.toString())
        if (id.isNotEmpty()) {
            requestEntity.addParam("id", id)
        }
        // The call subscribes on the IO scheduler and emits on the main thread, which setting
        // LiveData.value in postAddressUrl requires. onErrorResumeNext sits after map, so errors
        // thrown while converting the result also pass through ApiExceptionHandler.
        addDisposable(
            apiService.fetchAuthorizedAddress(requestEntity.url, requestEntity.paramsMap)
                .subscribeOn(Schedulers.io())
                .map(ServerResultFunction())
                .onErrorResumeNext(ApiExceptionHandler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer {
                    postAddressUrl(it)
                }, errorCallback.withUrl(requestEntity.url))
        )
    }

    /**
     * A null response is ignored and addressUrl keeps its last value; otherwise the url field of
     * the payload is published.
     */
    private fun postAddressUrl(response: Response<AuthorizedToAddressBean>?) {
        response?.let {
            addressUrl.value = it.data.url
        }
    }

    /**
     * Adds no parameters; the same IO-then-main-thread pipeline as loadAddressUrl ends in
     * gradeListData.
     */
    fun loadGradeList() {
        val requestEntity = RequestEntity(ApiUrls.userGradeListUrl)
        addDisposable(
            apiService.fetchGradeList(requestEntity.url, requestEntity.paramsMap)
                .subscribeOn(Schedulers.io())
                .map(ServerResultFunction())
                .onErrorResumeNext(ApiExceptionHandler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer {
                    postGradeList(it)
                }, errorCallback.withUrl(requestEntity.url))
        )
    }

    private fun postGradeList(response: Response<GradeListBean>?) {
        response?.let {
            gradeListData.value = it.data
        }
    }

    /**
     * typeId is sent in string form as the type parameter; the pipeline matches loadGradeList and
     * ends in levelListData.
     */
    fun loadLevelList(typeId: Int) {
        val requestEntity = RequestEntity(ApiUrls.levelListUrl)
        requestEntity.addParam("type", typeId.toString())
        addDisposable(
            apiService.fetchLevelList(requestEntity.url, requestEntity.paramsMap).subscribeOn(Schedulers.io())
                .map(ServerResultFunction())
                .onErrorResumeNext(ApiExceptionHandler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer {
                    postLevelList(it)
                }, errorCallback.withUrl(requestEntity.url))
        )
    }

    private fun postLevelList(response: Response<LevelListBean>?) {
        response?.let {
            levelListData.value = it.data
        }
    }
    //获取年级
    fun loadUserGrade(hGroupId: String, hProgramId: String) {
        // Each id is added only when non-empty, so calling with two empty strings requests
        // userGradeInfoUrl with no parameters.
        val requestEntity = RequestEntity(ApiUrls.userGradeInfoUrl)
        if (hGroupId.isNotEmpty()) {
            requestEntity.addParam("h_group_id", hGroupId)
        }
        if (hProgramId.isNotEmpty()) {
            requestEntity.addParam("h_program_id", hProgramId)
        }

        // Thread switching here comes from RxUtils.applyIoMainFlowable rather than explicit
        // subscribeOn/observeOn. Failures go to UserGradeErrorCallback, which stores them in
        // errorLiveData instead of the base errorCallback.
        val disposable =
            RxUtils.applyIoMainFlowable(apiService.fetchUserGrade(requestEntity.url, requestEntity.paramsMap))
                .map(ServerResultFunction<UserGradeInfo>())
                .onErrorResumeNext(ApiExceptionHandler())
                .subscribe(object : Consumer<Any>{
                    override fun accept(t: Any) {
                        // The consumer is typed Any, so the item is cast back to the response
                        // type; a null response leaves userGradeData unchanged.
                        val bean = t as Response<UserGradeInfo>?
                        bean?.let {
                            userGradeData.value = it.data
                        }
                    }
                }, UserGradeErrorCallback(requestEntity.url,this))
        addDisposable(disposable)
    }

    override fun getServiceClass(): Class<GradeApi> {
        return GradeApi::class.java
    }
}
