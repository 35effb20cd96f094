/*
 * Binds live-list entries to a two-column grid. Each cell is sized to 0.4444 of the screen width
 * and padded by column. Its cover image is decoded at that same size. The live status selects a
 * label, a detail line and a coloured dot, and the type selects an audio or video icon.
 */
package com.dalravik.tingting.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dalravik.tingting.R;
import com.dalravik.tingting.bean.LiveListInfo;
import com.tt.base.utils.DensityUtils;
import com.tt.base.utils.image.ImageShowUtils;
import com.tt.base.utils.DisplayUtils;
import com.tt.base.utils.TimeUtils;

public class LiveListGridViewAdapter extends CommonAdapter<LiveListInfo> {
    private Context context;

    public LiveListGridViewAdapter(Context context, int layoutId) {
        super(context, layoutId);
        this.context = context;
    }

    @Override
    public void convert(CommonViewHolder holder, LiveListInfo item) {
        LinearLayout root = holder.getView(R.id.live_list_item_root);
        int padding;
        // Even positions are the left column with 16 dp of left padding; odd positions get 16 dp
        // on the right.
        if (holder.getPosition() % 2 == 0) {
            padding = DensityUtils.dpToPx(context, 16);
            root.setPadding(padding, 0, 0, 0);
        } else {
            padding = DensityUtils.dpToPx(context, 16);
            root.setPadding(0, 0, padding, 0);
        }

        RelativeLayout rl = holder.getView(R.id.live_list_relativeLyout);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) rl.getLayoutParams();
        // On a 1080 px wide screen this gives 479 px for both sides, so the cell is square.
        params.width = (int) (DisplayUtils.getScreenWidth() * 0.4444);
        params.height = (int) (DisplayUtils.getScreenWidth() * 0.4444);

        ImageView cover = holder.getView(R.id.live_list_item_cover);
        ImageView flag = holder.getView(R.id.live_list_item_flag);
        ImageView audioType = holder.getView(R.id.live_list_audio_type);

        // The cover is decoded at the cell size so the bitmap matches what is shown. An empty cover
        // loads nothing, so a reused cell is first set to the default.
        cover.setImageResource(R.mipmap.hot_radio_default);
        ImageShowUtils.instance.loadRoundedResized(item.getLive_cover(), cover, R.mipmap.hot_radio_default, (int) (DisplayUtils.getScreenWidth() * 0.4444), (int) (DisplayUtils.getScreenWidth() * 0.4444));
        // The green dot and the empty label and date stay in place for any status other than 1, 2
        // or 4.
        Drawable dot = context.getResources().getDrawable(R.drawable.chat_dot_52bc80);
        String jName = "";
        String date = "";
        // Status 1 shows the live label with the viewer count, status 2 the notice label with its
        // start time, and status 4 the replay label with its date.
        if (item.getLive_status() == 1) {
            jName = context.getString(R.string.live_liveing);
            date = item.getLive_num() + context.getString(R.string.live_person);
            dot = context.getResources().getDrawable(R.drawable.chat_dot_e25667);
        } else if (item.getLive_status() == 2) {
            jName = context.getString(R.string.live_notice1);
            // notice_st is in seconds. Multiplying by (long) 1000 makes the product a long, so
            // large second values do not overflow int before formatting.
            date = TimeUtils.formatNoticeTime(item.getNotice_st() * (long) 1000) + context.getString(R.string.start);
            dot = context.getResources().getDrawable(R.drawable.chat_dot_faad2f);
        } else if (item.getLive_status() == 4) {
            jName = context.getString(R.string.live_back_play);
            // The date is also in seconds and is turned into milliseconds with a long multiply.
            date = TimeUtils.formatDate(item.getS_date() * 1000L);
            dot = context.getResources().getDrawable(R.drawable.chat_dot_52bc80);
        }
        flag.setImageDrawable(dot);
        holder.setText(R.id.live_list_item_jName, jName);
        holder.setText(R.id.live_list_item_date, date);
        // The title and the anchor are joined with " Ⅰ " into one line.
        holder.setText(R.id.live_list_item_title, item.getTitle() + " Ⅰ " + item.getAnchor());
        // Type 1 or 3 shows the video icon livelist_v, and any other type shows livelist_a.
        if (!(item.getType() == (long) 1 || item.getType() == (long) 3)) {
            audioType.setImageResource(R.mipmap.livelist_a);
        } else {
            audioType.setImageResource(R.mipmap.livelist_v);
        }
    }
}
