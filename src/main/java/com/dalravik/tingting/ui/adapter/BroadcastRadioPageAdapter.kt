/*
 * Turns each channel row into one of five broadcast-page views, chosen by the row's style string,
 * and leaves any other style to the parent adapter. viewTypeFun maps the style to a view-type
 * number. createVHolder builds the matching custom view and wires its clicks to optional
 * callbacks. bindViewHolder later casts the holder back to that view and hands it the row's
 * style-specific list from data. The callbacks are read only when a click happens, so the setters
 * can be called before or after holders are created.
 */
package com.dalravik.tingting.ui.adapter

import android.view.ViewGroup
import com.dalravik.tingting.bean.BroadcastChatRoomBean
import com.dalravik.tingting.ui.view.BroadcastChatListView
import com.dalravik.tingting.ui.view.BroadcastNewProgView
import com.dalravik.tingting.ui.view.BroadcastRadioView
import com.dalravik.tingting.ui.view.MyRadioThreeView

/**
 * 广播电台
 */
class BroadcastRadioPageAdapter : ChannelInformationAdapter() {

    /**
     * View type for style "102", the program list without a title; unlike the other four it lives
     * on the instance rather than in the companion.
     */
    private val VIEW_TYPE_BROADCAST_NEW_PROG_NTITLE = 102

    /**
     * Each click callback stays null until its setter runs, and a click before that is dropped by
     * the safe call in createVHolder.
     */
    private var clickBroadcastRadioMethod: ((id: String, pos: Int) -> Unit)? = null

    private var clickBroadcastChatMethod: ((list: BroadcastChatRoomBean?, isTheBottomOne: Boolean) -> Unit)? = null

    private var clickBroadcastMyRadioMethod: ((id: String, isTheBottomOne: Boolean) -> Unit)? = null

    private var clickBroadcastNewProgMethod: ((id: String) -> Unit)? = null

    override fun isCreateViewHolder(): Boolean = true

    /**
     * Returns true whenever the type is one of the five handled here, even when data is null and
     * nothing is bound; any other type returns false. Each branch reads the list field named after
     * its style, e.g. a "20" row reads c.style_20.
     */
    override fun bindViewHolder(holder: BaseViewHolder, type: Int, position: Int): Boolean {
        when (type) {

            VIEW_TYPE_BROADCAST_RADIO -> {
                //广播电台
                val radioData = data
                if (radioData != null) {

                    val name = radioData[position].name
                    val more = radioData[position].c.more
                    val list = radioData[position].c.style_19
                    (holder as ModelViewHolder<*>).let {
                        (it.view as BroadcastRadioView).setBroadcastData(list, name, more, position)
                    }
                }
            }
            // Chat-room and my-radio rows pass false to setVisibilityEnabled only for the last
            // adapter item: with itemCount 5, position 4 gives false and positions 0 to 3 give
            // true.
            VIEW_TYPE_BROADCAST_CHAT_ROOM -> {
                //聊天室
                val musicRadioData = data
                if (musicRadioData != null) {
                    val name = musicRadioData[position].name
                    val more = musicRadioData[position].c.more
                    val list = musicRadioData[position].c.style_20
                    (holder as ModelViewHolder<*>).let {
                        (it.view as BroadcastChatListView).setVisibilityEnabled(((itemCount - 1) != position))
                        (it.view as BroadcastChatListView).showChatRooms(list, name, more, position)
                    }
                }
            }
            VIEW_TYPE_BROADCAST_MY_RADIO -> {
                //我的电台
                val myRadioData = data
                if (myRadioData != null) {
                    val name = myRadioData[position].name
                    val more = myRadioData[position].c.more
                    val list = myRadioData[position].c.style_21
                    (holder as ModelViewHolder<*>).let {
                        (it.view as MyRadioThreeView).setVisibilityEnabled(((itemCount - 1) != position))
                        (it.view as MyRadioThreeView).bindData(list, name, more, position)
                    }
                }
            }

            // Program rows compare against getListCount() rather than itemCount when deciding
            // setVisibilityEnabled for the last row.
            VIEW_TYPE_BROADCAST_NEW_PROG -> {
                val headlinesData = data
                if (headlinesData != null) {

                    val name = headlinesData[position].name
                    val list = headlinesData[position].c.style_22
                    (holder as ModelViewHolder<*>).let {

                        (it.view as BroadcastNewProgView).setVisibilityEnabled(((getListCount() - 1) != position))
                        (it.view as BroadcastNewProgView).showProgList(list, name, position)
                    }
                }

            }
            // Uses the same BroadcastNewProgView as style "22", but reads c.style_102 and calls
            // showProg with an empty name instead of a title.
            VIEW_TYPE_BROADCAST_NEW_PROG_NTITLE -> {
                val headlinesData = data
                if (headlinesData != null) {

                    val list = headlinesData[position].c.style_102
                    (holder as ModelViewHolder<*>).let {
                        (it.view as BroadcastNewProgView).setVisibilityEnabled(((getListCount() - 1) != position))
                        (it.view as BroadcastNewProgView).showProg(list, "", position)
                    }
                }
            }
            else -> return false
        }
        return true
    }

    /**
     * Builds one custom view per handled type, calls registerStaticsMethod on each, and wraps it
     * in a ModelViewHolder so bindViewHolder can cast holder.view back to that class; unknown
     * types go to the parent.
     */
    override fun createVHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return when (viewType) {
            VIEW_TYPE_BROADCAST_RADIO -> {
                BroadcastRadioView(parent.context).apply {
                    registerStaticsMethod()
                    // Only the radio view receives lifecycleOwner, and only when it is non-null.
                    lifecycleOwner?.let { resetLifecycle(it) }
                }.run {
                    setViewClick { id, pos ->
                        clickBroadcastRadioMethod?.invoke(id, pos)
                    }
                    ModelViewHolder<BroadcastRadioView>(this)
                }
            }
            VIEW_TYPE_BROADCAST_CHAT_ROOM -> {
                BroadcastChatListView(parent.context).apply {
                    registerStaticsMethod()
                    setViewClick { list, isTheBottomOne ->
                        clickBroadcastChatMethod?.invoke(list, isTheBottomOne)
                    }
                }.run {
                    ModelViewHolder<BroadcastChatListView>(this)
                }
            }
            VIEW_TYPE_BROADCAST_MY_RADIO -> {
                MyRadioThreeView(parent.context).apply {
                    registerStaticsMethod()
                    setViewClick { id, isTheBottomOne ->
                        clickBroadcastMyRadioMethod?.invoke(id, isTheBottomOne)
                    }
                }.run {
                    ModelViewHolder<MyRadioThreeView>(this)
                }
            }
            // Styles "22" and "102" build the same view class with the same click wiring; only
            // their bind branches differ.
            VIEW_TYPE_BROADCAST_NEW_PROG, VIEW_TYPE_BROADCAST_NEW_PROG_NTITLE -> {
                BroadcastNewProgView(parent.context).apply {
                    registerStaticsMethod()
                    setViewClick {
                        clickBroadcastNewProgMethod?.invoke(it)
                    }
                }.run {
                    ModelViewHolder<BroadcastNewProgView>(this)
                }
            }
            else -> super.createVHolder(parent, viewType)
        }
    }

    fun setClickBroadcastRadioMethod(method: (id: String, pos: Int) -> Unit) {
        this.clickBroadcastRadioMethod = method
    }

    fun setClickBroadcastChatMethod(method: (list: BroadcastChatRoomBean?, isTheBottomOne: Boolean) -> Unit) {
        this.clickBroadcastChatMethod = method
    }

    fun setClickBroadcastMyRadioMethod(method: (id: String, isTheBottomOne: Boolean) -> Unit) {
        this.clickBroadcastMyRadioMethod = method
    }

    fun setClickBroadcastNewProgMethod(method: (id: String) -> Unit) {
        this.clickBroadcastNewProgMethod = method
    }

    /**
     * Returned numbers equal the style strings, e.g. "21" maps to 21. They must match the cases in
     * createVHolder and bindViewHolder, because bindViewHolder casts the view to the class that
     * createVHolder built for that type.
     */
    override fun viewTypeFun(style: String): Int {
        return when (style) {
            "19" -> VIEW_TYPE_BROADCAST_RADIO
            "20" -> VIEW_TYPE_BROADCAST_CHAT_ROOM
            "21" -> VIEW_TYPE_BROADCAST_MY_RADIO
            "22" -> VIEW_TYPE_BROADCAST_NEW_PROG
            "102" -> VIEW_TYPE_BROADCAST_NEW_PROG_NTITLE

            else -> super.viewTypeFun(style)
        }
    }

    /**
     * Lets other classes read four of the view-type numbers while the constants stay private;
     * style "102" has no getter.
     */
    companion object {
        /**
         * 广播电台
         */
        private const val VIEW_TYPE_BROADCAST_RADIO = 19
        /**
         * 聊天室
         */
        private const val VIEW_TYPE_BROADCAST_CHAT_ROOM = 20
        /**
         * 我的电台
         */
        private const val VIEW_TYPE_BROADCAST_MY_RADIO = 21

        private const val VIEW_TYPE_BROADCAST_NEW_PROG = 22

        fun getRadioViewType(): Int {
            return VIEW_TYPE_BROADCAST_RADIO
        }

        fun getChatRoomViewType(): Int {
            return VIEW_TYPE_BROADCAST_CHAT_ROOM
        }

        fun getMyRadioViewType(): Int {
            return VIEW_TYPE_BROADCAST_MY_RADIO
        }
        fun getNewProgViewType(): Int {
            return VIEW_TYPE_BROADCAST_NEW_PROG
        }
    }
}
