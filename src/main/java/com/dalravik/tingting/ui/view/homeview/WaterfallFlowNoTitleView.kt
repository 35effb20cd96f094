/*
 * Renders one card of a waterfall list with its section header hidden, binding a WaterfallFlowInfo
 * into an inflated layout. Each constructor inflates the layout and looks up child views, so
 * bindData can fill them in later. bindData sets titles and counts and picks the cover by grey
 * mode. After layout it chooses between a two-sided host and count row and a single count row,
 * overlays play or loading controls from a stored media state, and reports an exposure. The base
 * class's grey-mode and media-state callbacks refresh only those parts, reusing the last bound
 * data.
 */
package com.dalravik.tingting.ui.view.homeview

import android.content.Context
import android.graphics.Color
import android.text.Layout
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.dalravik.tingting.R
import com.dalravik.tingting.bean.WaterfallFlowInfo
import com.dalravik.tingting.ui.view.EventTypeEnum
import com.bumptech.glide.Glide
import com.tt.base.utils.ListJoinUtils
import com.tt.base.utils.DensityUtils
import com.tt.base.utils.DisplayUtils
import com.tt.base.utils.image.glide.transform.BorderTransformation
import com.tt.common.prefs.PreferenceStore

class WaterfallFlowNoTitleView : BaseMediaStateView {
    private lateinit var rootView: RelativeLayout
    private lateinit var tvWaterfallTitle: TextView
    private lateinit var rlChangeDataLayout: RelativeLayout
    private lateinit var rlBaseLayout: RelativeLayout
    private lateinit var ivLeftImage: ImageView
    private lateinit var tvLabelOver: TextView
    private lateinit var tvTitle: TextView
    private lateinit var tvSubTitle: TextView
    private lateinit var tvCompereContent: TextView
    private lateinit var tvPeriodsNumber: TextView
    private lateinit var tvSinglePeriodsNumber: TextView
    private lateinit var llLeftRightContent: LinearLayout
    private lateinit var flMaskingLayout: FrameLayout
    private lateinit var ivControlerPlay: ImageView
    private lateinit var ivControlerLoading: ImageView
    private lateinit var ivPeridosLogo: ImageView
    private lateinit var ivSinglePeridosLogo: ImageView
    private lateinit var rlSingleContent: RelativeLayout
    private lateinit var rlBaseTitleLayout: RelativeLayout
    private lateinit var viewLine: View

    /**
     * Assigned only in bindData. Click handling, cover loading and media state check isInitialized
     * first, so they do nothing or fall back until a bind has happened.
     */
    private lateinit var data: WaterfallFlowInfo
    /**
     * Absolute item index. The statistics calls subtract style12Position from it before reporting.
     */
    private var position: Int = 0

    /**
     * Stays null until setOnClickWaterfallFlowView is called, and taps do nothing while it is
     * null.
     */
    private var onClickWaterfallFlowListener: ((WaterfallFlowInfo) -> Unit)? = null

    /**
     * Every constructor path ends in initView, so the child views exist however the view is
     * created.
     */
    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView()
    }

    /**
     * @param position 当前item在视图中显示的数据下标
     */
    fun bindData(bean: WaterfallFlowInfo, position: Int) {
        this.position = position
        this.data = bean

        // The stored media state is read before any views change, but it is applied last, after
        // the row visibility is settled.
        val mediaStateMap = getMediaStateMap()
        updateLeftImage()

        tvTitle.text = data.title
        tvSubTitle.text = data.subtitle
        // For types 1 and 4, a positive audio_count shows the logo and text such as "12期" for 12,
        // and zero or less hides the logo and shows empty text. Other types show belong as text
        // and leave the logo visibility as it was.
        tvPeriodsNumber.text =
                if (data.type == 1 || data.type == 4) {
                    if (data.audio_count > 0) {
                        ivPeridosLogo.visibility = View.VISIBLE
                        "${data.audio_count}期"
                    } else {
                        ivPeridosLogo.visibility = View.GONE
                        ""
                    }
                } else data.belong.toString()
        // Same rule as above, for the single-row variant of the count and its own logo.
        tvSinglePeriodsNumber.text =
                if (data.type == 1 || data.type == 4) {
                    if (data.audio_count > 0) {
                        ivSinglePeridosLogo.visibility = View.VISIBLE
                        "${data.audio_count}期"
                    } else {
                        ivSinglePeridosLogo.visibility = View.GONE
                        ""
                    }
                } else data.belong.toString()

        refreshGreyModel()

        // The end label appears only when is_end is exactly 1.
        tvLabelOver.visibility = if (data.is_end == 1) View.VISIBLE else View.GONE
        // If the joined host list is empty, the single row is used directly and no measuring is
        // scheduled.
        val content = ListJoinUtils.join(data.anchor)
        if (TextUtils.isEmpty(content)) {
            llLeftRightContent.visibility = View.GONE
            rlSingleContent.visibility = View.VISIBLE
        } else {
            llLeftRightContent.visibility = View.VISIBLE
            rlSingleContent.visibility = View.GONE
            tvCompereContent.text = content
            //由于是动态设置的主持人，所以在计算两侧期数显示时要动态计算。
            val boundData = data
            tvCompereContent.post {
                if (boundData !== data) return@post
                // Posting defers this until layout has run, so the parent and text widths read
                // here are measured values rather than zero.
                val measuredWidth = (tvCompereContent.parent as RelativeLayout).measuredWidth
                // The width left for the host text is the parent width minus 17dp, capped at the
                // text's own measured width.
                var remainingWidth =
                        measuredWidth - DensityUtils.dipToPx(context, 17f)
                //文字填满的处理
                if (remainingWidth >= tvCompereContent.measuredWidth) {
                    remainingWidth = tvCompereContent.measuredWidth
                }
                // Example at density 3 with a 1080px screen and a 400px parent: 1080 − 393 − 400 −
                // 51 = 236px for the count. A 200px count fits with a 36px margin.
                val remainingScreenWidth = DisplayUtils.getScreenWidth() -
                        DensityUtils.dipToPx(context, 131f) -
                        measuredWidth -
                        DensityUtils.dipToPx(context, 17f)
                var isExceedWidth = remainingScreenWidth > tvPeriodsNumber.measuredWidth
                //如果主持人的文字比期数的显示正好差一个字符的显示内容，则按照一行显示。
                if (isExceedWidth && (remainingScreenWidth - tvPeriodsNumber.measuredWidth) < 5) {
                    isExceedWidth = false
                }
                //计算占位符能不能被充满
                if (!isExceedWidth) {
                    val seat = context.getString(R.string.placeholder)
                    val textWidth = measureTextWidth(context, seat)
                    if (remainingWidth <= textWidth) {
                        rlSingleContent.visibility = View.VISIBLE
                        llLeftRightContent.visibility = View.GONE
                        return@post
                    }
                }
                // Either the count fits, or the host text has more room than the placeholder, so
                // the two-sided row is kept.
                rlSingleContent.visibility = View.GONE
                llLeftRightContent.visibility = View.VISIBLE
            }
        }
        applyVisibility(viewLine)
        // Applies the map read at the start of bindData, so the overlay reflects the state stored
        // at bind time.
        updateMediaState(mediaStateMap)
        // The index is reported relative to style12Position.
        exposureEventStatistics(
                EventTypeEnum.SY_DIY_item_exposure,
                style12Position,
                this.position - style12Position,
                value = bean,
                type = 12
        )
    }

    private fun initView() {
        // The layout is inflated without attaching and then added explicitly. onFinishInflate is
        // called directly so the view references are bound as soon as rootView is in place.
        rootView = LayoutInflater.from(context).inflate(R.layout.view_waterfall_flow, this, false) as RelativeLayout
        addView(rootView)
        onFinishInflate()
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        rlBaseTitleLayout = rootView.findViewById(R.id.rl_waterfall_flow_title_layout)
        // This variant always hides the title bar that the shared layout contains.
        rlBaseTitleLayout.visibility = View.GONE
        tvWaterfallTitle= rootView.findViewById(R.id.tv_waterfall_flow_title)
        rlChangeDataLayout = rootView.findViewById(R.id.rl_waterfall_flow_change_data_layout)
        rlBaseLayout = rootView.findViewById(R.id.rl_waterfall_flow_base_layout)
        ivLeftImage = rootView.findViewById(R.id.iv_left_waterfall_flow_image)
        tvLabelOver = rootView.findViewById(R.id.tv_waterfall_flow_label_over)
        tvTitle = rootView.findViewById(R.id.tv_waterfall_flow_title_content)
        tvSubTitle = rootView.findViewById(R.id.tv_waterfall_flow_subtitle_content)
        tvCompereContent = rootView.findViewById(R.id.tv_waterfall_flow_compere_content)
        tvPeriodsNumber = rootView.findViewById(R.id.tv_periods_waterfall_flow_number)
        tvSinglePeriodsNumber = rootView.findViewById(R.id.tv_waterfall_flow_single_periods_number)
        rlSingleContent = rootView.findViewById(R.id.rl_waterfall_flow_single_number_content)
        llLeftRightContent = rootView.findViewById(R.id.ll_item_waterfall_flow_content_layout)
        flMaskingLayout = rootView.findViewById(R.id.fl_waterfall_flow_card_masking_layout)
        ivControlerPlay = rootView.findViewById(R.id.fl_waterfall_flow_controler_play)
        ivControlerLoading = rootView.findViewById(R.id.fl_waterfall_flow_controler_loading)
        ivPeridosLogo = rootView.findViewById(R.id.iv_periods_waterfall_flow_logo)
        ivSinglePeridosLogo = rootView.findViewById(R.id.iv_waterfall_flow_single_periods_logo)
        viewLine = rootView.findViewById(R.id.view_waterfall_flow_line)

        // A tap first calls the listener and then records a click statistic, and only when both a
        // listener and bound data exist.
        rlBaseLayout.setOnClickListener {
            onClickWaterfallFlowListener?.let { listener ->
                if (::data.isInitialized) {
                    listener(data)
                    clickEventStatistics(
                            EventTypeEnum.SY_DIY_click,
                            style12Position,
                            position - style12Position,
                            value = data,
                            type = 12
                    )
                }
            }
        }
    }

    /**
     * A grey-mode switch reloads the cover and reapplies grey styling to the end label. The text
     * and media state are not rebound.
     */
    override fun onGreyModelChanged() {
        updateLeftImage()
        refreshGreyModel()
    }

    private fun updateLeftImage() {
        val errorResId = R.drawable.ic_cover_default
        // The grey cover URL is used only when grey mode is both allowed and active. Otherwise the
        // normal URL is used.
        if (allowGreyModel && DisplayUtils.isGrayMode()) {
            // Both branches use the same placeholder and border transformation. An empty URL or
            // unbound data loads the default cover drawable instead, without the border.
            if (::data.isInitialized && !TextUtils.isEmpty(data.img_gray)) {
                Glide.with(this).load(data.img_gray)
                        .placeholder(R.mipmap.hot_program_default)
                        .transform(
                                BorderTransformation(
                                        DensityUtils.dipToPx(context, 0.3f),
                                        Color.parseColor("#b4b4b4"),
                                        DensityUtils.dipToPx(context, 3f)
                                )
                        )
                        .into(ivLeftImage)
            } else {
                Glide.with(this).load(errorResId).into(ivLeftImage)
            }
        } else {
            if (::data.isInitialized && !TextUtils.isEmpty(data.img)) {
                Glide.with(this).load(data.img)
                        .placeholder(R.mipmap.hot_program_default)
                        .transform(
                                BorderTransformation(
                                        DensityUtils.dipToPx(context, 0.3f),
                                        Color.parseColor("#b4b4b4"),
                                        DensityUtils.dipToPx(context, 3f)
                                )
                        )
                        .into(ivLeftImage)
            } else {
                Glide.with(this).load(errorResId).into(ivLeftImage)
            }
        }
    }

    private fun refreshGreyModel() {
        if (allowGreyModel) {
            // Grey styling is applied only to the end label, and only when grey mode is allowed.
            setViewGreyModel(tvLabelOver)
        }
    }

    private fun getMediaStateMap(): HashMap<String, Int> {
        // The stored value is split on "#TT#", and only the first two parts are used. For example,
        // "abc#TT#3" yields {abc=3}. An empty string yields an empty map, so the map never holds
        // more than one entry.
        var json = PreferenceStore.getString("Mode_Meida_State_Key")
        val map = HashMap<String, Int>()
        if (json.isNotEmpty()) {
            val evens: List<String> = json.split("#TT#")
            if (evens.isNotEmpty() && evens.size >= 2) {
                map[evens[0]] = evens[1].toInt()
            }
        }
        return map
    }

    private fun updateMediaState(map: HashMap<String, Int>) {
        // These guards let callbacks arrive before the views or the data exist without failing.
        if (::flMaskingLayout.isInitialized && ::data.isInitialized && ::ivControlerPlay.isInitialized) {
            var flMask = View.GONE
            // Only type 2 items show the overlay. Their state is looked up by data.content, and
            // every other type hides the mask.
            if (data.type == 2) {
                val json = map[data.content]
                when (json) {
                    // States 3 and 8 show the pause icon, and 6, 12 and 13 show the spinning
                    // loader. Any other value, including a missing key, shows the play icon.
                    3, 8 -> {
                        hideView(ivControlerLoading)
                        ivControlerPlay.visibility = View.VISIBLE
                        ivControlerPlay.setImageResource(R.drawable.ic_model_pause_logo)
                    }
                    6, 12, 13 -> {
                        ivControlerPlay.visibility = View.GONE
                        startRotateAnimation(ivControlerLoading)
                    }
                    else -> {
                        hideView(ivControlerLoading)
                        ivControlerPlay.visibility = View.VISIBLE
                        ivControlerPlay.setImageResource(R.drawable.ic_model_play_logo)
                    }
                }
                flMask = View.VISIBLE
            }
            flMaskingLayout.visibility = flMask
        }
    }

    /**
     * The state is re-read from the store on every change instead of being cached.
     */
    override fun onMediaStateChanged() {
        updateMediaState(getMediaStateMap())
    }

    fun setOnClickWaterfallFlowView(method: (WaterfallFlowInfo) -> Unit) {
        this.onClickWaterfallFlowListener = method
    }

    /**
     * Uses a throwaway TextView's paint set to 13dp. Layout.getDesiredWidth returns the
     * single-line width in pixels, for comparison with the pixel widths in bindData.
     */
    private fun measureTextWidth(context: Context, content: String): Float {
        val textView = TextView(context)
        textView.text = content
        val paint = textView.paint
        paint.textSize = DensityUtils.dipToPx(context, 13f).toFloat()
        return Layout.getDesiredWidth(textView.text.toString(), paint)
    }
}
