/*
 * Loads the user's purchased albums and a list of Android accounts. The view model creates both
 * list LiveData and hands them to the repository's constructor, so results are written straight
 * into fields the screen observes. Both requests share one pattern: a Flowable is mapped through
 * ServerResultFunction, errors go through ApiExceptionHandler, and a non-null result's data is
 * posted. Failures are wrapped with their url into the repository's errorLiveData.
 */
package com.dalravik.tingting.viewmodel

import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import android.arch.lifecycle.MutableLiveData
import com.dalravik.tingting.api.PurchaseApi
import com.dalravik.tingting.bean.AlreadBoughtBean
import com.dalravik.tingting.bean.AndroidAccountBean
import com.tt.base.repo.BaseRepository
import com.tt.base.repo.UrlErrorConsumer
import com.tt.base.utils.applyIoMainFlowable
import com.tt.common.net.RequestEntity
import com.tt.common.net.api.ApiUrls
import com.tt.common.net.exception.ApiException
import com.tt.common.net.exception.UrlApiException
import com.tt.common.net.exception.ApiExceptionHandler
import com.tt.common.net.exception.ServerResultFunction

class AlreadyBoughtViewModel(application: Application) : AndroidViewModel(application) {

    val boughtList = MutableLiveData<List<AlreadBoughtBean>>()

    val androidAccountList = MutableLiveData<List<AndroidAccountBean>>()

    /**
     * The same LiveData instances are passed in, so observers of boughtList and androidAccountList
     * see what the repository posts.
     */
    val repository = AlreadyBoughtRepository(boughtList, androidAccountList)

    class AlreadyBoughtRepository(alreadBoughtBeanList: MutableLiveData<List<AlreadBoughtBean>>,
                                  androidAccountBeanList: MutableLiveData<List<AndroidAccountBean>>) : BaseRepository<PurchaseApi>() {

        private val boughtListLiveData = alreadBoughtBeanList

        private val androidAccountListLiveData = androidAccountBeanList

        override fun getServiceClass(): Class<PurchaseApi> = PurchaseApi::class.java

        // Sends only what RequestEntity builds from the url, with no extra params, and passes that
        // url to the api call explicitly.
        fun requestAndroidAccounts() {
            val entity = RequestEntity(ApiUrls.androidAccountUrl)
            apiService.getAndroidAccounts(entity.url, entity.paramsMap)
                    .applyIoMainFlowable()
                    .map(ServerResultFunction<List<AndroidAccountBean>>())
                    .onErrorResumeNext(ApiExceptionHandler())
                    .subscribe({
                        // A null result is dropped, so the previous account list stays in place.
                        if (it != null) androidAccountListLiveData.value = it.data
                    }, AndroidAccountErrorCallback(entity.url, this))
        }

        fun requestPayAlbums() {
            val entity = RequestEntity(ApiUrls.payAlbumListUrl)
            apiService.getAlreadyBought(entity.url, entity.paramsMap).applyIoMainFlowable()
                    .map(ServerResultFunction<List<AlreadBoughtBean>>())
                    .onErrorResumeNext(ApiExceptionHandler())
                    .subscribe({
                        // As with accounts, a null result leaves the previous purchased list
                        // unchanged.
                        if (it != null) boughtListLiveData.value = it.data
                    }, PayAlbumErrorCallback(entity.url, this))
        }

        // The two error callbacks differ only in which request they are attached to; the url they
        // carry tells the failures apart in errorLiveData.
        class AndroidAccountErrorCallback(url: String, val repository: AlreadyBoughtRepository) : UrlErrorConsumer(url) {
            override fun onError(url: String, exception: ApiException) {
                val apiException = UrlApiException(url, exception)
                repository.errorLiveData.value = apiException
            }
        }

        class PayAlbumErrorCallback(url: String, val repository: AlreadyBoughtRepository) : UrlErrorConsumer(url) {
            override fun onError(url: String, exception: ApiException) {
                val apiException = UrlApiException(url, exception)
                repository.errorLiveData.value = apiException
            }
        }

    }

}
