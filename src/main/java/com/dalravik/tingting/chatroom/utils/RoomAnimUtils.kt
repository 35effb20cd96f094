package com.dalravik.tingting.chatroom.utils

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.ListView

/**
 * The chat rooms' view animations: fades, slides from the bottom edge, the menu panel, the input
 * bar and the room list. Each call starts from the view's current state; a view that slides or
 * fades out ends GONE, one that comes in is made VISIBLE first. context is kept for the screens
 * that pass their own.
 */
class RoomAnimUtils(context: Context?) {

    /** Told once a hiding animation has run to its end. */
    interface AnimationEndListener {
        fun onAnimationEnd()
    }

    // ---- primitives ------------------------------------------------------------------------

    /** The view's animator with what an earlier call left on it (listener, delay) cleared. */
    private fun anim(view: View) = view.animate().setListener(null).setStartDelay(0).setDuration(DURATION)

    private fun fade(view: View, show: Boolean, end: ((Boolean) -> Unit)? = null) {
        view.animate().cancel()
        if (show) {
            view.alpha = 0f
            view.visibility = View.VISIBLE
        }
        anim(view).alpha(if (show) 1f else 0f).setListener(EndListener(view, show, end)).start()
    }

    /** Slides vertically between the view's own height below its place (hidden) and its place. */
    private fun slide(view: View, show: Boolean, end: ((Boolean) -> Unit)? = null) {
        view.animate().cancel()
        val distance = (if (view.height > 0) view.height else view.resources.displayMetrics.heightPixels / 2).toFloat()
        if (show) {
            view.translationY = distance
            view.visibility = View.VISIBLE
        }
        anim(view).translationY(if (show) 0f else distance).setInterpolator(DecelerateInterpolator())
            .setListener(EndListener(view, show, end)).start()
    }

    private class EndListener(
        private val view: View,
        private val show: Boolean,
        private val end: ((Boolean) -> Unit)?
    ) : AnimatorListenerAdapter() {
        private var cancelled = false

        override fun onAnimationCancel(animation: Animator) {
            cancelled = true
        }

        override fun onAnimationEnd(animation: Animator) {
            if (!show && !cancelled) {
                view.visibility = View.GONE
            }
            end?.invoke(!cancelled)
        }
    }

    private fun scrollToLast(list: View) {
        if (list is ListView && list.count > 0) {
            list.setSelection(list.count - 1)
        }
    }

    // ---- fades -----------------------------------------------------------------------------

    fun fadeIn(view: View) = fade(view, true)

    fun fadeOut(view: View) = fade(view, false)

    fun showMask(view: View) = fadeIn(view)

    fun hideMask(view: View) = fadeOut(view)

    fun showToast(view: View) = fadeIn(view)

    fun hideToast(view: View) = fadeOut(view)

    fun startShowAnim(view: View) = fadeIn(view)

    fun startHideAnim(view: View) = fadeOut(view)

    fun animateShow(view: View) = fadeIn(view)

    fun animateIn(view: View) = fadeIn(view)

    fun showTitle(view: View) = fadeIn(view)

    fun hideTitle(view: View) = fadeOut(view)

    fun titleExitAnim(view: View) = fadeOut(view)

    fun toastExitAnim(view: View) = fadeOut(view)

    fun showAudioRoot(view: View) = fadeIn(view)

    fun showInputBg(view: View) = fadeIn(view)

    fun showMenuBg(view: View) = fadeIn(view)

    fun startMenuBgAnim(view: View) = fadeIn(view)

    fun menuBgHideAnim(view: View) = fadeOut(view)

    fun hideView(view: View) = fadeOut(view)

    fun hideViewAnim(view: View) = fadeOut(view)

    fun hideChatRoot(view: View) = fadeOut(view)

    fun chatRootExitAnim(view: View) = fadeOut(view)

    fun hideVideoLive(view: View) = fadeOut(view)

    fun hideLiveRootAnim(view: View) = fadeOut(view)

    fun videoLayoutEnterAnim(view: View) = fadeIn(view)

    fun animateView(view: View, show: Boolean) = fade(view, show)

    /** gone false leaves the view INVISIBLE, keeping its space, instead of GONE. */
    fun animateOut(view: View, gone: Boolean) = fade(view, false) { done ->
        if (done && !gone) view.visibility = View.INVISIBLE
    }

    fun hideAudioRoot(view: View, gone: Boolean) = animateOut(view, gone)

    fun playShowAnim(context: Context, view: View) = fadeIn(view)

    fun playHideAnim(context: Context, view: View) = fadeOut(view)

    fun playArrowShowAnim(view: View) = fadeIn(view)

    /** Turns the arrow to point up (0°) or down (180°). */
    fun playArrowAnim(view: View, up: Boolean) {
        anim(view).rotation(if (up) 0f else 180f).start()
    }

    // ---- slides from the bottom edge -------------------------------------------------------

    fun slideIn(view: View) = slide(view, true)

    fun slideOut(view: View) = slide(view, false)

    fun playShowAnim(view: View) = slideIn(view)

    fun animateRootIn(view: View) = slideIn(view)

    fun showBoard(view: View) = slideIn(view)

    /** end gets true when the board slid all the way out, false when cut short. */
    fun hideBoard(view: View, end: ((Boolean) -> Unit)? = null) = slide(view, false, end)

    /** Lifts the panel by offsetY pixels above its place; 0 puts it back. */
    fun adjustPanelHeight(view: View, offsetY: Int) {
        anim(view).translationY(-offsetY.toFloat()).start()
    }

    fun playPicAnim(view: View) {
        view.scaleX = 0f
        view.scaleY = 0f
        view.visibility = View.VISIBLE
        anim(view).scaleX(1f).scaleY(1f).start()
    }

    /** Slides a side panel in or out; listener hears when it is out. */
    fun animatePanel(view: View, show: Boolean, listener: AnimationEndListener? = null) =
        slide(view, show) { done -> if (done && !show) listener?.onAnimationEnd() }

    fun showMenuFrame(view: View, show: Boolean) = animatePanel(view, show)

    fun showMenuView(view: View, show: Boolean) = animatePanel(view, show)

    fun startMenuAnim(view: View, show: Boolean) = animatePanel(view, show)

    fun menuAnim(view: View, show: Boolean, listener: AnimationEndListener) = animatePanel(view, show, listener)

    /** The program layout folds up out of sight above its place. */
    fun collapseProgramLayout(view: View) {
        anim(view).translationY(-view.height.toFloat()).setListener(EndListener(view, false, null)).start()
    }

    // ---- input bar -------------------------------------------------------------------------

    /** Puts both parts of the input bar below their places, ready for playInputAnim. */
    fun prepareInputAnim(left: View, right: View) {
        for (view in arrayOf(left, right)) {
            view.translationY = (if (view.height > 0) view.height else view.resources.displayMetrics.heightPixels / 2).toFloat()
            view.visibility = View.VISIBLE
        }
    }

    fun playInputAnim(left: View, right: View) {
        anim(left).translationY(0f).start()
        anim(right).translationY(0f).setStartDelay(DURATION / 3).start()
    }

    fun hideInput(left: View, right: View) {
        slide(left, false)
        slide(right, false)
    }

    // ---- room list -------------------------------------------------------------------------

    fun playRoomListAnim(root: View) = slideIn(root)

    fun startRoomListAnim(root: View) = slideIn(root)

    fun listDownAnim(root: View) = slideOut(root)

    /** The list comes back into place with its newest message in view. */
    fun expandChatList(root: View, list: View) {
        root.visibility = View.VISIBLE
        anim(root).translationY(0f).start()
        scrollToLast(list)
    }

    fun startChatListAnim(root: View, list: View) = expandChatList(root, list)

    fun resetRoomListAnim(root: View, list: View) = expandChatList(root, list)

    fun addRoomView(root: View, list: View) {
        fadeIn(root)
        scrollToLast(list)
    }

    companion object {
        private const val DURATION = 300L
    }
}
