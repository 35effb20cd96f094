/*
 * Subclass of BaseEvent that adds no fields or methods of its own.
 */
package com.dalravik.tingting.event

import com.tt.common.eventbus.BaseEvent

class LoginEvent : BaseEvent()
