/*
 * Lets the user pick interest categories from a three-column grid of coloured labels and submits
 * the chosen keys through BeFondOfStudyViewModel. handleCreate loads the label drawables and
 * colours, builds the grid and its click handlers, connects the view model, and then fills the
 * grid from the view model's class-type bean. The saveData list is shared state: the adapter
 * toggles entries in it, the confirm icon reflects whether it is empty, and the confirm click
 * turns it into a list of keys. The outcome comes back through SaveClassCallback, where success
 * returns RESULT_OK and closes the screen, and an error closes the progress dialog and shows a
 * toast.
 */
package com.dalravik.tingting.ui.activity

import android.content.res.TypedArray
import android.graphics.Color
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.dalravik.tingting.R
import com.dalravik.tingting.bean.ClassTypeInfo
import com.dalravik.tingting.common.utils.ClassifyWindoDividerItemVariantDec
import com.dalravik.tingting.ui.adapter.BaseViewHolder
import com.dalravik.tingting.ui.adapter.RVBaseAdapter
import com.dalravik.tingting.viewmodel.BeFondOfStudyViewModel
import com.dalravik.tingting.viewmodel.SaveClassCallback
import com.tt.base.ui.activity.BaseOtherActivity
import com.tt.base.utils.ToastUtils

class BeFondOfStudyActivity : BaseOtherActivity(), SaveClassCallback {

    /**
     * Holds the currently selected items; membership is checked with the list's contains and
     * remove, so ClassTypeInfo equality decides whether an item counts as selected.
     */
    private val saveData: MutableList<ClassTypeInfo> = mutableListOf()
    private lateinit var viewMode:BeFondOfStudyViewModel
    private lateinit var rvBeFondOfStudyContent : RecyclerView
    /**
     * The chosen and unchosen backgrounds and the text colours are read with the same index, so
     * entry i of each array belongs to the same label style.
     */
    private lateinit var chooseLabels:TypedArray
    private lateinit var unChooseLabels:TypedArray
    private lateinit var colors:TypedArray
    private lateinit var ivChanngeOkay:ImageView
    private lateinit var adapter:BeFondOfStudyAdapter


    override fun initContentView(): View {
        return LayoutInflater.from(this).inflate(R.layout.activity_be_fond_of_study, null)
    }

    private fun initView() {
        rvBeFondOfStudyContent = findViewById(R.id.rv_be_fond_of_study_content)
        ivChanngeOkay = findViewById(R.id.iv_channge_okay)
        adapter = BeFondOfStudyAdapter()
        rvBeFondOfStudyContent.addItemDecoration(ClassifyWindoDividerItemVariantDec(this))
        rvBeFondOfStudyContent.adapter = adapter

        findViewById<TextView>(R.id.tv_skip).setOnClickListener {
            onBackPressed()
        }
        // Nothing here stops an empty submission; keys are sent in the order they were selected,
        // and the onEmpty callback only closes the progress dialog.
        ivChanngeOkay.setOnClickListener {
            val saveIds = mutableListOf<String>()
            saveData.forEach {
                saveIds.add(it.key)
            }
            showProgressDlg()
            viewMode.fetchByKeys(saveIds, onEmpty = {
                Log.i("BeFondOfStudyActivity", "save data is null")
                dismissDlg()
            })
        }

    }

    private fun initViewModel() {
        val modelObj = obtainViewModel(BeFondOfStudyViewModel::class.java)
        // Hands the activity to the view model. The observers belong to the view model but are
        // bound to this activity's lifecycle.
        modelObj.setReference(this)
        modelObj.getSuccessLiveData().observe(this,modelObj.successObserver)
        modelObj.getErrorLiveData().observe(this,modelObj.errorObserver)
        viewMode = modelObj
    }

    private fun setClassTypeData(){
        // If the bean is null, the grid gets no layout manager and no data, so it stays empty.
        viewMode.getClassTypeBean()?.apply {
            val manager = GridLayoutManager(this@BeFondOfStudyActivity, 3, GridLayoutManager.VERTICAL, false)
            // Every item takes one of the three spans, so each row holds exactly three labels.
            manager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    return 1
                }
            }
            rvBeFondOfStudyContent.layoutManager = manager
            adapter.setData(this.list)
        }

    }



    /**
     * Caches the label text and its background container so that binding does not look them up
     * again.
     */
    inner class BeFondOfStudyViewHolder(itemView: View ) : BaseViewHolder(itemView) {
        val tvLabel: TextView = itemView.findViewById(R.id.tv_label_content)
        val baseLayout : FrameLayout = itemView.findViewById(R.id.fl_label_content_base_layout)
    }

    inner class BeFondOfStudyAdapter : RVBaseAdapter<ClassTypeInfo, BaseViewHolder>() {

        override fun getItemViewId(): Int {
            return R.layout.item_be_fond_of_study_label
        }

        override fun getViewHolder(itemView: View): BaseViewHolder {
            return BeFondOfStudyViewHolder(itemView)
        }

        /**
         * The first look comes from current membership in saveData; a click then toggles
         * membership and redraws the same holder.
         */
        override fun bindHolder(holder: BaseViewHolder, position: Int, data: ClassTypeInfo) {
            super.bindHolder(holder, position, data)
            if(holder is BeFondOfStudyViewHolder) {
                holder.tvLabel.text = data.value
                setTextLabelValues(position,holder.tvLabel,holder.baseLayout,saveData.contains(data))
                holder.baseLayout.setOnClickListener {
                    // isChecked reflects the state after the toggle: true only when the item was
                    // just added.
                    var isChecked = false
                    if(saveData.contains(data)) {
                        saveData.remove(data)
                    }else{
                        isChecked = true
                        saveData.add(data)
                    }
                    setTextLabelValues(position,holder.tvLabel,holder.baseLayout,isChecked)
                    updateChooseOkayBGValues()
                }
            }
        }

        /**
         * The colour shifts by one per row, for example with 4 colours position 7 gives row 2 and
         * (2%4 + 7%3)%4 = 3, while position 3 gives (1 + 0)%4 = 1. The colors array must be
         * non-empty because its length is the modulus, and any missing drawable entry falls back
         * to the default shape.
         */
        private fun setTextLabelValues(position: Int,view:TextView,baseView:FrameLayout,isChoose:Boolean = false){
            val rowIndex = position / 3
            val colorCount = colors.length()
            val index = (rowIndex%colorCount + position % 3)%colorCount
            if(isChoose) {
                baseView.setBackgroundResource(chooseLabels.getResourceId(index,R.drawable.channge_label_01_shape))
                view.setTextColor(Color.WHITE)
            }else{
                baseView.setBackgroundResource(unChooseLabels.getResourceId(index,R.drawable.unchannge_label_01_shape))
                view.setTextColor(colors.getColor(index,Color.parseColor("#0183ff")))
            }
        }
    }

    /**
     * Only the icon changes; the confirm click stays active either way.
     */
    private fun updateChooseOkayBGValues(){
        if (saveData.size>0) {
            ivChanngeOkay.setImageResource(R.drawable.ic_change_okay)
        }else{
            ivChanngeOkay.setImageResource(R.mipmap.btn_not_click)
        }
    }

    /**
     * The typed arrays must be loaded before any item is bound, and initView must run before
     * setClassTypeData, because that method uses the adapter and the RecyclerView.
     */
    override fun handleCreate() {
        setTitleVisiable(View.GONE)
        chooseLabels = resources.obtainTypedArray(R.array.channge_label_array)
        unChooseLabels = resources.obtainTypedArray(R.array.unchannge_label_array)
        colors = resources.obtainTypedArray(R.array.channge_text_label_color_array)
        initView()
        initViewModel()
        setClassTypeData()
    }

    /**
     * Left empty because every click in this screen is handled by its own listener lambda.
     */
    override fun onCustomClick(v: View?) {
    }

    /**
     * Every exit, including skip and a successful save, leaves with the same slide-down animation.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        overridePendingTransition(R.anim.holder_anim_top_bottom,R.anim.slide_out_bottom_300)
    }

    /**
     * The selection is kept, so the user can press confirm again after the error toast.
     */
    override fun saveClassException(code: Int, message: String) {
        dismissDlg()
        ToastUtils.showErrorCodeToast(message,code)
    }

    /**
     * RESULT_OK tells the caller that the categories were saved, and the screen then closes
     * through onBackPressed with its exit animation.
     */
    override fun saveClassTypeSuccess() {
        dismissDlg()
        setResult(RESULT_OK)
        onBackPressed()
    }

}
