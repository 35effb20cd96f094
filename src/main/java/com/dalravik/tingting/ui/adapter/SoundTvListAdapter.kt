/*
 * Fills each list row from a SoundTvBean: the image goes into the icon view, then the radio name,
 * a live-broadcast label followed by the program name, and the joined anchor list. A tap on the
 * row's base layout passes the bean to whichever SoundTvCallback is set at the moment of the tap,
 * so the listener can be set or cleared after rows are bound.
 */
package com.dalravik.tingting.ui.adapter

import android.content.Context
import android.os.Build
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.dalravik.tingting.R
import com.dalravik.tingting.bean.SoundTvBean
import com.dalravik.tingting.viewmodel.SoundTvCallback
import com.facebook.drawee.view.SimpleDraweeView
import com.tt.base.utils.ListJoinUtils
import com.tt.base.utils.image.ImageShowUtils

class SoundTvListAdapter(context: Context, layoutId: Int) :
    CommonAdapter<SoundTvBean>(context, layoutId) {

    /**
     * Keeps the constructor context so getContext can return it.
     */
    private val context2 = context

    override fun convert(holder: CommonViewHolder, item: SoundTvBean) {
        val ivIcon = holder.getViewById<SimpleDraweeView>(R.id.iv_item_sound_tv_icon)
        val tvName = holder.getViewById<TextView>(R.id.tv_item_name)
        val tvDescribe = holder.getViewById<TextView>(R.id.tv_item_describe)
        val tvAuthor = holder.getViewById<TextView>(R.id.tv_item_author)

        // 该机型上加大作者一行的上边距
        if ("Redmi K30 5G".equals(Build.MODEL) && Build.VERSION.SDK_INT == 30) {
            // The cast needs the author view's parent to be a LinearLayout, and the 14 is raw
            // pixels, not dp.
            val param = tvAuthor.layoutParams as LinearLayout.LayoutParams
            param.setMargins(0,14,0,0)
            tvAuthor.layoutParams = param
        }

        item.run {
            ImageShowUtils.loadFrescoWhenLaidOut(img, ivIcon)
            tvName.text = radio_name
            val live = tvName.context.getString(R.string.live_broadcast_text) + "$program_name"
            tvDescribe.text = live
            tvAuthor.text = ListJoinUtils.join(anchor)

            holder.getViewById<View>(R.id.rl_sound_tv_base_layout).setOnClickListener {
                // Here this is the bound bean from item.run, and with no listener set the tap does
                // nothing.
                listener?.tvItemClick(this)

            }
        }
    }

    fun getContext():Context{
        return context2
    }

    private var listener: SoundTvCallback? = null

    fun setListener(listener: SoundTvCallback) {
        this.listener = listener
    }

    /**
     * Unlike setListener, this accepts null, which stops taps from being passed on.
     */
    fun setListenerNullable(listener: SoundTvCallback?) {
        this.listener = listener
    }

    fun getListener(): SoundTvCallback? {
        return this.listener
    }

}
