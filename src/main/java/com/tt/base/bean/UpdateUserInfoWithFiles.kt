/*
 * Value object holding two mutable strings, face_url and user_bg_img.
 */
package com.tt.base.bean

data class UpdateUserInfoWithFiles(
        var face_url: String, // 头像
        var user_bg_img: String // 背景图

)
