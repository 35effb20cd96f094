/*
 * Receives the prepared player room intent instead of having it started directly.
 */
package com.dalravik.tingting.chatroom.utils

import android.content.Intent

interface OnEnterIntentListener {
    fun onIntentReady(intent: Intent)
}
