/*
 * Fills each row of an answer ranking list from an AnswerUserInfo: rank, avatar, name, answer time
 * and chosen option. convert takes the rank from the item's place in the adapter's data.
 * formaDuration turns a millisecond count into a whole-seconds string with a two-digit fraction.
 */
package com.dalravik.tingting.ui.adapter

import android.content.Context
import android.graphics.Color
import android.widget.TextView
import com.dalravik.tingting.R
import com.dalravik.tingting.bean.AnswerUserInfo
import com.facebook.drawee.view.SimpleDraweeView
import com.tt.base.utils.TimeUtils
import com.tt.base.utils.image.ImageShowUtils

class ChatRoomAnswerTheDetailsPageAdapter(
        context: Context,
        layoutId: Int
) : CommonAdapter<AnswerUserInfo>(context, layoutId) {


    override fun convert(holder: CommonViewHolder, t: AnswerUserInfo) {
        val numberTV = holder.getViewById(R.id.tv_item_answer_the_details_page_number) as TextView
        val headerImgSDV = holder.getViewById(R.id.sdv_item_answer_the_details_page_user_cover) as SimpleDraweeView
        val nameTV = holder.getViewById(R.id.tv_item_answer_the_details_page_user_name) as TextView
        val spendTimeTV = holder.getViewById(R.id.tv_item_answer_the_details_page_time) as TextView
        val anwserChoiceTV = holder.getViewById(R.id.tv_item_answer_the_details_page_choice) as TextView

        // The rank is 1-based and comes from the first item in data that equals t. The 1000th
        // entry and every later one show 999+. An empty user_url below skips the avatar load.
        val number = data.indexOf(t) + 1

        numberTV.text = if (number > 999) "999+" else number.toString()

        var userHeaderUrl = t.user_url
        if (userHeaderUrl.isNotEmpty()) {
            ImageShowUtils.loadFrescoWhenLaidOut(userHeaderUrl, headerImgSDV)
        }
        nameTV.text = t.user_name
        spendTimeTV.text = formaDuration(t.select_duration)

        // Indexes 0 to 6 map to the letters A to G. Any other value, including a negative one,
        // shows a fixed placeholder text.
        var result = when (t.select_index) {
            0 -> "A"
            1 -> "B"
            2 -> "C"
            3 -> "D"
            4 -> "E"
            5 -> "F"
            6 -> "G"
            else -> "未知"
        }

        anwserChoiceTV.text = result
        // Only an is_right of exactly 1 gets the highlight color. Every other value gets the grey.
        if (t.is_right == 1) {
            anwserChoiceTV.setTextColor(Color.parseColor("#FE6800"))
        } else {
            anwserChoiceTV.setTextColor(Color.parseColor("#777777"))
        }

    }

    private fun formaDuration(dur: Int): String {
        if (dur <= 0) {
            return "00:00.00"
        }
        // dur is split into whole seconds, which go to TimeUtils.formatSeconds, and a millisecond
        // remainder cut to hundredths. For example, 65432 gives 65 seconds and remainder 432,
        // shown as .43. 5050 gives remainder 50 and takes the zero-padded branch, shown as .05.
        val time = dur % 1000
        if (time < 100) {
            return TimeUtils.formatSeconds(dur / 1000L) + ".0" + time / 10
        } else if (time < 10) {
            return TimeUtils.formatSeconds(dur / 1000L) + ".00"
        }
        return TimeUtils.formatSeconds(dur / 1000L) + "." + time / 10
    }


}
