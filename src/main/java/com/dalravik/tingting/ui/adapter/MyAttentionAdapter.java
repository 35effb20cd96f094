/*
 * RecyclerView adapter for followed users that shows each user's nickname and avatar. Rows come
 * from the data list held by BaseAdapter and read through getData. addItem creates that list on
 * first use and reports a single insertion. onBindViewHolder skips positions past the end of the
 * list.
 */
package com.dalravik.tingting.ui.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalravik.tingting.R;
import com.dalravik.tingting.bean.LiveFollowUser;
import com.tt.base.utils.image.ImageShowUtils;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;

public class MyAttentionAdapter extends BaseAdapter<LiveFollowUser, MyAttentionAdapter.MyAttentionViewHolder> {

    @Override
    protected int getItemViewId() {
        return R.layout.item_my_attention_rc;
    }

    @NotNull
    @Override
    protected MyAttentionViewHolder getViewHolder(@NotNull View view) {
        return new MyAttentionViewHolder(view);
    }

    @Override
    protected void bindHolder(@NotNull MyAttentionViewHolder holder, int position, LiveFollowUser item) {
        super.bindHolder(holder, position, item);
        // A null item skips all binding, so the row keeps what it showed last.
        if (item != null) {
            holder.nameView.setText(item.getNickname());
            // Without an avatar URL the default large header image is shown instead.
            if (!TextUtils.isEmpty(item.getFace_url())) {
                ImageShowUtils.instance.loadAvatar(item.getFace_url(), holder.iconView);
            } else {
                holder.iconView.setImageResource(R.mipmap.default_header_large);
            }
        }

    }

    private int followFlag;

    public void setFollowFlag(int followFlag) {
        this.followFlag = followFlag;
    }

    /**
     * Does nothing while no list exists yet.
     */
    public void clear() {
        if (getData() != null) {
            getData().clear();
            notifyDataSetChanged();
        }
    }

    /**
     * A null item is a placeholder row; bindHolder leaves it as it was last bound.
     */
    public void addItem(LiveFollowUser item) {
        if (getData() == null) {
            setMData(new ArrayList<>());
        }
        getData().add(item);
        // The new item is always last; for example, after adding to three items the list holds
        // four, and position 3 is reported.
        notifyItemInserted(getData().size() - 1);
    }

    /**
     * Hands null placeholders to bindHolder as they are.
     */
    @Override
    public void onBindViewHolder(@NotNull MyAttentionViewHolder holder, int position) {
        // A position at or past the list size is not bound at all, rather than reading beyond the
        // end.
        if (getData() != null && position < getData().size()) {
            bindHolder(holder, position, getData().get(position));
        }
    }

    class MyAttentionViewHolder extends BaseViewHolder {
        TextView nameView;
        ImageView iconView;

        public MyAttentionViewHolder(@NotNull View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.my_attention_icon);
            nameView = itemView.findViewById(R.id.my_attention_name);
        }
    }
}
