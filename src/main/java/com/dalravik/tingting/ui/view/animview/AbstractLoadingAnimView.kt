/*
 * Base FrameLayout for loading indicators: it passes the three standard view constructors through
 * to FrameLayout and makes each subclass start and stop its animation.
 */
package com.dalravik.tingting.ui.view.animview

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

abstract class AbstractLoadingAnimView : FrameLayout {

    constructor(context: Context) : super(context)

    constructor(context: Context, attri: AttributeSet?) : super(context, attri)

    constructor(context: Context, attri: AttributeSet?, defStyleAttr: Int) : super(context, attri, defStyleAttr)

    abstract fun startAnim()
    abstract fun stopAnim()
}
