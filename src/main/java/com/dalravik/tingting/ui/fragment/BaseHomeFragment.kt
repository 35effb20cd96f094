/*
 * Provides an abstract home-screen fragment that puts the subclass's content view into a shared
 * frame and adds a top title bar with settings, scan and message buttons. initViews binds the
 * containers and adds initFragmentLayout()'s view. It then binds the title bar and finally calls
 * initFragmentView, so subclass views already exist when that hook runs. Subclasses fade the bar
 * through scrollShowTitle or setTopTitleAlpha, and handle handler messages by overriding
 * processMessage.
 */
package com.dalravik.tingting.ui.fragment

import android.content.Intent
import android.os.Handler
import android.os.Message
import android.view.View
import android.view.animation.AlphaAnimation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import com.alibaba.android.arouter.launcher.ARouter
import com.dalravik.tingting.R
import com.dalravik.tingting.common.utils.AnalyticsTracker
import com.dalravik.tingting.common.utils.setViewClickListener
import com.dalravik.tingting.ui.activity.SettingActivity
import com.tt.base.utils.DensityUtils
import java.lang.ref.WeakReference

abstract class BaseHomeFragment : BaseFragment() {

    /**
     * Private and never reassigned here, so it stays 0 and scrollShowTitle rejects only a
     * titleHeight of 0 or less.
     */
    private var mTopTitleHeight: Int = 0
    protected lateinit var flBaseLayout: FrameLayout
    private lateinit var rlTopTitleLayout: RelativeLayout
    protected lateinit var ivSet: ImageView
    protected lateinit var ivScan: ImageView
    protected lateinit var ivMsg: ImageView
    protected lateinit var vRed: View
    protected lateinit var flRootLayout: RelativeLayout

    /**
     * Default only checks that the fragment is attached; subclasses override it to react to the
     * message icon.
     */
    protected open fun clickMsgBtn() {
        activity ?: return
    }

    protected open fun clickScanBtn() {
        ARouter.getInstance().build("/my/QRCodeActivity").navigation()
        // Logs the click with the localized button label as the element name.
        AnalyticsTracker.track("MyPageClick", hashMapOf("element_click"
                to flBaseLayout.context.getString(R.string.my_scan_txt)))
    }

    protected open fun clickSetBtn() {
        activity ?: return
        startActivity(Intent(activity, SettingActivity::class.java))
        AnalyticsTracker.track("MyPageClick", hashMapOf("element_click"
                to flBaseLayout.context.getString(R.string.setting_title)))
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_base_home_fragment_layout
    }

    /**
     * 初始化页面
     */
    override fun initViews(rootView: View) {
        flBaseLayout = rootView.findViewById(R.id.fl_includ_fragment_layout)
        flRootLayout = rootView.findViewById(R.id.fl_base_home_root_fragment_layout)
        // The two -1 values are MATCH_PARENT, so the subclass content fills the frame in both
        // directions.
        flBaseLayout.addView(initFragmentLayout(), -1, -1)
        initTopTitle(rootView)
        initFragmentView(rootView)
    }

    private fun initTopTitle(rootView: View) {
        rlTopTitleLayout = rootView.findViewById(R.id.rl_base_home_top_title_layout)
        ivSet = rootView.findViewById(R.id.my_navi_iv_set)
        ivSet.setViewClickListener {
            clickSetBtn()
        }
        ivScan = rootView.findViewById(R.id.my_navi_iv_scan)
        ivScan.setViewClickListener {
            clickScanBtn()
        }
        ivMsg = rootView.findViewById(R.id.my_navi_iv_msg)
        ivMsg.setViewClickListener {
            clickMsgBtn()
        }
        vRed = rootView.findViewById(R.id.my_navi_v_red)

    }

    /**
     * fillAfter keeps the final alpha after the 200 ms fade, so a hidden bar stays transparent.
     */
    private val showAnim = AlphaAnimation(0f, 1f).apply {
        fillAfter = true
        duration = 200
    }
    private val hintAnim = AlphaAnimation(1f, 0f).apply {
        fillAfter = true
        duration = 200
    }

    /**
     * Remembers the last direction so each fade starts once per threshold crossing, not on every
     * scroll event.
     */
    private var isShowTitle = true
    /**
     * 滚动显示顶部标题，如果已经显示不需要重复显示，如果已经hint，不需要重复hint
     */
    @Throws(IllegalAccessException::class)
    protected fun scrollShowTitle(titleHeight: Int, y: Int) {
        if (titleHeight <= mTopTitleHeight) throw IllegalAccessException("界面标题高度必须大于顶部标题高度")
        // The threshold is 16dp in pixels; at density 2 that is 32px, so y=10 fades the bar out,
        // y=40 fades it back in, and a second y=40 does nothing.
        val hintHeight = DensityUtils.dpToPx(activity, 16f)
        if (y < hintHeight) {
            if (isShowTitle) {
                isShowTitle = false
                rlTopTitleLayout.startAnimation(hintAnim)
            }
        } else {
            if (!isShowTitle) {
                isShowTitle = true
                rlTopTitleLayout.startAnimation(showAnim)
            }
        }
    }

    protected fun setTopTitleAlpha(alpha: Float) {
        // Sets alpha directly without touching isShowTitle or the running animations.
        rlTopTitleLayout.alpha = alpha
    }

    protected open fun clickTopTitleLayout() {

    }

    /**
     * 初始化fragment
     */
    abstract fun initFragmentLayout(): View

    abstract fun initFragmentView(rootView: View)


    /**
     * The no-argument Handler uses the looper of the thread that constructs the fragment.
     */
    protected val fragmentBaseHandler = FragmentHandler(this)

    inner class FragmentHandler(fragment: BaseHomeFragment) : Handler() {
        private val mFragment = WeakReference(fragment)
        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            // Passes the message on only while the weak reference still returns the fragment.
            mFragment.get()?.processMessage(msg)
        }
    }

    protected open fun processMessage(msg: Message?) {

    }
}
