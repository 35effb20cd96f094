/*
 * Listens for the end of an animation and then removes the given view from the given FrameLayout.
 * Start and repeat events do nothing.
 */
package com.dalravik.tingting.ui.activity

import android.view.View
import android.view.animation.Animation
import android.widget.FrameLayout

/**
 * 移除View动画
 */
class RemoveViewOnAnimationEnd(private val layout : FrameLayout, private val view: View)  : Animation.AnimationListener{

    override fun onAnimationEnd(animation: Animation?) {
        layout.removeView(view)
    }

    override fun onAnimationRepeat(animation: Animation?) {
    }

    override fun onAnimationStart(animation: Animation?) {
    }

}
