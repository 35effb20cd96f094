/*
 * Adds, removes and lists the user's collected items on the server and exposes each result as
 * LiveData. Add and remove build a RequestEntity with h_id and type, run it through the shared
 * io-to-main helper and post the server result to their own LiveData. Adding also records a
 * favorite statistic. Listing sets its schedulers explicitly, uses a different error handler,
 * registers its Disposable with the base repository and reports errors through the base
 * errorCallback.
 */
package com.tt.base.repo

import android.arch.lifecycle.MutableLiveData
import com.tt.base.bean.CollectionListBean
import com.tt.base.repo.api.AdAudioBean
import com.tt.base.utils.RxUtils
import com.tt.base.utils.statistics.StatisticsUtil
import com.tt.common.bean.Response
import com.tt.common.net.RequestEntity
import com.tt.common.net.api.ApiUrls
import com.tt.common.net.exception.ApiException
import com.tt.common.net.exception.ApiException2
import com.tt.common.net.exception.ApiExceptionHandler
import com.tt.common.net.exception.ErrorHandlingTransformer
import com.tt.common.net.exception.ServerResultFunction
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class CollectionRepository : BaseRepository<AdAudioBean>() {
    private lateinit var entities: RequestEntity

    val collectionListData: MutableLiveData<CollectionListBean> = MutableLiveData()
    val addCollectionData: MutableLiveData<Any> = MutableLiveData()
    val removeCollectionData: MutableLiveData<Any> = MutableLiveData()

    override fun getServiceClass(): Class<AdAudioBean> {
        return AdAudioBean::class.java
    }

    /**
     * Writes into the repository passed in rather than this one; loadCollectionList always passes
     * this.
     */
    private fun updateCollectionList(repository: CollectionRepository, it: Response<CollectionListBean>) {
        repository.collectionListData.value = it.data
    }

    fun addCollection(id: String, type: Int) {
        val entities = RequestEntity(ApiUrls.addCollectUrl)
        entities.addParam("h_id", id)
        entities.addParam("type", type.toString())
        // The statistic below is recorded only in the success consumer, so a failed add leaves the
        // counters unchanged.
        RxUtils.applyIoMainObservable(apiService.addCollection(entities.url, entities.paramsMap))
                .map(ServerResultFunction())
                .onErrorResumeNext(ErrorHandlingTransformer())
                .subscribe(Consumer {
                    addCollectionData.value = it
                    // Type 3 is counted as a radio favorite; any other value, for example 1 or 2,
                    // is counted as an audio favorite.
                    if (type == 3) {
                        StatisticsUtil.recordRadioFavoriteNum(id)
                    } else {
                        StatisticsUtil.recordAudioFavoriteNum(id)
                    }
                }, AddCollectionErrorCallback(entities.url, this))
    }

    fun loadCollectionList(): MutableLiveData<CollectionListBean> {
        // Assigns the lateinit field, so entities.url below reads this request's url.
        entities = RequestEntity(ApiUrls.collectListUrl)
        // addDisposable hands the subscription to the base repository instead of returning it to
        // the caller.
        addDisposable(
                apiService.fetchCollectionList(entities.url, entities.paramsMap)
                        .subscribeOn(Schedulers.io())
                        .map(ServerResultFunction())
                        .onErrorResumeNext(ApiExceptionHandler())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(Consumer {
                            // Errors go to the shared errorCallback, which withUrl first points at
                            // this request's url.
                            updateCollectionList(this, it)
                        }, errorCallback.withUrl(entities.url))
        )

        // Returned at once, before any response arrives; every call returns the same LiveData
        // instance, which receives the list later.
        return collectionListData
    }

    fun removeCollection(id: String, type: Int) {
        val entities = RequestEntity(ApiUrls.unCollectUrl)
        entities.addParam("h_id", id)
        entities.addParam("type", type.toString())
        RxUtils.applyIoMainObservable(apiService.unCollection(entities.url, entities.paramsMap))
                .map(ServerResultFunction())
                .onErrorResumeNext(ErrorHandlingTransformer())
                .subscribe(Consumer {
                    removeCollectionData.value = it
                }, RemoveCollectionErrorCallback(entities.url, this))
    }

    /**
     * Posts the failure and its url to errorLiveData; RemoveCollectionErrorCallback does the same
     * for removals.
     */
    class AddCollectionErrorCallback(url: String, private val repository: CollectionRepository) : UrlErrorConsumer(url) {
        override fun onError(url: String, exception: ApiException) {
            repository.errorLiveData.value = ApiException2(url, exception)
        }
    }

    class RemoveCollectionErrorCallback(url: String, private val repository: CollectionRepository) : UrlErrorConsumer(url) {
        override fun onError(url: String, exception: ApiException) {
            repository.errorLiveData.value = ApiException2(url, exception)
        }
    }
}
