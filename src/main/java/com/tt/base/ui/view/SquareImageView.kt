/*
 * An ImageView that measures itself square by passing its width measure spec as the height spec
 * too, so an exact width of 300 px gives a 300 by 300 view; the constructors only forward to
 * ImageView.
 */
package com.tt.base.ui.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView

@SuppressLint("AppCompatCustomView")
class SquareImageView : ImageView {
    constructor(context: Context?) : super(context) {}
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {}
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {}

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // 高度使用宽度的测量规格，保持正方形
        super.onMeasure(widthMeasureSpec, widthMeasureSpec)
    }
}
