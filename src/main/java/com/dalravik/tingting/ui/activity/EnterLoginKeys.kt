/*
 * Holds one string key constant, enterLoginActivityTag, for passing a tag value.
 */
package com.dalravik.tingting.ui.activity

/**
 * 进入登陆页面keys
 */
object EnterLoginKeys {
    const val enterLoginActivityTag = "KEY:ENTER_LOGIN_ACTIVITY_TAG"
}
