/*
 * Shows a VIP purchase screen built from intent extras and runs a WeChat Pay purchase through
 * PayManager, reacting to its step callbacks. handleCreate registers this activity as PayManager's
 * callback first, then reads the extras into fields and builds the views from them. placeAnOrder
 * and the success analytics reuse the same fields. A loading dialog is shown at the preorder and
 * confirm steps and dismissed at pay begin, when all is done, or on failure. On success, a confirm
 * dialog leads back to the caller with RESULT_OK.
 */
package com.dalravik.tingting.ui.activity

import android.app.Activity
import android.text.TextUtils
import android.view.View
import android.webkit.WebView
import android.widget.Button
import android.widget.TextView
import com.dalravik.tingting.R
import com.dalravik.tingting.common.pay.PayCallback
import com.dalravik.tingting.common.pay.PayManager
import com.dalravik.tingting.common.pay.PayStepType
import com.dalravik.tingting.common.pay.PayTargetType
import com.dalravik.tingting.common.pay.PayType
import com.dalravik.tingting.common.utils.AnalyticsTracker
import com.dalravik.tingting.common.utils.AppInitializer
import com.dalravik.tingting.common.utils.setClickAction
import com.facebook.drawee.view.SimpleDraweeView
import com.tt.base.ui.activity.BaseOtherActivity
import com.tt.base.ui.view.dialog.refactoring.CommonDialogHelper
import com.tt.base.ui.view.dialog.refactoring.TTNewProgressLoadingDialog
import com.tt.base.utils.DisplayUtils
import com.tt.base.utils.ToastUtils
import com.tt.base.utils.image.ImageShowUtils

class VIPPaymentPageActivity : BaseOtherActivity(), PayCallback {
    private lateinit var sdvVipPayIcon: SimpleDraweeView
    private lateinit var tvPayVipDescription: TextView
    private lateinit var tvPayVipPay: TextView
    private lateinit var btnVipPay: Button
    private lateinit var wvAnnouncement: WebView

    /**
     * Each field falls back to an empty string, zero price or position 1 when its extra is
     * missing, and is filled once in getDataBase.
     */
    private var mVipId = ""
    private var mPrice: Float = 0f
    private var mName = ""
    private var mDescription = ""
    private var mCover = ""
    private var mCouponsId = ""
    private var mPosition = 1

    override fun handleCreate() {
        // Registered before anything else so that purchase callbacks reach this instance.
        // getDataBase must run before initRootView because the views show those fields.
        PayManager.setCallback(this)
        initTitle()
        getDataBase()
        initRootView()
        addListener()
    }

    private fun initTitle() {
        setCenterViewContent(R.string.albume_pay_title_content_01)
        setLeftView2Visibility(View.VISIBLE)
    }

    private fun getDataBase() {
        mVipId = intent.getStringExtra("KEY:vip_payment_page_id") ?: ""
        mPrice = intent.getFloatExtra("KEY:vip_payment_page_price", 0F)
        mName = intent.getStringExtra("KEY:vip_payment_page_name") ?: ""
        mDescription = intent.getStringExtra("KEY:vip_payment_page_description") ?: ""
        mCover = intent.getStringExtra("KEY:vip_payment_page_cover") ?: ""
        mCouponsId = intent.getStringExtra("KEY:vip_payment_page_coupons_id") ?: ""
        mPosition = intent.getIntExtra("KEY:vip_payment_page_position", 1)
    }

    private fun initRootView() {
        sdvVipPayIcon = findViewById(R.id.sdv_vip_pay_icon)
        tvPayVipDescription = findViewById(R.id.tv_pay_vip_description)
        tvPayVipPay = findViewById(R.id.tv_pay_vip_pay)
        btnVipPay = findViewById(R.id.btn_vip_pay)
        wvAnnouncement = findViewById(R.id.wv_announcement)



        //Icon
        (0.9111111f * DisplayUtils.getScreenWidth()).toInt().apply {
            // Width is 0.9111111 of the screen width and height a fixed ratio of that width. For
            // example, a 1080 px screen gives a width of 983 and a height of 378 after truncation.
            sdvVipPayIcon.layoutParams.width = this
            sdvVipPayIcon.layoutParams.height = (0.3851626f * this).toInt()
            ImageShowUtils.instance.loadFrescoWhenLaidOut(mCover, sdvVipPayIcon)
        }
        //描述 & 价格 & 按钮
        tvPayVipDescription.text = mDescription
        // "%.2f" follows the default locale, so a price of 9.5 shows as "9.50" or "9,50" depending
        // on the locale.
        tvPayVipPay.text = String.format("%.2f", mPrice)
        btnVipPay.text = "确认支付" + String.format("%.2f", mPrice) + "元"
        //公告
        wvAnnouncement.isVerticalScrollBarEnabled = false
        // Announcement comes from a bundled asset file, not the network.
        val url = "file:///android_asset/vip_pay_announcement.html"
        wvAnnouncement.loadUrl(url)
    }

    override fun onCustomClick(v: View?) {

    }

    private fun addListener() {
        btnVipPay.setClickAction {
            placeAnOrder()
        }

    }

    /**
     * Only WeChat Pay is attempted. Without the WeChat package, a toast is shown and no order is
     * placed. Ids and price go out as read from the intent, including empty strings.
     */
    private fun placeAnOrder() {
        if (AppInitializer.isWeixinPackageInstalled(this)) {
            PayManager.purchaseVIPWithWXPay(mPrice, mVipId, mCouponsId)
        } else {
            ToastUtils.showMessageWithNetCheck(this, getString(R.string.wechat_is_not_installed))
        }
    }

    override fun initContentView(): View {
        return layoutInflater.inflate(R.layout.activity_vip_payment_page, null)
    }

    /**
     * Sets the result before going back so the caller receives it.
     */
    private fun onBackParentActivity(result: Int = Activity.RESULT_OK) {
        setResult(result)
        onBackPressed()
    }

    override fun successBlock(targetType: PayTargetType, payType: PayType, stepType: PayStepType, data: Any?) {
        // The PayManager callback is shared, so events for other target types are ignored here.
        if (targetType != PayTargetType.VIP) {
            return
        }

        when (stepType) {
            PayStepType.PREORDER_BEGIN -> {
                TTNewProgressLoadingDialog.getLazyInstance().showUpContentDialog(this,
                        getString(R.string.nowisloading))

            }
            PayStepType.PAY_BEGIN -> {
                // The loading dialog stays up for 2000 ms after payment begins before basicHandler
                // dismisses it.
                basicHandler.postDelayed({
                    TTNewProgressLoadingDialog.getLazyInstance().dismiss()
                }, 2000)
            }
            PayStepType.CONFIRM_BEGIN -> {
                // FREE payments get no loading dialog at the confirm step.
                if (payType != PayType.FREE) {
                    TTNewProgressLoadingDialog.getLazyInstance().showUpContentDialog(this,
                            getString(R.string.nowisloading))
                }
            }
            PayStepType.ALL_DONE -> {
                // The coupon flag is true only for a non-empty coupon id. Position is sent as
                // text, so the default 1 becomes "1".
                AnalyticsTracker.trackVipPaySuccess(mVipId, mPosition.toString(), mName, mPrice, !TextUtils.isEmpty(mCouponsId))
                TTNewProgressLoadingDialog.getLazyInstance().dismiss()
                CommonDialogHelper.showConfirmDialog(
                        this,
                        getString(R.string.live_pay_suc),
                        getString(R.string.check_out_the_vip_in_my_bought),
                        getString(R.string.text_determine),
                        { _, _ ->
                            onBackParentActivity()
                        }, positiveColor = R.color.color_4a90e2
                )
            }
            else -> {}
        }
    }

    override fun failureBlock(targetType: PayTargetType, payType: PayType, stepType: PayStepType, errno: Int, error: String) {
        if (targetType != PayTargetType.VIP) {
            return
        }
        // Every VIP failure clears any loading dialog before the error is shown.
        TTNewProgressLoadingDialog.getLazyInstance().dismiss()
        when {
            // All negative codes, -11 included, only show a toast and leave the page open. Zero
            // and positive codes show a dialog instead.
            errno == -11 -> {
                ToastUtils.showErrorCodeToast(error, errno)
            }
            errno < 0 -> {
                ToastUtils.showErrorCodeToast(error, errno)
            }
            else -> {

                CommonDialogHelper.showConfirmDialog(
                        this,
                        getString(R.string.live_pay_fail),
                        error,
                        getString(R.string.text_determine),
                        { _, _ ->
                            if (errno != 90002) {
                                // Tapping confirm leaves with RESULT_OK for every non-negative
                                // code except 90002, which keeps the user on this page.
                                onBackParentActivity()
                            }
                        }, positiveColor = R.color.color_4a90e2
                )
            }
        }
    }
}
