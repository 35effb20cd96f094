/*
 * Turns an intro markup string into a flat list of display items and builds one Android view for
 * each item. parseIntro walks the string with a pull parser, and only three start tags produce
 * items: p becomes body text, h a heading, and img either a divider or an image, while all other
 * tags are stepped over. Each item's createView then builds its own view with the shared 16dp side
 * padding from IntroItem. Any XML, IO or number error discards the partial list and yields null.
 */
package com.dalravik.tingting.common.utils

import android.content.Context
import android.support.v4.content.ContextCompat
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.dalravik.tingting.R
import com.dalravik.tingting.core.TTApplication
import com.tt.base.utils.DensityUtils
import java.io.IOException
import java.io.StringReader
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException
import org.xmlpull.v1.XmlPullParserFactory

class IntroParser {

    object IntroTags {
        const val TAG_PARAGRAPH = "p"
        const val TAG_HEADING = "h"
        const val TAG_IMAGE = "img"
        const val ATTR_SRC = "src"
        const val ATTR_HEIGHT = "height"
        const val ATTR_WIDTH = "width"
        const val ATTR_CLASS = "class"
    }

    /**
     * 解析简介
     */
    fun parseIntro(context: Context, intro: String): List<IntroItem>? {
        // Reset to false for each img and set whenever that tag carries a class attribute.
        var hasDivider: Boolean
        try {
            val xmlPullParserFactory = XmlPullParserFactory.newInstance()
            val xmlPullParser = xmlPullParserFactory.newPullParser()
            xmlPullParser.setInput(StringReader(intro))
            var eventType = xmlPullParser.eventType
            val items = mutableListOf<IntroItem>()
            // A div wrapping an h with text Title and an img with src a.png and width 300 yields a
            // HeadingItem Title and an ImageItem with src a.png, width 300 and height 0; the div
            // itself produces nothing.
            while (eventType != XmlPullParser.END_DOCUMENT) {
                when (eventType) {
                    XmlPullParser.START_TAG -> {
                        when (xmlPullParser.name) {
                            IntroTags.TAG_PARAGRAPH -> {
                                // nextText returns the element's text and leaves the parser on its
                                // END_TAG, so the next() below moves past it. A child element
                                // inside p or h makes nextText throw XmlPullParserException, and
                                // the whole parse then returns null.
                                items.add(TextItem(context, xmlPullParser.nextText() ?: ""))
                            }
                            IntroTags.TAG_HEADING -> {
                                items.add(HeadingItem(context, xmlPullParser.nextText() ?: ""))
                            }
                            IntroTags.TAG_IMAGE -> {
                                hasDivider = false
                                var src = ""
                                var width = 0
                                var height = 0
                                val attributeCount = xmlPullParser.attributeCount
                                if (attributeCount > 0) {
                                    for (i in 0 until attributeCount) {
                                        when (xmlPullParser.getAttributeName(i)) {
                                            // Only the presence of class matters, not its value; a
                                            // divider ignores any src, width or height on the same
                                            // tag.
                                            IntroTags.ATTR_CLASS -> hasDivider = true
                                            IntroTags.ATTR_SRC -> src = xmlPullParser.getAttributeValue(i)
                                            IntroTags.ATTR_WIDTH -> {
                                                // A non-numeric value throws NumberFormatException,
                                                // and the whole parse then returns null.
                                                width = Integer.parseInt(xmlPullParser.getAttributeValue(i))
                                            }
                                            IntroTags.ATTR_HEIGHT -> {
                                                height = Integer.parseInt(xmlPullParser.getAttributeValue(i))
                                            }
                                            else -> null
                                        }
                                    }
                                }

                                // Attributes that are absent leave width and height at 0 and src
                                // empty, not ImageItem's -1 defaults.
                                val item = when (hasDivider) {
                                    true -> DividerItem(context)
                                    false ->
                                        ImageItem(context).let {
                                            it.src = src
                                            it.width = width
                                            it.height = height
                                            return@let it
                                        }
                                }
                                items.add(item)
                            }
                        }
                    }
                }
                eventType = xmlPullParser.next()
            }
            // Reached only when the document ends without an exception.
            return items
        } catch (e: XmlPullParserException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        } catch (e: NumberFormatException) {
            e.printStackTrace()
        }
        return null
    }


    abstract class IntroItem {
        companion object {
            /**
             * Computed once from the application context the first time the companion is used, so
             * both values are 16dp converted at that density.
             */
            val paddingStart = DensityUtils.dpToPx(TTApplication.getAppContext(), 16F)
            val paddingEnd = DensityUtils.dpToPx(TTApplication.getAppContext(), 16F)
        }

        abstract fun createView(): View
    }

    internal open class TextItem(val context: Context, val text: String) : IntroItem() {
        override fun createView(): TextView {
            return TextView(context).apply {
                text = this@TextItem.text
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 16F)
                // Keeps the current extra spacing and sets a 1.2 line-height multiplier.
                setLineSpacing(lineSpacingExtra, 1.2F)
                setTextColor(ContextCompat.getColor(context, R.color.color_333333))

                // 16dp above, equal sides and no bottom padding, so stacked items are separated
                // only by the gap above each one.
                setPadding(IntroItem.paddingStart, DensityUtils.dpToPx(context, 16F), IntroItem.paddingStart, 0)
            }
        }
    }

    internal class HeadingItem(context: Context, text: String) : TextItem(context, text) {
        override fun createView(): TextView {
            // Starts from TextItem's view and then overrides its size and top padding. Bold comes
            // from fake-bold on the paint rather than from a bold typeface, and font padding is
            // removed.
            val textView = super.createView()
            textView.apply {
                paint.isFakeBoldText = true
                includeFontPadding = false
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 19F)
                setPadding(IntroItem.paddingStart, DensityUtils.dpToPx(context, 20F), IntroItem.paddingStart, 0)
            }

            return textView
        }
    }

    /**
     * parseIntro fills src, width and height after construction.
     */
    internal class ImageItem(val context: Context) : IntroItem() {
        var height: Int = -1
        var width: Int = -1
        var src: String = ""

        override fun createView(): FrameLayout {
            val layout = FrameLayout(context)
            val img = ImageView(context)
            layout.apply {
                // FIT_XY stretches the image to fill the frame without keeping its aspect ratio.
                img.scaleType = ImageView.ScaleType.FIT_XY
                addView(img)
                setPadding(IntroItem.paddingStart, DensityUtils.dpToPx(context, 16F), IntroItem.paddingEnd, 0)
            }
            return layout
        }
    }

    /**
     * Spans the full width with no side padding: a 7dp colored bar under a 16dp top gap.
     */
    internal class DividerItem(val context: Context) : IntroItem() {
        override fun createView(): View {
            val layout = FrameLayout(context)
            val line = View(context)
            line.setBackgroundColor(ContextCompat.getColor(context, R.color.color_f2f5f7))
            layout.addView(line,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    DensityUtils.dpToPx(context, 7F))
            layout.setPadding(0, DensityUtils.dpToPx(context, 16F), 0, 0)
            return layout
        }
    }
}
