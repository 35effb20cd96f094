package com.dalravik.tingting.event

import com.tt.common.eventbus.BaseEvent

/**
 * EventBus的Event事件
 */
class RefreshEvent : BaseEvent()
