/*
 * A mutable holder whose UserInfo starts null and whose two Int fields start at 0.
 */
package com.dalravik.tingting.bean

import io.rong.imlib.model.UserInfo

class RoomUserInfo {
    var userInfo: UserInfo? = null
    var gender: Int = 0
    var identityFlag: Int = 0       //用户身份标识
}
