/*
 * Exposes the error and newest-program LiveData held by AllUseRepository, so observers of this
 * view model see whatever values the repository sets on those objects.
 */
package com.dalravik.tingting.viewmodel

import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import android.arch.lifecycle.MutableLiveData
import com.dalravik.tingting.bean.NewestProgramInfo
import com.dalravik.tingting.common.net.exception.ApiException2
import com.dalravik.tingting.repository.AllUseRepository

class AlluseViewModel(context: Application) : AndroidViewModel(context) {

    private val allUseRepository = AllUseRepository()

    /**
     * Returns the repository's instance itself rather than a new LiveData.
     */
    fun getErrorLiveData(): MutableLiveData<ApiException2> = allUseRepository.getErrorLiveData()

    fun getNewestProgramInfoLiveData(): MutableLiveData<List<NewestProgramInfo>> = allUseRepository.getNewestProgramInfoLiveData()

}
