/*
 * Tracks the attached ViewPager's scroll as a page index plus a fraction, and redraws on every
 * change. In dispatchDraw, after the tabs are drawn, it reads the tab strip (the TabLayout's first
 * child). It moves the current tab's left and right edges toward the next tab's by that fraction
 * and passes them to the indicator. Without a pager it uses selectedTabPosition with no
 * interpolation. The built-in indicator is hidden.
 */
package com.tt.tablayout

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.support.design.widget.TabLayout
import android.support.v4.view.ViewPager
import android.util.AttributeSet
import android.view.ViewGroup
import com.tt.tablayout.indicators.AnimatedIndicatorInterface
import com.tt.tablayout.indicators.TintableIndicator

/**
 * TabLayout whose indicator is drawn by [animatedIndicator] and slides between the tabs while the
 * attached ViewPager scrolls. With special handling on, the last tab's right edge is taken
 * [setOffsetRightPixels] pixels in, so the indicator stays centred on a title that got that much
 * right padding.
 */
open class DachshundTabLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : TabLayout(context, attrs, defStyleAttr), ViewPager.OnPageChangeListener {

    var animatedIndicator: AnimatedIndicatorInterface? = null
        set(value) {
            field = value
            invalidate()
        }

    private var specialHandling = false
    private var offsetRightPixels = 0
    private var pager: ViewPager? = null
    private var scrollPosition = 0
    private var scrollOffset = 0f

    init {
        val density = resources.displayMetrics.density
        // Height 0 hides TabLayout's own indicator so only animatedIndicator is visible.
        setSelectedTabIndicatorHeight(0)
        setWillNotDraw(false)
        // Default bar of 16 by 3 dp converted to pixels; at density 3 it is 48 by 9 px.
        animatedIndicator = TintableIndicator(Color.WHITE, 16 * density, 3 * density)
    }

    fun setSpecialHandling(specialHandling: Boolean) {
        this.specialHandling = specialHandling
        invalidate()
    }

    fun setOffsetRightPixels(offsetRightPixels: Int) {
        this.offsetRightPixels = offsetRightPixels
        invalidate()
    }

    override fun setupWithViewPager(viewPager: ViewPager?, autoRefresh: Boolean) {
        super.setupWithViewPager(viewPager, autoRefresh)
        // Detaching from the previous pager stops its scrolls from moving the indicator.
        pager?.removeOnPageChangeListener(this)
        pager = viewPager
        viewPager?.addOnPageChangeListener(this)
        scrollPosition = viewPager?.currentItem ?: 0
        scrollOffset = 0f
        invalidate()
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        scrollPosition = position
        scrollOffset = positionOffset
        invalidate()
    }

    override fun onPageSelected(position: Int) {
        // During a swipe onPageScrolled drives the position; when no scroll fraction is pending,
        // as after a jump with offset 0, the selection moves the indicator directly.
        if (scrollOffset == 0f) {
            scrollPosition = position
            invalidate()
        }
    }

    override fun onPageScrollStateChanged(state: Int) {}

    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        val indicator = animatedIndicator ?: return
        val strip = getChildAt(0) as? ViewGroup ?: return
        val position = if (pager != null) scrollPosition else selectedTabPosition
        // Guards an empty strip and a position that no longer has a tab.
        if (position < 0 || position >= strip.childCount) return
        var left = tabLeft(strip, position)
        var right = tabRight(strip, position)
        // Example: tab 1 spans 200 to 400, tab 2 spans 400 to 560, offset 0.25 gives left 250 and
        // right 440.
        if (scrollOffset > 0f && position + 1 < strip.childCount && pager != null) {
            left += (tabLeft(strip, position + 1) - left) * scrollOffset
            right += (tabRight(strip, position + 1) - right) * scrollOffset
        }
        indicator.draw(canvas, left, right, height.toFloat())
    }

    /**
     * Tab positions are relative to the strip, so the strip's own left is added.
     */
    private fun tabLeft(strip: ViewGroup, index: Int): Float =
        (strip.left + strip.getChildAt(index).left).toFloat()

    private fun tabRight(strip: ViewGroup, index: Int): Float {
        // Example: offset 24 and a last tab ending at 720 give 696; while scrolling toward the
        // last tab the inset is blended in by the same fraction.
        val inset = if (specialHandling && index == strip.childCount - 1) offsetRightPixels else 0
        return (strip.left + strip.getChildAt(index).right - inset).toFloat()
    }
}
