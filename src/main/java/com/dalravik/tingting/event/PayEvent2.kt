/*
 * Subclass of BaseEvent that also exposes a fixed request code constant through its companion
 * object.
 */
package com.dalravik.tingting.event

import com.tt.common.eventbus.BaseEvent

class PayEvent2 : BaseEvent() {
  companion object {
    const val REQUEST_CODE = 153
  }
}
