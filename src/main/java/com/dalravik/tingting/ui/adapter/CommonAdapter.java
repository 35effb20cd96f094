/*
 * A ListView-style adapter over a List: getView gets the row's CommonViewHolder from
 * CommonViewHolder.getHolder with the row layout, passes it and the row's item to the subclass's
 * convert, and returns the holder's view. setData and addData only change the list; the list is
 * redrawn only when the caller notifies it.
 */
package com.dalravik.tingting.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 通用的列表适配器：每个条目由 layoutId 加载，子类在 convert 中绑定数据和视图。
 *
 * @param <T> 列表项的数据类型
 */
public abstract class CommonAdapter<T> extends BaseAdapter {

    protected Context context;

    protected int layoutId;

    private List<T> data;

    public CommonAdapter(Context context, int layoutId) {
        this.context = context;
        this.layoutId = layoutId;
    }

    // 绑定数据(重写此方法进行数据和视图(item)的绑定)
    public abstract void convert(CommonViewHolder holder, T t);

    public List<T> getData() {
        return data;
    }

    /**
     * 只替换数据，调用者随后调用 notifyDataSetChanged 刷新列表；null 当作空列表。
     */
    public void setData(List<T> data) {
        this.data = data;
    }

    /**
     * 在已有数据之后追加，调用者随后调用 notifyDataSetChanged 刷新列表。
     */
    public void addData(List<T> more) {
        // A new list is built instead of adding to the current one, so a list handed to setData is
        // left as it was; with no current list it starts empty.
        List<T> all = data == null ? new ArrayList<T>() : new ArrayList<T>(data);
        all.addAll(more);
        data = all;
    }

    @Override
    public int getCount() {
        // Until setData or addData is called the list has no rows.
        return data == null ? 0 : data.size();
    }

    @Override
    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the row position, so an id follows the position, not the item, when data
        // changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CommonViewHolder holder = CommonViewHolder.getHolder(context, convertView, parent, layoutId, position);
        convert(holder, getItem(position));
        return holder.getItemView();
    }
}
