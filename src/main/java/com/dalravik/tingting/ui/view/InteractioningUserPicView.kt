/*
 * A horizontal LinearLayout that shows one Fresco face image per URL. setFaces removes the current
 * children and then inflates interactioning_face_img once for each entry. A null or empty list
 * leaves the view with no children. init runs from each constructor.
 */
package com.dalravik.tingting.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout

import com.dalravik.tingting.R
import com.facebook.drawee.view.SimpleDraweeView
import com.tt.base.utils.image.ImageShowUtils

class InteractioningUserPicView : LinearLayout {

    private fun init() {

    }

    fun setFaces(list: ArrayList<String>?) {
        removeAllViews()
        list?.forEach {
            // attachToRoot is false, so the inflated view gets this layout's params but is added
            // only by the explicit addView call.
            val v = LayoutInflater.from(context).inflate(
                    R.layout.interactioning_face_img,
                    this, false
            ) as SimpleDraweeView
            ImageShowUtils.instance.loadFrescoWhenLaidOut(it, v)
            addView(v)
        }
    }

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init()
    }
}
