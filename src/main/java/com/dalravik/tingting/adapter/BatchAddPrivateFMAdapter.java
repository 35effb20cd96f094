/*
 * Lists either audio items or album entries with a checkbox each, for picking several items at
 * once. The constructor's type decides how every element of the untyped items list is cast: 1
 * means AudioBean, anything else means AlbumAudioInfo. The matching setter has to supply a list of
 * that kind. Check state lives in a map keyed by vod_id, which the setters replace along with the
 * data. After each row is bound, the registered check listener gets the row's checkbox and
 * position so the caller can react to changes.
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
import com.dalravik.tingting.bean.AlbumAudioInfo;
import com.dalravik.tingting.bean.AudioBean;
import com.dalravik.tingting.common.TimeUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class BatchAddPrivateFMAdapter extends BaseAdapter {

    /**
     * 上下文对象
     */
    private Context context;

    /**
     * 数据（不知道是声音还是专辑）
     */
    private ArrayList<?> items;

    /**
     * 声音和专辑类型
     */
    private int type;

    /**
     * Adapter内部维护该数据集，用于记录checkbox的选择状态
     */
    private HashMap<Integer, Boolean> checkedMap = new HashMap<Integer, Boolean>();

    /**
     * Called at the end of every getView, not only when a box is toggled.
     */
    protected BatchAddPrivateFMCheckListener checkListener = null;

    /**
     * @param context
     *            上下文对象
     * @param type
     *            数据类型（专辑或声音）
     */
    public BatchAddPrivateFMAdapter(Context context, int type) {
        // items stays null until setAlbumData or setAudioData is called, so the list shows zero
        // rows until then.
        this.context = context;
        this.type = type;
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return items != null ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return items != null ? position : 0;
    }

    /**
     * The holder is tagged before its views are looked up; this works because the tag holds the
     * same holder object that is filled in just after.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BatchAddPrivateFMHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.batch_add_listview_item, null);
            holder = new BatchAddPrivateFMHolder(this);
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
            holder = (BatchAddPrivateFMHolder) convertView.getTag();
        }

        // With null items getCount is 0, so this branch is reached only if a caller asks for a
        // view directly.
        if (items == null) {
            return null;
        }
        // 类型为1时数据为声音，否则为专辑
        if (type == 1) {
            AudioBean audio = (AudioBean) items.get(position);
            holder.titleText.setText(audio.audio_name);
            holder.playNumText.setText(String.valueOf(audio.play_times));
            holder.timeText.setText(TimeUtils.formatTime((long) audio.mtime));
            // A vod_id absent from the map counts as unchecked, so the caller only needs entries
            // for items that were touched.
            if (checkedMap.get(audio.vod_id) == null) {
                holder.checkBox.setChecked(false);
            } else {
                holder.checkBox.setChecked(checkedMap.get(audio.vod_id));
            }
        } else {
            AlbumAudioInfo album = (AlbumAudioInfo) items.get(position);
            holder.titleText.setText(album.audio_name);
            holder.playNumText.setText(String.valueOf(album.play_times));
            holder.timeText.setText(TimeUtils.formatTime((long) album.mtime));
            if (checkedMap.get(album.vod_id) == null) {
                holder.checkBox.setChecked(false);
            } else {
                holder.checkBox.setChecked(checkedMap.get(album.vod_id));
            }
        }
        // The checkbox state is set first, so the listener sees the saved state of the row it is
        // given.
        if (checkListener != null) {
            checkListener.onCheckChanged(holder.checkBox, position);
        }
        return convertView;

    }

    /**
     * @param items
     *            专辑数据源
     * @param checkedMap
     *            checkbox选择状态数组
     */
    public void setAlbumData(ArrayList<AlbumAudioInfo> items,
            HashMap<Integer, Boolean> checkedMap) {
        // The map passed in is stored by reference, so changes the caller makes to it show up on
        // the next redraw.
        this.items = items;
        this.checkedMap = checkedMap;
        notifyDataSetChanged();
    }

    /**
     * @param items
     *            声音数据源
     * @param checkedMap
     *            checkbox选择状态数组
     */
    public void setAudioData(ArrayList<AudioBean> items,
            HashMap<Integer, Boolean> checkedMap) {
        this.items = items;
        this.checkedMap = checkedMap;
        notifyDataSetChanged();
    }

    public void setCheckListener(BatchAddPrivateFMCheckListener checkListener) {
        this.checkListener = checkListener;
    }

    static class BatchAddPrivateFMHolder {
        TextView titleText, playNumText, timeText;
        CheckBox checkBox;

        BatchAddPrivateFMHolder(BatchAddPrivateFMAdapter owner) {
        }
    }
}
