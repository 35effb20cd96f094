/*
 * A home-feed card that shows the first item of a WaterfallFlowBean: cover image, title, subtitle,
 * anchor names, episode count, an "ended" label and a play/pause/loading overlay. Each constructor
 * inflates the layout and binds the child views, so this must happen before any other call.
 * bindWaterfallFlowData fills the views and stores the item in waterfallInfo. The click handler,
 * the grey-mode refresh and the media-state refresh read waterfallInfo later and do nothing useful
 * until it is set. Media state comes from a preference string that holds one key/state pair, and
 * is mapped onto the overlay icons. A posted layout pass picks either the split anchor/episode row
 * or the single row by comparing measured widths.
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
import com.dalravik.tingting.bean.ModelMoreInfo
import com.dalravik.tingting.bean.WaterfallFlowBean
import com.dalravik.tingting.bean.WaterfallFlowInfo
import com.dalravik.tingting.ui.view.EventTypeEnum
import com.bumptech.glide.Glide
import com.tt.base.utils.DensityUtils
import com.tt.base.utils.DisplayUtils
import com.tt.base.utils.ListJoinUtils
import com.tt.base.utils.image.glide.transform.BorderTransformation
import com.tt.common.prefs.PreferenceStore

/**
 * 瀑布流卡片视图控件
 */
class WaterfallFlowView : BaseMediaStateView {

    /**
     * 基础信息控件
     */
    private lateinit var rootView: RelativeLayout  //根布局

    /**
     * 基础的标题控件
     */
    private lateinit var baseTitleView: TextView

    /**
     * 更多的控件
     */
    private lateinit var moreLayout: RelativeLayout

    /**
     * 卡片数据
     */
    private lateinit var waterfallInfo: WaterfallFlowInfo

    /**
     * 数据基础布局
     */
    private lateinit var baseLayout: RelativeLayout

    /**
     * 左边的图片控件
     */
    private lateinit var leftImageView: ImageView

    /**
     * 左边的结束标志控件
     */
    private lateinit var labelOverView: TextView

    /**
     * 标题内容
     */
    private lateinit var titleContentView: TextView

    /**
     * 副标题内容
     */
    private lateinit var subtitleContentView: TextView

    /**
     * 主播
     */
    private lateinit var compereContentView: TextView

    /**
     * 期数
     */
    private lateinit var periodsNumberView: TextView

    /**
     * 单期信息
     */
    private lateinit var singlePeriodsNumberView: TextView

    /**
     * 主播与期数数据布局
     */
    private lateinit var leftRightContentLayout: LinearLayout

    /**
     * 单布局
     */
    private lateinit var singleContentLayout: RelativeLayout

    /**
     * 期数标志
     */
    private lateinit var periodsLogoView: ImageView

    /**
     * 单布局的期数标志
     */
    private lateinit var singlePeriodsLogoView: ImageView


    /**
     * 最底护罩层
     */
    private lateinit var maskingLayout: FrameLayout

    /**
     * 播放标志
     */
    private lateinit var controlPlayView: ImageView
    /**
     * Rotating loading indicator, shown in place of controlPlayView while the bound item's media
     * state is 6, 12 or 13.
     */
    private lateinit var controlLoadingView: ImageView

    /**
     * 点击事件
     */
    private var clickListener: ((itemInfo: WaterfallFlowInfo) -> Unit?)? = null

    /**
     * 中间的分割线
     */
    private lateinit var dividerLine: View

    /**
     * Adapter position from the last bind; statistics report itemPosition minus style12Position as
     * the item index.
     */
    private var itemPosition = 0

    /**
     * All three constructors call initView, so the children are bound however the view is created.
     */
    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int)
            : super(context, attrs, defStyleAttr) {
        initView()
    }

    /**
     * 测量文本的宽度
     */
    private fun measureTextWidth(content: Context, text: String): Float {
        // The throwaway TextView is only used for its TextPaint, with the size forced to 13dp. The
        // result is the unwrapped single-line width at 13dp, not at the width the real views use.
        val view = TextView(content)
        view.text = text
        val paint = view.paint
        paint.textSize = DensityUtils.dpToPx(content, 13f).toFloat()
        return Layout.getDesiredWidth(view.text.toString(), paint)
    }

    /**
     * 初始化视图
     */
    private fun initView() {
        // Inflated with attachToRoot false and then added by hand. The cast requires the layout's
        // root to be a RelativeLayout, or this throws ClassCastException.
        rootView = LayoutInflater.from(context)
            .inflate(R.layout.view_waterfall_flow, this, false) as RelativeLayout
        addView(rootView)
        // Called directly because every lateinit child view is assigned in onFinishInflate, and
        // binding or media updates before that would throw.
        onFinishInflate()
    }

    /**
     * 点击左边的跳转
     */
    private fun handleBaseClick(view: View) {
        // Taps before a listener is set or before any item is bound are ignored, and no click
        // statistic is sent. The trailing 12 is the same style number the exposure events use.
        if (clickListener != null && ::waterfallInfo.isInitialized) {
            clickListener?.invoke(waterfallInfo)
            //点击统计
            clickEventStatistics(
                EventTypeEnum.SY_DIY_click,
                style12Position,
                itemPosition - style12Position,
                null,
                waterfallInfo,
                12
            )
        }
    }

    /**
     * 加载左侧的图片
     */
    private fun loadLeftImage() {
        // Fallback used whenever the chosen URL is empty or no item is bound yet, for example when
        // grey mode toggles before the first bind.
        val defaultImageId = R.drawable.ic_cover_default
        // Grey images are used only when this view allows grey mode and DisplayUtils reports it
        // on. In that case img_gray is loaded; otherwise img is loaded, with the same border
        // transformation in both branches.
        if (allowGreyModel && DisplayUtils.isGrayMode()) {     //灰色模式
            if (::waterfallInfo.isInitialized && !TextUtils.isEmpty(waterfallInfo.img_gray)) {
                Glide.with(this)
                    .load(waterfallInfo.img_gray)
                    .placeholder(R.mipmap.hot_program_default)
                    .transform(
                        BorderTransformation(
                            DensityUtils.dpToPx(context, 0.3f),
                            Color.parseColor("#b4b4b4"),
                            DensityUtils.dpToPx(context, 3f)
                        )
                    )
                    .into(leftImageView)
            } else {
                Glide.with(this).load(defaultImageId).into(leftImageView)
            }
        } else {
            if (::waterfallInfo.isInitialized && !TextUtils.isEmpty(waterfallInfo.img)) {      //彩色模式
                Glide.with(this)
                    .load(waterfallInfo.img)
                    .placeholder(R.mipmap.hot_program_default)
                    .transform(
                        BorderTransformation(
                            DensityUtils.dpToPx(context, 0.3f),
                            Color.parseColor("#b4b4b4"),
                            DensityUtils.dpToPx(context, 3f)
                        )
                    )
                    .into(leftImageView)
            } else {
                Glide.with(this).load(defaultImageId).into(leftImageView)
            }
        }
    }

    /**
     * 更新视图
     */
    private fun updateMediaStateView(mediaMap: HashMap<String, Int>?) {
        // Guards against onMediaStateChanged arriving before onFinishInflate or before the first
        // bind.
        if (::maskingLayout.isInitialized && ::waterfallInfo.isInitialized && ::controlPlayView.isInitialized) {
            var isShowMaskingFlag = false
            // Only type 2 items get the overlay. The state is looked up by the item's content.
            // Example: map {"abc"=3} and content "abc" gives the pause icon; a missing key or an
            // unlisted state gives the play icon.
            if (waterfallInfo.type == 2) {
                val currentState = mediaMap?.get(waterfallInfo.content)
                if (currentState == null) {
                    hideView(controlLoadingView)
                    controlPlayView.visibility = View.VISIBLE
                    controlPlayView.setImageResource(R.drawable.ic_model_play_logo)
                    //直接隐藏loading图
                } else {
                    when (currentState) {
                        3, 8 -> {
                            hideView(controlLoadingView)
                            controlPlayView.visibility = View.VISIBLE
                            controlPlayView.setImageResource(R.drawable.ic_model_pause_logo)
                            //播放
                        }
                        6, 12, 13 -> {
                            controlPlayView.visibility = View.GONE
                            startRotateAnimation(controlLoadingView)
                        }
                        else -> {
                            hideView(controlLoadingView)
                            controlPlayView.visibility = View.VISIBLE
                            controlPlayView.setImageResource(R.drawable.ic_model_play_logo)
                        }
                    }
                }
                isShowMaskingFlag = true
            }
            // Any type other than 2 hides the whole masking layer, so its icons stay as they were.
            maskingLayout.visibility = if (isShowMaskingFlag) View.VISIBLE else View.GONE
        }
    }

    /**
     * 处理左侧标签的应用
     */
    private fun applyLabelGreyModel() {
        // Only applies grey styling. When grey mode is not allowed, the label is left as it is.
        if (allowGreyModel) {
            setViewGreyModel(labelOverView)
        }
    }

    /**
     * 获取媒体状态的数据
     */
    private fun getMediaStateMap(): HashMap<String, Int> {
        // The stored value has the form "key#TT#state", for example "abc#TT#3" becomes {"abc"=3}.
        // Parts after the second are ignored, so the map holds at most one entry. A non-numeric
        // state throws NumberFormatException, and an empty string gives an empty map.
        val currentMap = PreferenceStore.instance.getString("Mode_Meida_State_Key")
        val encodeString = currentMap
        val resultMap: HashMap<String, Int> = HashMap()
        if (encodeString.isNotEmpty()) {
            val decodeArray = encodeString.split("#TT#")
            if (decodeArray.isNotEmpty() && decodeArray.size >= 2) {
                resultMap[decodeArray[0]] = decodeArray[1].toInt()
            }
        }
        return resultMap
    }

    /**
     * 更新数据
     */
    fun bindWaterfallFlowData(
        title: String,
        bean: WaterfallFlowBean,
        more: ModelMoreInfo,
        position: Int
    ) {
        // Stored first so that the click and exposure statistics below use this bind's position.
        this.itemPosition = position
        // An empty title leaves whatever text the view already had.
        if (!TextUtils.isEmpty(title)) {
            baseTitleView.text = title
        }
        // The "more" area is shown only when is_show is exactly 1.
        moreLayout.visibility = if (more.is_show == 1) View.VISIBLE else View.GONE
        val dataList = bean.list
        // Only the first list element is shown. With an empty list the views and waterfallInfo
        // keep their previous values, but both exposure events are still sent.
        if (dataList.isNotEmpty()) {
            waterfallInfo = dataList[0]
            // Read before the views are filled and applied at the end by updateMediaStateView.
            val mediaMap = getMediaStateMap()
            //加载图片数据
            loadLeftImage()
            //加载标题数据
            titleContentView.text = waterfallInfo.title
            //副标题赋值
            subtitleContentView.text = waterfallInfo.subtitle
            //期数显示
            val currentNumber =
                if (waterfallInfo.type == 1 || waterfallInfo.type == 4) {        //单期的显示期数
                    if (waterfallInfo.audio_count > 0) {
                        periodsLogoView.visibility = View.VISIBLE
                        "${waterfallInfo.audio_count}期"
                    } else {
                        periodsLogoView.visibility = View.GONE
                        ""
                    }
                } else {
                    waterfallInfo.belong.toString()
                }
            // Types 1 and 4 show "N期" with the logo when audio_count > 0, for example 12 gives
            // "12期". At 0 they show an empty string and hide the logo. Other types show belong's
            // toString and leave the logo's visibility unchanged.
            periodsNumberView.text = currentNumber
            //单期信息显示
            val currentSingleNumber =
                if (waterfallInfo.type == 1 || waterfallInfo.type == 4) {        //单期的显示期数
                    if (waterfallInfo.audio_count > 0) {
                        singlePeriodsLogoView.visibility = View.VISIBLE
                        "${waterfallInfo.audio_count}期"
                    } else {
                        singlePeriodsLogoView.visibility = View.GONE
                        ""
                    }
                } else {
                    waterfallInfo.belong.toString()
                }
            // The same rule is repeated for the single-row views, because only one of the two rows
            // ends up visible.
            singlePeriodsNumberView.text = currentSingleNumber
            //应用灰色模式于完结标签
            applyLabelGreyModel()
            //处理左边的标签状态标志
            labelOverView.visibility = if (waterfallInfo.is_end == 1) View.VISIBLE else View.GONE
            //主播显示
            val compereData = ListJoinUtils.join(waterfallInfo.anchor)
            // With no anchor names the single row is used directly, and no width check is posted.
            if (TextUtils.isEmpty(compereData)) {
                leftRightContentLayout.visibility = View.GONE
                singleContentLayout.visibility = View.VISIBLE
            } else {     //主播数据不为空
                leftRightContentLayout.visibility = View.VISIBLE
                singleContentLayout.visibility = View.GONE
                compereContentView.text = compereData
                // The runnable runs after layout. If the view was rebound to another item in the
                // meantime, the identity check skips it so old measurements cannot change the new
                // item's rows.
                val boundInfo = waterfallInfo
                compereContentView.post {
                    if (boundInfo !== waterfallInfo) return@post
                    // This is the anchor view's parent; its measured width drives both width
                    // calculations below.
                    val layoutParam = compereContentView.parent as RelativeLayout
                    //获取主播的长度
                    val compereLayoutWidth =
                        layoutParam.measuredWidth - DensityUtils.dpToPx(context, 17f)
                    // Takes the smaller of (parent width − 17dp) and the text's measured width.
                    // Example at density 3: parent 200px, 17dp = 51px gives 149; text 180px gives
                    // 149.
                    val compereTextWidth =
                        compereLayoutWidth.takeIf { it < compereContentView.measuredWidth }
                            ?: compereContentView.measuredWidth
                    //左右分割布局的宽度
                    val rootMaxWidth =
                        DisplayUtils.getScreenWidth() - DensityUtils.dpToPx(context, 131f) - layoutParam.measuredWidth - DensityUtils.dpToPx(
                            context,
                            17f
                        )

                    // The free space is screen width − 131dp − parent width − 17dp. Example: 1080
                    // − 393 − 300 − 51 = 336px. With episode text 100px the split row is kept;
                    // with 333px the gap of 3 is under 5, so the anchor width decides instead.
                    val periodsDistanceWidth = rootMaxWidth > periodsNumberView.measuredWidth
                    //显示左右布局，剩余的空间和期数的长度差值小于5的时候，按单布局判断
                    val diffDistanceWidth =
                        if (periodsDistanceWidth && rootMaxWidth - periodsNumberView.measuredWidth < 5) {
                            false
                        } else {
                            rootMaxWidth > periodsNumberView.measuredWidth
                        }
                    // The single row is chosen only when there is no room for the split row and
                    // the anchor text is no wider than R.string.placeholder measured at 13dp. A
                    // wider anchor keeps the split row even without room.
                    val shouldShowSingle =
                        if (diffDistanceWidth) {     //显示分割布局，需要让主播和期数仅仅的靠着
                            false
                        } else {
                            if (compereTextWidth <= measureTextWidth(
                                    context,
                                    context.getString(R.string.placeholder)
                                )
                            ) {
                                true
                            } else {
                                false
                            }
                        }
                    //显示单布局的数据，不显示分割布局的数据
                    if (shouldShowSingle) {
                        singleContentLayout.visibility = View.VISIBLE
                        leftRightContentLayout.visibility = View.GONE
                    } else {
                        singleContentLayout.visibility = View.GONE
                        leftRightContentLayout.visibility = View.VISIBLE
                    }
                }
            }
            //更新媒体状态栏
            updateMediaStateView(mediaMap)
            //更新布局分割线
            applyVisibility(dividerLine)
        }
        //曝光加载
        exposureEventStatistics(
            EventTypeEnum.SY_DIY_exposure,
            style12Position,
            0,
            buildBlockInfo(title, 12),
            null,
            0
        )
        // Each bind sends two events: a block exposure with index 0 built from the title, then an
        // item exposure carrying the whole bean and this card's relative index.
        exposureEventStatistics(
            EventTypeEnum.SY_DIY_item_exposure,
            style12Position,
            itemPosition - style12Position,
            null,
            bean,
            12
        )
    }

    /**
     * 加载完毕，开始执行初始化操作
     */
    override fun onFinishInflate() {
        // Every lateinit view is assigned here. A layout missing any of these ids fails later on
        // first use, not here.
        super.onFinishInflate()
        //绑定控件
        baseTitleView = rootView.findViewById(R.id.tv_waterfall_flow_title)
        moreLayout = rootView.findViewById(R.id.rl_waterfall_flow_change_data_layout)
        baseLayout = rootView.findViewById(R.id.rl_waterfall_flow_base_layout)
        leftImageView = rootView.findViewById(R.id.iv_left_waterfall_flow_image)
        labelOverView = rootView.findViewById(R.id.tv_waterfall_flow_label_over)
        titleContentView = rootView.findViewById(R.id.tv_waterfall_flow_title_content)
        subtitleContentView = rootView.findViewById(R.id.tv_waterfall_flow_subtitle_content)
        compereContentView = rootView.findViewById(R.id.tv_waterfall_flow_compere_content)
        periodsNumberView = rootView.findViewById(R.id.tv_periods_waterfall_flow_number)
        singlePeriodsNumberView =
            rootView.findViewById(R.id.tv_waterfall_flow_single_periods_number)
        singleContentLayout = rootView.findViewById(R.id.rl_waterfall_flow_single_number_content)
        leftRightContentLayout =
            rootView.findViewById(R.id.ll_item_waterfall_flow_content_layout)
        maskingLayout = rootView.findViewById(R.id.fl_waterfall_flow_card_masking_layout)
        controlPlayView = rootView.findViewById(R.id.fl_waterfall_flow_controler_play)
        controlLoadingView = rootView.findViewById(R.id.fl_waterfall_flow_controler_loading)
        periodsLogoView = rootView.findViewById(R.id.iv_periods_waterfall_flow_logo)
        singlePeriodsLogoView = rootView.findViewById(R.id.iv_waterfall_flow_single_periods_logo)
        dividerLine = rootView.findViewById(R.id.view_waterfall_flow_line)
        //点击监听事件
        baseLayout.setOnClickListener(::handleBaseClick)
    }

    /**
     * Reapplies the image and the ended-label styling only when grey mode is allowed for this
     * view.
     */
    override fun onGreyModelChanged() {
        if (allowGreyModel) {
            loadLeftImage()
            //更新左边的标签的状态
            applyLabelGreyModel()
        }
    }


    /**
     * 外部点击显示
     */
    fun setOnClickWaterfallFlowView(method: (WaterfallFlowInfo) -> Unit?) {
        // Replaces any earlier listener. Taps before this call are ignored.
        this.clickListener = method
    }

    /**
     * 媒体状态改变
     */
    override fun onMediaStateChanged() {
        // Reads the preference again on each change, so the overlay always reflects the latest
        // stored pair.
        updateMediaStateView(getMediaStateMap())
    }
}
