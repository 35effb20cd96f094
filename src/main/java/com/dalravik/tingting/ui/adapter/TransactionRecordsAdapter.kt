/*
 * Shows account transaction rows: the description, the purchase time formatted as date and time,
 * and the price in yuan with a sign chosen by type.
 */
package com.dalravik.tingting.ui.adapter

import android.view.View
import android.widget.TextView
import com.dalravik.tingting.R
import com.dalravik.tingting.bean.AndroidAccountBean
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class TransactionRecordsAdapter : RVBaseAdapter<AndroidAccountBean, TransactionRecordsAdapter.AccountViewHolder>() {
    inner class AccountViewHolder(itemView: View) : BaseViewHolder(itemView) {
        var tvTitle: TextView
        var tvDate: TextView
        var tvMoney: TextView

        init {
            tvTitle = itemView.findViewById<View>(R.id.tv_transcation_records_title) as TextView
            tvDate = itemView.findViewById<View>(R.id.tv_transcation_records_date) as TextView
            tvMoney = itemView.findViewById<View>(R.id.tv_transcation_records_money) as TextView
        }
    }

    override fun bindHolder(holder: AccountViewHolder, position: Int, data: AndroidAccountBean) {
        super.bindHolder(holder, position, data)
        holder.tvTitle.text = data.description
        holder.tvDate.text =
            SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(Date(data.purchase_time * 1000L))
        // Type 1 shows a plus sign, so a price of 6 gives "+6元". Any other type gets the
        // full-width minus sign.
        holder.tvMoney.text = if (data.type == 1) "+" + data.price + "元" else "－" + data.price + "元"
    }

    override fun getViewHolder(itemView: View): AccountViewHolder {
        return AccountViewHolder(itemView)
    }

    override fun getItemViewId(): Int {
        return R.layout.item_transaction_records_rc
    }
}
