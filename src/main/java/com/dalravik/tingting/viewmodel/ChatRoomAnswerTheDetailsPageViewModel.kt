/*
 * Loads the answer details for a chat-room question and forwards them to an AnswerCallback. The
 * view observes getAnswerDetailsLiveData with answerDetailsObserver, which passes each non-null
 * AnswerDetailsInfo to the listener registered through setListener. sendWinnerMessage asks the
 * repository to send the message, and its completion lambda tells the listener to update the
 * winner send status. Repository subscriptions are cleared in onCleared.
 */
package com.dalravik.tingting.viewmodel

import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.Observer
import com.dalravik.tingting.bean.AnswerDetailsInfo
import com.dalravik.tingting.repository.ChatRoomRepository

class ChatRoomAnswerTheDetailsPageViewModel(application: Application) : AndroidViewModel(application) {
    val repository = ChatRoomRepository()
    /**
     * Stays null until setListener is called, and results that arrive before then are dropped.
     */
    private var listener: AnswerCallback? = null

    val answerDetailsObserver: Observer<AnswerDetailsInfo> = Observer {
        handleAnswerDetails(it)
    }

    private fun handleAnswerDetails(it: AnswerDetailsInfo?) {
        it?.let {
            listener?.onAnsweredTheData(it)
        }
    }

    fun loadAnswerDetails(program_id: String,
                          p_id:String,
                          question_id:String,
                          chat_room_id:String,
                          pageNum: Int,
                          pageSize: Int) {
        // Nothing is returned here; the result is published to answerDetailsData.
        repository.fetchAnswerDetails(program_id,
                p_id,
                question_id,
                chat_room_id,
                pageNum,
                pageSize)
    }

    fun getAnswerDetailsLiveData(): MutableLiveData<AnswerDetailsInfo> {
        return repository.answerDetailsData
    }

    override fun onCleared() {
        super.onCleared()
        repository.clearDisposables()
    }

    fun setListener(listener: AnswerCallback) {
        this.listener = listener
    }

    // 发送中奖者私信
    fun sendWinnerMessage(program_id: String, p_id: String, question_id: String, chat_room_id: String) {
        // The listener is read when the repository invokes the lambda, not when the request
        // starts, so a listener set in between still receives the update.
        repository.sendWinnerMessage(program_id, p_id, question_id, chat_room_id) {
            listener?.let {
                it.updateWinnerSendStatus()
            }
        }
    }
}
