/*
 * Shows an album's play queue as a pull-to-refresh list inside the base bottom dialog,
 * highlighting the current item and forwarding row clicks and pull gestures to listeners set by
 * the owner. The owner supplies items through replaceData. Pulling asks for more data using the
 * first or last item's mediaId. Selection, scrolling and the empty footer all change the list's
 * refresh mode, and dismissing restores it. All state lives in the one mData list that the inner
 * adapter reads directly.
 */
package com.dalravik.tingting.ui.view.playlistview

import android.content.Context
import android.graphics.Color
import android.support.v4.content.ContextCompat
import android.support.v4.media.session.MediaSessionCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.ListView
import android.widget.TextView
import com.dalravik.tingting.R
import com.dalravik.tingting.ui.view.pulltorefresh.PullToRefreshBase
import com.dalravik.tingting.ui.view.pulltorefresh.PullToRefreshListView
import com.tt.base.utils.DensityUtils

class AlbumPlaylistDialog(context: Context) : BasePlaylistDialog(context) {

    /**
     * Pull-down passes the first loaded item's mediaId and pull-up the last one's; neither is
     * called while the data is null or empty.
     */
    interface PlaylistRefreshListener {
        fun onPullDownToRefresh(mediaId: String)

        fun onPullUpToRefresh(mediaId: String)
    }

    private lateinit var mListView: PullToRefreshListView
    private lateinit var mAdapter: AlbumPlaylistAdapter
    /**
     * Shared with the inner adapter, which reads it on every count and getView call; it stays null
     * until the first replaceData.
     */
    private var mData: ArrayList<MediaSessionCompat.QueueItem>? = null
    private var mItemClickListener: AdapterView.OnItemClickListener? = null
    private var mRefreshListener: PlaylistRefreshListener? = null
    private var mEmptyFooter:View?=null
    private var mPullEnabled = true //是否支持下拉上拉
    /**
     * 更新刷新模式
     * @param mode DISABLED 不可刷新状态 BOTH 可刷新状态（下拉和上拉）
     */
    private fun applyMode(mode: PullToRefreshBase.Mode) {
        mListView.mode = mode
    }

    /**
     * Clears and refills the same list instance rather than replacing it, so the adapter keeps
     * reading the current contents.
     */
    fun replaceData(newData: List<MediaSessionCompat.QueueItem>) {
        if (mData == null) {
            mData = ArrayList()
        } else {
            mData!!.clear()
        }
        mData!!.addAll(newData)
        mAdapter.notifyDataSetChanged()
    }

    fun setItemClickListener(listener: AdapterView.OnItemClickListener) {
        mItemClickListener = listener
    }

    fun setRefreshListener(listenerCustom: PlaylistRefreshListener) {
        mRefreshListener = listenerCustom
    }

    /**
     * Only BOTH or DISABLED is set here; one-way modes come from updateRefreshMode.
     */
    fun setPullEnabled(pullEnabled:Boolean){
        mPullEnabled = pullEnabled;
        mListView.mode = if(mPullEnabled) PullToRefreshBase.Mode.BOTH else PullToRefreshBase.Mode.DISABLED;
    }

    /**
     * Inflated once and reused. Showing it also drops a BOTH mode to pull-from-start only, and any
     * other mode to DISABLED.
     */
    fun showEmptyFooter(){
        if(mEmptyFooter==null) {
            mEmptyFooter = LayoutInflater.from(getContext()).inflate(R.layout.no_data_text_layout_with_top_line,null,false)
            mEmptyFooter?.setBackgroundColor(Color.parseColor("#f3f3f3"));
        }
        updateRefreshMode(false)
        // Removing before adding keeps repeated calls from stacking the same footer twice.
        mListView.refreshableView.removeFooterView(mEmptyFooter)
        mListView.refreshableView.addFooterView(mEmptyFooter)
    }

    fun scrollToItemById(itemId: String) {
        if (itemId.isNotEmpty()) {
            val position = mAdapter.selectPosition(itemId)
            // List positions are one ahead of mData indices (the list's loading header is position
            // 0), so this selects the matched row. An id not found gives -1, which selects list
            // position 0.
            if (position + 1 < mAdapter.count) {
                mListView.refreshableView.setSelection(position + 1)
            } else if (position + 1 == mAdapter.count) {
                //已是最后一项时，定位到该项本身
                mListView.refreshableView.setSelection(position + 1)
            }
        }
        // Ten items or fewer get the same mode reduction as showEmptyFooter; larger lists keep
        // their mode.
        if (mData != null && mData!!.size <= 10) {
            updateRefreshMode(false)
        }
        show()
    }

    /**
     * Highlights the item without scrolling or showing the dialog.
     */
    fun selectItem(itemId: String) {
        if (itemId.isNotEmpty()) {
            mAdapter.selectPosition(itemId)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_album_playlist
    }

    /**
     * Runs from the base constructor, so the list, adapter and listeners are wired before any
     * caller can use the dialog.
     */
    override fun onViewCreated(rootView: View) {
        mListView = rootView.findViewById(R.id.album_playlist_lv)
        mAdapter = AlbumPlaylistAdapter()
        mListView.adapter = mAdapter
        setSortVisibility(View.VISIBLE)
        mListView.setOnRefreshListener(object : PullToRefreshBase.OnRefreshListener<ListView> {
            override fun onPullDownToRefresh(refreshView: PullToRefreshBase<ListView>?) {
                val item = mData?.firstOrNull() ?: return
                // Expects each queue item's mediaId to be non-null.
                mRefreshListener?.onPullDownToRefresh(item.description.mediaId!!)
            }

            override fun onPullUpToRefresh(refreshView: PullToRefreshBase<ListView>?) {
                val item = mData?.lastOrNull() ?: return
                mRefreshListener?.onPullUpToRefresh(item.description.mediaId!!)
            }
        })

        // Row 0 and rows past the data, such as the empty footer, are ignored. Other positions are
        // forwarded shifted down by one, so listeners receive mData indices.
        mListView.setOnItemClickListener { parent, view, position, id ->
            if (position > 0 && mData != null && (position - 1) < mData!!.size) {
                mItemClickListener?.onItemClick(parent, view, position - 1, id)
            }
        }
    }

    inner class AlbumPlaylistAdapter : BaseAdapter() {
        /**
         * mediaId of the highlighted row; empty until selectPosition is first called.
         */
        private var mSelectedId = ""
        override fun getCount(): Int {
            return mData?.size ?: 0
        }

        override fun getItem(position: Int): Any {
            return mData!![position]
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            var mView = convertView
            var convertView = mView as TextView?
            if (null == convertView) {
                val mTextView: TextView = LayoutInflater.from(parent.context).inflate(R.layout.item_audios_playlist, null, false) as TextView
                // Each row is forced to full width and 47dp high, whatever the item layout
                // declares.
                mTextView.layoutParams = AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dipToPx(parent.context, 47f))
                convertView = mTextView
            }

            val item = mData!![position]
            if (item.description.mediaId == mSelectedId) {
                convertView.setTextColor(ContextCompat.getColor(convertView.context, R.color.color_4a90e2))
            } else {
                convertView.setTextColor(ContextCompat.getColor(convertView.context, R.color.color_333333))
            }
            (convertView as TextView).text = mData?.get(position)?.description?.title

            return convertView
        }

        /**
         * Redraws only when the selected id actually changes, then returns that id's index in
         * mData, or -1 when it is absent or there is no data.
         */
        fun selectPosition(itemId: String): Int {
            if (itemId != mSelectedId) {
                mSelectedId = itemId
                notifyDataSetChanged()
            }
            if (null != mData) {
                var position = -1
                // Scans from the end, so a duplicated id resolves to its last occurrence.
                // nextIndex() right after previous() is the index of the matched element, for
                // example 2 when searching a in [a, b, a].
                val it = mData!!.listIterator(mData!!.size)
                while (it.hasPrevious()) {
                    if (it.previous().description.mediaId == itemId) {
                        position = it.nextIndex()
                        break //返回index
                    }
                }
                return position
            }
            return -1
        }
    }

    /**
     * Replaces the base behaviour, so a listener set with setOnDismissListener is not notified by
     * this dialog.
     */
    override fun onDismiss() {
        resetRefreshState()
    }

    /**
     * Only a current BOTH mode keeps a direction: hasMove true gives pull-from-end, false gives
     * pull-from-start. Any other mode, including a one-way mode, becomes DISABLED.
     */
    fun updateRefreshMode(hasMove: Boolean) {
        val mode = if (mListView.mode == PullToRefreshBase.Mode.BOTH) {
            if (hasMove) {
                PullToRefreshBase.Mode.PULL_FROM_END
            } else {
                PullToRefreshBase.Mode.PULL_FROM_START
            }
        } else {
            PullToRefreshBase.Mode.DISABLED
        }
        applyMode(mode)
    }

    /**
     * Ends the list's current pull-to-refresh state.
     */
    fun finishRefreshing() {
        mListView.onRefreshComplete()
    }

    /**
     * dialog 隐藏时，重置列表刷新状态
     */
    fun resetRefreshState() {
        // When pulling is allowed, undoes both showEmptyFooter and any one-way mode. Otherwise the
        // list stays as it is.
        if(mPullEnabled) {
            applyMode(PullToRefreshBase.Mode.BOTH)
            if(mEmptyFooter!=null)  mListView.refreshableView.removeFooterView(mEmptyFooter)
        }
    }
}
