/*
 * Renders broadcaster search results: station name, category line, country and language line, and
 * an optional follow button. The context, the state maps and the click listener are fields
 * inherited from DiscoverBaseAdapter. The constructor and updateData set checkStates but never
 * selectStates. Both maps are keyed by position, and a missing entry is read as false. When type
 * is 1 each row shows the follow button, and clicking it passes the station and its position to
 * collectionListener; any other type hides the button.
 */
package com.dalravik.tingting.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalravik.tingting.R;
import com.dalravik.tingting.response.CollectionRadioResultResponse.CollectionRadio;

import java.util.ArrayList;
import java.util.Map;

public class CollectionRadioResultAdapter extends DiscoverBaseAdapter {

    /**
     * 数据源
     */
    private ArrayList<CollectionRadio> radios;

    /**
     * type defaults to 1 but is always overwritten by the constructor and updateData.
     */
    private int type = 1;

    public CollectionRadioResultAdapter(Context context,
            ArrayList<CollectionRadio> radios,
            Map<Integer, Boolean> checkStates, int type) {
        this.context = context;
        this.radios = radios;
        this.checkStates = checkStates;
        this.type = type;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CollectionRadioHolder holder = null;
        CollectionRadio radio = radios.get(position);
        if (convertView == null) {
            holder = new CollectionRadioHolder(this);
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_collection_radio_result, null);
            holder.subscribeButton = (ImageView) convertView
                    .findViewById(R.id.approved_radio_subscribe_btn);
            holder.nameText = (TextView) convertView
                    .findViewById(R.id.approved_left_layout_top_radio_name_text);
            holder.typeText = (TextView) convertView
                    .findViewById(R.id.approved_left_layout_type);
            holder.aboutText = (TextView) convertView
                    .findViewById(R.id.approved_left_layout_about);
            convertView.setTag(holder);
        } else {
            holder = (CollectionRadioHolder) convertView.getTag();
        }
        holder.nameText.setText(radio.name);

        StringBuffer classNames = new StringBuffer();
        // The category name is followed by two spaces and each child by one; for name "N" with
        // children "x" and "y" the text is "N  x y ".
        classNames.append(radio.content_class_name.name + "  ");
        if (radio.content_class_name.children != null) {
            int length = radio.content_class_name.children.size();
            if (length > 0) {
                for (int i = 0; i < length; i++) {
                    classNames.append(radio.content_class_name.children.get(i) + " ");
                }
            }
        }
        holder.typeText.setText(classNames.toString());
        StringBuffer area = new StringBuffer();
        // Country and language are separated by two spaces.
        area.append(radio.country_name + "  " + radio.lang_name);
        holder.aboutText.setText(area.toString());
        /**
         * 类型为1时显示订阅按钮
         */
        if (type == 1) {
            holder.subscribeButton.setVisibility(View.VISIBLE);
            boolean isChecked = false;
            boolean hasSelected = false;
            // Null checks let missing entries default to false, so unseen positions show
            // add_follow instead of throwing.
            if (checkStates.get(position) != null) {
                isChecked = checkStates.get(position);
            }
            if (selectStates.get(position) != null) {
                hasSelected = selectStates.get(position);
            }
            // Same mapping as the anchor results: both true gives each_follow, checked alone gives
            // already_follow, otherwise add_follow.
            if (isChecked && hasSelected) {
                holder.subscribeButton.setBackgroundResource(R.drawable.each_follow);
            } else if (!hasSelected && isChecked) {
                holder.subscribeButton.setBackgroundResource(R.drawable.already_follow);
            } else {
                holder.subscribeButton.setBackgroundResource(R.drawable.add_follow);
            }
            // The listener goes on the button itself and is rebuilt on each bind, so it reports
            // the station currently shown in the row.
            holder.subscribeButton
                    .setOnClickListener(new CollectionRadioSubscribeClickListener(
                            this, radio, position));
        } else {
            // INVISIBLE keeps the button's space, so the text layout does not shift between types.
            holder.subscribeButton.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    /**
     * The type is replaced along with the data, so one adapter can switch between showing and
     * hiding follow buttons.
     */
    public void updateData(ArrayList<CollectionRadio> radios,
            Map<Integer, Boolean> checkStates, int type) {
        this.radios = radios;
        this.checkStates = checkStates;
        this.type = type;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null or empty list yields zero rows, so getView is not reached.
        return radios != null && radios.size() > 0 ? radios.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return radios != null && radios.size() > 0 ? radios.get(position)
                : null;
    }

    @Override
    public long getItemId(int position) {
        return radios != null && radios.size() > 0 ? position : 0;
    }

    static class CollectionRadioHolder {
        ImageView subscribeButton;
        TextView nameText, typeText, aboutText;

        CollectionRadioHolder(CollectionRadioResultAdapter owner) {
        }
    }

    /** The follow button hands the station to the screen, which follows or unfollows it. */
    static class CollectionRadioSubscribeClickListener implements View.OnClickListener {
        /**
         * The station and position are fixed when the listener is created for a bind.
         */
        final CollectionRadioResultAdapter owner;
        final CollectionRadio radio;
        final int position;

        CollectionRadioSubscribeClickListener(CollectionRadioResultAdapter owner, CollectionRadio radio, int position) {
            this.owner = owner;
            this.radio = radio;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // Clicks do nothing until a collectionListener is set on the adapter.
            if (owner.collectionListener != null) {
                owner.collectionListener.collection(radio, position);
            }
        }
    }
}
