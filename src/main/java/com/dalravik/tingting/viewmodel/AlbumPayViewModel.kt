package com.dalravik.tingting.viewmodel

import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import android.arch.lifecycle.MutableLiveData
import com.dalravik.tingting.bean.AlbumPayPreorderInfo
import com.dalravik.tingting.common.net.RequestEntities
import com.dalravik.tingting.common.net.api.ApiService
import com.dalravik.tingting.common.net.exception.ApiException2
import com.dalravik.tingting.common.net.exception.ErrorResultFunction
import com.dalravik.tingting.common.net.exception.ServerResultFunction
import com.dalravik.tingting.common.utils.switchThreadScheduler
import com.dalravik.tingting.core.ApiPaths
import com.dalravik.tingting.repository.BaseServiceRepository

class AlbumPayViewModel(application: Application) : AndroidViewModel(application) {
    val albumPayPreorderLiveData = MutableLiveData<AlbumPayPreorderInfo>()
    val queryAlbumPayPreorderLiveData = MutableLiveData<Int>()


    /**
     * The request writes into this ViewModel's two LiveData fields, so observers of those fields
     * see the results of payRequest calls.
     */
    val payRequest = AlbumPayRequest(albumPayPreorderLiveData, queryAlbumPayPreorderLiveData)

    class AlbumPayRequest(val albumPayPreorderMLD: MutableLiveData<AlbumPayPreorderInfo>,
                          val queryAlbumPayPreorderMLD: MutableLiveData<Int>) : BaseServiceRepository<ApiService>() {
        fun wechatPayAlbum(price: Float, h_album_id: String) {
            val entity = RequestEntities(ApiPaths.WECHAT_PAY_ALBUM_PREORDER)
            // The price is sent as Float.toString(), so 9.9f is sent as "9.9".
            entity.addParam("price", price.toString())
            entity.addParam("h_album_id", h_album_id)
            service.wechatPayAlbumPreorder(entity.url, entity.paramsMap)
                    .switchThreadScheduler()
                    .map(ServerResultFunction<AlbumPayPreorderInfo>())
                    .onErrorResumeNext(ErrorResultFunction())
                    .subscribe({ albumPayPreorderMLD.value = it }, { errorLiveData.value = it as ApiException2 })
        }

        fun queryAlbumPreorder(out_trade_no: String) {
            val entity = RequestEntities(ApiPaths.QUERY_ALBUM_PREORDER)
            entity.addParam("out_trade_no", out_trade_no)
            service.queryAlbumPreOrder(entity.url, entity.paramsMap)
                    .switchThreadScheduler()
                    .map(ServerResultFunction<Any>())
                    .onErrorResumeNext(ErrorResultFunction())
                    .subscribe({ queryAlbumPayPreorderMLD.value = 1 }, { errorLiveData.value = it as ApiException2 })
        }

        override fun getServiceClass(): Class<ApiService> = ApiService::class.java
    }

}
