/*
 * Binds a list of ProductionDataBean rows that each show either an album card or an audio row,
 * both taken from one item layout whose two sections are switched by visibility. bindHolder picks
 * the section from the position and albumNumber, then updateAlbumLayout or updateAudioLayout fills
 * the views and attaches click listeners that call the constructor callbacks method and
 * playAudioMethod. mCurrentMediaId is the state shared by both sides: setLivingMediaId changes it
 * and refreshes the affected rows, and updateAudioLayout reads it to pick the title colour.
 */
package com.dalravik.tingting.ui.adapter

import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.view.View
import com.dalravik.tingting.R
import com.dalravik.tingting.bean.ProductionDataBean
import com.dalravik.tingting.core.TTApplication
import com.dalravik.tingting.ui.activity.webview.WebActivity
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.tt.base.utils.TimeUtils
import com.tt.base.utils.image.ImageShowUtils
import com.tt.common.log.Logger
import com.tt.common.net.api.ApiUrls

/**
 * 作品列表的适配器（专辑与音频）
 */
class ProductionAdapter(val userId: String, val method: (hId: String) -> Unit,
                        val playAudioMethod: (isFree: Int, hId: String, type: Int) -> Unit) :
        FooterHeaderAdapter<ProductionDataBean, BaseViewHolder>() {
    private val mTag: String by lazy {
        Logger.getTag(ProductionAdapter::class.java)
    }

    /**
     * 正在播放的声音id，用于高亮显示标题
     */
    private var mCurrentMediaId: String = ""

    override fun getFooterLayoutId(): Int {
        return R.layout.tt_common_no_data_text
    }

    override fun getHeaderLayoutId(): Int {
        return 0
    }

    override fun getItemViewId(): Int {
        return R.layout.item_production_lv_content
    }

    override fun getViewHolder(itemView: View): BaseViewHolder {
        return ProductionViewHolder(itemView)
    }


    /**
     * 设置正在播放Audio。-----传空，直接按照停止的样式显示
     */
    fun setLivingMediaId(mediaId: String) {
        // 遍历更新样式
        val list = mData ?: return
        // Two passes run over the data. The first finds the row still holding the old id, clears
        // the id and refreshes that row so it redraws in the normal colour; only then is the new
        // id stored, and the second pass refreshes its row. Example: ids [a, b, c] with b current,
        // called with c, refreshes row 1 and then row 2. Each pass stops at its first match, so
        // with duplicate ids only the first such row is refreshed.
        val listSize = list.size
        // The size check before indexing skips an empty list, and the break at i + 1 >= size keeps
        // the index at or below size - 1.
        if (listSize > 0) {
            var i = 0
            while (true) {
                val item = list[i]
                if (item.h_id == mCurrentMediaId) {
                    // 样式恢复--之前的样式
                    mCurrentMediaId = ""
                    notifyItemChanged(i)
                    break
                }
                if (i + 1 >= listSize) {
                    break
                }
                i++
            }
        }
        // 遍历更新样式
        mCurrentMediaId = mediaId
        val newListSize = list.size
        if (newListSize > 0) {
            var i = 0
            while (true) {
                val item = list[i]
                if (item.h_id == mCurrentMediaId) {
                    notifyItemChanged(i)
                    break
                }
                if (i + 1 >= newListSize) {
                    break
                }
                i++
            }
        }
    }


    override fun bindHolder(holder: BaseViewHolder, position: Int, data: ProductionDataBean) {
        if (holder is ProductionViewHolder) {
            var itemLayoutType: ProductionItemLayoutEnum
            // Only the first two rows can be album cards, and only when albumNumber is non-zero;
            // every later row is audio. Example: albumNumber 3 gives album cards at rows 0 and 1
            // and audio from row 2 on, while albumNumber 0 makes every row audio.
            if (position == 0 || position == 1) {
                if (data.albumNumber == 0) {
                    itemLayoutType = ProductionItemLayoutEnum.ITEM_LAYOUT_AUDIO
                } else {
                    itemLayoutType = ProductionItemLayoutEnum.ITEM_LAYOUT_ALBUM
                }
            } else {
                itemLayoutType = ProductionItemLayoutEnum.ITEM_LAYOUT_AUDIO
            }
            if (itemLayoutType == ProductionItemLayoutEnum.ITEM_LAYOUT_ALBUM) {
                updateAlbumLayout(holder, position, data)
            } else {
                updateAudioLayout(holder, position, data)
            }
        }
    }

    /**
     * 更新视图专辑布局
     */
    private fun updateAlbumLayout(holder: ProductionViewHolder, position: Int, data: ProductionDataBean) {
        // Every holder carries both sections and may be recycled from either kind of row, so each
        // bind sets both visibilities.
        holder.rlAlbumBaseLayout.visibility = View.VISIBLE
        holder.rlAudioBaseLayout.visibility = View.GONE
        //封面
        if (!TextUtils.isEmpty(data.cover)) {
            ImageShowUtils.loadFrescoWhenLaidOut(data.cover, holder.sdvAlbumCover)
        } else {
            // Clears any cover left over from a recycled row; the cast selects the String overload
            // of setImageURI.
            holder.sdvAlbumCover.setImageURI(null as String?)
        }
        // Row 0 carries the album header. More appears when albumNumber exceeds 2, the most album
        // cards bindHolder shows, and the divider under row 0 is hidden when albumNumber is above
        // 1, because a second album card follows it.
        if (position == 0) {
            //作品-专辑标题
            holder.rlAlbumTitleBaseLayout.visibility = View.VISIBLE
            //作品-专辑个数
            holder.tvAlbumCount.text = TTApplication.getAppResources().getString(R.string.album_production_number_text, data.albumNumber)
            //作品-更多
            holder.tvAlbumMore.visibility = if (data.albumNumber > 2) View.VISIBLE else View.GONE
            //分割线
            holder.viewLine.visibility = if (data.albumNumber > 1) View.GONE else View.VISIBLE
        } else {
            //作品-专辑标题
            holder.rlAlbumTitleBaseLayout.visibility = View.GONE
            //分割线
            holder.viewLine.visibility = View.VISIBLE
        }
        //专辑标题
        holder.tvAlbumTitle.text = data.name
        //简介
        holder.tvAlbumIntro.text = data.intro
        holder.tvAlbumName.text = data.album_class
        // Listeners are replaced on every bind so they capture this row's data rather than the
        // data of a row this holder showed earlier.
        holder.rlAlbumContentLayout.setOnClickListener {
            method(data.h_id)
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        holder.tvAlbumMore.setOnClickListener {
            if (it != null) {
                // Opens the web page for this adapter's userId, built from ApiUrls.tt2AlbumUrl.
                WebActivity.gotoWebActivity(it.context, ApiUrls.tt2AlbumUrl + "/" + userId, 1, "  ", false)
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
    }

    /**
     * 更新视图音频布局
     */
    private fun updateAudioLayout(holder: ProductionViewHolder, position: Int, data: ProductionDataBean) {
        holder.rlAlbumBaseLayout.visibility = View.GONE
        holder.rlAudioBaseLayout.visibility = View.VISIBLE
        // The first audio row lands at 0, 1 or 2 depending on how many album cards come before it,
        // so rows up to 2 may host the audio header, and isShowAudioTitle decides whether it
        // shows.
        if (position <= 2) {
            //音频标题栏
            if (data.isShowAudioTitle) {
                holder.rlAudioTitleBaseLayout.visibility = View.VISIBLE
            } else {
                holder.rlAudioTitleBaseLayout.visibility = View.GONE
            }
            //音频-个数
            holder.tvAudioCount.text = TTApplication.getAppResources().getString(R.string.album_production_number_text, data.audioNumber)
        } else {
            holder.rlAudioTitleBaseLayout.visibility = View.GONE
        }
        //封面
        if (!TextUtils.isEmpty(data.cover)) {
            ImageShowUtils.loadFrescoWhenLaidOut(data.cover, holder.sdvAudioConver)
        } else {
            holder.sdvAudioConver.setImageURI(null as String?)
        }
        //音频特殊样式(蓝色文字)
        if (mCurrentMediaId == data.h_id) { //正在播放的声音,高亮显示标题
            holder.tvAudioTitle.setTextColor(ContextCompat.getColor(TTApplication.getAppContext(), R.color.color_4a90e2))
        } else {
            holder.tvAudioTitle.setTextColor(ContextCompat.getColor(TTApplication.getAppContext(), R.color.color_333333))
        }
        //音频-标题
        holder.tvAudioTitle.text = data.name
        //音频-日期
        holder.tvAudioDate.text = TimeUtils.formatDate(data.date.toLong() * 1000)
        //音频-时长
        holder.tvAudioDuration.text = TTApplication.getAppResources().getString(R.string.duration_audio_content, TimeUtils.formatDuration(data.duration.toLong() * 1000))
        holder.rlAudioContentLayout.setOnClickListener {
            // A type of 2 maps to 2 and every other value maps to 1. When is_free is 0, the
            // callback receives h_prev_id instead of h_id, and is_free is passed along with it.
            val audioType: Int = if (java.lang.Integer.parseInt(data.type) == 2) 2 else {
                1
            }
            playAudioMethod(data.is_free, if (data.is_free == 0) data.h_prev_id else data.h_id, audioType)
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
    }
}
