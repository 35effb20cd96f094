/*
 * Binds each WaterfallFlowInfo row into a list item: a cover image, a title and subtitle, a count
 * label, a finished label, host names, a divider and, for type 2, a play/pause/buffering overlay.
 * bindHolder reads one saved media state from PreferenceStore and matches it against the row's
 * content to choose the overlay icon. The choice between the side-by-side host row and the
 * single-row layout is made on the next frame, after measuring, and is cached in flags by position
 * so later binds reuse it. computeTextLen provides the reference width for that choice. Clicks on
 * the base layout pass the row to the callback stored by setOnClickLeftImageRightTextView.
 */
package com.dalravik.tingting.ui.adapter

import android.content.Context
import android.graphics.Color
import android.text.Layout
import android.text.TextUtils
import android.view.View
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.dalravik.tingting.R
import com.dalravik.tingting.bean.WaterfallFlowInfo
import com.dalravik.tingting.core.TTApplication
import com.bumptech.glide.Glide
import com.tt.base.utils.DensityUtils
import com.tt.base.utils.DisplayUtils
import com.tt.base.utils.ListJoinUtils
import com.tt.base.utils.ViewUtils
import com.tt.base.utils.image.glide.transform.BorderTransformation
import com.tt.common.prefs.PreferenceStore

import java.util.HashMap
import java.util.LinkedHashMap

class ComprehensiveListAdapter(val context: Context) : FooterHeaderAdapter<WaterfallFlowInfo, BaseViewHolder>() {

    /**
     * Called with the row's data when its base layout is tapped; while null, taps do nothing.
     */
    private var clickComprehensiveList: ((WaterfallFlowInfo) -> Unit)? = null
    /**
     * Keyed by adapter position as a string: true means the single-row layout was chosen, false
     * means side-by-side. Entries are written only by the posted measurement, and once a position
     * has one, later binds skip measuring.
     */
    private var flags: MutableMap<String, Boolean> = LinkedHashMap()

    override fun getViewHolder(itemView: View): BaseViewHolder {
        return ComprehensiveListViewHolder(itemView)
    }

    /**
     * Replaces any earlier callback; only one is kept.
     */
    fun setOnClickLeftImageRightTextView(method: (WaterfallFlowInfo) -> Unit) {
        this.clickComprehensiveList = method
    }

    override fun bindHolder(holder: BaseViewHolder, position: Int, data: WaterfallFlowInfo) {
        super.bindHolder(holder, position, data)
        if (holder is ComprehensiveListViewHolder) {
            // stored as "<content>#TT#<state>"
            val mediaStatesStr = PreferenceStore.getString("Mode_Meida_State_Key")
            // Holds at most one entry, because only the first two pieces of the saved string are
            // used; for example "abc#TT#3" gives {"abc": 3}.
            val modelMediaStates = HashMap<String, Int>()
            // An empty or separator-free saved value leaves the map empty, so every type 2 row
            // falls back to the play icon.
            if (mediaStatesStr.isNotEmpty()) {
                val array = mediaStatesStr.split("#TT#")
                if (array.isNotEmpty() && array.size >= 2) {
                    modelMediaStates[array[0]] = array[1].toInt()
                }
            }

            // With no image URL, the pending Glide request is cleared so that a recycled view
            // can't later receive the previous row's image, then the placeholder is set directly.
            if (!TextUtils.isEmpty(data.img)) {
                // The placeholder shows while the image loads.
                Glide.with(context)
                        .load(data.img)
                        .placeholder(R.mipmap.hot_program_default)
                        .transform(BorderTransformation(DensityUtils.dip2px(context, 0.3f), Color.parseColor("#b4b4b4"), DensityUtils.dip2px(context, 3f)))
                        .into(holder.ivLeftImage)
            } else {
                Glide.with(context).clear(holder.ivLeftImage)
                holder.ivLeftImage.setImageResource(R.mipmap.hot_program_default)
            }

            with(holder as ComprehensiveListViewHolder) {
                tvTitle.text = data.title
                tvSubTitle.text = data.subtitle
                // Types 1 and 4 show the audio count with a "期" suffix, for example 12 gives
                // "12期", and hide the logo when the count is 0. Every other type shows belong with
                // the logo visible.
                tvPeriodsNumber.text = when (data.type) {
                    1, 4 -> {
                        if (data.audio_count > 0) {
                            ivPeridosLogo.visibility = View.VISIBLE
                            data.audio_count.toString() + "期"
                        } else {
                            ivPeridosLogo.visibility = View.GONE
                            ""
                        }
                    }
                    else -> {
                        ivPeridosLogo.visibility = View.VISIBLE
                        data.belong.toString()
                    }
                }

                // Repeats the same rule for the single-row copy of the label, so whichever layout
                // ends up visible carries the same text.
                tvSinglePeriodsNumber.text = when (data.type) {
                    1, 4 -> {
                        if (data.audio_count > 0) {
                            ivSinglePeridosLogo.visibility = View.VISIBLE
                            data.audio_count.toString() + "期"
                        } else {
                            ivSinglePeridosLogo.visibility = View.GONE
                            ""
                        }
                    }
                    else -> {
                        ivSinglePeridosLogo.visibility = View.VISIBLE
                        data.belong.toString()
                    }
                }

                // Only is_end == 1 shows the finished label.
                tvLabelOver.visibility = if (data.is_end == 1) View.VISIBLE else View.GONE

                // An empty joined host text always uses the single-row layout, with no measuring
                // and no flags entry.
                val compere = ListJoinUtils.join(data.anchor)
                // The tag records which position this holder was bound for, so the posted
                // measurement can tell whether the view was rebound before it ran.
                tvCompereContent.tag = position
                if (TextUtils.isEmpty(compere)) {
                    llLeftRightContent.visibility = View.GONE
                    rlSingleContent.visibility = View.VISIBLE
                } else {
                    tvCompereContent.text = compere
                    // A cached decision for this position is applied immediately, without
                    // measuring again.
                    if (flags.keys.contains(position.toString())) {
                        if (flags[position.toString()] == true) {
                            llLeftRightContent.visibility = View.GONE
                            rlSingleContent.visibility = View.VISIBLE
                        } else {
                            llLeftRightContent.visibility = View.VISIBLE
                            rlSingleContent.visibility = View.GONE
                        }
                    } else {
                        // Side-by-side is shown first so there is something to measure; the posted
                        // block may switch it.
                        llLeftRightContent.visibility = View.VISIBLE
                        rlSingleContent.visibility = View.GONE
                        // widths are only known after layout, so measure on the next frame
                        holder.tvCompereContent.post {
                            // Skips the measurement if the holder now shows another position, so a
                            // stale result can't overwrite the layout or record a flag for the
                            // wrong row.
                            if (holder.tvCompereContent.tag != position) return@post
                            val w = holder.tvCompereContent.parent as RelativeLayout
                            // dw is the parent's width minus 17dp, capped at the host text's own
                            // measured width.
                            var dw = w.measuredWidth - DensityUtils.dip2px(context, 17f)
                            if (dw >= holder.tvCompereContent.measuredWidth) {
                                dw = holder.tvCompereContent.measuredWidth
                            }
                            // rw is the width left for the count label: screen width minus 131dp,
                            // minus the parent's width, minus 17dp. At 3x density, with a 1080px
                            // screen and a 400px parent, rw = 1080 - 393 - 400 - 51 = 236.
                            val rw = DisplayUtils.getScreenWidth() - DensityUtils.dip2px(context, 131f) - w.measuredWidth -
                                    DensityUtils.dip2px(context, 17f)
                            val nw = holder.tvPeriodsNumber.measuredWidth
                            // True when rw is at most nw, or exceeds it by under 5px, so in effect
                            // rw < nw + 5. With rw 236 and nw 250 it holds; with nw 200 it
                            // doesn't, and side-by-side is kept.
                            if (rw > nw && rw - nw < 5 || rw <= nw) {
                                val t = context.getString(R.string.placeholder)
                                // When space is short, host text no wider than the placeholder
                                // string at 13dp moves the row to the single-row layout (for
                                // example dw 120 against a 150px placeholder); wider text keeps
                                // side-by-side.
                                if (dw <= computeTextLen(context, t)) {
                                    holder.rlSingleContent.visibility = View.VISIBLE
                                    holder.llLeftRightContent.visibility = View.GONE
                                    //just record position so handle it at one time
                                    flags[position.toString()] = true
                                } else {
                                    holder.rlSingleContent.visibility = View.GONE
                                    holder.llLeftRightContent.visibility = View.VISIBLE
                                    flags[position.toString()] = false
                                }
                            } else {
                                holder.rlSingleContent.visibility = View.GONE
                                holder.llLeftRightContent.visibility = View.VISIBLE
                                flags[position.toString()] = false
                            }
                        }
                    }
                }
                // The divider is hidden on the last row; INVISIBLE keeps its space.
                viewLine.visibility = if (getListCount() - 1 == position) View.INVISIBLE else View.VISIBLE
                // Only type 2 shows the overlay. The saved state is looked up by data.content, so
                // only the row whose content matches the stored key can show anything other than
                // the play icon.
                flMaskingLayout.visibility = if (data.type == 2) {
                    val modelPlayState = modelMediaStates[data.content]
                    if (modelPlayState != null) {
                        when (modelPlayState) {
                            // States 3 and 8 show the pause icon, states 6, 12 and 13 hide it and
                            // spin the loader, and any other or missing state shows the play icon.
                            3, 8 -> {
                                endBufferingAnim(ivControlerloading)
                                ivControlerPlay.visibility = View.VISIBLE
                                ivControlerPlay.setImageResource(R.drawable.ic_model_pause_logo)
                            }

                            6, 12, 13 -> {
                                ivControlerPlay.visibility = View.GONE
                                beginBufferingAnim(ivControlerloading)
                            }

                            else -> {
                                endBufferingAnim(ivControlerloading)
                                ivControlerPlay.visibility = View.VISIBLE
                                ivControlerPlay.setImageResource(R.drawable.ic_model_play_logo)
                            }
                        }
                    } else {
                        endBufferingAnim(ivControlerloading)
                        ivControlerPlay.visibility = View.VISIBLE
                        ivControlerPlay.setImageResource(R.drawable.ic_model_play_logo)
                    }
                    View.VISIBLE
                } else {
                    View.GONE
                }

                // Set again on every bind so the listener captures this row's data and not a
                // recycled row's.
                rlBaseLayout.setOnClickListener { clickComprehensiveList?.invoke(data) }
            }
        }
    }

    /**
     * Uses the paint of a throwaway TextView, sized to 13dp in pixels, and returns the unwrapped
     * single-line width of content in pixels from Layout.getDesiredWidth.
     */
    private fun computeTextLen(context: Context, content: String): Float {
        val textView = TextView(context)
        textView.text = content
        val tp = textView.paint
        tp.textSize = DensityUtils.dip2px(context, 13f).toFloat()
        return Layout.getDesiredWidth(textView.text.toString(), tp)
    }

    override fun getItemViewId(): Int {
        return R.layout.item_comprehensive_list_layout
    }

    override fun getFooterLayoutId(): Int {
        return R.layout.tt_common_no_data_text
    }

    override fun getHeaderLayoutId(): Int {
        return 0
    }

    /**
     * A null data list counts as 0, so no position matches the last-row check.
     */
    private fun getListCount(): Int {
        return mData?.size ?: 0
    }

    /**
     * Returns early if the view already has an animation, so repeated binds during buffering don't
     * restart the spin. The rotate animation is loaded from the application context and set to one
     * second, linear, keeping its end state.
     */
    protected fun beginBufferingAnim(view: View) {
        if (view.animation != null) {
            return
        }

        ViewUtils.setVisibility(view, View.VISIBLE)
        val mRotateAnimation = AnimationUtils.loadAnimation(TTApplication.getAppContext(), R.anim.rotate)
        mRotateAnimation.duration = 1000
        mRotateAnimation.fillAfter = true
        mRotateAnimation.interpolator = LinearInterpolator()
        view.startAnimation(mRotateAnimation)
    }

    /**
     * clearAnimation also drops the view's current animation, which lets the next
     * beginBufferingAnim pass its early-return check and start again.
     */
    protected fun endBufferingAnim(view: View) {
        view.clearAnimation()
        ViewUtils.setVisibility(view, View.GONE)
    }


    /**
     * Looks up every child view once per inflated item, so bindHolder doesn't have to search for
     * them on each bind.
     */
    inner class ComprehensiveListViewHolder(itemView: View) : BaseViewHolder(itemView) {

        val ivLeftImage = itemView.findViewById<ImageView>(R.id.iv_comprehensive_image)
        val tvLabelOver = itemView.findViewById<TextView>(R.id.tv_comprehensive_label_over)
        val tvTitle = itemView.findViewById<TextView>(R.id.tv_comprehensive_title_content)
        val tvSubTitle = itemView.findViewById<TextView>(R.id.tv_comprehensive_subtitle_content)
        val tvCompereContent = itemView.findViewById<TextView>(R.id.tv_comprehensive_compere_content)
        val tvPeriodsNumber = itemView.findViewById<TextView>(R.id.tv_comprehensive_periods_number)
        val tvSinglePeriodsNumber = itemView.findViewById<TextView>(R.id.tv_comprehensive_single_periods_number)
        val rlSingleContent = itemView.findViewById<RelativeLayout>(R.id.rl_comprehensive_single_number_content)
        val rlBaseLayout = itemView.findViewById<RelativeLayout>(R.id.rl_item_comprehensive_text_base_layout)
        val llLeftRightContent = itemView.findViewById<LinearLayout>(R.id.ll_item_comprehensive_content_layout)
        val flMaskingLayout = itemView.findViewById<FrameLayout>(R.id.fl_comprehensive_card_masking_layout)
        val ivControlerPlay = itemView.findViewById<ImageView>(R.id.fl_comprehensive_controler_play)
        val ivControlerloading = itemView.findViewById<ImageView>(R.id.fl_comprehensive_controler_loading)
        val ivPeridosLogo = itemView.findViewById<ImageView>(R.id.iv_comprehensive_periods_logo)
        val ivSinglePeridosLogo = itemView.findViewById<ImageView>(R.id.iv_comprehensive_single_periods_logo)
        val viewLine = itemView.findViewById<View>(R.id.view_comprehensive_list_item_line)
    }
}
