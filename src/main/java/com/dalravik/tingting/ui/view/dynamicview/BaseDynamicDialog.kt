/*
 * Provides a full-screen, bottom-gravity dialog that keeps its FragmentActivity and lets
 * subclasses supply their layout through setupContent. The window is set up from the constructor,
 * so setupContent runs before any subclass property initializers.
 */
package com.dalravik.tingting.ui.view.dynamicview

import android.app.Dialog
import android.os.Bundle
import android.support.v4.app.FragmentActivity
import android.view.Gravity
import android.view.Window
import android.view.WindowManager

import com.dalravik.tingting.R

/**
 * 动态弹窗基类
 */
abstract class BaseDynamicDialog(activity: FragmentActivity) : Dialog(activity, R.style.DynamicNewDialog){
    /**所属Activity*/
    private var activity: FragmentActivity = activity

    init {
        initWindow()
    }
    /**初始化window*/
    private fun initWindow() {
        window!!.let {
            // The no-title feature has to be requested before setupContent calls setContentView,
            // because Android rejects requestFeature once content has been added.
            it.requestFeature(Window.FEATURE_NO_TITLE)
            setupContent()
            it.decorView.setPadding(0, 0, 0, 0);
            val lp = it.attributes
            lp.width = WindowManager.LayoutParams.MATCH_PARENT
            lp.height = WindowManager.LayoutParams.MATCH_PARENT
            lp.gravity = Gravity.BOTTOM
            it.attributes = lp
        }
    }

    /**设置内容布局*/
    abstract fun setupContent()

    fun getActivity(): FragmentActivity {
        return activity
    }

    fun setActivity(activity: FragmentActivity) {
        this.activity = activity
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }
    fun showDialog() {
        show()
    }

}
