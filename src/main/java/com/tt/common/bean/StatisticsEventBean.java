/*
 * Defines the Room row for table statistics: a generated id, a content id, an event string, start
 * and end times, and a free-form extension string, plus an in-memory JSONObject that Room skips.
 * Three nested enums hold the event and page id strings used by statistics code, and each enum
 * overrides toString to return its stored text, so turning a constant into a string yields that id
 * rather than the constant name. The bean itself has no logic. Callers fill it through the
 * setters, and because the fields are private, Room reads and writes them through the same getters
 * and setters.
 */
package com.tt.common.bean;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.Ignore;
import android.arch.persistence.room.PrimaryKey;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

@Entity(tableName = "statistics")
public class StatisticsEventBean {

    /**
     * Integer rather than int, so a new bean has id null. With autoGenerate, Room treats that null
     * as unset and lets SQLite assign the key when the row is inserted.
     */
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "id")
    private Integer id;
    /**
     * Column names are short (cid, evt, s_t, e_t) and differ from the field names. Hand-written
     * SQL queries must use these column names, not content_id or event.
     */
    @ColumnInfo(name = "cid")
    private String  content_id;
    @ColumnInfo(name = "evt")
    private String  event;

    /**
     * Both times are primitive long, so an unset time reads as 0, never null. A duration taken
     * from them only makes sense once both setters have been called.
     */
    @ColumnInfo(name = "s_t")
    private long    record_start_time;
    @ColumnInfo(name = "e_t")
    private long    record_end_time;
    private String  extension_dict;//其他参数
    @Ignore
    private JSONObject extJSON = new JSONObject();

    /**
     * Null for a bean that has not yet been stored, because only the database assigns this value.
     */
    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getContent_id() {
        return content_id;
    }

    public String getEvent() {
        return event;
    }

    public long getRecord_start_time() {
        return record_start_time;
    }

    public long getRecord_end_time() {
        return record_end_time;
    }

    /**
     * May be null: unlike extJSON, this field has no default value.
     */
    public String getExtension_dict() {
        return extension_dict;
    }

    public void setContent_id(String content_id) {
        this.content_id = content_id;
    }

    /**
     * Stores whatever string is passed. Nothing here checks it against the enums below, so a
     * misspelled value is saved as is.
     */
    public void setEvent(String eventType) {
        this.event = eventType;
    }

    public void setRecord_start_time(long record_start_time) {
        this.record_start_time = record_start_time;
    }

    public void setRecord_end_time(long record_end_time) {
        this.record_end_time = record_end_time;
    }

    public void setExtension_dict(String extension_dict) {
        this.extension_dict = extension_dict;
    }

    public JSONObject getExtJSON() {
        return extJSON;
    }

    /**
     * Replaces the object outright, and a later getExtJSON returns exactly what was set here,
     * including null.
     */
    public void setExtJSON(JSONObject extJSON) {
        this.extJSON = extJSON;
    }

    /**
     * Each constant carries the exact event id string, which can differ from the constant name.
     * For example, MY_AVATAR_EDIT holds my_avatarEdit. Use toString to get the id. name() returns
     * the constant name instead, and valueOf only accepts names, so valueOf("my_avatarEdit")
     * throws IllegalArgumentException.
     */
    public enum TTStatisticsUmengEvent {
        FX001_novel_click("FX001_novel_click"),
        FX001_hotRadio_all_click("FX001_hotRadio_all_click"),
        FX001_hotProgram_all_click("FX001_hotProgram_all_click"),
        ZJ009_cover_click("ZJ009_cover_click"),//        栏目封面点击
        ZJ009_description_click("ZJ009_description_click"),//        查看简介
        ZJ009_playAll_click("ZJ009_playAll_click"),//        播放全部点击
        ZJ009_download_click("ZJ009_download_click"),//        下载
        GB009_cover_click("GB009_cover_click"),//        栏目封面点击
        GB009_description_click("GB009_description_click"),//        查看简介
        GB009_playAll_click("GB009_playAll_click"),//        播放全部点击
        GB009_download_click("GB009_download_click"),//        下载
        WD001_mySubscribe_click("WD001_mySubscribe_click"),      //        登录成功后统计（该事件在个人首页我的订阅模块）
        MiniRadio_collect_click("MiniRadio_collect_click"),//         删除点击统计
        MiniBack_collect_click("MiniBack_collect_click"),  //         关闭点击统计
        MiniAudio_next_click("MiniAudio_next_click"),  //     当前播放小音频时事件统计
        BF001_info_click("BF001_info_click"),                //	      点击查看播放器下的主播信息事件统计
        BF001_previous_click("BF001_previous_click"),        //	      点击列表中的上一首事件统计
        BF001_next_click("BF001_next_click"),                //	      点击列表中的下一首事件统计
        BF001_collect_click("BF001_collect_click"),          //	      点击列表收藏的事件统计
        BF001_download_click("BF001_download_click"),        //	      点击列表下载的事件统计
        BF001_more_click("BF001_more_click"),                //	      点击扩展模的事件统计
        BF001_edit_click("BF001_edit_click"),                //	      点击编辑模块的事件统计
        BF004_info_click("BF004_info_click"),  //	      点击查看播放器下的主播信息事件统计
        BF004_kuaiJin_click("BF004_kuaiJin_click"),         //	      点击快进按钮的事件统计
        BF004_kuaiTui_click("BF004_kuaiTui_click"),         //	      点击快退按钮的事件统计
        BF004_collect_click("BF004_collect_click"),         //	      点击收藏列表的事件统计
        BF005_info_click("BF005_info_click"),               //	      点击查看聊天室主播按钮的事件统计
        BF005_collect_click("BF005_collect_click"),         //	      点击进入聊天室播放列表收藏的事件统计
        SS001_hotKey_click("SS001_hotKey_click"),     //      点击热门搜索的事件统计
        SS001_result_click("SS001_result_click"),    //      点击结果的事件统计
        BF004_more_click("BF004_more_click"),
        BF004_edit_click("BF004_edit_click"),
        ZB_pay_1_gift_click("ZB_pay_1_gift_click"),
        ZB_pay_2_zengsong_click("ZB_pay_2_zengsong_click"),
        ZB_pay_3_confirm_click("ZB_pay_3_confirm_click"),
        ZB_pay_4_success("ZB_pay_4_success"),
        /**
         * In this block the constant names are upper case while the texts keep mixed-case ids; for
         * example, MY_NICK_NAME_EDIT holds my_nicknameEdit. Any lookup by id must therefore
         * compare against toString(), not name().
         */
        MY_AVATAR_EDIT("my_avatarEdit"),//修改头像
        MY_AVATAR_EDIT_SUCCESS("my_avatarEdit_success"),//修改头像成功
        MY_NICK_NAME_EDIT("my_nicknameEdit"),//修改昵称
        MY_GENDER_EDIT("my_genderEdit"),//修改性别
        MY_BIRTHDAY_EDIT("my_birthdayEdit"),//修改生日
        MY_LOCATION_EDIT("my_locationEdit"),//修改地区
        MY_INTRODUCTION_EDIT("my_IntroductionEdit"),//编辑简介
        MY_INTRODUCTION_EDIT_SUCCESS("my_IntroductionEdit_success"),//编辑简介成功
        MY_LOGIN("my_login"),//登录事件
        MY_SUBSCRIBE("my_subscribe"),//我的订阅
        MY_COLLECT("my_collect"),//我的收藏
        MY_DOWNLOAD("my_download"),//我的下载
        MY_HISTORY("my_history"),//我的历史
        MY_PAY_RECORD("my_payRecord"),//我的支付记录
        MY_BUY("my_buy"),//我的购买
        MY_GIVE("my_give"),//我的赠送
        MY_PRIZE("my_prize"),//我的获赠
        MY_MY_SPACE_EDIT_INFORMATION("my_mySpaceEditInformation"), // 点击编辑资料进入编辑资料界面
        /**
         * The space before the parenthesis does not matter. The string is still passed to the
         * constructor as the constant's text.
         */
        DISCOVER_BANNER ("discover_banner"), //发现页顶部banner点击
        DISCOVER_CATEGORY ("discover_category"), //发现页分类点击
        DISCOVER_CHAT ("discover_chat"), //发现页聊天室点击
        DISCOVER_BOUTIQUE ("discover_boutique"), //发现页听书精品点击
        DISCOVER_SPECIAL ("discover_special"), //发现页专题专栏点击
        DISCOVER_CUSTOM ("discover_custom"), //发现页定制推荐点击
        DISCOVER_BEIJING_FM ("discover_beijingfm"), //发现页北京之声点击
        DISCOVER_BEIJING_MORE ("discover_beijingfmMore"), //发现页北京之声更多
        DISCOVER_NEW ("discover_new"), //发现页最新专辑点击
        DISCOVER_NEW_MORE ("discover_newMore"), //发现页最新专辑更多点击
        DISCOVER_SEARCH ("discover_search"), //发现页搜索点击
        DISCOVER_HOST_EXPOSURE ("discover_host_exposure"), //发现页热门主播专题曝光
        DISCOVER_HOST ("discover_host"), //发现页热门主播专题点击
        DISCOVER_HOST_MORE ("discover_hostMore"), //发现页热门主播专题更多点击
        DISCOVER_HOST_LIST ("discover_hostList"), //发现页热门主播专题List点击
        HOME_DISCOVER ("home_discover"), //底部tab发现点击
        HOME_LISTEN_BOOK ("home_listenbook"), //底部tab听书点击
        HOME_BROADCAST ("home_broadcast"), //底部tabs广播点击
        HOME_MY ("home_my"), //底部tab我的点击
        ATTENTION_START ("attention_start"), //唤醒次数
        ATTENTION_CLOSE ("attention_close"), //关闭次数
        MY_ISSUE_VOICE ("my_issueVoice"), //我的页发布
        MY_RECORD_SAVE ("my_recordSave"), //我的-发布-录制保存点击
        MY_TINGTING_NUMBER ("my_tingtingNumber"), //我的页听听号
        MY_RECORD ("my_record"), //我的页我的声音
        MY_VOICE_MANAGE ("my_voiceManage"), //我的页我的声音点击
        MY_SPACE_POPUP_EXPOSURE ("mySpace_popUp_exposure"), //个人空间弹窗曝光
        MY_SPACE_SHARE ("mySpace_share"), //个人空间分享
        MY_SPACE_NOFOLLOW_POPUP_EXPOSURE ("mySpace_nofollowPopup_exposure"), //个人空间取关弹窗曝光
        MY_SPACE_NOFOLLOW_POPUP_NOT_NOW ("mySpace_nofollowPopup_notnow"), //取关弹窗暂不取关
        MY_SPACE_NOFOLLOW_POPUP_OK ("mySpace_nofollowPopup_ok"), //取关弹窗确认取关
        MY_SPACE_NOFOLLOW_POPUP_CANCEL ("mySpace_nofollowPopup_cancel"), //取关弹窗取消
        MY_VOICE_SIGNATURE_RECORD ("my_voiceSignatureRecord"), //开始录制语音签名
        MY_VOICE_SIGNATURE_FINISH ("my_voiceSignatureFinish"), //完成录制语音签名
        MY_VOICE_SIGNATURE ("mySpace_voiceSignature"), //播放个人页语音签名
        /**
         * Here too, name and text differ only in case: FX013_LIVE_CLICK yields FX013_live_click.
         */
        FX013_LIVE_EXPOSURE ("FX013_live_exposure"), //个人空间直播卡片曝光
        FX013_LIVE_CLICK ("FX013_live_click"), //个人空间直播卡片点击
        BF005_CHAT_EXPOSURE ("BF005_chat_exposure"), //聊天室播放主播或听众聊天、系统消息曝光
        BF005_CHAT_CLICK ("BF005_chat_click"), //聊天室播放点击主播、听众名称，查看卡片
        BF005_UPSLIDE ("BF005_upslide"), //聊天室播放上滑消息次数
        LTS001_EXPOSURE ("LTS001_exposure"), //聊天室列表页曝光
        LTS001_MORE_CLICK ("LTS001_more_click"), //聊天室列表页更多点击
        LTS001_MORE_TASK_CLICK ("LTS001_more_task_click"), //聊天室列表页更多里面任务点击（含活动）
        LTS001_TOOLBAR_TOPIC_EXPOSURE ("LTS001_toolbar_topic_exposure"), //工具栏发话题曝光
        LTS001_TOOLBAR_TOPIC_CLICK ("LTS001_toolbar_topic_click"), //工具栏发话题点击
        LTS001_TOOLBAR_TOPICTAG_EXPOSURE ("LTS001_toolbar_topictag_exposure"), //工具栏话题标签曝光
        LTS_TOOLBAR_TOPICTAG_CLICK ("LTS_toolbar_topictag_click"), //工具栏话题标签点击
        LTS001_TOPICDETAIL_JOIN_EXPOSURE ("LTS001_topicdetail_join_exposure"), //话题详情页参与弹窗曝光
        LTS001_TOPICDETAIL_JOIN_CLICK ("LTS001_topicdetail_join_click"), //话题详情页参与话题点击
        BF001_HISTORYCHAT_EXPOSURE ("BF001_historychat_exposure"), //非直播FM历史聊天okx曝光
        BF001_HISTORYCHAT_CLICK ("BF001_historychat_click"), //非直播FM历史聊天弹框点击
        BF004_HISTORYCHAT_EXPOSURE ("BF004_historychat_exposure"), //直播回放历史聊天okx曝光
        BF004_HISTORYCHAT_CLICK ("BF004_historychat_click"), //直播回放历史聊天弹框点击
        /**
         * These three constants, and the two ZB024 ..._play_FRlivewindow constants below, have the
         * same text as constants in TTStatisticsEventType. For example, both
         * FX001_livewindow_exposure constants yield FX001_livewindow_exposure, so that string can
         * come from either enum.
         */
        FX001_livewindow_exposure ("FX001_livewindow_exposure"), //直播小窗口曝光
        FX001_livewindow_click ("FX001_livewindow_click"), //直播小窗口点击
        FX001_livewindow_close ("FX001_livewindow_close"), //直播小窗口关闭
        ZB024_livenotice_exposure("ZB024_livenotice_exposure"), //板块为其他页面通栏(直播预告)曝光
        ZB024_livenotice_exposure_FRlivewindow("ZB024_livenotice_exposure_FRlivewindow"), //板块为发现页直播窗(直播预告)曝光
        ZB024_livenotice_click("ZB024_livenotice_click"), //板块为其他页面通栏(直播预告)点击
        ZB024_livenotice_click_FRlivewindow("ZB024_livenotice_click_FRlivewindow"), //板块为发现页直播窗(直播预告)点击
        ZB024_live_play_FRlivewindow ("ZB024_live_play_FRlivewindow"), //板块为发现页直播窗(正在直播)播放
        ZB024_livehistory_play_FRlivewindow ("ZB024_livehistory_play_FRlivewindow"),//板块为发现页直播窗(历史回放)播放
        ZY001_postmoments_exposure ("ZY001_postmoments_exposure"), //资源页弹出发动态窗口曝光
        ZY001_postmoments_click ("ZY001_postmoments_click"), //资源页发动态”UGC编辑、分发点击情况的事件
        ZBQ_postmoments_exposure ("ZBQ_postmoments_exposure"), //主页发动态弹出入口曝光
        ZBQ_postmoments_click ("ZBQ_postmoments_click"), //主页发动态弹出入口点击
        BF001_selectsharedfile_exposure("BF001_selectsharedfile_exposure"), //播放页加入共享文件弹窗曝光
        BF001_selectsharedfile_click("BF001_selectsharedfile_click"), //播放页加入共享文件弹窗点击
        /**
         * A Java name cannot start with a digit or contain a dot. These ids begin with 5.0_, so
         * the constants carry a HOME_5_0_ prefix instead: HOME_5_0_SY001_search_click yields
         * 5.0_SY001_search_click.
         */
        HOME_5_0_SY000_tab_click("5.0_SY000_tab_click"), //个人主页关注tab点击
        HOME_5_0_GB000_tab_click("5.0_GB000_tab_click"), //个人主页广播tab点击
        HOME_5_0_HD000_tab_click("5.0_HD000_tab_click"), //个人主页互动tab点击
        HOME_5_0_WD000_tab_click("5.0_WD000_tab_click"), //个人主页我的tab点击
        HOME_5_0_SY001_channel_exposure("5.0_SY001_channel_exposure"), //发现页top频道曝光
        HOME_5_0_SY002_exposure("5.0_SY002_exposure"), //发现页用户身份曝光
        HOME_5_0_SY001_search_exposure("5.0_SY001_search_exposure"), //发现页搜索框曝光
        HOME_5_0_SY001_search_click("5.0_SY001_search_click"), //发现页搜索框点击
        HOME_5_0_SY003_banner_exposure("5.0_SY003_banner_exposure"), //听书-首页banner推荐曝光
        HOME_5_0_SY003_banner_click("5.0_SY003_banner_click"), //听书-首页banner推荐点击
        HOME_5_0_SY003_quick_exposure("5.0_SY003_quick_exposure"), //听书-首页听-快速访问区域曝光
        HOME_5_0_SY003_quick_click("5.0_SY003_quick_click"), //听书-首页听-快速访问区域点击
        HOME_5_0_SY003_chat_click("5.0_SY003_chat_click"), //听书-直播聊天入口的点击
        HOME_5_0_SY003_chat_reserve_exposure("5.0_SY003_chat_reserve_exposure"), //听书-直播聊天预约的曝光
        HOME_5_0_SY003_chat_reserve_click("5.0_SY003_chat_reserve_click"), //听书-直播聊天预约的点击
        HOME_5_0_SY003_beiguang_exposure("5.0_SY003_beiguang_exposure"), //听书-北京之声推荐曝光
        HOME_5_0_SY003_news_exposure("5.0_SY003_news_exposure"), //听书-新闻推荐曝光
        HOME_5_0_SY003_beiguanglogo_click("5.0_SY003_beiguanglogo_click"), //听书-北京之声logo点击
        HOME_5_0_SY003_beiguangall_click("5.0_SY003_beiguangall_click"), //听书-更多台点击
        HOME_5_0_SY003_news_click("5.0_SY003_news_click"), //听书-点击新闻推荐的某一个视频
        HOME_5_0_SY003_recent_exposure("5.0_SY003_recent_exposure"), //听书-最近在听模块曝光
        HOME_5_0_SY003_recent_click("5.0_SY003_recent_click"), //听书-最近在听模块点击
        HOME_5_0_SY003_DIY_exposure("5.0_SY003_DIY_exposure"), //听书-个性化推荐模块曝光
        HOME_5_0_SY003_DIY_click("5.0_SY003_DIY_click"), //听书-个性化推荐模块点击
        HOME_5_0_SY003_guess_exposure("5.0_SY003_guess_exposure"), //听书-猜你喜欢模块曝光
        HOME_5_0_SY003_guess_click("5.0_SY003_guess_click"), //听书-猜你喜欢模块点击
        HOME_5_0_SY003_switch_click("5.0_SY003_switch_click"), //听书-换一换点击
        HOME_5_0_SY004_banner_exposure("5.0_SY004_banner_exposure"), //广播-首页banner推荐曝光
        HOME_5_0_SY004_banner_click("5.0_SY004_banner_click"), //广播-首页banner推荐点击
        HOME_5_0_SY004_account_click("5.0_SY004_account_click"), //广播-移动账户入口点击
        HOME_5_0_SY004_quick_exposure("5.0_SY004_quick_exposure"), //广播-快速访问区域曝光
        HOME_5_0_SY004_quick_click("5.0_SY004_quick_click"), //广播-快速访问区域点击
        HOME_5_0_SY004_DIY_exposure("5.0_SY004_DIY_exposure"), //广播-个性化推荐模块曝光
        HOME_5_0_SY004_DIY_click("5.0_SY004_DIY_click"), //广播-个性化推荐模块点击
        HOME_5_0_SY004_guess_exposure("5.0_SY004_guess_exposure"), //广播-猜你喜欢模块曝光
        HOME_5_0_SY004_guess_click("5.0_SY004_guess_click"), //广播-猜你喜欢模块点击
        HOME_5_0_SY004_switch_click("5.0_SY004_switch_click"), //广播-换一换点击
        HOME_5_0_SY005_wonderful_click("5.0_SY005_wonderful_click"), //互动-热门精彩模块点击
        HOME_5_0_SY005_more_exposure("5.0_SY005_more_exposure"), //互动-聊天室更多入口曝光
        HOME_5_0_SY005_more_click("5.0_SY005_more_click"), //互动-聊天室更多入口点击
        HOME_5_0_SY005_quick_exposure("5.0_SY005_quick_exposure"), //互动-快速访问区域曝光
        HOME_5_0_SY005_quick_click("5.0_SY005_quick_click"), //互动-快速访问区域点击
        HOME_5_0_SY005_DIY_exposure("5.0_SY005_DIY_exposure"), //互动-个性化推荐模块曝光
        HOME_5_0_SY005_DIY_click("5.0_SY005_DIY_click"), //互动-个性化推荐模块点击
        HOME_5_0_SY005_guess_exposure("5.0_SY005_guess_exposure"), //互动-猜你喜欢模块曝光
        HOME_5_0_SY005_guess_click("5.0_SY005_guess_click"), //互动-猜你喜欢模块点击
        HOME_5_0_SY005_switch_click("5.0_SY005_switch_click"), //互动-换一换点击
        HOME_5_0_SY006_banner_exposure("5.0_SY006_banner_exposure"), //我的-首页banner推荐曝光
        HOME_5_0_SY006_banner_click("5.0_SY006_banner_click"), //我的-首页banner推荐点击
        HOME_5_0_SY006_quick_exposure("5.0_SY006_quick_exposure"), //我的-快速访问区域曝光
        HOME_5_0_SY006_quick_click("5.0_SY006_quick_click"), //我的-快速访问区域点击
        HOME_5_0_SY006_DIY_exposure("5.0_SY006_DIY_exposure"), //我的-个性化推荐模块曝光
        HOME_5_0_SY006_DIY_click("5.0_SY006_DIY_click"), //我的-个性化推荐模块点击
        HOME_5_0_SY006_guess_exposure("5.0_SY006_guess_exposure"), //我的-猜你喜欢模块曝光
        HOME_5_0_SY006_guess_click("5.0_SY006_guess_click"), //我的-猜你喜欢模块点击
        HOME_5_0_SY006_switch_click("5.0_SY006_switch_click"), //我的-换一换点击
        /**
         * Same pattern with a GB_5_0_ prefix: GB_5_0_GB100_quick_click yields
         * 5.0_GB100_quick_click.
         */
        GB_5_0_GB100_beijingradio_click ("5.0_GB100_beijingradio_click"), //栏目曝光北京交通音乐之声点击
        GB_5_0_GB100_beijingradio_exposure ("5.0_GB100_beijingradio_exposure"), //栏目曝光北京交通音乐之声曝光
        GB_5_0_GB100_quick_exposure ("5.0_GB100_quick_exposure"), //快速访问栏曝光
        GB_5_0_GB100_quick_click ("5.0_GB100_quick_click"), //快速访问栏点击
        GB_5_0_GB100_radiochat_exposure ("5.0_GB100_radiochat_exposure"), //广播栏目曝光广播间曝光
        GB_5_0_GB100_radiochat_click ("5.0_GB100_radiochat_click"), //广播栏目曝光广播间点击
        GB_5_0_GB100_myradio_exposure ("5.0_GB100_myradio_exposure"), //广播栏目曝光想要电台曝光
        GB_5_0_GB100_myradio_click ("5.0_GB100_myradio_click"), //广播栏目曝光想要电台点击
        GB_5_0_GB100_program_exposure ("5.0_GB100_program_exposure"), //广播栏目曝光想听节目曝光
        GB_5_0_GB100_program_click ("5.0_GB100_program_click"), //广播栏目曝光想听节目点击
        GB_5_0_GB100_DIY_exposure ("5.0_GB100_DIY_exposure"), //个性化推荐模块曝光
        GB_5_0_GB100_DIY_click ("5.0_GB100_DIY_click"), //个性化推荐模块点击
        GB_5_0_GB100_guess_exposure ("5.0_GB100_guess_exposure"), //猜你喜欢模块曝光
        GB_5_0_GB100_guess_click ("5.0_GB100_guess_click"), //猜你喜欢模块点击
        GB_5_0_GB100_switch_click ("5.0_GB100_switch_click"), //换一换点击
        /**
         * Here the prefix is HD_5_0_, while the text starts 5.0_hudong_, so
         * HD_5_0_hudong_toptab1_click yields 5.0_hudong_toptab1_click.
         */
        HD_5_0_hudong_toptab1_click ("5.0_hudong_toptab1_click"), //tab切换直播点击
        HD_5_0_hudong_toptab2_click ("5.0_hudong_toptab2_click"), //tab切换聊天室点击
        HD_5_0_hudong_topChatRooms_exposure ("5.0_hudong_topChatRooms_exposure"), //热门精彩--主播曝光
        HD_5_0_hudong_topChatRooms_click ("5.0_hudong_topChatRooms_click"), //热门精彩--主播点击
        HD_5_0_hudong_BigCardChatRooms_liveState_exposure ("5.0_hudong_BigCardChatRooms_liveState_exposure"), //列表--“跳转直播中”  曝光
        HD_5_0_hudong_BigCardChatRooms_liveState_click ("5.0_hudong_BigCardChatRooms_liveState_click"), //列表--“跳转直播中” 点击
        HD_5_0_hudong_booking_exposure ("5.0_hudong_booking_exposure"), //列表--预约情况曝光
        HD_5_0_hudong_booking_click ("5.0_hudong_booking_click"), //列表--预约情况点击
        HD_5_0_hudong_playback_exposure ("5.0_hudong_playback_exposure"), //列表--直播回放情况曝光
        /**
         * The semicolon ends the constant list, and an enum's fields, constructor and methods may
         * only follow it. A new constant goes before it, separated from this one by a comma.
         */
        HD_5_0_hudong_playback_click ("5.0_hudong_playback_click"); //列表--直播回放情况点击
        /**
         * Set once by the constructor and returned by toString. Because it is final, a constant's
         * id cannot change at run time.
         */
        private final String text;

        /**
         * Enum constructors are implicitly private, so the constants above are the only instances
         * and each text comes from their string literals.
         */
        TTStatisticsUmengEvent(String v) {
            text = v;
        }

        @NotNull
        @Override
        public String toString() {
            return text;
        }
    }

    /**
     * Here every constant's text equals its name (ZJ002_ZJ003 holds ZJ002_ZJ003), so toString(),
     * name() and valueOf agree for all of them. A constant added with a different text would break
     * that agreement.
     */
    public enum TTStatisticsPageType {
        FX001("FX001"),
        FX002("FX002"),
        FX003("FX003"),
        FX004("FX004"),
        ZJ001("ZJ001"),
        ZJ007("ZJ007"),
        ZJ002_ZJ003("ZJ002_ZJ003"),
        ZJ005("ZJ005"),
        ZJ006("ZJ006"),
        ZJ008("ZJ008"),
        ZJ004("ZJ004"),
        ZJ009("ZJ009"),
        GB001("GB001"),
        GB002("GB002"),
        GB006("GB006"),
        GB003("GB003"),
        GB007("GB007"),
        GB004("GB004"),
        GB005("GB005"),
        GB009("GB009"),
        WD001("WD001"),
        WD007("WD007"),
        WD004_WD005("WD004_WD005"),
        WD025("WD025"),
        WD009("WD009"),
        WD011("WD011"),
        WD012("WD012"),
        WD014("WD014"),
        WD017("WD017"),
        WD018("WD018"),
        BF001("BF001"),
        BF004_BF005("BF004_BF005"),
        SS001("SS001"),
        ZB011("ZB011"),
        WD031("WD031"),
        FX005("FX005");


        private final String text;

        TTStatisticsPageType(String v) {
            text = v;
        }

        @NotNull
        @Override
        public String toString() {
            return text;
        }
    }

    /**
     * Most texts here are abbreviated ids: radio_play_num holds rad_ply_n and album_download_num
     * holds abm_lod_n. The stored or sent string therefore differs from the name and must come
     * from toString().
     */
    public enum TTStatisticsEventType {
        radio_play_num("rad_ply_n"),
        radio_play_time("rad_ply_t"),
        radio_favorite_num("rad_fav_n"),
        radio_share_num("rad_sha_n"),
        program_play_num("prog_ply_n"),
        program_play_time("prog_ply_t"),
        program_subsribe_num("prog_sub_n"),
        program_download_num("prog_lod_n"),
        program_share_num("prog_sha_n"),
        album_play_num("abm_ply_n"),
        album_play_time("abm_ply_t"),
        album_subsribe_num("abm_sub_n"),
        album_download_num("abm_lod_n"),
        album_share_num("abm_sha_n"),
        audio_play_num("aud_ply_n"),
        audio_play_time("aud_ply_t"),
        audio_download_num("aud_lod_n"),
        audio_share_num("aud_sha_n"),
        audio_favorite_num("aud_fav_n"),
        program_live_num("prog_liv_n"),
        program_live_time("prog_liv_t"),
        live_ing_share_num("liv_ing_sha_n"),
        live_back_share_num("liv_bck_sha_n"),
        live_back_play_num("liv_bck_ply_n"),
        audio_clip_share_num("aud_clip_sha_n"),
        live_anchor_share_num("liv_anchor_sha_n"),
        radio_room_share_num("rad_room_sha_n"),
        album_give_share_num("abm_giv_sha_n"),
        ad_audio_play_num("ad_aud_ply_n"),
        ad_radio_room_show_num("ad_rad_rom_show_n"),
        ad_radio_room_click_num("ad_rad_rom_clik_n"),
        user_share_num("usr_sha_n"),
        headline_share_click_num("headline_sha_clik_n"),
        timeline_share_click_num("timeline_sha_clik_n"),
        /**
         * space_visit_num keeps its full name as its text, unlike the abbreviated ids above.
         */
        space_visit_num("space_visit_num"),
        /**
         * These four have lower-case names, but their texts are mixed case and equal the texts of
         * constants in TTStatisticsUmengEvent; for example, fx001_livewindow_click yields
         * FX001_livewindow_click.
         */
        fx001_livewindow_exposure("FX001_livewindow_exposure"), //直播小窗口曝光
        fx001_livewindow_click("FX001_livewindow_click"), //直播小窗口点击
        zb024_live_play_frlivewindow("ZB024_live_play_FRlivewindow"),//板块为发现页直播窗(正在直播)播放
        zb024_livehistory_play_frlivewindow("ZB024_livehistory_play_FRlivewindow"),//板块为发现页直播窗(历史回放)播放
        /**
         * timeline_show_in_host_list is another constant whose text equals its name.
         */
        timeline_show_in_host_list("timeline_show_in_host_list");
        private final String text;

        TTStatisticsEventType(String v) {
            text = v;
        }

        /**
         * As in the other enums, toString turns a constant into its id, so "" + radio_play_time
         * gives rad_ply_t.
         */
        @NotNull
        @Override
        public String toString() {
            return text;
        }
    }

}
