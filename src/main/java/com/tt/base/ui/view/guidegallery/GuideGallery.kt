package com.tt.base.ui.view.guidegallery

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.widget.Gallery

/**
 * The carousel of GalleryCustomView: a Gallery that moves on by one item every few seconds while
 * auto scroll is on and it holds more than one picture.
 */
@Suppress("DEPRECATION")
class GuideGallery @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : Gallery(context, attrs) {

    private var imageCount = 0
    private val scrollHandler = Handler(Looper.getMainLooper())
    private val scrollTask = object : Runnable {
        override fun run() {
            if (imageCount > 1) {
                setSelection(selectedItemPosition + 1, true)
            }
            scrollHandler.postDelayed(this, SCROLL_INTERVAL_MS)
        }
    }

    /**
     * The number of pictures; one picture or none never scrolls.
     */
    fun setImageContent(count: Int) {
        imageCount = count
    }

    fun startAutoScroll() {
        stopAutoScroll()
        if (imageCount > 1) {
            scrollHandler.postDelayed(scrollTask, SCROLL_INTERVAL_MS)
        }
    }

    fun stopAutoScroll() {
        scrollHandler.removeCallbacks(scrollTask)
    }

    fun release() {
        stopAutoScroll()
    }

    companion object {
        const val SCROLL_INTERVAL_MS = 4000L
    }
}
