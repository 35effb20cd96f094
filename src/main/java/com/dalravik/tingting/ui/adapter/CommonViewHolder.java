/*
 * Inflates one list item layout, stores itself on the inflated root view as its tag, and caches
 * child views by id so later binds skip repeated lookups. Adapters call getHolder with the
 * convertView the list hands back. A null convertView creates a new holder; otherwise the holder
 * kept in the tag is reused and only its position is updated. Every setter goes through
 * getViewById, so all of them share one cache per item.
 */
package com.dalravik.tingting.ui.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 通用的ViewHolder：缓存一个item项里面包含的View，item被复用时这些View可以再次使用。
 * 子View以int类型的id为key缓存在SparseArray中。
 */

public class CommonViewHolder {
    private View itemView;
    /**
     * Keyed by child view id and filled lazily by getViewById. It is never cleared, because the
     * item layout a holder wraps doesn't change.
     */
    private SparseArray<View> views;
    private int position;

    /**
     * 私有化构造方法
     */
    private CommonViewHolder(Context context, ViewGroup parent, int layoutId, int position) {
        this.position = position;
        this.views = new SparseArray<View>();

        itemView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        // getHolder reads this tag back to reuse the holder, so the tag has to stay this holder.
        itemView.setTag(this);
    }

    /**
     * 获取viewholder，convertView：就是之前加载过的条目
     */
    public static CommonViewHolder getHolder(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
        CommonViewHolder holder = null;
        if (convertView == null) {
            holder = new CommonViewHolder(context, parent, layoutId, position);
        } else {
            // Assumes the recycled view was built here. A tag of any other type throws
            // ClassCastException.
            holder = (CommonViewHolder) convertView.getTag();
            //如果进入此判断，则证明复用了convertView，则更新这个holder所持有的position
            holder.position = position;
        }

        return holder;
    }

    /**
     * 获得item项
     */
    public View getItemView() {
        return itemView;
    }

    /**
     * 获取position位置
     */
    public int getPosition() {
        return position;
    }

    /**
     * 获得item包含的View子控件（使用了sparseArray进行缓存）
     */
    public <T extends View> T getViewById(int itemViewId) {
        View view = views.get(itemViewId);
        // A lookup that finds nothing stores null, so a missing id is searched for again on each
        // call.
        if (view == null) {
            view = itemView.findViewById(itemViewId);
            views.put(itemViewId, view);
        }
        // Unchecked cast. A wrong T fails with ClassCastException at the caller's assignment, not
        // here.
        return (T) view;
    }

    public <T extends View> T getView(int itemViewId) {
        return getViewById(itemViewId);
    }

    /**
     * 为ViewHolder中包含的tv设置text
     */
    public void setText(int viewId, String title) {
        // setText, setBackgroundRes and setTextColor all require the id to name a TextView or one
        // of its subclasses.
        TextView tv = getViewById(viewId);
        tv.setText(title);
    }


    public void setBackgroundRes(int viewId, int resId) {
        TextView tv = getViewById(viewId);
        tv.setBackgroundResource(resId);
    }

    public void setTextColor(int viewId, int color) {
        TextView tv = getViewById(viewId);
        tv.setTextColor(color);
    }

    public void setVisibility(int viewId, int visibility) {
        View view = getViewById(viewId);
        view.setVisibility(visibility);
    }

}
