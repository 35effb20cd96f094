/*
 * Lists the user's favourite radio stations from FavoriteMyFmBase items. Each row shows the
 * station name with its frequency, the current programme line and the play count. Edit mode swaps
 * the favourite icon for delete and sort icons. Clicks go to the FavoriteClickListener given to
 * setListener. A favourite click reports the item's index in the current list, looked up at click
 * time, and a delete click reports the position the row was bound at. setItems and setEditMode
 * both call notifyDataSetChanged, so callers need not refresh the list themselves.
 */
package com.dalravik.tingting.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalravik.tingting.R;
import com.dalravik.tingting.bean.FavoriteMyFmBase;
import com.dalravik.tingting.listener.FavoriteClickListener;

import java.util.List;

public class FavoriteMyRadioAdapter extends BaseAdapter {

    Context context;

    private boolean editMode = false;

    private List<? extends FavoriteMyFmBase> radioList;

    FavoriteClickListener listener;

    /**
     * The list must not be null, since getCount and getItem call it directly without a check.
     */
    public FavoriteMyRadioAdapter(Context context, List<? extends FavoriteMyFmBase> radioList) {
        this.context = context;
        this.radioList = radioList;
    }

    /**
     * set click listener
     * 
     * @param listener
     */
    public void setListener(FavoriteClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return radioList.size();
    }

    @Override
    public Object getItem(int position) {
        return radioList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // A recycled row keeps its FavoriteRadioViewHolder in the view's tag, so the child lookups
        // run only when a row is first inflated.
        FavoriteRadioViewHolder holder;
        if (convertView == null) {
            holder = new FavoriteRadioViewHolder(this);
            convertView = LayoutInflater.from(context).inflate(R.layout.favorite_radio_list_item,
                    null);
            holder.radioImage = (ImageView) convertView
                    .findViewById(R.id.favorite_radio_list_item);
            holder.titleText = (TextView) convertView
                    .findViewById(R.id.favorite_radio_list_item_title);
            holder.nameText = (TextView) convertView
                    .findViewById(R.id.favorite_radio_list_item_name);
            holder.playTimesText = (TextView) convertView
                    .findViewById(R.id.favorite_radio_list_item_play01);
            holder.playTimes2Text = (TextView) convertView
                    .findViewById(R.id.favorite_radio_list_item_play02);
            holder.deleteImage = (ImageView) convertView.findViewById(R.id.delete_pic);
            holder.collectImage = (ImageView) convertView.findViewById(R.id.favorite_radio_imge);
            holder.sortImage = (ImageView) convertView.findViewById(R.id.favorite_radio_sort);

            convertView.setTag(holder);
        } else {
            holder = (FavoriteRadioViewHolder) convertView.getTag();
        }

        // A null entry skips the text block below, so only the icon visibility and the click
        // listeners get set for that row.
        final FavoriteMyFmBase base = radioList.get(position);
        if (base != null) {
            holder.playTimesText.setText(String.valueOf(base.getPlayTimes()));
            // An empty or null programme name shows no_program_info; otherwise the name is put
            // into the discover_fm_playing_value format string.
            if (TextUtils.isEmpty(base.getProgramName())) {
                holder.nameText.setText(R.string.no_program_info);
            } else {
                holder.nameText.setText(context.getString(R.string.discover_fm_playing_value,
                        base.getProgramName()));
            }
            // With a frequency, the title becomes the name, a space and the frequency; without
            // one, it is the name alone.
            if (!TextUtils.isEmpty(base.getFrequency())) {
                holder.titleText.setText(base.getFmName() + " " + base.getFrequency());
            } else {
                holder.titleText.setText(base.getFmName());
            }
            // The station image view is hidden on every row, so it never shows in this list.
            holder.radioImage.setVisibility(View.GONE);
        }

        // for edit mode
        if (editMode) {
            // Edit mode shows the delete and sort icons and hides the favourite icon; the else
            // branch does the reverse, which also resets recycled rows.
            holder.deleteImage.setVisibility(View.VISIBLE);
            holder.sortImage.setVisibility(View.VISIBLE);
            holder.collectImage.setVisibility(View.GONE);
        } else {
            holder.deleteImage.setVisibility(View.GONE);
            holder.collectImage.setVisibility(View.VISIBLE);
            holder.sortImage.setVisibility(View.GONE);
        }
        // Both listeners are rebuilt on every bind so that they refer to this row's item and
        // position.
        holder.collectImage.setOnClickListener(new RadioCollectClickListener(this, base));
        holder.deleteImage.setOnClickListener(new RadioDeleteClickListener(this, position));
        return convertView;
    }

    public void setItems(List<? extends FavoriteMyFmBase> radioItems) {
        this.radioList = radioItems;
        this.notifyDataSetChanged();
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        this.notifyDataSetChanged();
    }

    /**
     * Caches the row's child views, including playTimes2Text, which getView never fills in; the
     * owner argument is not stored.
     */
    static class FavoriteRadioViewHolder {
        ImageView radioImage, deleteImage, collectImage, sortImage;
        TextView titleText, nameText, playTimesText, playTimes2Text;

        FavoriteRadioViewHolder(FavoriteMyRadioAdapter owner) {
        }
    }

    /** The favourite button asks the screen to add or remove the station. */
    static class RadioCollectClickListener implements View.OnClickListener {
        final FavoriteMyRadioAdapter owner;
        final FavoriteMyFmBase item;

        RadioCollectClickListener(FavoriteMyRadioAdapter owner, FavoriteMyFmBase item) {
            this.owner = owner;
            this.item = item;
        }

        @Override
        public void onClick(View v) {
            if (owner.listener != null) {
                // The index is looked up with indexOf when the click happens, so it follows the
                // list as it is then. It is -1 if the item is no longer in the list.
                owner.listener.onFavoriteClick(owner.radioList.indexOf(item));
            }
        }
    }

    /** The delete button asks the screen to remove the row's station. */
    static class RadioDeleteClickListener implements View.OnClickListener {
        final FavoriteMyRadioAdapter owner;
        final int position;

        RadioDeleteClickListener(FavoriteMyRadioAdapter owner, int position) {
            this.owner = owner;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            if (owner.listener != null) {
                // Reports the position fixed when the row was last bound, not a fresh lookup.
                owner.listener.onDeleteItem(position);
            }
        }
    }
}
