/*
 * Lets the user redeem a coupon code. A local help page is shown, the button background shows
 * whether anything has been typed, and a tap sends the trimmed code to the view model. Results
 * come back through two LiveData streams observed in initViewModel: a matching error shows an
 * error toast, and a success shows a success toast and runs the left title button's handler. A
 * progress dialog is shown before the request and dismissed by whichever stream answers.
 */
package com.dalravik.tingting.ui.activity

import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.webkit.WebView
import android.widget.Button
import android.widget.EditText

import com.dalravik.tingting.R
import com.dalravik.tingting.viewmodel.CouponViewModel
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.tt.base.ui.activity.BaseOtherActivity
import com.tt.base.utils.ToastUtils
import com.tt.common.net.api.ApiUrls

//优惠券
class CouponRedemptionActivity:BaseOtherActivity() {
    private lateinit var wvCouponRedemptionAnnouncement:WebView//兑换须知
    private lateinit var etCouponRedemptionCode:EditText//兑换券码
    private lateinit var btnCouponRedemption:Button//立即兑换

    private lateinit var couponViewModel:CouponViewModel
    override fun handleCreate() {
        initTitle()
        // The observers are registered before the button is wired, so any answer to a redemption
        // request already has a listener.
        initViewModel()
        wvCouponRedemptionAnnouncement=findViewById(R.id.wv_coupon_redemption_announcement)
        etCouponRedemptionCode=findViewById(R.id.et_coupon_redemption_code)
        btnCouponRedemption=findViewById(R.id.btn_coupon_redemption)

        wvCouponRedemptionAnnouncement.loadUrl("file:///android_asset/coupon_redemption_announcement.html")
        SensorsDataAutoTrackHelper.loadUrl2(wvCouponRedemptionAnnouncement,"file:///android_asset/coupon_redemption_announcement.html")
        etCouponRedemptionCode.addTextChangedListener(object :TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Runs on every edit: any typed text switches the button to the active background,
                // and an empty field switches it back to the default.
                if (s.length>0){
                    //兑换按钮样式改变
                    btnCouponRedemption.setBackgroundResource(R.drawable.bg_btn_coupon_redemption_shap)
                }else{
                    btnCouponRedemption.setBackgroundResource(R.drawable.bg_btn_coupon_redemption_default_shap)
                }
            }

            override fun afterTextChanged(s: Editable?) {

            }
        })


        btnCouponRedemption.setOnClickListener {
            //点击兑换优惠券

            var inputValue=etCouponRedemptionCode.text.toString()
            // Empty input sends nothing and shows no dialog.
            if (inputValue.length>0){
                showProgressDlg()
                couponViewModel.exchangeCoupon(inputValue.trim())
            }

        }


    }

    private fun initTitle() {
        setCenterViewContent(R.string.coupon_redemption_text)
        setLeftView2Visibility(View.VISIBLE)
    }

    private fun initViewModel(){

        couponViewModel=obtainViewModel(CouponViewModel::class.java)
        couponViewModel.couponRepository
            .errorLiveData
            .observe(this,{
                it?.run {
                    var error=it.exception
                    var apiUrls=it.requestUrl
                    // The repository's error stream is shared, so only errors from the coupon
                    // exchange URL are handled here. This observer ignores all others.
                    when(apiUrls){
                        ApiUrls.exchangeCouponUrl->{
                            //兑换优惠券
                            ToastUtils.showErrorCodeToast(error.errorCode,error.errorMsg);
                            dismissDlg()
                        }
                    }
                }
            })

        couponViewModel.getExchangeResultLiveData().observe(this,{
            dismissDlg()
            ToastUtils.showMessageWithNetCheck(this,getString(R.string.for_successful))

            // Reuses the title's left button handler after a successful exchange.
            onLeftView2Click()
        })
    }

    override fun initContentView(): View {
        return LayoutInflater.from(this).inflate(R.layout.activity_coupon_redemption,null)

    }

    override fun onCustomClick(v: View?) {

    }
}
