/*
 * A FrameLayout that shows a search bar whose text rotates through a list of hot words using a
 * two-child ViewSwitcher. During construction it reads styled attributes, inflates its layout and
 * calls onFinishInflate itself, which finds the switcher, installs the item factory and shows the
 * default text. setHotWordData starts or stops a Handler loop that shows the next word every five
 * seconds while more than one word is set, and window attach and detach resume or cancel that
 * loop. A click passes the shown word to the registered callback. When the default text is
 * showing, the callback receives an empty string instead. The style setters only store values, and
 * refreshItemStyles applies them to items that already exist.
 */
package com.dalravik.tingting.ui.view.homeview

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Message
import android.support.annotation.ColorRes
import android.support.annotation.DrawableRes
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.ViewSwitcher

import com.dalravik.tingting.R

class SearchSwitcherView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    /**
     * Style values come from XML attributes or the setters, and the item factory reads them when
     * it creates the switcher's children.
     */
    private var smallIcon = null as Drawable?
    private var searchBackground = null as Drawable?
    private var hotWordColor = Color.parseColor("#ffffff")
    private lateinit var switcher: ViewSwitcher
    private lateinit var searchLayout: RelativeLayout
    /**
     * Word passed to the click callback, kept empty while the default placeholder is shown.
     */
    private var currentWord = ""
    /**
     * Index of the next word to show; it can run past the list end and is wrapped to 0 by the
     * handler.
     */
    private var hotWordIndex = 0
    private var autoSwitching = false
    private var hotWordList: List<String> = ArrayList()
    /**
     * Created with the looper of the thread that constructs the view; only messages with what 0
     * are sent.
     */
    private var switchHandler = SearchHandler()
    private var viewFactory: ViewSwitcher.ViewFactory? = null
    private var clickCallback: ((String) -> Unit)? = null
    private val switchInterval = 5000L
    val hotWords: List<String>
        get() = hotWordList
    val viewSwitcher: ViewSwitcher
        get() = switcher

    /** Cycles through the hot words, rescheduling itself while auto switching is on. */
    inner class SearchHandler : Handler() {
        override fun handleMessage(msg: Message?) {
            // Example with three words: index 2 shows the third word and becomes 3, then the next
            // message wraps it to 0 and shows the first word.
            if (hotWordIndex >= hotWordList.size) {
                hotWordIndex = 0
            }
            setViewSwitcherValues(hotWordList[hotWordIndex])
            hotWordIndex++
            if (autoSwitching) {
                switchHandler.sendEmptyMessageDelayed(0, switchInterval)
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (autoSwitching && !switchHandler.hasMessages(0)) {
            switchHandler.sendEmptyMessageDelayed(0, switchInterval)
        }
    }

    override fun onDetachedFromWindow() {
        // Pending ticks are dropped so a detached view stops updating; autoSwitching stays true so
        // onAttachedToWindow can resume.
        switchHandler.removeMessages(0)
        super.onDetachedFromWindow()
    }

    /**
     * Attributes must be read before inflating, because onFinishInflate and the item factory use
     * the icon, background and colour.
     */
    init {
        readAttributes(attrs)
        inflateLayout()
    }

    private fun setCurrentWord(word: String) {
        // Mapping the placeholder to empty keeps the default text from being reported as a search
        // word.
        currentWord = if (word == context.getString(R.string.home_page_search_default_content)) {
            ""
        } else {
            word
        }
    }

    private fun readAttributes(attrs: AttributeSet?) {
        // Without attrs the defaults stay in place: no icon, no background and white text.
        attrs?.let {
            val typedArray = context.obtainStyledAttributes(
                attrs, R.styleable.SearchSwitcherView
            )
            smallIcon = typedArray.getDrawable(0)
            searchBackground = typedArray.getDrawable(1)
            hotWordColor = typedArray.getColor(
                2, Color.parseColor("#ffffff")
            )
            typedArray.recycle()
        }
    }

    private fun inflateLayout() {
        val inflatedView = LayoutInflater.from(context).inflate(
            R.layout.view_search_switcher_layout, this, false
        )
        searchLayout = inflatedView as RelativeLayout
        addView(inflatedView)
        // Called directly so the switcher lookup, factory setup and default text happen during
        // construction.
        onFinishInflate()
    }

    private fun createItemView(): View {
        val itemView = LayoutInflater.from(context).inflate(
            R.layout.item_search_view_switcher_layout, null
        ) as RelativeLayout
        val logo = itemView.findViewById<ImageView>(R.id.iv_search_view_switcher_logo)
        val hotWord = itemView.findViewById<TextView>(R.id.tv_search_view_switcher_hot_word)
        hotWord.setTextColor(hotWordColor)
        smallIcon?.let { logo.setImageDrawable(it) }
        return itemView
    }

    private fun setViewSwitcherValues(text: String) {
        setCurrentWord(text)
        // The hidden child gets the new text before showNext, so the switch reveals the updated
        // word.
        val nextView = switcher.nextView as RelativeLayout
        val textView = nextView.findViewById<TextView>(R.id.tv_search_view_switcher_hot_word)
        textView.text = text
        switcher.showNext()
    }

    private fun bindClickListener() {
        searchLayout.setOnClickListener { onSearchLayoutClick(it) }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        switcher = rootView.findViewById(R.id.vs_search_switcher_search)
        searchBackground?.let {
            switcher.background = it
        }
        searchLayout = rootView.findViewById(R.id.rl_search_switcher_search_layout)
        // The factory is set only while the switcher has fewer than two children, since
        // ViewSwitcher holds at most two.
        if (switcher.childCount < 2) {
            viewFactory = ViewSwitcher.ViewFactory { createItemView() }
            switcher.setFactory(viewFactory)
        }
        // Showing the default text also sets currentWord to empty.
        setViewSwitcherValues(context.getString(R.string.home_page_search_default_content))
        bindClickListener()
    }

    /**
     * Call this after the style setters, because only this method pushes the colour, icon and
     * background onto existing children.
     */
    fun refreshItemStyles() {
        if (switcher.childCount > 0) {
            for (i in 0 until switcher.childCount) {
                switcher.getChildAt(i).apply {
                    val logo = findViewById<ImageView>(R.id.iv_search_view_switcher_logo)
                    val hotWord = findViewById<TextView>(R.id.tv_search_view_switcher_hot_word)
                    hotWord.setTextColor(hotWordColor)
                    smallIcon?.let { logo.setImageDrawable(it) }
                }
            }
        }
        searchBackground?.let { switcher.background = it }
    }

    fun setColorResId(@ColorRes colorResId: Int) {
        hotWordColor = ContextCompat.getColor(context, colorResId)
    }

    fun setDrawableSmallIcon(drawable: Drawable) {
        smallIcon = drawable
    }

    fun setDrawableSmallIconRes(@DrawableRes drawableRes: Int) {
        smallIcon = resources.getDrawable(drawableRes, null)
    }

    fun setSearchBackground(background: Drawable) {
        searchBackground = background
    }

    fun setSearchBackgroundRes(@DrawableRes backgroundRes: Int) {
        searchBackground = resources.getDrawable(backgroundRes, null)
    }

    private fun onSearchLayoutClick(view: View) {
        clickCallback?.invoke(currentWord)
    }

    /**
     * An empty list is ignored and the old words stay. With more than one word, the first call
     * starts the loop at once. A later call cancels the pending tick and waits a full interval. A
     * single word stops the loop and is shown directly.
     */
    fun setHotWordData(data: List<String>) {
        if (data.isNotEmpty()) {
            hotWordList = data
            if (hotWordList.size > 1) {
                if (!autoSwitching) {
                    autoSwitching = true
                    switchHandler.sendEmptyMessage(0)
                } else {
                    switchHandler.removeMessages(0)
                    // The index already points at the next word, so this skips one more; with
                    // three words, index 2 becomes 3 and the handler wraps it to 0.
                    hotWordIndex += 1
                    switchHandler.sendEmptyMessageDelayed(0, switchInterval)
                }
            } else {
                if (autoSwitching) {
                    autoSwitching = false
                    switchHandler.removeMessages(0)
                }
                setViewSwitcherValues(hotWordList[0])
                hotWordIndex = 0
            }
        }
    }

    /**
     * Replaces any earlier callback; it receives currentWord on each click of the search layout.
     */
    fun setClickSearchSwitcherView(method: (String) -> Unit) {
        clickCallback = method
    }
}
