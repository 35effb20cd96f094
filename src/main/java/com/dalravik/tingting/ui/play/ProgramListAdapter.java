/*
 * Lists a user's FM programmes, one row per UserFmProgramDetail, using the play-list row layout
 * with its back-description area hidden. setProgramList supplies the data, and
 * setSelectedProgrammeId picks the row to highlight by matching fm_programme_id. getView resets
 * the background, text and click listener on each bind, and row taps go to a
 * ProgramItemClickListener built from this adapter and the row position.
 */
package com.dalravik.tingting.ui.play;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalravik.tingting.R;
import com.dalravik.tingting.play.listener.OnOperationListener;
import com.dalravik.tingting.response.GetUserFmProgramListResponse.UserFmProgramDetail;

import java.util.ArrayList;

public class ProgramListAdapter extends BaseAdapter {
    private Context context;

    private ArrayList<UserFmProgramDetail> programList;

    /**
     * With the default of 0, any programme whose fm_programme_id is 0 is highlighted.
     */
    private int selectedProgrammeId = 0;

    OnOperationListener operationListener;

    ProgramListAdapter(Context mContext) {
        this.context = mContext;
    }

    public void setOperationListener(OnOperationListener operationListener) {
        this.operationListener = operationListener;
    }

    /**
     * The list is held by reference; the caller must call notifyDataSetChanged after changing it.
     */
    public void setProgramList(ArrayList<UserFmProgramDetail> programList) {
        this.programList = programList;
    }

    /**
     * 已选项
     * 
     * @param selectedProgrammeId
     */
    public void setSelectedProgrammeId(int selectedProgrammeId) {
        this.selectedProgrammeId = selectedProgrammeId;
    }

    @Override
    public int getCount() {
        if (programList == null || programList.size() == 0) {
            return 0;
        }
        return programList.size();
    }

    @Override
    public Object getItem(int i) {
        if (programList == null || programList.size() == 0) {
            return null;
        }
        return programList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is just the position.
        return i;
    }

    @Override
    public View getView(final int position, View convertView,
            ViewGroup viewGroup) {
        ProgramViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.fm_play_list_item, viewGroup, false);
            holder = new ProgramViewHolder(this);
            holder.itemArea = (LinearLayout) convertView
                    .findViewById(R.id.fm_play_item_area);
            holder.titleText = (TextView) convertView
                    .findViewById(R.id.fm_play_item_title);
            holder.descText = (TextView) convertView
                    .findViewById(R.id.fm_play_item_desc);
            holder.backDescArea = (LinearLayout) convertView
                    .findViewById(R.id.fm_back_desc_area);
            convertView.setTag(holder);
        } else {
            holder = (ProgramViewHolder) convertView
                    .getTag();
        }
        // The background is reset first because recycled rows keep their old highlight; it is
        // replaced below only for the selected programme.
        holder.itemArea.setBackgroundResource(2131296269);
        holder.backDescArea.setVisibility(View.GONE);

        UserFmProgramDetail item = programList.get(position);
        if (selectedProgrammeId == item.fm_programme_id) {
            holder.itemArea.setBackgroundResource(R.drawable.fm_play_list_click_selector);
        }
        holder.titleText.setText(item.programme_name);
        // For example, audio_num 12 shows "音频数：12".
        holder.descText.setText("音频数：" + item.audio_num);

        holder.itemArea.setOnClickListener(new ProgramItemClickListener(this,position));

        return convertView;
    }
}
