/*
 * Shows a checkout page for an album that is bought, gifted or bought as a member, chosen by an
 * integer pay type from the launching intent. handleCreate reads the intent, builds the views,
 * registers this activity as PayManager's callback and starts a coupon load. That load's result,
 * or a coupon picked in the coupon list screen, sets couponInfo and the amount on the pay button.
 * Pressing pay passes the price, album id and coupon id to PayManager, which reports each step
 * back through successBlock and failureBlock. Those two methods drive a loading dialog and end in
 * a success dialog, the gift result screen, a toast or a failure dialog. mCouponId holds a coupon
 * id from the intent only until the first coupon list arrives.
 */
package com.dalravik.tingting.ui.activity

import android.app.Activity
import android.arch.lifecycle.Observer
import android.content.DialogInterface
import android.content.Intent
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.webkit.WebView
import android.widget.Button
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView
import com.dalravik.tingting.R
import com.dalravik.tingting.bean.CouponInfo
import com.dalravik.tingting.common.pay.PayCallback
import com.dalravik.tingting.common.pay.PayManager
import com.dalravik.tingting.common.pay.PayStepType
import com.dalravik.tingting.common.pay.PayTargetType
import com.dalravik.tingting.common.pay.PayType
import com.dalravik.tingting.common.pay.PurposeType
import com.dalravik.tingting.common.utils.WeChatUtils
import com.dalravik.tingting.common.utils.setOnSingleClickListener
import com.dalravik.tingting.viewmodel.CouponViewModel
import com.facebook.drawee.view.SimpleDraweeView
import com.tt.base.ui.activity.BaseOtherActivity
import com.tt.base.ui.view.dialog.refactoring.CommonDialogHelper
import com.tt.base.ui.view.dialog.refactoring.TTNewProgressLoadingDialog
import com.tt.base.utils.DisplayUtils
import com.tt.base.utils.ToastUtils
import com.tt.base.utils.image.ImageShowUtils
import com.tt.common.eventbus.BaseEvent
import com.tt.common.eventbus.ReflectEventFactory
import com.tt.common.net.api.ApiUrls
import org.greenrobot.eventbus.EventBus

// 专辑支付页面
class AlbumPayActivity : BaseOtherActivity(), PayCallback {
    /**
     * Turns PayManager's step reports into UI changes. The preorder and confirm steps show the
     * loading dialog, the pay step hides it later, and ALL_DONE ends the flow. Reports whose
     * target is not an album are ignored.
     */
    override fun successBlock(
        targetType: PayTargetType,
        payType: PayType,
        stepType: PayStepType,
        data: Any?
    ) {
        if (targetType != PayTargetType.ALBUM) return
        when (stepType) {
            PayStepType.PREORDER_BEGIN -> {
                TTNewProgressLoadingDialog.getLazyInstance().showUpContentDialog(this, getString(R.string.nowisloading))
            }

            PayStepType.CONFIRM_BEGIN -> {
                // 免费无需显示加载进度
                if (payType == PayType.FREE) return
                TTNewProgressLoadingDialog.getLazyInstance().showUpContentDialog(this, getString(R.string.nowisloading))
            }

            PayStepType.PAY_BEGIN -> {
                // Dismissal is posted to basicHandler with a 2000 ms delay, so the loading dialog
                // stays visible for two seconds after the pay step begins.
                basicHandler.postDelayed({
                    TTNewProgressLoadingDialog.getLazyInstance().dismiss()
                }, 2000)
            }

            PayStepType.ALL_DONE -> {
                TTNewProgressLoadingDialog.getLazyInstance().dismiss()
                // A null data becomes an empty string; otherwise the text comes from data's
                // toString.
                val error = if (data != null) data.toString() else ""
                // Purchase and member purchase (1 and 3) end with a success dialog. Gift purchase
                // (2) and any other value go on only when data is non-empty, passing it as the
                // order id to the gift success screen.
                when (mPayType) {
                    1, 3 -> {
                        CommonDialogHelper.showConfirmDialog(
                            this,
                            getString(R.string.live_pay_suc),
                            getString(R.string.check_out_the_album_in_my_bought),
                            getString(R.string.album_pay_view_the_album),
                            { dialog: DialogInterface, _: Int ->
                                val event = ReflectEventFactory().createEvent(BaseEvent::class.java)
                                // 通知专辑购买成功
                                event.what = 3001
                                // The event is posted only when the dialog's positive button is
                                // tapped, just before this screen closes.
                                EventBus.getDefault().post(event)
                                onBackPressed()
                            },
                            positiveColor = R.color.color_4a90e2
                        )
                    }
                    else -> {
                        if (error.isNotEmpty()) {
                            // The gift success screen is started before onBackPressed closes this
                            // activity.
                            gotoPersentPayActivity(error)
                            onBackPressed()
                        }
                    }
                }
            }

            else -> {}
        }
    }

    /**
     * Handles a failed step for album targets, and the loading dialog is always hidden. An errno
     * of -11, or any other negative errno, shows a toast with the code. A non-negative errno shows
     * a failure dialog whose button either reloads coupons or leaves the page.
     */
    override fun failureBlock(
        targetType: PayTargetType,
        payType: PayType,
        stepType: PayStepType,
        errno: Int,
        error: String
    ) {
        if (targetType != PayTargetType.ALBUM) return
        TTNewProgressLoadingDialog.getLazyInstance().dismiss()
        if (errno == -11) {
            ToastUtils.showErrorCodeToast(error, errno)
        } else {
            if (errno < 0) {
                ToastUtils.showErrorCodeToast(error, errno)
            } else {
                CommonDialogHelper.showConfirmDialog(
                    this,
                    getString(R.string.live_pay_fail),
                    error,
                    getString(R.string.text_determine),
                    { _: DialogInterface, _: Int ->
                        // 优惠券不可用时重新获取优惠券
                        if (errno == 90001) {
                            // Clearing couponInfo first means a pay tap made before the reload
                            // finishes sends an empty coupon id. The reload then uses the same pay
                            // type split as handleCreate.
                            couponInfo = null
                            when (mPayType) {
                                1, 3 -> {
                                    couponViewModel.loadExpiredAlbumCoupons(mAlbumeID, mPrice)
                                }
                                else -> {
                                    couponViewModel.loadLockedAlbumCoupons(mAlbumeID, mPrice)
                                }
                            }
                        } else {
                            // Any other non-negative errno leaves the page with RESULT_OK through
                            // onBackParentActivity.
                            onBackParentActivity()
                        }
                    },
                    positiveColor = R.color.color_4a90e2
                )
            }
        }
    }

    //页面
    private lateinit var sdvAlbumPayIcon: SimpleDraweeView//图片
    private lateinit var tvPayAlbumName: TextView//专辑名称
    private lateinit var tvPayAlbumPay: TextView//支付
    private lateinit var wvAnnouncement: WebView
    private lateinit var tvShowUsedCoupon: TextView
    private lateinit var btnAlbumPay: Button//确认支付
    private lateinit var rgAlbumPayLayout: RadioGroup//支付组
    private lateinit var rlAlbumPayCouponLayout: RelativeLayout//优惠券
    private lateinit var mAlbumeID: String//专辑id
    private lateinit var mAlbumeName: String//专辑名称
    private lateinit var mIconUrl: String//图片路径
    /**
     * Coupon id from the launcher. It is null when the extra is absent and is reset to empty after
     * the first coupon list is handled, so later reloads never reselect it.
     */
    private var mCouponId:String?=""

    /**
     * Album price from the intent, defaulting to 0; every payable amount is computed from it.
     */
    private var mPrice = 0f

    // 1: 购买, 2: 赠送购买, 3: 会员购买
    private var mPayType: Int = 1

    /**
     * Currently chosen coupon, or null for none. Its coupons_id goes into the order, and the
     * coupon itself is passed to the coupon list screen.
     */
    private var couponInfo: CouponInfo? = null

    private lateinit var couponViewModel: CouponViewModel


    override fun initContentView(): View {
        return LayoutInflater.from(this).inflate(R.layout.activity_album_pay, null)
    }

    /**
     * Order matters. getIntentData must run first because the title, the views and the coupon load
     * all read mPayType, mPrice and the album fields. initView must come before initViewModel
     * because the observers write to tvShowUsedCoupon, a lateinit view.
     */
    override fun handleCreate() {
        getIntentData()
        initTitleView()
        initView()
        initViewModel()
        addListener()

        when (mPayType) {
            1, 3 -> {
                couponViewModel.loadExpiredAlbumCoupons(mAlbumeID, mPrice)
            }
            else -> {
                couponViewModel.loadLockedAlbumCoupons(mAlbumeID, mPrice)
            }
        }

    }


    private fun initViewModel() {
        // Registers this activity so that later purchaseAlbum calls report back to successBlock
        // and failureBlock.
        PayManager.setCallback(this)
        couponViewModel = obtainViewModel(CouponViewModel::class.java).also {
            // Only errors from the my-coupons request change the label, to the not-available text;
            // errors from other requests are ignored here.
            it.couponRepository.errorLiveData.observe(this, Observer {
                if (it != null) {
                    if (it.requestUrl == ApiUrls.MY_COUPONS_URL) {
                        tvShowUsedCoupon.text = getString(R.string.coupon_not_available_text)
                    }
                }
            })
            // Resolves a loaded list. If the launcher's coupon id matches an entry, that coupon is
            // applied. Otherwise the label shows the available text, or the not-available text for
            // an empty list, the selection is cleared and the full price is shown. For example,
            // with list ids A and B and mCouponId B, coupon B becomes couponInfo and setupCoupon
            // lowers the price.
            it.getCouponLiveData().observe(this, Observer {
                if (it == null) {
                    return@Observer
                }
                if (!it.list.isNullOrEmpty()) {
                    if (!TextUtils.isEmpty(mCouponId)) {
                        val info = it.list.firstOrNull {
                            it.coupons_id == mCouponId
                        }
                        if (info != null) {
                            couponInfo = info
                            setupCoupon()
                        } else {
                            tvShowUsedCoupon.text = getString(R.string.coupon_available_text)
                            couponInfo = null
                            setAlbumPayText(0f)
                        }
                    } else {
                        tvShowUsedCoupon.text = getString(R.string.coupon_available_text)
                        couponInfo = null
                        setAlbumPayText(0f)
                    }
                } else {
                    tvShowUsedCoupon.text = (getString(R.string.coupon_not_available_text))
                    couponInfo = null
                    setAlbumPayText(0f)
                }

                // Cleared after every non-null list, so the intent's coupon id is applied at most
                // once.
                mCouponId = ""
            })
        }
    }

    private fun initView() {
        sdvAlbumPayIcon = findViewById(R.id.sdv_album_pay_icon)
        tvPayAlbumName = findViewById(R.id.tv_pay_album_name)
        tvPayAlbumPay = findViewById(R.id.tv_pay_album_pay)
        wvAnnouncement = findViewById(R.id.wv_announcement)
        tvShowUsedCoupon = findViewById(R.id.tv_show_used_coupon)
        btnAlbumPay = findViewById(R.id.btn_album_pay)
        rgAlbumPayLayout = findViewById(R.id.rg_album_pay_layout)
        rlAlbumPayCouponLayout = findViewById(R.id.rl_album_pay_coupon_layout)

        // The icon is a square sized as a fixed fraction of screen width; on a 1080-pixel-wide
        // screen both sides become 231 pixels.
        sdvAlbumPayIcon.layoutParams.width = (DisplayUtils.getScreenWidth() * 0.2138889f).toInt()
        sdvAlbumPayIcon.layoutParams.height = (DisplayUtils.getScreenWidth() * 0.2138889f).toInt()

        tvPayAlbumName.setText(mAlbumeName)
        // The original price is shown with two decimals, so 9.9 becomes 9.90. The button starts at
        // the full price until a coupon is applied.
        tvPayAlbumPay.setText(String.format("%.2f", mPrice))
        setAlbumPayText(0f)

        ImageShowUtils.loadFrescoWhenLaidOut(mIconUrl, sdvAlbumPayIcon)
        wvAnnouncement.isVerticalScrollBarEnabled = false

        // Types 1 and 3 share one bundled announcement page; every other type loads a separate
        // asset page.
        when (mPayType) {
            1, 3 -> {
                wvAnnouncement.loadUrl("file:///android_asset/album_pay_announcement.html")
            }
            else -> {
                wvAnnouncement.loadUrl("file:///android_asset/album_pay_persent.html")
            }
        }

    }

    private fun getIntentData() {
        // Missing string extras become empty strings, except the coupon id, which may stay null.
        // Price defaults to 0 and pay type to 1.
        mIconUrl = intent.getStringExtra("TTFM:Pay_Album_Icon") ?: ""
        mAlbumeName = intent.getStringExtra("TTFM:Pay_Album_Name") ?: ""
        mAlbumeID = intent.getStringExtra("TTFM:Pay_Album_ID") ?: ""
        mPrice = intent.getFloatExtra("TTFM:Pay_Album_PRICE", 0F)
        mCouponId = intent.getStringExtra("TTFM:Pay_Fine_CouponsId")
        mPayType = intent.getIntExtra("TTFM:Pay_Album_Pay_Type", 1)
    }

    private fun addListener() {
        btnAlbumPay.setOnSingleClickListener({
            placeAnOrder()
        })
        rgAlbumPayLayout.setOnCheckedChangeListener { _, checkedId ->
            if (checkedId == R.id.rb_weixin) {
                ToastUtils.showMessageWithNetCheck(this, "RadioButton")
            }
        }
        rlAlbumPayCouponLayout.setOnClickListener {
            // Opens the coupon list with the album id, price, pay type and current coupon. Its
            // result comes back through onActivityResult under request code 8193.
            startActivityForResult(Intent(this, AlbumCouponListActivity::class.java)
                .putExtra("TTFM:Pay_Album_ID", mAlbumeID)
                .putExtra("TTFM:Pay_Album_PRICE", mPrice)
                .putExtra("TTFM:Album_Pay_Coupon_Type_Gift", mPayType)
                .putExtra("TTFM:Album_Pay_Coupon_Bean", couponInfo), 8193)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled results and other request codes leave the coupon state and price unchanged.
        if (requestCode == 8193 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                var couponPrice = 0F
                // The able tag decides the outcome. 0 clears the coupon and shows the available
                // text, 1 takes the returned coupon, and 2 clears it and shows the not-available
                // text. 3 and any other value keep the current couponInfo, with 3 resetting the
                // label first. For example, with price 10 and a coupon whose coupons_price is 3,
                // the label shows -3 and the button shows 7.00.
                when (data.getIntExtra("TTFM:Album_Pay_Coupon_Able_tag", -1)) {
                    0 -> {
                        tvShowUsedCoupon.text = getString(R.string.coupon_available_text)
                        couponInfo = null
                    }
                    1 -> {
                        couponInfo = data.getParcelableExtra<CouponInfo>("TTFM:Album_Pay_Coupon_Bean")
                        couponInfo?.let {
                            val coupons = it.coupons
                            // A coupon of type 1 deducts the whole price, so the button shows
                            // 0.00; other types deduct coupons_price.
                            if (coupons?.type == 1) {
                                tvShowUsedCoupon.text = getString(R.string.limited_time_free)
                                couponPrice = mPrice
                            } else {
                                coupons?.let {
                                    tvShowUsedCoupon.text = "-" + it.coupons_price
                                    couponPrice = it.coupons_price.toFloat()
                                }
                            }
                        }
                    }
                    2 -> {
                        tvShowUsedCoupon.text = getString(R.string.coupon_not_available_text)
                        couponInfo = null
                    }
                    3 -> {
                        tvShowUsedCoupon.text = getString(R.string.coupon_available_text)
                        couponInfo?.let {
                            val coupons = it.coupons
                            if (coupons?.type == 1) {
                                tvShowUsedCoupon.text = getString(R.string.limited_time_free)
                                couponPrice = mPrice
                            } else {
                                coupons?.let {
                                    tvShowUsedCoupon.text = "-" + it.coupons_price
                                    couponPrice = it.coupons_price.toFloat()
                                }
                            }
                        }
                    }
                    else -> {
                        couponInfo?.let {
                            val coupons = it.coupons
                            if (coupons?.type == 1) {
                                tvShowUsedCoupon.text = getString(R.string.limited_time_free)
                                couponPrice = mPrice
                            } else {
                                coupons?.let {
                                    tvShowUsedCoupon.text = "-" + it.coupons_price
                                    couponPrice = it.coupons_price.toFloat()
                                }
                            }
                        }
                    }
                }
                // Runs for every tag, so tags 0 and 2 restore the full price because couponPrice
                // stays 0.
                setAlbumPayText(couponPrice)
            }
        }

    }

    //下单
    private fun placeAnOrder() {
        // Every pay type is refused with a toast when WeChat is not installed, before any order
        // request is made.
        if (!WeChatUtils.isWeChatInstalled(this)) {
            ToastUtils.showMessageWithNetCheck(this, getString(R.string.wechat_is_not_installed))
            return
        }
        // With no coupon chosen, an empty id is sent.
        val couponId = couponInfo?.coupons_id ?: ""
        // Pay type 1 uses purchaseAlbum's default purpose, and types 2 and 3 pass GIFT_BUY and
        // VIP_BUY. Any other value places no order.
        if (mPayType == 1) {
            PayManager.purchaseAlbum(mPrice, mAlbumeID, couponId)
        } else if (mPayType == 2) {
            PayManager.purchaseAlbum(mPrice, mAlbumeID, couponId, PurposeType.GIFT_BUY)
        } else if (mPayType == 3) {
            PayManager.purchaseAlbum(mPrice, mAlbumeID, couponId, PurposeType.VIP_BUY)
        }

    }

    /**
     * The payable amount is clamped at zero, so a price of 5 with a coupon worth 8 shows 0.00
     * instead of a negative sum.
     */
    private fun setAlbumPayText(couponPrice: Float) {
        var pay = mPrice - couponPrice
        pay = if (pay < 0) 0f else pay
        btnAlbumPay.text = "确认支付" + String.format("%.2f", pay) + "元"
    }

    /**
     * Applies couponInfo to the label and button using the same rule as onActivityResult. A type 1
     * coupon deducts the full price, others deduct coupons_price, and a null coupon leaves the
     * full price.
     */
    private fun setupCoupon() {
        var couponPrice = 0F
        couponInfo?.let {
            val coupons = it.coupons
            if (coupons?.type == 1) {
                tvShowUsedCoupon.text = getString(R.string.limited_time_free)
                couponPrice = mPrice
            } else {
                coupons?.let {
                    tvShowUsedCoupon.text = "-" + it.coupons_price
                    couponPrice = it.coupons_price.toFloat()
                }
            }
        }
        setAlbumPayText(couponPrice)
    }

    private fun initTitleView() {
        setLeftView2Visibility(View.VISIBLE)
        // Uses the same split as the page content: types 1 and 3 get the first title, every other
        // type the second.
        when (mPayType) {
            1, 3 -> {
                setCenterViewContent(R.string.albume_pay_title_content_01)
            }
            else -> {
                setCenterViewContent(R.string.albume_pay_title_content_02)
            }
        }

    }

    /** 设置返回结果并返回上一页面 */
    private fun onBackParentActivity() {
        // The result is set before onBackPressed, so it is delivered to the caller when this
        // activity finishes.
        setResult(Activity.RESULT_OK)
        onBackPressed()
    }

    /**
     * tt_order_id is the string taken from ALL_DONE's data. The input type extra is always 1 here.
     */
    private fun gotoPersentPayActivity(tt_order_id: String) {
        startActivity(Intent(this, PersentPaySuccesActivity::class.java)
            .putExtra("TTFM:Album_Pay_Order_ID", tt_order_id).putExtra("TTFM:Pay_Input_Type", 1))
    }

    override fun onCustomClick(v: View?) {
    }


}
