/*
 * Sends a personalized on/off flag through a PersonalizedRepository and reports the outcome to the
 * callback held in reference. updatePersonalized shows a progress dialog first. The UI must attach
 * successObserver and errorObserver to the two LiveData getters, because only those handlers
 * dismiss the dialog.
 */
package com.dalravik.tingting.viewmodel

import android.app.Application
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.Observer
import com.dalravik.tingting.common.utils.dismissProgressDialogOnTop
import com.dalravik.tingting.common.utils.showProgressDialogOnTop
import com.dalravik.tingting.repository.PersonalizedRepository
import com.tt.base.utils.ToastUtils
import com.tt.common.net.exception.ApiException2

class PersonalizedContentViewModel(application: Application) :
    BaseViewModel<PersonalizedStatusCallback>(application) {
    private val repository = PersonalizedRepository()

    fun getErrorLiveData(): MutableLiveData<ApiException2> = repository.errorLiveData
    fun getSuccessLiveData(): MutableLiveData<Boolean> = repository.updateResultLiveData

    override fun onCleared() {
        super.onCleared()
        repository.clearDisposables()
    }

    fun updatePersonalized(flag: Int) {
        showProgressDialogOnTop()
        repository.updateOpenFlag(flag)
    }

    val successObserver = Observer<Boolean> { onUpdateSuccess(it) }
    val errorObserver = Observer<ApiException2> { onUpdateError(it) }

    private fun onUpdateError(exception: ApiException2?) {
        // Only a failure of the setAirecPath request raises the callback and a toast. A null
        // error, or one from any other url, only closes the dialog.
        if (exception != null && exception.url == repository.setAirecPath) {
            reference?.updatePersonalizedStatausException()
            ToastUtils.showErrorCodeToast(exception.error.msg, exception.error.code)
        }
        dismissProgressDialogOnTop()
    }

    private fun onUpdateSuccess(update: Boolean?) {
        // This runs for every emitted value, including false or null, so the Boolean never changes
        // what the callback receives.
        reference?.updatePersonalizedStatusSuccess()
        dismissProgressDialogOnTop()
    }
}
