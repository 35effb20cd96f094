/*
 * Exposes three repositories to a history chat room screen: message history, topic notice adverts
 * and the room's information introduction. Each load method starts a repository request, and its
 * result or error arrives later on that repository's LiveData, which the matching getter returns
 * for the UI to observe. Because it extends MediaViewModel, it asks for a playback state update
 * once the media connection is up. When the ViewModel is cleared, it clears the disposables of all
 * three repositories.
 */
package com.dalravik.tingting.viewmodel

import android.app.Application
import android.arch.lifecycle.MutableLiveData
import com.dalravik.tingting.bean.MessageHistoryObj
import com.dalravik.tingting.bean.TopicNoticeAdvertBean
import com.dalravik.tingting.repository.ChatRoomRepository
import com.dalravik.tingting.repository.MessageHistoryRepository
import com.tt.base.bean.HistoryChatRoomInformationBean
import com.tt.base.repo.HistoryChatRoomRepository
import com.tt.common.net.exception.ApiException2
import com.tt.player.viewmodel.MediaViewModel

class HistoryChatRoomViewModel(context: Application) : MediaViewModel(context) {

    private val historyRepository = MessageHistoryRepository()
    private val topicAdvertRepository = ChatRoomRepository()
    private val informationRepository = HistoryChatRoomRepository()

    fun getInformationErrors(): MutableLiveData<ApiException2> {
        return informationRepository.errorLiveData
    }

    /**
     * 加载专辑历史讨论室的信息介绍
     *
     *@param audioId 音频
     */
    fun requestInformation(audioId:String){
        informationRepository.loadHistoryChatRoom(audioId)
    }

    fun getInformationLiveData(): MutableLiveData<HistoryChatRoomInformationBean> {
        return informationRepository.historyChatRoomLiveData
    }

    /**
     * The cast only changes the static type, and generic erasure means the element type is not
     * checked at this point.
     */
    fun getHistoryErrors(): MutableLiveData<ApiException2> {
        @Suppress("UNCHECKED_CAST")
        return historyRepository.errorData as MutableLiveData<ApiException2>
    }

    override fun onMediaConnected() {
        super.onMediaConnected()
        // Runs after the base class has handled the connection, so the state request comes only
        // once a connection exists.
        requestPlaybackStateUpdate()
    }

    fun loadHistoryMessages(
        h_program_id: String,
        h_team_id: String?,
        h_p_id: String,
        h_audio_id: String,
        audio_url: String,
        audio_time: String,
        sort: String,
        apt: String,
        direction: String
    ) {
        // The message type filter is a fixed comma-separated list of type names, while sort, apt
        // and direction are forwarded from the caller unchanged.
        historyRepository.requestMessageHistory(
            "",
            h_program_id,
            h_team_id,
            h_p_id,
            h_audio_id,
            audio_url,
            audio_time,
            "RC:TxtMsg,TT:ImgMsg,TT:NewImgMsg,TT:NewImgTxtMsg,TT:WhisperTxtMsg,TT:WhisperImgMsg,TT:WhisperImgTxtMsg,TT:ImgTxtMsg",
            sort,
            apt,
            direction
        )
    }

    fun getMessageHistoryLiveData(): MutableLiveData<MessageHistoryObj> {
        @Suppress("UNCHECKED_CAST")
        return historyRepository.messageHistoryData as MutableLiveData<MessageHistoryObj>
    }

    override fun onCleared() {
        super.onCleared()
        // All three repositories are cleared, including the advert one that this class only
        // reaches through loadTopicAdverts.
        historyRepository.clearDisposables()

        topicAdvertRepository.clearDisposables()

        informationRepository.clearDisposables()

    }

    /**
     * These getters hand out the repository itself, so callers can reach members that the wrapper
     * methods above do not expose.
     */
    fun getHistoryRepository(): MessageHistoryRepository {
        return historyRepository
    }

    fun getInformationRepository(): HistoryChatRoomRepository {
        return informationRepository
    }

    fun getTopicAdvertRepository(): ChatRoomRepository {
        return topicAdvertRepository
    }

    /**************** 读取广告  */

    fun loadTopicAdverts(h_program_id: String, h_p_id: String) {
        topicAdvertRepository.fetchTopicNoticeAdvert(h_program_id, h_p_id, "")
    }

    fun getTopicAdvertLiveData(): MutableLiveData<TopicNoticeAdvertBean> {
        return topicAdvertRepository.topicNoticeAdvertData
    }
}
