/*
 * Lists albums and programs in a RecyclerView through FooterHeaderAdapter, using a footer layout
 * for the no-data case and a header id of 0. Each row shows a bordered cover, title, subtitle, an
 * episode count for types 1 and 4, a finished label and the joined anchor names. A row uses either
 * a left-right layout or a single layout. With no anchor names the single layout is chosen at
 * once. Otherwise the first bind shows left-right, then a posted task measures the laid-out views,
 * picks a layout and stores the choice in flags so later binds of that position skip measuring.
 * Row clicks go to the callback given to setOnClickLeftImageRightTextView.
 */
package com.dalravik.tingting.ui.adapter

import android.content.Context
import android.graphics.Color
import android.text.Layout
import android.text.TextPaint
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.dalravik.tingting.R
import com.dalravik.tingting.bean.AlbumAndProgramInfo
import com.bumptech.glide.Glide
import com.tt.base.utils.DensityUtils
import com.tt.base.utils.DisplayUtils
import com.tt.base.utils.ListJoinUtils
import com.tt.base.utils.image.glide.transform.BorderTransformation

class AlbumAndProgramListAdapter(val context: Context) : FooterHeaderAdapter<AlbumAndProgramInfo, BaseViewHolder>() {

    /**
     * Stays null until a callback is set; clicks while it is null do nothing.
     */
    private var clickAlbumAndProgressList: ((albumAndProgramInfo: AlbumAndProgramInfo) -> Unit)? = null

    /**
     * Key is the position as a string: true means single layout, false means left-right, and no
     * entry means the row has not been measured yet.
     */
    private var flags = mutableMapOf<String, Boolean>()

    override fun getViewHolder(itemView: View): BaseViewHolder {
        return AlbumAndProgramListViewHolder(itemView)
    }

    override fun getItemViewId(): Int {
        return R.layout.item_album_and_program_list_layout
    }

    /**
     * 无数据提示尾部
     */
    override fun getFooterLayoutId(): Int {
        return R.layout.tt_common_no_data_text
    }

    /**
     * 不需要头部
     */
    override fun getHeaderLayoutId(): Int {
        return 0
    }

    inner class AlbumAndProgramListViewHolder(itemView: View) : BaseViewHolder(itemView) {
        val ivLeftImage = itemView.findViewById<ImageView>(R.id.iv_album_and_program_image)
        val tvLabelOver = itemView.findViewById<TextView>(R.id.tv_album_and_program_label_over)
        val tvTitle = itemView.findViewById<TextView>(R.id.tv_album_and_program_title_content)
        val tvSubTitle = itemView.findViewById<TextView>(R.id.tv_album_and_program_subtitle_content)
        val tvCompereContent = itemView.findViewById<TextView>(R.id.tv_album_and_program_compere_content)
        val tvPeriodsNumber = itemView.findViewById<TextView>(R.id.tv_album_and_program_periods_number)
        val tvSinglePeriodsNumber = itemView.findViewById<TextView>(R.id.tv_album_and_program_single_periods_number)
        val rlSingleContent = itemView.findViewById<RelativeLayout>(R.id.rl_album_and_program_single_number_content)
        val rlBaseLayout = itemView.findViewById<RelativeLayout>(R.id.rl_item_album_and_program_text_base_layout)
        val llLeftRightContent = itemView.findViewById<LinearLayout>(R.id.ll_item_album_and_program_content_layout)

        val ivPeridosLogo=itemView.findViewById<ImageView>(R.id.iv_album_and_program_periods_logo)
        val ivSinglePeridosLogo=itemView.findViewById<ImageView>(R.id.iv_album_and_program_single_periods_logo)

        val viewLine = itemView.findViewById<View>(R.id.view_album_and_program_list_item_line)

        /**
         * Starts at -1 and is set on each bind, so a posted task can tell whether this holder
         * still shows the position it was posted for.
         */
        var boundPosition = -1
    }

    fun setOnClickLeftImageRightTextView(method: (albumAndProgramInfo: AlbumAndProgramInfo) -> Unit) {
        clickAlbumAndProgressList = method
    }

    override fun bindHolder(holder: BaseViewHolder, position: Int, data: AlbumAndProgramInfo) {
        super.bindHolder(holder, position, data)
        if (holder is AlbumAndProgramListViewHolder) {
            holder.boundPosition = position
            // The image is cleared when img is empty, so a recycled holder does not keep the
            // previous row's cover.
            if (!TextUtils.isEmpty(data.img))
                Glide.with(context).load(data.img)
                        .placeholder(R.mipmap.hot_program_default)
                    .transform(BorderTransformation(DensityUtils.dp2px(context, 0.3f), Color.parseColor("#b4b4b4"), DensityUtils.dp2px(context, 3f)))
                        .into(holder.ivLeftImage)
            else
                Glide.with(context).clear(holder.ivLeftImage)

            holder.tvTitle.text = data.title

            holder.tvSubTitle.text = data.subtitle

            // For type 1 or 4, an audio_count of 12 gives "12期" with the logo shown, and a count
            // of 0 gives empty text with the logo hidden. Any other type gets empty text.
            holder.tvPeriodsNumber.text = when(data.type){
                1,4->if (data.audio_count > 0) {
                    holder.ivPeridosLogo.visibility=View.VISIBLE
                    "${data.audio_count }期"
                }else{
                    holder.ivPeridosLogo.visibility=View.GONE
                    ""
                }
                else -> ""
            }

            // The same rule again, for the counter and logo inside the single layout.
            holder.tvSinglePeriodsNumber.text = when(data.type){
                1,4->if (data.audio_count > 0) {
                    holder.ivSinglePeridosLogo.visibility=View.VISIBLE
                    "${data.audio_count }期"
                }else{
                    holder.ivSinglePeridosLogo.visibility=View.GONE
                    ""
                }
                else -> ""
            }

            holder.tvLabelOver.visibility = if (data.is_end == 1) View.VISIBLE else View.GONE

            var hostList = ListJoinUtils.join(data.anchor)

            // An empty joined anchor string means there is nothing to fit beside the count, so the
            // single layout is used without measuring and without writing a flag.
            if (TextUtils.isEmpty(hostList)) { //如果主持人为空,显示第二种 百听独播
                holder.llLeftRightContent.visibility = View.GONE
                holder.rlSingleContent.visibility = View.VISIBLE
            } else {
                holder.tvCompereContent.text = hostList
                // A stored decision is applied straight away, with no measuring.
                if (flags.keys.contains(position.toString())) {
                    if (flags[position.toString()] == true) { //如果是true,显示百听独播,false还原
                        holder.llLeftRightContent.visibility = View.GONE
                        holder.rlSingleContent.visibility = View.VISIBLE
                    } else {
                        holder.llLeftRightContent.visibility = View.VISIBLE
                        holder.rlSingleContent.visibility = View.GONE
                    }
                } else {
                    holder.llLeftRightContent.visibility = View.VISIBLE
                    holder.rlSingleContent.visibility = View.GONE
                    // Running after layout means the measuredWidth values are real ones; a view
                    // that has not been laid out yet measures as 0.
                    holder.tvCompereContent.post {
                        // If the holder has meanwhile been rebound to another position, the task
                        // stops, so it does not change that row's views or store a flag for the
                        // wrong position.
                        if (holder.boundPosition != position) return@post
                        // The cast throws if the anchor TextView's parent in the layout is not a
                        // RelativeLayout.
                        val rlLayout = holder.tvCompereContent.parent as RelativeLayout
                        // 获取base layout宽度
                        val tvLayoutWidth = rlLayout.measuredWidth - DensityUtils.dp2px(context, 17f)
                        // 如果content宽度不足占满
                        val contentWidth = if (tvLayoutWidth >= holder.tvCompereContent.measuredWidth)
                            holder.tvCompereContent.measuredWidth
                        else
                            tvLayoutWidth

                        // 是否换行 主持人换行1 , or期数longer,换行2
                        val tvLayoutWidth1 = DisplayUtils.getScreenWidth() - DensityUtils.dp2px(context, 85f + 46f) - (rlLayout.measuredWidth) - DensityUtils.dp2px(context, 17f)

                        // 期数区域宽度
                        val tvLayoutWidth2 = holder.tvPeriodsNumber.measuredWidth
                        // (滚动)区域宽度足够显示期数
                        var isOk1 = tvLayoutWidth1 > tvLayoutWidth2
                        // tvLayoutWidth1 is the width left for the count: screen minus 131dp minus
                        // the anchor area minus 17dp. On a 1080px screen at density 3 with a 400px
                        // anchor area, that is 1080-393-400-51 = 236px. A 100px count then fits
                        // with 136px to spare.
                        if (isOk1) {
                            val diff1 = tvLayoutWidth1 - tvLayoutWidth2

                            // A count that fits with less than 5px to spare is treated as not
                            // fitting.
                            if (diff1 < 5) isOk1 = false

                        }

                        var isOk2 = false
                        // Only when the count does not fit, the anchor width is compared with the
                        // width of R.string.placeholder at 13dp. contentWidth is the smaller of
                        // the anchor text's width and the anchor area minus 17dp.
                        if (!isOk1) {
                            var compare1 = contentWidth
                            var compare2 = computeTextLen(context, context.getString(R.string.placeholder))
                            isOk2 = compare1 > compare2

                        }

                        // This is the only place that writes to flags, so each position is
                        // measured at most once until its entry exists.
                        if (isOk1 || isOk2) {//只要有1个满足,显示左右布局,false还原
                            holder.rlSingleContent.visibility = View.GONE
                            holder.llLeftRightContent.visibility = View.VISIBLE
                            flags[position.toString()] = false
                        } else {//显示百听独播
                            holder.rlSingleContent.visibility = View.VISIBLE
                            holder.llLeftRightContent.visibility = View.GONE
                            flags[position.toString()] = true
                        }
                    }
                }
            }

            // The last row's divider is INVISIBLE rather than GONE, so it still takes up its
            // space.
            holder.viewLine.visibility = if (getListCount() - 1 == position) View.INVISIBLE else View.VISIBLE

            // The listener captures this bind's data, and each bind replaces it.
            holder.rlBaseLayout.setOnClickListener {
                if (clickAlbumAndProgressList != null) {
                    clickAlbumAndProgressList!!(data)
                }
            }
        }
    }

    /**
     * The TextView is created only for its paint. The paint's size is set to 13dp in pixels, and
     * Layout.getDesiredWidth returns the unwrapped single-line width of the text in pixels.
     */
    private fun computeTextLen(context: Context, compere_news: String): Float {
        val textView = TextView(context)
        textView.text = compere_news
        val paint = textView.paint
        paint.textSize = DensityUtils.dp2px(context, 13f).toFloat()
        return Layout.getDesiredWidth(textView.text.toString(), paint)
    }


    private fun getListCount(): Int {
        // mData comes from the base adapter, and a null list counts as 0 rows.
        if (mData == null) {
            return 0
        }
        return mData!!.size
    }
}
