package com.dalravik.tingting.bean;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;

@Entity(tableName = "statistics")
public class StatisticsEventBean {

    /**
     * Page codes. Several constants share a comment such as 首页 but differ by prefix, so the
     * prefix, not the comment, tells the pages apart. Joined constants like ZJ002_ZJ003 give one
     * code to both pages named in their comment.
     */
    public enum TTStatisticsPageType{
        FX001("FX001"), //首页
        FX002("FX002"), //分类
        FX003("FX003"), //广播电台列表
        FX004("FX004"), //大学列表

        ZJ001("ZJ001"), //首页
        ZJ007("ZJ007"), //直播间列表
        ZJ002_ZJ003("ZJ002_ZJ003"), //直播间(文字&电话)
        ZJ005("ZJ005"), //礼物区域
        ZJ006("ZJ006"), //手机端充值入口
        ZJ008("ZJ008"), //聊天用户的个人中心
        ZJ004("ZJ004"), //对方个人中心
        ZJ009("ZJ009"), //正在直播节目详情

        GB001("GB001"), //首页
        GB002("GB002"), //精品课
        GB006("GB006"), //精品课系列
        GB003("GB003"), //讲座
        GB007("GB007"), //讲座系列
        GB004("GB004"), //听书
        GB005("GB005"), //畅听包月
        GB009("GB009"), // 新 课程系列 未播课

        WD001("WD001"), //首页
        WD007("WD007"), //消息
        WD004_WD005("WD004_WD005"), //个人资料&设置
        WD025("WD025"), //反馈
        WD009("WD009"), //帮助与反馈
        WD011("WD011"), //版本更新
        WD012("WD012"), //关于
        WD014("WD014"), //直播流程
        WD017("WD017"), //资金管理申请提现
        WD018("WD018"), //资金管理产品介绍

        BF001("BF001"), //点播（无评论)
        BF004_BF005("BF004_BF005"), //点播（有评论）

        SS001("SS001"), //搜索

        ZB011("ZB011"), //充值页面

        WD031("WD031"), //意见反馈

        FX005("FX005"); //梯倩首页


        /**
         * Code string returned by toString. In this enum it is identical to the constant name for
         * every constant, e.g. FX001 yields "FX001".
         */
        private final String text;

        private TTStatisticsPageType(final String text) {
            this.text = text;
        }

        @Override
        public String toString() {
            return text;
        }
    }

    /**
     * Event codes here are abbreviations that differ from the constant names, e.g.
     * radio_play_num.toString() gives "rad_ply_n". Codes ending in _n pair with 次数 (counts) in the
     * comments, and codes ending in _t pair with 时长 (durations).
     */
    public enum TTStatisticsEventType {
        radio_play_num("rad_ply_n"),    //电台收听次数
        radio_play_time("rad_ply_t"),   //电台收听时长
        radio_favorite_num("rad_fav_n"),   //电台收藏次数
        radio_share_num("rad_sha_n"),   //电台分享次数

        program_play_num("prog_ply_n"), //节目播放次数
        program_play_time("prog_ply_t"),    //节目播放时长
        program_subsribe_num("prog_sub_n"), //节目订阅次数
        program_download_num("prog_lod_n"), //节目下载次数
        program_share_num("prog_sha_n"),    //节目分享次数

        album_play_num("abm_ply_n"),    //专辑播放次数
        album_play_time("abm_ply_t"),   //专辑播放时长
        album_subsribe_num("abm_sub_n"),    //专辑订阅次数
        album_download_num("abm_lod_n"),    //专辑下载次数
        album_share_num("abm_sha_n"),   //专辑分享次数

        audio_play_num("aud_ply_n"),    //单集播放次数
        audio_play_time("aud_ply_t"),   //单集播放时长
        audio_download_num("aud_lod_n"),    //单集下载次数
        audio_share_num("aud_sha_n"),   //单集分享次数
        audio_favorite_num("aud_fav_n"), //单集收藏次数

        program_live_num("prog_liv_n"),   //正在直播播放次数
        program_live_time("prog_liv_t"),   //正在直播播放时长
        live_ing_share_num("liv_ing_sha_n"),    //正在直播分享次数
        live_back_share_num("liv_bck_sha_n"),   //直播回听分享次数
        live_back_play_num("liv_bck_ply_n");    //直播回听播放次数


        /**
         * Because name and code differ in this enum, valueOf accepts only the constant name such
         * as "radio_play_num"; finding a constant by its code "rad_ply_n" needs a scan over
         * values().
         */
        private final String text;

        private TTStatisticsEventType(final String text) {
            this.text = text;
        }


        @Override
        public String toString() {
            return text;
        }
    }

    /**
     * Click-event identifiers. As in the page enum, each code equals its constant name, and each
     * begins with the page or widget prefix it belongs to, e.g. BF001_next_click under BF001.
     */
    public enum TTStatisticsUmengEvent {

        FX001_novel_click("FX001_novel_click"), //首页完本小说
        FX001_hotRadio_all_click("FX001_hotRadio_all_click"), //首页-热门电台/大学 全部
        FX001_hotProgram_all_click("FX001_hotProgram_all_click"), //首页-热门节目 全部
        ZJ009_cover_click("ZJ009_cover_click"), //-----正在直播节目详情页 封面
        ZJ009_description_click("ZJ009_description_click"), //-----正在直播节目详情页 节目简介
        ZJ009_playAll_click("ZJ009_playAll_click"), //-----正在直播节目详情页 播放全部
        ZJ009_download_click("ZJ009_download_click"), //-----正在直播节目详情页 下载按钮
        GB009_cover_click("GB009_cover_click"), //-----未播回听节目详情页 封面
        GB009_description_click("GB009_description_click"), //-----未播回听节目详情页 节目简介
        GB009_playAll_click("GB009_playAll_click"), //-----未播回听节目详情页 播放全部
        GB009_download_click("GB009_download_click"), //-----未播回听节目详情页 下载按钮
        WD001_mySubscribe_click("WD001_mySubscribe_click"), //我的-我的订阅-输出时间
        MiniRadio_collect_click("MiniRadio_collect_click"), //音频最小化-有时间-关闭-收藏按钮
        MiniBack_collect_click("MiniBack_collect_click"), //音频最小化-有时间-关闭-收藏按钮
        MiniAudio_next_click("MiniAudio_next_click"), //音频最小化-有时间-列表-下一个
        BF001_info_click("BF001_info_click"), //点播详情-节目信息
        BF001_previous_click("BF001_previous_click"), //点播详情-上一个
        BF001_next_click("BF001_next_click"), //点播详情-下一个
        BF001_collect_click("BF001_collect_click"), //点播详情-收藏
        BF001_download_click("BF001_download_click"), //点播详情-下载
        BF001_more_click("BF001_more_click"), //点播详情-更多
        BF001_edit_click("BF001_edit_click"), //点播详情-编辑点评-提交
        BF004_info_click("BF004_info_click"), //点播详情-节目信息
        BF004_kuaiJin_click("BF004_kuaiJin_click"), //点播详情-快进
        BF004_kuaiTui_click("BF004_kuaiTui_click"), //点播详情-快退
        BF004_collect_click("BF004_collect_click"), //点播详情-收藏
        BF005_info_click("BF005_info_click"), //点播详情-节目信息
        BF005_collect_click("BF005_collect_click"), //点播详情-收藏
        SS001_hotKey_click("SS001_hotKey_click"), //搜索主页-热词
        SS001_result_click("SS001_result_click"), //搜索
        BF004_more_click("BF004_more_click"), //详情-更多
        BF004_edit_click("BF004_edit_click"), //详情-编辑点评-提交
        ZB_pay_1_gift_click("ZB_pay_1_gift_click"),    // 号币充值页-选择
        ZB_pay_2_zengsong_click("ZB_pay_2_zengsong_click"),    // 号币充值页-赠送
        ZB_pay_3_confirm_click("ZB_pay_3_confirm_click"),    // 号币充值页-购买
        ZB_pay_4_success("ZB_pay_4_success");    // 号币充值页-成功

        private final String text;

        private TTStatisticsUmengEvent(final String text) {
            this.text = text;
        }

        @Override
        public String toString() {
            return text;
        }
    }

    /**
     * Boxed Integer so a new row can leave the key null; with autoGenerate, Room assigns the key
     * on insert.
     */
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "id")
    private Integer id;

    /**
     * Takes any string; nothing in this class ties it to one of the enums above.
     */
    @ColumnInfo(name = "evt")
    private String event;       //事件类型

    @ColumnInfo(name = "cid")
    private String content_id;  //栏目id

    /**
     * Start and end times are plain longs. This class enforces no unit and no ordering between
     * them, and both are 0 until set.
     */
    @ColumnInfo(name = "s_t")
    private long record_start_time;    //记录开始时间

    @ColumnInfo(name = "e_t")
    private long record_end_time;      //记录结束时间

    /**
     * A single String column, so any structured extra data has to be serialised before it is
     * passed to setExtension_dict.
     */
    private String extension_dict;

    public String getContent_id() {
        return content_id;
    }

    public String getEvent() {
        return event;
    }

    public String getExtension_dict() {
        return extension_dict;
    }

    public Integer getId() {
        return id;
    }

    public long getRecord_end_time() {
        return record_end_time;
    }

    public long getRecord_start_time() {
        return record_start_time;
    }

    public void setContent_id(String content_id) {
        this.content_id = content_id;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public void setExtension_dict(String extension_dict) {
        this.extension_dict = extension_dict;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setRecord_end_time(long record_end_time) {
        this.record_end_time = record_end_time;
    }

    public void setRecord_start_time(long record_start_time) {
        this.record_start_time = record_start_time;
    }
}
