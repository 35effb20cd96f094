/*
 * Binds one row of the user's gift purchases: the cover, title, purchase time, claim status with
 * its colour, and whether the divider line below the row shows. Each row gets three click
 * handlers. The status button opens the gift success screen with the order id. The whole row opens
 * album details. The hotspot frame does no work of its own and just fires the button's click. Both
 * screens are started by class-name strings, so renaming those activities means changing these
 * strings too, because the compiler does not check them.
 */
package com.dalravik.tingting.ui.adapter

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.dalravik.tingting.R
import com.dalravik.tingting.bean.PersentListBean
import com.facebook.drawee.view.SimpleDraweeView
import com.tt.base.utils.image.ImageShowUtils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 我的赠送列表数据适配器
 */
class MyPresentAdapter(context: Context, res_id: Int) : CommonAdapter<PersentListBean>(context, res_id) {

    override fun convert(holder: CommonViewHolder, persentListBean: PersentListBean) {
        persentListBean.apply {
            val iv_my_present_icon = holder.getView(R.id.sdv_my_present_icon)  as SimpleDraweeView    //赠送图标
            val btn_show_present_loading = holder.getView(R.id.btn_show_present_loading)   as Button    //点击打开赠送成功页面
            val tv_my_present_title = holder.getView(R.id.tv_my_present_title)  as TextView  //专辑的名字
            val tv_my_present_loading = holder.getView(R.id.tv_my_present_loading) as TextView  //进度
            val tv_my_present_date = holder.getView(R.id.tv_my_present_date)  as TextView  //购买时间

            val rl_my_present_base_layout = holder.getView(R.id.rl_my_present_base_layout)  as RelativeLayout
            val view_item_my_present_line = holder.getView(R.id.view_item_my_present_line) as View
            val fl_hotspot_layout = holder.getView(R.id.fl_hotspot_layout)  as FrameLayout  //点击时转为按钮的点击

            // A null or empty cover clears the controller, so a recycled row does not keep the
            // previous row's image.
            if (!TextUtils.isEmpty(cover)) {
                ImageShowUtils.loadFrescoWhenLaidOut(cover, iv_my_present_icon)
            } else {
                iv_my_present_icon.setController(null)
            }

            tv_my_present_title.text = title
            val dataFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
            // pay_date is in seconds and is turned into milliseconds. The full pattern gives for
            // example "2020-01-02 08:09:10".
            tv_my_present_date.text = dataFormat.format(Date(pay_date * 1000L))
            //0未送，1领取中，2已领取
            when(progress){
                // A progress value outside 0–2 sets neither text nor colour, so the label keeps
                // its earlier state.
                0 -> {
                    tv_my_present_loading.text = "未赠送"
                    tv_my_present_loading.setTextColor(Color.parseColor("#777777"))
                }
                1 -> {
                    tv_my_present_loading.text = "领取中"
                    tv_my_present_loading.setTextColor(Color.parseColor("#4A90E2"))
                }
                2 -> {
                    tv_my_present_loading.text = "已领取"
                    tv_my_present_loading.setTextColor(Color.parseColor("#52BC80"))
                }
            }

            //最后一条数据隐藏底部的线条
            view_item_my_present_line.visibility = if (this@MyPresentAdapter.data.let { it[it.size - 1] }.tt_order_id ==tt_order_id) View.GONE else View.VISIBLE
            //跳转到赠送成功页面
            btn_show_present_loading.setOnClickListener {
                // This handler is captured per bind, so it always uses this row's bean.
                openPresentPaySuccess(persentListBean, it)
            }
            //跳转到专辑详情界面
            rl_my_present_base_layout.setOnClickListener {
                openPresentAlbumDetails(persentListBean, it)
            }
            //点击图标时转为触发按钮的点击
            fl_hotspot_layout.setOnClickListener {
                triggerLoadingButtonClick(btn_show_present_loading, it)
            }
        }
    }

    /** 打开赠送成功界面 */
    private fun openPresentPaySuccess(data: PersentListBean, view: View) {
        // The order id goes under "TTFM:Album_Pay_Order_ID", and the input type is fixed at 2.
        view.context.startActivity(Intent().setClassName(view.context,
                "com.dalravik.tingting.ui.activity.PersentPaySuccesActivity")
                .putExtra("TTFM:Album_Pay_Order_ID", data.tt_order_id)
                .putExtra("TTFM:Pay_Input_Type", 2))
    }

    /** 打开专辑详情 */
    private fun openPresentAlbumDetails(data: PersentListBean, view: View) {
        // Only the album's h_album_id is passed, under "ALBUM_CLASS_ID_KEY".
        view.context.startActivity(Intent().setClassName(view.context,
                "com.dalravik.tingting.ui.activity.AlbumDetailsActivity")
                .putExtra("ALBUM_CLASS_ID_KEY", data.h_album_id));
    }

    /** 模拟按钮的点击 */
    private fun triggerLoadingButtonClick(btn_show_present_loading: Button, it: View) {
        // callOnClick runs the listener set on this button in convert, so it opens the same
        // success screen as tapping the button.
        btn_show_present_loading.callOnClick()
    }
}
