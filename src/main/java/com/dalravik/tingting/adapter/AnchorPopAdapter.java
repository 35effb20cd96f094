/*
 * Binds a list of anchors to simple rows that show only each anchor's name. The adapter keeps the
 * list reference it was given, so count, item and row text are always read from that same list.
 * Each row's TextView is found once when the row is inflated and cached in a holder stored as the
 * view's tag.
 */
package com.dalravik.tingting.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalravik.tingting.R;
import com.dalravik.tingting.bean.AnchorIdentityInfo;

import java.util.List;

public class AnchorPopAdapter extends BaseAdapter {

    /**
     * 上下文对象
     */
    private Context context;

    /**
     * 数据源
     */
    private List<AnchorIdentityInfo> anchors;

    public AnchorPopAdapter(Context context, List<AnchorIdentityInfo> anchors) {
        this.context = context;
        this.anchors = anchors;
    }

    @Override
    public int getCount() {
        return anchors.size();
    }

    @Override
    public Object getItem(int position) {
        return anchors.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A reused convertView already carries its holder in its tag, so the inflate and
        // findViewById cost is paid only once per recycled row.
        AnchorPopHolder holder = null;
        if (convertView == null) {
            holder = new AnchorPopHolder(this);
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.anchor_pop_list_item, null);
            holder.nameText = (TextView) convertView
                    .findViewById(R.id.pop_anchor_name);
            convertView.setTag(holder);
        } else {
            holder = (AnchorPopHolder) convertView.getTag();
        }
        // The text is set on every call, so a recycled row never keeps the previous anchor's name.
        holder.nameText.setText(anchors.get(position).getName());
        return convertView;
    }

    static class AnchorPopHolder {
        TextView nameText;

        AnchorPopHolder(AnchorPopAdapter owner) {
        }
    }
}
