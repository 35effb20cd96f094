/*
 * Draws used or expired coupons as cards. convert sizes the background image from the screen width
 * and picks the price, condition and mark views by coupon type. It then builds the scope line from
 * the target's type and its albums or VIPs, formats the validity window, and sets the corner icon
 * from the usage status.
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
import com.tt.base.utils.DisplayUtils
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class InvalidCouponAdapter(context: Context) : CommonAdapter<CouponInfoV54>(context, R.layout.item_choose_coupon_layout) {
    var label: String = ""
    /**
     * One formatter per adapter, in yyyy.MM.dd with the China locale, shared by both ends of the
     * validity window.
     */
    private val dateFormat = SimpleDateFormat("yyyy.MM.dd", Locale.CHINA)

    /**
     * Takes seconds since the epoch and multiplies by 1000 for Date's milliseconds. For example,
     * 3600 becomes Date(3600000), one hour past the epoch, shown in the default time zone.
     */
    private fun formatDate(second: Long): String = dateFormat.format(Date(second * 1000))

    override fun convert(holder: CommonViewHolder, t: CouponInfoV54) {
        val topContentTxt = holder.getViewById<TextView>(R.id.tv_content_top)
        val middleContentTxt = holder.getViewById<TextView>(R.id.tv_content_middle)
        val bottomContentTxt = holder.getViewById<TextView>(R.id.tv_content_bottom)
        val bgLayout = holder.getViewById<ImageView>(R.id.iv_coupon_bg_layout)
        val rightTopIcon = holder.getViewById<ImageView>(R.id.iv_right_top_icon)
        val changeIcon = holder.getViewById<ImageView>(R.id.iv_coupon_chang_icon)
        val limitTimeTxt = holder.getViewById<TextView>(R.id.tv_limited_time_free)
        val couponPriceTxt = holder.getViewById<TextView>(R.id.tv_coupons_price)
        val conditionPriceTxt = holder.getViewById<TextView>(R.id.tv_condition_price)
        val markLayout = holder.getViewById<RelativeLayout>(R.id.rl_coupon_print_layout)

        val baseLayout = holder.getViewById<FrameLayout>(R.id.fl_base_content_layout)

        // Width is 28% of the screen and height is that times 1.086, so a 1080px screen gives 302
        // by 328.
        bgLayout.layoutParams.width = (DisplayUtils.getScreenWidth() * 0.28).toInt()
        bgLayout.layoutParams.height = (DisplayUtils.getScreenWidth() * 0.28 * 1.086f).toInt()
        // Types 2 and 3 show the mark with price and condition. Any other type, or a missing
        // coupons object, shows the limited-time-free text instead.
        when (t.coupons?.type) {
            // 抵用券
            2 -> {
                // 打印券
                markLayout.visibility = View.VISIBLE
                limitTimeTxt.visibility = View.GONE
                couponPriceTxt.text = t.coupons!!.coupons_price  // 折扣金额
                // Fills the full-amount-available template with condition_price.
                conditionPriceTxt.text = TTApplication.getAppResources().getString(R.string.coupon_full_money_available_text_holder, t.coupons!!.condition_price)
            }
            // 打折券
            3 -> {
                markLayout.visibility = View.VISIBLE
                limitTimeTxt.visibility = View.GONE
                couponPriceTxt.text = t.coupons!!.coupons_price  // 95折(折扣率)
                conditionPriceTxt.text = TTApplication.getAppResources().getString(R.string.coupon_reduce_text)
            }
            // 限时免费
            else -> {
                markLayout.visibility = View.GONE
                limitTimeTxt.visibility = View.VISIBLE
                limitTimeTxt.text = TTApplication.getAppResources()
                        .getString(R.string.coupon_free_sometimes_text)
            }
        }

        topContentTxt.text = t.name
        // Cleared first so a reused row does not keep the previous coupon's scope. It stays empty
        // when the target type is 2 and the coupon type is neither 2 nor 3.
        middleContentTxt.text = ""
        // 是否可用平台
        if (t.target?.type != 2) {
            middleContentTxt.text = TTApplication.getAppResources().getString(R.string.coupon_full_platform_available_text)
        } else if (t.coupons?.type == 2) {
            val albumsContent = StringBuilder()
            // Each album name is wrapped in 《》 and joined with no separator, so albums A and B
            // give 《A》《B》. A null album list leaves the builder empty.
            t.target!!.albums?.forEach {
                albumsContent.append("《")
                        .append(it.album_name)
                        .append("》")
            }
            middleContentTxt.text = TTApplication.getAppResources().getString(R.string.coupon_available_for_target_album_text_holder, albumsContent)
        } else if (t.coupons?.type == 3) {
            // 目标vip
            val vipContent = StringBuilder()
            // Only the first VIP name is shown, in quotes. An empty list leaves the middle text
            // empty.
            if (t.target!!.vips!!.isNotEmpty()) {
                vipContent.append("\"")
                        .append(t.target!!.vips!![0].vip_name)
                        .append("\"")
                middleContentTxt.text = TTApplication.getAppResources().getString(R.string.coupon_available_for_target_album_text_holder, vipContent)
            }
        }
        // Both ends of the window come from s_t and e_t as seconds, passed through formatDate into
        // the time-range template.
        bottomContentTxt.text = TTApplication.getAppResources().getString(R.string.coupon_available_time_text_holder, t.available?.let { formatDate(it.s_t.toLong()) }, t.available?.let { formatDate(it.e_t.toLong()) })

        // 置灰
        baseLayout.visibility = View.VISIBLE
        // Both views are made visible on every bind, whatever the status.
        rightTopIcon.visibility = View.VISIBLE
        // 1是已经使用  其他是已过期
        t.status?.let {
            // is_used == 1 selects the used icon, and any other value selects the expired one. A
            // null status leaves the icon's image unchanged.
            rightTopIcon.setImageResource(if (it.is_used == 1) R.mipmap.coupon_failure_01 else R.mipmap.coupon_failure_02)
        }
    }

}
