/*
 * Requests an album preorder with a price and album id, then checks the order by out_trade_no. The
 * nested AlbumPayRequest is a BaseRepository over AlbumApi and holds the same LiveData instances
 * the view model exposes. The preorder data lands in albumPayPreorderLiveData, and a successful
 * order check sets queryAlbumPayPreorderLiveData to 1. Failures go to errorCallback, tagged with
 * the request url.
 */
package com.dalravik.tingting.viewmodel

import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import android.arch.lifecycle.MutableLiveData
import com.dalravik.tingting.api.AlbumApi
import com.dalravik.tingting.bean.AlbumPayPreorderInfo
import com.tt.base.repo.BaseRepository
import com.tt.base.utils.applyIoMainObservable
import com.tt.common.net.RequestEntity
import com.tt.common.net.api.ApiUrls
import com.tt.common.net.exception.ErrorHandlingTransformer
import com.tt.common.net.exception.ServerResultFunction

class AlbumPayViewModel(application: Application) : AndroidViewModel(application) {
    val albumPayPreorderLiveData = MutableLiveData<AlbumPayPreorderInfo>()
    val queryAlbumPayPreorderLiveData = MutableLiveData<Int>()


    /**
     * Passing the view model's own LiveData means every value set inside the request reaches
     * observers of the view model's fields.
     */
    val payRequest = AlbumPayRequest(albumPayPreorderLiveData, queryAlbumPayPreorderLiveData)

    class AlbumPayRequest(val albumPayPreorderMLD: MutableLiveData<AlbumPayPreorderInfo>,
                          val queryAlbumPayPreorderMLD: MutableLiveData<Int>) : BaseRepository<AlbumApi>() {
        fun wechatPayAlbum(price: Float, h_album_id: String) {
            val entity = RequestEntity(ApiUrls.preOrderUrl)
            // The price is sent as Float.toString. For example, 9.9f is sent as "9.9".
            entity.addParam("price", price.toString())
            entity.addParam("h_album_id", h_album_id)
            // Only the data part of the server result is published.
            apiService.getAlbumPayPreorder(entity.url, entity.paramsMap)
                    .applyIoMainObservable()
                    .map(ServerResultFunction<AlbumPayPreorderInfo>())
                    .onErrorResumeNext(ErrorHandlingTransformer())
                    .subscribe({ albumPayPreorderMLD.value = it.data }, errorCallback.withUrl(entity.url))
        }

        fun queryAlbumPreorder(out_trade_no: String) {
            val entity = RequestEntity(ApiUrls.wechatpayQueryOrderUrl)
            entity.addParam("out_trade_no", out_trade_no)
            apiService.albumSubmit(entity.url, entity.paramsMap)
                    .applyIoMainObservable()
                    .map(ServerResultFunction<Any>())
                    .onErrorResumeNext(ErrorHandlingTransformer())
                    .subscribe({ queryAlbumPayPreorderMLD.value = 1 }, errorCallback.withUrl(entity.url))
        }

        // Supplies AlbumApi to BaseRepository as its service type.
        override fun getServiceClass(): Class<AlbumApi> = AlbumApi::class.java
    }

}
