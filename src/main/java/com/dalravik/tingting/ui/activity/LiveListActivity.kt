/*
 * Shows a live-room listing: a grid of live rooms under a header that holds an auto-scrolling
 * image carousel with indicator dots and a row of anchor avatars. handleCreate builds the header,
 * binds the grid adapter, subscribes to three LiveViewModel streams and only then requests data,
 * so each stream's observer fills its own part of the screen when results arrive. Carousel taps
 * are dispatched by content type to detail screens, playback, a web page or a live room, and grid
 * taps enter the tapped room. Without a network a retry view is overlaid, and its retry message
 * comes back through processMessage to request the data again.
 */
package com.dalravik.tingting.ui.activity

import android.content.Intent
import android.os.Message
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.arch.lifecycle.Observer
import com.dalravik.tingting.R
import com.dalravik.tingting.bean.LiveAnchorList
import com.dalravik.tingting.bean.LiveInfo
import com.dalravik.tingting.bean.LiveListInfo
import com.dalravik.tingting.bean.LiveRotaryInfo
import com.dalravik.tingting.bean.LiveRotaryInfos
import com.tt.common.bean.StatisticsEventBean
import com.dalravik.tingting.common.ImageLoader
import com.dalravik.tingting.chatroom.utils.LiveRoomUtils
import com.dalravik.tingting.util.ScreenUtils
import com.tt.base.utils.ToastUtils
import com.tt.base.ui.activity.BaseOtherActivity
import com.dalravik.tingting.ui.activity.webview.WebActivity
import com.dalravik.tingting.ui.adapter.LiveListGridViewAdapter
import com.dalravik.tingting.ui.view.MyGridViewHeadFoot
import com.dalravik.tingting.ui.view.NoNetView
import com.tt.base.ui.view.guidegallery.GuideGallery
import com.tt.player.audio.CommonAudioRequest
import com.dalravik.tingting.viewmodel.LiveViewModel
import com.facebook.drawee.view.SimpleDraweeView
import com.squareup.picasso.Picasso

class LiveListActivity : BaseOtherActivity(), LiveRoomUtils.LiveRoomListener {
    private lateinit var adapter: LiveListGridViewAdapter
    private var comLayout: LinearLayout? = null
    /**
     * Dot index last computed by changePointView, always below the carousel size it was computed
     * with; setAdvertWhellToPoint uses it to restore the selection after a reload.
     */
    private var currentIndex: Int = 0
    private var gridView: MyGridViewHeadFoot? = null
    var isClick = false
    var liveInfo: LiveListInfo? = null
    private lateinit var liveListContentLayout: RelativeLayout
    private lateinit var liveListGalleryLayout: LinearLayout
    private lateinit var liveListPotLayout: LinearLayout
    var liveLists: List<LiveListInfo>? = null
    private lateinit var liveRoomUtils: LiveRoomUtils
    private var liveinfo: LiveInfo? = null
    private lateinit var mGuideGallery: GuideGallery
    private var netView: View? = null
    private var rootView: FrameLayout? = null
    lateinit var rotaryInfos: LiveRotaryInfos
    /**
     * One indicator dot per carousel item, rebuilt in loadGrudeGalleryData before the gallery
     * adapter is set, so changePointView never reads it uninitialised from getView.
     */
    private lateinit var tips: Array<ImageView>
    private var viewModel: LiveViewModel? = null

    inner class AdvertAdapter(aAdvertWheelPic: List<LiveRotaryInfo>) : BaseAdapter() {
        private val items: List<LiveRotaryInfo>

        init {
            this.items = aAdvertWheelPic
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View? {
            var convertView = convertView
            val holder: ViewHolder
            if (convertView == null) {
                holder = ViewHolder()
                convertView = LayoutInflater.from(this@LiveListActivity).inflate(R.layout.advert_wheel_item_live, parent, false)
                holder.image = convertView!!.findViewById<View>(R.id.gallery_image1) as SimpleDraweeView
                convertView.tag = holder
            } else {
                holder = convertView.tag as ViewHolder
            }
            // Wraps the unbounded gallery position onto the real items: with 3 items, position 7
            // shows item 1.
            val i = position % items.size
            val image = holder.image
            if (image != null) {
                ImageLoader.getInstance().display(items[i].file_url, image)
            }
            // Recolours the dots from the gallery's selected position each time a view is bound,
            // not from the position being bound.
            changePointView()
            return convertView
        }

        override fun getItem(position: Int): Any? {
            return null
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        // the gallery loops endlessly over the carousel items
        override fun getCount(): Int {
            return Integer.MAX_VALUE
        }

        internal inner class ViewHolder {
            var image: SimpleDraweeView? = null

        }
    }

    private fun addHeadView() {
        val headView = LayoutInflater.from(this).inflate(R.layout.activity_live_list_head, null)
        liveListContentLayout = headView.findViewById(R.id.live_list_content_layout) as RelativeLayout
        val layoutParams = liveListContentLayout.layoutParams
        val screenWidth = ScreenUtils.getScreenWidth()
        // Header height is a fixed fraction of screen width: a 1080 px wide screen gives 450 px.
        layoutParams.height = (screenWidth * 0.41666667).toInt()
        liveListGalleryLayout = headView.findViewById(R.id.liveList_guide_gallery_layout) as LinearLayout
        liveListPotLayout = headView.findViewById(R.id.liveList_pot_layout) as LinearLayout
        initGuideGallery()
        (headView.findViewById(R.id.livelist_compere_layout) as LinearLayout).setOnClickListener(View.OnClickListener {
            enterCompereActivity()
        })
        comLayout = headView.findViewById(R.id.live_list_comLayout) as LinearLayout?
        gridView!!.addHeaderView(headView)

    }

    /**
     * The first call creates the overlay at full size; later calls only show it again and stop its
     * loading animation after 1000 ms.
     */
    private fun addNoNetView() {
        if (netView == null) {
            netView = NoNetView.createView(this, basicHandler)
            rootView!!.addView(netView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        } else {
            netView!!.setVisibility(View.VISIBLE)
            basicHandler.postDelayed(
                    { NoNetView.stopLoading() }
                    , 1000)
        }
    }

    /**
     * Shows at most three avatars: count becomes the last index to show, 2 when there are more
     * than two anchors, so 5 anchors show indices 0 to 2 and 2 anchors show 0 and 1. Avatars are
     * appended to comLayout without clearing it first.
     */
    fun addTextView(anchor: List<LiveAnchorList>) {
        if (anchor.size == 0) return
        var count = anchor.size
        count = if (count > 2) 2 else anchor.size - 1
        run {
            var i = 0
            while (i <= count) {
                val item = anchor[i]
                val view: SimpleDraweeView
                val textView =
                        LayoutInflater.from(this).inflate(R.layout.item_live_compere, comLayout, false)
                view = textView as SimpleDraweeView
                // TextUtils.isEmpty treats both null and "" as empty, so either case falls back to
                // the default header image.
                if (TextUtils.isEmpty(item.face_url)) {
                    view.setImageResource(R.mipmap.default_header_small)
                } else {
                    view.setImageURI(item.face_url)
                }
                comLayout?.addView(view)
                i++
            }
        }
    }

    fun enterCompereActivity() {
        val intent = Intent(this@LiveListActivity, LiveCompereActivity::class.java)
        startActivity(intent)
    }

    /**
     * Drops the Picasso cache entry for every live cover URL; called from onDestroy.
     */
    private fun freeMemory() {
        if (liveLists != null) {
            for (li in liveLists!!) {
                Picasso.get().invalidate(li.live_cover)
            }
        }
    }

    /**
     * Either starts both requests, whose results reach the observers set up in initViewModel, or
     * overlays the no-network view.
     */
    private fun getData(fromService: Boolean) {
        if (isNetConnected(fromService)) {
            showProgressDlg()
            viewModel!!.requestHeadData()
            viewModel!!.requestListData()
        } else {
            addNoNetView()
        }
    }

    /**
     * Relies on liveInfo having been set by the grid click listener; a null item there throws on
     * the !! access.
     */
    fun gotoLiveRoom() {
        if (isNetConnected()) {
            liveRoomUtils.enterLiveRoom(this, liveInfo!!.h_live_id, "", false)
        }
    }

    /**
     * Runs when the live list arrives: hides the no-network overlay if it exists, then pushes the
     * list into the grid adapter.
     */
    fun initData() {
        if (netView != null) {
            NoNetView.stopLoading()
            netView!!.visibility = View.GONE
        }
        if (liveLists != null) {
            adapter.setData(liveLists!!)
            adapter.notifyDataSetChanged()
        }
    }

    private fun initGuideGallery() {
        mGuideGallery = GuideGallery(this)
        mGuideGallery.isSoundEffectsEnabled = false
        liveListGalleryLayout.removeAllViews()
        liveListGalleryLayout.addView(mGuideGallery)

        mGuideGallery.onItemClickListener =
                AdapterView.OnItemClickListener { parent, view, position, id ->
                    val wheelPic = rotaryInfos.carousel?.get(position % rotaryInfos.carousel!!.size)
                    val adType = wheelPic!!.content_type_id
                    val adContent = wheelPic.content
                    openGuideGalleryItem(adType, adContent)
                }
    }

    /**
     * The observers are bound to this activity's lifecycle and are registered before getData runs,
     * so the first responses have a receiver. Null emissions are ignored.
     */
    private fun initViewModel() {
        viewModel = obtainViewModel(LiveViewModel::class.java)
        viewModel!!.getAnchorList().observe(this, Observer<List<LiveAnchorList>> {
            if (it != null) {
                addTextView(it)
            }
        })
        viewModel!!.getRotaryInfos().observe(this, Observer<LiveRotaryInfos> {
            if (it != null) {
                rotaryInfos = it
                loadGrudeGalleryData()
            }
        })
        viewModel!!.getLiveList().observe(this, Observer<List<LiveListInfo>> {
            if (it != null) {
                liveLists = it
                initData()
            }
        })
    }

    fun loadGrudeGalleryData() {
        // A missing or empty carousel leaves the gallery and dots untouched, which also keeps the
        // modulo operations from dividing by zero.
        if (rotaryInfos.carousel != null && rotaryInfos.carousel!!.size > 0) {
            mGuideGallery.setImageContent(rotaryInfos.carousel!!.size)
            //generate pot
            val layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT)
            layoutParams.setMargins(13, 0, 0, 0)
            liveListPotLayout.removeAllViews()

            // Sized to the new carousel, so a reload with a different item count gets a matching
            // number of dots.
            tips = Array(rotaryInfos.carousel!!.size,
                    { ImageView(this) })
            for (i in tips.indices) {
                val imageView = tips[i]
                imageView.layoutParams = layoutParams
                liveListPotLayout.addView(imageView)
            }
            mGuideGallery.setAdapter(AdvertAdapter(rotaryInfos.carousel!!))
            // Restores the previously shown item after the adapter has been replaced.
            setAdvertWhellToPoint()

            mGuideGallery.startAutoScroll()
        }
    }

    /**
     * Routes a carousel tap by content type: 1 album details, 2 plays an album or programs, 3
     * loads radio programs, 4 program details, 5 opens content as a web URL, 6 enters that live
     * room when connected; any other type shows a not-supported toast. content is passed through
     * unchanged as id or URL.
     */
    fun openGuideGalleryItem(type: Int, content: String) {
        when (type) {
            1 -> startActivity(Intent(this@LiveListActivity,
                    AlbumDetailsActivity::class.java)
                    .putExtra("ALBUM_CLASS_TITLE_KEY",
                            resources.getString(R.string.bottom_navigation_discovery))
                    .putExtra("ALBUM_CLASS_ID_KEY", content))
            2 -> CommonAudioRequest.playAlbumOrProgramsWithListener(content, "")
            3 -> CommonAudioRequest.loadRadioPrograms(content)
            4 -> startActivity(Intent(this@LiveListActivity,
                    ProgramDetailsActivity::class.java)
                    .putExtra("ALBUM_CLASS_TITLE_KEY",
                            resources.getString(R.string.bottom_navigation_discovery))
                    .putExtra("ALBUM_CLASS_ID_KEY", content))
            5 -> startActivity(Intent(this@LiveListActivity, WebActivity::class.java)
                    .putExtra("netUrl", content))
            6 -> if (isNetConnected()) {
                liveRoomUtils.enterLiveRoom(this, content, "", false)
            }
            else -> ToastUtils.show(applicationContext,
                    applicationContext.resources.getString(R.string.not_support_tips))
        }
    }

    private fun setAdvertWhellToPoint() {
        // Acts only for a nonzero index that still fits the current carousel: a saved index of 3
        // with 2 items is skipped.
        if (currentIndex != 0 && currentIndex < rotaryInfos.carousel!!.size) {
            mGuideGallery.setSelection(currentIndex)
            changePointView()
        }
    }

    private fun setItemClick() {
        gridView!!.setOnItemClickListener(AdapterView.OnItemClickListener { parent, view, position, id ->
            liveInfo = parent.getItemAtPosition(position) as LiveListInfo?
            gotoLiveRoom()
        })
    }

    fun changePointView() {
        // Example: a selected position of 10 with 4 items lights dot 2 and stores 2 in
        // currentIndex.
        val index = mGuideGallery.selectedItemPosition % rotaryInfos.carousel!!.size
        currentIndex = index
        for (i in tips.indices) {
            if (i == index) {
                tips[i].setBackgroundResource(R.mipmap.home_silde_point_pressed)
            } else {
                tips[i].setBackgroundResource(R.mipmap.home_silde_point_normal)
            }
        }

    }

    /**
     * Order matters: liveRoomUtils must exist before any room entry, the grid and header views
     * before the adapter and observers, and the observers before getData.
     */
    override fun handleCreate() {
        pageCode = StatisticsEventBean.TTStatisticsPageType.FX002.toString()
        setLeftView2Visibility(View.VISIBLE)
        setLeftView2Content(this.getString(R.string.bottom_navigation_discovery))

        liveRoomUtils = LiveRoomUtils()
        liveRoomUtils.bind(this, this)

        setCenterViewContent(R.string.live_liveList)

        rootView = findViewById<View>(R.id.live_list_reLayout) as FrameLayout
        gridView = findViewById<View>(R.id.live_list_gridView) as MyGridViewHeadFoot

        addHeadView()

        adapter = LiveListGridViewAdapter(this, R.layout.activity_live_list_item)
        gridView!!.setAdapter(adapter)
        initViewModel()
        setItemClick()
        getData(false)
    }

    override fun initContentView(): View {
        return LayoutInflater.from(this).inflate(R.layout.activity_live_list, null)
    }

    override fun observe() {
        dismissDlg()
    }

    override fun onCustomClick(v: View?) {
    }

    override fun onDestroy() {
        // Stops the gallery, then evicts the cover images before the base class tears down.
        mGuideGallery.release()
        freeMemory()
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        // Auto-scroll runs only while the screen is in the foreground and resumes in onResume.
        mGuideGallery.stopAutoScroll()
    }

    override fun onResume() {
        super.onResume()
        mGuideGallery.startAutoScroll()
    }

    override fun processMessage(msg: Message?) {
        super.processMessage(msg)
        if (msg == null) return
        when (msg.what) {
            // retry request coming from the no-network view
            139777 ->
                if (!isClick) {
                    // isClick blocks repeated retry messages for 500 ms; the retry only proceeds
                    // when the overlay exists, restarting its loading animation and requesting
                    // data again.
                    isClick = true
                    basicHandler.postDelayed({ isClick = false }, 500)
                    if (netView != null) {
                        NoNetView.startLoading(netView!!.findViewById<View>(R.id.not_net_imageView))
                        NoNetView.onRetry(this)
                        getData(true)
                    }
                }
        }
    }


}
