package com.dalravik.tingting.event

import com.tt.common.eventbus.BaseEvent

/**
 * 退出登录事件
 */
class LogoutEvent : BaseEvent()
