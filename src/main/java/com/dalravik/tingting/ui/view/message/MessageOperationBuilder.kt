/*
 * Gathers settings for a message operation view through chained infix setters, each of which
 * stores one value and returns this same builder. createView then gives the builder object itself
 * to MessageOperationView, so any setting that no with-method changed keeps its default.
 */
package com.dalravik.tingting.ui.view.message

import android.content.Context

import io.rong.imlib.model.Message

class MessageOperationBuilder(val context: Context) {

    var outsideTouchable = false
        private set

    /**
     * Stays null until withCallback is called.
     */
    var callback: MessageOperationCallback? = null
        private set

    /**
     * Unlike the other settings, this one has a public setter, so it can be assigned directly as
     * well as through withCancelable.
     */
    var cancelable = false

    /**
     * Stays null until withMessage is called, and createView does not check it, so a null message
     * can reach MessageOperationView.
     */
    var message: Message? = null
        private set

    var margin = 1
        private set

    var width = 30
        private set

    //是否展开模式
    var expanded = false
        private set

    // 部分按钮的是否出现
    //删除按钮是否显示
    var deleteVisibility = MessageOperationTapVisibility.VISIBLE
        private set

    //转发按钮是否显示
    var forwardVisibility = MessageOperationTapVisibility.VISIBLE
        private set

    //拷贝按钮是否显示
    var copyVisibility = MessageOperationTapVisibility.VISIBLE
        private set

    var arrowDirection = ArrowDirection.BOTTOM
        private set


    /**
     * Because every with-method is infix and returns this, calls can chain without dots, for
     * example builder withMessage msg withExpanded true, and calling one twice keeps the last
     * value.
     */
    infix fun withOutsideTouchable(outsideTouchable: Boolean): MessageOperationBuilder {
        this.outsideTouchable = outsideTouchable
        return this
    }

    infix fun withMessage(pMessage: Message): MessageOperationBuilder {
        this.message = pMessage
        return this
    }

    infix fun withCallback(callback: MessageOperationCallback): MessageOperationBuilder {
        this.callback = callback
        return this
    }

    infix fun withCancelable(cancelable: Boolean): MessageOperationBuilder {
        this.cancelable = cancelable
        return this
    }


    infix fun withExpanded(expanded: Boolean): MessageOperationBuilder {
        this.expanded = expanded
        return this
    }

    infix fun withDeleteVisibility(visibility: MessageOperationTapVisibility): MessageOperationBuilder {
        this.deleteVisibility = visibility
        return this
    }

    infix fun withForwardVisibility(visibility: MessageOperationTapVisibility): MessageOperationBuilder {
        this.forwardVisibility = visibility
        return this
    }

    infix fun withCopyVisibility(visibility: MessageOperationTapVisibility): MessageOperationBuilder {
        this.copyVisibility = visibility
        return this
    }

    infix fun withWidth(width: Int): MessageOperationBuilder {
        this.width = width
        return this
    }

    infix fun withMargin(margin: Int): MessageOperationBuilder {
        this.margin = margin
        return this
    }

    infix fun withArrowDirection(direction: ArrowDirection): MessageOperationBuilder {
        this.arrowDirection = direction
        return this
    }

    /**
     * Builds the view from this builder each time it is called, without checking that message or
     * callback were set.
     */
    fun createView(): MessageOperationView {
        return MessageOperationView(context, this)
    }

}
