/*
 * Lets a screen load and observe collection lists by delegating to the one CollectionRepository it
 * owns, and exposes that repository's LiveData for results and errors.
 */
package com.dalravik.tingting.viewmodel

import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import android.arch.lifecycle.MutableLiveData
import com.dalravik.tingting.repository.CollectionRepository
import com.tt.base.bean.CollectionListBean
import com.tt.common.net.exception.ApiException2

class AudiosViewModel(app: Application):AndroidViewModel(app){
    private val repository = CollectionRepository()

    fun getErrorLiveData(): MutableLiveData<ApiException2> = repository.errorLiveData
    /**
     * Each call starts a load through loadCollectionList and returns its LiveData;
     * getCollectionSummary returns the repository's collectionList field instead.
     */
    fun getCollectionList(): MutableLiveData<CollectionListBean> {
            return repository.loadCollectionList()
    }

    fun getCollectionSummary(): MutableLiveData<CollectionListBean> {
        return repository.collectionList
    }

    fun getRepository(): CollectionRepository {
        return repository
    }

}
