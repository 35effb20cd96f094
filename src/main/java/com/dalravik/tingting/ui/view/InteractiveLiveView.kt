/*
 * A titled section built on BaseTitleLayoutView that shows up to two live-stream cards side by
 * side, plus an optional count badge. initContent builds a padded RelativeLayout row holding two
 * inflated cards, one aligned left and one aligned right, and records them in item_layout_views.
 * setViewData matches each card to the LiveListInfo at the same index and either binds it or hides
 * it. bindItem chooses the status label, the date or viewer text and the status dot from
 * live_status. Tapping a card posts a BaseEvent through EventBus carrying code and that card's
 * LiveListInfo.
 */
package com.dalravik.tingting.ui.view

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.dalravik.tingting.R
import com.dalravik.tingting.bean.LiveListInfo
import com.dalravik.tingting.common.utils.setClickAction
import com.tt.base.utils.DensityUtils
import com.tt.base.utils.DisplayUtils
import com.tt.base.utils.TimeUtils
import com.tt.base.utils.image.ImageShowUtils
import com.tt.common.eventbus.BaseEvent
import com.tt.common.eventbus.ReflectEventFactory

import org.greenrobot.eventbus.EventBus

/**
 * code becomes the what value of every click event this view posts.
 */
class InteractiveLiveView(context: Context, lives: List<LiveListInfo>, val code: Int = 4104) :
        BaseTitleLayoutView<LinearLayout, LiveListInfo>(context, lives) {

    private lateinit var countLayout: LinearLayout
    /**
     * statusDrawable, statusText and dateText are scratch values for the card currently being
     * bound; every branch of the when in bindItem assigns all three before they are read.
     */
    private var statusDrawable: Drawable? = null
    private lateinit var statusText: String
    private lateinit var dateText: String
    private lateinit var countText: TextView


    override fun onFinishInflate() {
        super.onFinishInflate()
        findViewById<TextView>(R.id.tag_title).setText(R.string.result_search_live_title)
        countText = findViewById(R.id.tv_search_item_count)
        countLayout = findViewById(R.id.ll_count_layout)
        tagMore.setClickAction(::clickMoreView)
        // Binds whatever data the base class already holds once the title views have been found.
        setViewData(data)
    }

    fun setMoreViewVisibility(visibility: Int) {
        tagMore.visibility = visibility
    }

    fun setTitleLineVisibility(visibility: Int) {
        tagLineView.visibility = visibility
    }

    fun setTitleViewStyle(style: Int) {
        tagTitle.typeface = Typeface.defaultFromStyle(style)
    }

    fun setCountLayoutVisibility(isVisibility: Boolean) {
        countLayout.visibility = if (isVisibility) View.VISIBLE else View.GONE
    }

    /**
     * For example, 1000 shows "999+", while 999 or any smaller value, including a negative one,
     * shows as is.
     */
    fun setCountValue(number: Int) {
        if (number > 999) {
            countText.text = "999+"
        } else {
            countText.text = number.toString()
        }
    }

    override fun initContent() {
        val rl = createItemContainer()
        addView(rl)
        addItemViews(rl)
    }

    private fun createItemContainer(): RelativeLayout {
        val rl = RelativeLayout(context)
        val rlParams = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        )
        rl.layoutParams = rlParams
        // Adds 16 dp of horizontal padding on both sides; the cards are aligned inside this
        // padding.
        rl.setPadding(DensityUtils.dip2px(context, 16f), 0, DensityUtils.dip2px(context, 16f), 0)
        return rl
    }

    /**
     * With the default index of 1, the range 0..1 is inclusive, so two cards are created: i = 0 is
     * aligned left and i = 1 right. Each card is 0.4444 of the screen width; on a 1080 px screen
     * that is 479.95, truncated to 479 px.
     */
    private fun addItemViews(rl: RelativeLayout, index: Int = 1) {
        for (i in 0..index) {
            val view = LayoutInflater
                    .from(rl.context)
                    .inflate(R.layout.activity_live_list_item, rl, false)
            val ll = view as LinearLayout
            setTextNameBottomMargin(ll)
            if (i == 0) {
                val llParams = RelativeLayout.LayoutParams(
                        (DisplayUtils.getScreenWidth() * 0.4444).toInt(),
                        ViewGroup.LayoutParams.WRAP_CONTENT
                )
                llParams.apply {
                    // 当前视图在父容器中的相对位置 居左
                    addRule(RelativeLayout.ALIGN_PARENT_LEFT)
                    topMargin = DensityUtils.dip2px(rl.context, 10.33f)
                }
                ll.layoutParams = llParams
            } else {
                val llParams = RelativeLayout.LayoutParams(
                        (DisplayUtils.getScreenWidth() * 0.4444).toInt(),
                        ViewGroup.LayoutParams.WRAP_CONTENT
                )
                llParams.apply {
                    // 当前视图在父容器中的相对位置 居右
                    addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                    topMargin = DensityUtils.dip2px(rl.context, 10.33f)
                }
                ll.layoutParams = llParams
            }
            val itemLayout = ll.findViewById<RelativeLayout>(R.id.live_list_relativeLyout)
            // Makes the cover area a square with the same width as the card.
            itemLayout.layoutParams.width = (DisplayUtils.getScreenWidth() * 0.4444).toInt()
            itemLayout.layoutParams.height = (DisplayUtils.getScreenWidth() * 0.4444).toInt()
            // The position of a card in item_layout_views is the data index that setViewData and
            // the click handler use for it.
            item_layout_views.add(i, ll)  //添加布局
            rl.addView(ll)
        }


    }

    private fun bindItem(ll: LinearLayout, info: LiveListInfo) {

        // The status values 1, 4 and 2 pick the live, replay and notice labels. Any other value
        // gets empty texts and the same dot as status 1. s_date and notice_st are multiplied by
        // 1000 to turn seconds into milliseconds.
        when (info.live_status) {
            1 -> {
                statusText = ll.context.getString(R.string.live_liveing)
                dateText = "${info.live_num}" + ll.context.getString(R.string.live_person)
                statusDrawable = ContextCompat.getDrawable(ll.context, R.drawable.chat_dot_e25667)
            }
            4 -> {
                statusText = ll.context.getString(R.string.live_back_play)
                dateText = TimeUtils.getYearMonthDayHMS7(info.s_date * 1000L)
                statusDrawable = ContextCompat.getDrawable(ll.context, R.drawable.chat_dot_52bc80)
            }
            2 -> {
                statusText = ll.context.getString(R.string.live_notice1)
                dateText = TimeUtils.formatDateTime(info.notice_st * 1000L) + ll.context.getString(R.string.start)
                statusDrawable = ContextCompat.getDrawable(ll.context, R.drawable.chat_dot_faad2f)
            }
            else -> {
                statusText = ""
                dateText = ""
                statusDrawable = ContextCompat.getDrawable(ll.context, R.drawable.chat_dot_e25667)
            }
        }

        val cover = ll.findViewById<ImageView>(R.id.live_list_item_cover)
        // With an empty URL no load is requested and the cover view shows the default image.
        if (!TextUtils.isEmpty(info.file_url)) {
            ImageShowUtils.instance.loadRoundedResized(
                    info.file_url,
                    cover,
                    R.mipmap.hot_radio_default,
                    (DisplayUtils.getScreenWidth() * 0.4444).toInt(),
                    (DisplayUtils.getScreenWidth() * 0.4444).toInt()
            )
        } else {
            cover.setImageResource(R.mipmap.hot_radio_default)
        }
        ll.findViewById<ImageView>(R.id.live_list_item_flag).setImageDrawable(statusDrawable)

        // Types 1 and 3 show livelist_v; every other type shows livelist_a.
        when (info.type) {
            1, 3 -> {
                ll.findViewById<ImageView>(R.id.live_list_audio_type)
                        .setImageResource(R.mipmap.livelist_v)
            } else -> {
                ll.findViewById<ImageView>(R.id.live_list_audio_type)
                        .setImageResource(R.mipmap.livelist_a)
            }
        }
        ll.findViewById<TextView>(R.id.live_list_item_jName).text = statusText
        ll.findViewById<TextView>(R.id.live_list_item_date).text = dateText
        ll.findViewById<TextView>(R.id.live_list_item_title).text = "${info.title} | ${info.anchor}"

        // The listener looks up this card's index and reads data[index] at click time, so it uses
        // the data that was set most recently.
        ll.setOnClickListener {
            val index = item_layout_views.indexOf(it as LinearLayout)
            val info = data[index]
            val event = ReflectEventFactory().createEvent(BaseEvent::class.java)
            event.what = code
            event.obj = info
            EventBus.getDefault().post(event)
        }
    }

    /**
     * Changes the title's existing LinearLayout params in place; addItemViews calls this before
     * the card is added to the row.
     */
    private fun setTextNameBottomMargin(_item_ll: LinearLayout) {
        val _item_tv = _item_ll.findViewById<View>(R.id.live_list_item_title) as TextView
        val params = _item_tv.layoutParams as LinearLayout.LayoutParams
        params.bottomMargin = (DensityUtils.dip2px(context, 12.67f))

    }

    private fun clickMoreView() {

    }

    /**
     * For example, one item shows card 0 and hides card 1 with GONE, an empty list hides both
     * cards, and three or more items show only the first two.
     */
    fun setViewData(lives: List<LiveListInfo>) {
        data = lives
        for (i in item_layout_views.indices) {
            if (i < data.size) {
                item_layout_views[i].visibility = View.VISIBLE
                bindItem(item_layout_views[i], data[i])
            } else {
                item_layout_views[i].visibility = View.GONE
            }
        }
    }
}
