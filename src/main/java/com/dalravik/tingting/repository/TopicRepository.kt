/*
 * Loads topic lists and the topic index data, publishing them through two MutableLiveData fields.
 * Each loader builds a RequestEntity and maps the reply with ServerResultFunction inside the call
 * to RxUtils.applyIoMainObservable. It then attaches ErrorHandlingTransformer after that call and
 * registers the subscription with addDisposable.
 */
package com.dalravik.tingting.repository

import android.arch.lifecycle.MutableLiveData
import com.dalravik.tingting.api.TopicApi
import com.dalravik.tingting.bean.Topic
import com.dalravik.tingting.bean.TopicIndexBean
import com.tt.base.repo.BaseRepository
import com.tt.base.utils.RxUtils
import com.tt.common.net.RequestEntity
import com.tt.common.net.api.ApiUrls
import com.tt.common.net.exception.ErrorHandlingTransformer
import com.tt.common.net.exception.ServerResultFunction

class TopicRepository : BaseRepository<TopicApi>() {

    /**
     * Shared by loadRecentTopics and loadRecommendTopics, so whichever reply arrives last
     * overwrites the other. Observers cannot tell which source a list came from.
     */
    val topics: MutableLiveData<List<Topic>> = MutableLiveData()
    val topicIndex: MutableLiveData<TopicIndexBean> = MutableLiveData()

    fun loadRecentTopics(apt: String) {
        val entity = RequestEntity(ApiUrls.topicListUrl)
        // apt is the only field this loader adds; the other two loaders add none.
        entity.put("apt", apt)
        val disposable = RxUtils.applyIoMainObservable(apiService.fetchTopicList(entity.url, entity.paramsMap)
                .map(ServerResultFunction<List<Topic>>()))
                .onErrorResumeNext(ErrorHandlingTransformer<List<Topic>>())
                .subscribe({
                    topics.value = it.data
                }, errorCallback.withUrl(entity.url)
                )
        addDisposable(disposable)
    }

    fun loadRecommendTopics() {
        val entity = RequestEntity(ApiUrls.recommendTopicUrl)
        val disposable = RxUtils.applyIoMainObservable(apiService.fetchTopics(entity.url, entity.paramsMap)
                .map(ServerResultFunction<List<Topic>>()))
                .onErrorResumeNext(ErrorHandlingTransformer<List<Topic>>())
                .subscribe( {
                    topics.value = it.data
                }, errorCallback.withUrl(entity.url)
                )
        addDisposable(disposable)
    }

    fun loadTopicIndex() {
        val entity = RequestEntity(ApiUrls.topicIndexUrl)
        val disposable = RxUtils.applyIoMainObservable(apiService.fetchTopicIndex(entity.url, entity.paramsMap)
                .map(ServerResultFunction<TopicIndexBean>()))
                .onErrorResumeNext(ErrorHandlingTransformer<TopicIndexBean>())
                .subscribe({
                    // Kept apart from topics, so loading the index never replaces a topic list.
                    topicIndex.value = it.data
                }, errorCallback.withUrl(entity.url)
                )
        addDisposable(disposable)
    }

    override fun getServiceClass(): Class<TopicApi> = TopicApi::class.java
}
