/*
 * Fetches the current personalized setting through a PersonalizedRepository and passes its open
 * value to the listener held in reference. loadPersonalized shows a progress dialog that only the
 * two observers dismiss. The UI must attach personalizedObserver and errorObserver to the matching
 * getters before loading, or the dialog stays on screen.
 */
package com.dalravik.tingting.viewmodel

import android.app.Application
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.Observer
import com.dalravik.tingting.bean.PersonalizedBean
import com.dalravik.tingting.common.utils.dismissProgressDialogOnTop
import com.dalravik.tingting.common.utils.showProgressDialogOnTop
import com.dalravik.tingting.repository.PersonalizedRepository
import com.tt.base.utils.ToastUtils
import com.tt.common.net.exception.ApiException2

class PrivacyCenterViewModel(application: Application) :
    BaseViewModel<PersonalizedStatusListener>(application) {
    private val repository = PersonalizedRepository()

    fun getErrorLiveData(): MutableLiveData<ApiException2> = repository.errorLiveData
    fun getPersonalizedLiveData(): MutableLiveData<PersonalizedBean> = repository.personalizedLiveData

    fun loadPersonalized() {
        showProgressDialogOnTop()
        repository.requestPersonalized()
    }

    override fun onCleared() {
        super.onCleared()
        repository.clearDisposables()
    }

    val personalizedObserver = Observer<PersonalizedBean> { onPersonalizedLoaded(it) }
    val errorObserver = Observer<ApiException2> { onUpdateError(it) }

    private fun onPersonalizedLoaded(bean: PersonalizedBean?) {
        dismissProgressDialogOnTop()
        // A null bean closes the dialog without calling the listener.
        bean?.let { reference?.getPersonalizedStatusCallBack(it.open) }
    }

    private fun onUpdateError(exception: ApiException2?) {
        // The dialog is closed first, in every case, even for a null or unrelated error.
        dismissProgressDialogOnTop()

        // Only a failure of the airecPath request is shown as a toast; errors from any other url
        // are dropped silently.
        if (exception != null && exception.url == repository.airecPath) {
            ToastUtils.showErrorCodeToast(exception.error.msg, exception.error.code)
        }
    }
}
