/*
 * Fetches the startup page configuration for the current screen size and returns it through
 * caller-supplied callbacks rather than LiveData. fetchStartPage stores its request in entities,
 * sends the screen width and real height, and runs the call on the io scheduler. There is no
 * observeOn, so onSuccess and onError run on a background thread. Errors are wrapped as
 * ApiException2 with the request url.
 */
package com.dalravik.tingting.repository

import com.dalravik.tingting.bean.StartPageBean
import com.dalravik.tingting.api.StartPageApi
import com.tt.base.repo.BaseRepository
import com.tt.base.repo.UrlErrorConsumer
import com.tt.base.utils.DisplayUtils
import com.tt.common.net.RequestEntity
import com.tt.common.net.api.ApiUrls
import com.tt.common.net.exception.ApiException
import com.tt.common.net.exception.ApiException2
import com.tt.common.net.exception.ApiExceptionHandler
import com.tt.common.net.exception.ServerResultFunction
import io.reactivex.schedulers.Schedulers

class StartPageRepository : BaseRepository<StartPageApi>() {

    fun fetchStartPage(
            onSuccess: (StartPageBean) -> Unit,
            onError: ((ApiException2) -> Unit)
    ) {
        // Each call overwrites entities; reading it before the first call throws
        // UninitializedPropertyAccessException because it is lateinit.
        entities = RequestEntity(ApiUrls.startupUrl).apply {
            addParam("client_width", DisplayUtils.getScreenWidth().toString())
            addParam("client_height", DisplayUtils.getRealScreenHeight().toString())
        }
        apiService.fetchStartPage(entities.url, entities.paramsMap)
                .subscribeOn(Schedulers.io())
                .map(ServerResultFunction())
                .onErrorResumeNext(ApiExceptionHandler())
                .subscribe({ onSuccess(it.data) }, StartPageErrorCallback(onError, entities.url))
    }

    /**
     * Adapts a plain lambda to UrlErrorConsumer by pairing the exception with the url.
     */
    class StartPageErrorCallback(private val callback: (ApiException2) -> Unit, url: String) : UrlErrorConsumer(url) {
        override fun onError(url: String, exception: ApiException) {
            callback(ApiException2(url, exception))
        }
    }

    override fun getServiceClass(): Class<StartPageApi> = StartPageApi::class.java

    /**
     * Holds the most recent start-page request so that its url can be reused for error tagging.
     */
    lateinit var entities: RequestEntity
}
