/*
 * Fills coupon list rows from CouponInfoV54. convert looks up the row's views, sets the price area
 * from coupons.type, the middle line from target.type (and coupon type), and the bottom line from
 * the validity window in seconds. It always hides the extra content layout and the top-right icon.
 */
package com.dalravik.tingting.ui.adapter

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.dalravik.tingting.R
import com.dalravik.tingting.bean.CouponInfoV54
import com.dalravik.tingting.core.TTApplication

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class CouponListAdapter(context: Context) : CommonAdapter<CouponInfoV54>(context, R.layout.item_coupon_lv) {

    /**
     * The middle line is reset to this before the branches below, so a recycled row can't keep an
     * earlier coupon's text when no branch sets it.
     */
    private var defaultText = ""
    /**
     * One formatter is shared by every row that convert fills.
     */
    private val dateFormat = SimpleDateFormat("yyyy.MM.dd", Locale.CHINA)

    /**
     * Takes epoch seconds and multiplies by 1000 because Date expects milliseconds; for example
     * 86400 becomes 86,400,000.
     */
    private fun formatDate(second: Long): String {
        return dateFormat.format(Date(second * 1000L))
    }

    override fun convert(holder: CommonViewHolder, item: CouponInfoV54) {
        val tvContentTop = holder.getViewById(R.id.tv_content_top) as TextView
        val tvContentMiddle = holder.getViewById(R.id.tv_content_middle) as TextView
        val tvContentBottom = holder.getViewById(R.id.tv_content_bottom) as TextView
        val ivRightTopIcon = holder.getViewById(R.id.iv_right_top_icon) as ImageView
        val tvLimitedTimeFree = holder.getViewById(R.id.tv_limited_time_free) as TextView
        val tvCouponsPrice = holder.getViewById(R.id.tv_coupons_price) as TextView
        val tvConditionPrice = holder.getViewById(R.id.tv_condition_price) as TextView
        val rlCouponPrintLayout = holder.getViewById(R.id.rl_coupon_print_layout) as RelativeLayout
        val flBaseContentLayout = holder.getViewById(R.id.fl_base_content_layout) as FrameLayout
        val tvGotoUse = holder.getViewById(R.id.item_my_coupon_tv_goto_use) as TextView

        // Coupon type 2 shows the price with a minimum-spend line built from condition_price, and
        // type 3 shows the price with a fixed text. Any other type, including a null coupons
        // object, hides the price block and shows the limited-time-free text instead.
        when (item.coupons?.type) {
            2 -> {
                rlCouponPrintLayout.visibility = View.VISIBLE
                tvLimitedTimeFree.visibility = View.GONE
                tvCouponsPrice.text = item.coupons!!.coupons_price
                tvConditionPrice.text = TTApplication.getAppResources().getString(R.string.coupon_full_money_available_text_holder, item.coupons!!.condition_price)
            }
            3 -> {
                rlCouponPrintLayout.visibility = View.VISIBLE
                tvLimitedTimeFree.visibility = View.GONE
                tvCouponsPrice.text = item.coupons!!.coupons_price
                tvConditionPrice.text = TTApplication.getAppResources().getString(R.string.coupon_reduce_text)
            }
            else -> {
                rlCouponPrintLayout.visibility = View.GONE
                tvLimitedTimeFree.visibility = View.VISIBLE
                tvLimitedTimeFree.text = TTApplication.getAppResources().getString(R.string.coupon_free_sometimes_text)
            }
        }
        tvContentTop.text = item.name
        tvContentMiddle.text = defaultText

        // Target type 2 narrows the middle line by coupon type; every other target type, including
        // a null target, gets the whole-platform text.
        when (item.target?.type) {
            2 -> {
                when (item.coupons?.type) {
                    2 -> {
                        // Every album name is wrapped in 《》 and joined with no separator, so
                        // albums A and B give "《A》《B》". A null album list passes an empty builder
                        // to the format.
                        val sb = StringBuilder()
                        val albums = item.target.albums
                        if (albums != null) {
                            for (value in albums) {
                                sb.append("《").append(value.album_name).append("》")
                            }
                        }
                        tvContentMiddle.text = TTApplication.getAppResources().getString(R.string.coupon_available_for_target_album_text_holder, sb)
                    }
                    3 -> {
                        val sbName = StringBuilder()
                        val vipInfoList = item.target.vips
                        // Only the first VIP name is shown, in quotes. An empty list keeps the default text.
                        if (vipInfoList!!.isNotEmpty()) {
                            sbName.append("\"").append(vipInfoList[0].vip_name).append("\"")
                            tvContentMiddle.text = TTApplication.getAppResources().getString(R.string.coupon_available_for_target_album_text_holder, sbName)
                        }
                    }
                }
            }
            else -> {
                tvContentMiddle.text = TTApplication.getAppResources().getString(R.string.coupon_full_platform_available_text)
            }
        }
        // s_t and e_t are converted to Long and formatted as seconds.
        tvContentBottom.text = TTApplication.getAppResources().getString(R.string.coupon_available_time_text_holder, item.available?.let { formatDate(it.s_t.toLong()) }, item.available?.let { formatDate(it.e_t.toLong()) })
        // Both views are hidden on every row, whatever the coupon.
        flBaseContentLayout.visibility = View.GONE
        ivRightTopIcon.visibility = View.GONE
    }

}
