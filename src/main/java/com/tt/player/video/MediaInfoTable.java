/*
 * Builds a two-column name/value table out of views, either by inflating a layout whose root holds
 * a TableLayout with id table, or by wrapping a TableLayout the caller already has. Each add
 * method inflates a row layout, fills the row's name and value TextViews, appends it to the table
 * and returns it. The returned row can later be updated with bindRowValue without searching the
 * view tree again. createDialogBuilder places the root view in an AlertDialog.
 */
package com.tt.player.video;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TextView;

import com.tt.player.R;

public class MediaInfoTable {
    private Context context;
    public TableLayout tableLayout;
    public ViewGroup rootView;

    public MediaInfoTable(Context context) {
        this(context, R.layout.table_media_info);
    }

    public MediaInfoTable(Context context, int layoutId) {
        this.context        = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        // The root is inflated with no parent, so it has no parent when it is later handed to a
        // dialog as its content view.
        rootView            = (ViewGroup)inflater.inflate(layoutId, null);
        tableLayout         = (TableLayout)rootView.findViewById(R.id.table);
    }

    /**
     * When an existing table is wrapped, the root view and the table are the same object, so
     * getRootView returns the table itself.
     */
    public MediaInfoTable(Context context, TableLayout table) {
        this.context    = context;
        rootView        = table;
        tableLayout     = table;
    }

    public View addRow(int layoutId, String name, String value) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Passing the table as parent with attachToRoot false gives the row the table's layout
        // params and returns the row itself rather than the table, so it can be bound before it is
        // added.
        ViewGroup row = (ViewGroup)inflater.inflate(layoutId, tableLayout, false);
        bindRow(row, name, value);
        tableLayout.addView(row);

        return row;
    }

    /**
     * The name is resolved from the string resource and then built exactly like
     * addHighlightRowFromResId, using the highlight row layout.
     */
    public View addRowFromResId(int nameId, String value) {
        String name = context.getString(nameId);
        return addHighlightRow(name, value);
    }

    public View addHighlightRow(String name, String value) {
        return addRow(R.layout.table_media_info_row1, name, value);
    }

    public View addHighlightRowFromResId(int nameId, String value) {
        String name = context.getString(nameId);
        return addHighlightRow(name, value);
    }

    public View addPlainRow(String name, String value) {
        return addRow(R.layout.table_media_info_row2, name, value);
    }

    public View addSectionFromResId(int nameId) {
        String name = context.getString(nameId);
        return addSectionHeader(name);
    }

    public View addSectionHeader(String name) {
        // A section header gets a null value; if the section layout has a value view its text
        // becomes null, and if it has none the holder skips it.
        return addRow(R.layout.table_media_info_section, name, null);
    }


    public AlertDialog.Builder createDialogBuilder() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View rootView = getRootView();
        builder.setView(rootView);
        return builder;
    }

    public ViewGroup getRootView() {
        return rootView;
    }


    /**
     * Either view stays null when the row layout lacks the name or value id, and the setters then
     * quietly do nothing for that column.
     */
    private static class RowHolder {
        public TextView nameView;
        public TextView valueView;

        public void setName(String name) {
            if (nameView != null)
                nameView.setText(name);
        }

        public void setValue(String value) {
            if (valueView != null)
                valueView.setText(value);
        }
    }

    /**
     * The holder is built on the first lookup and cached in the row's tag, so later binds skip
     * findViewById; the row's tag must be null or a RowHolder, or the cast throws
     * ClassCastException.
     */
    public RowHolder getRowHolder(View row) {
        RowHolder holder = (RowHolder)row.getTag();

        if (holder == null) {
            holder = new RowHolder();
            holder.nameView = (TextView)row.findViewById(R.id.name);
            holder.valueView = (TextView)row.findViewById(R.id.value);
            row.setTag(holder);
        }

        return holder;
    }

    public void bindRow(View row, String name, String value) {
        RowHolder holder = getRowHolder(row);
        holder.setName(name);
        holder.setValue(value);
    }

    /**
     * Only the value column changes, which lets a caller refresh a row returned earlier by an add
     * method.
     */
    public void bindRowValue(View row, String value) {
        RowHolder holder = getRowHolder(row);
        holder.setValue(value);
    }

}
