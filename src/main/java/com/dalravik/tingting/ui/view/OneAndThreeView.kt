/*
 * setData stores the data, title, more info and position, sets up the title row and the more
 * button, draws the cards, then reports one exposure. updateContent redraws the big card and
 * rebuilds the small rows each time it runs: on setData, on a media state change, and on a grey
 * mode change when allowGreyModel is set. Each click first goes to clickCallback, if set, and card
 * clicks then report a click event, so statistics are recorded even with no callback.
 */
package com.dalravik.tingting.ui.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.dalravik.tingting.R
import com.dalravik.tingting.bean.ModelMoreInfo
import com.dalravik.tingting.bean.OneBigImgBeans
import com.dalravik.tingting.bean.TTOneAndThreeDatas
import com.dalravik.tingting.bean.TTOneAndThreeThreeInfo
import com.dalravik.tingting.ui.view.homeview.BaseMediaStateView
import com.facebook.drawee.view.SimpleDraweeView
import com.tt.base.utils.DisplayUtils
import com.tt.base.utils.image.ImageShowUtils
import com.tt.common.prefs.PreferenceStore

/**
 * 一点看三 (style 9): one big card above three small ones. A click on the big card hands back the
 * big bean with amplification true, a small card its own info, the "more" button the more info.
 */
class OneAndThreeView : BaseMediaStateView {

    /**
     * Arguments in order: big bean, small info, tab name, the flag that is true only for the big
     * card, more info, and the position.
     */
    private var clickCallback: ((OneBigImgBeans?, TTOneAndThreeThreeInfo?, String, Boolean, ModelMoreInfo?, Int) -> Unit)? = null

    private lateinit var tabLayout: View
    private lateinit var tabTitle: TextView
    private lateinit var tabMoreLayout: LinearLayout
    private lateinit var imgView: SimpleDraweeView
    private lateinit var titleView: TextView
    private lateinit var listLayout: LinearLayout
    private lateinit var lineView: View

    private var datas: TTOneAndThreeDatas? = null
    private var tabName = ""
    private var moreInfo: ModelMoreInfo? = null
    private var position = 0

    constructor(context: Context) : super(context) {
        initViews()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initViews()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initViews()
    }

    private fun initViews() {
        FrameLayout.inflate(context, R.layout.tt_one_and_three_view, this)
        tabLayout = findViewById(R.id.include_tag_view_layout)
        tabTitle = findViewById(R.id.tt_base_tag_title)
        tabMoreLayout = findViewById(R.id.tt_base_tag_more)
        imgView = findViewById(R.id.tt_one_and_three_img)
        titleView = findViewById(R.id.tt_one_and_three_title)
        listLayout = findViewById(R.id.tt_one_and_three_list)
        lineView = findViewById(R.id.tt_one_and_three_line)
        // The more button stays hidden until setData finds more info with is_show equal to 1.
        tabMoreLayout.visibility = View.GONE
    }

    fun setViewClickListener(callBack: (OneBigImgBeans?, TTOneAndThreeThreeInfo?, String, Boolean, ModelMoreInfo?, Int) -> Unit) {
        this.clickCallback = callBack
    }

    fun setData(data: TTOneAndThreeDatas, title: String, more: ModelMoreInfo?, pos: Int) {
        datas = data
        tabName = title
        moreInfo = more
        position = pos
        if (TextUtils.isEmpty(title)) {
            tabLayout.visibility = View.GONE
        } else {
            tabLayout.visibility = View.VISIBLE
            tabTitle.text = title
        }
        // Any is_show other than 1, or no more info, hides the button and keeps its old listener
        // off screen.
        if (more != null && more.is_show == 1) {
            tabMoreLayout.visibility = View.VISIBLE
            // The more click passes no beans and false, with the more info and position.
            tabMoreLayout.setOnClickListener { clickCallback?.invoke(null, null, tabName, false, more, position) }
        } else {
            tabMoreLayout.visibility = View.GONE
        }
        applyVisibility(lineView)
        updateContent()
        // Reported once for each setData, not on redraws, with style 9 and index 0.
        exposureEventStatistics(EventTypeEnum.SY_DIY_exposure, position, 0, buildBlockInfo(title, 9), data, 9)
    }

    override fun onGreyModelChanged() {
        // When grey mode is not allowed, isGrey is always false, so a redraw would show the same
        // images.
        if (allowGreyModel) updateContent()
    }

    override fun onMediaStateChanged() {
        updateContent()
    }

    private fun isGrey() = allowGreyModel && DisplayUtils.isGrayMode()

    private fun updateContent() {
        // Does nothing until setData has stored data.
        val data = datas ?: return
        val one = data.one
        val img = if (isGrey()) one.img_gray else one.img
        // An empty image URL skips loading, so the view keeps its current image.
        if (!TextUtils.isEmpty(img)) ImageShowUtils.loadFrescoWhenLaidOut(img, imgView)
        titleView.text = one.title
        titleView.visibility = if (TextUtils.isEmpty(one.title)) View.GONE else View.VISIBLE
        imgView.setOnClickListener {
            clickCallback?.invoke(one, null, tabName, true, null, position)
            clickEventStatistics(EventTypeEnum.SY_DIY_click, position, 0, null, one, 9)
        }
        // Saved play state: "content#TT#state"; 3 and 8 mean playing, so that card shows pause.
        val saved = PreferenceStore.getString("Mode_Meida_State_Key").split("#TT#")
        // For "123#TT#3" playingId is "123"; for "123#TT#2", or a value without "#TT#" that splits
        // into a single part, it is null.
        val playingId = if (saved.size >= 2 && (saved[1] == "3" || saved[1] == "8")) saved[0] else null
        // The rows are cleared first because updateContent runs again on each state change, and
        // old rows would otherwise pile up.
        listLayout.removeAllViews()
        data.three.forEachIndexed { index, info ->
            val item = LayoutInflater.from(context).inflate(R.layout.item_one_and_three, listLayout, false)
            val itemImg = if (isGrey()) info.img_gray else info.img
            if (!TextUtils.isEmpty(itemImg)) {
                ImageShowUtils.loadFrescoWhenLaidOut(itemImg, item.findViewById(R.id.tt_one_and_three_item_img))
            }
            item.findViewById<TextView>(R.id.tt_one_and_three_item_title).text = info.title
            val state = item.findViewById<ImageView>(R.id.tt_one_and_three_item_state)
            // Only the card whose content equals the playing id shows the pause icon; the rest
            // show play.
            state.setImageResource(if (info.content == playingId) R.drawable.ic_model_pause_logo else R.drawable.ic_model_play_logo)
            item.setOnClickListener {
                clickCallback?.invoke(null, info, tabName, false, null, position)
                // Small cards report indexes 1 to 3, so index 0 stays with the big card.
                clickEventStatistics(EventTypeEnum.SY_DIY_click, position, index + 1, null, info, 9)
            }
            listLayout.addView(item)
        }
        // The title takes the grey styling only when grey mode is allowed, otherwise the model
        // color.
        if (allowGreyModel) setViewGreyModel(titleView) else setViewModelColor(titleView)
    }
}
