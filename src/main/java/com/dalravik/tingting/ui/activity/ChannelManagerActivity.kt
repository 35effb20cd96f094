/*
 * Lets the user reorder channels in a drag grid and hands the outcome back to the caller as an
 * activity result. handleCreate binds the views, gets the view model, fills the grid and wires the
 * listeners, in that order. The mode button's tag holds one of two string resources and serves as
 * the shared flag the handlers read to tell whether the grid is in edit mode. The title back
 * button, system back and item clicks all save through the view model when not editing, set the
 * result, then close the page.
 */
package com.dalravik.tingting.ui.activity

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.dalravik.tingting.R
import com.dalravik.tingting.bean.ChannelBean
import com.dalravik.tingting.ui.view.drag.DragChannelGridlayout
import com.dalravik.tingting.ui.view.drag.DragChannelItem
import com.dalravik.tingting.ui.view.drag.listener.DragChannelGridListener
import com.dalravik.tingting.viewmodel.ChannelManagerViewMode
import com.tt.base.ui.activity.BaseOtherActivity
import com.tt.base.utils.statistics.StatisticsUtil
import com.tt.common.bean.StatisticsEventBean

class ChannelManagerActivity :BaseOtherActivity(),DragChannelGridListener {
    private lateinit var  llBack: LinearLayout
    private lateinit var dragChannelGridLayout: DragChannelGridlayout
    private lateinit var reModelStatus:RelativeLayout
    private lateinit var tvModelContent:TextView
    private lateinit var viewModel: ChannelManagerViewMode
    private var channelId = ""

    override fun handleCreate() {
        setTitleVisiable(View.GONE)
        channelId = intent.getStringExtra("channel_id") ?: ""

        // The views and the view model are lateinit, so both must be assigned before
        // setDragGridValues reads them.
        initRootView()
        initViewModel()
        setDragGridValues()
        addListener()

        // 页面曝光统计上报
        StatisticsUtil.recordUmengEvent(StatisticsEventBean.TTStatisticsUmengEvent.HOME_5_0_SY002_exposure)
    }

    override fun onCustomClick(v: View?) {

    }

    private fun initRootView(){
        llBack=findViewById(R.id.title_channel_left_layout)
        dragChannelGridLayout=findViewById(R.id.drag_channel_manager_layout)
        reModelStatus=findViewById(R.id.rl_channel_manager_model_status)
        tvModelContent=findViewById(R.id.tv_channel_manager_model_content)

    }

    private fun initViewModel(){
        viewModel=obtainViewModel(ChannelManagerViewMode::class.java)

    }
    private fun setDragGridValues(){
        dragChannelGridLayout.run {
            setAllowDrag(true)
            setBeanItems(assemblyGridItemBean())
            setOnDragChannelGridStatusListener(this@ChannelManagerActivity)
        }
    }
    /**
     * Builds one grid item per channel, in the saved bean's order, and returns an empty list when
     * the bean is null. Only the channel whose id equals channelId gets true as the last argument.
     */
    private fun assemblyGridItemBean():ArrayList<DragChannelItem>{
        val list = ArrayList<DragChannelItem>()
        val bean: ChannelBean? = viewModel.loadChannelBean()
        bean?.run{
            // this.list is the bean's list, while the bare list below is the local ArrayList,
            // because local variables take priority over receiver members.
            this.list.forEach {
                list.add(
                    DragChannelItem(it.id,it.name,
                        it.is_new,it.is_fixed,it.id==channelId)
                )
            }
        }
        return list
    }

    private fun addListener(){
        reModelStatus.setOnClickListener {
            // The tag holding the edit-status string means the grid is not being edited.
            if (reModelStatus.tag.equals(getString(R.string.channel_manager_model_edit_status))){
                reModelStatus.tag=getString(R.string.channel_manager_model_accomplish_status)
                dragChannelGridLayout.enterEditMode()
                tvModelContent.text=getString(R.string.finish)
            }else{
                reModelStatus.tag=getString(R.string.channel_manager_model_edit_status)
                dragChannelGridLayout.exitEditMode()
                tvModelContent.text=getString(R.string.model_content_label_text_014)
            }

        }
        // Saves the grid order only outside edit mode and sends a type 2 refresh result when the
        // save reports true. markNewChannels and closing happen either way.
        llBack.setOnClickListener {
            if (reModelStatus.tag.equals(getString(R.string.channel_manager_model_edit_status))){
                if (viewModel.updateChannelList(dragChannelGridLayout.getAllChildViewBean())) {
                    onBackPressedIntent()
                }
            }
            viewModel.markNewChannels()
            // This is the Activity's own back handling. Calling the overridden onBackPressed
            // instead would re-enter this listener.
            super.onBackPressed()
        }

        // Clicks are ignored in edit mode. Otherwise a true save gives type 3 (label key and
        // refresh), and a false one gives type 1 (label key only).
        dragChannelGridLayout.setOnDragItemClickListener { labelKey, channelId ->
            if (reModelStatus.tag.equals(getString(R.string.channel_manager_model_edit_status))){
                if (viewModel.updateChannelList(dragChannelGridLayout.getAllChildViewBean())) {
                    onBackPressedIntent(3,labelKey)
                } else {
                    onBackPressedIntent(1, labelKey)
                }

                viewModel.markNewChannels()
                super.onBackPressed()

            }

        }
    }



    /**
     * Type 2, the default, sends only the refresh flag, type 1 sends only the label key, and type
     * 3 sends both. Callers run this before super.onBackPressed so the result is set before the
     * page finishes.
     */
    private fun onBackPressedIntent(type: Int=2,key:String="") {
        val intent=Intent()
        intent.putExtra("Channel_Manager_Back_Type",type)
        when(type){
            1->{
                intent.putExtra("Channel_Manager_Label_Key",key)
            }

            3->{
                intent.putExtra("Channel_Manager_Label_Key",key)
                intent.putExtra("Channel_Manager_Refresh",true)
            }
            else->{
                intent.putExtra("Channel_Manager_Refresh",true)
            }
        }
        setResult(RESULT_OK,intent)

    }


    override fun initContentView(): View {
        return LayoutInflater.from(this).inflate(R.layout.activity_channel_manager,null)
    }

    /**
     * Sends system back through the title back listener, so both exits share one save and result
     * path.
     */
    override fun onBackPressed() {
        llBack.callOnClick()
    }

    /**
     * Grid callback that enters edit mode, setting the tag, the grid and the label exactly as the
     * mode button's first branch does.
     */
    override fun onDragChannelGridStatus() {
        reModelStatus.tag=getString(R.string.channel_manager_model_accomplish_status)
        dragChannelGridLayout.enterEditMode()
        tvModelContent.text=getString(R.string.finish)
    }
}
