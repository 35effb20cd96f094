/*
 * Turns the user-visible hint into two callbacks: onFragmentFistVisible, run once the first time
 * the fragment is seen, and onVisibleStateChanged. Whichever of onViewCreated and
 * setUserVisibleHint first sees a visible hint while a view exists makes the first-visible call.
 */
package com.dalravik.tingting.ui.fragment

import android.os.Bundle
import android.view.View

/**
 * fragment懒加载
 */
abstract class LazyBaseFragment : BaseFragment() {

    private var isFirstVisible = true;//是否是第一次展示
    private var isFragmentVisible = false;//当前是否可见

    abstract fun onVisibleStateChanged(isVisibleToUser: Boolean)
    abstract fun onFragmentFistVisible();
    /**
     * 重置数据状态
     */
    private fun resetVariables() {
        isFirstVisible = true;
        isFragmentVisible = false;
        rootView = null
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        resetVariables();
    }

    override fun onDestroy() {
        resetVariables();
        super.onDestroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        if (userVisibleHint) {
            if(isFirstVisible){
                onFragmentFistVisible();
                isFirstVisible = false;
            }
            onVisibleStateChanged(true);
            isFragmentVisible = true;
        }
        super.onViewCreated(view, savedInstanceState)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)

        // Hints that arrive before the view exists are skipped; onViewCreated acts on a visible
        // hint later.
        if(rootView == null){
            return;
        }
        //第一次展示并且可见
        if(isFirstVisible && isVisibleToUser){
            onFragmentFistVisible();
            isFirstVisible = false
        }

        //可见性改变
        onVisibleStateChanged(isVisibleToUser)
        if(isFragmentVisible == isVisibleToUser){
            return;
        }
        isFragmentVisible = isVisibleToUser;

    }

}
