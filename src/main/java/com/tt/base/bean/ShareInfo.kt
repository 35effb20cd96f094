package com.tt.base.bean

/**
 * Fields are non-null; only sub_title is reassignable after construction.
 */
data class ShareInfo(

        val type: Int, // 分享的跳转类型
        val id: String, // 分享id
        val title: String, // 分享标题
        var sub_title: String, // 分享副标题
        val cover: String, // 封面图
        val h5_url: String, // h5地址
        val audio_url: String, // 音频、视频播放地址
        val wxmp_info: WXMinInfo // 小程序信息
)
