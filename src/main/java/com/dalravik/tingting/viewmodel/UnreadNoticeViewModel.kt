/*
 * Combines a RecommendRepository for anchor recommendations and follow actions with a nested
 * requester that fetches unread notices. The unread notice LiveData is created here and handed to
 * UnreadNoticeRequester, so loadUnreadNotices writes into the same object that noticeData exposes.
 * Recommendation results reach the screen through hostRecommendObserver, which forwards non-empty
 * lists to the registered HostRecommendCallback. onCleared clears the disposables of both the
 * requester and the repository.
 */
package com.dalravik.tingting.viewmodel

import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.Observer
import android.support.annotation.NonNull
import com.dalravik.tingting.api.UnreadNoticeApi
import com.dalravik.tingting.bean.HostRecommendBean
import com.dalravik.tingting.bean.UnreadNoticeObject
import com.dalravik.tingting.repository.RecommendRepository
import com.tt.base.repo.BaseRepository
import com.tt.base.repo.UrlErrorConsumer
import com.tt.base.utils.applyIoMainFlowable
import com.tt.common.bean.Response
import com.tt.common.net.RequestEntity
import com.tt.common.net.api.ApiUrls
import com.tt.common.net.exception.ApiException
import com.tt.common.net.exception.ApiException2
import com.tt.common.net.exception.ApiExceptionHandler
import com.tt.common.net.exception.ServerResultFunction

class UnreadNoticeViewModel(application: Application) : AndroidViewModel(application) {
    private var listener: HostRecommendCallback? = null
    private val unreadNotice = MutableLiveData<UnreadNoticeObject>()
    val noticeRequester = UnreadNoticeRequester(unreadNotice)
    val repository = RecommendRepository()
    fun refresh() = repository.fetchRandomAnchor()
    fun loadNotices(linDataLayer: Int = 2) = repository.fetchAnchorLayer(linDataLayer)
    fun followUser(@NonNull user_id: String, showResult: Int) {
        // The success handler is empty, so a follow here changes nothing in this ViewModel.
        repository.followUser(user_id, showResult, success = {

        })
    }

    fun ignoreUsers(userIds: String) {
        repository.batchFollow(userIds)
    }

    fun setRecommendListener(listener: HostRecommendCallback) {
        this.listener = listener
    }

    /**
     * Null beans and empty lists are dropped, and the listener is called only when one is
     * registered.
     */
    val hostRecommendObserver = Observer<HostRecommendBean> {
        it?.let {
            if (it.list.isNotEmpty()) {
                listener?.getRecommendData(it.list)
            }
        }
    }
    /**
     * Returns the same observer instance each time, so it can later be passed to removeObserver.
     */
    val recommendObserver: Observer<HostRecommendBean>
        get() = hostRecommendObserver
    val noticeData: MutableLiveData<UnreadNoticeObject>
        get() = unreadNotice

    override fun onCleared() {
        super.onCleared()
        noticeRequester.clearDisposables()
        repository.clearDisposables()
    }


    class UnreadNoticeRequester(unreadNoticeBean: MutableLiveData<UnreadNoticeObject>) : BaseRepository<UnreadNoticeApi>() {
        val noticeData: MutableLiveData<UnreadNoticeObject>
        override fun getServiceClass(): Class<UnreadNoticeApi> = UnreadNoticeApi::class.java

        fun loadUnreadNotices(type: String) {
            val requestEntity = RequestEntity(ApiUrls.unreadNoticeUrl)
            requestEntity.addParam("type", type)
            val flowable = apiService.getUnread(requestEntity.url, requestEntity.paramsMap)
                    .applyIoMainFlowable().map(ServerResultFunction<UnreadNoticeObject>())
            val disposable = requestEntity.url.let {
                // Stream errors pass through ApiExceptionHandler via onErrorResumeNext before the
                // error consumer sees them.
                flowable.onErrorResumeNext(
                        ApiExceptionHandler())
                        .subscribe({ t: Response<UnreadNoticeObject> -> noticeData.value = t.data },
                                UnreadNoticeErrorCallback(requestEntity.url, this))
            }
            // Registered with the base repository so clearDisposables in onCleared can dispose a
            // request still in flight.
            addDisposable(disposable)
        }

        private class UnreadNoticeErrorCallback(url: String, private val requester: UnreadNoticeRequester) : UrlErrorConsumer(url) {
            override fun onError(url: String, exception: ApiException) {
                // Failures are wrapped with the request URL and posted to the requester's
                // errorLiveData, never to noticeData.
                requester.errorLiveData.value = ApiException2(url, exception)
            }

        }

        init {
            noticeData = unreadNoticeBean
        }
    }
}
