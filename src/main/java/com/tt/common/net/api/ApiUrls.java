/*
 * Builds every server address the app calls as a String constant by joining a path to one of the
 * hosts ApiConfig picks for the dev, test or release build. Most entries use the API host. The
 * feedback, agreement, notice, points, ranking, tt2, member-centre and similar pages use the
 * mobile host, and the websocket address uses ApiConfig.wsHost. Every value is computed once, when
 * the class is first used, from whatever ApiConfig holds at that moment, so the whole table
 * follows one environment for the life of the process. The block at the end repeats endpoints
 * under the names other classes read.
 */
package com.tt.common.net.api;

/**
 * API接口地址定义
 */
public class ApiUrls {
    // 授权协议 web url
    public static final String licenseUrl = "https://cdn.audio-app.example/license/license.txt";

    /**
     * Copies ApiConfig.apiHost when this class initializes. Reading it first runs ApiConfig's
     * static block, which picks the host by build type and then applies the tingting.server
     * override, so that system property must be set before either class is touched.
     * ApiConfig.apiHost is a public non-final field, and assigning it later changes none of the
     * URLs here. Because it is not a compile-time constant, each concatenation below runs at class
     * initialization rather than being folded in by the compiler.
     */
    public static final String apiHost = ApiConfig.apiHost;
    public static final String mobileHost = ApiConfig.mobileHost;

    //7.用户模块
    public static final String smsCodeV13Url = apiHost + "/user/get_sms_code_v1_3";
    public static final String userInfoUrl = apiHost + "/user/get_user_info";

    //8.直播
    public static final String startLiveUrl = apiHost + "/live/start_live";
    /**
     * The live-room endpoints share the /live prefix. GET_LIVE_INFO, GET_CHATOOM_TOKEN and
     * CHATROOM_GAG_V4 further down build the same strings as getLiveUrl, chatTokenUrl and
     * chatroomAddGagUrl.
     */
    public static final String getLiveUrl = apiHost + "/live/get_live";
    public static final String sendForenoticeUrl = apiHost + "/live/send_forenotice";
    public static final String closeForenoticeUrl = apiHost + "/live/close_forenotice";
    public static final String anchorLiveUrl = apiHost + "/live/get_anchor_live";
    public static final String chatTokenUrl = apiHost + "/live/get_chat_token";
    /**
     * Sits among the live endpoints, but its path is under /upload. FILE_UPLOAD and UPLOAD_URL at
     * the end produce this same string.
     */
    public static final String uploadUrl = apiHost + "/upload/upload";
    /**
     * The _v4 is part of the path, so this and an unversioned path are separate addresses, and
     * changing the suffix changes which address is called.
     */
    public static final String chatroomAddGagUrl = apiHost + "/live/chatroom_add_gag_v4";

    //9.支付模块
    public static final String preOrderUrl = apiHost + "/pay/pre_order";
    public static final String orderConfirmUrl = apiHost + "/pay/order_confirm";
    public static final String wechatpayQueryOrderUrl = apiHost + "/pay/wechatpay_query_order";

    //10.用户模块
    public static final String quickLoginUrl = apiHost + "/user/quick_login";
    /**
     * This is the unversioned get_sms_code path, while smsCodeV13Url above and the aliases
     * GET_SMS_CODE and SMS_CODE_URL all point at get_sms_code_v1_3. Switching a caller between
     * these names switches endpoints.
     */
    public static final String smsCodeUrl = apiHost + "/user/get_sms_code";
    public static final String loginWithMobileUrl = apiHost + "/user/login_with_mobile";
    public static final String logoutUrl = apiHost + "/user/logout";
    public static final String registUrl = apiHost + "/user/regist";
    public static final String findPasswdUrl = apiHost + "/user/find_passwd";
    public static final String setNewPasswdUrl = apiHost + "/user/set_new_passwd";
    /**
     * loginWithThirdUrl, quickLoginUrl, loginWithMobileUrl and checkSmsCodeUrl each have an
     * upper-case alias at the end built from the same path.
     */
    public static final String loginWithThirdUrl = apiHost + "/user/login_with_third";
    public static final String checkSmsCodeUrl = apiHost + "/user/check_sms_code";
    public static final String bindMobileUrl = apiHost + "/user/bind_mobile";
    public static final String setNewMobileUrl = apiHost + "/user/set_new_mobile";

    //11.专辑模块
    public static final String albumUrl = apiHost + "/album/get_album";
    /**
     * albumUrl above is the string that GET_ALBUM_BY_CLASSID repeats; this type list has no alias.
     */
    public static final String albumTypeUrl = apiHost + "/album/get_type";
    public static final String fineAlbumUrl = apiHost + "/album/get_fine_album";
    public static final String latestAlbumUpdateUrl = apiHost + "/album/get_latest_update";

    //12.推荐模块
    public static final String albumIndexUrl = apiHost + "/recommend/album_index";
    /**
     * These recommend paths carry their own version (index_v3_6). albumIndexUrl above is also
     * published as discoveryAlbumsUrl.
     */
    public static final String indexV36Url = apiHost + "/recommend/index_v3_6";
    public static final String allBestAlbumUrl = apiHost + "/recommend/all_best_album";
    public static final String allSubscribeUrl = apiHost + "/recommend/all_subscribe";
    public static final String recommendClassUrl = apiHost + "/recommend/get_class";

    //13.用户订阅
    public static final String addSubscribeUrl = apiHost + "/album/add_subscribe";
    public static final String unSubscribeUrl = apiHost + "/album/un_subscribe";
    public static final String subscribeListUrl = apiHost + "/album/subscribe_list";
    /**
     * Listed under subscriptions, but its path is under /recommend like the group above, not
     * /album like its neighbours.
     */
    public static final String broadcastIndexUrl = apiHost + "/recommend/broadcast_index";

    // 13.专辑详情
    public static final String albumInfoUrl = apiHost + "/album/get_album_info";
    /**
     * ALBUM_DETAILS at the end repeats this _v3_8 path, not albumInfoUrl, so the two detail names
     * reach different addresses.
     */
    public static final String albumInfoV38Url = apiHost + "/album/get_album_info_v3_8";

    // 14.专辑音频列表
    public static final String playAudioUrl = apiHost + "/albumaudio/play_audio";
    /**
     * playAudioUrl above is repeated as PLAY_AUDIO. addCollectUrl below is repeated four times, as
     * ADD_COLLECT, ADD_COLLECT_URL, ADD_FAVORITE and addCollectionUrl.
     */
    public static final String audioListUrl = apiHost + "/albumaudio/audio_list";
    public static final String addCollectUrl = apiHost + "/albumaudio/add_collect";
    public static final String unCollectUrl = apiHost + "/albumaudio/un_collect";
    public static final String audiosStatusUrl = apiHost + "/albumaudio/get_audios_status";
    // 15.广播地区类型列表
    public static final String broadcastClassUrl = apiHost + "/broadcast/get_class";
    // 16.广播地区对应的电台列表
    public static final String radioProgramsUrl = apiHost + "/broadcast/get_radio_programs";
    // 17.电台节目表列表
    public static final String programsWeekV13Url = apiHost + "/broadcast/get_programs_week_v13";
    // * 17.1.获取节目信息
    public static final String programInteractUrl = apiHost + "/broadcast/get_program_interact";
    // 20.广播节目音频列表
    public static final String programAudiosUrl = apiHost + "/broadcast/get_program_audios";


    // 18.电台播出列表
    public static final String broadcastShowingListUrl = apiHost + "/recommend/broadcast_showing_list";
    // 19.热门广播
    public static final String broadcastHotRadioListUrl = apiHost + "/recommend/broadcast_hot_radio_list";
    // 22.新增电台类节目
    public static final String newProgramUrl = apiHost + "/recommend/get_new_program";
    // 25-1.热门广播列表
    public static final String hotProgramListUrl = apiHost + "/broadcast/get_hot_program_list";
    // 25-2.广播地区对应的电台列表
    public static final String programUrl = apiHost + "/broadcast/get_program";
    // 25-3 已拥有
    public static final String programV38Url = apiHost + "/broadcast/get_program_v3_8";
    /**
     * The program endpoints through programTopicUrl share /broadcast; BROADCAST_PROGRAM_TOPC
     * repeats programTopicUrl.
     */
    public static final String programAudioListUrl = apiHost + "/broadcast/get_program_audio_list"; // 电台音频回放列表
    public static final String programTopicUrl = apiHost + "/broadcast/get_program_topic";

    //26、获取精选留言
    public static final String selectedMessageV49Url = apiHost + "/chatmessage/selected_message_v4_9";
    //27、编辑昵称签名
    public static final String editUserInfoUrl = apiHost + "/user/edit_user_info";
    // 28 32
    public static final String collectListUrl = apiHost + "/albumaudio/collect_list";
    // 29 搜索热词
    public static final String hotSearchUrl = apiHost + "/hotsearch/get_hot_search";
    /**
     * The unversioned search paths and their _v4 variants below are four separate addresses, and
     * none of them has an alias at the end.
     */
    public static final String searchListUrl = apiHost + "/search/search_list";
    public static final String searchListV4Url = apiHost + "/search/search_list_v4";

    public static final String searchRowUrl = apiHost + "/search/search_row";
    public static final String searchRowV4Url = apiHost + "/search/search_row_v4";
    // 33、分享接口
    public static final String shareInfoUrl = apiHost + "/shareto/share_info";
    // 34、播放次数统计接口
    public static final String dataStatisticsUrl = apiHost + "/statistics/datastatistics";
    // 35、启动页（闪屏）接口
    public static final String startupUrl = apiHost + "/startpage/startup";
    // 36、版本升级提示接口
    public static final String checkVersionUrl = apiHost + "/version/check_version";
    // 37、版本升级 Android 版本接口
    public static final String androidHashUrl = apiHost + "/version/android_hash";
    // 38、下载号音频接口
    public static final String downAudioUrl = apiHost + "/albumaudio/down_audio";
    // 己拥有
    public static final String playAudioMoreUrl = apiHost + "/albumaudio/play_audio_more";
    // 38、添加裁剪任务
    public static final String addCutTaskUrl = apiHost + "/cutaudio/add_task";
    // 39、裁剪列表
    public static final String cutAudioListUrl = apiHost + "/cutaudio/list";
    // 40、删除裁剪音频
    public static final String deleteCutAudioUrl = apiHost + "/cutaudio/delete";
    // 41、裁剪音频编辑
    public static final String editCutAudioUrl = apiHost + "/cutaudio/edit";
    // 43、添加意见反馈
    public static final String feedbackUrl = mobileHost + "/v3/feedback";
    // 44、评论列表接口
    public static final String commentListV35Url = apiHost + "/comment/get_list_v3_5";
    // 45、发表评论接口
    public static final String addCommentUrl = apiHost + "/comment/add_comment";
    // 46、删除评论接口
    public static final String deleteCommentUrl = apiHost + "/comment/del_comment";
    // 47、评论总数接口
    public static final String commentCountUrl = apiHost + "/comment/get_count";
    // 48、是否为付费专辑以及开关接口
    public static final String payAlbumListUrl = apiHost + "/albumpay/get_pay_album_list";
    // 49、获取andread的账户接口
    public static final String androidAccountUrl = apiHost + "/albumpay/get_android_account";
    // 50.WEBSOCKET服务地址
    public static final String wsUrl = ApiConfig.wsHost + "/ws";
    // 51.APP评论列表
    public static final String commentListInfoUrl = apiHost + "/comment/get_list_info";
    // 54.获取站内信未读数
    public static final String unreadNoticeUrl = apiHost + "/notice/get_unread";
    // 55.获取站内信列表
    public static final String noticeListUrl = apiHost + "/notice/get_list";
    // 节目话题首页
    public static final String topicIndexUrl = apiHost + "/topic/topic_index";
    // 话题广场
    public static final String recommendTopicUrl = apiHost + "/topic/recommend_topic";
    // 更多话题
    public static final String topicListUrl = apiHost + "/topic/topic_list";
    // 修改用户推送
    public static final String updatePushUrl = apiHost + "/push/update_push";
    // 获取用户推送
    public static final String getPushUrl = apiHost + "/push/get_push";
    public static final String updateDeviceIdUrl = apiHost + "/push/update_device_id";

    // 可用优惠券列表
    public static final String myAbledCouponsUrl = apiHost + "/coupon/my_abled_lists";
    // 已用和失效优惠券列表
    public static final String myDisabledCouponsUrl = apiHost + "/coupon/my_disabled_lists";
    // 优惠券兑换码兑换
    public static final String exchangeCouponUrl = apiHost + "/coupon/exchange_coupon";
    // 订单优惠券列表
    public static final String orderAbledCouponsUrl = apiHost + "/coupon/order_abled_lists";
    // 获取根据自定义关键词获取推荐内容
    public static final String recommendCustomUrl = apiHost + "/recommend/get_recommend_custom";
    // 55-付费排行榜
    public static final String payBestIndexUrl = apiHost + "/recommend/pay_best_index";
    public static final String payBestListUrl = apiHost + "/recommend/pay_best_list";
    public static final String downAudioListUrl = apiHost + "/albumaudio/down_audio_list"; // 下载音频列表
    /**
     * messageDelUrl and historyListUrl are repeated as MESSAGE_DEL and MESSAGE_HISTORY, and
     * isAdminUrl as CHATROOM_ADMIN_V4.
     */
    public static final String messageDelUrl = apiHost + "/chatmessage/message_del"; // 删除消息
    public static final String historyListUrl = apiHost + "/chatmessage/history_list"; // 留言历史
    public static final String isAdminUrl = apiHost + "/live/is_admin"; // 根据直播间id获取当前用户是否为管理开留言权限
    /**
     * The privacy-policy and service-agreement pages are built on mobileHost, so under the local
     * override they resolve beneath /mobile. VIEW_USER_PRIVACY_URL and VIEW_USER_AGREEMENT at the
     * end build these same two strings.
     */
    public static final String privacyPolicyUrl = mobileHost + "/v3/app/privacy_policy"; // 应用隐私政策
    public static final String serviceAgreementUrl = mobileHost + "/v3/app/service_agreement"; // 运营服务协议
    public static final String unRegistUrl = apiHost + "/user/un_regist"; // 用户注销用户账号
    @Deprecated
    public static final String broadcastLiveListUrl = apiHost + "/broadcast/broadcast_live_list";//主页栏目
    public static final String broadcastLiveListV5Url = apiHost + "/broadcast/broadcast_live_list_v5"; // 主页栏目

    public static final String broadcastLiveAppointmentUrl = apiHost + "/broadcast/broadcast_live_appointment"; // 节目预约
    /**
     * Marked deprecated like broadcastLiveListUrl; the appointment endpoint just above it is not.
     */
    @Deprecated
    public static final String broadcastLiveAppointmentListUrl = apiHost + "/broadcast/broadcast_live_appointment_list"; // 已预约的节目列表
    public static final String chatroomSubscribeListUrl = apiHost + "/live/get_chatroom_subscribe_list"; // 获取直播间用户预约禁言列表
    public static final String broadcastLiveUserStateUrl = apiHost + "/broadcast/broadcast_live_user_state"; // 获取直播间场景和双录状态
    /**
     * drawUrlV46Url is also published as DRAWURL, and chatAwardTimesV46Url below as ADDAWARD.
     */
    public static final String drawUrlV46Url = apiHost + "/live/broadcast_draw_url_v4_6"; // 广播抽奖 draw和be_draw
    public static final String chatAwardTimesV46Url = apiHost + "/live/broadcast_chat_award_times_v4_6"; // 获取发消息奖励次数

    /**
     * Repeated as SELECT_MESSAGE, while selectedMessageV49Url above is repeated as
     * SELECTED_MESSAGE_LISTS_V4_9; the two are different paths.
     */
    public static final String setSelectMessageV46Url = apiHost + "/chatmessage/set_select_message_v4_6"; // 设置精选消息
    /**
     * The system notice, points and level-rule pages from here use mobileHost, while levelListUrl
     * uses apiHost, so under the override they differ by the /mobile segment.
     */
    public static final String systemNoticeUrl = mobileHost + "/v3/app/system_notice"; // 系统公告
    public static final String giveAlbumInfoAppUrl = apiHost + "/albumpay/get_give_album_info_app"; // 获取专辑赠送信息
    public static final String giveAlbumListUrl = apiHost + "/albumpay/get_give_album_list"; // 获取专辑赠送列表
    public static final String updateGivePresentUrl = apiHost + "/albumpay/update_give_present"; // 领取专辑赠送
    public static final String interactLiveUrl = apiHost + "/broadcast/get_interact_live"; // 获取音频，节目，赠送详情
    public static final String radioInteractiveMessageUrl = apiHost + "/radiointeractive/send_message"; // 电台互动待回复问题
    public static final String cdiUrl = apiHost + "/version/c_d_i"; // cdi 探针
    public static final String pointsDetailUrl = mobileHost + "/v3/app/points_detail"; // 跳转到我的 积分明细
    public static final String pointsRuleUrl = mobileHost + "/v3/app/points_rule"; // 跳转到我的 积分规则
    public static final String levelRuleUrl = mobileHost + "/v3/app/level_rule"; // 跳转到我的 升级规则
    public static final String levelListUrl = apiHost + "/point/get_level_list"; // 获取等级列表（排行榜 筛选）
    public static final String urlByTypeUrl = apiHost + "/live/get_url_by_type"; // 根据跳转类型获取地址
    public static final String userGradeListUrl = apiHost + "/usergrade/get_user_grade_list"; // 用户等级排行榜
    public static final String userGradeInfoUrl = apiHost + "/usergrade/get_user_grade_info"; // 用户等级详情
    /**
     * lotteryLeftTimesV46Url and programAllTopicV46Url below are repeated as LOTTERY_LEFT_TIMES
     * and ALL_TOPICE.
     */
    public static final String lotteryLeftTimesV46Url = apiHost + "/live/lottery_left_times_v4_6"; // 获取广播抽奖还可以抽奖的次数
    public static final String programAllTopicV46Url = apiHost + "/broadcast/get_program_all_topic_v4_6"; // 获取所有互动话题列表
    public static final String haveAlbumGiftUrl = apiHost + "/albumpay/have_album_gift"; // 是否有专辑礼品
    /**
     * Lists through /coupon/my_lists, which is distinct from the my_abled_lists and
     * my_disabled_lists paths above. MY_COUPONS_URL repeats it, and uploadLogUrl below is repeated
     * as UPLOAD_PLAYBACK_LOG.
     */
    public static final String myCouponsUrl = apiHost + "/coupon/my_lists";
    public static final String uploadLogUrl = apiHost + "/upload/upload_log";
    public static final String chatMessageListUrl = apiHost + "/chatmessage/chatmessage_list";
    /**
     * The gray-mode setting comes from the API host. ApiConfig.utilsGrayUrl is different: it is an
     * image-address prefix on a separate utils host that ends in url= for a caller to append to.
     */
    public static final String grayModelUrl = apiHost + "/config/get_gray_model"; // 灰度模式
    /**
     * CatonStatisticsUrl and CatonServiceUrl at the end differ from these two names only in the
     * case of the first letter, and they build the same strings.
     */
    public static final String catonStatisticsUrl = apiHost + "/statistics/caton_statistics"; // 卡顿统计
    public static final String catonServiceUrl = apiHost + "/config/get_caton_service"; // 卡顿服务地址
    /**
     * Repeated as CHATROOM_SUBSCRIBE, and the scene tips, video info and close tips below are
     * repeated as GET_LIVE_SCENE_CHANGE_TIPS, GET_BROADCAST_VIDEO_INFO and GET_CLOSE_TIPS.
     */
    public static final String chatroomSubscribeUrl = apiHost + "/live/chatroom_subscribe"; // 直播间预约功能开启/关闭
    public static final String sceneChangeTipsUrl = apiHost + "/live/get_broadcast_scene_change_tips"; // 获取直播间场景切换指导

    public static final String broadcastVideoInfoUrl = apiHost + "/live/get_broadcast_video_info"; // 根据直播间id获取视频相关信息

    public static final String chatroomCloseTipsUrl = apiHost + "/live/chatroom_close_tips"; // 获取直播间关闭信息

    /**
     * chatroomHotUrl and addLikeUrl are repeated as GET_CHATROOM_HOT and SEND_ADD_LIKE.
     */
    public static final String chatroomHotUrl = apiHost + "/live/get_chatroom_hot"; // 获取直播热度和点赞数
    public static final String addLikeUrl = apiHost + "/live/add_like"; // 点赞

    /**
     * Repeated as CHECK_TEXT.
     */
    public static final String checkTextUrl = apiHost + "/check/check_text"; // 检测文章文本内容

    public static final String addAlbumAudioUrl = apiHost + "/voicealbum/add_album_audio";// 72-创建电台合辑
    // 49-随机账号
    public static final String randTtAnchorUrl = apiHost + "/user/rand_tt_anchor";
    // 49-批量关注账号
    public static final String batchFollowUrl = apiHost + "/user/batch_follow";
    // 49-单个账号层
    public static final String ttAnchorLayerUrl = apiHost + "/user/tt_anchor_layer";

    // 51-关注账号
    public static final String followUrl = apiHost + "/user/follow";
    /**
     * Under the /v4 mobile pages, unlike the /v3/app pages elsewhere. TINGTING_ID_DOC_URL builds
     * the same string.
     */
    public static final String accountIdDocUrl = mobileHost + "/v4/pages/doc/account_id";
    // 53- 我的粉丝排行榜
    public static final String fansRankUrl = mobileHost + "/v3/app/fans_rank";
    // 53 - 我的贡献排行榜
    public static final String supportRankUrl = mobileHost + "/v3/app/support_rank";

    public static final String privacyPolicyConfigUrl = apiHost + "/config/get_privacy_policy"; // 获取隐私政策相关配置
    public static final String programTitleUrl = apiHost + "/community/get_program_title";  //搜索节目标题(广场发帖、艾特)
    public static final String topicPostListUrl = apiHost + "/post/topic_post_list";     //话题详情（广场）
    public static final String communityByProgramUrl = apiHost + "/community/get_community_by_program_id";  //获取社区列表
    /**
     * Repeated as ACTION_COMMUNITY_URL, and communityVoteUrl below as COMMUNITY_VOTE.
     */
    public static final String actionCommunityUrl = apiHost + "/community/action_community";  //修改节目社区所需积分和天数
    public static final String communityVoteUrl = apiHost + "/community/vote";   //投票
    public static final String recommendActivityUrl = apiHost + "/recommend/get_recommend_activity";  //获取活动
    public static final String activityPopUrl = apiHost + "/recommend/get_activity_pop";  //获取活动弹框
    /**
     * A mobile-host page among the API endpoints; TOUTIAO_LIST_URL repeats it.
     */
    public static final String toutiaoListUrl = mobileHost + "/v3/app/toutiao/list";  //获取广场列表数据
    public static final String galleryUrl = apiHost + "/user/gallery";  // 用户主页
    public static final String latestReleaseUrl = apiHost + "/user/latest_release";
    public static final String inspirationSignUrl = apiHost + "/user/inspiration_sign"; // 灵感工作坊开关
    public static final String canRecordVoiceSignUrl = apiHost + "/user/can_record_voice_sign"; //逐字稿权限
    public static final String ttUserLiveUrl = apiHost + "/live/tt_user_live"; // 用户直播间列表
    public static final String liveHeadUrl = apiHost + "/live/get_live_head"; // 直播列表的轮播和主播
    public static final String liveListUrl = apiHost + "/live/get_live_list"; // 直播列表
    public static final String liveBgmListUrl = apiHost + "/live/get_bgm_list"; // 直播背景音乐

    /**
     * The four tt2 pages are on mobileHost. tt2AnchorUrl is also built as TT2_ANCHOR_URL and as
     * hostAnchorUrl.
     */
    public static final String tt2FollowUrl = mobileHost + "/v3/app/tt2/follow"; // tt2 - 我喜欢的
    public static final String tt2FansUrl = mobileHost + "/v3/app/tt2/fans"; // tt2 - 我的粉丝
    public static final String tt2AlbumUrl = mobileHost + "/v3/app/tt2/album"; // tt2 - 我创建的栏目
    public static final String tt2AnchorUrl = mobileHost + "/v3/app/tt2/anchor"; // tt2 - 我的主播

    /**
     * The lines from here to dynamicListUrl use /dynamic, except guestDataUrl, which is under
     * /user.
     */
    public static final String createOrEditDynamicUrl = apiHost + "/dynamic/create_or_edit_dynamic";// 创建、编辑动态
    public static final String dynamicDetailUrl = apiHost + "/dynamic/dynamic_detail";// 动态详情
    public static final String dynamicCommentListUrl = apiHost + "/dynamic/comment_list";// 动态评论列表
    public static final String dynamicCommentUrl = apiHost + "/dynamic/comment";// 动态评论
    public static final String dynamicReplyUrl = apiHost + "/dynamic/reply";// 动态回复
    public static final String authorCircleUrl = apiHost + "/dynamic/author_circle";// 主播圈
    public static final String authorCircleDynamicUrl = apiHost + "/dynamic/author_circle_dynamic"; // 主播圈动态列表
    public static final String dynamicReplyListUrl = apiHost + "/dynamic/reply_list"; // 动态评论回复列表
    public static final String dynamicOpUrl = apiHost + "/dynamic/op"; // 动态评论点赞 / 取消点赞
    public static final String guestDataUrl = apiHost + "/user/get_guest_data"; // 公开群体用户信息
    public static final String dynamicListUrl = apiHost + "/dynamic/dynamic_list"; // 动态指定列表
    public static final String saveDefineTabsUrl = apiHost + "/user/save_define_tabs"; // 保存tab定制化信息
    public static final String memberCenterUrl = mobileHost + "/v3/app/member/center"; // 会员中心web
    /**
     * doChatroomTaskUrl and chatroomDayTaskUrl are repeated as DO_CHATROOM_TASK and
     * CHATROOM_DAY_TASK.
     */
    public static final String doChatroomTaskUrl = apiHost + "/live/do_chatroom_task"; // 执行用户任务
    public static final String chatroomDayTaskUrl = apiHost + "/live/chatroom_day_task"; // 获取用户任务
    /**
     * HISTORY_CHAT_ROOM_INFO and HISTORY_CHAT_ROOM_URL at the end both build this same
     * get_chat_info_by_audio string.
     */
    public static final String chatInfoByAudioUrl = apiHost + "/chatmessage/get_chat_info_by_audio"; //根据音频id获取消息信息

    public static final String dynamicAudioUrl = apiHost + "/dynamic/audio";//获取音频详情
    public static final String programPredictionUrl = apiHost + "/dynamic/program_prediction";//立即预约
    public static final String challengeConfigUrl = apiHost + "/live/get_challenge_config"; // 答题活动开关

    /**
     * Each question endpoint is repeated at the end: GET_QUESTION_LIST, QUESTION_SEND,
     * QUESTION_ON_GING, QUSTION_SELECT, DETAIL and SEND_WIN_MSG.
     */
    public static final String questionListUrl = apiHost + "/question/list";//答题活动列表
    public static final String questionSendUrl = apiHost + "/question/send";//提交问题

    public static final String questionOngoingUrl = apiHost + "/question/ongoing";//是否有正在答题中
    public static final String questionSelectUrl = apiHost + "/question/select";//问题选择
    /**
     * Sits among the question endpoints but is under /live.
     */
    public static final String livePopupUrl = apiHost + "/live/get_live_popup";//获取直播间弹窗列表
    public static final String questionDetailUrl = apiHost + "/question/detail";//答题完成

    public static final String questionSendWinMsgUrl = apiHost + "/question/send_win_msg";//中标信息广播

    /**
     * The channel endpoints below use /channel, but this one is under /statistics.
     */
    public static final String setOpenInstallUrl = apiHost + "/statistics/set_openinstall"; //设置渠道信息
    public static final String channelListUrl = apiHost + "/channel/get_list";  //获取渠道列表
    public static final String channelInfoUrl = apiHost + "/channel/get_channel_info";  //频道信息
    public static final String sourceInfoByIdsUrl = apiHost + "/channel/get_source_info_by_ids"; //通过sourceId获取managerId
    public static final String getClassTypeUrl = apiHost + "/userlike/get_class_type"; //获取用户喜好类型
    public static final String saveClassTypeUrl = apiHost + "/userlike/save_class_type"; //设置用户喜好类型
    /**
     * Repeated as ALL_BY_CLASS_URL.
     */
    public static final String allByClassUrl = apiHost + "/search/get_all_by_class"; //节目分类列表

    /**
     * GET_INTERACTION_PAGE_LIST and GET_INTERACTION_BACK_MORE_DATA at the end repeat these two.
     */
    public static final String interactionListUrl = apiHost + "/broadcast/get_interaction_list"; //互动大厅话题分类列表
    public static final String interactionBackListUrl = apiHost + "/broadcast/get_interaction_back_list"; //互动大厅话题被回复列表
    public static final String chatroomStatusUrl = apiHost + "/live/get_chatroom_status"; //直播间状态
    public static final String radioAreaListUrl = apiHost + "/broadcast/get_radio_area_list"; //广播地区列表
    public static final String radioContentListUrl = apiHost + "/broadcast/get_radio_content_list";  //广播内容列表

    /**
     * A separate _v5 address from newProgramUrl above.
     */
    public static final String newProgramV5Url = apiHost + "/recommend/get_new_program_v5"; //首页推荐直播

    public static final String headlineListUrl = apiHost + "/channel/get_headline_list"; //头条号推荐列表
    public static final String sourceIdsByBoxIdUrl = apiHost + "/channel/get_source_ids_by_box_id"; //头条号小窗

    // 头条专辑订阅接口
    public static final String headlineSubscribeUrl = "/headline/subscribe"; //头条号订阅
    public static final String headlineSubscribeListUrl = "/headline/subscribe_list"; //头条号订阅列表

    /**
     * The names the app's other classes read addresses under, each with the path of the endpoint
     * it names; several are an endpoint above under another name.
     */
    public static final String baseUrl = apiHost;
    /**
     * Exposes ApiConfig's package-private mobile host to other packages; it holds the same string
     * as mobileHost above.
     */
    public static final String MOBILE_HOST = mobileHost;
    public static final String ACTION_COMMUNITY_URL = apiHost + "/community/action_community";
    public static final String ADDAWARD = apiHost + "/live/broadcast_chat_award_times_v4_6";
    /**
     * These four names all hold the add_collect path. Each is a separate runtime concatenation,
     * not a compile-time constant, so the strings are equal but distinct objects: compare them
     * with equals, not ==.
     */
    public static final String ADD_COLLECT = apiHost + "/albumaudio/add_collect";
    public static final String ADD_COLLECT_URL = apiHost + "/albumaudio/add_collect";
    public static final String ADD_FAVORITE = apiHost + "/albumaudio/add_collect";
    public static final String addCollectionUrl = apiHost + "/albumaudio/add_collect";
    /**
     * The _v3_8 album info path, equal to albumInfoV38Url.
     */
    public static final String ALBUM_DETAILS = apiHost + "/album/get_album_info_v3_8";
    public static final String ALL_BY_CLASS_URL = apiHost + "/search/get_all_by_class";
    public static final String ALL_TOPICE = apiHost + "/broadcast/get_program_all_topic_v4_6";
    public static final String BROADCAST_PROGRAM_TOPC = apiHost + "/broadcast/get_program_topic";
    public static final String CHATROOM_ADMIN_V4 = apiHost + "/live/is_admin";
    public static final String CHATROOM_DAY_TASK = apiHost + "/live/chatroom_day_task";
    public static final String CHATROOM_GAG_V4 = apiHost + "/live/chatroom_add_gag_v4";
    public static final String CHATROOM_SUBSCRIBE = apiHost + "/live/chatroom_subscribe";
    /**
     * Equals chatMessageListUrl.
     */
    public static final String CHAT_MESSAGE_LIST_LAST = apiHost + "/chatmessage/chatmessage_list";
    public static final String CHECK_SMS_CODE = apiHost + "/user/check_sms_code";
    public static final String CHECK_TEXT = apiHost + "/check/check_text";
    public static final String COMMENT_COUNT = apiHost + "/comment/get_count";
    public static final String COMMUNITY_VOTE = apiHost + "/community/vote";
    public static final String CatonServiceUrl = apiHost + "/config/get_caton_service";
    public static final String CatonStatisticsUrl = apiHost + "/statistics/caton_statistics";
    public static final String DETAIL = apiHost + "/question/detail";
    public static final String DO_CHATROOM_TASK = apiHost + "/live/do_chatroom_task";
    public static final String DRAWURL = apiHost + "/live/broadcast_draw_url_v4_6";
    public static final String EDIT_CUT_AUDIO_URL = apiHost + "/cutaudio/edit";
    public static final String FILE_UPLOAD = apiHost + "/upload/upload";
    public static final String UPLOAD_URL = apiHost + "/upload/upload";
    /**
     * Equals albumUrl.
     */
    public static final String GET_ALBUM_BY_CLASSID = apiHost + "/album/get_album";
    public static final String GET_BROADCAST_VIDEO_INFO = apiHost + "/live/get_broadcast_video_info";
    public static final String GET_CHALLENGE_CONFIG = apiHost + "/live/get_challenge_config";
    public static final String GET_CHATOOM_TOKEN = apiHost + "/live/get_chat_token";
    public static final String GET_CHATROOM_HOT = apiHost + "/live/get_chatroom_hot";
    public static final String GET_CLOSE_TIPS = apiHost + "/live/chatroom_close_tips";
    public static final String GET_INTERACTION_BACK_MORE_DATA = apiHost + "/broadcast/get_interaction_back_list";
    public static final String GET_INTERACTION_PAGE_LIST = apiHost + "/broadcast/get_interaction_list";
    public static final String GET_LIVE_INFO = apiHost + "/live/get_live";
    public static final String GET_LIVE_SCENE_CHANGE_TIPS = apiHost + "/live/get_broadcast_scene_change_tips";
    public static final String GET_QUESTION_LIST = apiHost + "/question/list";
    /**
     * Both aliases are the _v1_3 code path, not the unversioned smsCodeUrl.
     */
    public static final String GET_SMS_CODE = apiHost + "/user/get_sms_code_v1_3";
    public static final String SMS_CODE_URL = apiHost + "/user/get_sms_code_v1_3";
    public static final String GET_USER_INFO = apiHost + "/user/get_user_info";
    public static final String USER_INFO_URL = apiHost + "/user/get_user_info";
    public static final String HISTORY_CHAT_ROOM_INFO = apiHost + "/chatmessage/get_chat_info_by_audio";
    public static final String HISTORY_CHAT_ROOM_URL = apiHost + "/chatmessage/get_chat_info_by_audio";
    public static final String LOGIN_WITH_MOBILE_URL = apiHost + "/user/login_with_mobile";
    public static final String LOGIN_WITH_THIRD_URL = apiHost + "/user/login_with_third";
    public static final String LOTTERY_LEFT_TIMES = apiHost + "/live/lottery_left_times_v4_6";
    public static final String MESSAGE_DEL = apiHost + "/chatmessage/message_del";
    public static final String MESSAGE_HISTORY = apiHost + "/chatmessage/history_list";
    public static final String MY_COUPONS_URL = apiHost + "/coupon/my_lists";
    public static final String PLAY_AUDIO = apiHost + "/albumaudio/play_audio";
    /**
     * Use these names exactly as written; their values equal questionOngoingUrl and
     * questionSelectUrl.
     */
    public static final String QUESTION_ON_GING = apiHost + "/question/ongoing";
    public static final String QUESTION_SEND = apiHost + "/question/send";
    public static final String QUICK_LOGIN_URL = apiHost + "/user/quick_login";
    public static final String QUSTION_SELECT = apiHost + "/question/select";
    /**
     * Equals registUrl, not unRegistUrl.
     */
    public static final String RIGESTER = apiHost + "/user/regist";
    public static final String SELECTED_MESSAGE_LISTS_V4_9 = apiHost + "/chatmessage/selected_message_v4_9";
    public static final String SELECT_MESSAGE = apiHost + "/chatmessage/set_select_message_v4_6";
    public static final String SEND_ADD_LIKE = apiHost + "/live/add_like";
    public static final String SEND_WIN_MSG = apiHost + "/question/send_win_msg";
    public static final String UPLOAD_PLAYBACK_LOG = apiHost + "/upload/upload_log";
    /**
     * discoveryAlbumsUrl equals albumIndexUrl, and userFollowUrl equals followUrl.
     */
    public static final String discoveryAlbumsUrl = apiHost + "/recommend/album_index";
    public static final String userFollowUrl = apiHost + "/user/follow";
    public static final String TINGTING_ID_DOC_URL = mobileHost + "/v4/pages/doc/account_id";
    public static final String TOUTIAO_LIST_URL = mobileHost + "/v3/app/toutiao/list";
    public static final String TT2_ANCHOR_URL = mobileHost + "/v3/app/tt2/anchor";
    /**
     * hostAnchorUrl and TT2_ANCHOR_URL both equal tt2AnchorUrl, a mobile-host page.
     */
    public static final String hostAnchorUrl = mobileHost + "/v3/app/tt2/anchor";
    public static final String VIEW_USER_AGREEMENT = mobileHost + "/v3/app/service_agreement";
    public static final String VIEW_USER_PRIVACY_URL = mobileHost + "/v3/app/privacy_policy";
    /**
     * VIP_CENTER equals memberCenterUrl on the mobile host.
     */
    public static final String VIP_CENTER = mobileHost + "/v3/app/member/center";
}
