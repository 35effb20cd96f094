/*
 * Measures with the width spec passed for both dimensions, so the parent's height spec is ignored
 * and the height is bound by the same limits as the width.
 */
package com.dalravik.tingting.ui.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView

//将view设置成长宽相等,且等于宽
@SuppressLint("AppCompatCustomView")
class SquareImageView: ImageView {

    constructor(context: Context?) : super(context)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, widthMeasureSpec)
    }
}
