/*
 * Shows listen history records in one of two item layouts, chosen by record type. getItemViewType
 * maps each record to 1 or 2. getView bypasses the common holder path: it inflates the matching
 * layout, looks up its children and fills them, and convert stays empty. Rows of type 1 also show
 * the duration and a percentage from formatProgress.
 */
package com.dalravik.tingting.ui.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalravik.tingting.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.tt.base.utils.TimeUtils;
import com.tt.base.utils.image.ImageShowUtils;
import com.tt.common.bean.AudioRecord;

/**
 * 收听历史adapter
 */
public class ListenHistoryAdapter extends CommonAdapter<AudioRecord> {
    public ListenHistoryAdapter(Context context, int layoutId) {
        super(context, layoutId);

    }

    @Override
    public int getItemViewType(int position) {
        AudioRecord audioRecord = getItem(position);
        // A null record falls back to 2, the layout without duration and progress.
        if (audioRecord == null) {
            return 2;
        }

        // Record types 1 and 2 share view type 1. Type 3 and any unknown type use view type 2.
        switch (audioRecord.getType()) {
            case 1:
        case 2:
                return 1;
            case 3:
            default:
                return 2;
        }
    }

    @Override
    public void convert(final CommonViewHolder holder, AudioRecord audioRecord) {
        // 条目在 getView 中直接绑定
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int i = getItemViewType(position);
        AudioRecord audioRecord = getItem(position);
        View itemView;
        // Any view type other than 1 uses item_listen_history_lv. For a null record, the title and
        // subtitle stay as inflated.
        if (i != 1) {
            // convertView is not used, so each call builds a new item view.
            itemView = LayoutInflater.from(context).inflate(R.layout.item_listen_history_lv, parent, false);
            SimpleDraweeView sdv_img = itemView.findViewById(R.id.sdv_history_radio_icon);
            TextView tv_title = itemView.findViewById(R.id.tv_history_title_02);
            TextView tv_subultt = itemView.findViewById(R.id.tv_history_subhead_02);
            if (audioRecord != null) {
                // An empty image URL leaves the image view as inflated instead of starting a load.
                if (!TextUtils.isEmpty(audioRecord.getImgUrl())) {
                    ImageShowUtils.instance.loadFrescoWhenLaidOut(audioRecord.getImgUrl(), sdv_img);
                }

                tv_title.setText(audioRecord.getTitle());
                tv_subultt.setText(audioRecord.getSubtitle());
            }
        } else {
            itemView = LayoutInflater.from(context).inflate(R.layout.item_listen_history_audio_lv, parent, false);
            SimpleDraweeView sdv_img = itemView.findViewById(R.id.sdv_history_audio_icon);
            TextView tv_title = itemView.findViewById(R.id.tv_history_title_01);
            TextView tv_subultt = itemView.findViewById(R.id.tv_history_subhead_01);
            TextView tv_position = itemView.findViewById(R.id.tv_history_position);
            TextView tv_progress = itemView.findViewById(R.id.tv_history_progress);
            if (null != audioRecord) {
                if (!TextUtils.isEmpty(audioRecord.getImgUrl())) {
                    ImageShowUtils.instance.loadFrescoWhenLaidOut(audioRecord.getImgUrl(), sdv_img);
                }

                tv_title.setText(audioRecord.getTitle());
                tv_subultt.setText(audioRecord.getSubtitle());
                // The duration is scaled by 1000 before formatting; for example, 125 becomes
                // 125000.
                tv_position.setText(TimeUtils.formatDuration(audioRecord.getDuration() * 1000L));
                tv_progress.setText(formatProgress(audioRecord));
            }
        }

        return itemView;
    }

    @NonNull
    private String formatProgress(AudioRecord audioRecord) {
        // Avoids dividing by zero. A zero or negative duration shows 0%.
        if (audioRecord.getDuration() <= 0L) {
            return "0%";
        }

        // Integer division truncates: progress 59 of duration 120 gives 5900 / 120 = 49, so 49%.
        // Progress beyond the duration is capped at 100%.
        long percent = (audioRecord.getProgress() * 100L) / audioRecord.getDuration();
        return (percent > 100L ? 100L : percent) + "%";
    }

}
