/*
 * Binds FmByAreaResponse station items to rows grouped into sections by sortkey, and implements
 * SectionIndexer on that key. Each row shows a section header when it is the first item of its
 * sortkey, then the name with its frequency, a current-programme line and a formatted play total.
 * It also shows a collect button whose look comes from checkStates, keyed by fm_id. The context
 * and checkStates fields, and the CollectClickListener base behind the button, come from
 * DiscoverBaseAdapter. setItems replaces the list and the map together and refreshes the view.
 */
package com.dalravik.tingting.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.dalravik.tingting.R;
import com.dalravik.tingting.response.FmByAreaResponse;
import com.dalravik.tingting.common.DensityUtil;

import java.util.ArrayList;
import java.util.Map;
import com.dalravik.tingting.bean.DiscoverBean;

public class FmByAreaAdapter extends DiscoverBaseAdapter implements SectionIndexer {

    private ArrayList<FmByAreaResponse.FmByAreaSecondItem> fmList;

    /**
     * Stores the caller's list and state map directly; later changes to either show on the next
     * redraw.
     */
    public FmByAreaAdapter(Context context, ArrayList<FmByAreaResponse.FmByAreaSecondItem> fmList,
            Map<Integer, Boolean> checkStates) {
        this.context = context;
        this.fmList = fmList;
        this.checkStates = checkStates;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The item is read before any null check, so getView relies on getCount having returned
        // zero for a null or empty list.
        final FmByAreaResponse.FmByAreaSecondItem fmByAreaSecondItem = fmList
                .get(position);

        FmAreaViewHolder holder;
        if (convertView == null) {
            holder = new FmAreaViewHolder(this);
            convertView = LayoutInflater.from(context).inflate(R.layout.item_fm_by_area, null);

            holder.collectView = (TextView) convertView
                    .findViewById(R.id.fm_by_area_right_collect_iamgeview);
            holder.topText = (TextView) convertView.findViewById(R.id.fm_by_area_left_top_text);
            holder.centerText = (TextView) convertView
                    .findViewById(R.id.fm_by_area_left_center_text);
            holder.bottomText = (TextView) convertView
                    .findViewById(R.id.fm_by_area_left_bottom_text);
            holder.sortKeyText = (TextView) convertView.findViewById(R.id.fm_area_sort_key);

            convertView.setTag(holder);
        } else {
            holder = (FmAreaViewHolder) convertView.getTag();
        }

        // With sortkeys [1, 1, 3], position 0 maps to section 1, whose first position is 0, so it
        // shows the header. Position 1 also maps to section 1, but the first position is 0, so its
        // header is hidden. Position 2 heads section 3.
        int section = getSectionForPosition(position);

        // show the section title only on the first item of each section
        if (position == getPositionForSection(section)) {
            holder.sortKeyText.setText(fmByAreaSecondItem.titleName);
            holder.sortKeyText.setVisibility(View.VISIBLE);
        } else {
            holder.sortKeyText.setVisibility(View.GONE);
        }

        // The next block reads fm_current_program without a null check, so every item must carry
        // one.
        holder.topText.setText(fmByAreaSecondItem.name + " "
                + fmByAreaSecondItem.frequency);

        // A real program name shows through the playing format. A name equal to the no-playing
        // string, or a null or empty name, shows the no-playing string.
        if (fmByAreaSecondItem.fm_current_program.program_name != null
                && !fmByAreaSecondItem.fm_current_program.program_name.equals("")
                && !fmByAreaSecondItem.fm_current_program.program_name
                        .equals(context.getResources().getString(
                                R.string.discover_fm_no_playing_value))) {
            holder.centerText.setText(context.getString(R.string.discover_fm_playing_value,
                    fmByAreaSecondItem.fm_current_program.program_name));
        } else {
            holder.centerText.setText(context.getResources().getString(
                    R.string.discover_fm_no_playing_value));
        }
        // The raw total_play_times goes through DensityUtil.formatPlayTimes rather than being
        // shown as a plain number.
        holder.bottomText.setText(DensityUtil.formatPlayTimes(fmByAreaSecondItem.total_play_times));

        // The Boolean is checked for null before it is unboxed. An fm_id missing from the map
        // counts as not collected, just like false.
        if (null != checkStates.get(fmByAreaSecondItem.fm_id)
                && checkStates.get(fmByAreaSecondItem.fm_id)) {
            holder.collectView.setCompoundDrawables(null, null, null, null);
            holder.collectView.setText(R.string.collect_already);
            holder.collectView.setTextColor(context.getResources().getColor(R.color.color_999999));
            holder.collectView.setBackgroundResource(R.drawable.collect_normal_backgroud_already);
        } else {
            // setBounds is required because setCompoundDrawables draws with the drawable's own
            // bounds; here they are set to its minimum width and height.
            Drawable drawableCollect = context.getResources().getDrawable(R.drawable.collect_normal);
            drawableCollect.setBounds(0, 0, drawableCollect.getMinimumWidth(),
                    drawableCollect.getMinimumHeight());
            holder.collectView.setCompoundDrawables(drawableCollect, null, null, null);
            // A negative padding draws the text slightly closer to the icon; the collected branch
            // removes the icon altogether.
            holder.collectView.setCompoundDrawablePadding(-3);
            holder.collectView.setText(R.string.collect_normal);
            holder.collectView.setTextColor(context.getResources().getColor(R.color.color_ff1fa7cb));
            holder.collectView.setBackgroundResource(R.drawable.collect_normal_backgroud_normal);
        }

        // A new listener is made on each bind so that the button acts on this row's item and not
        // the one the recycled view showed before.
        holder.collectView
                .setOnClickListener(new FmAreaCollectClickListener(this, fmByAreaSecondItem));

        return convertView;
    }

    /**
     * Replaces both the list and the collect-state map in one call, then asks the list view to
     * redraw.
     */
    public void setItems(ArrayList<FmByAreaResponse.FmByAreaSecondItem> fmList,
            Map<Integer, Boolean> checkStates) {
        this.fmList = fmList;
        this.checkStates = checkStates;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null or empty list counts as zero rows; otherwise the count is the list size.
        return fmList == null || fmList.size() <= 0 ? 0 : fmList.size();
    }

    @Override
    public Object getItem(int position) {
        return fmList == null || fmList.size() <= 0 ? null : fmList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return fmList == null || fmList.size() <= 0 ? 0 : position;
    }

    @Override
    public Object[] getSections() {
        // No section labels are supplied; the section numbers are the raw sortkey values.
        return null;
    }

    @SuppressLint("DefaultLocale")
    @Override
    public int getPositionForSection(int sectionIndex) {
        // A linear scan that returns the first position with a matching sortkey, or -1. Since
        // getView calls it for every row, each bind costs time in proportion to the list length.
        int count = fmList.size();
        for (int position = 0; position < count; position++) {
            if (fmList.get(position).sortkey == sectionIndex) {
                return position;
            }
        }
        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        // The section number is the item's own sortkey, so headers and fast scrolling work only if
        // items with the same sortkey sit next to each other.
        return fmList.get(position).sortkey;
    }

    static class FmAreaViewHolder {
        TextView collectView, topText, centerText, bottomText, sortKeyText;

        FmAreaViewHolder(FmByAreaAdapter owner) {
        }
    }

    /**
     * Adds nothing of its own and passes the adapter and the bound item to CollectClickListener.
     */
    static class FmAreaCollectClickListener extends CollectClickListener {
        FmAreaCollectClickListener(FmByAreaAdapter owner, DiscoverBean bean) {
            super(owner, bean);
        }
    }
}
