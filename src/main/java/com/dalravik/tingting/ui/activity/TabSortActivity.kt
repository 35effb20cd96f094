/*
 * Lets the user reorder a list of tab type keys by dragging them, then saves the new order. The
 * keys arrive as a string list in the launching intent and are turned into drag grid items. On
 * save, the grid's current order is read back into mTabs and handed to TabSortViewModel. The view
 * model reports success through saveTabsSuccess, which returns the reordered list as the activity
 * result, and reports failures through its errorData LiveData. A progress dialog is shown when
 * saving starts and is dismissed on either outcome.
 */
package com.dalravik.tingting.ui.activity

import android.app.Activity
import android.arch.lifecycle.Observer
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.dalravik.tingting.R
import com.dalravik.tingting.common.utils.setOnClick
import com.dalravik.tingting.ui.view.drag.DragGridlayout
import com.dalravik.tingting.ui.view.drag.DragItemBean
import com.dalravik.tingting.viewmodel.TabSortViewModel
import com.tt.base.ui.activity.BaseOtherActivity
import com.tt.base.utils.DensityUtils
import com.tt.base.utils.ToastUtils
import com.tt.common.log.Logger
import com.tt.common.net.api.ApiUrls

class TabSortActivity : BaseOtherActivity(), TabSaveCallback {

    private val mTag = Logger.makeLogTag(TabSortActivity::class.java)
    private lateinit var mViewModel: TabSortViewModel
    private lateinit var selectedChannel: DragGridlayout
    private lateinit var llTabSortTopLayout: LinearLayout
    private lateinit var titleTabSortLeft: TextView
    private lateinit var titleTabSortRight: TextView
    private var mTabs = arrayListOf<String>()

    /**
     * The order matters: mTabs must be read from the intent before initRootView builds the grid
     * items from it.
     */
    override fun handleCreate() {
        initTitle()
        initDataBase()
        initRootView()
        initViewModel()
    }

    override fun initContentView(): View {
        return LayoutInflater.from(this).inflate(R.layout.activity_tab_sort, null)
    }

    override fun onCustomClick(v: View?) {}

    private fun initTitle() {
        mTitleLayout.visibility = View.GONE
    }

    private fun initDataBase() {
        // A missing extra leaves an empty list, so the grid starts with no items.
        mTabs = intent.getStringArrayListExtra("Key:tab_sort_activity_sort") ?: arrayListOf()
    }

    private fun initRootView() {
        //绑定View
        selectedChannel = findViewById(R.id.selectedChannel)
        titleTabSortLeft = findViewById(R.id.title_tab_sort_left)
        titleTabSortRight = findViewById(R.id.title_tab_sort_right)
        llTabSortTopLayout = findViewById(R.id.ll_tab_sort_top_layout)

        //初始化View
        selectedChannel.isAllowDrag = true
        // Keys that assemblyGridItemBean does not recognize are left out of the grid here.
        selectedChannel.setBeanItems(assemblyGridItemBean())

        //设置点击事件
        titleTabSortLeft.setOnClick(onClick = {
            onLeftView2Click()
        })
        titleTabSortRight.setOnClick(onClick = {
            onRightView3Click()
        })

        //初始化GridView位置
        llTabSortTopLayout.post {
            // This runs in post, after layout, so measuredHeight is known. The grid's top padding
            // equals the top bar's height so the first row starts below the bar, with 9dp on the
            // left and 16dp on the right.
            selectedChannel.setPadding(
                DensityUtils.dp2px(this@TabSortActivity, 9f), llTabSortTopLayout
                    .measuredHeight,
                DensityUtils.dp2px(this@TabSortActivity, 16f),
                0
            )
            Logger.error(
                mTag,
                "MeasureHeight:${llTabSortTopLayout.measuredHeight}"
            )
        }
    }

    private fun initViewModel() {
        mViewModel = obtainViewModel(TabSortViewModel::class.java)
        mViewModel.setTabSortCallBackListener(this)
        mViewModel.errorData.observe(this, Observer {
            // Only errors from the save-tabs URL show a toast, but the dialog is dismissed for
            // every emitted value, including null.
            if (it != null && it.url == ApiUrls.saveDefineTabsUrl) {
                ToastUtils.showErrorCodeToast(it.exception.msg, it.exception.code)
            }
            dismissDlg()
        })
    }

    private fun saveSuccess() {
        ToastUtils.showMessageWithNetCheckGlobal(getString(R.string.save_success))
        // By this point mTabs already holds the grid order that updateTabArray wrote before the
        // save request.
        val intent = Intent().putStringArrayListExtra("Key:tab_sort_activity_result_sort", mTabs)
        setResult(Activity.RESULT_OK, intent)
        onLeftView2Click()
    }

    /**
     * Maps each known key to an item with its localized title and keeps the input order. Unknown
     * keys are logged and dropped, so ["live","x","work"] yields two items, live then work.
     */
    private fun assemblyGridItemBean(): ArrayList<DragItemBean> {
        val list = arrayListOf<DragItemBean>()
        for (type in mTabs) {
            when (type) {
                "timeline" -> {
                    list.add(
                        DragItemBean(
                            "timeline",
                            getString(R.string.uhp_dynamic_title_content)

                        )
                    )
                }
                "program" -> {
                    list.add(
                        DragItemBean(
                            "program",
                            getString(R.string.uhp_broadcasting_program_title_content)
                        )
                    )
                }
                "live" -> {
                    list.add(
                        DragItemBean(
                            "live",
                            getString(R.string.uhp_live_streaming_title_content)
                        )
                    )
                }
                "work" -> {
                    list.add(
                        DragItemBean(
                            "work",
                            getString(R.string.uhp_production_title_content)

                        )
                    )
                }
                else -> {
                    Logger.warn(mTag, "Type not recognized")
                }
            }
        }
        return list
    }

    private fun updateTabArray() {
        // Replaces mTabs with the grid's current order only when the grid has items; with a null
        // or empty result, mTabs stays as received. Keys dropped as unknown therefore never reach
        // the saved list.
        val allChildViewBean = selectedChannel.getAllChildViewBean() ?: arrayListOf()
        if (allChildViewBean.size > 0) {
            mTabs.clear()
            for (item in allChildViewBean) {
                mTabs.add(item.type)
            }
        }
    }

    override fun onRightView3Click() {
        super.onRightView3Click()
        showProgressDlg()
        updateTabArray()
        // The outcome arrives through saveTabsSuccess or the errorData observer, and both dismiss
        // the dialog.
        mViewModel.saveTabs(mTabs)
    }

    override fun saveTabsSuccess() {
        dismissDlg()
        saveSuccess()
    }
}
