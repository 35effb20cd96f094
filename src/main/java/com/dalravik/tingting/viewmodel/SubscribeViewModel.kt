/*
 * Passes subscribe, unsubscribe, new-audio and subscription-list calls straight to a
 * SubscribeRepository built on the application context, so the ViewModel holds no state of its
 * own. Request methods return the repository's LiveData, and the get methods expose the LiveData
 * the repository reports results into; onCleared hands cleanup back to the repository.
 */
package com.dalravik.tingting.viewmodel

import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import android.arch.lifecycle.MutableLiveData
import com.tt.base.bean.SubscribeListBean
import com.tt.base.bean.SubscribeResultBean
import com.tt.base.repo.SubscribeRepository
import com.tt.common.bean.Response

class SubscribeViewModel(context: Application) : AndroidViewModel(context) {
    val repository = SubscribeRepository(context.applicationContext)
    fun subscribeAlbum(type: Int, albumId: String): MutableLiveData<Response<SubscribeResultBean>> = repository.subscribe(type, albumId)
    fun getSubscribeResult(): MutableLiveData<Response<SubscribeResultBean>> = repository.subscribeResultLiveData
    fun getSubscribeList(): MutableLiveData<List<SubscribeListBean>> = repository.subscribeListLiveData
    fun getSubscribeStatus(): MutableLiveData<Boolean> = repository.checkHasNewAudio()
    fun getSubscribeFlag(): MutableLiveData<Boolean> = repository.hasNewAudioLiveData
    fun getSubscribeHistory(): MutableLiveData<List<SubscribeListBean>> = repository.fetchSubscribeList()
    fun unsubscribeAlbum(type: Int, albumId: String): MutableLiveData<Response<SubscribeResultBean>> = repository.unsubscribe(type, albumId)
    fun getCancelResult(): MutableLiveData<Response<SubscribeResultBean>> = repository.unsubscribeResultLiveData
    override fun onCleared() {
        super.onCleared()
        // Runs when the ViewModel is destroyed, so the repository's tracked requests are cleared
        // along with the screen.
        repository.clearDisposables()
    }
}
