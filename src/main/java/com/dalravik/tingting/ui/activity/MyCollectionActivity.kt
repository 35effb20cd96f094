/*
 * Shows the user's collected radio stations and albums in one ListView, with two radio buttons
 * switching between the two lists held in one CollectionListBean. onResume shows a progress dialog
 * and asks AudiosViewModel for the collection list. The two LiveData observers set up in
 * initViewModel then either store the result and rebuild the list, or, for an error from the
 * collection-list URL, show a toast and possibly a no-network view whose handler can refetch. The
 * field type is shared state: the tabs change it, setListViewAdapter picks an adapter by it, and
 * the item click handler uses it to choose between playing an album and loading radio programs.
 */
package com.dalravik.tingting.ui.activity

import android.annotation.SuppressLint
import android.arch.lifecycle.Observer
import android.graphics.Color
import android.os.Handler
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.RadioButton
import android.widget.TextView
import com.dalravik.tingting.R
import com.dalravik.tingting.common.utils.ExposureReporter
import com.dalravik.tingting.ui.activity.MyCollectionActivity.CollectionTypeEnum.COLLECTION_AUDIO
import com.dalravik.tingting.ui.activity.MyCollectionActivity.CollectionTypeEnum.COLLECTION_BROADCAST
import com.dalravik.tingting.ui.adapter.MyCollectionAudioAdapter
import com.dalravik.tingting.ui.adapter.MyCollectionBroadcastAdapter
import com.dalravik.tingting.ui.view.NotNetViewHelper
import com.dalravik.tingting.viewmodel.AudiosViewModel
import com.tt.base.bean.CollectionListBean
import com.tt.base.ui.activity.BaseOtherActivity
import com.tt.base.utils.ToastUtils
import com.tt.base.utils.ViewUtils
import com.tt.common.bean.StatisticsEventBean
import com.tt.common.log.Logger
import com.tt.common.net.api.ApiUrls
import com.tt.common.user.UserSession
import com.tt.player.audio.CommonAudioRequest

class MyCollectionActivity : BaseOtherActivity() {
    private val TAG = Logger.getTag(MyCollectionActivity::class.java)
    /**
     * Filled by getIntentFun at the start of handleCreate and then used as the back-button label.
     */
    private var backTxt: String = ""
    private lateinit var lvCollection: ListView
    private lateinit var tvCollectionNoData: TextView
    private lateinit var flCollectionLayout: LinearLayout
    /**
     * Created on the first error whose code is not positive. After that it is only shown or
     * hidden, never added again.
     */
    private var netView: View? = null
    private lateinit var audioAdapter: MyCollectionAudioAdapter
    private lateinit var broadcastAdapter: MyCollectionBroadcastAdapter

    private lateinit var myCollectionLlLoginTips: LinearLayout
    private lateinit var myCollectionLvContainer: FrameLayout

    private lateinit var mLeftHeadLV: RadioButton
    private lateinit var mRightHeadLV: RadioButton
    /**
     * Starts as broadcast, so the left (radio) tab is the first one checked.
     */
    private var type: CollectionTypeEnum = COLLECTION_BROADCAST

    private lateinit var audiosViewModel: AudiosViewModel
    /**
     * Stays null until the first non-null response. While it is null, setListViewAdapter does not
     * touch either adapter.
     */
    private var collectionListBean: CollectionListBean? = null

    /**
     * 我的收藏 专辑 列表  电台
     */
    enum class CollectionTypeEnum {
        COLLECTION_AUDIO,//专辑
        COLLECTION_BROADCAST//电台
    }

    override fun initContentView(): View =
            LayoutInflater.from(this).inflate(R.layout.activity_my_collection, null)

    override fun onCustomClick(v: View?) {

    }

    /**
     * The order matters. getIntentFun must run before setLeftView2Content, and the adapters and
     * views must exist before setListViewAdapter, initViewModel and addListener use these lateinit
     * fields.
     */
    override fun handleCreate() {
        getIntentFun()
        pageCode = StatisticsEventBean.TTStatisticsPageType.WD011.toString()
        setLeftView2Visibility(View.VISIBLE)
        setLeftView2Content(backTxt)

        audioAdapter = MyCollectionAudioAdapter(this, R.layout.item_my_collection_lv)
        broadcastAdapter = MyCollectionBroadcastAdapter(this, R.layout.item_my_collection_lv)
        mLeftHeadLV = findViewById<View>(R.id.rb_left_audio_lv_head) as RadioButton
        mRightHeadLV = findViewById<View>(R.id.rb_right_broadcast_lv_head) as RadioButton
        initRootView()
        // At this point no data has arrived, so this call only shows the list area and checks the
        // tab for the default type.
        setListViewAdapter()
        initViewModel()

        addListener()

    }

    private fun initViewModel() {
        audiosViewModel = obtainViewModel(AudiosViewModel::class.java)
        // Only errors from ApiUrls.collectListUrl are handled here. Errors from other requests on
        // the same view model are ignored.
        audiosViewModel.getErrorLiveData().observe(this, Observer { aException ->
            if (null != aException && aException.url == ApiUrls.collectListUrl) {//接口刷新失败
                if (null != netView) {
                    netView?.setVisibility(View.GONE)
                    NotNetViewHelper.stopRotateAnimation()
                }
                // A positive code only shows a toast. Zero or a negative code also adds or reshows
                // the no-network view so the user can retry. In both cases the progress dialog is
                // dismissed.
                if (aException.error.code > 0) {
                    ToastUtils.showErrorCodeToast(aException.error.message, aException.error.code)
                } else {
                    adddNoNetView()
                    ToastUtils.showErrorCodeToast(aException.error.message, aException.error.code)
                }
                dismissDlg()
            }
        })
        // The retry view is hidden even when the value is null. A null value keeps the previous
        // data and leaves the dialog open.
        audiosViewModel.getCollectionSummary().observe(this, Observer { it ->
            if (null != netView) {
                netView?.setVisibility(View.GONE)
                NotNetViewHelper.stopRotateAnimation()
            }
            if (null != it) {
                collectionListBean = it

                // Empty means null or size 0 for both lists. The login tips appear only if
                // showLoginTipView finds the user logged out.
                if (collectionListBean?.radio.isNullOrEmpty() && collectionListBean?.audio.isNullOrEmpty()) {
                    showLoginTipView()
                }
                setListViewAdapter()
                dismissDlg()
            }
        })

    }


    /**
     * This handler is passed to NotNetViewHelper.createView. A message whose what is 139777
     * restarts the spinner on the view's image and fetches the list again, but only once netView
     * exists.
     */
    @SuppressLint("HandlerLeak")
    val handler = object : Handler() {
        override fun handleMessage(msg: Message?) {
            when (msg?.what) {
                139777 -> {
                    if (null != netView) {//点击重新加载
                        NotNetViewHelper.setImageView(netView!!.findViewById(R.id.not_net_imageView))
                        NotNetViewHelper.startRotateAnimation(this@MyCollectionActivity)
                        audiosViewModel.getCollectionList()//重新拉去接口
                    }
                }
            }
        }

    }

    /**
     * 无网络的View
     */
    private fun adddNoNetView() {

        // On the first call the view is inserted at index 0 with MATCH_PARENT size. On later calls
        // it is made visible again, and its rotation is stopped 1000 ms later through the same
        // handler.
        if (netView == null) {
            netView = NotNetViewHelper.createView(this, handler)
            flCollectionLayout.addView(netView, 0, ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT))
        } else {

            netView?.setVisibility(View.VISIBLE)
            val runnable = Runnable { NotNetViewHelper.stopRotateAnimation() }

            handler.postDelayed(runnable, 1000)
        }

    }

    private fun addListener() {

        // The left button is the radio tab. Clicking the tab that is already active does nothing,
        // so the list is not rebuilt.
        mLeftHeadLV.setOnClickListener {
            if (type != COLLECTION_BROADCAST) {
                updateTapView(COLLECTION_BROADCAST)
                setListViewAdapter()
            }

        }

        mRightHeadLV.setOnClickListener {
            if (type != COLLECTION_AUDIO) {
                updateTapView(COLLECTION_AUDIO)
                setListViewAdapter()
            }

        }
        // position is used directly as the adapter index. type decides which adapter to read, and
        // it matches the adapter that setListViewAdapter attached for that type.
        lvCollection.setOnItemClickListener { parent, view, position, id ->

            when (type) {
                COLLECTION_AUDIO -> {
                    val audioBean = audioAdapter.getItem(position)
                    if (audioBean != null) {
                        val resourceId = R.string.my_collection_content
                        val statisticalTxt = getString(resourceId)
                        // Playback starts only if the item has an h_audio_id, but the exposure
                        // report is sent either way.
                        audioBean.h_audio_id?.let { audioId ->
                            CommonAudioRequest.playAlbumOrProgramsWithListener(audioId, "",
                                    0, -1, 0,
                                    false, false, null, statisticalTxt)
                        }
                        ExposureReporter.reportExposure(statisticalTxt, "", "", 10001, audioBean, 0)
                    }
                }

                COLLECTION_BROADCAST -> {
                    val broadcastBean = broadcastAdapter.getItem(position)
                    broadcastBean?.let {
                        // Radio programs load only when both the item and its h_radio_id are
                        // non-null.
                        it.h_radio_id?.let { radioId ->
                            CommonAudioRequest.loadRadioPrograms(radioId, false, null, getString(R.string.my_collection_content))
                        }
                    }
                }
                else -> {
                }
            }

        }
    }


    /**
     * First resets to the list shown and the no-data text hidden, then decides per tab. Example:
     * with 0 albums and 3 stations, the album tab shows the no-data text while the radio tab shows
     * 3 rows. If the bean is still null, the reset stays and the previously attached adapter
     * remains.
     */
    private fun setListViewAdapter() {
        showNoDataLayout()
        when (type) {
            COLLECTION_AUDIO -> {
                if (null != collectionListBean) {
                    if (!collectionListBean!!.audio.isNullOrEmpty()) {
                        audioAdapter.setData(collectionListBean!!.audio)
                        lvCollection.adapter = audioAdapter
                    } else {
                        showNoDataLayout(true)
                    }
                }
            }

            COLLECTION_BROADCAST -> {
                if (null != collectionListBean) {
                    if (!collectionListBean!!.radio.isNullOrEmpty()) {
                        broadcastAdapter.setData(collectionListBean!!.radio)
                        lvCollection.adapter = broadcastAdapter
                    } else {
                        showNoDataLayout(true)
                    }
                }

            }
            else -> {

            }
        }
        // Runs on every path, so the checked tab always matches type after a rebuild.
        updateTapView()
    }

    /**
     * 显示登陆提示
     */
    private fun showLoginTipView() {
        // Logged-in users with empty lists see only the no-data text, because the list container
        // stays visible.
        if (!UserSession.isLoggedIn()) {
            myCollectionLlLoginTips.visibility = View.VISIBLE
            ViewUtils.setViewVisibility(myCollectionLvContainer, View.GONE)
        }
    }

    /**
     * @param  show 是为true不显示listView，显示提示信息.false 相反
     */
    private fun showNoDataLayout(show: Boolean = false) {
        // The default false gives the normal list state that setListViewAdapter starts from.
        if (show) {
            ViewUtils.setViewVisibility(lvCollection, View.GONE)
            ViewUtils.setViewVisibility(tvCollectionNoData, View.VISIBLE)
        } else {
            ViewUtils.setViewVisibility(lvCollection, View.VISIBLE)
            ViewUtils.setViewVisibility(tvCollectionNoData, View.GONE)
        }
    }


    /**
     * 切换收藏类型并刷新顶部标签
     */
    private fun updateTapView(typeEnum: CollectionTypeEnum) {
        // Changes the tab highlight only. Callers must also call setListViewAdapter to swap the
        // list contents.
        type = typeEnum
        updateTapView()
    }

    private fun updateTapView() {
        // Both buttons get their checked state and text color set explicitly, so exactly one tab
        // is checked and the two colors are swapped between them.
        when (type) {
            COLLECTION_AUDIO -> {
                mLeftHeadLV.isChecked = false
                mLeftHeadLV.setTextColor(Color.parseColor("#4a90e2"))
                mRightHeadLV.isChecked = true
                mRightHeadLV.setTextColor(Color.parseColor("#ffffff"))
            }
            COLLECTION_BROADCAST -> {
                mLeftHeadLV.isChecked = true
                mLeftHeadLV.setTextColor(Color.parseColor("#ffffff"))
                mRightHeadLV.isChecked = false
                mRightHeadLV.setTextColor(Color.parseColor("#4a90e2"))
            }
            else -> {

            }
        }
    }

    /**
     * Each cast throws if the view with that id has a different type. These fields must be bound
     * before anything touches them.
     */
    private fun initRootView() {
        lvCollection = findViewById<View>(R.id.lv_collection) as ListView
        tvCollectionNoData = findViewById<View>(R.id.tv_collection_no_data) as TextView
        flCollectionLayout = findViewById<View>(R.id.fl_collection_layout) as LinearLayout
        myCollectionLlLoginTips = findViewById<View>(R.id.my_collection_ll_login_tips) as LinearLayout
        myCollectionLvContainer = findViewById<View>(R.id.my_collection_lv_container) as FrameLayout

    }

    private fun getIntentFun() {
        // Falls back to the bottom_navigation_my string when the intent or the extra is missing.
        backTxt = intent?.getStringExtra("backTxt") ?: getString(R.string.bottom_navigation_my)
    }


    /**
     * Refetches on every resume, so changes made elsewhere show up on return. The dialog shown
     * here is dismissed by one of the observers.
     */
    override fun onResume() {
        super.onResume()
        showProgressDlg()
        audiosViewModel.getCollectionList()

    }
}
