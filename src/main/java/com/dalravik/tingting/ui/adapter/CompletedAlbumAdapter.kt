/*
 * Binds one row for each fully downloaded album: title, rounded cover, audio count, total size and
 * a delete button. Deletion itself is left to whatever callback was given to setDeleteCallback,
 * which receives the row's AlbumDbBean.
 */
package com.dalravik.tingting.ui.adapter

import android.content.Context
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import com.dalravik.tingting.R
import com.dalravik.tingting.common.utils.ExposureReporter
import com.dalravik.tingting.common.utils.formatFileSize
import com.dalravik.tingting.viewmodel.DownloadViewModel
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.tt.base.utils.image.ImageShowUtils
import com.tt.common.bean.AlbumDbBean

class CompletedAlbumAdapter(context: Context
) : CommonAdapter<DownloadViewModel.AlbumDownloadInfo>(context, R.layout.item_completed_album) {

    /**
     * Stays null until setDeleteCallback is called. A tap before then is only tracked.
     */
    private var deleteCallback: ((album: AlbumDbBean) -> Unit)? = null

    fun setDeleteCallback(deleteCallback: (album: AlbumDbBean) -> Unit) {
        this.deleteCallback = deleteCallback
    }

    override fun convert(holder: CommonViewHolder, t: DownloadViewModel.AlbumDownloadInfo) {
        // Inside apply, text and resources belong to the TextView. Each bind also sends an
        // exposure report with the my_download title and the row item.
        val title = (holder.getViewById(R.id.item_cpt_tv_title) as TextView).apply {
            text = t.album!!.title
            val strTitle = resources.getString(R.string.my_download)
            ExposureReporter.reportClick(strTitle, "", "", 10003, t, 0)
        }
        val cover = holder.getViewById(R.id.item_cpt_img_cover) as ImageView
        // album must be set, since it is forced non-null here, in the title block and in the
        // delete handler. The cover is loaded with def_cover passed as its default image.
        ImageShowUtils.loadRounded(t.album!!.cover, cover, R.mipmap.def_cover)
        (holder.getViewById(R.id.item_cpt_tv_count) as TextView).text = context.applicationContext.getString(
                R.string.download_contains_audio_number, t.count)
        (holder.getViewById(R.id.item_cpt_tv_size) as TextView).text = formatFileSize(t.totalSize)
        (holder.getViewById(R.id.item_cpt_img_delete) as ImageButton).setOnClickListener {
            deleteCallback?.invoke(t.album!!)
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
    }
}
