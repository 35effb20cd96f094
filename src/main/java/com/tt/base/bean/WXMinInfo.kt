/*
 * Immutable value with webpage_url, user_name and path; ShareInfo carries one as wxmp_info.
 */
package com.tt.base.bean

data class WXMinInfo(
        val webpage_url: String, // 网页地址
        val user_name: String, // 短视频的微信账号
        val path: String // 小程序的路径
)
