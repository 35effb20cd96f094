/*
 * Loads a user's live broadcasts through BroadcastRepository and passes each result to an optional
 * LiveListCallback. For a result to reach the callback, liveObserver must be observing liveData
 * and setListener must have been called. Failures are exposed on errorLiveData, and onCleared
 * clears the repository's disposables.
 */
package com.dalravik.tingting.viewmodel

import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.Observer
import com.dalravik.tingting.bean.UserLiveBean
import com.dalravik.tingting.repository.BroadcastRepository
import com.dalravik.tingting.ui.fragment.LiveListCallback
import com.tt.common.net.exception.ApiException2

class LiveStreamingViewModel(application: Application) : AndroidViewModel(application) {
    private val repository: BroadcastRepository = BroadcastRepository()
    private var listener: LiveListCallback? = null

    val errorLiveData: MutableLiveData<ApiException2>
        get() {
            return repository.errorLiveData
        }

    /**
     * userId and apt are passed straight to the repository. apt may be left at its default.
     */
    fun loadLiveList(userId: String, apt: String = "") {
        repository.loadUserLive(userId, apt)
    }

    val liveData: MutableLiveData<UserLiveBean>
        get() {
            return repository.userLive
        }

    val liveObserver = Observer<UserLiveBean> { this@LiveStreamingViewModel.onLiveChanged(it) }

    /**
     * Nothing is forwarded while the bean or the listener is null. Otherwise total and list go to
     * updateLiveList.
     */
    private fun onLiveChanged(bean: UserLiveBean?) {
        if (bean != null && listener != null) {
            listener!!.updateLiveList(bean.total, bean.list)
        }
    }

    fun setListener(listener: LiveListCallback) {
        this.listener = listener
    }

    override fun onCleared() {
        super.onCleared()
        repository.clearDisposables()
    }
}
