/*
 * Shows a grid of radio areas fetched through RadioAreaViewModel and opens the radio list for the
 * area the user taps. handleCreate reads the back label from the intent and sets up the title bar.
 * It then calls initViewFun, which wires the grid, adapter, view model and click listener before
 * the first request. On success reqSuc copies the view model's areaList into curData and into the
 * adapter, and clicks index into that same list. Without a network the no-network view is shown
 * instead, and reloadNetView retries once a connection exists.
 */
package com.dalravik.tingting.ui.activity

import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView
import com.dalravik.tingting.R
import com.dalravik.tingting.bean.RadioAreaInfo
import com.dalravik.tingting.common.utils.dismissProgressDialogOnTop
import com.dalravik.tingting.common.utils.gotoRadioList
import com.dalravik.tingting.ui.adapter.TtRadioGridListAdapter
import com.dalravik.tingting.ui.view.MyGridView
import com.dalravik.tingting.viewmodel.PageRequestObserver
import com.dalravik.tingting.viewmodel.RadioAreaViewModel
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.tt.base.ui.activity.NetworkBaseActivity

class TtLocalRadioActivity : NetworkBaseActivity(), PageRequestObserver {
    private var backTxt = ""
    private lateinit var radioListViewModel: RadioAreaViewModel
    private lateinit var typeGridView: MyGridView
    private lateinit var gridViewAdapter: TtRadioGridListAdapter

    private var curData: List<RadioAreaInfo>? = null

    override fun handleCreate() {
        super.handleCreate()
        getIntentData()
        setLeftView2Visibility(View.VISIBLE)
        setLeftView2Content(backTxt)
        setCenterViewContent(R.string.class_type_label_03)
        initViewFun()
    }

    private fun getIntentData() {
        val it = intent ?: return
        // A missing extra leaves backTxt empty, and that empty label is also forwarded to the
        // radio list on click.
        backTxt = it.getStringExtra("backTxt") ?: ""
    }

    override fun onCustomClick(v: View?) {
    }

    override fun initContentView(): View {
        return LayoutInflater.from(this).inflate(R.layout.activity_local_radio_list, null)
    }

    override fun reloadNetView() {
        if (isNetConnected) {
            getData()
        }
    }

    private fun initViewFun() {
        typeGridView = findViewById(R.id.act_local_radio_gridview)
        gridViewAdapter = TtRadioGridListAdapter(this, R.layout.tt_radio_grid_view_item)
        typeGridView.adapter = gridViewAdapter
        // The view model must exist before getData calls requestAreaList. The lateinit field
        // would throw if the order were swapped.
        initViewModel()
        setItemClick()
        getData()
    }

    private fun getData() {
        if (isNetConnected(false)) {
            hideNoNetworkView()
            // The dialog shown here is dismissed in reqSuc on success or in failFun on failure.
            showProgressDlg()
            radioListViewModel.requestAreaList()
        } else {
            addNotNetworkView()
        }
    }

    private fun initViewModel() {
        radioListViewModel = (obtainViewModel(RadioAreaViewModel::class.java))
        radioListViewModel.apply {
            errorLiveData.observe(this@TtLocalRadioActivity, errorObserverValue)
            areaListLiveData.observe(this@TtLocalRadioActivity, areaListObserverValue)
        }
        radioListViewModel.setCallback(this)
    }

    override fun failFun(flag: Int) {
        dismissProgressDialogOnTop()
    }

    override fun reqSuc(flag: String) {
        // curData is replaced even when areaList is null; the adapter then keeps its previous
        // rows, but clicks skip the lookup because curData is null.
        curData = radioListViewModel.areaList
        curData?.let {
            gridViewAdapter.setData(it)
            gridViewAdapter.notifyDataSetChanged()
        }
        dismissProgressDialogOnTop()
    }

    private fun setItemClick() {
        typeGridView.onItemClickListener =
            AdapterView.OnItemClickListener { parent, view, position, id ->
                curData?.let {
                    // The position indexes curData directly, which lines up with the grid because
                    // the adapter was filled from the same list.
                    val radioAreaInfo = it[position]
                    gotoRadioList(this, radioAreaInfo.id, radioAreaInfo.name, null, null, backTxt,
                        1)
                }
                // Tracking runs on every tap, including taps where curData is null and no
                // navigation happens.
                SensorsDataAutoTrackHelper.trackListView(parent, view, position)
            }
    }

    override fun pageStatsFun(flag: Int) {
    }

}
