/*
 * Lists a private station's audio items with checkboxes for selecting several at once. The
 * constructor and updateData take both the list and a check-state map keyed by vod_id, and the
 * adapter reads that map while binding rows. Rows reuse the shared batch-add layout but hide its
 * time field. After each bind the registered check listener receives the row's checkbox and
 * position.
 */
package com.dalravik.tingting.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dalravik.tingting.R;
import com.dalravik.tingting.response.MyPrivateRadioVodListResponse;
import com.dalravik.tingting.response.MyPrivateRadioVodListResponse.PrivateRadioVod;

import java.util.ArrayList;
import java.util.HashMap;

public class BatchAddVodAdapter extends BaseAdapter {

    /**
     * 上下文对象
     */
    private Context context;

    /**
     * 声音数据源
     */
    private ArrayList<MyPrivateRadioVodListResponse.PrivateRadioVod> vods;

    /**
     * 按声音id记录checkBox的选择状态
     */
    private HashMap<Integer, Boolean> checkedMap = new HashMap<Integer, Boolean>();

    /**
     * Invoked from getView on every bind, not only on a toggle.
     */
    protected BatchAddVodCheckListener checkListener = null;

    /**
     * @param context
     *            上下文对象
     * @param vods
     *            声音数据源
     * @param checkedMap
     *            记录checkBox的选择状态
     */
    public BatchAddVodAdapter(Context context,
            ArrayList<PrivateRadioVod> vods,
            HashMap<Integer, Boolean> checkedMap) {
        this.context = context;
        this.vods = vods;
        // The map is keyed by vod_id rather than position, so selections stay with their items
        // when the list changes order.
        this.checkedMap = checkedMap;
    }

    @Override
    public int getCount() {
        return vods != null ? vods.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return vods != null ? vods.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return vods != null ? position : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BatchAddVodHolder holder = null;
        if (convertView == null) {
            // The same layout is used by the private FM batch adapter, which keeps the time field
            // visible.
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.batch_add_listview_item, null);
            holder = new BatchAddVodHolder(this);
            convertView.setTag(holder);
            holder.titleText = (TextView) convertView
                    .findViewById(R.id.batch_add_item_title);
            holder.playNumText = (TextView) convertView
                    .findViewById(R.id.batch_add_item_playnum);
            holder.timeText = (TextView) convertView
                    .findViewById(R.id.batch_add_item_time);
            holder.checkBox = (CheckBox) convertView
                    .findViewById(R.id.batch_add_item_checkd);
        } else {
            holder = (BatchAddVodHolder) convertView.getTag();
        }

        // getCount is 0 for a null list, so this only matters when getView is called directly.
        if (vods == null) {
            return null;
        }
        MyPrivateRadioVodListResponse.PrivateRadioVod vod = vods.get(position);
        holder.titleText.setText(vod.audio_name);
        holder.playNumText.setText(String.valueOf(vod.play_times));
        // INVISIBLE rather than GONE keeps the time field's space, so rows line up with other uses
        // of the layout.
        holder.timeText.setVisibility(View.INVISIBLE);
        // A missing key means unchecked, so an empty map shows every box clear.
        if (checkedMap.get(vod.vod_id) == null) {
            holder.checkBox.setChecked(false);
        } else {
            holder.checkBox.setChecked(checkedMap.get(vod.vod_id));
        }
        // Runs after setChecked, so the listener receives the checkbox already showing the stored
        // state.
        if (checkListener != null) {
            checkListener.onCheckChanged(holder.checkBox, position);
        }
        return convertView;
    }

    public void updateData(ArrayList<PrivateRadioVod> vods,
            HashMap<Integer, Boolean> checkedMap) {
        // Both references are replaced before the refresh so the rebind reads the new items with
        // the new states.
        this.vods = vods;
        this.checkedMap = checkedMap;
        notifyDataSetChanged();
    }

    public void setCheckListener(BatchAddVodCheckListener checkListener) {
        this.checkListener = checkListener;
    }

    static class BatchAddVodHolder {
        TextView titleText, playNumText, timeText;
        CheckBox checkBox;

        BatchAddVodHolder(BatchAddVodAdapter owner) {
        }
    }
}
