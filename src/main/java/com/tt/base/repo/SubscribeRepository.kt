/*
 * Keeps the user's subscriptions in step between the server and a local subscribe table. Network
 * calls run on the IO scheduler, and failures pass through ApiExceptionHandler to the inherited
 * errorCallback, tagged with the request URL. Results are posted on the main thread to one
 * LiveData per operation, which each call also returns. A successful subscribe or unsubscribe adds
 * or deletes the matching local row, and a full list fetch replaces the whole table. Local writes
 * are fire-and-forget Completables on the IO scheduler.
 */
package com.tt.base.repo

import android.arch.lifecycle.MutableLiveData
import android.content.Context
import com.tt.base.bean.SubscribeListBean
import com.tt.base.bean.SubscribeResultBean
import com.tt.base.repo.api.SubscribeApi
import com.tt.base.utils.statistics.StatisticsUtil
import com.tt.common.bean.Response
import com.tt.common.bean.SubscribeDataBean
import com.tt.common.net.RequestEntity
import com.tt.common.net.api.ApiUrls
import com.tt.common.net.exception.ApiExceptionHandler
import com.tt.common.net.exception.ServerResultFunction
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class SubscribeRepository(context: Context): AbstractDataBaseRepository<SubscribeApi>(context) {
    private val subscribeDao = fileDataBase.subscribeDataDao
    /**
     * Each LiveData holds only the latest result of its operation, so a later call of the same
     * kind overwrites an earlier result.
     */
    val subscribeResultLiveData = MutableLiveData<Response<SubscribeResultBean>>()
    val unsubscribeResultLiveData = MutableLiveData<Response<SubscribeResultBean>>()
    val subscribeListLiveData = MutableLiveData<List<SubscribeListBean>>()
    val hasNewAudioLiveData = MutableLiveData<Boolean>()
    /**
     * Every request method overwrites this, but each one reads entities.url synchronously while
     * building its chain, so a later call does not change an earlier request's URL or error tag.
     */
    lateinit var entities: RequestEntity

    fun getSubscribeDataById(id: String): Single<SubscribeDataBean> {
        return subscribeDao.getSubscribeObservable(id)
    }

    fun fetchSubscribeList(): MutableLiveData<List<SubscribeListBean>> {
        entities = RequestEntity(ApiUrls.subscribeListUrl)
        val disposable = apiService.getSubscribeList(url = entities.url, params = entities.paramsMap)
                .subscribeOn(Schedulers.io())
                .map(ServerResultFunction())
                .onErrorResumeNext(ApiExceptionHandler())
                .doOnNext{
                    // doOnNext sits before observeOn, so the local table is rebuilt on the IO
                    // thread before the list reaches the main thread.
                    refreshSubscribeList(it)
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    postSubscribeList(it)
                }, errorCallback.withUrl(entities.url))
        addDisposable(disposable)
        return subscribeListLiveData
    }

    fun unsubscribe(type: Int, albumId: String) : MutableLiveData<Response<SubscribeResultBean>> {
        // The handler maps type 1 to album and any other value to program, and h_id carries the
        // album or program id.
        entities = RequestEntity(ApiUrls.unSubscribeUrl).apply {
            add("type", type.toString())
            add("h_id", albumId)
        }
        // There is no ServerResultFunction map here, so the raw response and its errno reach
        // handleUnsubscribeResponse, which decides success or failure itself.
        val disposable = apiService.postUnsubscribe(url = entities.url, params = entities.paramsMap)
                .subscribeOn(Schedulers.io())
                .onErrorResumeNext(ApiExceptionHandler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    handleUnsubscribeResponse(type, albumId, it)
                }, errorCallback.withUrl(entities.url))
        addDisposable(disposable)
        return unsubscribeResultLiveData
    }

    fun subscribe(type: Int, albumId: String): MutableLiveData<Response<SubscribeResultBean>> {
        entities = RequestEntity(ApiUrls.addSubscribeUrl).apply {
            add("type", type.toString())
            add("h_id", albumId)
        }
        val disposable = apiService.postSubscribe(url = entities.url, params = entities.paramsMap)
                .subscribeOn(Schedulers.io())
                .onErrorResumeNext(ApiExceptionHandler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    handleSubscribeResponse(type, albumId, it)
                }, errorCallback.withUrl(entities.url))
        addDisposable(disposable)
        return subscribeResultLiveData
    }

    fun removeSubscribes(list: List<SubscribeDataBean>) {
        // An empty list returns early, so no IO work is scheduled.
        if (list.isEmpty()) return
        // The Disposable is discarded, so clearDisposables cannot cancel this write.
        runOnIoAsync {
            subscribeDao.deleteSubscribes(list)
        }.subscribe()
    }

    fun removeSubscribe(id: String) {
        runOnIoAsync {
            subscribeDao.deleteSubscribeById(id)
        }.subscribe()
    }

    fun checkHasNewAudio(): MutableLiveData<Boolean> {
        entities = RequestEntity(ApiUrls.subscribeListUrl)
        // This sends the same request as fetchSubscribeList but leaves the local table untouched
        // and posts only a derived Boolean.
        val disposable = apiService.getSubscribeList(url = entities.url, params = entities.paramsMap)
                .subscribeOn(Schedulers.io())
                .map(ServerResultFunction())
                .onErrorResumeNext(ApiExceptionHandler())
                .map { hasNewAudioCount(it) }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    postHasNewAudio(it)
                }, errorCallback.withUrl(entities.url))
        addDisposable(disposable)
        return hasNewAudioLiveData
    }

    fun addSubscribe(id: String) {
        runOnIoAsync {
            subscribeDao.insertSubscribe(SubscribeDataBean(id))
        }.subscribe()
    }

    override fun getServiceClass(): Class<SubscribeApi> {
        return SubscribeApi::class.java
    }

    private fun runOnIoAsync(func: () -> Unit): Completable {
        // The Completable stays cold until subscribed, and subscribeOn moves the action to the IO
        // scheduler, so callers only need to call subscribe.
        return Completable.fromAction(FunctionAction(func)).subscribeOn(Schedulers.io())
    }

    private fun refreshSubscribeList(response: Response<*>) {
        // Deleting first and then inserting one row per h_id makes the table mirror the fetched
        // list exactly. For example, a response with h_id "a" and "b" leaves two rows, whatever
        // was stored before.
        subscribeDao.deleteAll()
        (response.data as List<SubscribeListBean>).forEach {
            subscribeDao.insertSubscribe(SubscribeDataBean(it.h_id))
        }
    }

    private fun postSubscribeList(response: Response<*>) {
        // The cast is to a nullable list, so a null data field posts null to observers.
        subscribeListLiveData.value = response.data as List<SubscribeListBean>?
    }

    private fun handleUnsubscribeResponse(type: Int, albumId: String, response: Response<*>) {
        // This builds a new response that carries the server's errno and error text, with a
        // SubscribeResultBean describing the action in place of the server payload.
        val resultResponse = Response<SubscribeResultBean>()
        val result = SubscribeResultBean()
        resultResponse.errno = response.errno
        resultResponse.error = response.error
        result.content = if (type == 1) {
            SubscribeResultBean.SubscribeContentType.ALBUM
        } else {
            SubscribeResultBean.SubscribeContentType.PROGRAM
        }

        result.type = SubscribeResultBean.ActionType.UN_SUBSCRIBE
        // errno 0 is the only success case, and only then is the local row keyed by albumId
        // deleted.
        if(response.errno != 0) {
            result.result = SubscribeResultBean.ResultType.FAILURE
        } else {
            result.result = SubscribeResultBean.ResultType.SUCCESS
            removeSubscribe(albumId)
        }
        resultResponse.data = result
        unsubscribeResultLiveData.value = resultResponse
    }

    private fun handleSubscribeResponse(type: Int, albumId: String, response: Response<*>) {
        val resultResponse = Response<SubscribeResultBean>()
        val result = SubscribeResultBean()
        result.content = if (type == 1) {
            SubscribeResultBean.SubscribeContentType.ALBUM
        } else {
            SubscribeResultBean.SubscribeContentType.PROGRAM
        }

        result.type = SubscribeResultBean.ActionType.SUBSCRIBE
        // On success the id is inserted locally, which matches the row removed after a successful
        // unsubscribe.
        if(response.errno != 0) {
            result.result = SubscribeResultBean.ResultType.FAILURE
        } else {
            result.result = SubscribeResultBean.ResultType.SUCCESS
            addSubscribe(albumId)
        }
        resultResponse.data = result
        resultResponse.errno = response.errno
        resultResponse.error = response.error
        // Observers are notified before the statistics call below, which runs only when errno is 0
        // and chooses album or program counting by type.
        subscribeResultLiveData.value = resultResponse
        if (response.errno == 0) {
            if (type == 1) {
                StatisticsUtil.recordAlbumSubscribeNum(albumId)
            } else {
                StatisticsUtil.recordProgramSubscribeNum(albumId)
            }
        }
    }

    private fun hasNewAudioCount(response: Response<*>): Boolean {
        val data = response.data as List<SubscribeListBean>
        // This is true as soon as one item has new_audio_count above 0, and an empty list yields
        // false.
        return data.any {
            it.new_audio_count > 0
        }
    }

    private fun postHasNewAudio(it: Boolean) {
        hasNewAudioLiveData.value = it
    }
}
