/*
 * Wraps a subclass's layout in a content frame inside a shared page that also holds a blank view
 * and a network overlay, and switches visibility between them. onCreateView inflates the shared
 * page and adds the layout from getLayoutResId to the frame. It looks up the blank and error views
 * and only then calls initViews. The show and hide methods first check that their lateinit views
 * exist, so calls made before onCreateView do nothing. Tapping a retry area calls
 * repeatedRequestApi only while one of the two error panes is visible.
 */
package com.dalravik.tingting.ui.fragment

import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.dalravik.tingting.R
import com.dalravik.tingting.common.utils.setOnClickAction
import com.tt.base.utils.DensityUtils
import com.tt.base.utils.ToastUtils
import com.tt.common.net.manager.NetworkManager2

/**
 * *@desc: 内容页公用基础类，包含错误页面显示，有网/无网，重新刷新数据
 */
abstract class NetWorkOrBlankBaseFragment : BaseFragment() {
    /**
     * Receives the subclass layout; most show and hide methods set it to the opposite visibility
     * of the overlay they switch.
     */
    private lateinit var flContentLayout: FrameLayout

    /**
     * A positive code selects the load-error pane, and zero or a negative code selects the
     * no-network pane: code 1 shows the load-error view, code 0 shows the no-network view.
     */
    protected fun showNotNetWorkLayout(code: Int) {
        if (this::rlNotNetWorkLayout.isInitialized && this::flContentLayout.isInitialized) {
            rlNotNetWorkLayout!!.visibility = View.VISIBLE
            flContentLayout!!.visibility = View.GONE
            if (code > 0) {
                fragmentNotNetLayout!!.visibility = View.GONE
                fragmentLoadContentErrorLayout!!.visibility = View.VISIBLE
            } else {
                fragmentNotNetLayout!!.visibility = View.VISIBLE
                fragmentLoadContentErrorLayout!!.visibility = View.GONE
            }
        }
    }

    /**
     * Hides the content behind the blank overlay and leaves the network overlay as it was.
     */
    protected fun showBlankLayout() {
        if (this::rlBlankLayout.isInitialized && this::flContentLayout.isInitialized) {
            rlBlankLayout!!.visibility = View.VISIBLE
            flContentLayout!!.visibility = View.GONE
        }
    }

    /**
     * Reverses showBlankLayout and, like it, leaves the network overlay untouched.
     */
    protected fun showContentLayout() {
        if (this::rlBlankLayout.isInitialized && this::flContentLayout.isInitialized) {
            rlBlankLayout!!.visibility = View.GONE
            flContentLayout!!.visibility = View.VISIBLE
        }
    }

    /**
     * Hides the network overlay and shows the content, but does not reset the inner no-network and
     * load-error panes.
     */
    protected fun hintNotNetWorkLayout() {
        if (this::rlNotNetWorkLayout.isInitialized && this::flContentLayout.isInitialized) {
            rlNotNetWorkLayout!!.visibility = View.GONE
            flContentLayout!!.visibility = View.VISIBLE
        }
    }

    /**
     * Returns the NetworkManager2 connection state; when offline and isShow is true, it also shows
     * the network-exception toast.
     */
    protected fun isNetConnected(isShow: Boolean): Boolean {
        return if (NetworkManager2.isNetworkConnected()) {
            true
        } else {
            if (isShow) {
                ToastUtils.showNetExceptionToast()
            }
            false
        }
    }

    private lateinit var rlBlankLayout: RelativeLayout
    private lateinit var tvBankContent: TextView
    private lateinit var ivBankLogo: ImageView

    private lateinit var netImgView: ImageView
    private lateinit var netTxtView: TextView
    private lateinit var rlNotNetWorkLayout: RelativeLayout
    private lateinit var llNotNetWorkLayout: LinearLayout
    private lateinit var tvLoadingContentErrorAgain: TextView
    private lateinit var fragmentNotNetLayout: View
    private lateinit var fragmentLoadContentErrorLayout: View

    /**
     * Property form of the check, which always shows the toast when offline; subclasses may
     * override it.
     */
    protected open val isNetConnected: Boolean
        get() = isNetConnected(true)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView =inflater.inflate(R.layout.fragment_base_network_or_blank, container, false)
        if (rootView != null) {
            flContentLayout = rootView!!.findViewById(R.id.fl_network_or_blank_base_layout)
            // Shadows the parameter with an inflater for the fragment's context. The subclass
            // layout takes the frame as parent for its layout params but is not attached until
            // addView.
            val inflater = LayoutInflater.from(context)
            val itemView: View? = inflater.inflate(getLayoutResId(), flContentLayout, false)
            if (itemView != null) {
                flContentLayout!!.addView(itemView)
            }
            rlBlankLayout = rootView!!.findViewById(R.id.rl_blank_layout)
            tvBankContent = rootView!!.findViewById(R.id.tv_blank_text)
            ivBankLogo = rootView!!.findViewById(R.id.iv_blank_space_logo)
            netImgView = rootView!!.findViewById(R.id.not_network_layout_img)
            netTxtView = rootView!!.findViewById(R.id.not_network_layout_txt)
            rlNotNetWorkLayout = rootView!!.findViewById(R.id.rl_not_net_layout)
            llNotNetWorkLayout = rootView!!.findViewById(R.id.activity_album_not_net_controller)
            tvLoadingContentErrorAgain = rootView!!.findViewById(R.id.tv_loading_content_error_again)
            fragmentNotNetLayout = rootView!!.findViewById(R.id.fragment_not_net_layout)
            fragmentLoadContentErrorLayout = rootView!!.findViewById(R.id.fragment_load_content_error_layout)
            // Runs after the blank and error views are assigned.
            if (itemView != null) {
                initViews(rootView!!)
            }
            // Both retry targets go through checkExceptionPageRequestData, so a tap does nothing
            // unless an error pane is visible.
            setOnClickAction(llNotNetWorkLayout) { checkExceptionPageRequestData() }
            setOnClickAction(tvLoadingContentErrorAgain) { checkExceptionPageRequestData() }
        }
        return rootView
    }

    abstract fun repeatedRequestApi()

    /**
     * Needs onCreateView to have run: these panes are lateinit, so an earlier call throws.
     */
    fun checkExceptionPageRequestData() {
        if (fragmentNotNetLayout!!.visibility == View.VISIBLE
                || fragmentLoadContentErrorLayout!!.visibility == View.VISIBLE) {
            repeatedRequestApi()
        }
    }

    /**
     * 设置空白画面图片的布局位置
     * @param dpValue 顶部居中边框 dip形式的值
     */
    fun setBlankImageViewTopMagin(dpValue: Float) {
        if (this::ivBankLogo.isInitialized) {
            // The cast requires the logo's parent to be a RelativeLayout, and the margin is
            // written into the view's current params object.
            val layout = ivBankLogo!!.layoutParams as RelativeLayout.LayoutParams
            layout.topMargin = DensityUtils.dpToPx(context, dpValue)
        }
    }

    /**
     * 设置空白画面文字
     * @param content
     * @param color
     * @param size size of text in dp value!
     */
    fun setBlankTextViewValues(content: String, color: Int, size: Float) {
        if (this::tvBankContent.isInitialized) {
            tvBankContent!!.text = content
            tvBankContent!!.setTextColor(color)
            // The size is converted from dp to pixels and applied in pixel units, so passing 16
            // gives 16dp on any screen density.
            tvBankContent!!.setTextSize(TypedValue.COMPLEX_UNIT_PX, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, size, resources.displayMetrics))
        }
    }

    /**
     * 设置空白画面文字的顶部边距
     * @param dpValue 顶部边距 dip形式的值
     */
    fun setBlankTextViewValuesTopMagin(dpValue: Float) {
        if (this::tvBankContent.isInitialized) {
            val layout = tvBankContent!!.layoutParams as RelativeLayout.LayoutParams
            layout.topMargin = DensityUtils.dpToPx(context, dpValue)
        }
    }

    /**
     * Shows the no-network pane pushed 45dp down while the content frame also stays visible. It
     * centres the pane, sizes its image to 221.67dp square and puts the text 19dp below the image.
     * The load-error pane's visibility is not changed.
     */
    protected fun showNotNetWorkLayoutB() {
        if (this::rlNotNetWorkLayout.isInitialized && this::flContentLayout.isInitialized) {
            val layout = rlNotNetWorkLayout!!.layoutParams as RelativeLayout.LayoutParams
            layout.setMargins(0, DensityUtils.dpToPx(activity, 45f), 0, 0)
            rlNotNetWorkLayout!!.layoutParams = layout
            rlNotNetWorkLayout!!.visibility = View.VISIBLE
            flContentLayout!!.visibility = View.VISIBLE
            fragmentNotNetLayout!!.visibility = View.VISIBLE
            llNotNetWorkLayout!!.gravity = Gravity.CENTER
            netImgView!!.layoutParams.width = DensityUtils.dpToPx(activity, 221.67f)
            netImgView!!.layoutParams.height = DensityUtils.dpToPx(activity, 221.67f)
            val params = netTxtView!!.layoutParams as LinearLayout.LayoutParams
            params.setMargins(0, DensityUtils.dpToPx(activity, 19f), 0, 0)
            netTxtView!!.layoutParams = params
        }
    }
}
