/*
 * Declares Retrofit endpoints for chat-room features: text checks, message history and sending,
 * admin actions such as deleting and silencing, awards and lottery counts, likes, topics,
 * questions, votes, and live or video info. Each method is a POST whose target comes from its @Url
 * argument. That argument mostly defaults to an ApiUrls constant, so Kotlin callers can omit it;
 * sendChatMessage and chatSensorsData have no default. Nearly all calls put their parameters in
 * the query string through @QueryMap, while checkText and checkTextFun send a RequestBody instead.
 * Replies are wrapped in Response and come back as Observable or, for three methods, Flowable.
 */
package com.dalravik.tingting.api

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
import com.tt.common.bean.Response
import com.tt.common.bean.UserBean
import com.tt.common.net.api.ApiUrls
import io.reactivex.Flowable
import io.reactivex.Observable
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.QueryMap
import retrofit2.http.Url

/**
 * Retrofit builds the implementation from these annotations, so the Retrofit instance needs an
 * RxJava 2 call adapter for the Observable and Flowable return types. With that adapter each
 * subscription runs a fresh HTTP request, so subscribing twice sends the call twice.
 */
interface ChatRoomApi {

    /**
     * 获取评论审核结果接口
     */
    @POST
    fun checkText(
        @Url url: String = ApiUrls.CHECK_TEXT,
        @Body body: RequestBody
    ): Observable<Response<Any>>

    /**
     * Parameters are URL-encoded into the query string and the POST body stays empty; passing an
     * empty map sends the request with no parameters at all. The reply is parsed into
     * SceneChangeTops.
     */
    @POST
    fun getSceneChange(@Url url: String = ApiUrls.GET_LIVE_SCENE_CHANGE_TIPS,
                       @QueryMap params: Map<String, String>): Observable<Response<SceneChangeTops>>
    /**
     * 获取文本检测结果接口
     */
    @POST
    fun checkTextFun(
        @Url url: String = ApiUrls.checkTextUrl,
        @Body body: RequestBody
    ): Observable<Response<ChatRoomTxtMsgBean>>
    /**
     * 每日任务完成上报
     */
    @POST
    fun doChatRoomTask(@Url url: String = ApiUrls.DO_CHATROOM_TASK,
                       @QueryMap params: Map<String, String>): Observable<Response<Any>>

    @POST
    fun chatRoomDayTask(@Url url: String = ApiUrls.CHATROOM_DAY_TASK,
                        @QueryMap params: Map<String, String>): Observable<Response<ChatRoomDayTask>>

    /**
     * 用户信息
     */
    @POST
    fun userInfo(@Url url: String = ApiUrls.GET_USER_INFO,
                 @QueryMap params: Map<String, String>): Observable<Response<UserBean>>

    /**
     * 群聊token
     */
    @POST
    fun getChatoomToken(@Url url: String = ApiUrls.GET_CHATOOM_TOKEN,
                        @QueryMap params: Map<String, String>): Observable<Response<ChatroomToken>>


    /**
     * 聊天室消息接口
     */
    @POST
    fun messageHistory(@Url url: String = ApiUrls.MESSAGE_HISTORY,
                       @QueryMap params: Map<String, String>): Observable<Response<MessageHistoryObj>>

    /**
     * 直播间消息
     */
    @POST
    fun sendChatMessage(@Url url: String,
                        @QueryMap params: Map<String, String>): Observable<Response<Any>>

    /**
     * 是否是房间管理员
     */
    @POST
    fun chatAdmin(@Url url: String = ApiUrls.CHATROOM_ADMIN_V4,
                  @QueryMap params: Map<String, String>): Observable<Response<LiveAdmin>>


    /**
     * 消息删除
     */
    @POST
    fun messageDel(@Url url: String = ApiUrls.MESSAGE_DEL,
                   @QueryMap params: Map<String, String>): Observable<Response<Any>>

    /**
     * 禁言
     */
    @POST
    fun liveSilent(@Url url: String = ApiUrls.CHATROOM_GAG_V4,
                    @QueryMap params: Map<String, String>): Observable<Response<Any>>


    /**
     * The payload is typed Any, so callers can only learn success or failure from the Response
     * wrapper, not any data the server sends back.
     */
    @POST
    fun enSelect(@Url url: String = ApiUrls.SELECT_MESSAGE,
                 @QueryMap params: Map<String, String>): Observable<Response<Any>>


    /**
     * Returns a single AwardTimesBean, unlike isHaveAwardTimes below, which parses its reply as
     * AwardTimesListBean; the two need separate handling even though both deal with award counts.
     */
    @POST
    fun getAddAward(@Url url: String = ApiUrls.ADDAWARD,
                    @QueryMap params: Map<String, String>): Observable<Response<AwardTimesBean>>

    /**
     * 抽奖
     */
    @POST
    fun getAwardUrl(@Url url: String = ApiUrls.DRAWURL,
                    @QueryMap params: Map<String, String>): Observable<Response<LiveAwardUrl>>

    /**
     * 获取可抽奖励次数
     */
    @POST
    fun isHaveAwardTimes(@Url url: String = ApiUrls.LOTTERY_LEFT_TIMES,
                         @QueryMap params: Map<String, String>): Observable<Response<AwardTimesListBean>>
    /**
     * 发送点赞数据接口
     */
    @POST
    fun sendLikeData(@Url url: String = ApiUrls.SEND_ADD_LIKE,
                     @QueryMap params: Map<String, String>): Observable<Response<LikeDataInfo>>

    /**
     * 直播间话题标签
     */
    @POST
    fun roomTopic(@Url url: String = ApiUrls.BROADCAST_PROGRAM_TOPC,
                  @QueryMap params: Map<String, String>): Observable<Response<TopicData>>

    /**
     * 直播间精选消息
     */
    @POST
    fun roomMsgLists(@Url url: String = ApiUrls.SELECTED_MESSAGE_LISTS_V4_9,
                     @QueryMap params: Map<String, String>): Observable<Response<RoomMsgDataObj>>

    /**
     * 获取活动配置
     */
    @POST
    fun isHaveNewChallenge(@Url url: String = ApiUrls.GET_CHALLENGE_CONFIG,
                           @QueryMap params: Map<String, String>): Observable<Response<isHaveNewChallenge>>

    /**
     * 查询进行中的问题接口
     */
    @POST
    fun getQuestionOnGoGoing(@Url url: String = ApiUrls.QUESTION_ON_GING,
                             @QueryMap params: Map<String, String>): Observable<Response<QuestionOnging>>

    /**
     * Fetches a list as QuestionLists, as distinct from getQuestionOnGoGoing above, which returns
     * one QuestionOnging.
     */
    @POST
    fun getQuestionList(@Url url: String = ApiUrls.GET_QUESTION_LIST,
                        @QueryMap params: Map<String, String>): Observable<Response<QuestionLists>>

    /**
     * Like sendQuestion below, the reply is Response<Any>, so the call is only useful for its
     * effect and status.
     */
    @POST
    fun questionSelect(@Url url: String = ApiUrls.QUSTION_SELECT,
                       @QueryMap params: Map<String, String>): Observable<Response<Any>>

    /**
     * Parameters go in the query string, not a body, so every value sent here is URL-encoded and
     * lengthens the request URL.
     */
    @POST
    fun sendQuestion(@Url url: String = ApiUrls.QUESTION_SEND,
                     @QueryMap params: Map<String, String>):Observable<Response<Any>>

    //发送赢家消息
    @POST
    fun sendWinnerMessage(@Url url: String = ApiUrls.SEND_WIN_MSG,
                      @QueryMap params: Map<String, String>): Flowable<Response<Any>>
    /**
     * 获取关闭提示
     */
    @POST
    fun getCloseTips(@Url url: String = ApiUrls.GET_CLOSE_TIPS,
                     @QueryMap params: Map<String, String>): Observable<Response<ChatCloseTipsInfo>>
    /**
     * 神策相关数据
     */
    @POST
    fun chatSensorsData(@Url url: String,
                        @QueryMap params: Map<String, String>): Flowable<Response<ChatRoomSensorsData>>

    /**
     * 主题消息接口
     */
    @POST
    fun getTopicNoticeAdvert(@Url url: String = ApiUrls.ALL_TOPICE,
                             @QueryMap params: Map<String, String>): Observable<Response<TopicNoticeAdvertBean>>

    /**
     * The reply is parsed into TopicVote; as with the other defaulted methods, Kotlin callers may
     * pass only params.
     */
    @POST
    fun communityVote(@Url url: String = ApiUrls.COMMUNITY_VOTE,
                             @QueryMap params: Map<String, String>): Observable<Response<TopicVote>>


    /**
     * Unlike most methods here, this returns Flowable rather than Observable, as sendWinnerMessage and
     * chatSensorsData do. Callers must handle that type, not Observable.
     */
    @POST
    fun getAnswerDetails(@Url url: String = ApiUrls.DETAIL,
                         @QueryMap params: Map<String, String>): Flowable<Response<AnswerDetailsInfo>>


    /**
     * 获取针对主播的推荐语接口
     */
    @POST
    fun getAnchorRecommendMsg(@Url url: String = ApiUrls.CHAT_MESSAGE_LIST_LAST,
                              @QueryMap params: Map<String, String>): Observable<Response<MessageHistory>>

    /**
     * 获取直播视频信息
     */
    @POST
    fun getBroadcVideoInfo(@Url url: String = ApiUrls.GET_BROADCAST_VIDEO_INFO,
                           @QueryMap params: Map<String, String>): Observable<Response<BroadVideoInfos>>

    /**
     * 获取直播详情
     */
    @POST
    fun getLiveInfo(@Url url: String = ApiUrls.GET_LIVE_INFO,
                    @QueryMap params: Map<String, String>):Observable<Response<LiveInfo>>
}
