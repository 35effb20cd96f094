/*
 * Fetches gift-album details for an order, lists present albums, and sends a present with a
 * message, publishing each result into its own LiveData. All three methods use one pipeline. Each
 * request runs on the IO scheduler, is unwrapped with ServerResultFunction, has errors converted
 * by ErrorHandlingTransformer, and is observed on the main thread. Failures go to the inherited
 * errorCallback, tagged with the request URL. Each subscription is added to the repository's
 * disposables without clearing earlier ones, so overlapping calls each post their own result.
 */
package com.dalravik.tingting.repository

import android.arch.lifecycle.MutableLiveData
import com.dalravik.tingting.bean.PersentAlbumInfo
import com.dalravik.tingting.bean.PersentAlbumList
import com.dalravik.tingting.api.PresentAlbumApi
import com.tt.base.repo.BaseRepository
import com.tt.common.net.RequestEntity
import com.tt.common.net.api.ApiUrls
import com.tt.common.net.exception.ErrorHandlingTransformer
import com.tt.common.net.exception.ServerResultFunction
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class PresentAlbumRepository : BaseRepository<PresentAlbumApi>() {
    val presentAlbumInfo = MutableLiveData<PersentAlbumInfo>()
    val presentAlbumList = MutableLiveData<PersentAlbumList>()
    /**
     * Only ever set to true; failures reach the error callback instead.
     */
    val presentSuccess = MutableLiveData<Boolean>()

    /**
     * The order id is the only parameter, sent as tt_order_id.
     */
    fun fetchAlbumByOrder(tt_order_id: String) {
        val requestEntity = RequestEntity(ApiUrls.giveAlbumInfoAppUrl)
        requestEntity.addParam("tt_order_id", tt_order_id)
        val disposable = apiService.fetchPresentAlbumInfo(
            requestEntity.url, requestEntity.paramsMap
        )
            .subscribeOn(Schedulers.io())
            .map(ServerResultFunction())
            .onErrorResumeNext(ErrorHandlingTransformer())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // Only the data field is kept; the response envelope is discarded.
                presentAlbumInfo.value = it.data
            }, errorCallback.withUrl(requestEntity.url))
        addDisposable(disposable)
    }

    /**
     * Sends no parameters of its own.
     */
    fun fetchPresentAlbumList() {
        val requestEntity = RequestEntity(ApiUrls.giveAlbumListUrl)
        val disposable = apiService.fetchPresentAlbumList(
            requestEntity.url, requestEntity.paramsMap
        )
            .subscribeOn(Schedulers.io())
            .map(ServerResultFunction())
            .onErrorResumeNext(ErrorHandlingTransformer())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // Replaces the previous list with the latest data field.
                presentAlbumList.value = it.data
            }, errorCallback.withUrl(requestEntity.url))
        addDisposable(disposable)
    }

    /**
     * Sends both values unchanged, as present_id and present_msg.
     */
    fun sendPresent(present_id: String, present_msg: String) {
        val requestEntity = RequestEntity(ApiUrls.updateGivePresentUrl)
        requestEntity.addParam("present_id", present_id)
        requestEntity.addParam("present_msg", present_msg)
        val disposable = apiService.sendPresentAlbum(
            requestEntity.url, requestEntity.paramsMap
        )
            .subscribeOn(Schedulers.io())
            .map(ServerResultFunction())
            .onErrorResumeNext(ErrorHandlingTransformer())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // The response body is ignored; reaching this handler counts as success.
                presentSuccess.value = true
            }, errorCallback.withUrl(requestEntity.url))
        addDisposable(disposable)
    }

    override fun getServiceClass(): Class<PresentAlbumApi> {
        return PresentAlbumApi::class.java
    }
}
