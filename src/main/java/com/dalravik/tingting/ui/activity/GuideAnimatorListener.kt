package com.dalravik.tingting.ui.activity

import android.animation.Animator
import android.view.View

/**
 * Hides a guide view once its fade-out has ended.
 */
class GuideAnimatorListener(private val guideView: View) : Animator.AnimatorListener {

    override fun onAnimationStart(animation: Animator?) {}

    override fun onAnimationEnd(animation: Animator?) {
        guideView.visibility = View.GONE
    }

    override fun onAnimationCancel(animation: Animator?) {}

    override fun onAnimationRepeat(animation: Animator?) {}
}
