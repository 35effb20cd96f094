/*
 * Binds TheCentralFmResponse station items to rows and implements SectionIndexer through each
 * item's sortkey. Each row shows the name with its frequency, a current-programme line, a
 * formatted total play count and a collect button. The button's look comes from the checkStates
 * map, keyed by fm_id. The context and checkStates fields, and the CollectClickListener base used
 * for the button, come from DiscoverBaseAdapter. setItems replaces the list and the map together
 * and refreshes the view.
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
import com.dalravik.tingting.response.TheCentralFmResponse;
import com.dalravik.tingting.common.DensityUtil;

import java.util.ArrayList;
import java.util.Map;
import com.dalravik.tingting.bean.DiscoverBean;

public class FmByAbroadAdapter extends DiscoverBaseAdapter implements SectionIndexer {

    private ArrayList<TheCentralFmResponse.TheCentralFmSecondItem> fmList;

    /**
     * Stores the caller's list and state map directly; later changes to either show on the next
     * redraw.
     */
    public FmByAbroadAdapter(Context context, ArrayList<TheCentralFmResponse.TheCentralFmSecondItem> fmList,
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
        final TheCentralFmResponse.TheCentralFmSecondItem fmByAbroadSecondItem = fmList
                .get(position);

        // A recycled row keeps its FmAbroadViewHolder in the view's tag, so the child lookups run
        // only when a row is first inflated.
        FmAbroadViewHolder holder;
        if (convertView == null) {
            holder = new FmAbroadViewHolder(this);
            convertView = LayoutInflater.from(context).inflate(R.layout.item_fm_by_abroad, null);

            holder.collectView = (TextView) convertView
                    .findViewById(R.id.fm_by_abroad_right_collect_iamgeview);
            holder.topText = (TextView) convertView.findViewById(R.id.fm_by_abroad_left_top_text);
            holder.centerText = (TextView) convertView
                    .findViewById(R.id.fm_by_abroad_left_center_text);
            holder.bottomText = (TextView) convertView
                    .findViewById(R.id.fm_by_abroad_left_bottom_text);

            convertView.setTag(holder);
        } else {
            holder = (FmAbroadViewHolder) convertView.getTag();
        }

        // The next block reads fm_current_program without a null check, so every item must carry
        // one.
        holder.topText.setText(fmByAbroadSecondItem.name + " "
                + fmByAbroadSecondItem.frequency);

        // A real program name shows through the playing format. A name equal to the no-playing
        // string shows that string. A null or empty name clears centerText.
        if (fmByAbroadSecondItem.fm_current_program.program_name != null
                && !fmByAbroadSecondItem.fm_current_program.program_name.equals("")
                && !fmByAbroadSecondItem.fm_current_program.program_name
                        .equals(context.getResources().getString(
                                R.string.discover_fm_no_playing_value))) {
            holder.centerText.setText(context.getString(R.string.discover_fm_playing_value,
                    fmByAbroadSecondItem.fm_current_program.program_name));
        } else if (context.getResources().getString(R.string.discover_fm_no_playing_value)
                .equals(fmByAbroadSecondItem.fm_current_program.program_name)) {
            holder.centerText.setText(context.getResources().getString(
                    R.string.discover_fm_no_playing_value));
        } else {
            holder.centerText.setText("");
        }
        // The raw total_play_times goes through DensityUtil.formatPlayTimes rather than being
        // shown as a plain number.
        holder.bottomText.setText(DensityUtil.formatPlayTimes(fmByAbroadSecondItem.total_play_times));

        // The Boolean is checked for null before it is unboxed. An fm_id missing from the map
        // counts as not collected, just like false.
        if (null != checkStates.get(fmByAbroadSecondItem.fm_id) && checkStates.get(fmByAbroadSecondItem.fm_id)) {
            holder.collectView.setCompoundDrawables(null, null, null, null);
            holder.collectView.setText(R.string.collect_already);
            holder.collectView.setTextColor(context.getResources().getColor(R.color.color_999999));
            holder.collectView.setBackgroundResource(R.drawable.collect_normal_backgroud_already);
        } else {
            // setBounds is required because setCompoundDrawables draws with the drawable's own
            // bounds; here they are set to its minimum width and height.
            Drawable mImageViewLove = context.getResources().getDrawable(R.drawable.collect_normal);
            mImageViewLove.setBounds(0, 0, mImageViewLove.getMinimumWidth(),
                    mImageViewLove.getMinimumHeight());
            holder.collectView.setCompoundDrawables(mImageViewLove, null, null, null);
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
                .setOnClickListener(new FmAbroadCollectClickListener(this, fmByAbroadSecondItem));

        return convertView;
    }

    /**
     * Replaces both the list and the collect-state map in one call, then asks the list view to
     * redraw.
     */
    public void setItems(ArrayList<TheCentralFmResponse.TheCentralFmSecondItem> fmList,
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
        // Scans from the start and returns the first position whose sortkey matches, or -1. For
        // example, with sortkeys [1, 1, 3], section 3 gives 2 and section 2 gives -1.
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
        // The section number is the item's own sortkey, so a fast-scroll lookup depends on the
        // list being grouped by sortkey.
        return fmList.get(position).sortkey;
    }

    static class FmAbroadViewHolder {
        TextView collectView, topText, centerText, bottomText;

        FmAbroadViewHolder(FmByAbroadAdapter owner) {
        }
    }

    /**
     * Adds nothing of its own and passes the adapter and the bound item to CollectClickListener.
     */
    static class FmAbroadCollectClickListener extends CollectClickListener {
        FmAbroadCollectClickListener(FmByAbroadAdapter owner, DiscoverBean bean) {
            super(owner, bean);
        }
    }
}
