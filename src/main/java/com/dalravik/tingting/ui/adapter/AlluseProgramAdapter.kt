/*
 * Binds newest-program rows in a header/footer list: each row shows a cover image, a title and a
 * line built from the program name and its anchors. Clicking a row starts playback through
 * CommonAudioRequest. The adapter supplies three layouts: a row layout, a footer layout with a
 * no-data text, and a header id of 0.
 */
package com.dalravik.tingting.ui.adapter

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.dalravik.tingting.R
import com.dalravik.tingting.bean.BroadcastNewProgBean
import com.facebook.drawee.view.SimpleDraweeView
import com.tt.player.audio.CommonAudioRequest

class AlluseProgramAdapter(val context: Context) : FooterHeaderAdapter<BroadcastNewProgBean, BaseViewHolder>() {

    override fun getViewHolder(itemView: View): BaseViewHolder {
        return ViewHolder(itemView)
    }

    /**
     * The row is only filled when the holder is this adapter's own ViewHolder, so the holders the
     * base class makes for header or footer are left as they are.
     */
    override fun bindHolder(holder: BaseViewHolder, position: Int, dataInfo: BroadcastNewProgBean) {
        super.bindHolder(holder, position, dataInfo)
        if (holder is ViewHolder) {
            if (TextUtils.isEmpty(dataInfo.img)) {
                // An empty or null img shows the bundled default picture instead of loading a URI.
                holder.programIcon.setImageResource(R.mipmap.hot_radio_default)
            } else {
                holder.programIcon.setImageURI(dataInfo.img)
            }
            holder.programTitle.text = dataInfo.title
            // Each anchor is joined with a trailing "、", and the last character is cut off below.
            // For example, anchors ["A","B"] build "A、B、", which becomes "A、B".
            val buffer = StringBuffer()
            for (i in dataInfo.anchor) {
                buffer.append(i).append("、")
            }
            // With no anchors the buffer is empty, so the line is just the book-title-bracketed
            // name and a space. For example, program_name "News" with anchors ["A","B"] gives
            // "《News》 A、B".
            holder.programIntroduction.text = "《".plus(dataInfo.program_name).plus("》 ").plus(if (TextUtils.isEmpty(buffer)) "" else buffer.substring(0, buffer.length - 1))

            holder.itemView.setOnClickListener {
                // The row's id is passed with an empty string and the code 2, and playback is left
                // to CommonAudioRequest.
                CommonAudioRequest.playAlbumOrPrograms(dataInfo.id, "", 2)
            }

        }
    }

    override fun getHeaderLayoutId(): Int = 0

    override fun getFooterLayoutId(): Int = R.layout.tt_common_no_data_text

    override fun getItemViewId(): Int {
        return R.layout.item_newest_program_data
    }

    /**
     * Looks up the three row views once, when the holder is built from
     * R.layout.item_newest_program_data.
     */
    inner class ViewHolder(itemView: View) : BaseViewHolder(itemView) {
        var programIcon: SimpleDraweeView = itemView.findViewById(R.id.newestProgram_icon)
        var programTitle: TextView = itemView.findViewById(R.id.newestProgram_title)
        var programIntroduction: TextView = itemView.findViewById(R.id.newestProgram_introduction)
    }
}
