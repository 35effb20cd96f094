/*
 * Loads the author circle feed and its paged dynamic list through AnchorCircleApi, copies each
 * response's server_time onto every item, then publishes the data to LiveData fields. Both loads
 * pass through ServerResultFunction and ErrorHandlingTransformer. Their failures go to separate
 * handlers that both write authorCircleError, so one observer sees failures from either load. Only
 * the dynamic-list subscription is kept in a field, so cancelLoad can stop that load but not
 * loadAuthorCircle.
 */
package com.dalravik.tingting.repository

import android.arch.lifecycle.MutableLiveData

import com.dalravik.tingting.bean.AnchorCircleData
import com.dalravik.tingting.bean.AnchorCircleListBean
import com.dalravik.tingting.api.AnchorCircleApi
import com.tt.base.repo.BaseRepository
import com.tt.base.utils.applyIoMainObservable
import com.tt.common.net.RequestEntity
import com.tt.common.net.api.ApiUrls
import com.tt.common.net.exception.ApiException2
import com.tt.common.net.exception.ErrorHandlingTransformer
import com.tt.common.net.exception.ServerResultFunction

import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

class AuthorCircleRepository : BaseRepository<AnchorCircleApi>() {

    fun loadAuthorCircle() {
        val messageUrl = ApiUrls.authorCircleUrl
        val entity = RequestEntity(messageUrl)
        // The timeline_types value is fixed and is the same one loadAuthorCircleDynamic sends.
        entity.addParam("timeline_types", "1,2,3")
        val disposable = apiService.getAnchorCircle(entity.url, entity.paramsMap).applyIoMainObservable().map(ServerResultFunction())
                .onErrorResumeNext(ErrorHandlingTransformer()).subscribe(Consumer {
                    // Every hot timeline item gets the response's server time
                    if (it.data.hot_timeline.size > 0) {
                        for (bean in it.data.hot_timeline) {
                            bean.server_time = it.server_time
                        }
                    }
                    // This is set only after the loop, so observers get items that already carry
                    // the server time.
                    circleData.value = it.data
                }, CircleDataErrorHandler(entity.url, this))
        addDisposable(disposable)
    }

    /**
     * Holds only the latest dynamic-list subscription; each call overwrites it, so cancelLoad
     * cannot reach an earlier request that is still running.
     */
    private var disposable: Disposable? = null

    fun loadAuthorCircleDynamic(apt: String, type: Int) {
        val messageUrl = ApiUrls.authorCircleDynamicUrl
        val entity = RequestEntity(messageUrl)
        entity.addParam("apt", apt)
        // type is sent as its decimal text, e.g. 2 becomes "2".
        entity.addParam("type", type.toString())
        entity.addParam("timeline_types", "1,2,3")
        disposable = apiService.getAnchorCircleList(entity.url, entity.paramsMap).applyIoMainObservable().map(ServerResultFunction())
                .onErrorResumeNext(ErrorHandlingTransformer()).subscribe(Consumer {
                    // Each list item is stamped with the response's server_time, the same way as
                    // the hot timeline.
                    if (it.data.list.size > 0) {
                        for (bean in it.data.list) {
                            bean.server_time = it.server_time
                        }
                    }
                    circleListData.value = it.data
                }, CircleListErrorHandler(entity.url, this))
        // The safe call is needed because disposable is a nullable var.
        disposable?.apply {
            addDisposable(this)
        }

    }

    /**
     * Does nothing before the first dynamic load or once that subscription is already disposed, so
     * repeated calls are harmless.
     */
    fun cancelLoad() {
        if (disposable != null) {
            if (!disposable!!.isDisposed) {
                disposable!!.dispose()
            }
        }
    }

    var circleListData: MutableLiveData<AnchorCircleListBean> = MutableLiveData()
    var circleData: MutableLiveData<AnchorCircleData> = MutableLiveData()
    /**
     * Shared by CircleDataErrorHandler and CircleListErrorHandler.
     */
    var authorCircleError = MutableLiveData<ApiException2>()

    override fun getServiceClass(): Class<AnchorCircleApi> {
        return AnchorCircleApi::class.java
    }

}
