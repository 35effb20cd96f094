/*
 * Thin AndroidViewModel over one ShareRepository: share() starts a request, and callers observe
 * its outcome through the repository's shareInfo and errorLiveData, which are exposed directly.
 */
package com.tt.base.utils.share

import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import android.arch.lifecycle.MutableLiveData

import com.tt.base.bean.ShareInfo
import com.tt.base.repo.ShareRepository
import com.tt.common.net.exception.ApiException2

class ShareViewModel(context: Application) : AndroidViewModel(context) {
    val repository = ShareRepository()
    fun getError(): MutableLiveData<ApiException2> = repository.errorLiveData

    fun share(type: String, id: String, platform: String) {
        repository.requestShare(type, id, platform)
    }

    fun getShareInfo(): MutableLiveData<ShareInfo> = repository.shareInfo


    override fun onCleared() {
        // Clears the repository's disposables before the ViewModel is torn down.
        repository.clearDisposables()
        super.onCleared()
    }

}
