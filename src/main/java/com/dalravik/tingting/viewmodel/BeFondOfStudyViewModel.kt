/*
 * Connects a ChannelRepository to the SaveClassCallback held in reference. The view observes
 * getErrorLiveData with errorObserver and getSuccessLiveData with successObserver, and both
 * observers forward results to the callback. fetchByKeys joins keys into one comma-separated id
 * string and asks the repository for their sort state. getClassTypeBean reads a ClassTypeBean
 * stored as Gson JSON in preferences. Repository subscriptions are cleared in onCleared.
 */
package com.dalravik.tingting.viewmodel

import android.app.Application
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.Observer
import android.text.TextUtils
import com.dalravik.tingting.bean.ClassTypeBean
import com.dalravik.tingting.repository.ChannelRepository
import com.google.gson.Gson
import com.tt.common.net.api.ApiUrls
import com.tt.common.net.exception.ApiException2
import com.tt.common.prefs.PreferenceStore

class BeFondOfStudyViewModel(application: Application) : BaseViewModel<SaveClassCallback>(application) {
    private val repository: ChannelRepository = ChannelRepository()

    val errorObserver: Observer<ApiException2> = Observer {
        handleException(it)
    }

    private fun handleException(exception: ApiException2?) {
        exception?.let {
            // Only errors from the save-class-type request reach the callback, and errors for
            // other URLs on the same LiveData are ignored; a null message is passed on as an empty
            // string.
            if(it.url == ApiUrls.saveClassTypeUrl){
                reference?.saveClassException(it.errorInfo.code, it.errorInfo.message ?: "")
            }
        }
    }

    val successObserver: Observer<Boolean> = Observer {
        handleSaveSuccess(it)
    }

    private fun handleSaveSuccess(success: Boolean?) {
        // The callback is called on every emission, whatever the Boolean's value.
        reference?.saveClassTypeSuccess()
    }

    fun getClassTypeBean(): ClassTypeBean? {
        val json = PreferenceStore.instance.getString("Class_Type_Bean")
        // A null or empty stored string yields null without calling Gson.
        return if (TextUtils.isEmpty(json)) {
            null
        } else {
            Gson().fromJson(json, ClassTypeBean::class.java)
        }
    }

    fun getErrorLiveData(): MutableLiveData<ApiException2> {
        return repository.errorLiveData
    }

    fun getSuccessLiveData(): MutableLiveData<Boolean> {
        return repository.getSortDone()
    }

    override fun onCleared() {
        super.onCleared()
        repository.clearDisposables()
    }

    fun fetchByKeys(keys: List<String>,onEmpty: (() -> Unit)? = null) {
        if (keys.isNotEmpty()) {
            val keyBuffer = StringBuilder()
            keys.forEach {
                keyBuffer.append("$it,")
            }
            if (keyBuffer.isNotEmpty()) {
                // Drops the trailing comma, so keys ["a", "b"] build "a,b," and are sent as "a,b".
                val ids = keyBuffer.substring(0, keyBuffer.length - 1)
                repository.fetchSortState(ids)
            }
        } else {
            // onEmpty is optional, so an empty key list with no callback does nothing.
            if(onEmpty != null){
                onEmpty()
            }
        }
    }
}
