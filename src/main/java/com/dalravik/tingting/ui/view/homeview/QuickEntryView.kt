/*
 * Shows a row of quick-entry shortcuts: exactly five entries fill a fixed row of five slots, more
 * than five go into a horizontal RecyclerView, and fewer than five leave both views as they were.
 * Each constructor inflates the layout and then calls onFinishInflate itself to look up the child
 * views, so the slot lists and rvContent exist before updateEntries runs. updateEntries stores the
 * page id and a copy of the entries, which setData, the click handlers and onGreyModelChanged
 * reuse later. Binding reports exposure events, and a click calls the callback from
 * setOnClickQuickEntryMethod and then reports a click event.
 */
package com.dalravik.tingting.ui.view.homeview

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.dalravik.tingting.R
import com.dalravik.tingting.bean.QuickEntryBean
import com.dalravik.tingting.ui.adapter.BaseViewHolder
import com.dalravik.tingting.ui.adapter.RVBaseAdapter
import com.dalravik.tingting.ui.view.BaseFrameLayout
import com.dalravik.tingting.ui.view.EventTypeEnum
import com.bumptech.glide.Glide
import com.tt.base.utils.DensityUtils
import com.tt.base.utils.DisplayUtils
import com.tt.base.utils.ToastUtils
import java.util.HashMap

class QuickEntryView : BaseFrameLayout {
    private lateinit var rootView: RelativeLayout
    private lateinit var llContent: LinearLayout
    private lateinit var rvContent: RecyclerView
    private lateinit var viewLine: View
    /**
     * Stays null until setOnClickQuickEntryMethod is called; while it is null, clicks in both the
     * fixed row and the list neither call back nor report a click.
     */
    private var onQuickEntryClick: ((entry: QuickEntryBean) -> Unit)? = null
    /**
     * Set by updateEntries and passed to every statistics call, including calls from click
     * listeners that run later.
     */
    private var pageId = 0
    /**
     * The three id lists run parallel by index: slot i uses layoutIds[i], imageIds[i] and
     * titleIds[i], and each list has five ids, matching the five-entry case in setData.
     */
    private val layoutIds = listOf(R.id.ll_quick_entry_layout_01, R.id.ll_quick_entry_layout_02,
            R.id.ll_quick_entry_layout_03, R.id.ll_quick_entry_layout_04, R.id.ll_quick_entry_layout_05)
    private val imageIds = listOf(R.id.iv_quick_entry_01, R.id.iv_quick_entry_02,
            R.id.iv_quick_entry_03, R.id.iv_quick_entry_04, R.id.iv_quick_entry_05)
    private val titleIds = listOf(R.id.tv_quick_entry_01, R.id.tv_quick_entry_02,
            R.id.tv_quick_entry_03, R.id.tv_quick_entry_04, R.id.tv_quick_entry_05)
    /**
     * Filled in onFinishInflate in the same order as the id lists, so layouts[i], images[i] and
     * titles[i] belong to the same slot.
     */
    private val layouts: MutableList<LinearLayout> = mutableListOf()
    private val images: MutableList<ImageView> = mutableListOf()
    private val titles: MutableList<TextView> = mutableListOf()

    /**
     * Kept so onGreyModelChanged can rebuild the views with the last entries received.
     */
    private var quickEntries: MutableList<QuickEntryBean> = mutableListOf()


    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView()
    }

    private fun initView() {
        // Inflated with attachToRoot false and then added by hand, so rootView holds the inflated
        // RelativeLayout itself.
        rootView = LayoutInflater.from(context).inflate(R.layout.view_quick_entry_layout, this, false) as RelativeLayout
        addView(rootView)
        // onFinishInflate is called directly here because it does the child view lookups that
        // every later method relies on.
        onFinishInflate()
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        llContent = rootView.findViewById(R.id.ll_fixed_shortcut_entrance_layout)
        viewLine = rootView.findViewById(R.id.view_quick_entry_line)

        for (index in layoutIds.indices) {
            layouts.add(rootView.findViewById(layoutIds[index]))
            images.add(rootView.findViewById(imageIds[index]))
            titles.add(rootView.findViewById(titleIds[index]))
        }
        rvContent = rootView.findViewById(R.id.rv_dynamic_shortcut_entry_layout)
        rvContent.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        rvContent.adapter = QuickEntryAdapter()
    }

    public fun setOnClickQuickEntryMethod(method: (entry: QuickEntryBean) -> Unit) {
        this.onQuickEntryClick = method
    }

    fun updateEntries(entries: List<QuickEntryBean>, pageId: Int) {
        this.pageId = pageId
        applyVisibility(viewLine)
        // The block exposure is reported on every update, before the entries are applied and
        // whatever their count.
        exposureEventStatistics(EventTypeEnum.SY_quick_exposure, this.pageId, extras = buildBlockInfo(getBlockName(2), 2))
        // The content is replaced rather than appended. setData gets a toList snapshot, so
        // listeners created for this update keep this list even after a later update clears
        // quickEntries.
        quickEntries.clear()
        quickEntries.addAll(entries)
        setData(quickEntries.toList())
    }

    private fun setData(list: List<QuickEntryBean>) {
        // more than five entries scroll horizontally, exactly five fill the fixed row
        if (list.size > 5) {
            llContent.visibility = View.GONE
            rvContent.visibility = View.VISIBLE

            (rvContent.adapter as QuickEntryAdapter).setData(list)
        } else if (list.size == 5) {
            llContent.visibility = View.VISIBLE
            rvContent.visibility = View.GONE

            // list[index] is always in range here because this branch only runs when the list has
            // exactly five entries.
            for (index in layoutIds.indices) {
                layouts[index].setOnClickListener { onEntryClicked(list, index) }
                // In grey mode the icon comes from img_gray, otherwise from img; an empty URL
                // loads the default drawable directly. For example, an entry whose img_gray is
                // empty shows ic_quick_entry_default while grey mode is on.
                if (allowGreyModel && DisplayUtils.isGrayMode()) {
                    if (!TextUtils.isEmpty(list[index].img_gray)) {
                        Glide.with(context).load(list[index].img_gray).placeholder(R.drawable.ic_quick_entry_default).into(images[index])
                    } else {
                        Glide.with(context).load(R.drawable.ic_quick_entry_default).into(images[index])
                    }
                } else {
                    if (!TextUtils.isEmpty(list[index].img)) {
                        Glide.with(context).load(list[index].img).placeholder(R.drawable.ic_quick_entry_default).into(images[index])
                    } else {
                        Glide.with(context).load(R.drawable.ic_quick_entry_default).into(images[index])
                    }
                }
                // location_number is 1-based, so the slot at index 0 reports "1".
                exposureEventStatistics(EventTypeEnum.SY_quick_fixed_data_item_exposure, pageId, index, invokeMapSupplier {
                    val eventMap = HashMap<String, Any>()
                    eventMap["entrance_name"] = list[index].name
                    eventMap["location_number"] = (index + 1).toString()
                    eventMap
                }, list[index])
                titles[index].text = list[index].name

                // replaces the listener set above
                layouts[index].setOnClickListener { onEntryClickedWithTrack(list, index) }
            }
        }
    }

    private fun onEntryClicked(list: List<QuickEntryBean>, index: Int) {
        ToastUtils.showCharSequenceToast(list[index].name)
    }

    /**
     * The callback runs before the click is reported, and nothing is reported when no callback is
     * set.
     */
    private fun onEntryClickedWithTrack(list: List<QuickEntryBean>, index: Int) {
        if (onQuickEntryClick != null) {
            onQuickEntryClick?.invoke(list[index])
            clickEventStatistics(EventTypeEnum.SY_quick_click, pageId, index, invokeMapSupplier {
                val eventMap = HashMap<String, Any>()
                eventMap["entrance_name"] = list[index].name
                eventMap["location_number"] = (index + 1).toString()
                eventMap
            }, list[index])
        }
    }

    /**
     * Re-runs setData on the stored entries so icons switch between img and img_gray; nothing
     * changes while allowGreyModel is false.
     */
    override fun onGreyModelChanged() {
        if (allowGreyModel) {
            setData(quickEntries.toList())
        }
    }

    /**
     * Used only when there are more than five entries; each bind sets margins, the icon, the
     * title, a click listener and an exposure report.
     */
    inner class QuickEntryAdapter : RVBaseAdapter<QuickEntryBean, BaseViewHolder>() {
        override fun getViewHolder(itemView: View): BaseViewHolder {
            return QuickEntryViewHolder(itemView)
        }

        override fun bindHolder(holder: BaseViewHolder, position: Int, data: QuickEntryBean) {
            super.bindHolder(holder, position, data)
            if (holder is QuickEntryViewHolder) {
                val layout = holder.llBaseLayout
                val params = layout.layoutParams as RecyclerView.LayoutParams
                // Margins are set on every bind because holders are recycled and may carry margins
                // from another position. The first item gets 7.7dp at the start and the last gets
                // 6dp at the end. Since the list always has more than five items, the first and
                // last positions never coincide.
                if (position == 0) {
                    params.marginStart = DensityUtils.DpToPx(layout.context, 7.7f)
                    params.marginEnd = DensityUtils.DpToPx(layout.context, 0f)
                } else if (position == itemCount - 1) {
                    params.marginStart = DensityUtils.DpToPx(layout.context, 0f)
                    params.marginEnd = DensityUtils.DpToPx(layout.context, 6f)
                } else {
                    params.marginStart = DensityUtils.DpToPx(layout.context, 0f)
                    params.marginEnd = DensityUtils.DpToPx(layout.context, 0f)
                }
                layout.layoutParams = params
                if (allowGreyModel && DisplayUtils.isGrayMode()) {
                    if (!TextUtils.isEmpty(data.img_gray)) {
                        Glide.with(context).load(data.img_gray).placeholder(R.drawable.ic_quick_entry_default).into(holder.ivLogo)
                    } else {
                        Glide.with(context).load(R.drawable.ic_quick_entry_default).into(holder.ivLogo)
                    }
                } else {
                    if (!TextUtils.isEmpty(data.img)) {
                        Glide.with(context).load(data.img).placeholder(R.drawable.ic_quick_entry_default).into(holder.ivLogo)
                    } else {
                        Glide.with(context).load(R.drawable.ic_quick_entry_default).into(holder.ivLogo)
                    }
                }
                holder.tvContent.text = data.name
                // The listener captures this bind's data and position, so a rebind to another
                // position replaces it with one for the new item.
                layout.setOnClickListener {
                    if (onQuickEntryClick != null) {
                        onQuickEntryClick?.invoke(data)
                        clickEventStatistics(EventTypeEnum.SY_quick_click, pageId, position, invokeMapSupplier {
                            val eventMap = HashMap<String, Any>()
                            eventMap["entrance_name"] = data.name
                            eventMap["location_number"] = (position + 1).toString()
                            eventMap
                        }, data, 2)
                    }
                }

                // This runs on every bind, so an item that scrolls out of view and back is
                // reported again.
                exposureEventStatistics(EventTypeEnum.SY_quick_dynamic_data_item_exposure, pageId, position, invokeMapSupplier {
                    val eventMap = HashMap<String, Any>()
                    eventMap["entrance_name"] = data.name
                    eventMap["location_number"] = (position + 1).toString()
                    eventMap
                }, data, 2)
            }
        }

        override fun getItemViewId(): Int {
            return R.layout.item_quick_entry_layout
        }
    }

    /**
     * Looks up its three child views once, when the holder is created, so binds reuse them.
     */
    inner class QuickEntryViewHolder(itemView: View) : BaseViewHolder(itemView) {
        val llBaseLayout: LinearLayout = itemView.findViewById(R.id.ll_quick_entry_base_layout)
        val ivLogo: ImageView = itemView.findViewById(R.id.iv_quick_entry_logo)
        val tvContent: TextView = itemView.findViewById(R.id.tv_quick_entry_content)
    }
}
