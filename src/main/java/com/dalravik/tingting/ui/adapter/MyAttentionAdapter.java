package com.dalravik.tingting.ui.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalravik.tingting.R;
import com.dalravik.tingting.bean.LiveFollowUser;
import com.tt.base.utils.image.ImageShowUtils;

import org.jetbrains.annotations.NotNull;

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

    /**
     * A null item leaves the row as it was last bound.
     */
    @Override
    protected void bindHolder(@NotNull MyAttentionViewHolder holder, int position, LiveFollowUser item) {
        super.bindHolder(holder, position, item);
        if (item != null) {
            holder.nameView.setText(item.getNickname());
            // An empty avatar url sets the default picture, so a recycled row does not keep the
            // previous user's avatar.
            if (!TextUtils.isEmpty(item.getFace_url())) {
                ImageShowUtils.instance.loadAvatar(item.getFace_url(), holder.iconView);
            } else {
                holder.iconView.setImageResource(R.mipmap.default_header_large);
            }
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
