/*
 * Sends this feature's timeline ("dynamic") requests through the DynamicApi service and publishes
 * each result in a MutableLiveData field that callers observe. Every method follows one path: it
 * builds a RequestEntity for an ApiUrls address, adds string parameters, and calls apiService with
 * the URL and parameter map. The result then passes through applyIoMainObservable,
 * ServerResultFunction and ErrorHandlingTransformer, and the subscription is registered with
 * addDisposable. On success the method writes the payload, or a Boolean built from errno, into its
 * own field. On failure it wraps the exception with the request URL in an ApiException2 and writes
 * it to errorData, except the two search methods, which write to errorLiveData instead. The
 * methods share only these fields and need no call order; a later result replaces the earlier
 * value in the same field.
 */
package com.dalravik.tingting.repository

import android.arch.lifecycle.MutableLiveData
import android.text.TextUtils
import com.dalravik.tingting.api.DynamicApi
import com.dalravik.tingting.bean.CommentReplyInfo
import com.dalravik.tingting.bean.DynamicAudioListBean
import com.dalravik.tingting.bean.DynamicCommList
import com.dalravik.tingting.bean.DynamicDetailInfo
import com.dalravik.tingting.bean.DynamicDetailLists
import com.dalravik.tingting.bean.DynamicListData
import com.dalravik.tingting.bean.DynamicProgramPredictionListBean
import com.dalravik.tingting.bean.SendCommentData
import com.tt.base.repo.BaseRepository
import com.tt.base.repo.UrlErrorConsumer
import com.tt.base.utils.applyIoMainObservable
import com.tt.common.bean.Response
import com.tt.common.net.RequestEntity
import com.tt.common.net.api.ApiUrls
import com.tt.common.net.exception.ApiException
import com.tt.common.net.exception.ApiException2
import com.tt.common.net.exception.ErrorHandlingTransformer
import com.tt.common.net.exception.ServerResultFunction
import io.reactivex.functions.Consumer

class DynamicRepository : BaseRepository<DynamicApi>() {

    /**
     * Failures of eight of the ten methods land here, so one observer sees them all; the url
     * inside ApiException2 tells which request failed.
     */
    var errorData = MutableLiveData<ApiException2>()

    /**
     * Returns the interface class that matches the type argument given to BaseRepository, so the
     * two must change together.
     */
    override fun getServiceClass() = DynamicApi::class.java

    var dynamicList = MutableLiveData<DynamicListData>()
    /**
     * Loads a page of timeline entries for the user h_user_id. apt is sent as given, and type is
     * sent as its decimal string, so 2 becomes "2".
     */
    fun loadUserDynamics(
        apt: String,
        type: Int,
        h_user_id: String
    ) {
        val request = RequestEntity(ApiUrls.dynamicListUrl)
        request.addParam("apt", apt)
        request.addParam("type", type.toString())
        request.addParam("h_user_id", h_user_id)
        // Fixed value: every call asks for timeline types 1, 2 and 3 together as one
        // comma-separated string, whatever type is passed.
        request.addParam("timeline_types", "1,2,3")
        addDisposable(
            apiService.fetchDynamicList(
                request.url,
                request.paramsMap
            ).applyIoMainObservable()
                .map(ServerResultFunction<DynamicListData>())
                .onErrorResumeNext(ErrorHandlingTransformer<DynamicListData>())
                .subscribe(
                    Consumer<Response<DynamicListData>> { t ->
                        if (t.data.list.size > 0) {
                            // Stamps the response's server_time onto each entry so every item
                            // carries the server clock next to its own data; map is used only for
                            // this side effect, and the list it returns is dropped.
                            t.data.list.map { item -> item.server_time = t.server_time }
                        }
                        // Published even when the list is empty, so observers still receive a
                        // result for an empty page.
                        dynamicList.value = t.data
                    }, object : UrlErrorConsumer(request.url) {
                        // Pairs the exception with the URL given to UrlErrorConsumer, so the
                        // shared errorData observer can tell this request's failure apart from the
                        // others.
                        override fun onError(url: String, exception: ApiException) {
                            val error = ApiException2(url, exception)
                            errorData.value = error
                        }
                    }
                )
        )
    }

    var sendCommentData = MutableLiveData<SendCommentData>()
    /**
     * Posts a comment on the entry timeline_id and publishes the server's SendCommentData.
     */
    fun sendComment(timeline_id: String, text:String){
        val request = RequestEntity(ApiUrls.dynamicCommentUrl)
        request.addParam("timeline_id", timeline_id)
        // Only < and > are escaped, and & is left as is. So "a<b>" becomes "a&lt;b&gt;", but a
        // typed "&lt;" is sent unchanged. The order of the two replaces does not matter, because
        // neither output contains the other's target.
        request.addParam("text", text.replace("<", "&lt;").replace(">","&gt;"))
        addDisposable(
            apiService.sendComment(
                request.url,
                request.paramsMap
            ).applyIoMainObservable()
                .map(ServerResultFunction<SendCommentData>())
                .onErrorResumeNext(ErrorHandlingTransformer<SendCommentData>())
                .subscribe(
                    Consumer<Response<SendCommentData>> { t ->
                        sendCommentData.value = t.data
                    }, object : UrlErrorConsumer(request.url) {
                        override fun onError(url: String, exception: ApiException) {
                            val error = ApiException2(url, exception)
                            errorData.value = error
                        }
                    }
                )
        )
    }

    /**回复评论 */
    var commentReply = MutableLiveData<CommentReplyInfo>()
    /**
     * Replies within a comment thread: comment_id and reply_id are both sent. The text is escaped
     * as in sendComment, so "<" and ">" become "&lt;" and "&gt;" but "&" is kept.
     */
    fun sendCommentReply(text:String, comment_id: String, reply_id: String){
        val request = RequestEntity(ApiUrls.dynamicReplyUrl)
        request.addParam("text", text.replace("<", "&lt;").replace(">","&gt;"))
        request.addParam("comment_id", comment_id)
        request.addParam("reply_id", reply_id)
        addDisposable(
            apiService.fetchCommentReply(
                request.url,
                request.paramsMap
            ).applyIoMainObservable()
                .map(ServerResultFunction<CommentReplyInfo>())
                .onErrorResumeNext(ErrorHandlingTransformer<CommentReplyInfo>())
                .subscribe(
                    Consumer<Response<CommentReplyInfo>> { t ->
                        commentReply.value = t.data
                    }, object : UrlErrorConsumer(request.url) {
                        override fun onError(url: String, exception: ApiException) {
                            val error = ApiException2(url, exception)
                            errorData.value = error
                        }
                    }
                )
        )
    }

    var announceSuccess = MutableLiveData<Boolean>()
    /**
     * Submits a timeline entry with its text, images, audio_id and fore_id. imgs is sent
     * unchanged, so any joining of several images into one string has to happen before this call.
     */
    fun announceDynamic(
        text: String,
        imgs: String,
        type: Int,
        timeline_id: String?,
        timeline_type: Int,
        audio_id: String,
        fore_id: String
    ) {
        val request = RequestEntity(ApiUrls.createOrEditDynamicUrl)
        request.addParam("text", text.replace("<", "&lt;").replace(">", "&gt;"))
        request.addParam("imgs", imgs)
        request.addParam("type", type.toString())
        // TextUtils.isEmpty is true for both null and "", so timeline_id is sent only when it
        // holds at least one character; otherwise the key is absent from the request.
        if (!TextUtils.isEmpty(timeline_id)) {
            request.addParam("timeline_id", timeline_id)
        }
        request.addParam("timeline_type", timeline_type.toString())
        request.addParam("audio_id", audio_id)
        request.addParam("fore_id", fore_id)
        // The payload is typed Any, so the success handler casts it back to Response<Any> and
        // reduces it to errno == 0: errno 0 gives true, and any other errno gives false.
        addDisposable(
            apiService.submitDynamicAction(
                request.url,
                request.paramsMap
            ).applyIoMainObservable()
                .map(ServerResultFunction<Any>())
                .onErrorResumeNext(ErrorHandlingTransformer<Any>())
                .subscribe(
                    Consumer<Any> { t ->
                       announceSuccess.value = (t as Response<Any>).errno == 0
                    }, object : UrlErrorConsumer(request.url) {
                        override fun onError(url: String, exception: ApiException) {
                            val error = ApiException2(url, exception)
                            errorData.value = error
                        }
                    }
                )
        )
    }

    var operateSuccess = MutableLiveData<Boolean>()
    /**
     * Sends an action on a target through the same submitDynamicAction call as announceDynamic,
     * but to dynamicOpUrl. All four values go out as strings, and complain_type is sent on every
     * call whatever action is.
     */
    fun operateDynamic(
        targetType: Int,
        targetId: String,
        action: Int,
        complainType: Int
    ){
        val request = RequestEntity(ApiUrls.dynamicOpUrl)
        request.addParam("target_type", targetType.toString())
        request.addParam("target_id", targetId)
        request.addParam("action", action.toString())
        request.addParam("complain_type", complainType.toString())
        // As in announceDynamic, this publishes true only when errno is 0, so observers see false
        // for any other errno that reaches the handler.
        addDisposable(
            apiService.submitDynamicAction(
                request.url,
                request.paramsMap
            ).applyIoMainObservable()
                .map(ServerResultFunction<Any>())
                .onErrorResumeNext(ErrorHandlingTransformer<Any>())
                .subscribe(
                    Consumer<Any> { t ->
                        operateSuccess.value = (t as Response<Any>).errno == 0
                    }, object : UrlErrorConsumer(request.url) {
                        override fun onError(url: String, exception: ApiException) {
                            val error = ApiException2(url, exception)
                            errorData.value = error
                        }
                    }
                )
        )
    }

    val audioList = MutableLiveData<DynamicAudioListBean>()
    /**
     * keyword and apt are added only when non-empty. With both empty the request goes out with no
     * parameters, so searchDynamicAudio("", "") sends only the URL.
     */
    fun searchDynamicAudio(keyword: String, apt: String) {
        val request = RequestEntity(ApiUrls.dynamicAudioUrl)
        if (keyword.length > 0) {
            request.addParam("keyword", keyword)
        }
        if (apt.length > 0) {
            request.addParam("apt", apt)
        }
        addDisposable(
            apiService.fetchDynamicAudioList(
                request.url,
                request.paramsMap
            ).applyIoMainObservable()
                .map(ServerResultFunction<DynamicAudioListBean>())
                .onErrorResumeNext(ErrorHandlingTransformer<DynamicAudioListBean>())
                .subscribe(
                    Consumer<Response<DynamicAudioListBean>> { t ->
                        audioList.value = t.data
                    }, object : UrlErrorConsumer(request.url) {
                        // This failure goes to errorLiveData rather than errorData, so an observer
                        // of errorData does not see it.
                        override fun onError(url: String, exception: ApiException) {
                            val error = ApiException2(url, exception)
                            errorLiveData.value = error
                        }
                    }
                )
        )
    }

    var dynamicDetail = MutableLiveData<DynamicDetailInfo>()
    fun loadDynamicDetail(timeline_id: String) {
        val request = RequestEntity(ApiUrls.dynamicDetailUrl)
        request.addParam("timeline_id", timeline_id)
        // Before the detail is published, it receives the response's server_time, so the detail
        // itself carries the server clock, the same way list items do in loadUserDynamics.
        addDisposable(apiService.fetchDynamicDetail(request.url, request.paramsMap)
            .applyIoMainObservable()
            .map(ServerResultFunction<DynamicDetailInfo>())
            .onErrorResumeNext(ErrorHandlingTransformer<DynamicDetailInfo>())
            .subscribe(Consumer<Response<DynamicDetailInfo>> { t ->
                t.data.server_time = t.server_time
                dynamicDetail.value = t.data
            }, object : UrlErrorConsumer(request.url) {
                override fun onError(url: String, exception: ApiException) {
                    val error = ApiException2(url, exception)
                    errorData.value = error
                }
            })
        )
    }

    var detailLists = MutableLiveData<DynamicDetailLists>()
    /**
     * Loads the comment list for timeline_id. Unlike the search methods, this one always sends
     * apt, even when it is empty.
     */
    fun loadDynamicDetailLists(
        timeline_id: String,
        apt: String) {
        val request = RequestEntity(ApiUrls.dynamicCommentListUrl)
        request.addParam("timeline_id", timeline_id)
        request.addParam("apt", apt)
        addDisposable(
            apiService.fetchDynamicDetailLists(
                request.url,
                request.paramsMap
            ).applyIoMainObservable()
                .map(ServerResultFunction<DynamicDetailLists>())
                .onErrorResumeNext(ErrorHandlingTransformer<DynamicDetailLists>())
                .subscribe(
                    Consumer<Response<DynamicDetailLists>> { t ->
                        if(t.data.list.size > 0){
                            // Each comment receives the response's server_time, as the entries do
                            // in loadUserDynamics.
                            t.data.list.map { info -> info.server_time = t.server_time }
                        }
                        detailLists.value = t.data
                    }, object : UrlErrorConsumer(request.url) {
                        override fun onError(url: String, exception: ApiException) {
                            val error = ApiException2(url, exception)
                            errorData.value = error
                        }
                    }
                )
        )
    }

    val programPredictionList = MutableLiveData<DynamicProgramPredictionListBean>()
    /**
     * Follows the same parameter rule as searchDynamicAudio: an empty keyword or apt is left out
     * rather than sent as an empty value.
     */
    fun searchProgramPrediction(keyword: String, apt: String) {
        val request = RequestEntity(ApiUrls.programPredictionUrl)
        if (keyword.length > 0) {
            request.addParam("keyword", keyword)
        }
        if (apt.length > 0) {
            request.addParam("apt", apt)
        }
        addDisposable(
            apiService.fetchProgramPredictions(
                request.url,
                request.paramsMap
            ).applyIoMainObservable()
                .map(ServerResultFunction<DynamicProgramPredictionListBean>())
                .onErrorResumeNext(ErrorHandlingTransformer<DynamicProgramPredictionListBean>())
                .subscribe(
                    Consumer<Response<DynamicProgramPredictionListBean>> { t ->
                        programPredictionList.value = t.data
                    }, object : UrlErrorConsumer(request.url) {
                        // Failures here also go to errorLiveData, not errorData.
                        override fun onError(url: String, exception: ApiException) {
                            val error = ApiException2(url, exception)
                            errorLiveData.value = error
                        }
                    }
                )
        )
    }

    var commentList = MutableLiveData<DynamicCommList>()
    /**获取 评论 回复列表*/
    fun loadReplyList(comment_id: String, apt: String) {
        // Loads the replies of comment_id; apt is always sent.
        val request = RequestEntity(ApiUrls.dynamicReplyListUrl)
        request.addParam("comment_id", comment_id)
        request.addParam("apt", apt)
        addDisposable(
            apiService.fetchDynamicComments(
                request.url,
                request.paramsMap
            ).applyIoMainObservable()
                .map(ServerResultFunction<DynamicCommList>())
                .onErrorResumeNext(ErrorHandlingTransformer<DynamicCommList>())
                .subscribe(
                    Consumer<Response<DynamicCommList>> { t ->
                        t.data.info.server_time = t.server_time
                        // The parent comment in info is stamped before the replies, so the header
                        // comment and every reply carry the same server_time.
                        if (t.data.list.size > 0) {
                            t.data.list.map { item -> item.server_time = t.server_time }
                        }
                        // The whole DynamicCommList is published at once, including when there are
                        // no replies.
                        commentList.value = t.data
                    }, object : UrlErrorConsumer(request.url) {
                        override fun onError(url: String, exception: ApiException) {
                            val error = ApiException2(url, exception)
                            errorData.value = error
                        }
                    }
                )
        )
    }
}
