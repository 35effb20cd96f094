package com.dalravik.tingting.ui.view.text

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.widget.TextView

//标题文本：its size is set by its owner for each orientation
@SuppressLint("AppCompatCustomView")
class AdaptableTextView : TextView {

    constructor(context: Context?) : super(context)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
}
