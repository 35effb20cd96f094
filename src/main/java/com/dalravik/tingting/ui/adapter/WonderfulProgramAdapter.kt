/*
 * Fills one row of a WonderfulProgramInfo list with a title, subtitle, joined anchor text and a
 * bordered cover image loaded through Glide. A click on the base layout passes that row's item to
 * the clickListener lambda given at construction. Two checks on device model and SDK level adjust
 * margins on specific phones. The divider is hidden only for the item that is the same instance as
 * the last element of data.
 */
package com.dalravik.tingting.ui.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.os.Build
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.dalravik.tingting.R
import com.dalravik.tingting.bean.WonderfulProgramInfo
import com.bumptech.glide.Glide
import com.tt.base.utils.DensityUtils
import com.tt.base.utils.ListJoinUtils
import com.tt.base.utils.image.glide.transform.BorderTransformation

class WonderfulProgramAdapter(context: Context, layoutId: Int, val clickListener: (WonderfulProgramInfo) -> Unit) : CommonAdapter<WonderfulProgramInfo>(context, layoutId) {

    @SuppressLint("WrongConstant")
    override fun convert(holder: CommonViewHolder, t: WonderfulProgramInfo) {
        // These casts throw if a layout id resolves to a view of a different type in the row
        // layout.
        val cover = holder.getViewById(R.id.iv_wonderfull_program_cover) as ImageView
        val title = holder.getViewById(R.id.tv_wonderfull_program_title) as TextView
        val subtitle = holder.getViewById(R.id.tv_wonderfull_program_subtitle) as TextView
        val anchors = holder.getViewById(R.id.tv_wonderfull_program_auchors) as TextView
        val baseLayout = holder.getViewById(R.id.rl_wonderfull_program_base_layout) as RelativeLayout
        val lineView = holder.getViewById(R.id.view_wonderfull_program_line) as View
        //--适配部分 Android 11 机型的边距--
        if (Build.MODEL == "Redmi K30 5G" && Build.VERSION.SDK_INT == 30) {
            val showLayoutParams1 = anchors.getLayoutParams() as LinearLayout.LayoutParams
            // setMargins works in pixels, so 14 is raw px regardless of screen density.
            showLayoutParams1.setMargins(0, 14, 0, 0)
            anchors.setLayoutParams(showLayoutParams1)
        }
        if (Build.VERSION.SDK_INT == 30 && Build.MODEL == "M2011K2C") {
            val showLayoutParams1 = title.getLayoutParams() as LinearLayout.LayoutParams
            showLayoutParams1.topMargin = 0
        }
        title.text = t.title
        subtitle.text = t.subtitle
        anchors.text = ListJoinUtils.join(t.anchor)

        // The request is made only when img is non-empty. The placeholder and the 0.3dp #b4b4b4
        // border apply to that request. An empty img clears the reused view.
        if (!TextUtils.isEmpty(t.img)) {
            Glide.with(context)
                    .load(t.img)
                    .placeholder(R.mipmap.hot_program_default)
                    .transform(BorderTransformation(DensityUtils.dp2px(context, 0.3f), Color.parseColor("#b4b4b4"), DensityUtils.dp2px(context, 3f)))
                    .into(cover)
        } else {
            Glide.with(context).clear(cover)
        }

        // This is set again on every bind, so a recycled row invokes the callback with the item it
        // currently shows.
        baseLayout.setOnClickListener {
            clickListener.invoke(t)
        }
        // Hides the divider under the last row. The match is on the item instance, so only the last
        // item hides its line. INVISIBLE keeps the space.
        if (data[data.lastIndex] === t) {
            lineView.setVisibility(View.INVISIBLE)
        } else {
            lineView.setVisibility(View.VISIBLE)
        }
    }
}
