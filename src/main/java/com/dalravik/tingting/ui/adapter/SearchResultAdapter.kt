/*
 * Turns a list of search results into rows. Each item's style value from 1 to 9 picks its own
 * custom view, and any other style falls back to the base adapter's default item, header and
 * footer handling. getItemViewType maps style to view type. onCreateViewHolder builds the matching
 * view and routes its clicks to two adapter-level listeners. onBindViewHolder casts the holder's
 * view back to the same class and hands it that item's style_N payload. The lifecycle owner and
 * search type are read only when a view is created, so they must be set before the affected rows
 * are first created.
 */
package com.dalravik.tingting.ui.adapter

import android.arch.lifecycle.LifecycleOwner
import android.view.View
import android.view.ViewGroup
import com.dalravik.tingting.R
import com.dalravik.tingting.bean.SearchChatRoomInfo
import com.dalravik.tingting.bean.SearchModelBean
import com.dalravik.tingting.bean.SearchTopicBean
import com.dalravik.tingting.bean.SearchTransmitBean
import com.dalravik.tingting.ui.view.searchview.SearchResultAudioView
import com.dalravik.tingting.ui.view.searchview.SearchResultBeiGuangView
import com.dalravik.tingting.ui.view.searchview.SearchResultBroadcastView
import com.dalravik.tingting.ui.view.searchview.SearchResultChatRoomlView
import com.dalravik.tingting.ui.view.searchview.SearchResultProgramView
import com.dalravik.tingting.ui.view.searchview.SearchResultSelectionChatRoomView
import com.dalravik.tingting.ui.view.searchview.SearchResultSelectionSpecialView
import com.dalravik.tingting.ui.view.searchview.SearchResultSpecialView
import com.dalravik.tingting.ui.view.searchview.SearchResultTingTingView

/**
 * Description : 搜索结果页适配器
 */
class SearchResultAdapter : FooterHeaderAdapter<SearchModelBean, BaseViewHolder>() {
    /**
     * Each type constant equals the style number it comes from, and the same number is passed to
     * the click listeners as clickType or announcerType. The values must stay distinct from the
     * base adapter's VIEW_TYPE_HEADER and VIEW_TYPE_FOOTER, because both getItemViewType and the
     * when blocks below dispatch on one shared set of numbers.
     */
    private var VIEW_TYPE_DEFAULT = 0
    private val VIEW_TYPE_SELECTED_CHAT_ROOM = 1
    private val VIEW_TYPE_SELECTED_TOPIC = 2
    private val VIEW_TYPE_CHAT_ROOM = 3
    private val VIEW_TYPE_TOPIC = 4
    private val VIEW_TYPE_ALBUMS_AND_PROGRAMS = 5
    private val VIEW_TYPE_AUDIO = 6
    private val VIEW_TYPE_BROADCASTING_STATION = 7
    private val VIEW_TYPE_TING_TING_CODE = 8
    private val VIEW_TYPE_BEI_GUANG_HEADLINE = 9
    /**
     * Stays -1 until setSearchType is called, and is used only by Bei Guang headline views when
     * they are created.
     */
    private var searchType = -1

    /**
     * 布局view
     * @param itemView
     */
    override fun getViewHolder(itemView: View): BaseViewHolder {
        // Builds the holder for rows the base adapter inflates itself, such as the default layout
        // from getItemViewId.
        return DefaultViewHolder(itemView)
    }

    override fun getHeaderLayoutId(): Int {
        return 0
    }

    override fun getFooterLayoutId(): Int {
        // The footer row uses the no-data text layout; the base adapter's isShowFooter decides
        // whether it appears.
        return R.layout.tt_common_no_data_text
    }

    /**
     * Only the two selection views (types 1 and 2) wire a "more" click, so this callback receives
     * only 1 or 2.
     */
    private var clickMoreView: ((announcerType: Int) -> Unit)? = null

    fun setOnClickMoreView(method: ((announcerType: Int) -> Unit)) {
        clickMoreView = method
    }

    /**
     * Receives the view type plus a SearchTransmitBean with only the matching style_N filled in.
     * For example, tapping a topic row sends (4, SearchTransmitBean(style_4 = item)).
     */
    private var clickSearchItemView: ((clickType: Int, transmit: SearchTransmitBean?) -> Unit)? =
        null

    fun setOnClickSearchItemView(method: (clickType: Int, transmit: SearchTransmitBean?) -> Unit) {
        clickSearchItemView = method
    }

    /**
     * Header and footer positions are checked first so they never index into data. Item positions
     * are used directly as data indexes.
     */
    override fun getItemViewType(position: Int): Int {
        if (isShowFooter || isShowHeader) {
            if (isHeaderPosition(position)) {
                return VIEW_TYPE_HEADER
            }
            if (isFooterPosition(position)) {
                return VIEW_TYPE_FOOTER
            }
        }
        val data = data ?: return super.getItemViewType(position)
        val mData = data[position]
        // For example, style 6 maps to VIEW_TYPE_AUDIO and the audio view, while style 0 or 12
        // maps to VIEW_TYPE_DEFAULT and the base adapter's default layout.
        return when (mData.style) {
            1 -> {
                VIEW_TYPE_SELECTED_CHAT_ROOM
            }
            2 -> {
                VIEW_TYPE_SELECTED_TOPIC
            }
            3 -> {
                VIEW_TYPE_CHAT_ROOM
            }
            4 -> {
                VIEW_TYPE_TOPIC
            }
            5 -> {
                VIEW_TYPE_ALBUMS_AND_PROGRAMS
            }
            6 -> {
                VIEW_TYPE_AUDIO
            }
            7 -> {
                VIEW_TYPE_BROADCASTING_STATION
            }
            8 -> {
                VIEW_TYPE_TING_TING_CODE
            }
            9 -> {
                VIEW_TYPE_BEI_GUANG_HEADLINE
            }
            else -> VIEW_TYPE_DEFAULT
        }
    }

    /**
     * Used only to find the last data row. With 5 results, position 4 gives listCount - 1 ==
     * position, so that row gets setVisibilityEnabled(false) and every other row gets true.
     */
    protected val listCount: Int get() = mData?.size ?: 0

    //设置生命周期绑定
    protected var lifecycleOwner: LifecycleOwner? = null
    /**
     * Affects only audio views created after this call; views that already exist keep whatever
     * binding they got.
     */
    fun setOnLifecycleOwner(owner: LifecycleOwner) {
        lifecycleOwner = owner
    }

    /**
     * Copied into Bei Guang views only when they are created, so rows that already exist are not
     * updated by a later call.
     */
    fun setSearchType(type: Int) {
        this.searchType = type
    }

    /**
     * 加载列表的 itemView
     */
    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        // The view type is recomputed here, so each branch's cast must match the class
        // onCreateViewHolder builds for the same type. A mismatch would throw ClassCastException.
        when (getItemViewType(position)) {
            VIEW_TYPE_SELECTED_CHAT_ROOM -> {
                data?.run {
                    val mData = this[position]
                    val num = mData.num
                    val style_1 = mData.style_1
                    (holder as SearchModelViewHolder<*>).run {
                        (holder.view as SearchResultSelectionChatRoomView).run {
                            this.setVisibilityEnabled(listCount - 1 != position)
                            // The third argument is the section title shown by the view. The row's
                            // style_1 payload and its num count come from the current item.
                            setChatRoomData(style_1, num, "聊天室")
                        }
                    }
                }
            }
            VIEW_TYPE_SELECTED_TOPIC -> {
                data?.run {
                    val mData = this[position]
                    val num = mData.num
                    val style_2 = mData.style_2
                    (holder as SearchModelViewHolder<*>).run {
                        (holder.view as SearchResultSelectionSpecialView).run {
                            this.setVisibilityEnabled(listCount - 1 != position)
                            // Unlike the other branches, this one also passes the adapter position
                            // to the view.
                            updateData("专题", style_2, num, position)
                        }
                    }
                }
            }
            VIEW_TYPE_CHAT_ROOM -> {
                data?.run {
                    val mData = this[position]
                    val style_3 = mData.style_3
                    (holder as SearchModelViewHolder<*>).run {
                        (holder.view as SearchResultChatRoomlView).run {
                            this.setVisibilityEnabled(listCount - 1 != position)
                            setSearchChatRoomData(style_3)
                        }
                    }
                }
            }
            VIEW_TYPE_TOPIC -> {
                data?.run {
                    val mData = this[position]
                    val style_4 = mData.style_4
                    (holder as SearchModelViewHolder<*>).run {
                        (holder.view as SearchResultSpecialView).run {
                            this.setVisibilityEnabled(listCount - 1 != position)
                            setSearchSpecialData(style_4)
                        }
                    }
                }
            }
            VIEW_TYPE_ALBUMS_AND_PROGRAMS -> {
                data?.run {
                    val mData = this[position]
                    val style_5 = mData.style_5
                    (holder as SearchModelViewHolder<*>).run {
                        (holder.view as SearchResultProgramView).run {
                            this.setVisibilityEnabled(listCount - 1 != position)
                            setSearchProgramData(style_5)
                        }
                    }
                }
            }
            VIEW_TYPE_AUDIO -> {
                data?.run {
                    val mData = this[position]
                    val style_6 = mData.style_6
                    (holder as SearchModelViewHolder<*>).run {
                        (holder.view as SearchResultAudioView).run {
                            this.setVisibilityEnabled(listCount - 1 != position)
                            setSearchAudioData(style_6)
                        }
                    }
                }
            }
            VIEW_TYPE_BROADCASTING_STATION -> {
                data?.run {
                    val mData = this[position]
                    val style_7 = mData.style_7
                    (holder as SearchModelViewHolder<*>).run {
                        (holder.view as SearchResultBroadcastView).run {
                            this.setVisibilityEnabled(listCount - 1 != position)
                            setSearchBroadcastData(style_7)
                        }
                    }
                }
            }
            VIEW_TYPE_TING_TING_CODE -> {
                data?.run {
                    val mData = this[position]
                    val style_8 = mData.style_8
                    (holder as SearchModelViewHolder<*>).run {
                        (holder.view as SearchResultTingTingView).run {
                            this.setVisibilityEnabled(listCount - 1 != position)
                            setSearchTingTingData(style_8)
                        }
                    }
                }
            }
            VIEW_TYPE_BEI_GUANG_HEADLINE -> {
                data?.run {
                    val mData = this[position]
                    val style_9 = mData.style_9
                    (holder as SearchModelViewHolder<*>).run {
                        (holder.view as SearchResultBeiGuangView).run {
                            this.setVisibilityEnabled(listCount - 1 != position)
                            setSearchBeiGuangData(style_9)
                        }
                    }
                }
            }
            else -> {
                // Header, footer and default-style rows are bound by the base adapter.
                super.onBindViewHolder(holder, position)
            }
        }
    }

    /**
     * 默认 item 布局 - R.layout.item_channel_default_layout
     */
    override fun getItemViewId(): Int {
        return R.layout.item_channel_default_layout
    }

    /**
     * 获取item View
     * @param parent  ViewGroup
     * @param viewType position type
     * return ViewHolder
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        // Assigned exactly once in each custom branch, then wrapped in a SearchModelViewHolder
        // tagged with the same view type.
        val view: View
        return when (viewType) {
            VIEW_TYPE_SELECTED_CHAT_ROOM -> {
                view = SearchResultSelectionChatRoomView(parent.context)
                view.run {
                    // The lambda reads clickSearchItemView at click time, so setting the listener
                    // after rows exist still reaches them.
                    this.setViewClick {
                        clickSearchItemView?.invoke(
                            VIEW_TYPE_SELECTED_CHAT_ROOM,
                            SearchTransmitBean(style_1 = it)
                        )
                    }
                    // The selection views report "more" taps with their own type, so the receiver
                    // can tell the chat room section from the topic section.
                    this.setOnClickMoreView {
                        clickMoreView?.invoke(
                            VIEW_TYPE_SELECTED_CHAT_ROOM
                        )
                    }
                }
                SearchModelViewHolder(view, VIEW_TYPE_SELECTED_CHAT_ROOM)
            }
            VIEW_TYPE_SELECTED_TOPIC -> {
                view = SearchResultSelectionSpecialView(parent.context)
                view.run {
                    this.setOnClickSelectionSpecialView {
                        clickSearchItemView?.invoke(VIEW_TYPE_SELECTED_TOPIC, SearchTransmitBean(style_2 = it))
                    }
                    this.setOnClickMoreView {
                        clickMoreView?.invoke(
                            VIEW_TYPE_SELECTED_TOPIC
                        )
                    }
                }
                SearchModelViewHolder(view, VIEW_TYPE_SELECTED_TOPIC)
            }
            VIEW_TYPE_CHAT_ROOM -> {
                view = SearchResultChatRoomlView(parent.context)
                view.run {
                    this.setViewClick {
                        clickSearchItemView?.invoke(
                            VIEW_TYPE_CHAT_ROOM,
                            SearchTransmitBean(style_3 = it)
                        )
                    }
                }

                SearchModelViewHolder(view, VIEW_TYPE_CHAT_ROOM)
            }
            VIEW_TYPE_TOPIC -> {
                view = SearchResultSpecialView(parent.context)
                view.run {
                    this.setOnClickSearchSpecialView {
                        clickSearchItemView?.invoke(VIEW_TYPE_TOPIC, SearchTransmitBean(style_4 = it))
                    }
                }
                SearchModelViewHolder(view, VIEW_TYPE_TOPIC)
            }
            VIEW_TYPE_ALBUMS_AND_PROGRAMS -> {
                view = SearchResultProgramView(parent.context)
                view.run {
                    this.setOnClickSearchProgramView {
                        clickSearchItemView?.invoke(VIEW_TYPE_ALBUMS_AND_PROGRAMS, SearchTransmitBean(style_5 = it))
                    }
                }
                SearchModelViewHolder(view, VIEW_TYPE_ALBUMS_AND_PROGRAMS)
            }
            VIEW_TYPE_AUDIO -> {
                view = SearchResultAudioView(parent.context)
                // When an owner is set, the view first runs unregisterMediaState and then
                // observeLifecycle with that owner. When no owner is set, neither call happens.
                lifecycleOwner?.let {
                    view.run {
                        unregisterMediaState()
                        observeLifecycle(it)
                    }
                }

                view.run {
                    this.setOnClickSearchAudioView {
                        clickSearchItemView?.invoke(VIEW_TYPE_AUDIO, SearchTransmitBean(style_6 = it))
                    }
                }
                SearchModelViewHolder(view, VIEW_TYPE_AUDIO)
            }
            VIEW_TYPE_BROADCASTING_STATION -> {
                view = SearchResultBroadcastView(parent.context)
                view.run {
                    this.setOnClickSearchBroadcastView {
                        clickSearchItemView?.invoke(VIEW_TYPE_BROADCASTING_STATION, SearchTransmitBean(style_7 = it))
                    }
                }
                SearchModelViewHolder(view, VIEW_TYPE_BROADCASTING_STATION)
            }
            VIEW_TYPE_TING_TING_CODE -> {
                view = SearchResultTingTingView(parent.context)
                view.run {
                    this.setOnClickSearchTingTingView {
                        clickSearchItemView?.invoke(VIEW_TYPE_TING_TING_CODE, SearchTransmitBean(style_8 = it))
                    }
                }
                SearchModelViewHolder(view, VIEW_TYPE_TING_TING_CODE)
            }
            VIEW_TYPE_BEI_GUANG_HEADLINE -> {
                view = SearchResultBeiGuangView(parent.context)
                view.run {
                    // Copies the adapter's current searchType into the new view, which is -1 if
                    // setSearchType was never called.
                    this.setSearchType(this@SearchResultAdapter.searchType)
                    this.setOnClickSearchBGView {
                        clickSearchItemView?.invoke(VIEW_TYPE_BEI_GUANG_HEADLINE, SearchTransmitBean(style_9 = it))
                    }
                }
                SearchModelViewHolder(view, VIEW_TYPE_BEI_GUANG_HEADLINE)
            }
            else -> {
                // Header, footer and default types are created by the base adapter, which pairs
                // with the super call in onBindViewHolder.
                super.onCreateViewHolder(parent, viewType)
            }
        }
    }
}
