/*
 * Renders one large card image with an optional tab header and, for live-room items, a status
 * badge, a date/time line and anchor names. Callers register a click callback and then call
 * bindData, which stores the bean, tab name, more-info and position in fields before refreshing
 * the header, click handlers, content and "more" button, and then reports an exposure event.
 * updateContent reads only those stored fields, so onGreyModelChanged can re-run it to swap the
 * image and colors when grey mode toggles. The image area is sized once at construction from the
 * screen width. Click listeners read the callback field at click time, so it can be set before or
 * after binding.
 */
package com.dalravik.tingting.ui.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.dalravik.tingting.R
import com.dalravik.tingting.bean.ModelMoreInfo
import com.dalravik.tingting.bean.OneBigImgBeans
import com.facebook.drawee.view.SimpleDraweeView
import com.tt.base.utils.DensityUtils
import com.tt.base.utils.DisplayUtils
import com.tt.base.utils.TimeUtils
import com.tt.base.utils.image.ImageShowUtils
import com.tt.common.utils.HashUtils

class OneBigImgView : BaseFrameLayout {

    /**
     * Arguments are item type, content, mp_path, tab name, more-info and position; image clicks
     * pass null more-info, while the more button passes -1 with empty strings and the stored
     * more-info.
     */
    private var clickCallback: ((Int, String, String, String, ModelMoreInfo?, Int) -> Unit)? = null

    private lateinit var tabLayout: RelativeLayout
    private lateinit var tabTitle: TextView
    /**
     * Empty hides the tab header and its spacer; it is also passed back in every click callback.
     */
    private var tabName = ""

    private lateinit var imgView: SimpleDraweeView
    private lateinit var statusView: TextView
    private lateinit var statusImgView: LottieAnimationView
    private lateinit var statusLayout: LinearLayout
    private lateinit var liveView: ImageView
    private lateinit var titleView: TextView
    private lateinit var btnLayout: LinearLayout
    private lateinit var rootView: LinearLayout
    private lateinit var dateView: TextView
    private lateinit var timeView: TextView
    private lateinit var subTitleView: TextView

    private lateinit var imgRootView: RelativeLayout
    private lateinit var btnSpace: View

    /**
     * Null until bindData runs; updateContent returns early while it is null, so a grey-mode
     * change before binding does nothing.
     */
    private var beans: OneBigImgBeans? = null
    private lateinit var tabMoreLayout: LinearLayout
    private lateinit var btnLine: View
    private var moreInfo: ModelMoreInfo? = null
    /**
     * Read at click time by both listeners and sent with the statistics events, so it always
     * reflects the latest bind.
     */
    private var position = 0


    /**
     * Every constructor runs initViews, so all lateinit views are assigned before any bind or
     * grey-mode callback can use them.
     */
    constructor(context: Context) : super(context) {
        this.initViews()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        this.initViews()
    }

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        this.initViews()
    }

   override fun onGreyModelChanged() { // 灰色模式回调
        // Views that do not opt into grey model keep their colors when the global mode flips.
        if (allowGreyModel) {
            this.updateContent()
        }
    }

    // 设置正在直播背景
    private fun setLivingStatusBackground() {
        // This and the three setters below share one rule: the grey background is used only when
        // this view allows grey model and the global grey mode is on.
        val varGrayModel = allowGreyModel && DisplayUtils.isGrayMode
        if (varGrayModel) {
            statusLayout.setBackgroundResource(R.drawable.tt_one_bigimg_living_gray_bg)
        } else {
            statusLayout.setBackgroundResource(R.drawable.tt_one_bigimg_living_red_bg)
        }
    }

    // 设置预告中背景
    private fun setNoticeStatusBackground() {
        val varGrayModel = allowGreyModel && DisplayUtils.isGrayMode
        if (varGrayModel) {
            statusLayout.setBackgroundResource(R.drawable.tt_one_bigimg_living_gray_bg)
        } else {
            statusLayout.setBackgroundResource(R.drawable.tt_one_bigimg_living_notice_bg)
        }
    }

    // 设置回放中背景
    private fun setBackStatusBackground() {
        val varGrayModel = allowGreyModel && DisplayUtils.isGrayMode
        if (varGrayModel) {
            statusLayout.setBackgroundResource(R.drawable.tt_one_bigimg_living_gray_bg)
        } else {
            statusLayout.setBackgroundResource(R.drawable.tt_one_bigimg_living_back_bg)
        }
    }

    //设置当前直播间互动
    private fun setInteractingStatusBackground() {
        val varGrayModel = allowGreyModel && DisplayUtils.isGrayMode
        if (varGrayModel) {
            statusLayout.setBackgroundResource(R.drawable.tt_one_bigimg_living_gray_bg)
        } else {
            statusLayout.setBackgroundResource(R.drawable.tt_one_bigimg_living_4_bg)
        }
    }

    fun bindData(data: OneBigImgBeans, tabNameStr: String, more: ModelMoreInfo, pos: Int) {

        position = pos
        beans = data
        moreInfo = more
        tabName = tabNameStr
        // The header is refreshed first so its visibility matches the new tab name before content
        // is drawn.
        updateTabTitle()
        // The listener captures this bean, so each rebind must replace it or clicks would report
        // the previous item.
        setViewclick(beans)
        updateContent()
        bindMoreButton()

        applyVisibility(btnLine)

        // The block info built from the tab name is attached to the exposure event for this
        // position.
        val blockInfo = buildBlockInfo(tabNameStr, 10)
        exposureEventStatistics(
            EventTypeEnum.SY_DIY_exposure,
            position,
            0,
            blockInfo,
            beans,
            10
        )
    }

    //刷新内容
    private fun updateContent() {
        if (beans == null) {
            return
        }
        //设置图片
        var imgPath = beans!!.img
        // In grey mode the grey image path replaces the normal one; an empty path skips the load,
        // so the view keeps whatever image it already shows.
        if (allowGreyModel && DisplayUtils.isGrayMode) {
            imgPath = beans!!.img_gray
        }
        if (!TextUtils.isEmpty(imgPath)) {
            ImageShowUtils.instance.loadFrescoWhenLaidOut(imgPath, imgView)
        }

        // Only type 6 is laid out as a live room; every other type shows just the title row.
        if (beans!!.type == 6) { //直播间信息
            //控制显示位置
            val rootP = rootView.layoutParams
            // The live row is 58.3dp tall, against 39.6dp for a plain title row.
            rootP.height = DensityUtils.dip2px(rootView.context, 58.3f)
            rootView.visibility = View.VISIBLE
            btnLayout.visibility = View.VISIBLE
            // sub_type 2 hides the live icon, and in status 4 it also switches the badge text to
            // the replay wording.
            liveView.visibility = if (beans!!.live_info.sub_type == 2) {
                View.GONE
            } else {
                View.VISIBLE
            }
            statusLayout.visibility = View.VISIBLE
            //状态判断
            when (beans!!.live_info.status) {
                1 -> {
                    val statusP = statusLayout.layoutParams
                    // The live badge is 52.6dp wide; the notice and replay badges use 46dp.
                    statusP.width = DensityUtils.dip2px(statusLayout.context, 52.6f)
                    //正在直播中
                    statusImgView.visibility = View.VISIBLE
                    //互动状态判断
                    if (beans!!.live_info.is_acting == 1) {
                        setInteractingStatusBackground()
                        statusView.text = context.getString(R.string.radio_player_interacting_text)
                    } else {
                        setLivingStatusBackground()
                        statusView.text = context.getString(R.string.live_liveing)
                    }
                    // The heat line appears only from 100 upward: hot 99 hides it, hot 100 shows
                    // the formatted count.
                    if (beans!!.live_info.hot >= 100) {
                        dateView.visibility = View.VISIBLE
                        dateView.text = context.getString(
                            R.string.home_chat_room_hot,
                            formatHotCount(beans!!.live_info.hot)
                        )
                    } else {
                        dateView.visibility = View.GONE
                    }
                    timeView.visibility = View.GONE
                }
                2 -> {
                    val statusP = statusLayout.layoutParams
                    statusP.width = DensityUtils.dip2px(statusLayout.context, 46.0f)
                    //预告中
                    setNoticeStatusBackground()
                    statusImgView.visibility = View.GONE
                    statusView.text = context.getString(R.string.live_notice1)
                    timeView.visibility = View.VISIBLE
                    dateView.visibility = View.VISIBLE
                    // st is in seconds, so it is multiplied by 1000 for milliseconds; the date
                    // view gets the day and the time view the start time.
                    dateView.text = TimeUtils.formatDate(beans!!.live_info.st * 1000L)
                    timeView.text = context.getString(
                        R.string.home_one_big_img_start,
                        TimeUtils.formatTime(
                            beans!!.live_info.st * 1000L
                        )
                    )
                }
                3 -> { //直播已经结束
                    // An ended stream drops the badge entirely and shows only the date.
                    statusLayout.visibility = View.GONE
                    dateView.visibility = View.VISIBLE
                    dateView.text = TimeUtils.formatDate(beans!!.live_info.st * 1000L)
                    timeView.visibility = View.GONE
                }
                4 -> {
                    val statusP = statusLayout.layoutParams
                    statusP.width = DensityUtils.dip2px(statusLayout.context, 46.0f)
                    //回放中
                    setBackStatusBackground()
                    statusImgView.visibility = View.GONE
                    statusView.text =
                        if (beans!!.live_info.sub_type == 2) context.getString(R.string.radio_player_replay_text) else context.getString(
                            R.string.live_back_play
                        )
                    dateView.visibility = View.VISIBLE
                    dateView.text = TimeUtils.formatDate(beans!!.live_info.st * 1000L)
                    timeView.visibility = View.GONE
                }
                else -> {
                }
            }
            //判断是否需要显示主播信息
            if (beans!!.live_info.anchor.size > 0) {
                val list = beans!!.live_info.anchor
                val anchorCsb = StringBuffer()
                for (i in list.indices) {
                    val anchor = list[i]
                    anchorCsb.append(anchor).append(",")
                }
                var anchorStr = anchorCsb.toString()
                anchorStr = anchorStr.substring(0, anchorCsb.length - 1)
                subTitleView.text = anchorStr
            } else {
                subTitleView.text = ""
            }
            //设置标题内文
            if (TextUtils.isEmpty(beans!!.title)) {
                titleView.text = ""
            } else {
                titleView.text = beans!!.title
            }
        } else {
            // Non-live items hide the button row, live icon and badge; an empty title hides the
            // whole row.
            btnLayout.visibility = View.GONE
            liveView.visibility = View.GONE
            statusLayout.visibility = View.GONE
            if (TextUtils.isEmpty(beans!!.title)) {
                rootView.visibility = View.GONE
                titleView.text = ""
            } else {
                rootView.visibility = View.VISIBLE
                val rootP = rootView.layoutParams
                rootP.height = DensityUtils.dip2px(rootView.context, 39.6f)
                titleView.text = beans!!.title
            }
        }

        // The title color follows grey model when allowed, otherwise the normal color scheme.
        if (allowGreyModel) {
            setViewGreyModel(titleView)
        } else {
            setViewModelColor(titleView)
        }
    }

    /**
     * Inflates the layout into this view; the more button stays hidden until bindMoreButton shows
     * it.
     */
    fun initViews() {
        FrameLayout.inflate(context, R.layout.tt_one_bigimg_view, this)
        btnLine = findViewById(R.id.tt_one_bigimg_btn_line)
        tabLayout = findViewById(R.id.include_tag_view_layout)
        tabTitle = findViewById(R.id.tt_base_tag_title)
        tabMoreLayout = findViewById(R.id.tt_base_tag_more)
        tabMoreLayout.visibility = View.GONE
        imgView = findViewById(R.id.tt_one_bigimg_img)
        statusImgView = findViewById(R.id.tt_one_bigimg_status_img)
        statusView = findViewById(R.id.tt_one_bigimg_status)
        statusLayout = findViewById(R.id.tt_one_bigimg_status_layout)
        liveView = findViewById(R.id.tt_one_bigimg_live_img)
        titleView = findViewById(R.id.tt_one_bigimg_title)
        btnLayout = findViewById(R.id.tt_one_bigimg_btn_layout)
        dateView = findViewById(R.id.tt_one_bigimg_date)
        timeView = findViewById(R.id.tt_one_bigimg_time)
        subTitleView = findViewById(R.id.tt_one_bigimg_subtitle)
        rootView = findViewById(R.id.tt_one_bigimg_btn_root)
        imgRootView = findViewById(R.id.tt_one_bigimg_rootView)
        btnSpace = findViewById(R.id.tt_one_bigimg_btn_space)
        //适配图片大小
        adjustImageSize()
    }

    fun setViewClickListener(callBack: (Int, String, String, String, ModelMoreInfo?, Int) -> Unit) {
        this.clickCallback = callBack
    }

    //适配图片大小
    private fun adjustImageSize() {
        // Width is screen width minus 32dp and height is width times 0.48373982, truncated: a
        // 1080px screen at 3x density gives 984px wide and 475px high.
        val size = DisplayUtils.getScreenWidth()

        imgRootView.layoutParams.width = size - DensityUtils.dip2px(context, 32f)
        imgRootView.layoutParams.height =
            (imgRootView.layoutParams.width * 0.48373982f).toInt()
    }

    //刷新标签标题
    private fun updateTabTitle() {
        // The spacer toggles with the header so no gap remains when there is no tab.
        val isEmpty = TextUtils.isEmpty(tabName)
        if (isEmpty) {
            tabLayout.visibility = View.GONE
            btnSpace.visibility = View.GONE
        } else {
            btnSpace.visibility = View.VISIBLE
            tabLayout.visibility = View.VISIBLE
            tabTitle.text = tabName
        }


    }

    //绑定更多按钮
    private fun bindMoreButton() {
        // With null more-info nothing changes, so the button keeps its previous state and
        // listener; that listener's captured more-info is from the earlier bind, while tabName and
        // position are read fresh at click time.
        val moreIt = moreInfo
        if (moreIt != null) { //判断绑定
            val isShow = moreIt.is_show
            if (isShow == 1) {
                tabMoreLayout.visibility = View.VISIBLE
                tabMoreLayout.setOnClickListener {
                    (clickCallback?.invoke(-1, "", "", tabName, moreIt, position))
                }
            } else {
                tabMoreLayout.visibility = View.GONE
            }
        }
    }

    /**
     * 设置hot样式
     */
    private fun formatHotCount(hot: Int): String {
        // If the text after the last dot equals the home_chat_room_0w string, the dot and the one
        // character after it are removed; text without a dot is returned as formatCount produced
        // it.
        val hotBuilder = StringBuilder(HashUtils.formatCount(hot))
        val index = hotBuilder.indexOf(".")
        if (index != -1) {
            val strings = hotBuilder.split(".")
            if (strings[strings.size - 1] == context.resources.getString(R.string.home_chat_room_0w)) {
                hotBuilder.replace(index, index + 2, "")
            }
        }
        return hotBuilder.toString()
    }

    //设置点击信息
    private fun setViewclick(data: OneBigImgBeans?) {
        // Replaces any earlier listener; the click statistics are sent even when the captured bean
        // is null, though the callback is then skipped.
        imgRootView.setOnClickListener {
            if (data != null) {
                clickCallback?.invoke(
                    data.type,
                    data.content,
                    data.mp_path,
                    tabName,
                    null,
                    position
                )
            }
            clickEventStatistics(
                EventTypeEnum.SY_DIY_click,
                position,
                0,
                null,
                data,
                10
            )

        }
    }
}
