/*
 * Shows the home page's recently played strip: a horizontal list read from the local history
 * database, with a narrow "more" tile at the end once the history holds more than ten entries.
 * Every constructor builds the layout, so the child views and adapter exist before any other call.
 * showTagView then starts the database query, and the result, delivered on the main thread,
 * decides whether the strip shows. While attached, the view listens on two WatcherRegistry lists:
 * one signal scrolls the list back to the start, and the other reloads history. Card taps and
 * "more" taps reach one callback, set through setViewClick, with a flag that tells them apart.
 */
package com.dalravik.tingting.ui.view

import android.content.Context
import android.graphics.Color
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.dalravik.tingting.R
import com.dalravik.tingting.bean.ModelMoreInfo
import com.dalravik.tingting.common.utils.GridDividerItemDecoration
import com.dalravik.tingting.ui.adapter.BaseViewHolder
import com.dalravik.tingting.ui.adapter.RVBaseAdapter
import com.dalravik.tingting.ui.view.homeview.BaseMediaStateView
import com.dalravik.tingting.viewmodel.FirstWatcher
import com.dalravik.tingting.viewmodel.SecondWatcher
import com.dalravik.tingting.viewmodel.WatcherRegistry
import com.facebook.drawee.view.SimpleDraweeView
import com.tt.base.utils.DensityUtils
import com.tt.base.utils.DisplayUtils
import com.tt.base.utils.TimeUtils
import com.tt.base.utils.image.ImageShowUtils
import com.tt.common.CommonEnvironment
import com.tt.common.bean.AudioRecord
import com.tt.common.db.AppDatabase
import com.tt.common.db.AudioHistoryDao
import com.tt.common.log.Logger
import com.tt.common.net.api.ApiConfig
import io.reactivex.disposables.Disposable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * The view is hidden in two layers. The inner rootView starts GONE and only becomes visible when
 * at least two records arrive. The outer view itself is shown on any successful load and hidden on
 * a failed one.
 */
class HomeNewHistoryView : BaseMediaStateView,FirstWatcher,SecondWatcher{

    //首页最近收听
    private val database: AppDatabase = AppDatabase.getInstance(CommonEnvironment.AppContextHolder.getAppContext())
    /**
     * Resolved once, when the view is constructed; getLocalData queries it for the newest page of
     * history.
     */
    private val historyDao: AudioHistoryDao = database.audioHistoryDao
    private lateinit var adapter: HomeNewHistoryAdapter

    private lateinit var recyclerView: RecyclerView

    private var exposed = false

    /**
     * Block position stored by showTagView and reported with each card click, so a click before
     * showTagView reports 0.
     */
    private var tagPosition =0

    /**
     * Reads the lateinit recyclerView, so it must run after onFinishInflate has looked that view
     * up.
     */
    fun initLayoutManager(){
        val layoutManager = LinearLayoutManager(context)
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL
        recyclerView.layoutManager = layoutManager
    }

    private lateinit var btnLineView: View
    private lateinit var rootView: RelativeLayout

    private lateinit var mTagTitle: TextView
    private lateinit var mMoreRootView: LinearLayout
    private lateinit var mMoreView: TextView
    private var includeLayout: View? = null

    /**
     * Holds the latest history query; it is disposed as soon as that query succeeds or fails.
     */
    private var disposable: Disposable? = null

    /**
     * Runs from initView inside every constructor, so all lateinit child fields are set before any
     * public method can be called. The empty title passed at the end leaves the "more" header
     * hidden, because setMoreViewTitle only acts on non-empty text.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        btnLineView = findViewById(R.id.collection_tag_view_line)
        rootView = findViewById(R.id.rl_tag_view_layout)
        rootView.visibility = View.GONE
        includeLayout = findViewById(R.id.include_tag_view_layout)
        recyclerView = findViewById(R.id.tag_recycler_view)
        initLayoutManager()
        mTagTitle = findViewById(R.id.tt_base_tag_title)
        mMoreRootView = findViewById(R.id.tt_base_tag_more)
        mMoreView = findViewById(R.id.tt_base_tag_more_txt)
        mMoreRootView.visibility = View.GONE
        recyclerView.setHasFixedSize(true)
        recyclerView.isNestedScrollingEnabled = false
        adapter = HomeNewHistoryAdapter()
        recyclerView.adapter = adapter
        recyclerView.addItemDecoration(GridDividerItemDecoration(context, ContextCompat.getColor(context, R.color.color_d7d7d7), DensityUtils.dip2pxFloat(context, 1f), 0f, 0f, 3))
        setMoreViewTitle(moreStr = "")
    }


    /**
     * Rebinds every item, so bindHolder recomputes each cover URL with or without the grey prefix.
     */
    override fun onGreyModelChanged() {
        adapter.notifyDataSetChanged()
    }

    /**
     * An empty string is ignored, so this can reveal the header row but never hides it again.
     */
    fun setMoreViewTitle(moreStr: String) {
        if (!TextUtils.isEmpty(moreStr)) {
            mMoreRootView.visibility = View.VISIBLE
            mMoreView.text = moreStr
        }
    }

    fun setTagTitle(title: CharSequence?) {
        mTagTitle.text = title
    }

    fun setViewClick(callBack: (AudioRecord, Boolean) -> Unit) {
        adapter.setViewClick(callBack)
    }


    constructor(context: Context) : super(context) { initView() }
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) { initView() }
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) { initView() }



    private fun disposeRequest() { disposable?.dispose() }

    override fun onMediaStateChanged() {}

    private var records: List<AudioRecord>? = null
    /**
     * A list of zero or one record hides the strip, while null is stored but leaves the visibility
     * and adapter unchanged. With more than ten records, the last one becomes the "more" tile: 11
     * records give ten cards plus the tile at index 10.
     */
    private fun updateRecords(records: List<AudioRecord>?) {
        Logger.d("newHistoryLog","size:${records?.size}")
        this.records = records
        if (records != null ) {
            if (records.size>1){
                rootView.visibility = View.VISIBLE
                if (records.size>10){//最多显示10个
                    // Overwrites the id on the loaded record object itself; bindHolder treats id
                    // "-1" as the "more" tile.
                    records[records.size-1].audioId = "-1"
                }
                adapter.setData(records)
            }else{
                rootView.visibility = View.GONE
            }
        }
    }


    private var title = ""
    /**
     * Inflates the shared tag layout into this view, then calls onFinishInflate directly so that
     * all setup finishes inside the constructor.
     */
    private fun initView() {
        setBackgroundColor(Color.WHITE)
        FrameLayout.inflate(context, R.layout.collection_tag_view, this)
        onFinishInflate()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Registered only while attached, so a closed screen is not kept by the registry.
        WatcherRegistry.getInstance().addFirstWatcher(this)
        WatcherRegistry.getInstance().addSecondWatcher(this)
    }

    /**
     * Unregisters from both watcher lists before the base detach runs, the reverse of
     * onAttachedToWindow.
     */
    override fun onDetachedFromWindow() {
        WatcherRegistry.getInstance().removeFirstWatcher(this)
        WatcherRegistry.getInstance().removeSecondWatcher(this)
        super.onDetachedFromWindow()
    }
    override fun onChanged(action: Int) {
        if (action==1){
            // The scroll back to the first item runs 100 ms later, on the RecyclerView's queue,
            // and only for action 1.
            recyclerView.postDelayed({scrollToTop()},100)
        }
    }

    override fun onChanged2(action: Int) {
        if (action==1){
            // History is reloaded only when the first watcher list reports action 1.
            getLocalData()
        }
    }

    private fun scrollToTop(){
        recyclerView.smoothScrollToPosition(0)
    }


    /**
     * Asks the DAO for a page with arguments 0 and 11 on the IO scheduler and delivers the result
     * on the main thread, where views may be touched. A null result becomes an empty list, which
     * hides the strip.
     */
    private fun getLocalData(){
        disposable = historyDao.getHistoryPage(0,11).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({
            //更新本地缓存列表
            onRecordsLoaded(it.orEmpty())
        }, {
            onLoadError(it)
        })
    }

    /**
     * A failed query hides the whole view, not just the inner strip.
     */
    private fun onLoadError(throwable: Throwable) {
        visibility = View.GONE
        disposeRequest()
    }
    /**
     * The outer view is made visible first, and updateRecords then decides the inner strip, so an
     * empty list leaves the outer view visible with the strip hidden.
     */
    private fun onRecordsLoaded(list: List<AudioRecord>) {
        Logger.d("newHistoryTTlog","size：${list.size}")
        visibility = View.VISIBLE
        updateRecords(list)
        disposeRequest()
    }



    /**
     * Declared inner so that item clicks can report the outer view's tagPosition.
     */
    inner class HomeNewHistoryAdapter : RVBaseAdapter<AudioRecord, HomeNewHistoryAdapter.HNHViewHolder>(){
        inner class HNHViewHolder(itemView: View): BaseViewHolder(itemView){
            val mRootView:RelativeLayout = itemView.findViewById(R.id.home_new_history_rootView)
            val coverLayout: RelativeLayout = itemView.findViewById(R.id.home_nh_item_cover_layout)
            val imgCover: SimpleDraweeView = itemView.findViewById(R.id.home_nh_item_cover)
            val timeView: TextView = itemView.findViewById(R.id.home_nh_item_time)
            val tvTitle: TextView = itemView.findViewById(R.id.home_nh_item_title)
            val progress: TextView = itemView.findViewById(R.id.home_nh_item_progress)
            val more:LinearLayout = itemView.findViewById(R.id.home_nh_item_more_all)
            val timeBg: TextView = itemView.findViewById(R.id.home_new_history_item_bg)
            val lineView: View = itemView.findViewById(R.id.home_new_history_line)
        }

        override fun getItemViewId(): Int {
            return R.layout.home_new_history_item
        }

        override fun getItemCount(): Int {
            return super.getItemCount()
        }

        override fun getViewHolder(itemView: View): HNHViewHolder {
            return HNHViewHolder(itemView)
        }

        private var isShowMaxCount = false


        private var mCallBack:((AudioRecord,Boolean)->Unit)? = null
        fun setViewClick(callBack:(AudioRecord,Boolean)->Unit){
            mCallBack = callBack
        }

        /**
         * One LayoutParams object is shared by every bound item; bindHolder rewrites its width and
         * assigns the same instance to each item view.
         */
        private val params = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT)

        /**
         * Read once, when the adapter is created. A normal card is 0.7122222 of this width, so a
         * 1080 px screen gives 769 px.
         */
        private val mScreenWidth = DisplayUtils.getScreenWidth()
        /**
         * One item layout serves two roles. A record with id "-1" becomes the 63 dp "more" tile,
         * with cover, title and progress hidden; any other record becomes a full card. Types 1 and
         * 2 show the duration badge and play percentage, while other types hide the badge and show
         * the subtitle in the progress field.
         */
        override fun bindHolder(holder: HNHViewHolder, position: Int, data: AudioRecord) {
            Logger.d("newHistoryLog","position:${position}")
            val width: Int
            if (data.audioId != "-1"){
                width =(mScreenWidth * 0.7122222).toInt()
                holder.more.visibility = View.GONE
                viewShow(holder, View.VISIBLE)


                //图片
                val url = if (allowGreyModel && DisplayUtils.isGrayMode()){
                    ApiConfig.utilsGrayUrl+data.imgUrl
                }else{
                    data.imgUrl
                }
                // An empty URL clears the cover, so a reused holder does not keep the previous
                // item's image.
                if (!TextUtils.isEmpty(url)) {
                    ImageShowUtils.loadFresco(url, holder.imgCover,
                        holder.imgCover.layoutParams.width, holder.imgCover.layoutParams.height)
                } else {
                    holder.imgCover.setImageURI(null as String?)
                }
                //标题
                if (TextUtils.isEmpty(data.title)){
                    holder.tvTitle.text = ""
                }else{
                    holder.tvTitle.text = data.title
                }
                if (data.type == 1||data.type == 2){
                    holder.timeView.visibility = View.VISIBLE
                    holder.timeBg.visibility = View.VISIBLE
                    //设置时间
                    holder.timeView.text = TimeUtils.formatDuration(data.duration*1000L)
                    //进度

                    holder.progress.text = holder.progress.context.getString(R.string.download_play_percent,getProgress(data))
                }else{
                    holder.timeView.visibility = View.GONE
                    holder.timeBg.visibility = View.GONE
                    if (TextUtils.isEmpty(data.subtitle)){
                        holder.progress.text = ""
                    }else{
                        holder.progress.text = data.subtitle
                    }
                }
            }else{
                width = DensityUtils.dip2px(holder.more.context, 63f)

                viewShow(holder, View.GONE)
                holder.more.visibility = View.VISIBLE
            }

            params.width = width
            holder.itemView.layoutParams = params

            // Listeners are replaced on every bind, so a reused holder reports its current record.
            // Card taps pass false and are counted with the block and item positions; "more" taps
            // pass true.
            holder.mRootView.setOnClickListener {
                mCallBack?.invoke(data,false)
                clickEventStatistics(EventTypeEnum.SY_home_new_listener_click,tagPosition,position)
            }
            holder.more.setOnClickListener {
                mCallBack?.invoke(data,true)
            }
            // The last item hides its trailing line, and every other item shows it again, because
            // holders are reused.
            if (position == itemCount-1){
                holder.lineView.visibility = View.GONE
            }else{
                holder.lineView.visibility = View.VISIBLE
            }
        }

        /**
         * A duration of zero or below gives "0%" instead of dividing by zero. Results over 100 are
         * capped, so progress 150 against duration 120 shows "100%".
         */
        private fun getProgress(audioRecord: AudioRecord): String {
            if (audioRecord.duration <= 0) {
                return "0%"
            }
            val percent = audioRecord.progress * 100 / audioRecord.duration
            return "${if (percent > 100) 100 else percent}%"
        }

        /**
         * Takes a visibility constant rather than a boolean and applies it to the cover, title and
         * progress together.
         */
        private fun viewShow(holder: HNHViewHolder, isShow: Int) {
            holder.coverLayout.visibility = isShow
            holder.tvTitle.visibility = isShow
            holder.progress.visibility = isShow
        }
    }

    /**
     * Starts the history query, sets the header title and stores the block position used by click
     * events, then reports an exposure built from the title.
     */
    fun showTagView(title:String,more: ModelMoreInfo,position:Int){
        getLocalData()
        setTagTitle(title)
        applyVisibility(btnLineView)
        this.tagPosition = position
        exposureEventStatistics(EventTypeEnum.SY_home_new_listener_exposure,position, extras = buildBlockInfo(title,15))
        exposed = true
    }

}
