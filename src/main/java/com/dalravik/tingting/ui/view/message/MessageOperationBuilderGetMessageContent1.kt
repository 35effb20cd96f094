/*
 * Exposes MessageOperationBuilder's message as a mutable property reference bound to one builder
 * instance. Reads return the builder's current message, and writes pass through withMessage rather
 * than assigning a field.
 */
package com.dalravik.tingting.ui.view.message

import io.rong.imlib.model.Message
import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

internal class MessageOperationBuilderGetMessageContent1(receiver: MessageOperationBuilder) :
    MutablePropertyReference0(receiver) {

    override fun getSignature(): String = "getMessage()Lio/rong/imlib/model/Message;"

    override val name: String get() = "message"

    override fun getOwner(): KDeclarationContainer = Reflection.getOrCreateKotlinClass(MessageOperationBuilder::class.java)

    override fun get(): Any? {
        return (this.receiver as MessageOperationBuilder).message
    }

    /**
     * The cast throws if the value is not a Message, including when it is null.
     */
    override fun set(value: Any?) {
        (this.receiver as MessageOperationBuilder).withMessage(value as Message)
    }
}
