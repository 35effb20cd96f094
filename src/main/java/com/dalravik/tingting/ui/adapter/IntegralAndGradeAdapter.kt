/*
 * Binds LevelInfo rows for a points or experience list. Type 2 means experience, and any other
 * value is treated as points. convert fills the texts and the divider for each row, then gives the
 * button and the whole row one click path. That path picks a navigation method by type, and each
 * method maps next_action to a screen or a not-supported message.
 */
package com.dalravik.tingting.ui.adapter

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView
import com.dalravik.tingting.R
import com.dalravik.tingting.bean.LevelInfo
import com.dalravik.tingting.ui.activity.BroadcastLivingListActivity
import com.dalravik.tingting.ui.activity.TopicListActivity
import com.tt.base.utils.DisplayUtils
import com.tt.base.utils.ToastUtils

/**
 * 积分和等级页 - 适配器
 * type 1:积分 2:经验
 *
 */
class IntegralAndGradeAdapter(context: Context, layoutId: Int, val type: Int = 1) :
        CommonAdapter<LevelInfo>(context, layoutId) {

    override fun convert(holder: CommonViewHolder, t: LevelInfo) {
        val nameTxt = holder.getViewById<TextView>(R.id.tv_integral_and_grade_name)
        val descriptionTxt = holder.getViewById<TextView>(R.id.tv_integral_and_grade_description)
        val valueAddTxt = holder.getViewById<TextView>(R.id.tv_integral_and_grade_value_add)
        val gotoButton = holder.getViewById<Button>(R.id.btn_integra_and_grade_goto)

        // 外层布局的点击同样触发按钮, 放大点击区域.
        val gotoLayout = holder.getViewById<RelativeLayout>(R.id.rl_integeral_and_grade_base_layout)

        val lineView = holder.getViewById<View>(R.id.view_integral_and_grade_line)
        // Hides the divider only on the row equal to the final element of data, so the list does
        // not end with a line.
        lineView.visibility = if (data[data.lastIndex] == t) View.GONE else View.VISIBLE

        nameTxt.text = t.name.toString()
        descriptionTxt.text = t.description.toString()
        // Caps the description at about 56% of the screen width; a 1000px screen gives 563px.
        descriptionTxt.maxWidth = (DisplayUtils.getScreenWidth() * 0.5638888f).toInt()

        // Any type other than 2 shows points: value_add 5 gives +5积分, or +5经验/次 when type is 2.
        valueAddTxt.text = if (type == 2) "+${t.value_add}经验/次" else "+${t.value_add}积分"
        gotoButton.setOnClickListener {
            if (type == 2) {
                navigateByActionTypes(t, it)
            } else {
                navigateByActionType(t, it)
            }
        }
        gotoLayout.setOnClickListener {
            // 触发按键点击
            gotoButton.callOnClick()
        }
    }

    // 经验
    private fun navigateByActionTypes(info: LevelInfo, view: View) {
        // For experience rows, next_action 1 and 2 both open the broadcast list, 3 opens the topic
        // list, and any other value shows the not-supported message.
        when (info.next_action) {
            1, 2 -> view.context.startActivity(Intent(view.context, BroadcastLivingListActivity::class.java))
            3 -> {
                val intent = Intent(context, TopicListActivity::class.java)
                view.context.startActivity(intent.putExtra("com.dalravik.tingting.topic.REQUEST_LOAD_DATA_TYPE", intent.type))
            }
            else -> ToastUtils.showMessageWithNetCheck(view.context, view.context.getString(R.string.not_support_tips))
        }
    }

    // 积分
    private fun navigateByActionType(info: LevelInfo, view: View) {
        when (info.next_action) {
            // Unlike the experience mapping, only next_action 1 opens the broadcast list here, so
            // 2 falls through to the not-supported message.
            1 -> view.context.startActivity(Intent(view.context, BroadcastLivingListActivity::class.java))
            3 -> {
                val intent = Intent(context, TopicListActivity::class.java)
                view.context.startActivity(intent.putExtra("com.dalravik.tingting.topic.REQUEST_LOAD_DATA_TYPE", intent.type))
            }
            else -> ToastUtils.showMessageWithNetCheck(view.context, view.context.getString(R.string.not_support_tips))
        }
    }
}
