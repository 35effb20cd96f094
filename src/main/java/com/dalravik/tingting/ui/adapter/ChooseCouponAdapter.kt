/*
 * Binds a coupon list row from a CouponInfo: the coupon value or a free label, the name, where the
 * coupon applies, its valid dates, and a marker that depends on mode. The adapter holds
 * selectedCouponId and one shared date formatter, and convert reads both on every bind. A change
 * to the selected id therefore shows only after the rows are bound again. In mode 2 a status icon
 * is driven by the coupon's use flag; in any other mode a check icon marks the selected coupon.
 */
package com.dalravik.tingting.ui.adapter

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.dalravik.tingting.R
import com.dalravik.tingting.bean.CouponInfo
import com.dalravik.tingting.core.TTApplication
import com.tt.base.utils.DisplayUtils
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class ChooseCouponAdapter(context: Context, val mode: Int) : CommonAdapter<CouponInfo>(context, R.layout.item_choose_coupon_layout) {

    private val dateFormat = SimpleDateFormat("yyyy.MM.dd", Locale.CHINA)
    var selectedCouponId = ""
    /**
     * Times arrive as epoch seconds and are turned into milliseconds before formatting as
     * year.month.day in the device time zone.
     */
    private fun formatDate(second: Long): String {
        return dateFormat.format(Date(second * 1000))
    }

    override fun convert(holder: CommonViewHolder, t: CouponInfo) {
        val topTV = holder.getViewById(R.id.tv_content_top) as TextView
        val middleTV = holder.getViewById(R.id.tv_content_middle) as TextView
        val bottomTV = holder.getViewById(R.id.tv_content_bottom) as TextView
        val bgLayout = holder.getViewById(R.id.iv_coupon_bg_layout) as ImageView
        val rightTopIcon = holder.getViewById(R.id.iv_right_top_icon) as ImageView
        val changIconIV = holder.getViewById(R.id.iv_coupon_chang_icon) as ImageView
        val limitedTimeTV = holder.getViewById(R.id.tv_limited_time_free) as TextView
        val couponsPriceTV = holder.getViewById(R.id.tv_coupons_price) as TextView
        val conditionPriceTV = holder.getViewById(R.id.tv_condition_price) as TextView
        val priceLayout = holder.getViewById(R.id.rl_coupon_print_layout) as RelativeLayout
        val contentLayout = holder.getViewById(R.id.fl_base_content_layout) as FrameLayout
        // The background is sized from the screen width. On a 1080-pixel screen it is 1080 × 0.28
        // = 302 wide and 302.4 × 1.086 = 328 high after truncation.
        bgLayout.layoutParams.width = (DisplayUtils.getScreenWidth() * 0.28).toInt()
        bgLayout.layoutParams.height = (DisplayUtils.getScreenWidth() * 0.28 * 1.086f).toInt()
        // Only coupon type 2 shows the price and its spending threshold. A null coupons object or
        // a null type falls through to the limited-time free label.
        if (t.coupons?.type == null || t.coupons!!.type != 2) {
            priceLayout.visibility = View.GONE
            limitedTimeTV.visibility = View.VISIBLE
            limitedTimeTV.text = TTApplication.getAppResources().getString(R.string.coupon_free_sometimes_text)
        } else {
            priceLayout.visibility = View.VISIBLE
            limitedTimeTV.visibility = View.GONE
            couponsPriceTV.text = t.coupons!!.coupons_price
            conditionPriceTV.text = TTApplication.getAppResources().getString(R.string.coupon_full_money_available_text_holder,
                    t.coupons!!.condition_price)
        }
        topTV.text = t.name
        // For target type 2, each album name is wrapped in 《》 and the names are joined with no
        // separator, so two albums give 《A》《B》. A null albums list leaves the name list empty.
        if (t.target == null || t.target!!.type != 2) {
            middleTV.text = TTApplication.getAppResources().getString(R.string.coupon_full_platform_available_text)
        } else {
            val temp = StringBuilder()
            t.target!!.albums?.forEach {
                temp.append("《").append(it.album_name).append("》")
            }
            middleTV.text = TTApplication.getAppResources().getString(R.string.coupon_available_for_target_album_text_holder, temp)
        }

        bottomTV.text = TTApplication.getAppResources().getString(R.string.coupon_available_time_text_holder,
                t.available?.let { formatDate(it.s_t.toLong()) }, t.available?.let { formatDate(it.e_t.toLong()) })
        if (mode == 2) {
            contentLayout.visibility = View.VISIBLE
            rightTopIcon.visibility = View.VISIBLE
            t.status?.let {
                rightTopIcon.setImageResource(if (it.is_used == 1) R.mipmap.coupon_failure_01 else R.mipmap.coupon_failure_02)
            }
        } else {
            // An empty selectedCouponId never marks a row, even one whose coupons_id is also
            // empty.
            if (selectedCouponId.isNotEmpty() && selectedCouponId == t.coupons_id) {
                changIconIV.visibility = View.VISIBLE
            } else changIconIV.visibility = View.GONE
        }
    }
}
