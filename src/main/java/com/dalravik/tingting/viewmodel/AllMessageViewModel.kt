/*
 * Forwards comment and message actions to one MessageRepository. Each request method starts a
 * repository call, and each load or data getter returns the repository LiveData where that call's
 * result appears, so a screen observes the getter and then calls the request. The class is open
 * for subclassing, and the repository's disposables are cleared when the view model is cleared.
 */
package com.dalravik.tingting.viewmodel

import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import com.dalravik.tingting.repository.MessageRepository

open class AllMessageViewModel(application: Application) : AndroidViewModel(application) {

    val repository = MessageRepository()

    /**
     * Reply fields default to empty and replyType to 0. The repository takes commentType and
     * target_id last, after the reply fields, so this method reorders the arguments.
     */
    fun addMessage(text_content: String, commentType: Int, target_id: String, reply_id: String = "", reply_send_user_id: String = "",
                   reply_face_url: String = "", reply_name: String = "", replyType: Int = 0, reply_content: String = "") {
        repository.addComment(text_content, reply_id, reply_send_user_id, reply_face_url, reply_name, replyType,
                reply_content, commentType, target_id)
    }

    fun loadMessageInfo() = repository.messageInfo

    /**
     * Asks the repository to delete the comment; the deleted id is reported through
     * loadDeleteCommentId.
     */
    fun loadComment(comment_id: String) {
        repository.deleteComment(comment_id)
    }

    fun loadDeleteCommentId() = repository.deletedCommentId

    fun loadCommentListData() = repository.messageList

    fun requestTargetMessages(type: Int, target_id: String) {
        repository.loadMessageHeadInfo(type, target_id)
    }

    fun requestMessagePage(targetType: Int, target_id: String, apt: String = "", isRefresh: Boolean = false) {
        // isRefresh (whether the total is refreshed too) is passed first.
        repository.loadMessageList(isRefresh, targetType, target_id, apt)
    }

    /**
     * Pages the user's own messages by page number, separate from the per-target list
     * requestMessagePage loads.
     */
    fun requestMyMessages(page: Int, apt: String = "") {
        repository.loadMyMessageList(page, apt)
    }

    override fun onCleared() {
        super.onCleared()
        repository.clearDisposables()
    }

    fun loadCommentCountData() = repository.messageTotal

    fun loadMessageHeadLiveData() = repository.messageHeadInfo

    fun repliedListData() = repository.myMessageList

    fun myInteractCountData() = repository.myMessageTotal

    fun loadSendResultData() = repository.getSendResult()

    /**
     * Sends a message tied to a radio id and a program id, with its result read through
     * loadSendResultData.
     */
    fun postComment(text: String, h_radio_id: String, h_program_id: String) {
        repository.sendMessage(text, h_radio_id, h_program_id)
    }

}
