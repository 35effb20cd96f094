package com.dalravik.tingting.viewmodel

/**
 * Selects which profile field an update saves. saveUserInfo always passes FACE_URL_TYPE.
 */
enum class UserRoomEditSaveTypeEnum {
    FACE_URL_TYPE,//保存头像
    NICK_NAME_TYPE,//保存昵称
    GENDER_TYPE,//保存性别
    INTRO_TYPE,//保存简介
    BIRTHDAY_TYPE,//保存生日
    LOCATION_TYPE,//保存所在地区
    TT_ANTH_TYPE //保存兔兔主播
}
