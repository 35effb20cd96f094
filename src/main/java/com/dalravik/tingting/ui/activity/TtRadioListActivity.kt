/*
 * Shows a paged list of radio stations filtered by an area and a category, with two top tabs that
 * open one shared grid panel for picking either filter. handleCreate reads the intent, then sets
 * up RadioAreaViewModel, then the views; initViewFun ends by loading data, so the view model must
 * exist before it runs. Requests go through the view model, which reports back through the
 * PageRequestObserver callbacks reqSuc, pageStatsFun and failFun. Paging uses a cursor: an empty
 * apt asks for the first page and clears paging state, and pull-up passes the apt of the last
 * loaded station.
 */
package com.dalravik.tingting.ui.activity

import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.GridView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import com.dalravik.tingting.R
import com.dalravik.tingting.common.utils.dismissProgressDialogOnTop
import com.dalravik.tingting.ui.adapter.TtRadioGridListAdapter
import com.dalravik.tingting.ui.adapter.TtRadioListAdapter
import com.dalravik.tingting.ui.view.pulltorefresh.PullToRefreshBase
import com.dalravik.tingting.ui.view.pulltorefresh.PullToRefreshListView
import com.dalravik.tingting.viewmodel.PageRequestObserver
import com.dalravik.tingting.viewmodel.RadioAreaViewModel
import com.tt.base.ui.activity.NetworkBaseActivity
import com.tt.base.utils.DensityUtils
import com.tt.base.utils.DisplayUtils
import com.tt.common.net.api.ApiUrls
import com.tt.player.audio.CommonAudioRequest

class TtRadioListActivity : NetworkBaseActivity(), PageRequestObserver {

    private lateinit var radioListViewModel : RadioAreaViewModel
    private lateinit var listRootView : LinearLayout
    private lateinit var cityView : LinearLayout
    private lateinit var typeView : LinearLayout
    private lateinit var cityTxt : TextView
    private lateinit var typeTxt : TextView
    private lateinit var cityImg : ImageView
    private lateinit var typeImg : ImageView
    private lateinit var noDataLayout : LinearLayout
    private lateinit var listView : PullToRefreshListView
    private lateinit var listAdapter : TtRadioListAdapter
    private lateinit var gridViewLayout : LinearLayout
    private lateinit var cityGridView : GridView
    private lateinit var gridViewAdapter:TtRadioGridListAdapter
    private var isShowAllPlace:Int = 0
    private lateinit var gridBg : TextView
    private var mNoDataView : View ?= null
    private var isScrollTop : Boolean = false
    private var place : String = ""
    private var placeName : String = ""
    /**
     * getIntentData always overwrites this value with the extra, or "-1" when it is absent. So
     * setTagData's "-1" branch is taken when the screen opens from a city, with no type.
     */
    private var cate : String = "-1"
    private var cateName : String = ""
    private var is_all_place : Int = 0
    private var is_all_cate : Int = 0
    /**
     * 当前请求了哪个数据 区域还是类别
     */
    private var curGridType = 0


    /**
     * When placeName equals label 02, its last character is dropped; a three-character label
     * becomes its first two.
     */
    private fun beijinFun(){
        if(placeName == this.getString(R.string.class_type_label_02)){
            //名称相同时去掉最后一个字
            var bName = this.getString(R.string.class_type_label_02)
            placeName = bName.substring(0,bName.length-1)
        }

    }

    /**
     * Fetches the first station page and the area list together behind one progress dialog;
     * reloadNetView calls this again once the network returns.
     */
    private fun getData(){
        if(isNetConnected(false)) {
            hideNoNetworkView()
            showProgressDlg()
            getNextData("")
            radioListViewModel.requestAreaList()
        } else {
            addNotNetworkView()
        }
    }

    private fun getIntentData(){
        isShowAllPlace = intent.getIntExtra("showAll", 0)
        cate = intent.getStringExtra("typeId") ?: "-1"
        cateName = intent.getStringExtra("typeName") ?: ""
        place = intent.getStringExtra("cityId") ?: ""
        placeName = intent.getStringExtra("cityName") ?: ""
        beijinFun()
        // The back text from "backTxt" is only set when isShowAllPlace is 0.
        if(isShowAllPlace == 0){
            setLeftView2Content(intent.getStringExtra("backTxt") ?: "")
        }
    }

    /**
     * An empty apt starts over: pull-from-end is turned back on, since pageStatsFun flag 1
     * disables it, and the no-data footer is removed. When offline, the refresh is still completed
     * so a pull-up spinner does not stay open.
     */
    private fun getNextData(apt : String){
        if(isNetConnected()) {
            if(TextUtils.isEmpty(apt)){
                listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END)
                this.reset()
            }
            radioListViewModel.requestRadioList(place,cate,is_all_place, is_all_cate, apt)
        } else {
            this.onComplete()
        }
    }

    private fun initViewFun(){
        cityTxt = findViewById(R.id.act_radio_list_top_city_txt)
        typeTxt = findViewById(R.id.act_radio_list_top_type_txt)
        cityImg = findViewById(R.id.act_radio_list_top_city_img)
        typeImg = findViewById(R.id.act_radio_list_top_type_img)
        listRootView = findViewById(R.id.act_radio_list_rootView)
        noDataLayout = findViewById(R.id.act_radio_list_no_data_layout)
        gridViewLayout = findViewById(R.id.act_radio_list_gridview_layout)
        cityView = findViewById(R.id.act_radio_list_top_city)
        cityView.setOnClickListener(this)
        typeView = findViewById(R.id.act_radio_list_top_type)
        typeView.setOnClickListener(this)
        listView = findViewById(R.id.act_radio_list_listView)
        listAdapter = TtRadioListAdapter(this,R.layout.tt_radio_list_view_item)
        listView.setAdapter(listAdapter)
        cityGridView = findViewById(R.id.act_radio_list_gridview)
        gridViewAdapter = TtRadioGridListAdapter(this,R.layout.tt_radio_grid_view_item)
        cityGridView.setAdapter(gridViewAdapter)
        gridBg = findViewById(R.id.act_radio_list_grid_bg)
        // setTagData must run before getData because it sets is_all_cate or is_all_place, and the
        // first request reads them.
        setRefreshListenerFun()
        setTagData()
        setItemClick()
        setViewFun(2)
        getData()
    }

    private fun initViewModel(){
        radioListViewModel = this.obtainViewModel(RadioAreaViewModel::class.java)
        radioListViewModel.errorLiveData.observe(this, radioListViewModel.errorObserverValue)
        radioListViewModel.areaListLiveData.observe(this, radioListViewModel.areaListObserverValue)
        radioListViewModel.radioListLiveData.observe(this, radioListViewModel.radioListObserverValue)
        // Makes this activity the target of reqSuc, pageStatsFun and failFun.
        radioListViewModel.setCallback(this)
        radioListViewModel.addDefaultAreas(isShowAllPlace)
    }

    private fun onComplete(){
        listView.onRefreshComplete()
    }


    private fun setItemClick(){
        listView.setOnItemClickListener({ parent, view, position, id ->
            var mList = radioListViewModel.radioList
            // Ids outside the loaded station list are ignored.
            if(mList != null && id >= 0 && id < mList.size) {
                CommonAudioRequest.loadRadioPrograms(mList.get(id.toInt()).id)
            }
            })
        cityGridView.setOnItemClickListener({ parent, view, position, id ->
            this.setViewFun(2)
            if(isNetConnected()){
                when(curGridType){
                    0 -> {
                        //当选择的是带有‘全部’选项的地址切换，下方会有提示文字，所以不需要做特殊区分
                        if(isShowAllPlace == 0){
                            // Position 0 is treated as the "all" entry. When isShowAllPlace is not
                            // 0, is_all_place is left unchanged.
                            if(position == 0){
                                is_all_place = 1
                            } else {
                                is_all_place = 0
                            }
                        }
                        var areaInfo = radioListViewModel.getAreaAt(position)
                        // If no area exists at this position, place keeps its old value, but the
                        // list is still reloaded.
                        if(areaInfo != null){
                            place = areaInfo.id
                            cityTxt.text = areaInfo.name
                        }
                    }
                    1 -> {
                        // As with areas, position 0 means all categories.
                        if(position == 0){
                            is_all_cate = 1
                        } else {
                            is_all_cate = 0
                        }
                        var category = radioListViewModel.getCategory(position)
                        cate = category.id
                        typeTxt.text = category.name
                    }
                }
                // Any filter change reloads from the first page.
                this.showProgressDlg()
                this.getNextData("")
            }

            })
        // Tapping the dimmed background closes the panel.
        gridBg.setOnClickListener(View.OnClickListener {
            this.setViewFun(2)
        })
    }

    private fun setRefreshListenerFun(){
        listView.setOnRefreshListener(object : PullToRefreshBase.OnRefreshListener<ListView?> {
            override fun onPullDownToRefresh(refreshView: PullToRefreshBase<ListView?>?) {
            }

            override fun onPullUpToRefresh(refreshView: PullToRefreshBase<ListView?>?) {
                var mList = radioListViewModel.radioList
                // With no stations loaded there is no cursor, so the pull just ends.
                if(mList != null && mList.size > 0){
                    getNextData(mList.get(mList.size-1).apt)
                } else {
                    onComplete()
                }
            }
        })
    }

    private fun setTagData(){
        // A cate of "-1" means the screen opened from a city: the category is unrestricted and the
        // city name is shown. Otherwise it opened from a type, and the area is unrestricted.
        if(cate == "-1"){
            is_all_cate = 1
            cityTxt.text = placeName
            typeTxt.text = this.getString(R.string.radio_list_page_type)
        } else {
            is_all_place = 1
            cityTxt.text = this.getString(R.string.radio_list_city)
            typeTxt.text = cateName
        }
    }

    /**
     * Type 0 opens the panel for areas and type 1 for categories, matching curGridType; type 2
     * closes it. Any other value changes nothing.
     */
    private fun setViewFun(type : Int){
        when(type){
            0 -> {
                gridBg.visibility = View.VISIBLE
                gridViewLayout.visibility = View.VISIBLE
                cityImg.setImageResource(R.drawable.ic_tt_radio_list_icon_a)
                typeImg.setImageResource(R.drawable.ic_tt_radio_list_icon_b)
                cityView.setBackgroundResource(R.drawable.tt_radio_list_press)
                typeView.setBackgroundResource(R.drawable.tt_radio_list_normal)
            }
            1 -> {
                gridBg.visibility = View.VISIBLE
                gridViewLayout.visibility = View.VISIBLE
                cityImg.setImageResource(R.drawable.ic_tt_radio_list_icon_b)
                typeImg.setImageResource(R.drawable.ic_tt_radio_list_icon_a)
                cityView.setBackgroundResource(R.drawable.tt_radio_list_normal)
                typeView.setBackgroundResource(R.drawable.tt_radio_list_press)
            }
            2 -> {
                gridBg.visibility = View.GONE
                gridViewLayout.visibility = View.GONE
                cityImg.setImageResource(R.drawable.ic_tt_radio_list_icon_b)
                typeImg.setImageResource(R.drawable.ic_tt_radio_list_icon_b)
                cityView.setBackgroundResource(R.drawable.tt_radio_list_normal)
                typeView.setBackgroundResource(R.drawable.tt_radio_list_normal)
            }
        }
    }

    private fun setViewWidthFun(){
        var width = DisplayUtils.getScreenWidth()
        // Each tab gets half the screen width by integer division; 1080 px gives 540, and 1081
        // also gives 540.
        var avgW = width/2
        cityView.getLayoutParams().width = avgW
        typeView.getLayoutParams().width = avgW
    }

    /**
     * Each call inflates a new footer with its top line hidden. reset removes only the one held in
     * mNoDataView.
     */
    public fun addNoDataFootView() {
        val inflater = LayoutInflater.from(this)
        mNoDataView = inflater.inflate(R.layout.no_data_text_layout_with_top_line, null, false)
        mNoDataView?.setBackgroundColor(ContextCompat.getColor(this,R.color.white))
        var line : View ?= mNoDataView?.findViewById(R.id.tv_no_data_line)
        line?.visibility = View.GONE
        (listView.getRefreshableView() as ListView).addFooterView(mNoDataView)
    }

    /**
     * On failure, the dialog and refresh end and the current list stays on screen.
     */
    override fun failFun(flag: Int) {
        dismissProgressDialogOnTop()
        this.onComplete()
    }

    override fun handleCreate() {
        super.handleCreate()
        setLeftView2Visibility(View.VISIBLE)
        //获取传值
        getIntentData()
        // isShowAllPlace chooses the title.
        if(isShowAllPlace == 0){
            setCenterViewContent(R.string.broadcast_radio)
        } else {
            setCenterViewContent(R.string.class_type_label_03)
        }
        initViewModel()
        initViewFun()
        setViewWidthFun()
    }

    override fun initContentView(): View {
        return LayoutInflater.from(this).inflate(R.layout.activity_radio_list,null)
    }

    override fun onBackPressed() {
        // Back closes the open panel first and leaves the screen only when no panel is shown.
        if(gridViewLayout.visibility == View.VISIBLE){
            this.setViewFun(2)
        } else {
            super.onBackPressed()
        }
    }

    override fun onCustomClick(v: View?) {
        if(v != null) {
            when (v.id){
                R.id.act_radio_list_top_city -> {
                    var areaList = radioListViewModel.areaList
                    // The area tab only opens once the area list has loaded; the category tab
                    // always opens.
                    if(areaList != null) {
                        curGridType = 0
                        gridViewAdapter.setData(areaList)
                        // Highlights the filter currently in use.
                        gridViewAdapter.setSelectedId(place)
                        gridViewAdapter.notifyDataSetChanged()
                        this.setViewFun(curGridType)
                    }
                }
                R.id.act_radio_list_top_type -> {
                    curGridType = 1
                    gridViewAdapter.setData(radioListViewModel.categories)
                    gridViewAdapter.setSelectedId(cate)
                    gridViewAdapter.notifyDataSetChanged()
                    this.setViewFun(curGridType)
                }
            }
        }

    }

    override fun pageStatsFun(flag: Int) {
        dismissProgressDialogOnTop()
        this.onComplete()
        // Flag 0 shows the empty layout. Flag 1 marks the last page: pull-up is disabled and the
        // no-data footer is added only when there are more stations than fit on screen. Flag 2
        // asks the next content result to scroll to the top.
        when(flag){
            0 -> {
                noDataLayout.visibility = View.VISIBLE
            }
            1 -> {
                listView.setMode(PullToRefreshBase.Mode.DISABLED)
                // Counts how many 101 dp rows fit in the root view. For example, a height of 1818
                // px at density 3 gives 1818 / 303 = 6, so the footer shows from 7 stations up.
                var count = listRootView.height / DensityUtils.dp2px(this,101f)
                if(radioListViewModel.radioList.size > count){
                    this.addNoDataFootView()
                }
            }
            2 -> {
                isScrollTop = true
            }
        }
    }

    override fun reloadNetView() {
        if(isNetConnected()){
           this.getData()
        }
    }

    override fun reqSuc(flag: String) {
        onComplete()
        // An area list result needs nothing beyond ending the refresh and the dialog.
        when(flag){
            ApiUrls.radioAreaListUrl -> {
            }
            ApiUrls.radioContentListUrl -> {
                noDataLayout.visibility = View.GONE
                var radioList = radioListViewModel.radioList
                if(radioList != null){
                    listAdapter.setData(radioList)
                    listAdapter.notifyDataSetChanged()
                }
                if(isScrollTop) {
                    (listView.getRefreshableView() as ListView).setSelection(0)
                }
                // Cleared after each content result, so a scroll to the top happens only once per
                // flag 2.
                isScrollTop = false
            }
        }
        dismissProgressDialogOnTop()
    }

    /**
     * Does nothing until a no-data footer has been created.
     */
    fun reset() {
        mNoDataView?.let { (listView.getRefreshableView() as ListView).removeFooterView(it) }
    }
}
