/*
 * Formats counts in units of ten thousand and places sized drawables beside TextView text.
 */
package com.tt.base.utils

import android.widget.TextView

object TextDisplayUtils {
  fun formatCount(count: Int): String {
    // Values up to 9999, negatives included, are shown unchanged.
    if (count <= 9999) {
      return count.toString()
    }
    var resultInt = count.toDouble() / 10000
    var result: String = resultInt.toString()
    val index = result.indexOf(".")
    // One decimal is kept by truncation, and a trailing .0 is dropped: 12345 gives 1.2w, 15999
    // gives 1.5w and 20000 gives 2w.
    if (index != -1) {
      if (result.subSequence(index + 1, index + 2).toString() == "0") {
        result = result.subSequence(0, index).toString()
      } else {
        result = result.subSequence(0, index + 2).toString()
      }
    }
    return result + "w"
  }

  fun setCompoundDrawable(
    drawableOnLeft: Boolean = false,
    textView: TextView,
    drawableResId: Int,
    drawablePadding: Float,
    drawableWidth: Float,
    drawableHeight: Float,
    marginTop: Float = 1f
  ) {
    val drawable = textView.context.resources.getDrawable(drawableResId)
    val second = DensityUtils.dp2px(textView.context, marginTop)
    // The top is shifted down by marginTop, so the bottom is the height plus that offset;
    // setCompoundDrawables uses these bounds as they are set.
    drawable.setBounds(
      0, second, DensityUtils.dp2px(textView.context, drawableWidth),
      DensityUtils.dp2px(textView.context, drawableHeight) + second
    )
    textView.compoundDrawablePadding = DensityUtils.dp2px(textView.context, drawablePadding)
    if (drawableOnLeft) {
      textView.setCompoundDrawables(drawable, null, null, null)
    } else {
      textView.setCompoundDrawables(null, null, drawable, null)
    }
  }
}
