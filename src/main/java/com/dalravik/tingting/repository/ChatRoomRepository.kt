/*
 * Repository for a live chat room that wraps each server endpoint in one method and reports
 * results through observable fields or caller-supplied callbacks. Each method builds a
 * RequestEntity from an ApiUrls address and named parameters, calls the matching ChatRoomApi
 * method on apiService, wraps it with RxUtils, unwraps the server envelope with
 * ServerResultFunction, adds error recovery and subscribes. The Disposable always goes to
 * BaseRepository's addDisposable, and no method returns data, so callers observe the
 * MutableLiveData fields or pass lambdas. Most calls use an Observable with
 * ErrorHandlingTransformer; fetchChatRoomSensors, fetchAnswerDetails and sendWinnerMessage use a
 * Flowable with ApiExceptionHandler instead.
 */
package com.dalravik.tingting.repository

import android.arch.lifecycle.MutableLiveData
import android.text.TextUtils
import com.dalravik.tingting.api.ChatRoomApi
import com.dalravik.tingting.bean.AnswerDetailsInfo
import com.dalravik.tingting.bean.AwardTimesBean
import com.dalravik.tingting.bean.AwardTimesListBean
import com.dalravik.tingting.bean.BroadVideoInfos
import com.dalravik.tingting.bean.ChatCloseTipsInfo
import com.dalravik.tingting.bean.ChatRoomDayTask
import com.dalravik.tingting.bean.ChatRoomSensorsData
import com.dalravik.tingting.bean.ChatRoomTxtMsgBean
import com.dalravik.tingting.bean.ChatroomToken
import com.dalravik.tingting.bean.LikeDataInfo
import com.dalravik.tingting.bean.LiveAdmin
import com.dalravik.tingting.bean.LiveAwardUrl
import com.dalravik.tingting.bean.LiveInfo
import com.dalravik.tingting.bean.MessageHistory
import com.dalravik.tingting.bean.MessageHistoryObj
import com.dalravik.tingting.bean.QuestionLists
import com.dalravik.tingting.bean.QuestionOnging
import com.dalravik.tingting.bean.RoomMsgDataObj
import com.dalravik.tingting.bean.SceneChangeTops
import com.dalravik.tingting.bean.TopicData
import com.dalravik.tingting.bean.TopicNoticeAdvertBean
import com.dalravik.tingting.bean.TopicVote
import com.dalravik.tingting.bean.isHaveNewChallenge
import com.dalravik.tingting.chatroom.utils.LiveRoomEnterManager
import com.tt.base.repo.BaseRepository
import com.tt.base.utils.RxUtils
import com.tt.common.log.Logger
import com.tt.common.net.RequestEntity
import com.tt.common.net.api.ApiUrls
import com.tt.common.net.exception.ApiException2
import com.tt.common.net.exception.ApiExceptionHandler
import com.tt.common.net.exception.ErrorHandlingTransformer
import com.tt.common.net.exception.ServerResultFunction
import io.reactivex.functions.Consumer

/**
 * Keeps one MutableLiveData per kind of result, and a screen observes these while calling the
 * fetch methods. Each consumer reads its field at the moment a result arrives. If code swaps in a
 * new MutableLiveData through one of these var properties, later results go to the new instance
 * and observers on the old one stop hearing them. Repeated or overlapping calls to the same method
 * all write the same field, so whichever response arrives last is the value observers keep.
 */
class ChatRoomRepository : BaseRepository<ChatRoomApi>() {
    /**
     * Typed on ApiException2, the same error type the optional onError lambdas receive. No
     * consumer in this class assigns it itself. Methods that pass this@ChatRoomRepository to an
     * error handler give that handler a way to reach it.
     */
    var errorData = MutableLiveData<ApiException2>()
    var chatroomTokenData = MutableLiveData<ChatroomToken>()
    var liveInfoData = MutableLiveData<LiveInfo>()
    /**
     * Written by silenceLive: true when the envelope's errno is 0, false for any other errno that
     * reaches the consumer.
     */
    var silentData = MutableLiveData<Boolean>()
    var liveAdminData = MutableLiveData<LiveAdmin>()
    var topicData = MutableLiveData<TopicData>()
    var roomMsgData = MutableLiveData<RoomMsgDataObj>()
    /**
     * Written by deleteMessage from the envelope's errno, the same way silentData is.
     */
    var messageDelData = MutableLiveData<Boolean>()
    /**
     * Only ever set to true, by enableMessageSelect. A non-zero errno leaves it unchanged rather
     * than writing false.
     */
    var enSelectData = MutableLiveData<Boolean>()
    var messageHistoryObjData = MutableLiveData<MessageHistoryObj>()
    /**
     * Holds MessageHistory from fetchAnchorRecommend, while messageHistoryObjData above holds the
     * MessageHistoryObj from fetchMessageHistory. The two are separate fields of different types.
     */
    var messageHistoryData = MutableLiveData<MessageHistory>()
    var awardUrlData = MutableLiveData<LiveAwardUrl>()
    var awardTimesListData = MutableLiveData<AwardTimesListBean>()
    var topicNoticeAdvertData = MutableLiveData<TopicNoticeAdvertBean>()
    var chatRoomDayTaskData = MutableLiveData<ChatRoomDayTask>()
    var sceneChangeTopsData = MutableLiveData<SceneChangeTops>()
    var chatCloseTipsData = MutableLiveData<ChatCloseTipsInfo>()
    var broadVideoData = MutableLiveData<BroadVideoInfos>()
    var topicVoteData = MutableLiveData<TopicVote>()
    var questionListsData = MutableLiveData<QuestionLists>()
    var questionOngoingData = MutableLiveData<QuestionOnging>()
    /**
     * Both flags hold errno == 0 from sendQuestion and selectQuestion respectively.
     */
    var questionSentData = MutableLiveData<Boolean>()
    var questionSelectData = MutableLiveData<Boolean>()
    var newChallengeData = MutableLiveData<isHaveNewChallenge>()
    var chatRoomSensorsData = MutableLiveData<ChatRoomSensorsData>()
    /**
     * Declared val, unlike the other fields, so this instance can never be replaced and its
     * observers stay attached for the repository's lifetime.
     */
    val answerDetailsData = MutableLiveData<AnswerDetailsInfo>()
    /**
     * Evaluated once when the repository is constructed, so it keeps whatever ApiUrls.baseUrl held
     * at that moment.
     */
    val chatroomInfoUrl = ApiUrls.baseUrl + "/live/get_chatroom_info"

    /**
     * Sends the three ids plus the chatroom id to chatroomInfoUrl and publishes the data to
     * chatRoomSensorsData. Failures go to SilentErrorCallbackFour, which is given only the URL and
     * not the repository or a callback.
     */
    fun fetchChatRoomSensors(programId: String, pId: String, chatroom_id: String, liveId: String) {
        val request = RequestEntity(chatroomInfoUrl)
        with(request) {
            addParam("h_program_id", programId)
            addParam("h_p_id", pId)
            addParam("chatroom_id", chatroom_id)
            addParam("h_live_id", liveId)
        }
        // map runs before onErrorResumeNext, so an error raised while ServerResultFunction unwraps
        // the envelope is also routed through ApiExceptionHandler, not only transport errors.
        val observable = RxUtils.applyIoMainFlowable(apiService.chatSensorsData(request.url, request.paramsMap)).map(ServerResultFunction())
        with(observable) {
            val disposable = this.onErrorResumeNext(ApiExceptionHandler()).subscribe(Consumer {
                // it is the unwrapped envelope. Only its data part is published; errno and other
                // envelope fields are dropped here.
                this@ChatRoomRepository.chatRoomSensorsData.value = it.data
            }, SilentErrorCallbackFour(request.url)
            )
            // Without this call the Disposable would be dropped and nothing in this class could
            // cancel the request afterwards. Every method repeats this step.
            addDisposable(disposable)
        }
    }

    /**
     * Adds no parameters of its own and publishes the token to chatroomTokenData.
     * fetchChatroomTokenCallback hits the same address but reports to a LiveInfoCallback instead.
     */
    fun fetchChatroomToken() {
        val request = RequestEntity(ApiUrls.chatTokenUrl)
        val observable = RxUtils.applyIoMainObservable(apiService.getChatoomToken(params = request.paramsMap)).map(ServerResultFunction())
        with(observable) {
            val disposable = this.onErrorResumeNext(ErrorHandlingTransformer()).subscribe(Consumer {
                this@ChatRoomRepository.chatroomTokenData.value = it.data
            }, ApiErrorToLiveData(request.url, this@ChatRoomRepository)
            )
            addDisposable(disposable)
        }
    }

    /**
     * Same request as fetchChatroomToken. Success and failure both go to the passed
     * LiveInfoCallback through the two adapters, and none of this method's code assigns
     * chatroomTokenData.
     */
    fun fetchChatroomTokenCallback(inteface: LiveRoomEnterManager.LiveInfoCallback) {
        val request = RequestEntity(ApiUrls.chatTokenUrl)
        val observable = RxUtils.applyIoMainObservable(apiService.getChatoomToken(params = request.paramsMap)).map(ServerResultFunction())
        with(observable) {
            val disposable = this.onErrorResumeNext(ErrorHandlingTransformer()).subscribe(
                ResponseToChatRoomCallback<ChatroomToken>(inteface),
                ApiErrorToChatRoomCallback(request.url, inteface)
            )
            addDisposable(disposable)
        }
    }

    /**
     * Sends the program, p and live ids and publishes the close-tip data to chatCloseTipsData.
     * Errors go to ApiErrorToLiveDataFourth with the repository.
     */
    fun fetchCloseTips(h_program_id: String, h_p_id: String, h_live_id: String) {
        val request = RequestEntity(ApiUrls.chatroomCloseTipsUrl)
        with(request) {
            addParam("h_program_id", h_program_id)
            addParam("h_p_id", h_p_id)
            addParam("h_live_id", h_live_id)
        }
        val observable = RxUtils.applyIoMainObservable(apiService.getCloseTips(params = request.paramsMap)).map(ServerResultFunction())
        with(observable) {
            val disposable = this.onErrorResumeNext(ErrorHandlingTransformer()).subscribe(
                Consumer {
                    this@ChatRoomRepository.chatCloseTipsData.value = it.data
                }, ApiErrorToLiveDataFourth(request.url, this@ChatRoomRepository)
            )
            addDisposable(disposable)
        }
    }

    /**
     * Same endpoint and parameter as fetchLiveInfoCallbacks. This variant hands both the result
     * and the failure to the LiveInfoCallback, through ResponseLiveInfoToChatRoomCallback and
     * ApiErrorToChatRoomCallbackSecond.
     */
    fun fetchLiveInfoListener(liveId: String, liveInterface: LiveRoomEnterManager.LiveInfoCallback) {
        val request = RequestEntity(ApiUrls.getLiveUrl)
        with(request) {
            addParam("h_live_id", liveId)
        }
        val observable = RxUtils.applyIoMainObservable(apiService.getLiveInfo(params = request.paramsMap)).map(ServerResultFunction())
        with(observable) {
            val disposable = this.onErrorResumeNext(ErrorHandlingTransformer()).subscribe(
                ResponseLiveInfoToChatRoomCallback<LiveInfo>(liveInterface),
                ApiErrorToChatRoomCallbackSecond(request.url, liveInterface)
            )

            addDisposable(disposable)
        }
    }

    /**
     * Both lambdas default to null. Each is handed to its adapter together with the repository,
     * and liveInfoData is not assigned by this method's own code.
     */
    fun fetchLiveInfoCallbacks(liveId: String, onSuccess: ((LiveInfo) -> Unit)? = null, onError: ((ApiException2) -> Unit)? = null) {
        val request = RequestEntity(ApiUrls.getLiveUrl)
        with(request) {
            addParam("h_live_id", liveId)
        }
        val observable = RxUtils.applyIoMainObservable(apiService.getLiveInfo(params = request.paramsMap)).map(ServerResultFunction())
        with(observable) {
            val disposable = this.onErrorResumeNext(ErrorHandlingTransformer()).subscribe(
                ResponseLiveInfoToLiveData(onSuccess, this@ChatRoomRepository),
                ApiErrorPrintToCallbackOrLiveData(request.url, onError, this@ChatRoomRepository)
            )

            addDisposable(disposable)
        }
    }

    /**
     * The question endpoints take program_id, chat_room_id and p_id without the h_ prefix most
     * other calls use. Keep the keys exactly as written when adding parameters.
     */
    fun fetchQuestionList(program_id: String, chat_room_id: String, p_id: String) {
        val request = RequestEntity(ApiUrls.questionListUrl)
        with(request) {
            addParam("program_id", program_id)
            addParam("chat_room_id", chat_room_id)
            addParam("p_id", p_id)
        }
        val observable = RxUtils.applyIoMainObservable(apiService.getQuestionList(params = request.paramsMap)).map(ServerResultFunction())
        val disposable = observable.onErrorResumeNext(ErrorHandlingTransformer()).subscribe(
            Consumer {
                this@ChatRoomRepository.questionListsData.value = it.data
            }, ApiErrorToLiveDataNinth(request.url, this@ChatRoomRepository)
        )
        addDisposable(disposable)
    }

    /**
     * Same three parameters as fetchQuestionList, against the ongoing-question address. Failures
     * go to ApiErrorIgnoredSecond, which gets only the URL.
     */
    fun fetchQuestionOngoing(program_id: String, chat_room_id: String, p_id: String) {
        val request = RequestEntity(ApiUrls.questionOngoingUrl)
        with(request) {
            addParam("program_id", program_id)
            addParam("chat_room_id", chat_room_id)
            addParam("p_id", p_id)
        }
        // The type argument is spelled out here, while other calls let it be inferred from the api
        // method.
        val observable = RxUtils.applyIoMainObservable(apiService.getQuestionOnGoGoing(params = request.paramsMap)).map(ServerResultFunction<QuestionOnging>())
        val disposable = observable.onErrorResumeNext(ErrorHandlingTransformer()).subscribe(
            Consumer {
                this@ChatRoomRepository.questionOngoingData.value = it.data
            }, ApiErrorIgnoredSecond(request.url)
        )
        addDisposable(disposable)
    }

    /**
     * Fetches scene-change tips for a program and p id and publishes them with the server's time
     * attached.
     */
    fun fetchSceneChange(h_program_id: String, h_p_id: String) {
        val request = RequestEntity(ApiUrls.sceneChangeTipsUrl)
        with(request) {
            addParam("h_program_id", h_program_id)
            addParam("h_p_id", h_p_id)
        }
        val observable = RxUtils.applyIoMainObservable(apiService.getSceneChange(params = request.paramsMap)).map(ServerResultFunction())
        with(observable) {
            val disposable = this.onErrorResumeNext(ErrorHandlingTransformer()).subscribe(
                Consumer {
                    // Copies the envelope's server_time onto the data before publishing, so
                    // observers get it with the tips. For example, an envelope whose server_time
                    // is 1700 yields data whose server_time reads 1700, whatever the data carried.
                    // Moving this after the assignment below would let observers run before the
                    // field is filled.
                    it.data.server_time = it.server_time
                    this@ChatRoomRepository.sceneChangeTopsData.value = it.data
                }, ApiErrorToLiveDataEleventh(request.url, this@ChatRoomRepository)
            )

            addDisposable(disposable)
        }
    }

    /**
     * Sends the program id with radio_id, a key no other call here uses, and publishes to
     * topicData.
     */
    fun fetchRoomTopic(h_program_id: String, radio_id: String) {
        val request = RequestEntity(ApiUrls.programTopicUrl)
        with(request) {
            addParam("h_program_id", h_program_id)
            addParam("radio_id", radio_id)
        }
        val observable = RxUtils.applyIoMainObservable(apiService.roomTopic(params = request.paramsMap)).map(ServerResultFunction())
        val disposable = observable.onErrorResumeNext(ErrorHandlingTransformer()).subscribe(
            Consumer {
                this@ChatRoomRepository.topicData.value = it.data
            }, ApiErrorToLiveDataFourteenth(request.url, this@ChatRoomRepository)
        )
        addDisposable(disposable)
    }

    /**
     * Uses the V46 all-topic address with the program, p and live ids. The optional success and
     * error lambdas go to DataResponseConsumer and ErrorCallbackOrLiveData together with the
     * repository.
     */
    fun fetchTopicNoticeAdvert(h_program_id: String, h_p_id: String, h_live_id: String, onSuccess: ((TopicNoticeAdvertBean) -> Unit)? = null, onError: ((ApiException2) -> Unit)? = null) {
        val request = RequestEntity(ApiUrls.programAllTopicV46Url)
        with(request) {
            addParam("h_program_id", h_program_id)
            addParam("h_p_id", h_p_id)
            addParam("h_live_id", h_live_id)
        }
        val observable = RxUtils.applyIoMainObservable(apiService.getTopicNoticeAdvert(params = request.paramsMap)).map(ServerResultFunction())
        val disposable = observable.onErrorResumeNext(ErrorHandlingTransformer()).subscribe(
            DataResponseConsumer(onSuccess, this@ChatRoomRepository),
            ErrorCallbackOrLiveData(request.url, onError, this@ChatRoomRepository)
        )
        addDisposable(disposable)
    }

    /**
     * Asks whether the user is an admin for the given program, p and live ids. Delivery is
     * delegated to ResponseToLiveData and ApiErrorToCallbackOrLiveData, each given the optional
     * lambda and the repository.
     */
    fun fetchChatAdmin(programId: String, h_p_id: String, h_live_id: String, onSuccess: ((LiveAdmin) -> Unit)? = null, onError: ((ApiException2) -> Unit)? = null) {
        val request = RequestEntity(ApiUrls.isAdminUrl)
        with(request) {
            addParam("h_program_id", "" + programId)
            addParam("h_p_id", "" + h_p_id)
            addParam("h_live_id", "" + h_live_id)
        }
        val observable = RxUtils.applyIoMainObservable(apiService.chatAdmin(params = request.paramsMap)).map(ServerResultFunction())
        val disposable = observable.onErrorResumeNext(ErrorHandlingTransformer()).subscribe(
            ResponseToLiveData(onSuccess, this@ChatRoomRepository),
            ApiErrorToCallbackOrLiveData(request.url, onError, this@ChatRoomRepository)
        )
        addDisposable(disposable)
    }

    /**
     * Publishes an AwardTimesListBean to awardTimesListData. This differs from addAward, which
     * returns a single AwardTimesBean through a listener. Errors go to SilentErrorCallbackTwo with
     * only the URL.
     */
    fun fetchAwardTimes(h_program_id: String, h_p_id: String, h_live_id: String){
        val request = RequestEntity(ApiUrls.lotteryLeftTimesV46Url)
        with(request){
            addParam("h_program_id", h_program_id)
            addParam("h_p_id", h_p_id)
            addParam("h_live_id", h_live_id)
        }
        val observable = RxUtils.applyIoMainObservable(apiService.isHaveAwardTimes(params = request.paramsMap)).map(ServerResultFunction())
        with(observable){
            val disposable = this.onErrorResumeNext(ErrorHandlingTransformer()).subscribe(
                Consumer {
                    this@ChatRoomRepository.awardTimesListData.value = it.data
                }, SilentErrorCallbackTwo(request.url)
            )
            addDisposable(disposable)
        }
    }

    /**
     * Shares doChatroomTaskUrl with runChatRoomTask, but sends no type parameter and calls
     * chatRoomDayTask rather than doChatRoomTask.
     */
    fun fetchChatRoomDayTask(h_program_id: String, chatroom_id: String, h_p_id: String) {
        val request = RequestEntity(ApiUrls.doChatroomTaskUrl)
        with(request) {
            addParam("h_program_id", h_program_id)
            addParam("chatroom_id", chatroom_id)
            addParam("h_p_id", h_p_id)
        }
        val observable = RxUtils.applyIoMainObservable(apiService.chatRoomDayTask(params = request.paramsMap)).map(ServerResultFunction())
        with(observable) {
            val disposable = this.onErrorResumeNext(ErrorHandlingTransformer()).subscribe(
                Consumer {
                    this@ChatRoomRepository.chatRoomDayTaskData.value = it.data
                    // Logged after the value is set, so the message appears only once observers
                    // have been given the task data.
                    Logger.info("doChatRoomTask", "suc")
                }, ApiErrorToLiveDataThird(request.url, this@ChatRoomRepository)
            )
            addDisposable(disposable)
        }
    }

    /**
     * Sends no parameters of its own and publishes the result to newChallengeData. Errors go to
     * SilentErrorCallbackThree with only the URL.
     */
    fun checkNewChallenge() {
        val request = RequestEntity(ApiUrls.challengeConfigUrl)
        val observable =
            RxUtils.applyIoMainObservable(apiService.isHaveNewChallenge(params = request.paramsMap)).map(ServerResultFunction())
        with(observable) {
            val disposable = this.onErrorResumeNext(ErrorHandlingTransformer()).subscribe(
                Consumer {
                    this@ChatRoomRepository.newChallengeData.value = it.data
                }, SilentErrorCallbackThree(request.url)
            )
            addDisposable(disposable)
        }
    }

    /**
     * Parameters travel in paramsBody rather than paramsMap. The response is typed Any, and
     * onSuccess takes no arguments, so callers learn only that the check passed.
     */
    fun checkText(txt: String, onSuccess: (() -> Unit)? = null, onError: ((ApiException2) -> Unit)? = null, support_msg: String = "") {
        val request = RequestEntity(ApiUrls.checkTextUrl)
        with(request) {
            addParam("txt", txt)
        }
        // TextUtils.isEmpty is true for null or zero length, so with the default argument
        // support_msg is left out. For example, checkText("hi") sends only txt, while
        // checkText("hi", support_msg = "x") sends both keys.
        if (!TextUtils.isEmpty(support_msg)) request.addParam("support_msg", support_msg)
        val observable = RxUtils.applyIoMainObservable(apiService.checkText(body = request.paramsBody)).map(ServerResultFunction())
        with(observable) {
            val disposable = this.onErrorResumeNext(ErrorHandlingTransformer()).subscribe(
                ResponseRunnableCallback<Any>(onSuccess),
                ApiErrorToOptionalCallback(request.url, onError)
            )
            addDisposable(disposable)
        }
    }

    fun deleteMessage(fromUserId: String, sentTimestamp: String, uni_id: String) {
        val request = RequestEntity(ApiUrls.messageDelUrl)
        with(request) {
            addParam("fromUserId", fromUserId)
            addParam("sentTimestamp", sentTimestamp)
            addParam("uni_id", uni_id)
        }
        val observable = RxUtils.applyIoMainObservable(apiService.messageDel(params = request.paramsMap)).map(ServerResultFunction())
        val disposable = observable.onErrorResumeNext(ErrorHandlingTransformer()).subscribe(
            Consumer {
                this@ChatRoomRepository.messageDelData.value = it.errno == 0
            }, LiveDataErrorCallbackTwo(request.url, this@ChatRoomRepository)
        )
        addDisposable(disposable)
    }

    /**
     * Unlike checkText, this adds support_msg unconditionally, even when it is empty. It also
     * passes chatroom_id through to addParam even though the parameter is nullable, and returns a
     * ChatRoomTxtMsgBean to onSuccess.
     */
    fun checkTextFun(programId: String, chatroom_id: String? = "",txt: String, onSuccess: ((ChatRoomTxtMsgBean) -> Unit)? = null, onError: ((ApiException2) -> Unit)? = null, support_msg: String = "") {
        // The text check address, as checkText. Like checkText, the parameters go in the body.
        val request = RequestEntity(ApiUrls.checkTextUrl)
        with(request) {
            addParam("txt", txt)
            addParam("h_program_id", programId)
            addParam("chatroom_id", chatroom_id)
            addParam("support_msg", support_msg)
        }
        val observable = RxUtils.applyIoMainObservable(apiService.checkTextFun(body = request.paramsBody)).map(ServerResultFunction())
        with(observable) {
            val disposable = this.onErrorResumeNext(ErrorHandlingTransformer()).subscribe(
                ResponseToOptionalCallback(onSuccess),
                ApiErrorToOptionalCallbackSecond(request.url, onError)
            )
            addDisposable(disposable)
        }
    }

    /**
     * sort and apt are passed through unchanged as strings, and msgList is sent under
     * support_msg_list. The result goes to messageHistoryObjData.
     */
    fun fetchMessageHistory(h_live_id: String, h_p_id: String, chatroom_id: String, sort: String, apt: String, h_program_id: String, msgList: String) {
        val request =
            RequestEntity(ApiUrls.historyListUrl)
        with(request) {
            addParam("h_program_id", h_program_id)
            addParam("chatroom_id", chatroom_id)
            addParam("h_p_id", h_p_id)
            addParam("h_live_id", h_live_id)
            addParam("sort", sort)
            addParam("apt", apt)
            addParam("support_msg_list", msgList)
        }
        val observable = RxUtils.applyIoMainObservable(apiService.messageHistory(params = request.paramsMap)).map(ServerResultFunction())
        with(observable) {
            // The .let passes the Disposable returned by subscribe straight to addDisposable, with
            // the same effect as the local val used elsewhere.
            this.onErrorResumeNext(ErrorHandlingTransformer()).subscribe(
                Consumer {
                    this@ChatRoomRepository.messageHistoryObjData.value = it.data
                }, ApiErrorToLiveDataAlt(request.url, this@ChatRoomRepository)
            ).let { addDisposable(it) }
        }
    }

    /**
     * Sends the message's sender and timestamp with four room ids to the V46 select address.
     * Errors go to ApiErrorToLiveDataSecond.
     */
    fun enableMessageSelect(fromUserId: String, sentTimestamp: String, h_program_id: String, h_live_id: String, h_p_id: String, chatroom_id: String) {
        val request = RequestEntity(ApiUrls.setSelectMessageV46Url)
        with(request) {
            addParam("fromUserId", fromUserId)
            addParam("sentTimestamp", sentTimestamp)
            addParam("h_program_id", h_program_id)
            addParam("chatroom_id", chatroom_id)
            addParam("h_p_id", h_p_id)
            addParam("h_live_id", h_live_id)
        }
        val observable = RxUtils.applyIoMainObservable(apiService.enSelect(params = request.paramsMap)).map(ServerResultFunction())
        with(observable) {
            val disposable = this.onErrorResumeNext(ErrorHandlingTransformer()).subscribe(
                Consumer {
                    // Only errno 0 writes to enSelectData, so observers see no change at all when
                    // the server reports another code.
                    if (it.errno == 0)
                        this@ChatRoomRepository.enSelectData.value = true
                }, ApiErrorToLiveDataSecond(request.url, this@ChatRoomRepository)
            )
            addDisposable(disposable)
        }
    }

    /**
     * The topic and vote ids are nullable and passed to addParam as they are. voteSelect is sent
     * as its decimal text, so 2 becomes "2".
     */
    fun voteCommunity(programTopicId: String?, voteSelect: Int, voteId: String?) {
        val request = RequestEntity(ApiUrls.communityVoteUrl)
        with(request) {
            addParam("program_topic_id", programTopicId)
            addParam("vote_select", voteSelect.toString())
            addParam("vote_id", voteId)
        }
        val observable = RxUtils.applyIoMainObservable(apiService.communityVote(params = request.paramsMap)).map(ServerResultFunction())
        with(observable) {
            val disposable = this.onErrorResumeNext(ErrorHandlingTransformer()).subscribe(
                Consumer {
                    // Unqualified, but Observable has no such member, so this resolves to the
                    // repository's topicVoteData.
                    topicVoteData.value = it.data
                }, ApiErrorToLiveDataEighth(request.url, this@ChatRoomRepository)
            )
            addDisposable(disposable)
        }
    }

    /**
     * select_index arrives already as a String and is sent unchanged. Success is reported only as
     * errno == 0 through questionSelectData.
     */
    fun selectQuestion(questionId: String, select_index: String, chat_room_id: String, program_id: String, p_id: String) {
        val request = RequestEntity(ApiUrls.questionSelectUrl)
        with(request) {
            addParam("question_id", questionId)
            addParam("chat_room_id", chat_room_id)
            addParam("program_id", program_id)
            addParam("p_id", p_id)
            addParam("select_index", select_index)
        }
        val observable = RxUtils.applyIoMainObservable(apiService.questionSelect(params = request.paramsMap)).map(ServerResultFunction())
        with(observable) {
            val disposable = this.onErrorResumeNext(ErrorHandlingTransformer()).subscribe(
                Consumer {
                    this@ChatRoomRepository.questionSelectData.value = it.errno == 0
                }, ApiErrorToLiveDataFifth(request.url, this@ChatRoomRepository)
            )
            addDisposable(disposable)
        }
    }

    /**
     * Same address and ids as fetchChatRoomDayTask, plus type sent as its decimal text. Success
     * goes only to ChatRoomTaskLogger, and failure goes to ApiErrorIgnoredThird, so no field here
     * changes.
     */
    fun runChatRoomTask(h_program_id: String, chatroom_id: String, h_p_id: String, type: Int) {
        val request = RequestEntity(ApiUrls.doChatroomTaskUrl)
        with(request) {
            addParam("h_program_id", h_program_id)
            addParam("chatroom_id", chatroom_id)
            addParam("h_p_id", h_p_id)
            addParam("type", type.toString())
        }
        val observable = RxUtils.applyIoMainObservable(apiService.doChatRoomTask(params = request.paramsMap)).map(ServerResultFunction())
        with(observable) {
            val disposable = this.onErrorResumeNext(ErrorHandlingTransformer()).subscribe(
                ChatRoomTaskLogger<Any>(),
                ApiErrorIgnoredThird(request.url)
            )
            addDisposable(disposable)
        }
    }

    /**
     * Sends program, room and user ids with chatroomType as text. Only errno is read from the
     * envelope, which is why the data is typed Any.
     */
    fun silenceLive(programId: String, roomId: String, userId: String, chatroomType: Int) {
        val request =
            RequestEntity(ApiUrls.chatroomAddGagUrl)
        with(request) {
            addParam("h_program_id", programId)
            addParam("chatroom_id", roomId)
            addParam("h_user_id", userId)
            addParam("chatroom_type", chatroomType.toString())
        }
        val observable = RxUtils.applyIoMainObservable(apiService.liveSilent(params = request.paramsMap)).map(ServerResultFunction<Any>())
        with(observable) {
            val disposable = this.onErrorResumeNext(ErrorHandlingTransformer()).subscribe(
                Consumer {
                    this@ChatRoomRepository.silentData.value = it.errno == 0
                }, ApiErrorToLiveDataSixth(request.url, this@ChatRoomRepository)
            )
            addDisposable(disposable)
        }
    }

    /**
     * The listener is handed only to the success adapter. ApiErrorIgnoredFourth never receives
     * it, so the listener is not called when the request fails.
     */
    fun addAward(h_program_id: String, type: Int, act: String, h_p_id: String, h_live_id: String, listener: AwardCallback) {
        val request = RequestEntity(ApiUrls.chatAwardTimesV46Url)
        with(request) {
            addParam("h_program_id", h_program_id)
            addParam("type", type.toString())
            // act is omitted when null or empty, so a caller passing "" sends the same request as
            // one that has no act.
            if (!TextUtils.isEmpty(act))
                addParam("act", act)
            addParam("h_p_id", h_p_id)
            addParam("h_live_id", h_live_id)
        }
        val observable = RxUtils.applyIoMainObservable(apiService.getAddAward(params = request.paramsMap)).map(ServerResultFunction())
        with(observable) {
            val disposable = this.onErrorResumeNext(ErrorHandlingTransformer()).subscribe(
                AwardTimesCallbackAdapter<AwardTimesBean>(listener),
                ApiErrorIgnoredFourth(request.url)
            )
            addDisposable(disposable)
        }
    }

    /**
     * Requests the selected messages for a room and publishes them to roomMsgData.
     */
    fun fetchRoomMsgLists(
        h_program_id: String,
        chatroom_id: String,
        support_msg_list: String,
        h_p_id: String,
        h_live_id: String,
        sort: Int
    ) {
        // Logs the four ids at error level before every request, whatever the outcome.
        Logger.error("roomSelectedMsgLists","h_program_id:$h_program_id chatroom_id:$chatroom_id h_p_id:$h_p_id h_live_id:$h_live_id")
        val request = RequestEntity(ApiUrls.selectedMessageV49Url)
        with(request) {
            addParam("h_program_id", h_program_id)
            addParam("chatroom_id", chatroom_id)
            addParam("h_p_id", h_p_id)
            addParam("h_live_id", h_live_id)
            // The count is fixed here and cannot be set by callers. Changing it changes every
            // caller's result size.
            addParam("count", "-1")
            addParam("support_msg_list", support_msg_list)
            // sort is an Int sent as its decimal text.
            addParam("sort", sort.toString())
        }
        val observable = RxUtils.applyIoMainObservable(apiService.roomMsgLists(params = request.paramsMap)).map(ServerResultFunction())
        with(observable) {
            val disposable = this.onErrorResumeNext(ErrorHandlingTransformer()).subscribe(
                Consumer {
                    this@ChatRoomRepository.roomMsgData.value = it.data
                }, ApiErrorToLiveDataSeventh(request.url, this@ChatRoomRepository)
            )
            addDisposable(disposable)
        }
    }

    /**
     * Uses chatMessageListUrl with msgList sent as support_msg_list. The result goes to
     * messageHistoryData, not messageHistoryObjData.
     */
    fun fetchAnchorRecommend(h_live_id: String, h_p_id: String, chatroom_id: String, h_program_id: String, msgList: String) {
        val request = RequestEntity(ApiUrls.chatMessageListUrl)
        with(request) {
            addParam("h_live_id", h_live_id)
            addParam("h_p_id", h_p_id)
            addParam("chatroom_id", chatroom_id)
            addParam("h_program_id", h_program_id)
            addParam("support_msg_list", msgList)
        }
        val observable = RxUtils.applyIoMainObservable(apiService.getAnchorRecommendMsg(params = request.paramsMap)).map(ServerResultFunction())
        with(observable) {
            val disposable = this.onErrorResumeNext(ErrorHandlingTransformer()).subscribe(
                Consumer {
                    this@ChatRoomRepository.messageHistoryData.value = it.data
                }, ApiErrorToLiveDataThirteenth(request.url, this@ChatRoomRepository)
            )
            addDisposable(disposable)
        }
    }

    /**
     * likeNum is sent under the key like as given. There is no error lambda; failures go to
     * ApiErrorIgnored with only the URL, so a caller learns of a failure only because onSuccess is
     * not called.
     */
    fun sendLike(h_program_id: String, h_p_id: String, h_live_id: String, likeNum: String, onSuccess: ((LikeDataInfo) -> Unit)? = null) {
        val request = RequestEntity(ApiUrls.addLikeUrl)
        with(request) {
            addParam("h_program_id", h_program_id)
            addParam("h_p_id", h_p_id)
            addParam("h_live_id", h_live_id)
            addParam("like", likeNum)
        }
        val observable = RxUtils.applyIoMainObservable(apiService.sendLikeData(params = request.paramsMap)).map(ServerResultFunction())
        with(observable) {
            val disposable = this.onErrorResumeNext(ErrorHandlingTransformer()).subscribe(
                ResponseToOptionalCallbackSecond(onSuccess),
                ApiErrorIgnored(request.url)
            )
            addDisposable(disposable)
        }
    }

    /**
     * needQuestionInfo and apt are sent as decimal text. This is one of the Flowable calls, so
     * errors pass through ApiExceptionHandler and then to ErrorLiveDataCallback with the
     * repository.
     */
    fun fetchAnswerDetails(program_id: String, p_id: String, question_id: String, chat_room_id: String, needQuestionInfo: Int, apt: Int) {
        val request = RequestEntity(ApiUrls.questionDetailUrl)
        with(request) {
            addParam("program_id", program_id)
            addParam("p_id", p_id)
            addParam("question_id", question_id)
            addParam("chat_room_id", chat_room_id)
            addParam("need_question_info", needQuestionInfo.toString())
            addParam("apt", apt.toString())
        }
        val observable = RxUtils.applyIoMainFlowable(apiService.getAnswerDetails(params = request.paramsMap)).map(ServerResultFunction())
        // The subscribe call is the last expression in the with block, so with returns its
        // Disposable and the trailing .let registers it.
        with(observable) {
            this.onErrorResumeNext(ApiExceptionHandler()).subscribe(Consumer {
                answerDetailsData.value = it.data
            }, ErrorLiveDataCallback(request.url, this@ChatRoomRepository)
            )
        }.let { addDisposable(it) }
    }

    /**
     * Publishes errno == 0 to questionSentData. Errors go to ApiErrorToLiveDataTenth with the
     * repository.
     */
    fun sendQuestion(questionId:String, chat_room_id:String, program_id:String, p_id:String){
        val request = RequestEntity(ApiUrls.questionSendUrl)
        with(request){
            addParam("question_id", questionId)
            addParam("chat_room_id",chat_room_id)
            addParam("program_id", program_id)
            addParam("p_id", p_id)
        }
        val observable = RxUtils.applyIoMainObservable(apiService.sendQuestion(params = request.paramsMap)).map(ServerResultFunction())
        with(observable) {
            this.onErrorResumeNext(ErrorHandlingTransformer()).subscribe(
                Consumer {
                    questionSentData.value = it.errno == 0
                }, ApiErrorToLiveDataTenth(request.url, this@ChatRoomRepository)
            ).let { addDisposable(it) }
        }
    }

    /**
     * Sends the three ids to the V46 draw address and publishes the data to awardUrlData. Failures
     * go to SilentErrorCallback with only the URL.
     */
    fun fetchAwardUrl(h_program_id: String, h_p_id: String, h_live_id: String) {
        val request =
            RequestEntity(ApiUrls.drawUrlV46Url)
        request.addParam("h_program_id", h_program_id)
        request.addParam("h_p_id", h_p_id)
        request.addParam("h_live_id", h_live_id)
        val observable = RxUtils.applyIoMainObservable(apiService.getAwardUrl(params = request.paramsMap)).map(ServerResultFunction())
        with(observable) {
            val disposable = this.onErrorResumeNext(ErrorHandlingTransformer()).subscribe(
                Consumer {
                    this@ChatRoomRepository.awardUrlData.value = it.data
                }, SilentErrorCallback(request.url)
            )
            addDisposable(disposable)
        }
    }

    /**
     * success is required and receives no data: it runs once for each item the Flowable emits
     * after mapping. Failures go to ApiErrorToLiveDataTwelfth with the repository, not to the
     * caller.
     */
    fun sendWinnerMessage(program_id:String,p_id:String,question_id:String,chat_room_id:String, success: () -> Unit) {
        val request = RequestEntity(ApiUrls.questionSendWinMsgUrl)
        request.addParam("program_id", program_id)
        request.addParam("p_id", p_id)
        request.addParam("question_id", question_id)
        request.addParam("chat_room_id", chat_room_id)
        val observable = RxUtils.applyIoMainFlowable(apiService.sendWinnerMessage(params = request.paramsMap)).map(ServerResultFunction())
        observable.onErrorResumeNext(ApiExceptionHandler()).subscribe(Consumer {
            success()
        },
            ApiErrorToLiveDataTwelfth(request.url, this@ChatRoomRepository)
        ).let { addDisposable(it) }
    }

    /**
     * The single p_id argument is sent under h_p_id_list, so a caller wanting several entries has
     * to put them into this one string.
     */
    fun fetchBroadVideoInfo(p_id: String){
        val request = RequestEntity(ApiUrls.broadcastVideoInfoUrl)
        request.addParam("h_p_id_list",p_id)
        val observable =
            RxUtils.applyIoMainObservable(apiService.getBroadcVideoInfo(params = request.paramsMap)).map(ServerResultFunction())
        observable.onErrorResumeNext(ErrorHandlingTransformer()).subscribe(
            Consumer {
                broadVideoData.value =it.data
            },
            LiveDataErrorCallback(request.url, this@ChatRoomRepository)
        ).let { addDisposable(it) }
    }

    /**
     * Returns the class matching BaseRepository's type argument. Every apiService call in this
     * class is a ChatRoomApi method.
     */
    override fun getServiceClass(): Class<ChatRoomApi> {
        return ChatRoomApi::class.java
    }

    /**
     * Implemented by callers of addAward. The listener is passed only to
     * AwardTimesCallbackAdapter, which is typed on AwardTimesBean to match onAwardTimes.
     */
    interface AwardCallback {
        fun onAwardTimes(awardTimesBean: AwardTimesBean)
    }

}
