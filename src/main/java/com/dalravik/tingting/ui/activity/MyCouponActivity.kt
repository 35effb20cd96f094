/*
 * Shows the user's unused coupons in a list, with an empty-state layout when there are none.
 * handleCreate sets up the title, views and view model, attaches the adapter, shows a progress
 * dialog and asks CouponViewModel to load. Results and errors come back through two LiveData
 * observers, which swap between the list and the empty layout, refresh the adapter and close the
 * dialog. The same load runs again from onRestart and reloadNetView. Item taps read dataInfos to
 * open a web page, an album detail screen or PayFineActivity.
 */
package com.dalravik.tingting.ui.activity

import android.arch.lifecycle.Observer
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView
import com.dalravik.tingting.R
import com.dalravik.tingting.bean.CouponInfoV54
import com.dalravik.tingting.ui.activity.webview.WebActivity
import com.dalravik.tingting.ui.adapter.CouponListAdapter
import com.dalravik.tingting.viewmodel.CouponViewModel
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.tt.base.ui.activity.NetworkBaseActivity
import com.tt.base.utils.ToastUtils
import com.tt.common.net.api.ApiUrls

/**
 * Description: 我的优惠券
 */
class MyCouponActivity : NetworkBaseActivity() {

    /**
     * Last list delivered by the view model; click handling indexes into it by position, so it
     * must stay in step with the adapter's data. Empty until the first result arrives.
     */
    private var dataInfos = listOf<CouponInfoV54>()
    private lateinit var btnCouponRedemption: RelativeLayout
    private lateinit var lvCoupon: ListView
    private lateinit var rlNotCouponDataLayout: RelativeLayout
    private lateinit var tvNotCouponText: TextView

    private lateinit var couponViewModel: CouponViewModel

    override fun handleCreate() {
        super.handleCreate()
        initTitle()
        initRootView()
        initViewModel()
        // The data observer casts lvCoupon.adapter to CouponListAdapter, so this is the adapter it
        // updates.
        lvCoupon.adapter = CouponListAdapter(this)
        showProgressDlg()

        couponViewModel.loadMyUnusedCoupons()

        btnCouponRedemption.setOnClickListener {
            val couponRedemptionIntent = Intent(this, CouponRedemptionActivity::class.java)
            startActivity(couponRedemptionIntent)
        }
        setOnItemClickListener()
    }

    override fun initContentView(): View {
        return LayoutInflater.from(this).inflate(R.layout.activity_my_coupon, null)
    }

    override fun onCustomClick(v: View?) {}

    /**
     * Reloads every time the activity comes back from the stopped state, for example after
     * returning from CouponRedemptionActivity, so the list reflects any change made there.
     */
    override fun onRestart() {
        super.onRestart()
        showProgressDlg()
        couponViewModel.loadMyUnusedCoupons()
    }

    override fun onRightView3Click() {
        super.onRightView3Click()
        val invalidCouponIntent = Intent(this, InvalidCouponActivity::class.java)
        startActivity(invalidCouponIntent)
    }

    override fun reloadNetView() {
        showProgressDlg()
        couponViewModel.loadMyUnusedCoupons()
    }

    private fun initRootView() {
        lvCoupon = findViewById(R.id.lv_coupon)
        btnCouponRedemption = findViewById(R.id.btn_coupon_redemption)
        rlNotCouponDataLayout = findViewById(R.id.rl_not_coupon_data_layout)
        tvNotCouponText = findViewById(R.id.tv_not_coupon_text)
    }

    private fun initTitle() {
        val backText = intent.getStringExtra("TTFM:My_coupon_text_back_code")
        setCenterViewContent(R.string.my_coupon_title)
        setLeftView2Visibility(View.VISIBLE)
        setLeftView2Content(backText)
        setRightView3Visibility(View.VISIBLE)
        setRightView3Content(R.string.invalid_coupon_text)
    }

    private fun initViewModel() {
        couponViewModel = obtainViewModel(CouponViewModel::class.java)
        // Only errors whose request URL equals the repository's listUrl are handled here; errors
        // from the repository's other requests leave the screen and the dialog unchanged.
        couponViewModel.couponRepository.errorLiveData.observe(this, Observer {
            if (it != null) {
                val ae = it.getApiException()
                if (it.getRequestUrl() == couponViewModel.couponRepository.listUrl) {
                    addNotNetworkView()
                    ToastUtils.showErrorCodeToast(ae.getErrorCode(), it.getApiException().getErrorMessage())
                    dismissDlg()
                }
            }
        })
        // The no-network view is hidden and the dialog dismissed even when the value is null; a
        // null value leaves the current list untouched.
        couponViewModel.getCouponV54LiveData().observe(this, Observer {
            hideNoNetworkView()
            if (it != null) {
                dataInfos = it.list

                if (it.list.isNotEmpty()) {
                    // Each switch only fires when the other view is currently visible, so the
                    // empty text is set only on a change from list to empty, not on every empty
                    // result.
                    if (rlNotCouponDataLayout.visibility == View.VISIBLE) {
                        rlNotCouponDataLayout.visibility = View.GONE
                        lvCoupon.visibility = View.VISIBLE
                    }
                    val adapter = lvCoupon.adapter as CouponListAdapter
                    adapter.setData(it.list)
                    adapter.notifyDataSetChanged()
                } else {
                    if (lvCoupon.visibility == View.VISIBLE) {
                        lvCoupon.visibility = View.GONE
                        rlNotCouponDataLayout.visibility = View.VISIBLE
                        tvNotCouponText.text = getString(R.string.no_coupon_yet)
                    }
                }
            }
            dismissDlg()
        })
    }

    private fun setOnItemClickListener() {
        lvCoupon.setOnItemClickListener { parent, view, position, id ->
            if (dataInfos.isNotEmpty()) {
                val couponInfo = dataInfos[position]
                //albums单专辑
                val album = couponInfo.target?.albums
                //coupons 代金卷
                val coupons = couponInfo.coupons
                // A coupon of type 3 always goes to the member center web page, whatever its
                // target albums are.
                if (coupons != null && coupons.type == 3) { //vip卷
                    WebActivity.gotoWebActivity(
                        this,
                        ApiUrls.mobileHost + "/v3/app/member/center",
                        1
                    )
                } else {
                    // Album detail is chosen only when the album list exists, has at most one
                    // entry and the target type is not 1. For example, one album with target type
                    // 2 opens AlbumDetailsActivity with that album_id; two albums, or target type
                    // 1, opens PayFineActivity instead. A non-null but empty album list with a
                    // type other than 1 opens nothing.
                    if (album != null && album.size <= 1 && couponInfo.target?.type != 1) {
                        if (album.isNotEmpty()) {
                            val albumInfo = album[0]
                            val albumIntent = Intent(this, AlbumDetailsActivity::class.java)
                                .putExtra("ALBUM_CLASS_ID_KEY", albumInfo.album_id)
                                .putExtra("TTFM:Pay_Fine_CouponsId", couponInfo.coupons_id)

                            startActivity(albumIntent)
                        }
                    } else {//罚款
                        val intent = Intent(this, PayFineActivity::class.java)
                            .putExtra("TTFM:Pay_Fine_Back_Text_Code", resources?.getString(R.string.back))
                            .putExtra("TTFM:Pay_Fine_CouponsId", couponInfo.coupons_id)
                        startActivity(intent)
                    }
                }
            }
            // Tracking runs on every tap, including when dataInfos is empty and no screen is
            // opened.
            SensorsDataAutoTrackHelper.trackListView(parent, view, position)
        }

    }
}
