/*
 * Shows a horizontal gallery of broadcast radio items together with the selected item's station
 * name, program name, time span and a play/pause control, and reports taps to its owner through an
 * (id, method) callback. setBroadcastData fills dataList and the adapter, and selectedPos, a large
 * index taken modulo the list size, picks which item is shown. Touch scrolls set isTouchScroll so
 * that onItemSelected treats the landing item as a user choice, and onChanged re-centres on
 * selectedPos once scrolling settles. Playback state comes in through onMediaStateChanged from a
 * stored string and drives the icon and the loading spinner for the current item.
 */
package com.dalravik.tingting.ui.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.dalravik.tingting.R
import com.dalravik.tingting.bean.BroadcastRadioBjBean
import com.dalravik.tingting.bean.ModelMoreInfo
import com.dalravik.tingting.common.utils.GalleryItemTransformer
import com.dalravik.tingting.common.utils.GalleryLayoutManager
import com.dalravik.tingting.ui.adapter.BroadcastRadioPageAdapter
import com.dalravik.tingting.ui.adapter.BroadcastRadioRecViewAdapter
import com.dalravik.tingting.ui.view.homeview.BaseMediaStateView
import com.dalravik.tingting.viewmodel.SecondWatcher
import com.dalravik.tingting.viewmodel.WatcherRegistry
import com.tt.base.utils.DensityUtils
import com.tt.base.utils.DisplayUtils
import com.tt.base.utils.TimeUtils
import com.tt.base.utils.ViewUtils
import com.tt.common.log.Logger
import com.tt.common.prefs.PreferenceStore

class BroadcastRadioView : BaseMediaStateView, GalleryLayoutManager.ItemSelectionListener, SecondWatcher {
    private lateinit var bgShadow: ImageView
    private lateinit var recyclerView: RecyclerView
    private lateinit var loadingView: ImageView
    private lateinit var radioInfoLayout: RelativeLayout
    private lateinit var adapter: BroadcastRadioRecViewAdapter
    private lateinit var playPauseView: ImageView

    private lateinit var radioNameView: TextView
    private lateinit var proNameView: TextView
    private lateinit var timeTxt: TextView
    /**
     * Built in setStatisticsCallback and handed to the adapter, which calls it with an item
     * position to log an exposure for the page stored in pageIndex.
     */
    private var statisticsCallBack: ((position: Int) -> Unit)? = null
    private var pageIndex = 0

    private var isPlaying = false
    private var isStopRequested = false
    private var isScrollSettled = false

    /**
     * Holds the raw media state number last seen for the current item. It starts at MODE_IDLE and
     * is only written when the playing id matches currentBean.
     */
    private var playState: Int = MODE_IDLE

    private var currentBean: BroadcastRadioBjBean? = null
    /**
     * Id taken from the first part of the stored media state string. Comparing it with
     * currentBean.id decides whether a tap starts that item or toggles the one already playing.
     */
    private var playingId = ""

    private var dataList: ArrayList<BroadcastRadioBjBean> = ArrayList()

    /**
     * Receives either an item id with method 1, 2 or 3, or an empty id with method 0. The method
     * number depends on which control was tapped and on whether that item is the one playing.
     */
    private var viewClickCallback: ((id: String, method: Int) -> Unit)? = null

    // Starts far from 0 so the looping gallery can scroll in both directions
    private var selectedPos = 10000000
    private var isTouchScroll = false
    /**
     * Set by a tap or a touch scroll. Only initViews clears it again, so after the first user
     * choice scrollToPlaying no longer realigns the gallery.
     */
    private var isUserSelecting = false

    /**
     * Realigns the gallery only when the current item is not the first item of the new list. It
     * restarts selectedPos from 10000000 and steps forward at most list.size times through
     * dataList until it reaches the first item's id. For example, with 4 items, 10000000 % 4 is 0,
     * so the steps visit indexes 1, 2, 3 and then 0, and the walk stops at 10000004.
     */
    private fun scrollToPlaying(list: List<BroadcastRadioBjBean>) {
        if (isUserSelecting) return
        val curProg = currentBean ?: return
        if (list.isEmpty()) return
        val firstItem = list[0]
        if (curProg.id != firstItem.id) {
            Logger.debug("bradcastRadioTTlog", " curProg != 0 pos Prog")
            selectedPos = 10000000
            for (count in 0..(list.size - 1)) {
                selectedPos++
                val curItem = dataList[selectedPos % dataList.size]

                if (firstItem.id != curItem.id) {
                    if (count != list.size - 1) continue
                    else break
                }
                break
            }
            // The 60 ms delay lets the adapter change from setBroadcastData reach the RecyclerView
            // before scrolling.
            recyclerView.postDelayed({ smoothScrollTo() }, 60)
        }
    }

    private fun smoothScrollTo() {
        recyclerView.smoothScrollToPosition(selectedPos)
        // Passing false refreshes the name, time and icon for the new position without reporting a
        // user choice.
        updateSelection(selectedPos, false)
    }

    private fun smoothScrollToSelected() {
        recyclerView.smoothScrollToPosition(selectedPos)
    }

    private fun setStatisticsCallback() {
        statisticsCallBack = { position ->
            exposureEventStatistics(
                    EventTypeEnum.SY_broadcast_radio_exposure,
                    pageIndex,
                    position
            )
        }

        adapter.setStatisticsCallBakc(statisticsCallBack)
    }

    /**
     * Makes the item at pos % dataList.size the currentBean and shows its details. For a user
     * choice, the callback gets method 1 when the position changed, or when the same position
     * holds an item that is not playing. Otherwise it gets an empty id with 0. When the call does
     * not come from the user, only the play/pause icon is updated: pause is shown only if this id
     * is the playing one and isPlaying is true.
     */
    private fun updateSelection(pos: Int, isFromUser: Boolean) {
        if (dataList.size > 0) {
            dataList[pos % dataList.size].apply {
                currentBean = this
                setRadioInfo(this)
                if (isFromUser) {
                    // Callers assign selectedPos only after this call, so this compares against
                    // the previous selection.
                    if (selectedPos != pos) {
                        viewClickCallback?.invoke(id, 1)
                    } else {
                        viewClickCallback?.let {
                            if (playingId != id) it(id, 1)
                            else it("", 0)
                        }
                    }
                    clickEventStatistics(EventTypeEnum.SY_broadcast_radio_click,
                            pageIndex, pos % dataList.size)
                } else {
                    Logger.debug("broadcastRadioLog", "it.id:$id curPlayId:$playingId")
                    if (id != playingId) playPauseView.setImageResource(R.drawable.ic_broadcast_page_radio_play)
                    else {
                        if (isPlaying) playPauseView.setImageResource(R.drawable.ic_broadcast_page_radio_pause)
                        else playPauseView.setImageResource(R.drawable.ic_broadcast_page_radio_play)
                    }
                }
            }
        }
        adjustProNameWidth()
    }

    private fun setItemClickListener() {
        // A tap on an item selects it right away and scrolls it to the centre. Because the tap is
        // treated as a user choice, it also starts or toggles playback through viewClickCallback.
        adapter.setViewClickListener { pos ->
            if (dataList.size > 0) {
                Logger.debug("bradcastRadioTTlog", "setViewClickListener")
                isUserSelecting = true
                updateSelection(pos, true)
                selectedPos = pos
                recyclerView.smoothScrollToPosition(pos)
                bgShadow.visibility = View.VISIBLE
            }
        }

    }

    /**
     * An empty name clears both the text and the end drawable. Otherwise the drawable is chosen by
     * isActing == 1 and is shifted down by 1 dp through its bounds, with 10 dp of padding from the
     * text.
     */
    private fun setRadioName(name: String?, isActing: Int) {
        if (TextUtils.isEmpty(name)) {
            radioNameView.text = ""
            radioNameView.setCompoundDrawables(null, null, null, null)
        } else {
            radioNameView.text = name

            var living: Drawable?
            if (isActing == 1) {
                living = resources.getDrawable(R.drawable.ic_broadcast_radio_list_flag_inting)
            } else {
                living = resources.getDrawable(R.drawable.ic_broadcast_radio_list_falg_living)
            }
            val padding = DensityUtils.dip2px(context, 1f)

            if (living != null) {
                living.setBounds(0, padding, living.minimumWidth,
                        living.minimumHeight + padding)
                radioNameView.compoundDrawablePadding = DensityUtils.dip2px(context, 10f)
                radioNameView.setCompoundDrawables(null, null, living, null)
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun setRecyclerTouchListener() {
        // Returning false leaves the touch to the RecyclerView so it still scrolls. The flag marks
        // the next selection as coming from a touch, and the shadow is hidden while scrolling.
        recyclerView.setOnTouchListener { _, _ ->
            bgShadow.visibility = INVISIBLE
            isTouchScroll = true
            false
        }
    }

    /**
     * st and et are in seconds and are converted to milliseconds for formatting. An end that
     * formats as "00:00" is shown as "24:00", so a span from 23:00 to midnight reads
     * "23:00-24:00".
     */
    private fun setTimeText(st: Int, et: Int) {
        val sst = TimeUtils.formatHourMinute(st * 1000L)
        var set = TimeUtils.formatHourMinute(et * 1000L)
        if (set == "00:00") set = "24:00"
        timeTxt.text = "$sst-$set"
    }

    private fun init() {
        setBackgroundColor(Color.WHITE)
        // The layout must be inflated into this view before initViews looks up its children.
        inflate(context, R.layout.broadcast_radio_view, this)
        initViews()
    }

    private fun bindClickListeners() {
        // Tapping the info area sends method 2 for an item that is not playing. For the playing
        // item it sends method 3, first sending an empty id with 0 when the last state was a stop.
        radioInfoLayout.setOnClickListener {
            if (currentBean != null) {
                viewClickCallback?.let {
                    if (playingId != currentBean!!.id) {
                        it(currentBean!!.id, 2)
                    } else {
                        if (isStopRequested) it("", 0)
                        it(currentBean!!.id, 3)
                    }
                }
            }
        }

        playPauseView.setOnClickListener {
            if (currentBean != null) {
                viewClickCallback?.let {
                    if (playingId != currentBean!!.id) {
                        it(currentBean!!.id, 1)
                    } else {
                        it("", 0)
                    }
                }
            }
        }
        loadingView.setOnClickListener {
            if (currentBean != null) {
                viewClickCallback?.let {
                    if (playingId != currentBean!!.id) {
                        it(currentBean!!.id, 1)
                    } else {
                        it("", 0)
                    }
                }
            }
        }
    }

    /**
     * Limits the program name so that it and the time text fit beside a fixed 178.2 dp of other
     * content. Both views are measured unconstrained. For example, on a 1080 px wide screen where
     * 178.2 dp is about 535 px and the time is 200 px wide, names wider than about 345 px are
     * capped to that width, and shorter ones wrap their content.
     */
    private fun adjustProNameWidth() {
        val spec = MeasureSpec.makeMeasureSpec(0,
                MeasureSpec.UNSPECIFIED)
        timeTxt.measure(spec, spec)
        val timeWidth = timeTxt.measuredWidth
        val dimes = DensityUtils.dip2px(context, 178.2f)
        val proWidth = DisplayUtils.getScreenWidth() - dimes - timeWidth
        proNameView.measure(spec, spec)
        val txtWidth = proNameView.measuredWidth
        if (txtWidth > proWidth) {
            proNameView.layoutParams.width = proWidth
        } else {
            proNameView.layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
        }
    }

    private fun setProName(proName: String?) {
        if (TextUtils.isEmpty(proName)) {
            proNameView.text = ""
        } else {
            // Clears any width cap set earlier by adjustProNameWidth, so a shorter new name is not
            // held at the old width.
            proNameView.layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
            proNameView.text = proName
        }
    }

    private fun setRadioInfo(radioInfo: BroadcastRadioBjBean) {
        setRadioName(radioInfo.radio_name, radioInfo.is_acting)
        setProName(radioInfo.program_name)
        setTimeText(radioInfo.st, radioInfo.et)
    }

    /**
     * The adapter has to exist before setItemClickListener and setStatisticsCallback use it. All
     * child views must be found before the listeners are bound. The layout manager is attached at
     * selectedPos, so the gallery opens at that large index.
     */
    fun initViews() {
        isUserSelecting = false
        recyclerView = findViewById(R.id.broadcast_radio_recyclerView)
        radioInfoLayout = findViewById(R.id.broadcast_radio_info_layout)
        val layoutManager = GalleryLayoutManager(RecyclerView.HORIZONTAL)
        layoutManager.attach(recyclerView, selectedPos)
        layoutManager.setItemTransformer(GalleryItemTransformer())
        recyclerView.layoutManager = layoutManager
        recyclerView.onFlingListener = null
        adapter = BroadcastRadioRecViewAdapter(context)
        recyclerView.adapter = adapter
        setItemClickListener()
        layoutManager.setOnItemSelectedListener(this)
        radioNameView = findViewById(R.id.broadcast_radio_name)
        proNameView = findViewById(R.id.broadcast_radio_pro_name)
        timeTxt = findViewById(R.id.broadcast_radio_time)
        loadingView = findViewById(R.id.broadcast_radio_player_img_loading)
        playPauseView = findViewById(R.id.broadcast_radio_player_play_pause)
        bgShadow = findViewById(R.id.broadcast_radio_recyclerView_bg)
        setRecyclerTouchListener()
        bindClickListeners()
        setStatisticsCallback()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // A second watcher only while attached, so a closed screen is not kept by the registry.
        WatcherRegistry.getInstance().addSecondWatcher(this)
    }

    override fun onDetachedFromWindow() {
        // The watcher is removed before the parent detach runs, so no second tick reaches a view
        // that is leaving the window.
        WatcherRegistry.getInstance().removeSecondWatcher(this)
        super.onDetachedFromWindow()
    }

    private fun showLoading() {
        loadingView.let {
            // A running rotation is left alone, so repeated loading states do not restart the
            // spinner.
            if (it.animation != null) return
            ViewUtils.setVisibility(loadingView, VISIBLE)
            playPauseView.setImageResource(R.drawable.ic_broadcast_page_radio_pause)
            val anim = AnimationUtils.loadAnimation(playPauseView.context,
                    R.anim.rotate).apply {
                duration = 1000L
                // fillAfter keeps the last rotation frame after the animation ends.
                fillAfter = true
                interpolator = LinearInterpolator()
            }
            it.startAnimation(anim)
        }
    }

    /**
     * Compares item by item on the nine fields the view and adapter show, and returns false at the
     * first difference. Lists of different sizes are never the same.
     */
    private fun isSameList(list: List<BroadcastRadioBjBean>): Boolean {
        var isSame = false
        if (dataList.size == list.size) {
            // Every index is compared. Two empty lists count as the same.
            for (i in (0 until dataList.size)) {
                if (dataList[i].id != list[i].id ||
                        dataList[i].h_program_id != list[i].h_program_id ||
                        dataList[i].program_name != list[i].program_name ||
                        dataList[i].img != list[i].img ||
                        dataList[i].is_acting != list[i].is_acting ||
                        dataList[i].fm != list[i].fm ||
                        dataList[i].st != list[i].st ||
                        dataList[i].et != list[i].et ||
                        dataList[i].radio_name != list[i].radio_name) {
                    return false
                }
            }
            isSame = true
        }
        return isSame
    }

    private fun hideLoading() {
        loadingView.clearAnimation()
        ViewUtils.setVisibility(loadingView, GONE)
    }

    private fun showShadow() {
        bgShadow.visibility = VISIBLE
    }

    fun setBroadcastData(data: List<BroadcastRadioBjBean>, title: String,
                         moreInfo: ModelMoreInfo, page: Int) {
        // An unchanged list skips the adapter refresh, so a repeated delivery keeps the current
        // scroll position and item.
        if (!isSameList(data)) {
            dataList.clear()
            dataList.addAll(data)
            if (dataList.size > 0) {
                refreshAdapter()
                updateSelection(selectedPos, false)
            }
        }
        // scrollToPlaying runs even when the list is unchanged. An empty list hides the gallery
        // and clears the shown details.
        if (dataList.size > 0) {
            recyclerView.visibility = VISIBLE
            scrollToPlaying(data)
        } else {
            recyclerView.visibility = GONE
            setRadioName("", 0)
            setProName("")
            timeTxt.text = ""
            playPauseView.setImageResource(R.drawable.ic_broadcast_page_radio_play)
        }
        // Kept so that later click and exposure statistics use the page of the latest data.
        pageIndex = page
        exposureEventStatistics(EventTypeEnum.SY_broadcast_radio_exposure,
                page, 0, buildBlockInfo(getBlockName(BroadcastRadioPageAdapter.getRadioViewType()),
                BroadcastRadioPageAdapter.getRadioViewType()))
    }

    private fun refreshAdapter() {
        if (dataList.size > 0) {
            adapter.setData(dataList)
        }
    }

    /**
     * Mode 3 or 8 counts as playing, but only while no item is current. Once an item is current,
     * onMediaStateChanged sets isPlaying itself.
     */
    private fun setIsPlay(mode: Int) {
        if (currentBean == null) {
            isPlaying = mode == 3 || mode == 8
        }
    }

    override fun onMediaStateChanged() {
        // Stored as "<playing id>#TT#<media state>"
        val allString = PreferenceStore.instance.getString("Mode_Meida_State_Key")
        // Needs at least an id and a state number. A state part that is not a number makes toInt
        // throw.
        if (allString.length > 0) {
            val playMode = allString.split("#TT#")
            if (playMode.isNotEmpty() && playMode.size >= 2) {
                val beans = allString.split("#TT#")
                playingId = beans[0]
                setIsPlay(beans[1].toInt())
                Logger.debug("broadcastRadioLog", "curPlayId:$playingId")
                if (currentBean != null) {
                    // Only a state for the current item changes playState, the spinner and the
                    // stop flag. A different playing id just shows the play icon for the current
                    // item.
                    if (currentBean!!.id == playingId) {
                        playState = beans[1].toInt()
                        when (playState) {

                            // States 3 and 8 show pause. States 12, 13 and 6 show the spinner, and
                            // any other state is treated as stopped.
                            3, 8 -> {
                                isStopRequested = false
                                isPlaying = true
                                hideLoading()
                                playPauseView.setImageResource(R.drawable.ic_broadcast_page_radio_pause)
                            }

                            12, 13 -> {
                                isStopRequested = false
                                isPlaying = false
                                showLoading()
                            }
                            6 -> {
                                isStopRequested = false
                                isPlaying = false
                                showLoading()
                            }
                            else -> {
                                isStopRequested = true
                                isPlaying = false
                                hideLoading()
                                playPauseView.setImageResource(R.drawable.ic_broadcast_page_radio_play)
                            }
                        }
                    } else {
                        isPlaying = false
                        hideLoading()
                        playPauseView.setImageResource(R.drawable.ic_broadcast_page_radio_play)
                    }
                }
            }
        }
    }


    /**
     * Acts only when a touch started the scroll, and clears the touch flag on every call so that
     * programmatic scrolls are ignored. The shadow comes back 100 ms after the landing.
     */
    override fun onItemSelected(recyclerView: RecyclerView?, item: View?, position: Int) {
        if (isTouchScroll) {
            if (selectedPos != position) {
                Logger.debug("bradcastRadioTTlog", "onItemSelected")
                isUserSelecting = true
                updateSelection(position, true)
                selectedPos = position
            }
            bgShadow.postDelayed({ showShadow() }, 100)
        }
        isTouchScroll = false
    }

    override fun onChanged(flag: Int) {
        Logger.debug("bradcastRadioTTlog", "positionUpdate flag:$flag")
        // Flag -1 resets the scroll flags. Flag 2 marks scrolling as settled and, after a user
        // choice, scrolls to selectedPos again 60 ms later so the chosen item ends up centred.
        when (flag) {
            -1 -> {
                isTouchScroll = false
                isScrollSettled = false
            }
            2 -> {
                isScrollSettled = true
                if (isUserSelecting) {
                    recyclerView.postDelayed({ smoothScrollToSelected() }, 60)
                }
            }
        }
    }

    /**
     * Replaces any earlier callback. Taps made before this call are not reported.
     */
    fun setViewClick(callBack: (id: String, method: Int) -> Unit) {
        viewClickCallback = callBack
    }

    companion object {
        const val MODE_IDLE = 0
        const val MODE_PLAY = 1
        const val MODE_PAUSE = 2
        const val MODE_LOADING = 3
    }

    /**
     * Every constructor inflates the layout. The view is a second watcher while it is attached.
     */
    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs,
            defStyleAttr) {
        init()
    }
}
