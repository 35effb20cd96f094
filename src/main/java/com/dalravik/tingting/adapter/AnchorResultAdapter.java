/*
 * Renders anchor search results with avatar, nickname, station name, album names and a follow
 * button. The context, the two state maps and the click listener are inherited fields from
 * DiscoverBaseAdapter. Both maps are keyed by list position and decide which follow image a row
 * shows. Clicking the follow area passes that row's anchor and position to the inherited
 * collectionListener. updateData swaps the list and both maps together and then refreshes the
 * list.
 */
package com.dalravik.tingting.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalravik.tingting.R;
import com.dalravik.tingting.common.ImageLoader;
import com.dalravik.tingting.response.AnchorResultResponse.Anchor;

import java.util.ArrayList;
import java.util.Map;

public class AnchorResultAdapter extends DiscoverBaseAdapter {

    /**
     * 数据源
     */
    private ArrayList<Anchor> anchors;

    /**
     * checkStates and selectStates are looked up by row position in getView, so both need an entry
     * for every position that can be shown.
     */
    public AnchorResultAdapter(Context context, ArrayList<Anchor> anchors,
            Map<Integer, Boolean> checkStates,
            Map<Integer, Boolean> selectStates) {
        this.context = context;
        this.anchors = anchors;
        this.checkStates = checkStates;
        this.selectStates = selectStates;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AnchorResultHolder holder = null;
        Anchor anchor = anchors.get(position);
        if (convertView == null) {
            holder = new AnchorResultHolder(this);
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_anchor, null);
            holder.leftImage = (ImageView) convertView
                    .findViewById(R.id.item_anchor_left_layout_left_imageview);
            holder.subscribeLayout = (LinearLayout) convertView
                    .findViewById(R.id.item_anchor_subscribe_layout);
            holder.subscribeButton = (ImageView) convertView
                    .findViewById(R.id.item_anchor_subscribe_btn);
            holder.nicknameText = (TextView) convertView
                    .findViewById(R.id.item_anchor_left_layout_top_radio_name_text);
            holder.fmText = (TextView) convertView
                    .findViewById(R.id.item_anchor_left_layout_fm);
            holder.albumText = (TextView) convertView
                    .findViewById(R.id.item_anchor_left_layout_ablum);
            convertView.setTag(holder);
        } else {
            holder = (AnchorResultHolder) convertView.getTag();
        }
        holder.nicknameText.setText(anchor.nickname);
        holder.fmText.setText(anchor.radio_name);

        // Album names are joined with a trailing space each; for albums "A" and "B" the text
        // becomes "A B ".
        StringBuffer album = new StringBuffer();
        int lenth = anchor.list.size();
        if (lenth > 0) {
            for (int i = 0; i < lenth; i++) {
                album.append(anchor.list.get(i).name + " ");
            }
        }
        holder.albumText.setText(album.toString());

        // Both flags true shows each_follow. checkStates true with selectStates false shows
        // already_follow. Any other pair shows add_follow. The Boolean values are unboxed
        // directly, so a missing key for a shown position would throw.
        if (checkStates.get(position) && selectStates.get(position)) {
            holder.subscribeButton.setBackgroundResource(R.drawable.each_follow);
        } else if (!selectStates.get(position) && checkStates.get(position)) {
            holder.subscribeButton.setBackgroundResource(R.drawable.already_follow);
        } else {
            holder.subscribeButton.setBackgroundResource(R.drawable.add_follow);
        }
        // A fresh listener is attached on every bind, so a recycled row reports the anchor and
        // position it currently shows, not the ones it was first built for.
        holder.subscribeLayout.setOnClickListener(new AnchorSubscribeClickListener(
                this, anchor, position));

        // Anchors of type 1 load face_url into the left image; every other type uses cover_url.
        if (anchor.type == 1) {
            ImageLoader.getInstance().displayImage(anchor.face_url, holder.leftImage);
        } else {
            ImageLoader.getInstance().displayImage(anchor.cover_url, holder.leftImage);
        }
        return convertView;
    }

    /**
     * All three references are replaced before notifyDataSetChanged, so the rebind reads the new
     * list and maps consistently.
     */
    public void updateData(ArrayList<Anchor> anchors,
            Map<Integer, Boolean> checkStates,
            Map<Integer, Boolean> selectStates) {
        this.anchors = anchors;
        this.checkStates = checkStates;
        this.selectStates = selectStates;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null or empty list gives zero rows, and then getView is not called.
        return anchors != null && anchors.size() > 0 ? anchors.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return anchors != null && anchors.size() > 0 ? anchors.get(position)
                : null;
    }

    @Override
    public long getItemId(int position) {
        return anchors != null && anchors.size() > 0 ? position : 0;
    }

    static class AnchorResultHolder {
        ImageView leftImage, subscribeButton;
        LinearLayout subscribeLayout;
        TextView nicknameText, fmText, albumText;

        AnchorResultHolder(AnchorResultAdapter owner) {
        }
    }

    /** The follow button hands the anchor to the screen, which follows or unfollows it. */
    static class AnchorSubscribeClickListener implements View.OnClickListener {
        /**
         * The anchor and position are captured when the listener is created, which ties each click
         * to the row as it was last bound.
         */
        final AnchorResultAdapter owner;
        final Anchor anchor;
        final int position;

        AnchorSubscribeClickListener(AnchorResultAdapter owner, Anchor anchor, int position) {
            this.owner = owner;
            this.anchor = anchor;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // Without a registered listener the click is silently dropped.
            if (owner.collectionListener != null) {
                owner.collectionListener.collection(anchor, position);
            }
        }
    }
}
