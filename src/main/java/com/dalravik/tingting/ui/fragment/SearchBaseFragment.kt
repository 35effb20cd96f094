/*
 * Builds a search screen from a shared frame with four mutually exclusive states: recommendations,
 * no data, no network and a content area that holds a subclass's own layout. onCreateView inflates
 * the frame, binds its views, adds the subclass layout into the content area, then hands the root
 * view to the subclass. Each show method hides the other three areas so that only one state is
 * visible at a time. The no-network view is created lazily, and its reload message reaches the
 * fragment through a handler that holds the fragment only weakly, ending in the subclass's
 * reloadNetView.
 */
package com.dalravik.tingting.ui.fragment

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView

import com.dalravik.tingting.R
import com.dalravik.tingting.bean.SearchRecommendInfo
import com.dalravik.tingting.ui.activity.AlbumDetailsActivity
import com.dalravik.tingting.ui.activity.ProgramDetailsActivity
import com.dalravik.tingting.ui.view.searchview.SearchRecommendOtherView
import com.tt.base.ui.view.NotNetView
import com.tt.base.utils.RxUtils

import java.lang.ref.WeakReference

/**
 * 搜索功能部分抽象基类Fragment
 */

abstract class SearchBaseFragment : AbstractFragment() {

  private lateinit var rlSearchBaseFragmentLayout: RelativeLayout

  /* 推荐页面布局 */
  private lateinit var scrollView: ScrollView
  private lateinit var viewRecommendContent: SearchRecommendOtherView

  /* 无数据页面布局 */
  private lateinit var rlNoData: LinearLayout

  /* 无网络页面布局 */
  private lateinit var rlNewWork: RelativeLayout
  /**
   * Stays null until the first network failure; after that the same view is hidden and shown again
   * rather than rebuilt.
   */
  protected var mNoNetworkView: View? = null
  protected val mHandler: SearchFragmentHandler = SearchFragmentHandler(this)
  
  /**
   * Template copied for each placement of the no-network view, so addNotNetworkView needs
   * initViews to have run first.
   */
  private lateinit var mLayoutParams: RelativeLayout.LayoutParams

  /* 展示内容页面布局 */
  private lateinit var flSearchBaseContentLayout: FrameLayout

  override fun initViews(rootView: View) {
    rlSearchBaseFragmentLayout = rootView.findViewById(
      R.id.rl_search_base_fragment_layout
    )
    scrollView = rootView.findViewById(
      R.id.sv_search_base_recommend_base_layout
    )
    viewRecommendContent = rootView.findViewById(
      R.id.view_show_recommend_content
    )
    // A type of 1 opens the album details screen; any other type opens the program details screen;
    // both pass the item's content under the same id key.
    viewRecommendContent.setOnClickItemMethod {
      if (it.type == 1) {
        startActivity(
          Intent(activity, AlbumDetailsActivity::class.java)
            .putExtra("ALBUM_FROM_PAGE", getString(R.string.search_page))
            .putExtra("ALBUM_CLASS_ID_KEY", it.content)
        )
      } else {
        startActivity(
          Intent(activity, ProgramDetailsActivity::class.java)
            .putExtra("from", getString(R.string.search_page))
            .putExtra("ALBUM_CLASS_ID_KEY", it.content)
        )
      }
    }
    rlNoData = rootView.findViewById(
      R.id.rl_search_base_no_data_base_layout
    )
    rlNewWork = rootView.findViewById(
      R.id.rl_search_base_net_work_exception_layout
    )
    flSearchBaseContentLayout = rootView.findViewById(
      R.id.fl_search_base_content_layout
    )
    // The cast assumes the no-network container sits inside a RelativeLayout.
    mLayoutParams = rlNewWork.layoutParams as RelativeLayout.LayoutParams
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? {
    // initViews must run before the subclass layout is added, because that step needs the content
    // FrameLayout to be bound.
    rootView = inflater.inflate(R.layout.fragment_search_base_layout, container, false)
    initViews(rootView!!)
    inflater.inflate(getLayoutResId(), container, false)?.let {
      // Both -1 arguments are MATCH_PARENT, so the subclass layout fills the content area.
      flSearchBaseContentLayout.addView(it, -1, -1)
    }
    // Runs last, so the subclass can find its own views inside the frame.
    initFragmentRootView(rootView!!)
    return rootView
  }

  abstract fun initFragmentRootView(rootView: View)

  fun setRecommendContent(recommend: List<SearchRecommendInfo>) {
    // Calls made before initViews binds the view are ignored rather than throwing.
    if (this::viewRecommendContent.isInitialized) {
      // The callback passed to bindData switches the screen to the no-data state.
      viewRecommendContent.bindData(recommend) {
        showSearchNoDataView()
      }
    }
  }

  fun showRecommendDataView() {
    hideNoNetworkView()
    rlNoData.visibility = View.GONE
    scrollView.visibility = View.VISIBLE
    flSearchBaseContentLayout.visibility = View.GONE
  }

  fun showSearchNetWorkException() {
    addNotNetworkView()
    rlNoData.visibility = View.GONE
    scrollView.visibility = View.GONE
    flSearchBaseContentLayout.visibility = View.GONE
  }

  fun showSearchNoDataView() {
    hideNoNetworkView()
    rlNoData.visibility = View.VISIBLE
    scrollView.visibility = View.GONE
    flSearchBaseContentLayout.visibility = View.GONE
  }

  fun showSearchResultDataView() {
    hideNoNetworkView()
    rlNoData.visibility = View.GONE
    scrollView.visibility = View.GONE
    flSearchBaseContentLayout.visibility = View.VISIBLE
  }

  /**
   * The spin animation is stopped only when the view is actually visible, so repeated hides do
   * nothing extra.
   */
  private fun hideNoNetworkView() {
    mNoNetworkView ?: return
    if (mNoNetworkView!!.visibility == View.VISIBLE) {
      mNoNetworkView!!.visibility = View.GONE
      NotNetView.stopRotate()
    }
  }

  abstract fun reloadNetView()

  private fun addNotNetworkView() {
    if (mNoNetworkView == null) {
      mNoNetworkView = NotNetView.createView(context, mHandler)
      // Below API 19 the params come from RxUtils.copyLayoutParams; otherwise the
      // RelativeLayout.LayoutParams copy constructor is used.
      val params = if (Build.VERSION.SDK_INT < 19)
        RxUtils.copyLayoutParams(mLayoutParams)
      else
        RelativeLayout.LayoutParams(mLayoutParams)
      rlNewWork.addView(mNoNetworkView, params)
    } else {
      // On later failures the existing view is reused, and its rotation is stopped one second
      // after it is shown again.
      mNoNetworkView!!.visibility = View.VISIBLE
      mHandler.postDelayed({ NotNetView.stopRotate() }, 1000)
    }
  }

  class SearchFragmentHandler(fragment: SearchBaseFragment) : Handler() {
    /**
     * The weak reference keeps pending messages from holding the fragment in memory.
     */
    private val fragmentRef: WeakReference<SearchBaseFragment> = WeakReference(fragment)
    override fun handleMessage(msg: Message) {
      when (msg.what) {
        // reload request sent by the no-network view
        139777 -> {
          val fragment = fragmentRef.get()
          fragment?.mNoNetworkView?.let {
            // If the refresh image cannot be found, handleMessage returns without animating or
            // reloading.
            val refreshImageView = it.findViewById<ImageView?>(R.id.not_net_imageView)
              ?: return
            NotNetView.setView(refreshImageView)
            NotNetView.startRotate(fragment.activity)
            fragment.reloadNetView()
          }
        }
      }
    }
  }
}
