/*
 * Builds local audio rows directly in getView, leaving convert empty. Each row shows a title,
 * duration, file size, a delete button or a selection checkbox, and a download status line.
 * Selection lives in checkedStates, keyed by position: setData seeds one false entry per item and
 * setAllChecked overwrites those keys. Each checkbox change stores its state and posts an
 * AudioDbEvent with what 4120 on the default EventBus. showCheckBox switches rows between delete
 * and selection mode, selectAll forces every bound checkbox on, and currentMediaId picks the row
 * styled as playing.
 */
package com.dalravik.tingting.ui.adapter

import android.content.Context
import android.support.v4.content.ContextCompat
import android.util.SparseBooleanArray
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import com.dalravik.tingting.R
import com.dalravik.tingting.common.utils.formatDuration
import com.dalravik.tingting.common.utils.formatFileSize
import com.dalravik.tingting.event.AudioDbEvent
import com.tt.common.bean.AudioDbBean
import com.tt.common.bean.AudioPositionBean
import com.tt.common.eventbus.ConcreteFactory
import org.greenrobot.eventbus.EventBus

class LocalAudioAdapter(context: Context) : CommonAdapter<AudioDbBean>(context, R.layout.item_local_audio_layout) {

    private var deleteListener: ((data: AudioDbBean) -> Unit)? = null
    private var itemClickListener: ((data: AudioDbBean) -> Unit)? = null
    var showCheckBox: Boolean = false
    var selectAll: Boolean = false
    /**
     * Its keys are list positions, written by setData, setAllChecked and the checkbox listener.
     */
    private val checkedStates: SparseBooleanArray = SparseBooleanArray()
    private var positionList: List<AudioPositionBean> = mutableListOf()

    var currentMediaId = ""

    override fun setData(dataList: List<AudioDbBean>?) {
        super.setData(dataList)
        dataList?.let {
            val count = it.size
            for (i in 0 until count) {
                checkedStates.put(i, false)
            }
        }
    }

    fun setOnItemClickListener(listener: (data: AudioDbBean) -> Unit) {
        itemClickListener = listener
    }

    fun setOnDeleteClickListener(callback: (data: AudioDbBean) -> Unit) {
        deleteListener = callback
    }

    fun setPlayingMediaId(mCurrentMediaId: String) {
        currentMediaId = mCurrentMediaId
    }

    fun setAllChecked(allChecked: Boolean) {
        // This only rewrites keys already present and does not refresh any views itself.
        val count = checkedStates.size()
        for (i in 0 until count) {
            checkedStates.put(i, allChecked)
        }
    }

    override fun convert(holder: CommonViewHolder?, bean: AudioDbBean?) {
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val holder = CommonViewHolder.getHolder(context, convertView, parent, R.layout.item_local_audio_layout, position)
        val data = getItem(position)

        val itemTitle = holder.getView<TextView>(R.id.item_audio_title)
        itemTitle.text = data.title

        val itemDuration = holder.getView<TextView>(R.id.item_audio_duration)
        itemDuration.text = context.getString(R.string.live_bgm_time, data.duration.formatDuration())

        val itemFileSize = holder.getView<TextView>(R.id.item_audio_file_size)
        itemFileSize.text = data.mFileSize.formatFileSize()


        val itemDelete = holder.getView<ImageButton>(R.id.item_audio_delete)
        itemDelete.setOnClickListener {
            deleteListener?.invoke(data)
        }

        val itemCheckBox = holder.getView<CheckBox>(R.id.cb_local_album_choose)
        // Selection mode swaps the delete button for the checkbox, so only one of the two is
        // visible.
        if (showCheckBox) {
            itemCheckBox.visibility = View.VISIBLE
            itemDelete.visibility = View.GONE
        } else {
            itemCheckBox.visibility = View.GONE
            itemDelete.visibility = View.VISIBLE
        }


        // This listener is attached before isChecked is set below. Restoring a stored state or
        // forcing selectAll therefore runs it whenever the value changes, which stores the state
        // and posts the event.
        itemCheckBox.setOnCheckedChangeListener { _, isChecked ->
            val audioDbEvent: AudioDbEvent = ConcreteFactory().create(AudioDbEvent::class.java)
            audioDbEvent.what = 4120
            audioDbEvent.setSuccess(isChecked)
            audioDbEvent.setAudioDb(data)
            checkedStates.put(position, isChecked)
            EventBus.getDefault().post(audioDbEvent)
        }

        // SparseBooleanArray.get returns false for a position with no entry.
        itemCheckBox.isChecked = checkedStates.get(position)
        if (selectAll) {
            itemCheckBox.isChecked = true
        }
        val itemLayout = holder.itemView

        // In selection mode a row tap toggles the checkbox, which goes through the listener above;
        // otherwise it invokes the item click callback.
        itemLayout.setOnClickListener {
            if (itemCheckBox.visibility == View.VISIBLE) {
                itemCheckBox.isChecked = !itemCheckBox.isChecked
            } else {
                itemClickListener?.invoke(data)
            }
        }

        //broad download record status
        val broadLayout = holder.getView<LinearLayout>(R.id.item_audio_layout)
        val broadPlayPos = holder.getView<TextView>(R.id.item_audio_play_pos)
        //it will be handled by mediaid
        if (currentMediaId == data.mediaID) {
            // The playing item gets the color_4a90e2 title. Its status line shows
            // download_play_suc when the download is completed, is hidden when percent is 0, and
            // otherwise shows the percent; for example, 45 becomes "45%" inside
            // download_play_percent.
            itemTitle.setTextColor(ContextCompat.getColor(context, R.color.color_4a90e2))
            broadLayout.visibility = View.VISIBLE
            if (data.completed) {
                broadLayout.visibility = View.VISIBLE

                broadPlayPos.text = context.getString(R.string.download_play_suc)
            } else {
                if (data.percent == 0) {
                    broadLayout.visibility = View.GONE
                } else {
                    broadLayout.visibility = View.VISIBLE
                    broadPlayPos.text = context.getString(R.string.download_play_percent, data.percent.toString() + "%")
                }
            }

        } else {
            // Other rows use the same status-line rules, but a completed item's title turns
            // color_acacac and an unfinished one color_333333.
            if (data.completed) {
                broadLayout.visibility = View.VISIBLE
                itemTitle.setTextColor(ContextCompat.getColor(context, R.color.color_acacac))
                broadPlayPos.text = context.getString(R.string.download_play_suc)
            } else {
                itemTitle.setTextColor(ContextCompat.getColor(context, R.color.color_333333))
                if (data.percent == 0) {
                    broadLayout.visibility = View.GONE
                } else {
                    broadLayout.visibility = View.VISIBLE
                    broadPlayPos.text = context.getString(R.string.download_play_percent, data.percent.toString() + "%")
                }
            }
        }

        return holder.itemView
    }

}
