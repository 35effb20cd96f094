package com.dalravik.tingting.ui.activity

import android.animation.Animator
import android.view.View

/**
 * Ends the radio player's fade-out: the animator's update listeners are dropped, and a view
 * faded out completely is hidden.
 */
class FadeOutListener(private val to: Float, private val animView: View, private val activity: RadioPlayerActivity) :
    Animator.AnimatorListener {

    override fun onAnimationStart(animation: Animator?) {}

    override fun onAnimationEnd(animation: Animator?) {
        activity.mFadeOutAlphaValueAnim?.removeAllUpdateListeners()
        if (to == 0f) {
            animView.visibility = View.GONE
        }
    }

    override fun onAnimationCancel(animation: Animator?) {}

    override fun onAnimationRepeat(animation: Animator?) {}
}
