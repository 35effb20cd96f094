/*
 * Fills each row of the purchases list with a cover, a title and a status line. The status line
 * says the item is finished, or gives how many episodes it has been updated to.
 */
package com.dalravik.tingting.ui.adapter

import android.content.Context
import android.text.TextUtils
import android.widget.TextView
import com.dalravik.tingting.R
import com.dalravik.tingting.bean.AlreadBoughtBean
import com.facebook.drawee.view.SimpleDraweeView
import com.tt.base.utils.image.ImageShowUtils

/**
 * 说明:我的购买的listView适配器
 */

class AlreadyBoughtAdapter(context: Context, layoutId: Int) : CommonAdapter<AlreadBoughtBean>(context, layoutId) {
    /**
     * The three views are looked up through the holder each time a row is bound.
     */
    override fun convert(holder: CommonViewHolder, audioRecord: AlreadBoughtBean) {
        val sdvProgramIcon = holder.getViewById(R.id.sdv_already_bought_icon) as SimpleDraweeView
        val tvProgramTitle = holder.getViewById(R.id.tv_already_bought_title) as TextView
        val tvIsEndOrUpdate = holder.getViewById(R.id.tv_already_bought_deputy) as TextView
        // The image is loaded only when a cover exists; an empty cover clears the image.
        if (!TextUtils.isEmpty(audioRecord.cover)) {
            ImageShowUtils.loadFrescoWhenLaidOut(audioRecord.cover, sdvProgramIcon)
        } else {
            // The cast picks the String overload of setImageURI, so a null value resets the view
            // rather than leaving an old cover on it.
            sdvProgramIcon.setImageURI(null as String?)
        }
        tvProgramTitle.text = audioRecord.title
        tvIsEndOrUpdate.text = getUpdateText(audioRecord)
    }

    /**
     * Only is_end equal to 1 counts as finished, with its text taken from the string resource. Any
     * other value shows the episode count, for example audio_num 12 gives "已更新至12期".
     */
    private fun getUpdateText(bean: AlreadBoughtBean) : String {
        return if (bean.is_end == 1) {
            context.getString(R.string.already_bought_adapter_is_over)//已完结
        } else {
            "已更新至".plus(bean.audio_num).plus("期")
        }
    }
}
