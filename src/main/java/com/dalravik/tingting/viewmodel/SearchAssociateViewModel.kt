/*
 * Fetches search suggestions for a keyword, keeps the latest ones in associates and tells a
 * PageRequestCallback when the list changes. requestAssociate only starts the fetch. Results reach
 * onAssociateLoaded and onAssociateFailed only when associateObserver and errorObserver are
 * attached to associateLiveData and errorLiveData.
 */
package com.dalravik.tingting.viewmodel

import android.app.Application
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.Observer
import com.dalravik.tingting.bean.AssociateInfos
import com.dalravik.tingting.repository.AssociateRepository
import com.tt.common.net.exception.CustomException
import com.tt.player.viewmodel.MediaViewModel
import java.util.ArrayList

class SearchAssociateViewModel(context: Application) : MediaViewModel(context) {


    private val associateRepository:AssociateRepository = AssociateRepository()
    var associates:ArrayList<String> = ArrayList()
    private var callBack:PageRequestCallback?=null

    /**
     * Replaces rather than appends, so after two lookups the list holds only the second lookup's
     * words; reqSuc is passed an empty string.
     */
    private fun onAssociateLoaded(it:AssociateInfos?){
        if (it!=null) {
            associates.clear()
            associates.addAll(it!!.list)
            callBack?.reqSuc("")
        }
    }

    /**
     * A failure also empties the list, so suggestions from an earlier keyword are not kept;
     * failFun is always passed 0.
     */
    private fun onAssociateFailed(it:CustomException?){
        associates.clear()
        callBack?.failFun(0)
    }

    fun requestAssociate(keyword:String){
        associateRepository.fetchAssociate(keyword)
    }

    /**
     * The getter builds a new Observer on every read, so keep the instance passed to observe if it
     * must be removed later.
     */
    val associateObserver:Observer<AssociateInfos>
        get() = Observer {
            onAssociateLoaded(it)
        }

    val errorObserver:Observer<CustomException>
        get() = Observer {
            onAssociateFailed(it)
        }

    val associateLiveData:MutableLiveData<AssociateInfos>
        get() = associateRepository.associateInfos

    val errorLiveData:MutableLiveData<CustomException>
        get() = associateRepository.errorLiveData

    fun getAssociateRepository(): AssociateRepository {
        return associateRepository
    }


    fun setCallBack(mCallBack:PageRequestCallback){
        callBack=mCallBack
    }

    override fun onCleared() {
        super.onCleared()
        associateRepository.clearDisposables()
    }
}
