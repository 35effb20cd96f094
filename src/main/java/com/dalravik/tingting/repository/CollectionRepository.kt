/*
 * Runs the network calls behind a user's collection: fetching the collection list, adding an item
 * and removing one. Each call builds a RequestEntity from a fixed API URL plus form fields and
 * sends it through apiService. The reply is mapped with ServerResultFunction and the outcome is
 * published to one of three MutableLiveData fields that callers observe. Load failures go to
 * errorCallback tagged with the request URL, while add and remove failures go straight into
 * errorLiveData as an ApiException2 carrying that URL.
 */
package com.dalravik.tingting.repository

import android.arch.lifecycle.MutableLiveData
import com.tt.base.bean.CollectionListBean
import com.tt.base.repo.BaseRepository
import com.tt.base.repo.UrlErrorConsumer
import com.tt.base.repo.api.AdAudioBean
import com.tt.base.utils.RxUtils
import com.tt.base.utils.statistics.StatisticsUtil
import com.tt.common.net.RequestEntity
import com.tt.common.net.api.ApiUrls
import com.tt.common.net.exception.ApiException
import com.tt.common.net.exception.ApiException2
import com.tt.common.net.exception.ApiExceptionHandler
import com.tt.common.net.exception.ErrorHandlingTransformer
import com.tt.common.net.exception.ServerResultFunction
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class CollectionRepository : BaseRepository<AdAudioBean>() {

    /**
     * Rebuilt on each loadCollectionList call. The error callback reads its url when the call
     * subscribes, so a later call does not change the URL reported for an earlier one.
     */
    private lateinit var entities: RequestEntity

    val collectionList : MutableLiveData<CollectionListBean> = MutableLiveData()
    val addResult: MutableLiveData<Any> = MutableLiveData()
    val removeResult: MutableLiveData<Any> = MutableLiveData()

    /**
     * Returns the same collectionList instance every time, so callers can start observing before
     * the response arrives. The value is set on the main thread because observeOn comes right
     * before subscribe, while the mapping and onErrorResumeNext still run on the io scheduler.
     */
    fun loadCollectionList(): MutableLiveData<CollectionListBean> {
        entities = RequestEntity(ApiUrls.collectListUrl)
        val request = apiService.fetchCollectionList(entities.url, entities.paramsMap)
                .subscribeOn(Schedulers.io()).map(ServerResultFunction<CollectionListBean>())
                .onErrorResumeNext(ApiExceptionHandler<CollectionListBean>())
                .observeOn(AndroidSchedulers.mainThread())
        val disposable = request.subscribe({
            collectionList.value = it.data
        }, errorCallback.withUrl(entities.url))

        addDisposable(disposable)
        return collectionList
    }

    fun addCollection(id: String, type: Int) {
        val entity = RequestEntity(ApiUrls.addCollectionUrl)
        entity.put("h_id", id)
        entity.put("type", type.toString())
        RxUtils.applyIoMainObservable(apiService.addCollection(entity.url, entity.paramsMap))
                .map(ServerResultFunction<Any>())
                .onErrorResumeNext(ErrorHandlingTransformer<Any>())
                .subscribe({
                    addResult.value = it
                    // Type 3 is counted as a radio favourite, and every other type, including
                    // unexpected ones, is counted as an audio favourite. Either count is recorded
                    // only after the server call succeeded and addResult was set.
                    if (type == 3) {
                        StatisticsUtil.instance.recordRadioFavoriteNum(id)
                    } else {
                        StatisticsUtil.instance.recordAudioFavoriteNum(id)
                    }
                }, object : UrlErrorConsumer(entity.url) {
                    override fun onError(url: String, exception: ApiException) {
                        errorLiveData.value = ApiException2(url, exception)
                    }
                }
                )
    }

    fun removeCollection(id: String, type: Int) {
        val entity = RequestEntity(ApiUrls.unCollectUrl)
        entity.put("h_id", id)
        entity.put("type", type.toString())
        RxUtils.applyIoMainObservable(apiService.unCollection(entity.url, entity.paramsMap))
                .map(ServerResultFunction<Any>())
                .onErrorResumeNext(ErrorHandlingTransformer<Any>())
                .subscribe({
                    removeResult.value = it
                }, object : UrlErrorConsumer(entity.url) {
                    override fun onError(url: String, exception: ApiException) {
                        errorLiveData.value = ApiException2(url, exception)
                    }
                }
                )
    }

    override fun getServiceClass(): Class<AdAudioBean> = AdAudioBean::class.java
}
