/*
 * A callback is attached through MessageOperationBuilder.withCallback, and only onRecall receives
 * a Message, which may be null.
 */
package com.dalravik.tingting.ui.view.message

import io.rong.imlib.model.Message

interface MessageOperationCallback {

    fun onReply()

    fun onCopy()

    fun onForward()

    fun onDelete()

    fun onDismiss()

    fun onRecall(message: Message?)
}
