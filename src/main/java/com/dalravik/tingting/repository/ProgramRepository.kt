/*
 * Loads a program's detail, audio list, topic, topic replies and community, and sends follow
 * actions, each as one call whose payload lands in its own LiveData. Each method builds a
 * RequestEntity from an ApiUrls address, then chains applyIoMainFlowable or applyIoMainObservable
 * and an error-resumption step. Each request has its own callback class, and all of them post to
 * the one errorLiveData. Observers of that stream tell the requests apart by the url inside
 * ApiException2.
 */
package com.dalravik.tingting.repository

import android.arch.lifecycle.MutableLiveData
import com.dalravik.tingting.api.CommunityProgramApi
import com.dalravik.tingting.bean.CommunityProgramBean
import com.dalravik.tingting.bean.ProgramDetail
import com.dalravik.tingting.bean.ProgramTopicBean
import com.dalravik.tingting.bean.SimpleProgramBean
import com.dalravik.tingting.bean.TopicReplyToFlowBean
import com.tt.base.repo.BaseRepository
import com.tt.base.utils.applyIoMainFlowable
import com.tt.base.utils.applyIoMainObservable
import com.tt.common.net.RequestEntity
import com.tt.common.net.api.ApiUrls
import com.tt.common.net.exception.ApiExceptionHandler
import com.tt.common.net.exception.ErrorHandlingTransformer
import com.tt.common.net.exception.ServerResultFunction
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

class ProgramRepository : BaseRepository<CommunityProgramApi>() {
    val programDetail = MutableLiveData<ProgramDetail>()
    val programList = MutableLiveData<List<SimpleProgramBean>>()
    val programTopic = MutableLiveData<ProgramTopicBean>()
    val topicReplies = MutableLiveData<TopicReplyToFlowBean>()

    val communityProgram = MutableLiveData<CommunityProgramBean>()
    /**
     * Set to true after any successful follow call, whatever the action value. It is never set to
     * false here, so a failure shows only through errorLiveData.
     */
    val followResult = MutableLiveData<Boolean>()

    fun loadCommunityProgram(programTopicId: String) {
        val requestEntity = RequestEntity(ApiUrls.communityByProgramUrl)
        requestEntity.put("h_program_id", programTopicId)
        // No ServerResultFunction map is applied on this chain, so it.data from the raw response
        // is stored directly.
        apiService.getCommunityPrograms(requestEntity.url, requestEntity.paramsMap)
            .applyIoMainFlowable()
            .onErrorResumeNext(ApiExceptionHandler())
            .subscribe(Consumer {
                communityProgram.value = it.data
            }, CommunityProgramCallback(requestEntity.url, this))
            .also { addDisposable(it) }
    }

    fun loadProgramTopic(programTopicId: String) {
        val requestEntity = RequestEntity(ApiUrls.programTitleUrl)
        requestEntity.put("h_id", programTopicId)
        apiService.getProgramTopic(requestEntity.url, requestEntity.paramsMap)
            .applyIoMainFlowable()
            .map(ServerResultFunction())
            .onErrorResumeNext(ApiExceptionHandler())
            .subscribe(Consumer {
                programTopic.value = it.data
            }, TopicInfoCallback(requestEntity.url, this))
            .also { addDisposable(it) }
    }

    /**
     * apt defaults to empty and is then left out of the request, while from is always sent as 1.
     * Each reply also gets the response's server_time.
     */
    fun loadTopicReplies(programTopicId: String, type: Int, apt: String = "") {
        val requestEntity = RequestEntity(ApiUrls.topicPostListUrl)
        requestEntity.put("topic_id", programTopicId)
        requestEntity.put("type", type.toString())
        requestEntity.put("from", "1")
        if (!apt.isNullOrEmpty()) {
            requestEntity.put("apt", apt)
        }
        apiService.getTopicReply(requestEntity.url, requestEntity.paramsMap)
            .applyIoMainFlowable()
            .onErrorResumeNext(ApiExceptionHandler())
            .subscribe(Consumer {
                // The list is edited in place, so topicReplies holds the changed beans.
                for (info in it.data.list) {
                    info.s_time = it.server_time

                    // Replies without content or topic, or with empty text, keep their text
                    // untouched.
                    if (info.content != null && info.program_topic != null) {
                        if (info.content.text.length > 0) {
                            var tName = ""
                            val topic = info.program_topic

                            if (topic.name.length > 0) {
                                tName = topic.name
                            }

                            // Strip the "#topic#" tag from the reply text
                            val tTitle = "#$tName#"
                            // With topic name "Jazz" and text "#Jazz# great show", tTitle is
                            // "#Jazz#", and every occurrence is removed and the text trimmed to
                            // "great show". An empty name skips this step, so "##" is never
                            // stripped.
                            if (tName.isNotEmpty() && info.content.text.contains(tTitle)) {

                                info.content.text = info.content.text.replace(tTitle, "").trim()
                            }
                        }
                    }
                }
                topicReplies.value = it.data
            }, ReplyListCallback(requestEntity.url, this))
            .also { addDisposable(it) }
    }

    fun setCommunityFollow(communityId: String, action: Int) {
        val requestEntity = RequestEntity(ApiUrls.actionCommunityUrl)
        requestEntity.put("h_community_id", communityId)
        requestEntity.put("action", action.toString())
        apiService.postProgramAction(requestEntity.url, requestEntity.paramsMap)
            .applyIoMainFlowable()
            .onErrorResumeNext(ApiExceptionHandler())
            .subscribe(Consumer {
                followResult.value = true
            }, CommunityFollowCallback(requestEntity.url, this))
            .also { addDisposable(it) }
    }

    /**
     * Unlike the other loads, this returns the subscription without addDisposable, so the caller
     * owns it and must dispose it. date is sent even when empty, and direction defaults to 2.
     */
    fun loadProgramAudio(id: String, apt: String, date: String = "", direction: Int = 2): Disposable {
        val requestEntity = RequestEntity(ApiUrls.programAudioListUrl)
        requestEntity.put("h_program_id", id)
        requestEntity.put("apt", apt)
        requestEntity.put("date", date)
        requestEntity.put("direction", direction.toString())
        return apiService.getSimpleProgramList(requestEntity.url, requestEntity.paramsMap)
            .applyIoMainObservable()
            .map(ServerResultFunction())
            .onErrorResumeNext(ErrorHandlingTransformer())
            .subscribe(Consumer {
                programList.value = it.data
            }, ProgramAudioCallback(requestEntity.url, this))
    }

    fun loadProgramInfo(id: String) {
        val requestEntity = RequestEntity(ApiUrls.programV38Url)
        requestEntity.put("h_program_id", id)
        // map(ServerResultFunction) runs before onErrorResumeNext, so its failures also pass
        // through ErrorHandlingTransformer before they reach ProgramInfoCallback.
        apiService.getProgramDetail(requestEntity.url, requestEntity.paramsMap)
            .applyIoMainObservable()
            .map(ServerResultFunction())
            .onErrorResumeNext(ErrorHandlingTransformer())
            .subscribe(Consumer {
                programDetail.value = it.data
            }, ProgramInfoCallback(requestEntity.url, this))
            .also { addDisposable(it) }
    }

    override fun getServiceClass() = CommunityProgramApi::class.java
}
