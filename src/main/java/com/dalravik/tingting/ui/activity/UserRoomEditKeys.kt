/*
 * Holds one string key for the back-button text of the room edit screen.
 */
package com.dalravik.tingting.ui.activity

/**
 * @description：用户房间编辑页面
 */
object UserRoomEditKeys {
    const val backTextKey = "KEY:User_Room_Edit_Back_Text_Key"
}
