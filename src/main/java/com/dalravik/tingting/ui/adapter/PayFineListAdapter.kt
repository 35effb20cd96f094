/*
 * Binds rows of albums bought with an electronic card: the title, description, price, cover and an
 * optional struck-through original price. Tapping a row opens AlbumDetailsActivity with the album
 * id and the card id. The card id is a single field shared by all rows. It is read when the click
 * happens, not when the row is bound, so calling setCouponsId at any time before the tap is
 * enough.
 */
package com.dalravik.tingting.ui.adapter

import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import com.dalravik.tingting.R
import com.dalravik.tingting.bean.PayFineInfo
import com.dalravik.tingting.ui.activity.AlbumDetailsActivity
import com.facebook.drawee.view.SimpleDraweeView
import com.tt.base.utils.image.ImageShowUtils

/**
 * 电子卡购买-列表数据适配器
 */
class PayFineListAdapter(context: Context) : CommonAdapter<PayFineInfo>(context, R.layout.item_pay_fine_lv_layout) {

    /**
     * This stays an empty string until setCouponsId is called, and that empty value is what gets
     * passed.
     */
    private var couponsId: String = ""  //电子卡id

    override fun convert(holder: CommonViewHolder, data: PayFineInfo) {
        data.apply {
            val rlPayFineLvBaseLayout =  holder.getView(R.id.rl_pay_fine_lv_base_layout)  as RelativeLayout
            val sdvPayFineLvIcon = holder.getView(R.id.iv_item_pay_fine_icon)  as SimpleDraweeView
            val tvPayFineLvTitle = holder.getView(R.id.tv_pay_fine_title)   as TextView
            val tvPayFineLvDescription  = holder.getView(R.id.tv_pay_fine_description)  as TextView
            val tvPayFineLvOriginPrice = holder.getView(R.id.tv_pay_fine_origin_price)   as TextView
            val tvPayFineLvPrice = holder.getView(R.id.tv_pay_fine_price)   as TextView

            tvPayFineLvTitle.text = title
            tvPayFineLvDescription.text = description
            // The price is shown as raw toString() output with no unit, while the original price
            // gets "元" appended.
            tvPayFineLvPrice.text = price.toString()
            //IgnoreCheckGif
            ImageShowUtils.loadFrescoWhenLaidOut(cover, sdvPayFineLvIcon)

            //判断原价是否有数据
            val originPrice = origin_price
            // An origin_price of "30" shows as "30元" with a line through it. An empty value blanks
            // the view and makes it INVISIBLE, which keeps its space in the layout, unlike GONE.
            if (originPrice.isNotEmpty()) {
                tvPayFineLvOriginPrice.text = "$originPrice${"元"}"
                // Assigning flags replaces every paint flag with just strike-through and
                // anti-alias.
                tvPayFineLvOriginPrice.paint.flags = (Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG)
                tvPayFineLvOriginPrice.visibility = View.VISIBLE
            } else {
                tvPayFineLvOriginPrice.text = ""
                tvPayFineLvOriginPrice.visibility = View.INVISIBLE
            }

            tvPayFineLvOriginPrice.paint.flags = (Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG)

            rlPayFineLvBaseLayout.setOnClickListener {
                openFineAlbum(this, this@PayFineListAdapter, it)
            }
        }
    }

    /**
     * The intent uses the adapter's context, and couponsId is read at the moment of the tap.
     */
    private fun openFineAlbum(data: PayFineInfo, payFineListAdapter: PayFineListAdapter, view: View) {
        payFineListAdapter.context.apply {
            startActivity(Intent(payFineListAdapter.context, AlbumDetailsActivity::class.java).putExtra("ALBUM_CLASS_ID_KEY", data.h_album_id).putExtra("TTFM:Pay_Fine_CouponsId", payFineListAdapter.couponsId))
        }
    }

    /** 保存电子卡的Id，跳转到专辑详情时需要传入 */
    fun setCouponsId(couponsId: String) {
        // This value applies to every row's click from then on.
        this.couponsId = couponsId
    }

}
