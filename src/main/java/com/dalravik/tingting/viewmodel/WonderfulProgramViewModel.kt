/*
 * Loads wonderful program data for a view. requestWonderfulProgram asks the repository to fetch,
 * the repository publishes the bean or an error through LiveData, and the two observers route
 * those values to reference. The observers forward nothing until something attaches them to the
 * LiveData returned by getBeanLiveData and getExceptionLiveData.
 */
package com.dalravik.tingting.viewmodel

import android.app.Application
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.Observer
import android.text.TextUtils
import com.dalravik.tingting.bean.ClassTypeBean
import com.dalravik.tingting.bean.WonderfulProgramBean
import com.dalravik.tingting.repository.ChannelRepository
import com.google.gson.Gson
import com.tt.common.net.api.ApiUrls
import com.tt.common.net.exception.ApiException2
import com.tt.common.prefs.PreferenceStore

/**
 * @Description     精彩节目表
 */
class WonderfulProgramViewModel(application: Application) : BaseViewModel<WonderfulProgramView?>(application) {

    /**
     * Each view model instance creates its own repository.
     */
    val repository = ChannelRepository()

    val beanObserver = Observer<WonderfulProgramBean> { handleBean(it) }

    val exceptionObserver = Observer<ApiException2> { handleException(it) }

    /**
     * Both arguments pass to the repository unchanged.
     */
    fun requestWonderfulProgram(key: String = "", apt: String = "") {
        repository.fetchWonderfulProgram(key, apt)
    }

    fun getBeanLiveData(): MutableLiveData<WonderfulProgramBean> {
        return repository.getWonderfulProgram()
    }

    fun getExceptionLiveData(): MutableLiveData<ApiException2> {
        return repository.errorLiveData
    }

    private fun handleException(exceptionBean: ApiException2?) {
        // Null errors and errors from any other url are dropped, so only ALL_BY_CLASS_URL failures
        // reach the view, unwrapped to their apiException; nothing is sent while reference is
        // null.
        if (exceptionBean != null && exceptionBean.url == ApiUrls.ALL_BY_CLASS_URL) {
            reference?.responseExceptionError(exceptionBean.apiException)
        }
    }

    private fun handleBean(wonderfulProgramBean: WonderfulProgramBean?) {
        // A null bean is ignored, so the view only receives non-null data.
        wonderfulProgramBean?.also {
            reference?.responseWonderfulProgramData(it)
        }
    }

    fun getClassTypeBean(): ClassTypeBean? {
        // The in-memory value wins. The restored bean is never stored back into the repository, so
        // each call made while memory is empty parses the stored JSON again, and Gson throws on
        // malformed text. When both sources are missing, the result is null.
        var classTypeBean = repository.getClassType().value
        if (classTypeBean == null) {
            // 内存中没有时从本地缓存的json中恢复
            val classTypeBeanStr = PreferenceStore.instance.getString("Class_Type_Bean")
            if (!TextUtils.isEmpty(classTypeBeanStr)) {
                classTypeBean = Gson().fromJson(classTypeBeanStr, ClassTypeBean::class.java)
            }
        }
        return classTypeBean
    }

    override fun onCleared() {
        super.onCleared()
    }
}
