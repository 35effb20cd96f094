package com.dalravik.tingting.ui.activity

import android.animation.Animator
import android.view.View

/**
 * Ends the radio player's fade-out: the animator's update listeners are dropped, and a view
 * faded out completely is hidden. A fade cancelled by the next one leaves the view shown.
 */
class FadeOutListener(private val to: Float, private val animView: View, private val activity: RadioPlayerActivity) :
    Animator.AnimatorListener {

    private var cancelled = false

    override fun onAnimationStart(animation: Animator?) {}

    override fun onAnimationEnd(animation: Animator?) {
        activity.mFadeOutAlphaValueAnim?.removeAllUpdateListeners()
        if (to == 0f && !cancelled) {
            animView.visibility = View.GONE
        }
    }

    override fun onAnimationCancel(animation: Animator?) {
        cancelled = true
    }

    override fun onAnimationRepeat(animation: Animator?) {}
}
