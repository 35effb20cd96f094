/*
 * Binds live-stream rows for a header/footer list adapter. Each row gets a square cover sized from
 * the screen width, a status label, dot and secondary text chosen by live_status, a media-type
 * icon, and the title joined with the anchor. The footer uses a no-data text layout and the header
 * id is 0. Tapping a row passes its h_live_id to the constructor's callback. The fields flag,
 * dateStr and resId are shared by all bindings, and every branch of the status switch assigns all
 * three before they are read.
 */
package com.dalravik.tingting.ui.adapter

import android.content.Context
import android.graphics.drawable.Drawable
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.dalravik.tingting.R
import com.dalravik.tingting.bean.UserLiveInfo
import com.tt.base.utils.DensityUtils
import com.tt.base.utils.DisplayUtils
import com.tt.base.utils.TimeUtils
import com.tt.base.utils.image.ImageShowUtils

class LiveStreamingAdapter(val context: Context, val method: (String) -> Unit) : FooterHeaderAdapter<UserLiveInfo, BaseViewHolder>() {

    override fun getItemViewId(): Int = R.layout.activity_live_list_item


    protected override fun getViewHolder(itemView: View): BaseViewHolder = LiveStreamViewHolder(itemView)


    /**
     * Holds the values for the row being bound; bindHolder copies them into that row's views.
     */
    private var resId: Drawable? = null
    private lateinit var flag: String
    private lateinit var dateStr: String
    override fun getFooterLayoutId(): Int = R.layout.tt_common_no_data_text

    override fun getHeaderLayoutId(): Int = 0


    /**
     * set title width by screen width and its bottom margin
     */
    private fun setTextNameBottomMargin(holder: LiveStreamViewHolder) {
        // The cast requires the title's parent to be a LinearLayout, or it throws
        // ClassCastException. The width matches the cover's fraction of the screen width.
        var layoutParams: LinearLayout.LayoutParams = holder.tvTitle.layoutParams as LinearLayout.LayoutParams
        layoutParams.width = (DisplayUtils.getScreenWidth() * 0.4444).toInt()
        layoutParams.bottomMargin = DensityUtils.dpToPx(context, 6.33f)
    }


    override fun bindHolder(holder: BaseViewHolder, position: Int, data: UserLiveInfo) {
        if (holder is LiveStreamViewHolder) {
            //interval 8.3dp
            holder.llItemRoot.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            holder.llItemRoot.gravity = Gravity.CENTER_HORIZONTAL

            // The first two positions get 16dp top padding and every later one 8.3dp. Both
            // branches set padding, so a reused holder never keeps the other value.
            if (position == 0 || position == 1) {
                holder.llItemRoot.setPadding(0, DensityUtils.dpToPx(context, 16f), 0, 0)
            } else {
                holder.llItemRoot.setPadding(0, DensityUtils.dpToPx(context, 8.3f), 0, 0)
            }

            // The cover area is square at 0.4444 of the screen width; for example, 1080px gives
            // 479.95, which toInt truncates to 479px.
            holder.rlLiveListlayout.layoutParams.width = (DisplayUtils.getScreenWidth() * 0.4444).toInt()
            holder.rlLiveListlayout.layoutParams.height = (DisplayUtils.getScreenWidth() * 0.4444).toInt()

            when (data.live_status) {
                1 -> {
                    flag = context.getString(R.string.live_liveing)
                    dateStr = data.live_num.toString() + context.getString(R.string.live_person)
                    resId = ContextCompat.getDrawable(context, R.drawable.chat_dot_e25667)
                }
                2 -> {
                    flag = context.getString(R.string.live_notice1)
                    // The L suffix in 1000L makes the product a Long.
                    dateStr = TimeUtils.formatDateTime(data.notice_st * 1000L) + context.getString(R.string.start)
                    resId = ContextCompat.getDrawable(context, R.drawable.chat_dot_faad2f)
                }
                4 -> {
                    // For status 4, a sub_type of 1 picks live_back_play and any other value picks
                    // radio_player_replay_text.
                    flag = if (data.sub_type == 1) {
                        context.getString(R.string.live_back_play)
                    } else {
                        context.getString(R.string.radio_player_replay_text)
                    }
                    dateStr = TimeUtils.getYearMonthDayHMS7(data.s_date * 1000L)
                    resId = ContextCompat.getDrawable(context, R.drawable.chat_dot_52bc80)
                }
                else -> {
                    // Statuses other than 1, 2 and 4 show empty texts but use the same dot as
                    // status 1.
                    flag=""
                    dateStr=""
                    resId = ContextCompat.getDrawable(context, R.drawable.chat_dot_e25667)
                }
            }

            if (!TextUtils.isEmpty(data.live_cover)) {
                // The cover is requested at the same square size as its container; a row with no
                // cover shows hot_radio_default directly.
                ImageShowUtils.loadRoundedResized(data.live_cover, holder.ivItemCover, R.mipmap.hot_radio_default, (DisplayUtils.getScreenWidth() * 0.4444).toInt(), (DisplayUtils.getScreenWidth() * 0.4444).toInt())
            } else {
                holder.ivItemCover.setImageResource(R.mipmap.hot_radio_default)
            }

            holder.ivFlag.setImageDrawable(resId)

            // Type 1, or type 3 with sub_type 1, gets livelist_v; everything else gets livelist_a.
            when (data.type) {
                1 -> holder.tvAudioType.setImageResource(R.mipmap.livelist_v)
                3 ->
                    if (data.sub_type == 1) {
                        holder.tvAudioType.setImageResource(R.mipmap.livelist_v)
                    } else {
                        holder.tvAudioType.setImageResource(R.mipmap.livelist_a)
                    }
                else -> holder.tvAudioType.setImageResource(R.mipmap.livelist_a)
            }

            holder.tvJName.text = flag
            holder.tvDate.text = dateStr

            setTextNameBottomMargin(holder)

            holder.tvTitle.setLineSpacing(0f, 1.0f)
            holder.tvTitle.text = data.title + " | " + data.anchor

            // The listener captures this binding's data, so a reused row reports its current
            // h_live_id.
            holder.llItemRoot.setOnClickListener {
                method(data.h_live_id)
            }
        }

    }


}
