/*
 * Feeds a RecyclerView with album recommendation cards, followed by one blank spacer item when the
 * list is non-empty. getItemCount adds the spacer and getItemViewType marks the last position as
 * the spacer type. onCreateViewHolder builds a bare View for the spacer and onBindViewHolder sizes
 * it, while every other position is bound through bindHolder. Taps on the large image or the info
 * area open AlbumDetailsActivity, and taps on the subscribe button go to the callback registered
 * with setOnSubscribeClickListener. updateSubscribeState finds a card by album id and rebinds it
 * only when its subscribe flag changes.
 */
package com.dalravik.tingting.ui.adapter

import android.content.Context
import android.content.Intent
import android.support.v4.content.ContextCompat
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.dalravik.tingting.R
import com.dalravik.tingting.bean.AlbumMainRecommend
import com.dalravik.tingting.core.TTApplication
import com.dalravik.tingting.ui.activity.AlbumDetailsActivity
import com.facebook.drawee.view.SimpleDraweeView
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.tt.base.utils.DensityUtils
import com.tt.base.utils.DisplayUtils
import com.tt.base.utils.image.ImageShowUtils

class AlbumMainRecmdAdapter : RVBaseAdapter<AlbumMainRecommend, BaseViewHolder>() {

    /**
     * View type codes: getItemViewType returns mCodeOfSpaceView only for the last adapter
     * position, and onCreateViewHolder compares against it to choose the bare spacer view.
     */
    private var mCodeOfNormalView = 0
    private val mCodeOfSpaceView = 1

    /**
     * Set by setOnSubscribeClickListener and null until then, in which case subscribe taps only
     * reach the tracking call.
     */
    private var onClick: ((View, Int, AlbumMainRecommend) -> Unit)? = null

    private fun go2DetailsAct(context: Context, clsID: String?) {  //前往详情页面
        val i = Intent(context, AlbumDetailsActivity::class.java)
        // The title extra is always the album tab string, not the title of the tapped album.
        i.putExtra("ALBUM_CLASS_TITLE_KEY", context.resources.getString(R.string.bottom_navigation_album))
        i.putExtra("ALBUM_CLASS_ID_KEY", clsID)
        context.startActivity(i)
    }

    override fun bindHolder(holder: BaseViewHolder, position: Int, data: AlbumMainRecommend) {
        // Only recommendation holders are filled, since the spacer holder has no data views.
        if (holder is RecommendViewHolder) {
            holder.mImgLarge?.setImageURI(data.recommend_pic)
            holder.mImgCover?.let {
                ImageShowUtils.loadRoundedResized(data.cover,
                        it,
                        R.mipmap.hot_program_default,
                        DensityUtils.dp2px(TTApplication.getAppContext(), 65F),
                        DensityUtils.dp2px(TTApplication.getAppContext(), 65F))
            }

            // The id is read once here so that both click listeners open the same album.
            val h_album_id = data.h_album_id
            holder.mImgLarge?.setOnClickListener { it ->
                val context = it.context
                go2DetailsAct(context, h_album_id)
                SensorsDataAutoTrackHelper.trackViewOnClick(it)
            }
            holder.mRlInfoView?.setOnClickListener { it ->
                val context = it.context
                go2DetailsAct(context, h_album_id)
                SensorsDataAutoTrackHelper.trackViewOnClick(it)
            }
            holder.mTvTitle?.text = data.title
            holder.mTvDescription?.text = data.description
            // Joins the anchors with "、" and then removes the trailing separator, so ["A","B"]
            // gives "A、B". The empty branch clears text left over from a recycled row.
            if (!data.anchor.isEmpty()) {
                val builder = StringBuilder()
                for (s in data.anchor) {
                    builder.append(s).append("、")
                }
                builder.deleteCharAt(builder.lastIndex)
                holder.mTvAuchor?.text = builder.toString()
            } else {
                holder.mTvAuchor?.text = ""
            }

            holder.mBtnSubscribe?.run {
                // An is_subscribe of 0 means not subscribed, and any other value shows the
                // subscribed style.
                if (data.is_subscribe == 0) {
                    setBackgroundResource(R.drawable.bg_item_album_not_subscribe)
                    setTextColor(ContextCompat.getColor(context, R.color.color_4a90e2))
                    setText(R.string.is_not_subscribe)
                } else {
                    setBackgroundResource(R.drawable.bg_item_album_done_subscribe)
                    setTextColor(ContextCompat.getColor(context, R.color.color_777777))
                    setText(R.string.is_subscribe)
                }
                // position is the value from this bind. updateSubscrption rebinds the row, so this
                // listener is replaced whenever the flag changes.
                setOnClickListener { view ->
                    onClick?.invoke(holder.itemView, position, data)
                    SensorsDataAutoTrackHelper.trackViewOnClick(view)
                }

            }
        }
    }

    override fun getViewHolder(itemView: View): RecommendViewHolder {
        // The card is about 91% of the screen width, and the large image is about 43% of the
        // screen width high. On a 1080 px screen that gives a 983 px wide card (983.99… truncated)
        // and a 464 px tall image.
        val clp = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val screenWidth = DisplayUtils.getScreenWidth().toDouble()
        val width = screenWidth * 0.9111111
        clp.width = width.toInt()
        itemView.layoutParams = clp
        val viewHolder = RecommendViewHolder(itemView)
        val lp = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        lp.height = (screenWidth * 0.43).toInt()
        viewHolder.mImgLarge?.layoutParams = lp
        return viewHolder
    }

    override fun getItemCount(): Int {
        // An empty list gets no spacer, and otherwise one extra position follows the data, so 3
        // albums give 4 items.
        if (super.getItemCount() == 0) return 0
        return 1 + super.getItemCount()
    }

    override fun getItemViewType(position: Int): Int {
        // With 4 items, positions 0–2 are cards and position 3 is the spacer.
        return if (itemCount > 0) {
            if (position == itemCount - 1) {
                mCodeOfSpaceView
            } else {
                mCodeOfNormalView
            }
        } else {
            mCodeOfNormalView
        }
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        // Spacer holders skip the base binding because no data item exists at their position.
        if (holder is RecommendViewHolder) {
            super.onBindViewHolder(holder, position)
        } else {
            val lp = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            // The spacer width is 12% of the screen minus 32 dp. On a 1080 px screen where 16 dp
            // is 48 px, that is 129.6 − 96 = 33.6, stored as 33.
            val width = DisplayUtils.getScreenWidth().toDouble() * 0.12 - 2 * DensityUtils.dp2px(TTApplication.getAppContext(), 16F)
            lp.width = width.toInt()
            holder.itemView.layoutParams = lp
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return if (viewType == mCodeOfSpaceView) {
            // The spacer view is created in code, so it needs no layout resource.
            val view = View(parent.context)
            BaseViewHolder(view)
        } else {
            super.onCreateViewHolder(parent, viewType)
        }
    }

    override fun getItemViewId() = R.layout.item_album_main_recmd

    override fun setData(newData: List<AlbumMainRecommend>) {
        // An equal list leaves the adapter untouched, so its rows are not reset.
        if (this.data == newData) return
        super.setData(newData)
    }

    fun setOnSubscribeClickListener(onClick: (view: View, position: Int, data: AlbumMainRecommend?) -> Unit) {
        this.onClick = onClick
    }

    /**
     * 更新收藏
     */
    fun updateSubscribeState(albumId: String, value: Int) {
        // Data indices equal adapter positions because the spacer comes after all data.
        val datas = data
        if (datas == null || datas.isEmpty()) {
            return
        }

        var position = -1
        // Only the first card with a matching h_album_id is updated.
        for ((index, album) in datas.withIndex()) {
            if (albumId == album.h_album_id) {
                position = index
                break
            }
        }

        if (position > -1) {
            updateSubscrption(position, value)
        }
    }

    fun updateSubscrption(index: Int, value: Int) {
        val recommend = data?.get(index)
        // The value is written and the row notified only when the stored value differs, so
        // repeated updates with the same value cause no rebind.
        if (recommend?.is_subscribe != value) {
            data?.get(index)?.is_subscribe = value
            notifyItemChanged(index)
        }
    }

    inner class RecommendViewHolder(itemView: View) : BaseViewHolder(itemView) {

        /**
         * Each view is looked up as nullable, and bindHolder skips any view the layout lacks.
         */
        val mImgLarge: SimpleDraweeView? = itemView.findViewById(R.id.main_recommend_large_image)
        val mTvTitle: TextView? = itemView.findViewById(R.id.main_recommend_tv_title)
        val mBtnSubscribe: TextView? = itemView.findViewById(R.id.main_recommend_btn_subscribe)
        val mTvAuchor: TextView? = itemView.findViewById(R.id.main_recommend_tv_author)
        val mTvDescription: TextView? = itemView.findViewById(R.id.main_recommend_tv_desc)
        val mRlInfoView: View? = itemView.findViewById(R.id.recommend_info_rl)
        val mImgCover: ImageView? = itemView.findViewById(R.id.main_recommend_img_cover)
    }
}
