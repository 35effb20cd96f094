/*
 * Reads and sets the personalized-recommendation switch on the server. requestPersonalized stores
 * the returned PersonalizedBean in personalizedLiveData, and updateOpenFlag sends the open value
 * and marks updateResultLiveData true on success. Both calls map through ServerResultFunction and
 * ApiExceptionHandler. Their failures both end up in the shared errorLiveData, so only the
 * ApiError URL tells the two apart.
 */
package com.dalravik.tingting.repository

import android.arch.lifecycle.MutableLiveData
import com.dalravik.tingting.api.PersonalizedApi
import com.dalravik.tingting.bean.PersonalizedBean
import com.tt.base.repo.BaseRepository
import com.tt.base.repo.UrlErrorConsumer
import com.tt.base.utils.applyIoMainFlowable
import com.tt.common.net.RequestEntity
import com.tt.common.net.api.ApiUrls
import com.tt.common.net.exception.ApiException
import com.tt.common.net.exception.ApiError
import com.tt.common.net.exception.ApiExceptionHandler
import com.tt.common.net.exception.ServerResultFunction

/**
 * 个性化推荐 仓库层
 */
class PersonalizedRepository : BaseRepository<PersonalizedApi>() {

    /**
     * Absolute URLs built from ApiUrls.apiHost; each request passes them as request.url together
     * with its parameter map.
     */
    val airecPath = ApiUrls.apiHost + "/push/get_airec"
    val setAirecPath = ApiUrls.apiHost + "/push/set_airec"

    val personalizedLiveData = MutableLiveData<PersonalizedBean>()
    /**
     * Within this class only true is ever assigned here; a failed update shows up in errorLiveData
     * instead of as false.
     */
    val updateResultLiveData = MutableLiveData<Boolean>()

    override fun getServiceClass() = PersonalizedApi::class.java

    /**
     * 请求个性化推荐相关信息
     */
    fun requestPersonalized() {
        val request = RequestEntity(airecPath)
        val disposable = apiService.fetchPersonalized(request.url, request.paramsMap)
                .applyIoMainFlowable()
                .map(ServerResultFunction())
                .compose(ApiExceptionHandler())
                .subscribe({
                    personalizedLiveData.value = it.data
                }, PersonalizedLoadCallback(request.url, this))
        addDisposable(disposable)
    }

    /**
     * Keeps a reference to the repository so the error can be posted to its errorLiveData.
     */
    class PersonalizedLoadCallback(url: String, private val repo: PersonalizedRepository) : UrlErrorConsumer(url) {
        override fun onError(url: String, exception: ApiException) {
            repo.errorLiveData.value = ApiError(url, exception)
        }
    }

    /**
     * 更新个性化推荐开关状态
     */
    fun updateOpenFlag(open: Int) {
        val request = RequestEntity(setAirecPath)
        // The flag is sent as a decimal string, so 1 becomes "1" and 0 becomes "0".
        request.addParam("open", open.toString())
        val disposable = apiService.updatePersonalized(request.url, request.paramsMap)
                .applyIoMainFlowable()
                .map(ServerResultFunction())
                .compose(ApiExceptionHandler())
                .subscribe({
                    updateResultLiveData.value = true
                }, PersonalizedUpdateCallback(request.url, this))
        addDisposable(disposable)
    }

    /**
     * Same routing as the load callback, but its ApiError carries the set_airec URL.
     */
    class PersonalizedUpdateCallback(url: String, private val repo: PersonalizedRepository) : UrlErrorConsumer(url) {
        override fun onError(url: String, exception: ApiException) {
            repo.errorLiveData.value = ApiError(url, exception)
        }
    }
}
