/*
 * Lets the user pick an album coupon during album payment and hands the choice back to the caller
 * as an activity result. handleCreate reads the intent extras, binds the views, subscribes to the
 * coupon and error LiveData, builds the list with its header, and then starts a load. onRestart
 * and reloadNetView run the same load again. The coupon observer switches between the list and an
 * empty-state layout and sets backTag, which back navigation returns under the able-tag extra.
 */
package com.dalravik.tingting.ui.activity

import android.app.Activity
import android.arch.lifecycle.Observer
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView

import com.dalravik.tingting.R
import com.dalravik.tingting.bean.CouponInfo
import com.dalravik.tingting.ui.adapter.ChooseCouponAdapter
import com.dalravik.tingting.viewmodel.CouponViewModel
import com.tt.base.ui.activity.NetworkBaseActivity
import com.tt.base.utils.ToastUtils
import com.tt.common.net.api.ApiUrls
import com.tt.common.net.exception.ApiException2

class AlbumCouponListActivity : NetworkBaseActivity() {
    private lateinit var couponViewModel : CouponViewModel
    private lateinit var headerView : View
    private lateinit var adapter : ChooseCouponAdapter

    private lateinit var btnCouponRedemption : Button
    private lateinit var lvAlbumCoupon : ListView
    private lateinit var rlNotCouponDataLayout : RelativeLayout
    private lateinit var tvNotCouponText : TextView

    /**
     * Chooses which load call runs, and defaults to 1 when the extra is absent.
     */
    private var mPayType = 1
    private var mPrice : Float = 0f
    private var mAlbumeID = ""

    /**
     * Able-tag sent back on back navigation. It is -1 before data arrives or after a coupon-list
     * error, 2 when the list came back empty, and 3 when it held coupons. A tapped row returns 1
     * and the header button returns 0 instead.
     */
    private var backTag = -1

    /**
     * Starts as the coupon passed in. A tapped row replaces it, and its coupons_id marks the
     * selected row when data loads.
     */
    private var couponInfo : CouponInfo? = null

    /**
     * Must run before initListView, because the header icon's visibility depends on couponInfo.
     */
    private fun initIntentData() {
        mAlbumeID = intent.getStringExtra("TTFM:Pay_Album_ID") ?: ""
        mPrice = intent.getFloatExtra("TTFM:Pay_Album_PRICE", mPrice)

        couponInfo = intent.getParcelableExtra<CouponInfo>("TTFM:Album_Pay_Coupon_Bean")
        mPayType = intent.getIntExtra("TTFM:Album_Pay_Coupon_Type_Gift", 1)
    }

    private fun initListView() {
        adapter = ChooseCouponAdapter(this, 3)
        lvAlbumCoupon.adapter = adapter
        headerView = LayoutInflater.from(this).inflate(R.layout.item_album_coupon_lv_header,lvAlbumCoupon, false)
        // Stays hidden until a response with at least one coupon arrives.
        headerView.visibility = View.GONE
        headerView.findViewById<Button>(R.id.btn_album_coupon_header).setOnClickListener {
            // Returns tag 0 with no coupon, meaning no coupon is chosen.
            setResult(Activity.RESULT_OK, Intent().putExtra("TTFM:Album_Pay_Coupon_Able_tag", 0))
            finish()
        }
        // The icon shows only when the caller passed no coupon.
        headerView.findViewById<ImageView>(R.id.iv_header_coupon_chang_icon).visibility =
            if (couponInfo == null){
                View.VISIBLE
            }else{
                View.GONE
            }
        lvAlbumCoupon.addHeaderView(headerView)
        lvAlbumCoupon.setOnItemClickListener { parent, view, position, id ->
            if(position > 0 && position <= adapter.count) {
                couponInfo = adapter.getItem(position - 1)
                couponInfo?.let {
                    setResult(Activity.RESULT_OK, Intent().putExtra("TTFM:Album_Pay_Coupon_Able_tag", 1).putExtra("TTFM:Album_Pay_Coupon_Bean",it))
                    finish()
                }
            }
        }
    }

    private fun initTitle() {
        setCenterViewContent(R.string.album_coupon_title_text)
        setLeftView2Visibility(View.VISIBLE)
    }

    private fun initViewModel() {
        // Both observers use headerView and adapter, which initListView sets. handleCreate starts
        // the load only after both have run.
        couponViewModel = obtainViewModel(CouponViewModel::class.java)
        //失败回调
        couponViewModel.couponRepository.errorLiveData.observe(this, object :
            Observer<ApiException2> {
            override fun onChanged(error: ApiException2?) {
                if(error != null) {
                    val apiException = error.exception
                    // Only failures of the coupon-list request are handled here. Errors from other
                    // URLs are ignored.
                    when (error.url) {
                        ApiUrls.myCouponsUrl -> {
                            addNotNetworkView()
                            backTag = -1
                            ToastUtils.showErrorCodeToast(apiException.errorCode, apiException.errorMessage)
                            dismissDlg()
                        }
                    }
                }
            }

        })

        couponViewModel.getCouponLiveData().observe(this, Observer {
            // Runs for every response, even a null one, so the no-network view is cleared once any
            // data returns.
            hideNoNetworkView()
            if(it != null){
                val hasData = it.list.isNotEmpty()
                if(hasData){
                    headerView.visibility = View.VISIBLE
                    if(rlNotCouponDataLayout.visibility == View.VISIBLE){
                        rlNotCouponDataLayout.visibility = View.GONE
                        lvAlbumCoupon.visibility =View.VISIBLE
                    }
                    // Set before setData and notifyDataSetChanged so the redraw sees the current
                    // selection.
                    couponInfo?.let {
                        adapter.selectedCouponId = it.coupons_id
                    }
                    adapter.setData(it.list)
                    adapter.notifyDataSetChanged()
                    backTag = 3
                }else{
                    // The header keeps whatever visibility it already had. Only the list and the
                    // empty layout are swapped.
                    if(lvAlbumCoupon.visibility == View.VISIBLE){
                        lvAlbumCoupon.visibility = View.GONE
                        rlNotCouponDataLayout.visibility = View.VISIBLE
                        tvNotCouponText.text = getString(R.string.no_coupon)
                    }
                    backTag = 2
                }
            }
            // Closes the progress dialog whether or not data came back.
            dismissDlg()
        })
    }

    private fun initViewRoot() {
        btnCouponRedemption = findViewById<Button>(R.id.btn_coupon_redemption)
        lvAlbumCoupon = findViewById<ListView>(R.id.lv_album_coupon)
        rlNotCouponDataLayout = findViewById<RelativeLayout>(R.id.rl_not_coupon_data_layout)
        tvNotCouponText = findViewById<TextView>(R.id.tv_not_coupon_text)
    }

    /**
     * The steps must run in this order: views are bound before the view model and list use them,
     * and loading starts only after the observers and adapter exist.
     */
    override fun handleCreate() {
        super.handleCreate()
        initTitle()
        initIntentData()
        initViewRoot()
        initViewModel()
        initListView()
        showProgressDlg()
        // Types 1 and 3 load the expired-type list, all others the locked-type list. This same
        // switch appears in onRestart and reloadNetView and must stay the same.
        when (mPayType){
            1, 3 -> {
                couponViewModel.loadExpiredAlbumCoupons(mAlbumeID,mPrice)
            }
            else -> {
                couponViewModel.loadLockedAlbumCoupons(mAlbumeID,mPrice)
            }
        }

        btnCouponRedemption.setOnClickListener {
            // When the user comes back from redemption, onRestart reloads the list.
            startActivity(Intent(this, CouponRedemptionActivity::class.java))
        }
    }

    override fun initContentView(): View {
        val inflater = LayoutInflater.from(this)
        return inflater!!.inflate(R.layout.activity_album_coupon_list, null)
    }

    /**
     * Routes back through onLeftView2Click so backTag is set as the result.
     */
    override fun onBackPressed() {
        onLeftView2Click()
    }

    override fun onCustomClick(v: View?) {
    }

    override fun onLeftView2Click() {
        // setResult must come before super, which likely finishes the activity.
        setResult(Activity.RESULT_OK, Intent().putExtra("TTFM:Album_Pay_Coupon_Able_tag", backTag))
        super.onLeftView2Click()
    }

    /**
     * Reloads each time the activity returns from the stopped state, for example after the
     * redemption screen.
     */
    override fun onRestart() {
        super.onRestart()
        showProgressDlg()
        when (mPayType){
            1, 3 -> {
                couponViewModel.loadExpiredAlbumCoupons(mAlbumeID,mPrice)
            }
            else -> {
                couponViewModel.loadLockedAlbumCoupons(mAlbumeID,mPrice)
            }
        }
    }

    /**
     * Unlike handleCreate and onRestart, this reload does not show the progress dialog first.
     */
    override fun reloadNetView() {
        when (mPayType){
            1, 3 -> {
                couponViewModel.loadExpiredAlbumCoupons(mAlbumeID,mPrice)
            }
            else -> {
                couponViewModel.loadLockedAlbumCoupons(mAlbumeID,mPrice)
            }
        }
    }
}
