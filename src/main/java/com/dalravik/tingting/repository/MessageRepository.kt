/*
 * Wraps the comment and message calls of MessageApi: posting, deleting and listing comments,
 * loading comment header info, loading the user's notices and sending a radio interactive message.
 * Each method builds a RequestEntity, maps the reply through ServerResultFunction and
 * ApiExceptionHandler, and publishes the result to its own LiveData field. Every subscription is
 * passed to addDisposable. Failures go to per-call handlers that write errorLiveData, except in
 * loadMessageList, which reports through errorCallback.withUrl. The methods share no state between
 * calls, so they can be called in any order.
 */
package com.dalravik.tingting.repository

import android.arch.lifecycle.MutableLiveData
import android.text.TextUtils

import com.dalravik.tingting.bean.AddMessageBean
import com.dalravik.tingting.bean.MessageHeadInfoBean
import com.dalravik.tingting.bean.MessageInfoBean
import com.dalravik.tingting.bean.MyMessageBean
import com.dalravik.tingting.bean.ReplyTargetBean
import com.dalravik.tingting.api.MessageApi
import com.tt.base.repo.BaseRepository
import com.tt.base.utils.applyIoMainFlowable
import com.tt.common.net.RequestEntity
import com.tt.common.net.api.ApiUrls
import com.tt.common.net.exception.ApiExceptionHandler
import com.tt.common.net.exception.ServerResultFunction
import com.tt.common.user.UserSession

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.util.Date

class MessageRepository : BaseRepository<MessageApi>() {
    /**
     * Only text_content, target_type, target_id and reply_id reach the server; the other reply
     * fields only build the local ReplyTargetBean. An empty reply_id leaves the reply_id parameter
     * out of the request.
     */
    fun addComment(text_content: String, reply_id: String, reply_send_user_id: String, reply_face_url: String, reply_name: String, replyType: Int, reply_content: String, targetType: Int, target_id: String){
        val messageUrl = ApiUrls.addCommentUrl
        val entity = RequestEntity(messageUrl)
        entity.addParam("text_content", text_content)
        entity.addParam("target_type", targetType.toString())
        entity.addParam("target_id", target_id)
        if (!TextUtils.isEmpty(reply_id)) {
            entity.addParam("reply_id", reply_id)
        }
        val disposable = apiService.addMessage(entity.url, entity.paramsMap).applyIoMainFlowable().map(ServerResultFunction())
                .onErrorResumeNext(ApiExceptionHandler())
                .subscribe(Consumer {
                    if (it != null) {
                        // If no user is loaded, a successful post publishes nothing to
                        // messageInfo.
                        val userBean = UserSession.loadUser()
                        val replyTargetBean: ReplyTargetBean = ReplyTargetBean(reply_id, reply_send_user_id, reply_face_url, reply_name, replyType, reply_content)
                        // The new comment is shown locally as posted by the signed-in user
                        if (userBean != null) {
                            // it.data is cast to AddMessageBean to read the new comment_id. The
                            // time is in whole seconds, e.g. 5,250 ms becomes 5.
                            messageInfo.value = MessageInfoBean((it.data as AddMessageBean).comment_id, userBean!!.h_user_id, userBean!!.face_url, userBean!!.nickname, (Date().time / 1000).toInt()
                            ,text_content, replyTargetBean)
                        }
                    }
                }, AddCommentErrorHandler(entity.url,reply_id,this))
        addDisposable(disposable)
    }

    val messageList = MutableLiveData<List<MessageInfoBean>>()

    val messageInfo = MutableLiveData<MessageInfoBean>()

    /**
     * Set only after a successful delete, to the id that was passed in.
     */
    val deletedCommentId = MutableLiveData<String>()

    fun deleteComment(comment_id: String){
        val messageUrl = ApiUrls.deleteCommentUrl
        val entity = RequestEntity(messageUrl)
        entity.addParam("comment_id", comment_id)
        val disposable = apiService.messageAction(entity.url, entity.paramsMap).applyIoMainFlowable().map(ServerResultFunction())
                .onErrorResumeNext(ApiExceptionHandler())
                .subscribe(Consumer {
                    // The response body is not read; success is signalled by echoing the requested
                    // id.
                    deletedCommentId.value = comment_id
                }, DeleteCommentErrorHandler(entity.url,this))
        addDisposable(disposable)
    }

    val messageTotal: MutableLiveData<Int> = MutableLiveData()

    val myMessageTotal: MutableLiveData<Int> = MutableLiveData()
    val messageHeadInfo = MutableLiveData<MessageHeadInfoBean>()

    fun loadMessageHeadInfo(targetType: Int, target_id: String){
        val messageUrl = ApiUrls.commentListInfoUrl
        val entity = RequestEntity(messageUrl)
        entity.addParam("target_type", targetType.toString())
        entity.addParam("target_id", target_id)
        val disposable = apiService.getMessageHeadInfo(entity.url, entity.paramsMap).applyIoMainFlowable().map(ServerResultFunction())
                .onErrorResumeNext(ApiExceptionHandler())
                .subscribe(Consumer {
                    messageHeadInfo.value = it.data
                }, LoadMessageHeadErrorHandler(entity.url,this))
        addDisposable(disposable)
    }

    /**
     * needTotal decides whether messageTotal is updated. An empty apt is left out of the request.
     */
    fun loadMessageList(needTotal: Boolean, targetType: Int, target_id: String, apt: String){
        val messageUrl = ApiUrls.commentListV35Url
        val entity = RequestEntity(messageUrl)
        entity.addParam("target_type", targetType.toString())
        entity.addParam("target_id", target_id)
        if (!TextUtils.isEmpty(apt)) {
            entity.addParam("apt", apt)
        }
        // observeOn comes after onErrorResumeNext, so both results and errors are handled on the
        // main thread, where the LiveData values are set.
        val disposable = apiService.getMessageObject(entity.url, entity.paramsMap)

                .subscribeOn(Schedulers.io()).map(ServerResultFunction())
                .onErrorResumeNext(ApiExceptionHandler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer {
                    if(needTotal){
                        // The server field is named totle and is used as it stands.
                        messageTotal.value = it.data.totle
                    }
                    messageList.value = it.data.list
                }, errorCallback.withUrl(entity.url))
        addDisposable(disposable)
    }

    fun loadMyMessageList(msgType: Int, apt: String){
        val messageUrl = ApiUrls.noticeListUrl
        val entity = RequestEntity(messageUrl)
        entity.addParam("msg_type", msgType.toString())
        if (!TextUtils.isEmpty(apt)) {
            entity.addParam("apt", apt)
        }
        val disposable = apiService.getMyMessage(entity.url, entity.paramsMap).applyIoMainFlowable().map(ServerResultFunction())
                .onErrorResumeNext(ApiExceptionHandler())
                .subscribe(Consumer {
                    // Both notice fields are updated on every success, total first and then the
                    // list.
                    myMessageTotal.value = it.data.total
                    myMessageList.value = it.data.list
                }, LoadMyMessageErrorHandler(entity.url,this))
        addDisposable(disposable)
    }

    val myMessageList = MutableLiveData<List<MyMessageBean>>()

    /**
     * On success sendResult becomes true. Nothing in this class sets it to false, and a failure
     * writes only errorLiveData.
     */
    fun sendMessage(text: String, h_radio_id: String, h_program_id: String) {
        val messageUrl = ApiUrls.radioInteractiveMessageUrl
        val entity = RequestEntity(messageUrl)
        entity.addParam("text", text)
        entity.addParam("h_radio_id", h_radio_id)
        entity.addParam("h_program_id", h_program_id)
        val disposable = apiService.messageOperation(entity.url, entity.paramsMap).applyIoMainFlowable().map(ServerResultFunction())
                .onErrorResumeNext(ApiExceptionHandler())
                .subscribe(Consumer {
                    sendResult.value = true
                }, SendMessageErrorHandler(entity.url, repository = this))
        addDisposable(disposable)
    }

    /**
     * Returns the private MutableLiveData itself, so callers observe the same instance that
     * sendMessage writes.
     */
    fun getSendResult() = sendResult
    private val sendResult = MutableLiveData<Boolean>()
    override fun getServiceClass(): Class<MessageApi> {
        return MessageApi::class.java
    }

}
