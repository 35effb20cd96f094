/*
 * Fetches search keyword associations and publishes them through the associateInfos LiveData
 * instead of callbacks. fetchAssociate schedules the request on the io scheduler and observes on
 * the main thread, because LiveData.setValue must run there. Errors go to the inherited
 * errorCallback, tagged with the request URL, and the subscription is handed to addDisposable so
 * BaseRepository can track it.
 */
package com.dalravik.tingting.repository

import android.arch.lifecycle.MutableLiveData
import com.dalravik.tingting.api.PenaltyApi
import com.dalravik.tingting.bean.AssociateInfos
import com.tt.base.repo.BaseRepository
import com.tt.common.bean.Response
import com.tt.common.net.RequestEntity
import com.tt.common.net.api.ApiUrls
import com.tt.common.net.exception.ErrorHandlingTransformer
import com.tt.common.net.exception.ServerResultFunction
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class AssociateRepository : BaseRepository<PenaltyApi>() {

    /**
     * Formed by appending the path to apiHost when the repository is created.
     */
    val associateUrl = ApiUrls.apiHost +  "/search/associate"
    /**
     * Each response overwrites the previous value. Earlier requests are not cancelled, so when
     * calls overlap the last one to finish wins.
     */
    val associateInfos = MutableLiveData<AssociateInfos>()

    private fun onAssociateResponse(response : Response<AssociateInfos>) {
        // Response data is stored as-is, so observers may receive null.
        associateInfos.value = response.data
    }

    fun fetchAssociate(keyword : String) {
        val requestEntity = RequestEntity(associateUrl)
        requestEntity.addParam("keyword",keyword)
        val url = requestEntity.url
        val disposable = apiService.getAssociateInfos(url,requestEntity.paramsMap).subscribeOn(Schedulers.io())
            .map(ServerResultFunction())
            .onErrorResumeNext(ErrorHandlingTransformer())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer {onAssociateResponse(it)},errorCallback.withUrl(url))
        addDisposable(disposable)
    }

    override fun getServiceClass(): Class<PenaltyApi> {
        return PenaltyApi::class.java
    }
}
