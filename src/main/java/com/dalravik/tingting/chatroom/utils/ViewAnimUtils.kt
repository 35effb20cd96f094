/*
 * Runs short entrance animations on views with ObjectAnimator. Each call starts its animation at
 * once and returns, and the class keeps no state between calls.
 */
package com.dalravik.tingting.chatroom.utils

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.View
import android.widget.ImageView
import android.widget.TextView

class ViewAnimUtils {

    fun fadeIn(view: View) {
        val anim = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f)
        anim.duration = 300
        anim.start()
    }

    fun slideInFromLeft(view: View, distance: Int) {
        // The animator targets the translationX property, so the view starts distance pixels to
        // the left and ends at 0.
        val translateAnim = ObjectAnimator.ofFloat(view, "TranslationX", -distance.toFloat(), 0f)
        translateAnim.duration = 300
        translateAnim.start()
    }

    fun slideInFromRight(view: View, distance: Int) {
        val translateAnim = ObjectAnimator.ofFloat(view, "TranslationX", distance.toFloat(), 0f)
        translateAnim.duration = 300
        translateAnim.start()
    }

    fun slideAndFadeIn(img: ImageView, distance: Float) {
        // A distance of zero or less skips the slide and only fades in.
        if (distance > 0) {
            val translateAnim = ObjectAnimator.ofFloat(img, "TranslationX", distance, 0f)
            translateAnim.duration = 300
            val fadeIn = ObjectAnimator.ofFloat(img, "alpha", 0f, 1f)
            fadeIn.duration = 100
            val animatorSet = AnimatorSet()
            // The 100 ms fade runs first and the 300 ms slide follows, about 400 ms in all.
            animatorSet.play(fadeIn).before(translateAnim)
            animatorSet.start()
        } else {
            fadeIn(img)
        }
    }

    fun slideInText(name: TextView, distance: Float) {
        val translateAnim = ObjectAnimator.ofFloat(name, "TranslationX", distance, 0f)
        translateAnim.duration = 300
        translateAnim.start()
    }

}
