/*
 * Shows NewTopic items in rows with the title placed inside a formatted string resource and a
 * cover image. The cover is loaded once laid out when a URL exists; otherwise a built-in default
 * image is used.
 */
package com.dalravik.tingting.ui.adapter

import android.content.Context
import android.text.TextUtils
import com.dalravik.tingting.R
import com.dalravik.tingting.bean.NewTopic
import com.facebook.drawee.view.SimpleDraweeView
import com.tt.base.utils.image.ImageShowUtils

class Room_Topic_Adapter(context: Context) : CommonAdapter<NewTopic>(context, R.layout.item_room_topic) {

    override fun convert(holder: CommonViewHolder?, item: NewTopic?) {
        if (item != null) {
            holder?.setText(R.id.room_topic_item_name, context.getString(R.string.chat_topic_title_flag, item.title))
            val coverSimpleView: SimpleDraweeView? = holder?.getViewById(R.id.room_topic_item_cover) as SimpleDraweeView?
            if (!TextUtils.isEmpty(item.cover)) {
                coverSimpleView?.let { ImageShowUtils.loadFrescoWhenLaidOut(item.cover, it) }
            } else {
                // The default is set explicitly so a recycled row does not keep the previous
                // topic's cover.
                coverSimpleView?.let { it.setImageResource(R.drawable.ic_room_topic_def_img) }
            }
        }
    }
}
