/*
 * Loads recommendation content and sends follow requests through MiscApi. Each method wraps its
 * call with RxUtils.applySchedulers and ServerResultFunction, moves to the main thread, and then
 * applies ApiExceptionHandler, so both results and errors arrive on the main thread. Results go to
 * LiveData fields (hostRecommendData, activitySmallData), to caller lambdas (followUser,
 * fetchAppPopup), or are dropped (batchFollow, fetchAnchorLayer). Failures are wrapped as
 * ApiException2 with the request url and posted to the inherited errorLiveData, except in
 * fetchAppPopup, which hands them to the caller's onError. Named nested Consumer classes carry the
 * per-call callbacks and a back-reference to the repository.
 */
package com.dalravik.tingting.repository

import android.arch.lifecycle.MutableLiveData
import com.dalravik.tingting.bean.ActivitySmallBean
import com.dalravik.tingting.bean.HostRecommendBean
import com.dalravik.tingting.bean.PopupInfo
import com.dalravik.tingting.api.MiscApi
import com.tt.base.repo.BaseRepository
import com.tt.base.repo.UrlErrorConsumer
import com.tt.base.utils.RxUtils
import com.tt.common.bean.Response
import com.tt.common.net.RequestEntity
import com.tt.common.net.api.ApiUrls
import com.tt.common.net.exception.ApiException
import com.tt.common.net.exception.ApiException2
import com.tt.common.net.exception.ApiExceptionHandler
import com.tt.common.net.exception.ServerResultFunction
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer

class RecommendRepository : BaseRepository<MiscApi>() {

    /**
     * These two endpoints are built from apiHost here instead of being taken as ready-made ApiUrls
     * constants.
     */
    private val appPopupPath = ApiUrls.apiHost + "/recommend/get_app_popup"
    private val recommendActivityPath = ApiUrls.apiHost + "/recommend/get_recommend_activity_v2"

    val hostRecommendData = MutableLiveData<HostRecommendBean>()
    /**
     * The private setter keeps replacement of the LiveData inside this class while callers can
     * still observe it.
     */
    var activitySmallData = MutableLiveData<ActivitySmallBean>()
        private set

    override fun getServiceClass(): Class<MiscApi> = MiscApi::class.java

    fun fetchRandomAnchor() {
        val entity = RequestEntity(ApiUrls.randTtAnchorUrl)
        val disposable = RxUtils.applySchedulers(apiService.fetchHostRecommend(entity.url, entity.paramsMap))
                .map(ServerResultFunction())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorResumeNext(ApiExceptionHandler())
                .subscribe(
                        {
                            // Posts the bean as is; observers of hostRecommendData receive each
                            // new random anchor.
                            hostRecommendData.value = it.data
                        },
                        RandomAnchorErrorCallback(entity.url, this)
                )
        addDisposable(disposable)
    }

    fun batchFollow(user_id_list: String) {
        val entity = RequestEntity(ApiUrls.batchFollowUrl).apply {
            addParam("user_id_list", user_id_list)
        }
        val disposable = RxUtils.applySchedulers(apiService.batchFollow(entity.url, entity.paramsMap))
                .map(ServerResultFunction())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorResumeNext(ApiExceptionHandler())
                .subscribe(
                        DiscardResponseConsumer(),
                        BatchFollowErrorCallback(entity.url, this)
                )
        addDisposable(disposable)
    }

    /**
     * Accepts a successful response and does nothing, because batchFollow only reacts to errors.
     */
    class DiscardResponseConsumer<T> : Consumer<Response<T>> {
        override fun accept(t: Response<T>?) {
        }
    }

    fun followUser(user_id: String, type: Int, success: () -> Unit) {
        val entity = RequestEntity(ApiUrls.followUrl).apply {
            addParam("user_id", user_id)
            // type is sent as its decimal string, for example 1 becomes "1".
            addParam("type", type.toString())
        }
        val disposable = RxUtils.applySchedulers(apiService.follow(entity.url, entity.paramsMap))
                .map(ServerResultFunction())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorResumeNext(ApiExceptionHandler())
                .subscribe(
                        FollowSuccessConsumer<Any>(success),
                        UserFollowErrorCallback(entity.url, this)
                )
        addDisposable(disposable)
    }

    fun fetchAnchorLayer(type: Int) {
        val entity = RequestEntity(ApiUrls.ttAnchorLayerUrl).apply {
            addParam("type", type.toString())
        }
        val disposable = RxUtils.applySchedulers(apiService.fetchAnchorLayer(entity.url, entity.paramsMap))
                .map(ServerResultFunction())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorResumeNext(ApiExceptionHandler())
                .subscribe(
                        AnchorLayerConsumer(),
                        AnchorLayerErrorCallback(entity.url, this)
                )
        addDisposable(disposable)
    }

    /**
     * With the defaults, position is 1 and both callbacks are null, so the outcome is dropped.
     * Errors here never reach errorLiveData.
     */
    fun fetchAppPopup(
            position: Int = 1,
            onSuccess: ((PopupInfo) -> Unit)? = null,
            onError: ((ApiException2) -> Unit)? = null
    ) {
        val entity = RequestEntity(appPopupPath).apply {
            addParam("position", position.toString())
        }
        val disposable = RxUtils.applySchedulers(apiService.fetchPopupInfo(entity.url, entity.paramsMap))
                .map(ServerResultFunction())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorResumeNext(ApiExceptionHandler())
                .subscribe(
                        PopupInfoConsumer<PopupInfo>(onSuccess),
                        PopupErrorCallback(entity.url, onError)
                )
        addDisposable(disposable)
    }

    fun fetchActivitySmall() {
        val entity = RequestEntity(recommendActivityPath)
        val disposable = RxUtils.applySchedulers(apiService.fetchActivitySmall(entity.url, entity.paramsMap))
                .map(ServerResultFunction())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorResumeNext(ApiExceptionHandler())
                .subscribe(
                        {
                            // Copies server_time into the bean's serviceTime before posting, so
                            // observers receive the server timestamp together with the activity
                            // data.
                            activitySmallData.value = it.data.apply { serviceTime = it.server_time.toLong() }
                        },
                        ActivitySmallErrorCallback(entity.url, this)
                )
        addDisposable(disposable)
    }

    /**
     * Ignores the response; fetchAnchorLayer publishes nothing on success.
     */
    class AnchorLayerConsumer<T> : Consumer<Response<T>> {
        override fun accept(t: Response<T>?) {
        }
    }

    /**
     * Posts the wrapped error to the owning repository's errorLiveData; the other
     * repository-backed error callbacks below do the same for their own calls.
     */
    class AnchorLayerErrorCallback(url: String, val repository: RecommendRepository) : UrlErrorConsumer(url) {
        override fun onError(url: String, exception: ApiException) {
            repository.errorLiveData.value = ApiException2(url, exception)
        }
    }

    class RandomAnchorErrorCallback(url: String, val repository: RecommendRepository) : UrlErrorConsumer(url) {
        override fun onError(url: String, exception: ApiException) {
            repository.errorLiveData.value = ApiException2(url, exception)
        }
    }

    class UserFollowErrorCallback(url: String, val repository: RecommendRepository) : UrlErrorConsumer(url) {
        override fun onError(url: String, exception: ApiException) {
            repository.errorLiveData.value = ApiException2(url, exception)
        }
    }

    /**
     * Wraps a no-argument lambda so it can be used as the success Consumer for followUser.
     */
    class FollowSuccessConsumer<T>(private val success: () -> Unit) : Consumer<Response<T>> {
        override fun accept(t: Response<T>?) {
            success()
        }
    }

    class BatchFollowErrorCallback(url: String, val repository: RecommendRepository) : UrlErrorConsumer(url) {
        override fun onError(url: String, exception: ApiException) {
            repository.errorLiveData.value = ApiException2(url, exception)
        }
    }

    /**
     * Passes the response data to onSuccess only when a callback was supplied.
     */
    class PopupInfoConsumer<T>(private val onSuccess: ((PopupInfo) -> Unit)?) : Consumer<Response<PopupInfo>> {
        override fun accept(t: Response<PopupInfo>?) {
            onSuccess?.invoke(t?.data!!)
        }
    }

    /**
     * Hands the wrapped error to the caller's callback when one is set, instead of posting it to
     * errorLiveData.
     */
    class PopupErrorCallback(url: String, private val callback: ((ApiException2) -> Unit)?) : UrlErrorConsumer(url) {
        override fun onError(url: String, exception: ApiException) {
            callback?.invoke(ApiException2(url, exception))
        }
    }

    /**
     * Reports fetchActivitySmall failures through errorLiveData.
     */
    class ActivitySmallErrorCallback(url: String, private val repository: RecommendRepository) : UrlErrorConsumer(url) {
        override fun onError(url: String, exception: ApiException) {
            repository.errorLiveData.value = ApiException2(url, exception)
        }
    }
}
