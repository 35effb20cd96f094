/*
 * Connects a topic screen to ProgramRepository by handing out the repository's LiveData, plus
 * observers that forward each non-null value to the TopicCallback listener. A topic info load
 * reaches topicInfoObserver, which stores the topic's id, title and community id and requests the
 * first page of replies. That request is skipped once if loading was disabled. The caller must
 * attach the observers itself, and replies can target a topic only after its info has arrived.
 */
package com.dalravik.tingting.viewmodel

import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.Observer
import com.dalravik.tingting.bean.ProgramTopicBean
import com.dalravik.tingting.bean.TopicReplyToFlowBean
import com.dalravik.tingting.repository.ProgramRepository
import com.dalravik.tingting.ui.fragment.TopicCallback

class ChatRoomTopicFragmentViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * These three stay empty until topicInfoObserver receives non-null data, and only this
     * ViewModel writes them.
     */
    var topicId: String = ""
        private set
    var topicTitle: String = ""
        private set
    var communityId: String = ""
        private set

    val repository: ProgramRepository = ProgramRepository()
    var listener: TopicCallback? = null

    fun getTopicInfoLiveData(): MutableLiveData<ProgramTopicBean> {
        return repository.programTopic
    }

    fun getReplyFlowLiveData(): MutableLiveData<TopicReplyToFlowBean> {
        return repository.topicReplies
    }

    fun getJoinStatusLiveData(): MutableLiveData<Boolean> {
        return repository.followResult
    }

    val topicInfoObserver: Observer<ProgramTopicBean> = Observer {
        if (it != null) {
            listener?.topicInfoCallback(it)
            topicId = it.info.h_id
            topicTitle = it.info.title
            communityId = it.info.community_id
            // A false flag skips this one reply request and sets itself back to true, so the next
            // topic info load requests replies again.
            if (loadEnabled) {
                requestReplies(topicId, 1, "")
            } else {
                loadEnabled = true
            }
        }
    }

    val replyFlowObserver: Observer<TopicReplyToFlowBean> = Observer {
        if (it != null) {
            listener?.replyFlowCallback(it)
        }
    }

    private var loadEnabled = true

    fun setLoadEnabled(enabled: Boolean) {
        loadEnabled = enabled
    }

    fun loadTopicInfo(programTopicId: String) {
        repository.loadProgramTopic(programTopicId)
    }

    fun joinCommunity(communityId: String) {
        repository.setCommunityFollow(communityId, 1)
    }

    /**
     * Ignores the value, so the listener is told on every change, including false.
     */
    val joinStatusObserver: Observer<Boolean> = Observer {
        listener?.updateJoinStatue()
    }

    /**
     * Uses the stored topicId, which is empty until topic info has loaded.
     */
    fun loadReplies(apt: String) {
        requestReplies(this.topicId, 1, apt)
    }

    private fun requestReplies(topicId: String, type: Int, apt: String) {
        repository.loadTopicReplies(topicId, type, apt)
    }

    /**
     * Clears the repository's disposables when the ViewModel is discarded.
     */
    override fun onCleared() {
        super.onCleared()
        repository.clearDisposables()
    }

}
