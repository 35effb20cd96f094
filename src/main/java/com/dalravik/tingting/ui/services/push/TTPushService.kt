/*
 * Extends the push SDK's PushService unchanged, adding no behaviour.
 */
package com.dalravik.tingting.ui.services.push

import com.igexin.sdk.PushService

class TTPushService : PushService()
