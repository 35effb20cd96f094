/*
 * Lists the coupons returned by loadMyUsedCoupons, reusing the my-coupon layout with its
 * redemption button hidden. handleCreate sets the title, binds views and registers observers
 * before it installs an InvalidCouponAdapter, shows a progress dialog and starts the load. The
 * success observer casts the list's adapter, so the adapter must be set before results arrive. A
 * result switches between the list and an empty panel. A failure on the list request shows the
 * no-network view, and reloadNetView repeats the same load.
 */
package com.dalravik.tingting.ui.activity

import android.arch.lifecycle.Observer
import android.view.LayoutInflater
import android.view.View
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView

import com.dalravik.tingting.R
import com.dalravik.tingting.ui.adapter.InvalidCouponAdapter
import com.dalravik.tingting.viewmodel.CouponViewModel
import com.tt.base.ui.activity.NetworkBaseActivity
import com.tt.base.utils.ToastUtils
import com.tt.common.net.api.ApiUrls

class InvalidCouponActivity : NetworkBaseActivity() {
    private lateinit var lvCoupon: ListView
    private lateinit var btnCouponRedemption: RelativeLayout
    private lateinit var rlNotCouponDataLayout: RelativeLayout
    private lateinit var tvNotCouponText: TextView
    private lateinit var couponViewModel: CouponViewModel

    private fun initRootView() {
        lvCoupon = findViewById(R.id.lv_coupon)
        btnCouponRedemption = findViewById(R.id.btn_coupon_redemption)
        rlNotCouponDataLayout = findViewById(R.id.rl_not_coupon_data_layout)
        tvNotCouponText = findViewById(R.id.tv_not_coupon_text)

    }

    private fun initTitle() {
        setCenterViewContent(R.string.invalid_coupon_text)
        setLeftView2Visibility(View.VISIBLE)
    }

    private fun initViewModel() {
        couponViewModel = obtainViewModel(CouponViewModel::class.java)
        // Only errors whose request URL equals the repository's list URL are handled here; errors
        // from other requests on this LiveData are ignored.
        couponViewModel.couponRepository.errorLiveData.observe(this, Observer {
            if (it != null) {
                val exception = it.exception
                if (it.requestUrl == couponViewModel.couponRepository.listUrl) {
                    addNotNetworkView()
                    ToastUtils.showErrorCodeToast(exception.errorCode, exception.errorMsg)
                    dismissDlg()
                }
            }
        })

        // Every emission hides the no-network view and dismisses the dialog; a null result leaves
        // the list and empty panel as they are.
        couponViewModel.getCouponV54LiveData().observe(this, Observer {
            hideNoNetworkView()
            it?.run {
                if (this.list.isNotEmpty()) {
                    // The swap happens only while the empty panel shows, so further non-empty
                    // results just refresh the adapter.
                    if (rlNotCouponDataLayout.visibility == View.VISIBLE) {
                        rlNotCouponDataLayout.visibility = View.GONE
                        lvCoupon.visibility = View.VISIBLE
                    }
                    // This cast holds because handleCreate installs this adapter before the first
                    // load.
                    val adapter = lvCoupon.adapter as InvalidCouponAdapter
                    adapter.setData(this.list)
                    adapter.notifyDataSetChanged()
                } else {
                    // The empty text is set only when switching away from a visible list; if the
                    // list is already hidden, nothing changes.
                    if (lvCoupon.visibility == View.VISIBLE) {
                        lvCoupon.visibility = View.GONE
                        rlNotCouponDataLayout.visibility = View.VISIBLE
                        tvNotCouponText.text =
                            getString(R.string.no_expired_coupons_are_available)
                    }
                }
            }
            dismissDlg()
        })
    }

    override fun handleCreate() {
        super.handleCreate()
        initTitle()
        initRootView()
        initViewModel()
        lvCoupon.adapter = InvalidCouponAdapter(this)
        showProgressDlg()
        couponViewModel.loadMyUsedCoupons()
        btnCouponRedemption.visibility = View.GONE

    }

    override fun initContentView(): View {
        return LayoutInflater.from(this).inflate(R.layout.activity_my_coupon, null)
    }

    /**
     * Repeats the initial load with its progress dialog; the observers registered in handleCreate
     * handle the outcome.
     */
    override fun reloadNetView() {
        showProgressDlg()
        couponViewModel.loadMyUsedCoupons()
    }

    override fun onCustomClick(v: View?) {

    }

}
