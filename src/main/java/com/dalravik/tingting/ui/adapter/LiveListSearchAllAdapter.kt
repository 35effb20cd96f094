/*
 * Shows live-stream entries in a ListView, two cards per row. getCount gives the number of rows,
 * rounding up. getView builds or reuses a RelativeLayout row holding a left card and a right card,
 * and getRowInfos picks which entries belong to that row. bindItem then fills each card's status
 * text, dot, cover, media-type icon and title. A tapped card does not open a screen itself: it
 * posts a BaseEvent carrying the live id on the default EventBus and reports the click to Sensors
 * analytics.
 */
package com.dalravik.tingting.ui.adapter

import android.content.Context
import android.graphics.drawable.Drawable
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.dalravik.tingting.R
import com.dalravik.tingting.bean.LiveListInfo
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.tt.base.utils.DensityUtils
import com.tt.base.utils.DisplayUtils
import com.tt.base.utils.TimeUtils
import com.tt.base.utils.image.ImageShowUtils
import com.tt.common.eventbus.BaseEvent
import com.tt.common.eventbus.ReflectEventFactory

import org.greenrobot.eventbus.EventBus

class LiveListSearchAllAdapter(val context: Context): BaseAdapter() {
     /**
      * Starts empty, and setInfos only ever replaces it with a non-empty list.
      */
     private var infos:List<LiveListInfo> = ArrayList()
     /**
      * flag, dateStr and statusDrawable are set in every branch of bindItem and read later in the
      * same call, so their values never carry over between cards.
      */
     private var statusDrawable: Drawable? = null
     private lateinit var dateStr: String
     private lateinit var flag: String
     /**
      * Maps a row to its entries, starting at index rowIndex*2. With 7 entries: row 0 gives [0,1],
      * row 1 gives [2,3] and row 2 gives [4,5], since 4+2<7. Row 3 has index 6, and 8<7 fails, so
      * the else branch returns only the last entry, [6]. With 6 entries, row 2 fails 6<6 and the
      * else branch returns the last two, [4,5].
      */
     private fun getRowInfos(rowIndex:Int):Array<LiveListInfo>{
        val index = rowIndex * 2
        val array: Array<LiveListInfo> =
            if (index >= 2 && index < infos!!.size && index + 2 < infos!!.size) {
                 arrayOf(infos!![index], infos!![index + 1])
            } else if (index == 0 && infos!!.isNotEmpty()) {
                if (infos!!.size == 1) {
                     arrayOf(infos!![0])
                } else {
                     arrayOf(infos!![0],infos!![1])
                }

            } else {
                if (infos!!.size - index == 2) {
                    arrayOf(infos!![infos!!.lastIndex - 1],infos!![infos!!.lastIndex])
                } else {
                    arrayOf(infos!![infos!!.lastIndex])
                }

            }
         return array
        }
    /**
     * The do-while runs count+1 times, so the default count of 1 inflates two cards: i=0 is
     * aligned to the parent's left and i=1 to its right.
     */
    private fun addItemViews(view: RelativeLayout, item: RelativeLayout, count: Int = 1) {
        var i = 0
        var remaining = count
        do {
            val child = LayoutInflater.from(view.context).inflate(R.layout.activity_live_list_item, item, false) as LinearLayout
            // Margins are set on each card before it is added to the row.
            adjustTitleMargin(child)
            if (i == 0) {
                // The width is 0.4444 of the screen width, e.g. 479 px on a 1080 px screen.
                val layoutParams = RelativeLayout.LayoutParams((DisplayUtils.getScreenWidth()*0.4444).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
                layoutParams.topMargin = DensityUtils.dp2px(view.context, 7f)
                child.setLayoutParams(layoutParams)
            } else {
                // Uses the same width as the left card, so the two cards mirror each other at the
                // row's edges.
                val layoutParams = RelativeLayout.LayoutParams((DisplayUtils.getScreenWidth()*0.4444).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                layoutParams.topMargin = DensityUtils.dp2px(view.context, 7f)
                child.setLayoutParams(layoutParams)
            }
            val rl=child.findViewById<RelativeLayout>(R.id.live_list_relativeLyout)
            // Sets the cover area's height equal to its width, making it a square of 0.4444 of the
            // screen width.
            rl.layoutParams.width=(DisplayUtils.getScreenWidth()*0.4444).toInt()
            rl.layoutParams.height=(DisplayUtils.getScreenWidth()*0.4444).toInt()
            item.addView(child)
            remaining--
            i++
        } while (remaining >= 0)
        return
    }
    /**
     * Fills one card from info, choosing its text and dot colour by live_status.
     */
    private fun bindItem(view: RelativeLayout, item: LinearLayout?, info: LiveListInfo) {
        when (info.live_status) {
            1 -> {
                // 直播中
                flag = item!!.context.getString(R.string.live_liveing)
                // Status 1 shows the viewer count, live_num, followed by the live_person string.
                dateStr = "${info.live_num}${item!!.context.getString(R.string.live_person)}"
                statusDrawable = ContextCompat.getDrawable(item!!.context,R.drawable.chat_dot_e25667)
            }
            2 -> {
                // 直播未开始
                flag = item!!.context.getString(R.string.live_notice1)
                // notice_st is in seconds and is multiplied by 1000 to give milliseconds for
                // TimeUtils. For example, 1500000000 becomes 1500000000000.
                dateStr = "${TimeUtils.formatNoticeTime(info.notice_st * 1000L)}${item!!.context.getString(com.dalravik.tingting.R.string.start)}"
                statusDrawable= ContextCompat.getDrawable(item!!.context,R.drawable.chat_dot_faad2f)
            }
            4 -> {
                // 回播
                flag=item!!.context.getString(R.string.live_back_play)
                dateStr=TimeUtils.getYearMonthDayHMS7(info.s_date * 1000L)
                statusDrawable=ContextCompat.getDrawable(item!!.context,R.drawable.chat_dot_52bc80)
            }
            else -> {
                // Any other status clears both texts but still shows the same dot as status 1.
                flag=""
                dateStr=""
                statusDrawable=ContextCompat.getDrawable(item!!.context,R.drawable.chat_dot_e25667)
            }
        }
        val cover=item!!.findViewById<ImageView>(R.id.live_list_item_cover)
        // Without a file_url the cover shows the default image.
        if(!TextUtils.isEmpty(info.file_url)){
            val url=info.file_url
            ImageShowUtils.loadRoundedResized(url,cover,R.mipmap.hot_radio_default,(DisplayUtils.getScreenWidth()*0.4444).toInt(),(DisplayUtils.getScreenWidth()*0.4444).toInt())
        }else{
            cover.setImageResource(R.mipmap.hot_radio_default)
        }
        item!!.findViewById<ImageView>(R.id.live_list_item_flag).setImageDrawable(statusDrawable)
        val audioType = item!!.findViewById<ImageView>(R.id.live_list_audio_type)
        // Types 1 and 3 get the livelist_v icon, and every other type gets livelist_a.
        if(info.type==1||info.type==3){
            audioType.setImageResource(R.mipmap.livelist_v)
        }else{
            audioType.setImageResource(R.mipmap.livelist_a)
        }

        item!!.findViewById<TextView>(R.id.live_list_item_jName).text=flag
        item!!.findViewById<TextView>(R.id.live_list_item_date).text=dateStr
        // The title line joins the title and anchor with " | ", for example "Title | Anchor".
        item!!.findViewById<TextView>(R.id.live_list_item_title).text=info.title + " | " + info.anchor
        item!!.setOnClickListener{
            view ->postLiveIdEvent(info, view)
        }
    }
    /**
     * Builds a BaseEvent through ReflectEventFactory, sets what to 4150 and obj to the live id,
     * and posts it on the default EventBus.
     */
    private fun postLiveIdEvent(bean: LiveListInfo?, itemView: View) {
       val event:BaseEvent=ReflectEventFactory().createEvent(BaseEvent::class.java)
        event.what = 4150
        event.obj = bean!!.h_live_id
         EventBus.getDefault().post(event)
        SensorsDataAutoTrackHelper.trackViewOnClick(itemView)
    }
    /**
     * 设置标题的底部间距
     *
     * @param mLiveItemView
     */
    private fun adjustTitleMargin(mLiveItemView: LinearLayout) {
        // The bottom-margin change takes effect through the card's existing params object, which
        // this method alters in place.
        val mTitleView = mLiveItemView.findViewById<View>(R.id.live_list_item_title) as TextView
        val textParams = mTitleView.layoutParams as LinearLayout.LayoutParams
        textParams.bottomMargin = DensityUtils.dp2px(context, 6.33f)
    }

    /**
     * An empty list leaves the current entries unchanged, but the adapter is still notified.
     */
    fun setInfos(infos: List<LiveListInfo>) {
        if (!infos.isEmpty()) {
            this.infos =infos
        }
        notifyDataSetChanged()
    }

    /**
     * Returns the number of rows, two entries each and rounded up: 7 entries give 4 rows, 6 give
     * 3, and 0 give 0.
     */
    override fun getCount(): Int {
         return if (infos.isNotEmpty()) {
            if (infos!!.size % 2 == 1) {
                infos!!.size / 2 + 1
            } else {
                infos!!.size / 2
            }
        } else {
            0
        }
    }

    /**
     * Rows hold up to two entries, so getItem and getItemId return placeholders rather than a
     * single entry.
     */
    override fun getItem(position: Int): Any =Any()

    override fun getItemId(position: Int): Long =0

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // A recycled row already holds its two cards, so cards are only built for a new row.
        var item:RelativeLayout?=convertView as RelativeLayout?
        if (item == null) {
            item =RelativeLayout(this.context)
          item.layoutParams = AbsListView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            // Adds 16 dp of horizontal padding so the left-aligned and right-aligned cards sit
            // inside the row's edges.
            item.setPadding(
                DensityUtils.dp2px(item.context, 16.0f),
                0,
                DensityUtils.dp2px(item.context, 16.0f),
                0
            )
            addItemViews(item, item)
        }
        // This local infos holds only this row's entries and shadows the adapter's full list.
        val infos = getRowInfos(position)
        if (infos.isNotEmpty()) {
            val childCount = item.childCount
            if (childCount > 0) {
                var i = 0
                // Binds a card for each entry in the row and hides the rest. In the last row of 7
                // entries, only the left card is bound and the right card is set to GONE.
                do {
                    if (i < infos.size) {
                        item.getChildAt(i).visibility = View.VISIBLE
                        bindItem(
                            item,
                            item.getChildAt(i) as LinearLayout,
                            infos[i]
                        )
                    } else {
                        item.getChildAt(i).visibility = View.GONE
                    }
                    i++
                } while (i < childCount)
            }
        }
         return item
    }



}
