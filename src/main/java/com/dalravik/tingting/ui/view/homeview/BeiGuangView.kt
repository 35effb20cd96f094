/*
 * Shows a headline strip whose titles rotate every five seconds through a two-child ViewSwitcher,
 * and reports clicks and exposures. setHeadlines stores the list and either starts the Handler
 * loop or, for a single item, shows that item without rotating. RotateHandler wraps currentIndex,
 * displays that title and then advances it, so after each step currentIndex points one past the
 * shown title. initView calls onFinishInflate directly, which binds every lateinit view before any
 * public call.
 */
package com.dalravik.tingting.ui.view.homeview

import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.ViewSwitcher
import com.dalravik.tingting.R
import com.dalravik.tingting.bean.BeiGuangHeadlineBean
import com.dalravik.tingting.bean.ModelMoreInfo
import com.dalravik.tingting.ui.view.BaseFrameLayout
import com.dalravik.tingting.ui.view.EventTypeEnum
import com.tt.base.utils.DensityUtils
import com.tt.base.utils.DisplayUtils
import com.tt.base.utils.clickWithTrigger
import java.util.ArrayList

/**
 *   北广新闻头条
 */
class BeiGuangView : BaseFrameLayout {

    private lateinit var rootView: RelativeLayout

    private lateinit var viewLine: View

    private lateinit var ivLogo: ImageView
    private lateinit var rlAll: RelativeLayout
    private lateinit var tsHeadLine: ViewSwitcher

    /**
     * Receives a source code (1 logo, 2 whole area, 3 headline), the more-info content string
     * (empty for headlines) and the clicked headline (null unless the code is 3).
     */
    private var clickCallback: ((Int, String, BeiGuangHeadlineBean?) -> Unit)? = null

    private var moreInfo: ModelMoreInfo? = null
    private var channelId: Int = 0

    /**
     * Index of the next title to show; handleMessage wraps it to 0 once it reaches the list size.
     */
    private var currentIndex = 0

    /**
     * Delay in milliseconds between rotation steps.
     */
    private val switchInterval = 5000L

    /**
     * Gates rescheduling: handleMessage posts its next step only while this is true.
     */
    @Volatile
    private var running = false

    private var headlines: List<BeiGuangHeadlineBean> = ArrayList()

    private val rotateHandler = RotateHandler()

    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initView()
    }

    private fun initView() {
        val view = LayoutInflater.from(context)
                .inflate(R.layout.view_bei_guang_layout, this, false)
        rootView = view as RelativeLayout

        addView(rootView)
        // Called directly so the views, the switcher factory and the click listeners are set up as
        // soon as the constructor ends.
        onFinishInflate()
    }

    /**
     * Builds one vertically centred LinearLayout holding a two-line, end-ellipsized TextView;
     * setFactory calls it once for each of the switcher's two children.
     */
    private fun createSwitcherView(): View {
        val linearLayout = LinearLayout(context).apply {
            layoutParams = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT
            )
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER_VERTICAL
        }

        TextView(context).apply {
            id = R.id.bei_guang_text_content
            maxLines = 2

            // Uses 9.33333 dp on that one device model at API 22 and 14 dp elsewhere, converted to
            // pixels here and applied in pixel units below.
            val textSize = if (android.os.Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.LOLLIPOP_MR1 && "HUAWEI TAG-AL00" == android.os.Build.MODEL) {
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 9.33333f, context.resources.displayMetrics)
            } else {
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14f, context.resources.displayMetrics)
            }

            setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
            setTextColor(Color.parseColor("#333333"))
            // Adds 2 dp of extra spacing and keeps the current multiplier.
            setLineSpacing(DensityUtils.dp2px(context, 2f).toFloat(), lineSpacingMultiplier)
            ellipsize = TextUtils.TruncateAt.END


            layoutParams = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                gravity = Gravity.CENTER_VERTICAL
            }

            linearLayout.addView(this)
        }

        return linearLayout
    }

    override fun onGreyModelChanged() {
        refreshViews()
    }

    /**
     * 设置点击回调
     */
    fun setClickBeiGuangViewMethod(method: ((Int, String, BeiGuangHeadlineBean?) -> Unit)) {
        clickCallback = method
    }

    /**
     * 设置数据
     */
    fun setHeadlines(list: List<BeiGuangHeadlineBean>, more: ModelMoreInfo, channel: Int) {
        channelId = channel

        applyVisibility(viewLine)

        headlines = list
        moreInfo = more

        // With several headlines: start the loop if it is idle, or else cancel the pending step
        // and advance one position so a title appears at once; e.g. currentIndex 2 becomes 3, and
        // with a new list of 3 handleMessage wraps it to 0.
        if (list.size > 1) {
            if (!running) {
                running = true
                rotateHandler.sendEmptyMessage(0)
            } else {
                rotateHandler.removeMessages(0)
                currentIndex++
                rotateHandler.sendEmptyMessage(0)
            }
        } else {
            // A single headline is shown without rotation: pending steps are cancelled and
            // currentIndex is reset to 0, which onHeadlineClick maps back to item 0.
            if (running) {
                running = false
                rotateHandler.removeMessages(0)
            }
            setViewSwitcherValues(headlines.get(0).title)
            currentIndex = 0
        }

        refreshViews()

        // Logs the block exposure on every data update, as block type 3.
        exposureEventStatistics(
                EventTypeEnum.SY_beiguang_exposure,
                channelId,
                extras = buildBlockInfo(getBlockName(3), 3)
        )
    }

    /**
     * 开始滚动
     */
    fun startRotation() {
        // Shows the next title immediately and keeps rotating while running stays true.
        running = true
        rotateHandler.sendEmptyMessage(0)
    }

    /**
     * 停止滚动
     */
    fun stopRotation() {
        running = false
        // Every handler message uses what 0, so this cancels any pending step.
        rotateHandler.removeMessages(0)
    }

    /**
     * 切换数据
     */
    private fun setViewSwitcherValues(content: String) {
        // Writes into the hidden child and then swaps, so the visible child is never changed in
        // place.
        val linearLayout = tsHeadLine.nextView as LinearLayout

        val tvContent = linearLayout.findViewById<TextView>(R.id.bei_guang_text_content)
        tvContent.text = content

        tsHeadLine.showNext()
    }

    /**
     * Recovers the displayed item from currentIndex, which sits one past it. With 3 headlines,
     * currentIndex 1 gives index 0 and 3 gives 2; 0 (single headline, or before the first step)
     * also maps to size - 1.
     */
    private fun onHeadlineClick() {
        var index = currentIndex
        if (index == headlines.size || index == 0) {
            index = headlines.size
        }

        index -= 1

        // With an empty list, size - 1 is -1 and the click is ignored.
        if (index < 0 || index >= headlines.size) return

        val headlineBean = headlines[index]

        clickCallback?.let {
            // Statistics are recorded only when a callback is set.
            it.invoke(3, "", headlineBean)

            clickEventStatistics(
                    EventTypeEnum.SY_news_click,
                    channelId,
                    subPosition = index
            )
        }
    }

    private fun refreshViews() {
        updateLogo()

        if (allowGreyModel) {
            setViewGreyModel(rlAll)
        }
    }

    private fun updateLogo() {
        // The grey logo needs both this view's permission and the global grey mode.
        if (allowGreyModel && DisplayUtils.isGrayMode()) {
            ivLogo.setImageResource(R.drawable.ic_headline_gray_logo)
        } else {
            ivLogo.setImageResource(R.drawable.ic_headline_logo)
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()

        viewLine = rootView.findViewById(R.id.view_bei_guang_line)

        ivLogo = rootView.findViewById(R.id.iv_b_g_headline_logo)
        rlAll = rootView.findViewById(R.id.rl_b_g_headline_all)
        tsHeadLine = rootView.findViewById(R.id.ts_b_g_headline_content)

        // Set before any showNext, since setViewSwitcherValues casts nextView to the LinearLayout
        // built here.
        tsHeadLine.setFactory { createSwitcherView() }

        // Logo and area clicks do nothing until setHeadlines has supplied moreInfo; they pass
        // codes 1 and 2 with its content.
        ivLogo.clickWithTrigger(500L) {
            clickCallback?.let { callback ->
                moreInfo?.let {
                    callback.invoke(1, it.content, null)

                    clickEventStatistics(EventTypeEnum.SY_beiguangall_click, channelId)
                }
            }
        }

        rlAll.clickWithTrigger(500L) {
            clickCallback?.let { callback ->
                moreInfo?.let {
                    callback.invoke(2, it.content, null)

                    clickEventStatistics(EventTypeEnum.SY_beiguanglogo_click, channelId)
                }
            }
        }

        tsHeadLine.clickWithTrigger(1500L) {
            onHeadlineClick()
        }
    }

    /**
     * 用于轮询切换头条
     */
    inner class RotateHandler : Handler() {

        override fun handleMessage(msg: Message?) {
            // Wraps after the last title, and also when a shorter list has replaced the old one.
            if (currentIndex >= headlines.size) {
                currentIndex = 0
            }

            exposureEventStatistics(
                    EventTypeEnum.SY_news_exposure,
                    channelId,
                    subPosition = currentIndex
            )

            setViewSwitcherValues(headlines[currentIndex].title)

            // Advancing after display leaves currentIndex one past the shown title, which
            // onHeadlineClick depends on.
            currentIndex++

            if (running) {
                sendEmptyMessageDelayed(0, switchInterval)
            }
        }
    }

    fun isPlaying() = running
}
