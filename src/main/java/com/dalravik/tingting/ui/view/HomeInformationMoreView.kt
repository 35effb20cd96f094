/*
 * Shows a single information card with an optional header and a "more" marker, and passes clicks
 * on the card to a host callback while reporting click statistics. Each constructor runs
 * initViews; showInfo or showInfoList then store a HomeInformationBean in info and a ModelMoreInfo
 * in moreInfo. Both show methods also set the card to screen width and attach the click listener,
 * so no click is handled before the first show call. Changes to grey mode rebind the stored bean
 * through onGreyModelChanged. Position statistics here are offset by RuntimeState.pageCount.
 */
package com.dalravik.tingting.ui.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.dalravik.tingting.R
import com.dalravik.tingting.bean.HomeInformationBean
import com.dalravik.tingting.bean.ModelMoreInfo
import com.facebook.drawee.view.SimpleDraweeView
import com.tt.base.utils.DisplayUtils
import com.tt.base.utils.image.ImageShowUtils
import com.tt.common.prefs.RuntimeState

class HomeInformationMoreView : BaseFrameLayout {
    private lateinit var rootView: LinearLayout
    private lateinit var tag_title: TextView
    private lateinit var tagMoreLayout: LinearLayout
    private lateinit var tabRootView: RelativeLayout
    private lateinit var imgView: SimpleDraweeView
    private lateinit var titleView: TextView
    private lateinit var subTitleView: TextView
    private lateinit var lineView: View

    /**
     * Bound bean whose url is passed on click; an empty list in showInfoList leaves the previous
     * value in place.
     */
    private var info: HomeInformationBean? = null
    private var moreInfo: ModelMoreInfo? = null
    /**
     * Statistics get this minus RuntimeState.pageCount, so position 7 with pageCount 3 reports 4.
     */
    private var exposurePosition: Int = 0

    private var viewClickCallback: ((String, ModelMoreInfo?) -> Unit)? = null

    constructor(context: Context) : super(context) {
        initViews()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initViews()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initViews()
    }

    private fun initRootLayout() {
        // Changes the existing layout params in place on every show call, so the card always spans
        // the screen width.
        rootView.layoutParams.width = DisplayUtils.getScreenWidth()
        rootView.setOnClickListener { onRootClick(it) }
    }

    /**
     * The callback is invoked only when info is set, but the click event is reported whenever a
     * callback is registered, even with no info.
     */
    private fun onRootClick(view: View) {
        viewClickCallback?.let { clickBlock ->
            info?.let {
                clickBlock(it.url, moreInfo)
            }
            clickEventStatistics(EventTypeEnum.SY_home_information_more_click, RuntimeState.pageCount,
                    exposurePosition - RuntimeState.pageCount)
        }
    }

    private fun setMoreFun(more: ModelMoreInfo) {
        // Only the value 1 shows the marker; any other value hides it.
        if (more.is_show == 1) {
            tagMoreLayout.visibility = View.VISIBLE
        } else {
            tagMoreLayout.visibility = View.GONE
        }
        // An empty listener still makes the area clickable, so taps on it are handled there and do
        // nothing.
        tagMoreLayout.setOnClickListener {
            // 点击无操作
        }
    }

    private fun setTitle(tabName: String) {
        if (TextUtils.isEmpty(tabName)) {
            tag_title.text = ""
            tabRootView.visibility = View.GONE
        } else {
            tag_title.text = tabName
            tabRootView.visibility = View.VISIBLE
        }
    }

    private fun bindInfo() {
        info?.let {
            // The grey image is used only when allowGreyModel and DisplayUtils.isGrayMode() are
            // both true; if the chosen URL is empty, the image view is hidden rather than left
            // showing an older image.
            val imgUrl = if (allowGreyModel && DisplayUtils.isGrayMode()) it.img_gray else it.img
            if (!TextUtils.isEmpty(imgUrl)) {
                imgView.visibility = View.VISIBLE
                ImageShowUtils.loadFrescoWhenLaidOut(imgUrl, imgView)
            } else {
                imgView.visibility = View.GONE
            }

            if (TextUtils.isEmpty(it.title)) {
                titleView.text = ""
            } else {
                titleView.text = it.title
            }
            // The title is styled again on each bind, so its colour follows the current grey
            // setting.
            if (allowGreyModel) {
                setViewGreyModel(titleView)
            } else {
                setViewModelColor(titleView)
            }
            if (TextUtils.isEmpty(it.source)) {
                subTitleView.text = ""
            } else {
                subTitleView.text = it.source
            }
        }
    }

    /**
     * Rebinds from the stored bean so that the image choice and title style follow the new state;
     * nothing happens while info is null.
     */
    override fun onGreyModelChanged() {
        bindInfo()
    }

    fun setViewClick(callBack: (String, ModelMoreInfo?) -> Unit) {
        viewClickCallback = callBack
    }

    fun initViews() {
        FrameLayout.inflate(context, R.layout.home_information_view, this)
        tabRootView = findViewById(R.id.include_tag_view_layout)
        tag_title = findViewById(R.id.tt_base_tag_title)
        tagMoreLayout = findViewById(R.id.tt_base_tag_more)
        // 关闭更多
        tagMoreLayout.visibility = View.GONE
        rootView = findViewById(R.id.home_information_rootView)
        titleView = findViewById(R.id.home_information_title)
        subTitleView = findViewById(R.id.home_information_subTitle)
        imgView = findViewById(R.id.home_information__img)
        lineView = findViewById(R.id.information_btn_line)
    }

    /**
     * The parameter named info shadows the property, hence this.info; no exposure is reported, and
     * setMoreFun is not called, so the more marker keeps whatever visibility it had before.
     */
    fun showInfo(bean: HomeInformationBean, tabName: String, info: ModelMoreInfo?, position: Int) {
        initRootLayout()
        this.info = bean
        moreInfo = info
        bindInfo()
        setTitle(tabName)
        exposurePosition = position
        applyVisibility(lineView)
    }

    fun showInfoList(data: List<HomeInformationBean>, tabName: String, more: ModelMoreInfo, position: Int) {
        initRootLayout()
        // An empty list keeps the previously bound bean and its views unchanged.
        if (!data.isEmpty()) {
            info = data[0]
            bindInfo()
        }
        setTitle(tabName)
        setMoreFun(more)
        moreInfo = more
        exposurePosition = position
        // The block exposure is reported on every call, even when data is empty, with extras built
        // from tabName and view type 18.
        exposureEventStatistics(EventTypeEnum.SY_home_information_more_exposure, RuntimeState.pageCount,
                extras = buildBlockInfo(tabName, 18))
        applyVisibility(lineView)
    }


}
