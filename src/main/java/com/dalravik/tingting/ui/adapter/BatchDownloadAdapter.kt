/*
 * Backs a checkable list of downloadable audios with an optional footer row after the last item.
 * Each item's state lives in mMapOfItemState as 0 (unchecked), 1 (checked) or 2 (disabled), and
 * mMapOfItemAudioId lets setDisableAudios reach items by h_audio_id. Row clicks and
 * selectAll/unSelectAll keep the state map and mSelectedList in step. Row clicks report to the
 * single-select listener. The select-all callback fires when selectAll runs, or when a click
 * leaves no enabled item unselected.
 */
package com.dalravik.tingting.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import com.dalravik.tingting.R
import com.dalravik.tingting.bean.DownloadableAudio
import com.dalravik.tingting.common.utils.formatDuration
import com.dalravik.tingting.common.utils.formatFileSize
import com.tt.common.bean.AudioDbBean

class BatchDownloadAdapter : RVBaseAdapter<DownloadableAudio, BaseViewHolder>() {

    /**
     * Called after each row click with the item and its new checked value.
     */
    private var mListener: ((DownloadableAudio, Boolean) -> Unit)? = null
    /**
     * Fired by selectAll, and by a row click once the selected count reaches the number of items
     * that are not disabled.
     */
    private var callback: (() -> Unit)? = null
    private val mSelectedList = ArrayList<DownloadableAudio>()
    /**
     * Keyed by the audio object. An item missing from the map binds as -1, which matches no branch
     * in bindHolder, so its checkbox is left as it was.
     */
    private val mMapOfItemState = HashMap<DownloadableAudio, Int>()
    /**
     * Maps h_audio_id to its item; if an id repeats, only the last item added is kept.
     */
    private val mMapOfItemAudioId = HashMap<String, DownloadableAudio>()
    /**
     * The ids currently disabled; null until the first call to setDisableAudios with a non-empty
     * list.
     */
    private var mDisableAudioList: MutableList<String>? = null

    /**
     * Changing this redraws every row because getItemCount adds one row while it is true.
     */
    var isShowFooter = false
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    /**
     * Appends newData, creating the list if it is null, and registers every item as unchecked;
     * this method does not notify the adapter itself.
     */
    fun setAdapterData(isAdd: Boolean, newData: List<DownloadableAudio>) {
        if (null == mData) {
            mData = ArrayList<DownloadableAudio>()
        }
        mData?.addAll(newData)
        newData.forEach {
            mMapOfItemState.put(it, 0)
            mMapOfItemAudioId.put(it.h_audio_id, it)
        }
    }

    /**
     * An item whose id is already disabled starts in state 2, so disabling done before loading
     * more still applies to new pages.
     */
    override fun addData(newData: List<DownloadableAudio>) {
        super.addData(newData)
        newData.forEach {
            mMapOfItemState.put(it, if (mDisableAudioList?.contains(it.h_audio_id) == true) 2 else 0)
            mMapOfItemAudioId.put(it.h_audio_id, it)
        }
    }

    /**
     * 设置需要禁用的地址，新的数据集会不包含之前的内容，可以全部恢复也可以多写
     * @param list 需要禁用的数据
     */
    fun setDisableAudios(list: List<AudioDbBean>) {
        // An empty list clears the disabled set: every previously disabled item that is still
        // indexed goes back to unchecked.
        if (list.isEmpty()) {
            // 恢复之前被禁用的内容
            if (mDisableAudioList?.isNotEmpty() == true) {
                mDisableAudioList?.forEach {
                    mMapOfItemAudioId[it]?.let { audio ->
                        mMapOfItemState.put(audio, 0)
                    }
                }
                mDisableAudioList?.clear()
            }
            return
        }

        // Example: old {a,b} and new {b,c}. The old list becomes {a}, a is reset to 0, and then b
        // and c are set to 2.
        val newDisableList = ArrayList<String>(list.size)
        for (index in list) {
            newDisableList.add(index.h_audio_id)
        }
        //与现有数据取反，去除不需要缓存的音频，未缓存的内容不做改变
        mDisableAudioList?.removeAll(newDisableList)
        // 复原现有数据
        mDisableAudioList?.forEach {
            mMapOfItemAudioId[it]?.let { audio ->
                mMapOfItemState.put(audio, 0)
            }
        }

        mDisableAudioList = newDisableList.toMutableList()
        // 将之后的数据更新
        mDisableAudioList?.forEach {
            mMapOfItemAudioId[it]?.let { audio ->
                mMapOfItemState.put(audio, 2)
                // Disabled items are also removed from the selection, but this method triggers no
                // redraw.
                mSelectedList.remove(audio)
            }
        }
    }

    override fun getItemViewId(): Int {
        return R.layout.item_batch_down_audios
    }

    override fun getViewHolder(itemView: View): BatchDownViewHolder {
        return BatchDownViewHolder(itemView)
    }

    /**
     * The footer type goes to the index just past the data, or to index 0 when there is no data
     * list.
     */
    override fun getItemViewType(position: Int): Int {
        if (null == mData) {
            return if (position == 0) VIEW_TYPE_FOOTER else super.getItemViewType(position)
        }
        return if (position == mData!!.size) {
            VIEW_TYPE_FOOTER
        } else {
            super.getItemViewType(position)
        }
    }

    override fun getItemCount(): Int {
        return if (isShowFooter) super.getItemCount() + 1 else super.getItemCount()
    }

    /**
     * Footer rows inflate their own layout into a plain BaseViewHolder; other types defer to the
     * base adapter.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return if (viewType == VIEW_TYPE_FOOTER) {
            val tempView = LayoutInflater.from(parent.context).inflate(R.layout.tt_common_no_data_text, parent, false)
            BaseViewHolder(tempView)
        } else {
            super.onCreateViewHolder(parent, viewType)
        }
    }

    /**
     * 当刷新更多时，可能有增量数据
     */
    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        // Skips the footer position, which has no data item to bind.
        if (position < (mData?.size ?: 0)) {
            super.onBindViewHolder(holder, position)
        }
    }

    /**
     * 回调状态
     */
    fun setOnSingleSelectListener(listener: (DownloadableAudio, Boolean) -> Unit) {
        this.mListener = listener
    }

    fun setOnSelectAllListener(callback: () -> Unit) {
        this.callback = callback
    }

    /**
     * Starts from an empty selection and checks every item that is not disabled; disabled items
     * stay in state 2. The callback fires even when nothing ends up selected.
     */
    fun selectAll() {
        clearSelectList()
        mData?.forEach {
            if (mDisableAudioList?.contains(it.h_audio_id) != true) {
                mMapOfItemState.put(it, 1)
                if (!mSelectedList.contains(it)) {
                    mSelectedList.add(it)
                }
            }
        }
        notifyDataSetChanged()
        callback?.invoke()
    }

    /**
     * Disabled items keep state 2, and the select-all callback is not fired.
     */
    fun unSelectAll() {
        mSelectedList.clear()
        mData?.forEach {
            if (mDisableAudioList?.contains(it.h_audio_id) != true) {
                mMapOfItemState.put(it, 0)
            }
        }
        notifyDataSetChanged()
    }

    fun clearSelectList() {
        mSelectedList.clear()
    }

    /**
     * Returns the live field rather than a copy, so later selection changes show through it.
     */
    fun getAllSelectAudios(): ArrayList<DownloadableAudio> {
        return mSelectedList
    }


    override fun bindHolder(holder: BaseViewHolder, position: Int, data: DownloadableAudio) {
        super.bindHolder(holder, position, data)
        // The type check limits this to item rows, since footer holders are plain BaseViewHolder.
        if (holder is BatchDownViewHolder) {
            holder.mTvTitle.text = data.title
            holder.mTvDuration.text = holder.itemView.context.getString(R.string.album_total_time_text, formatDuration(data.duration.toLong()))
            holder.mTvSize.text = formatFileSize(data.audio_size.toLong())
            // Toggles from the checkbox's current visual state, not from the map, and then updates
            // the map and the selection list to match.
            holder.itemView.setOnClickListener {
                val isChecked = holder.mCbSelectAll.isChecked
                holder.mCbSelectAll.isChecked = !isChecked
                if (!isChecked) {
                    mMapOfItemState.put(data, 1)
                    if (!mSelectedList.contains(data)) {
                        mSelectedList.add(data)
                    }
                } else {
                    mMapOfItemState.put(data, 0)
                    mSelectedList.remove(data)
                }
                mListener?.invoke(data, !isChecked)
                //禁用列表数量
                val disable = mDisableAudioList?.size ?: 0
                // Example: with 10 items and 2 disabled, the callback fires once 8 are selected; a
                // click that deselects below that does not fire it.
                if (mData!!.size - disable <= mSelectedList.size) {
                    callback?.invoke()
                }
            }
            // The listener is set before this check so that state 2 can remove it. A disabled row
            // only changes isEnabled, so it keeps whatever checked value the view already had.
            when (mMapOfItemState[data] ?: -1) {
                0 -> {
                    holder.mCbSelectAll.isChecked = false
                    holder.mCbSelectAll.isEnabled = true
                }
                1 -> {
                    holder.mCbSelectAll.isChecked = true
                    holder.mCbSelectAll.isEnabled = true
                }
                2 -> {
                    holder.mCbSelectAll.isEnabled = false
                    holder.itemView.setOnClickListener(null)
                }
            }
        }
    }

    class BatchDownViewHolder(itemView: View) : BaseViewHolder(itemView) {
        val mCbSelectAll: CheckBox = itemView.findViewById(R.id.item_batch_down_cb_select)
        val mTvTitle: TextView = itemView.findViewById(R.id.item_batch_down_title)
        val mTvSize: TextView = itemView.findViewById(R.id.item_batch_down_tv_size)
        val mTvDuration: TextView = itemView.findViewById(R.id.item_batch_down_tv_duration)
    }
}
