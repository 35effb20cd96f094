/*
 * Holds the state and data calls behind a screen with two list tabs: it forwards load, cancel and
 * follow requests to two repositories and relays their LiveData results to one registered
 * AnchorCircleListener. For each tab it keeps a loaded flag and a saved scroll position, made of
 * the first visible row and its top offset. Results reach the screen only after observeData has
 * been called with an activity. Every callback goes through the nullable listener, so results that
 * arrive before setListener are dropped.
 */
package com.dalravik.tingting.viewmodel

import android.app.Application
import android.arch.lifecycle.Observer
import android.os.SystemClock
import android.support.v4.app.FragmentActivity
import android.view.MotionEvent
import com.dalravik.tingting.bean.AnchorCircleData
import com.dalravik.tingting.bean.AnchorCircleListBean
import com.dalravik.tingting.repository.AuthorCircleRepository
import com.dalravik.tingting.repository.RecommendRepository
import com.dalravik.tingting.ui.view.pulltorefresh.PullToRefreshListView
import com.tt.base.utils.DensityUtils
import com.tt.base.utils.ToastUtils
import com.tt.player.viewmodel.MediaViewModel

class AnchorCircleViewModel(context: Application):MediaViewModel(context){

    private var topLoaded:Boolean=false
    private var bottomLoaded:Boolean=false



    private val followRepository  = RecommendRepository()
    private val anchorCircleRepository  = AuthorCircleRepository()

    /**
     * Callbacks through which results and errors reach the screen; observeData calls
     * showAnchorCircleData, showAnchorCircleListData and getDataException, and followUser calls
     * setFollowStatu.
     */
    interface AnchorCircleListener{

        fun infoLikeFun()
        fun dismissDlgFun()
        fun deleteData()
        fun setFollowStatu( status:Int)
        fun showAnchorCircleData(data:AnchorCircleData)
        fun getDataException()
        fun showAnchorCircleListData(circleListBean:AnchorCircleListBean)
    }

    private var listener: AnchorCircleListener?=null


    private var secondFirstVisible:Int = 0
    private var secondTopOffset:Int = 0
    private var firstFirstVisible:Int = 0
    private var firstTopOffset:Int = 0

    fun setListener(listener: AnchorCircleViewModel.AnchorCircleListener) {
        this.listener = listener
    }



    fun setSecondFirstVisible(secondFirstVisible:Int){
        this.secondFirstVisible = secondFirstVisible
    }

    fun setSecondTopOffset(secondTopOffset:Int){
        this.secondTopOffset = secondTopOffset
    }



    fun setFirstFirstVisible(firstFirstVisible:Int){
        this.firstFirstVisible = firstFirstVisible
    }

    fun setFirstTopOffset(firstTopOffset:Int){
        this.firstTopOffset = firstTopOffset
    }



    /**
     * Index 1 marks the top tab; every other index, including 0 or 2, marks the bottom one.
     */
    fun markLoaded(index:Int){
        if(index == 1){
            topLoaded = true
        }else{
            bottomLoaded = true
        }
    }



    /**
     * Whenever the repository runs this callback the listener gets status 0, whatever follow value
     * was sent; follow errors arrive separately through followRepository.errorLiveData in
     * observeData.
     */
    fun followUser(user:String,follow:Int){
        followRepository.followUser(user,follow) {
            listener?.setFollowStatu(0)
        }
    }

    fun saveScrollPosition(index:Int,listView:PullToRefreshListView){
        // Cancel any touch sequence in progress on the list
        var motionEvent = MotionEvent.obtain(
                SystemClock.uptimeMillis(),
                SystemClock.uptimeMillis(),
                MotionEvent.ACTION_CANCEL,
                (0).toFloat(),
                (0).toFloat(),
                0
        )
        listView.refreshableView.dispatchTouchEvent(motionEvent)

        //保存TAB1,TAB2的显示位置，包含first sprclipe position
        var first = listView.refreshableView.firstVisiblePosition
        // The list must have at least one laid-out child here, since a null from getChildAt(0)
        // would throw when .top is read.
        var top = listView.refreshableView.getChildAt(0).top
        // Rows 0 and 1 are clamped: first=0 with top=-10 is saved as first=2 with a top of 46dp
        // converted to pixels, so a saved position is never above row 2.
        if(first < 2){
            first = 2
            top = DensityUtils.dp2px(listView.context, 46f)
        }



        // Indexes other than 1 and 2 compute the position but store nothing.
        if(index==1){
            firstFirstVisible  = first
            firstTopOffset  = top
        }
        if(index==2){
            secondFirstVisible = first
            secondTopOffset = top
        }

    }

    /**
     * Results come back later through the repository LiveData wired up in observeData, not from
     * this call.
     */
    fun loadCircleData() {
        anchorCircleRepository.loadAuthorCircle()
    }

    fun fetchData(apt: String,type:Int) {
            //加载数据
            anchorCircleRepository.loadAuthorCircleDynamic(apt,type)
    }

    /**
     * Sets both tabs to row 0 with offset 0, a value saveScrollPosition never stores itself
     * because it clamps to row 2.
     */
    fun resetPositions() {
        secondFirstVisible = 0
        secondTopOffset = 0
        firstFirstVisible = 0
        firstTopOffset = 0
    }

    fun cancelFetch() {
        anchorCircleRepository.cancelLoad()
    }

    /**
     * Clears both flags, so isLoaded returns false for every index until markLoaded or a setter
     * runs again.
     */
    fun resetFlags() {
        topLoaded = false
        bottomLoaded = false
    }

    fun isTopLoaded(): Boolean {
    return topLoaded
    }

    fun setTopLoaded(loaded: Boolean) {
        topLoaded = loaded
    }

    fun getSecondTopOffset(): Int {
    return secondTopOffset
    }

    fun getSecondFirstVisible(): Int {
    return secondFirstVisible
    }

    fun getFirstFirstVisible(): Int {
    return firstFirstVisible
    }

    fun getFirstTopOffset(): Int {
    return firstTopOffset
    }


    /**
     * Mirrors markLoaded: 1 reads the top flag and every other index reads the bottom one.
     */
    fun isLoaded(index: Int): Boolean {
        return if (index == 1) topLoaded else bottomLoaded
    }

    fun isBottomLoaded(): Boolean {
        return bottomLoaded
    }

    fun setBottomLoaded(loaded: Boolean) {
        bottomLoaded = loaded
    }

    /**
     * Registers four observers tied to act's lifecycle; each call adds new ones, so calling it
     * twice delivers every value to the listener twice. Null values are ignored.
     */
    fun observeData(act: FragmentActivity) {
        anchorCircleRepository.errorLiveData.observe(act , Observer { err ->
                if (err != null) {
                    ToastUtils.showMessageWithNetCheckGlobal(err.error().message())
                    listener?.getDataException()
                }
        })

        anchorCircleRepository.circleData.observe(act, Observer { data ->
            if (data != null) {
                listener?.showAnchorCircleData(data)
            }
        })

        anchorCircleRepository.circleListData.observe(act, Observer { data ->
            if (data != null) {
                listener?.showAnchorCircleListData(data)
            }
        })

        // Follow errors are handled like load errors, with a toast and getDataException, so the
        // listener cannot tell the two failures apart.
        followRepository.errorLiveData.observe(act , Observer {err ->
            if (err!= null) {
                ToastUtils.showMessageWithNetCheckGlobal(err.error().message())
                listener?.getDataException()
            }
        })
    }
}
