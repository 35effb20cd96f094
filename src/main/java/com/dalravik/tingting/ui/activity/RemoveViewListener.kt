/*
 * Animation listener that detaches the given view from its FrameLayout when the animation ends;
 * start and repeat events do nothing.
 */
package com.dalravik.tingting.ui.activity

import android.view.View
import android.view.animation.Animation
import android.widget.FrameLayout

/**
 * 移除动画view
 */
class RemoveViewListener(private val layout: FrameLayout, private val view: View) :
    Animation.AnimationListener {

    override fun onAnimationEnd(animation: Animation?) {
        layout.removeView(view)
    }

    override fun onAnimationStart(animation: Animation?) {

    }

    override fun onAnimationRepeat(animation: Animation?) {

    }
}
