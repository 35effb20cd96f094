/*
 * Binds a list of fan or follow entries to rows of an Android list. getView reuses a recycled row
 * through the FansViewHolder kept in the view's tag, or inflates a new one. It fills in the title
 * and the fan total, and picks the right-hand follow icon from the entry's follow status. That
 * icon is hidden on the signed-in user's own entry. A click on the icon goes through
 * FansFollowClickListener to whatever FansActionListener setListener installed. setItems only
 * swaps the list reference, so the caller must call notifyDataSetChanged afterwards.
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
import com.dalravik.tingting.player.AccountManager;
import com.dalravik.tingting.bean.FansItemBaseInfo;
import com.dalravik.tingting.common.ImageLoader;

import java.util.ArrayList;

public class FansAndFollowAdapter extends BaseAdapter {
    private Context context;
    /**
     * fans or follows item List
     */
    private ArrayList<? extends FansItemBaseInfo> fansItems;

    /**
     * action listener
     */
    FansActionListener listener;

    /**
     * constructor method
     * 
     * @param context
     */
    public FansAndFollowAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps the caller's list itself rather than a copy and does not refresh the view; later
     * changes to that list show up on the next redraw.
     */
    public void setItems(ArrayList<? extends FansItemBaseInfo> items) {
        this.fansItems = items;
    }

    /**
     * set click listener
     * 
     * @param listener
     */
    public void setListener(FansActionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // A list that was never set counts as zero rows, so the list view asks for no rows until
        // setItems is called.
        return fansItems == null ? 0 : fansItems.size();
    }

    @Override
    public Object getItem(int position) {
        // Null is returned only while no list is set; otherwise an out-of-range position throws
        // from the list's get.
        return fansItems == null ? null : fansItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return fansItems == null ? 0 : position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (fansItems == null)
            return null;
        FansViewHolder holder;
        if (convertView == null) {
            // Inflating with a null parent means the root layout params of the row layout are not
            // applied from a parent.
            convertView = LayoutInflater.from(context).inflate(R.layout.fans_listview_item,
                    null);
            holder = new FansViewHolder(this);
            holder.leftIcon = (ImageView) convertView.findViewById(R.id.fans_left_icon);
            holder.centerTitle = (TextView) convertView.findViewById(R.id.fans_center_title);
            holder.centerNum = (TextView) convertView.findViewById(R.id.fans_center_num);
            holder.rightView = (ImageView) convertView.findViewById(R.id.fans_right_view);
            convertView.setTag(holder);
        } else {
            holder = (FansViewHolder) convertView.getTag();
        }
        // The item is looked up again on every bind, because a recycled row may have held another
        // entry.
        final FansItemBaseInfo fansItem = fansItems.get(position);
        holder.centerTitle.setText(fansItem.getTitle());
        holder.centerNum.setText(String.valueOf(fansItem.getFans_total()));
        // no follow button on the current user's own entry
        if (AccountManager.getUserId() == fansItem.getUserId()) {
            holder.rightView.setVisibility(View.GONE);
        } else {
            holder.rightView.setVisibility(View.VISIBLE);
            // Status 0 shows each_follow, 1 shows already_follow and 2 shows add_follow. Any other
            // value leaves the image that the recycled row last had.
            switch (fansItem.getFollowStatus()) {
                case 0:
                    holder.rightView.setImageResource(R.drawable.each_follow);
                    break;
                case 1:
                    holder.rightView.setImageResource(R.drawable.already_follow);
                    break;
                case 2:
                    holder.rightView.setImageResource(R.drawable.add_follow);
                    break;
            }
            // A new listener is made on each bind so that the click carries this row's entry and
            // not the one the recycled view showed before.
            holder.rightView.setOnClickListener(new FansFollowClickListener(this, fansItem));
        }
        // With no face URL the row falls back to the album_default drawable and does not call the
        // image loader.
        if (TextUtils.isEmpty(fansItem.getFace_url())) {
            holder.leftIcon.setImageResource(R.drawable.album_default);
        } else {
            // A type of "" or "user" loads through displayUserImage; every other type uses the
            // plain displayImage path.
            if (fansItem.getType().equals("") || fansItem.getType().equals("user")) {
                ImageLoader.getInstance().displayUserImage(fansItem.getFace_url(), holder.leftIcon);
            } else {
                ImageLoader.getInstance().displayImage(fansItem.getFace_url(), holder.leftIcon);
            }
        }
        return convertView;
    }

    /**
     * Caches the four child views of a row so that findViewById runs only when the row is first
     * inflated; the owner argument is not stored.
     */
    static class FansViewHolder {
        ImageView leftIcon, rightView;
        TextView centerTitle, centerNum;

        FansViewHolder(FansAndFollowAdapter owner) {
        }
    }

    /** The follow button asks the screen to follow the user, or to stop following. */
    static class FansFollowClickListener implements View.OnClickListener {
        final FansAndFollowAdapter owner;
        final FansItemBaseInfo item;

        FansFollowClickListener(FansAndFollowAdapter owner, FansItemBaseInfo item) {
            this.owner = owner;
            this.item = item;
        }

        @Override
        public void onClick(View v) {
            if (owner.listener != null) {
                // Sends the entry's user id, an action and its type. The action is 0 when the
                // status is 2 (the add_follow icon) and 1 for every other status; for example,
                // status 1 gives action 1.
                owner.listener.onFollowClick(item.getUserId(), item.getFollowStatus() == 2 ? 0 : 1, item.getType());
            }
        }
    }
}
