/*
 * Shows interaction chat rooms as a horizontal strip of cards inside the base interaction view.
 * Each constructor calls initView, which inflates a RecyclerView, gives it a horizontal layout
 * manager and the inner adapter, then adds it as a child. bindData records the tab index, hands
 * the list to the adapter and reports a block exposure. Each bound card reports its own exposure.
 * On click, a card sends its type, content, status and audio id to the inherited mCallBack
 * listener, then records the click event.
 */
package com.dalravik.tingting.ui.view

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.dalravik.tingting.R
import com.dalravik.tingting.bean.InteractionChatListInfo
import com.dalravik.tingting.ui.adapter.BaseViewHolder
import com.dalravik.tingting.ui.adapter.RVBaseAdapter
import com.facebook.drawee.view.SimpleDraweeView
import com.tt.base.utils.image.ImageShowUtils

class InteractionChatListView : InteractioningBaseView {

    private var tabIndex = 0

    private lateinit var chatAdapter: InteractionChatListAdapter
    private lateinit var recyclerView: RecyclerView

    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet) {
        initView()
    }

    constructor(context: Context, attributeSet: AttributeSet?, defStyleAttr: Int) : super(context, attributeSet, defStyleAttr) {
        initView()
    }

    private fun initView() {
        // attachToRoot is false, so the inflated root itself comes back and can be cast to
        // RecyclerView. addView at the end attaches it once its manager and adapter are set.
        recyclerView = LayoutInflater.from(context).inflate(R.layout.interaction_chat_list_view, this, false) as RecyclerView
        val mLayoutManager = LinearLayoutManager(context)
        mLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        recyclerView.layoutManager = mLayoutManager
        chatAdapter = InteractionChatListAdapter()
        recyclerView.adapter = chatAdapter
        addView(recyclerView)
    }

    /**
     * The block exposure uses position 0 and the block name for index 1. Each card later reports
     * its own position.
     */
    fun bindData(beans: ArrayList<InteractionChatListInfo>, tabIndex: Int) {
        this.tabIndex = tabIndex
        chatAdapter.setData(beans)

        exposureEventStatistics(EventTypeEnum.SY_interaction_char_room_exposure, tabIndex, 0, buildBlockParams(getBlockName(1)))
    }

    /**
     * Stores the listener in the field the cards read at click time, so it can be set before or
     * after bindData.
     */
    fun setViewClickListener(callBack: InteractionEventListener) {
        mCallBack = callBack
    }

    inner class InteractionChatListAdapter : RVBaseAdapter<InteractionChatListInfo, InteractionChatListAdapter.InteChatListViewHolder>() {

        override fun bindHolder(holder: InteChatListViewHolder, position: Int, info: InteractionChatListInfo) {
            super.bindHolder(holder, position, info)
            // A null or empty image path shows the default background instead of loading an image.
            if (!TextUtils.isEmpty(info.img)) {
                ImageShowUtils.loadFrescoWhenLaidOut(info.img, holder.imgView)
            } else {
                holder.imgView.setImageResource(R.drawable.tt_img_def_bg)
            }
            if (TextUtils.isEmpty(info.program_name)) {
                holder.titleView.text = ""
            } else {
                holder.titleView.text = info.program_name
            }
            // Status 1 gets the live background, a visible animation and the interacting text. Any
            // other status gets the other background and hides the animation.
            if (info.status == 1) {
                holder.statusLayout.setBackgroundResource(R.drawable.interaction_chat_list_living_bg)
                holder.flagImgView.visibility = View.VISIBLE
                holder.flagtxtView.setText(R.string.radio_player_interacting_text)
            } else {
                holder.statusLayout.setBackgroundResource(R.drawable.interaction_chat_list_living_bg_b)
                holder.flagImgView.visibility = View.GONE
                // Only type 6 with sub_type 1 gets the live back-play label. Every other
                // non-status-1 item gets the replay label.
                if (info.type == 6 && info.sub_type == 1) {
                    holder.flagtxtView.setText(R.string.live_back_play)
                } else {
                    holder.flagtxtView.setText(R.string.radio_player_replay_text)
                }
            }
            // Passes the item's fields rather than the bean to the listener. The click event is
            // recorded even when no listener is set.
            holder.rootView.setOnClickListener {
                mCallBack?.playClick(info.type, info.content, info.status, info.audio_id)
                clickEventStatistics(EventTypeEnum.SY_interaction_char_room_click, tabIndex, position)
            }
            setSpace(holder, position)
            exposureEventStatistics(EventTypeEnum.SY_interaction_char_room_item_exposure, tabIndex, position)
        }

        override fun getViewHolder(itemView: View): InteChatListViewHolder {
            return InteChatListViewHolder(itemView)
        }

        override fun getItemViewId(): Int {
            return R.layout.interaction_chat_list_item
        }

        /**
         * Shows the left spacer only on the first card and the right spacer only on the last, so
         * outer spacing appears only at the ends of the strip. A single card shows both spacers.
         * Each branch sets visibility because holders are recycled.
         */
        private fun setSpace(holder: InteChatListViewHolder, position: Int) {
            if (position == 0) {
                holder.spaceLeft.visibility = View.VISIBLE
            } else {
                holder.spaceLeft.visibility = View.GONE
            }

            if (position == itemCount - 1) {
                holder.spaceRight.visibility = View.VISIBLE
            } else {
                holder.spaceRight.visibility = View.GONE
            }
        }

        /**
         * Looks up the card's views once, when the holder is created.
         */
        inner class InteChatListViewHolder(itemView: View) : BaseViewHolder(itemView) {
            var rootView: LinearLayout = itemView.findViewById(R.id.interaction_chat_list_item_root)
            var titleView: TextView = itemView.findViewById(R.id.interaction_chat_list_item_titel)
            var imgView: SimpleDraweeView = itemView.findViewById(R.id.interaction_chat_list_item_img)
            var flagtxtView: TextView = itemView.findViewById(R.id.interaction_chat_list_item_flagtxt)
            var flagImgView: LottieAnimationView = itemView.findViewById(R.id.interaction_chat_list_item_flagimg)
            var spaceLeft: TextView = itemView.findViewById(R.id.interaction_chat_list_item_left)
            var spaceRight: TextView = itemView.findViewById(R.id.interaction_chat_list_item_right)
            var statusLayout: LinearLayout = itemView.findViewById(R.id.interaction_chat_list_item_status_layout)
        }
    }

}
