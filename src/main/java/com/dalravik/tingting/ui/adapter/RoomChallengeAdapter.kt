/*
 * Fills each challenge row with a cover, a name, reward text, a completion button and a new-item
 * marker. convert looks up views by id and picks every visual state from the item. Status 1
 * selects the lit cover and the completed button style, and any other status selects the grey
 * cover and the not-completed style. The marker shows only when the item's new field is 1 and
 * isUnseenChallenge finds its task id missing from a comma-separated list kept in preferences.
 */
package com.dalravik.tingting.ui.adapter

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.dalravik.tingting.R
import com.dalravik.tingting.bean.ChatRoomDayTaskInfo
import com.tt.base.utils.DensityUtils
import com.tt.base.utils.image.ImageShowUtils
import com.tt.common.prefs.PreferenceStore

class RoomChallengeAdapter(context: Context, layoutId: Int) : CommonAdapter<ChatRoomDayTaskInfo>(context, layoutId) {

    // A challenge is unseen unless its id is in the stored list of seen ids
    private fun isUnseenChallenge(taskId: String): Boolean {
        // Preferences are read again for every row bound. An empty stored value makes every
        // challenge count as unseen.
        val ids = PreferenceStore.getString("TTFM:chat_room_challenge_new_ids")
        if (TextUtils.isEmpty(ids)) {
            return true
        } else {
            // split compares whole entries, not substrings. Example: for the stored value "12,15",
            // taskId "15" gives false and taskId "1" gives true.
            if (ids.split(",").contains(taskId)) {
                return false
            } else {
                return true
            }
        }
    }

    /**
     * If either holder or item is null, the row is left untouched.
     */
    override fun convert(holder: CommonViewHolder?, item: ChatRoomDayTaskInfo?) {
        holder?.let {
            item?.let {
                // These casts require the layout to hold views of these types under these ids. A
                // mismatch throws.
                val imgView = holder.getViewById(R.id.room_challenge_img) as ImageView
                val title = holder.getViewById(R.id.room_challenge_title) as TextView
                val excTv = holder.getViewById(R.id.room_challenge_excintegral) as TextView
                val sucBtn = holder.getViewById(R.id.room_challenge_suc_btn) as TextView
                val newFlag = holder.getViewById(R.id.room_challenge_new_flag) as ImageView
                // Visibility is set in every branch, so a recycled row never keeps a marker from
                // its previous item.
                if (item.new == 1) {
                    if (isUnseenChallenge(item.task_id)) {
                        newFlag.visibility = View.VISIBLE
                    } else {
                        newFlag.visibility = View.GONE
                    }
                } else {
                    newFlag.visibility = View.GONE
                }
                if (item.status == 1) {
                    // Both covers are requested at 80dp by 80dp.
                    ImageShowUtils.loadImageResized(item.cover_light, imgView, DensityUtils.dp2px(context, 80f), DensityUtils.dp2px(context, 80f))
                } else {
                    ImageShowUtils.loadImageResized(item.cover_gray, imgView, DensityUtils.dp2px(context, 80f), DensityUtils.dp2px(context, 80f))
                }
                if (!TextUtils.isEmpty(item.name)) {
                    title.text = item.name
                } else {
                    title.text = ""
                }
                // Reward amounts are strings compared against "0". Example: exp "10" and point "5"
                // show both. Exp "0" and point "5" show points only. Exp "10" with point "0", or
                // both "0", fall through to the exp-only text.
                if (item.add_exp != "0" && item.add_point != "0") {
                    excTv.text = context.getString(R.string.chat_room_challenge_exc_integral, item.add_exp, item.add_point)
                } else if (item.add_point != "0") {
                    excTv.text = context.getString(R.string.chat_room_challenge_integral, item.add_point)
                } else {
                    excTv.text = context.getString(R.string.chat_room_challenge_exc, item.add_exp)
                }
                // Text, color and background are all set in both branches, so nothing from a
                // recycled row's earlier state remains.
                if (item.status == 1) {
                    sucBtn.text = context.getString(R.string.chat_room_challenge_suced)
                    sucBtn.setTextColor(context.resources.getColor(R.color.white))
                    sucBtn.setBackgroundResource(R.drawable.chatroom_challenge_item_btn_bgb)
                } else {
                    sucBtn.text = context.getString(R.string.chat_room_challenge_not_suc)
                    sucBtn.setTextColor(context.resources.getColor(R.color.color_b4b4b4))
                    sucBtn.setBackgroundResource(R.drawable.chatroom_challenge_item_btn_bg)
                }
            }
        }
    }
}
