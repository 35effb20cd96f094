package com.dalravik.tingting.event

import com.tt.common.eventbus.BaseEvent

//暂停
class PauseEvent : BaseEvent()
