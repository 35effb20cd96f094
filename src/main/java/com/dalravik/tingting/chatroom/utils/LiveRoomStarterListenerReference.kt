/*
 * Exposes the listener property of a LiveRoomStarter as a mutable property reference, so the
 * Kotlin reflection API can read and write it on the receiver it was built with.
 */
package com.dalravik.tingting.chatroom.utils

import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

internal class LiveRoomStarterListenerReference(receiver: LiveRoomStarter?): MutablePropertyReference0(receiver) {

    override fun getOwner(): KDeclarationContainer  = Reflection.getOrCreateKotlinClass(LiveRoomStarter::class.java)

    override fun getName(): String = "listener"

    override fun getSignature(): String = "getListener()Lcom/dalravik/tingting/chatroom/utils/LiveRoomStartActivityCallBackListener;"

    override fun get(): Any? {
        return (receiver as LiveRoomStarter).listener
    }

    /**
     * Casting through !! means a null value throws NullPointerException instead of clearing the
     * listener.
     */
    override fun set(value: Any?) {
        (receiver as LiveRoomStarter).listener = (value as LiveRoomStartActivityCallBackListener?)!!
    }


}
