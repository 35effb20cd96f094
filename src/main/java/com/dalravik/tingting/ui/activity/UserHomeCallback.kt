/*
 * Callbacks for updating the user select button and passing a RecordSignBean, a UserBean, a cover
 * URL with its path, and edit results.
 */
package com.dalravik.tingting.ui.activity

import com.dalravik.tingting.bean.RecordSignBean
import com.tt.common.bean.UserBean

interface UserHomeCallback {
    fun updateUserSelectButtonStatus()

    fun isRecordVoiceSign(sign: RecordSignBean)

    fun updateUserInfo(user: UserBean)

    fun updateUserCover(coverUrl: String, coverPath: String)

    fun editUserInfoCallBack()
}
