/*
 * Passes present-album queries and the send-present action to a private PresentAlbumRepository,
 * and exposes that repository's LiveData for album info, the album list and the send status. No
 * method returns data directly; callers start a request and then read results from the getters.
 * getRepository also hands out the whole repository.
 */
package com.dalravik.tingting.viewmodel

import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import android.arch.lifecycle.MutableLiveData
import com.dalravik.tingting.bean.PersentAlbumInfo
import com.dalravik.tingting.bean.PersentAlbumList
import com.dalravik.tingting.repository.PresentAlbumRepository

class PersentViewModel(app:Application):AndroidViewModel(app) {
    private val dataRepository = PresentAlbumRepository()
    fun queryPresentOrder(tt_order_id:String){
        dataRepository.fetchAlbumByOrder(tt_order_id)
    }

    fun loadPresentAlbumList(){
        dataRepository.fetchPresentAlbumList()
    }

    fun getAlbumInfoData(): MutableLiveData<PersentAlbumInfo> {
        return dataRepository.presentAlbumInfo
    }

    fun getAlbumListData(): MutableLiveData<PersentAlbumList>{
        return dataRepository.presentAlbumList
    }

    public fun getRepository(): PresentAlbumRepository = dataRepository


    fun getPresentStatusData(): MutableLiveData<Boolean> = dataRepository.presentSuccess

    fun sendPresent(present_id:String,present_msg:String){
        dataRepository.sendPresent(present_id,present_msg)
    }



    /**
     * Releases the repository's subscriptions after the base cleanup, once the ViewModel is
     * destroyed.
     */
    override fun onCleared() {
        super.onCleared()
        dataRepository.clearDisposables()
    }
}
