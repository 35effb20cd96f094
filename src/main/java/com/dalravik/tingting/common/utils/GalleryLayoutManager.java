package com.dalravik.tingting.common.utils;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A row (or column) of items that snaps the item nearest the centre into the middle: that item is
 * the selected one, told to the listener when the scroll comes to rest. The transformer restyles
 * each item by its distance from the centre.
 */
public class GalleryLayoutManager extends LinearLayoutManager {

    public interface ItemSelectionListener {
        void onItemSelected(RecyclerView recyclerView, View item, int position);
    }

    public interface ItemTransformer {
        /**
         * fraction is the item's offset from the centre in item sizes: 0 in the middle, -1 one
         * item before, 1 one item after.
         */
        void transformItem(GalleryLayoutManager layoutManager, View item, float fraction);
    }

    private RecyclerView recyclerView;
    private ItemTransformer itemTransformer;
    private ItemSelectionListener selectionListener;
    private int selectedPosition = RecyclerView.NO_POSITION;

    public GalleryLayoutManager(int orientation) {
        super(null, orientation, false);
    }

    /**
     * Lays the items out in recyclerView with the item at selectedPosition in the middle.
     */
    public void attach(RecyclerView recyclerView, int selectedPosition) {
        this.recyclerView = recyclerView;
        this.selectedPosition = selectedPosition;
        recyclerView.setLayoutManager(this);
        new LinearSnapHelper().attachToRecyclerView(recyclerView);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                transformItems();
            }

            @Override
            public void onScrollStateChanged(RecyclerView rv, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    View center = findCenterView();
                    if (center != null) {
                        int position = getPosition(center);
                        GalleryLayoutManager.this.selectedPosition = position;
                        if (selectionListener != null) {
                            selectionListener.onItemSelected(rv, center, position);
                        }
                    }
                }
            }
        });
    }

    public void setItemTransformer(ItemTransformer itemTransformer) {
        this.itemTransformer = itemTransformer;
    }

    public void setOnItemSelectedListener(ItemSelectionListener listener) {
        this.selectionListener = listener;
    }

    public int getCurrentSelectedPosition() {
        return selectedPosition;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (selectedPosition != RecyclerView.NO_POSITION && selectedPosition < state.getItemCount() && getChildCount() == 0) {
            // The first layout puts the selected item's centre at the centre (no snap follows
            // until a scroll); the item is measured first, as none is laid out yet.
            OrientationHelper helper = OrientationHelper.createOrientationHelper(this, getOrientation());
            View item = recycler.getViewForPosition(selectedPosition);
            measureChildWithMargins(item, 0, 0);
            scrollToPositionWithOffset(selectedPosition, (helper.getTotalSpace() - helper.getDecoratedMeasurement(item)) / 2);
            recycler.recycleView(item);
        }
        super.onLayoutChildren(recycler, state);
        transformItems();
    }

    private float center() {
        return getOrientation() == HORIZONTAL
                ? (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f + getPaddingLeft()
                : (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f + getPaddingTop();
    }

    private float childCenter(View child) {
        return getOrientation() == HORIZONTAL
                ? (getDecoratedLeft(child) + getDecoratedRight(child)) / 2f
                : (getDecoratedTop(child) + getDecoratedBottom(child)) / 2f;
    }

    private View findCenterView() {
        View closest = null;
        float closestDistance = Float.MAX_VALUE;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            float distance = Math.abs(childCenter(child) - center());
            if (distance < closestDistance) {
                closestDistance = distance;
                closest = child;
            }
        }
        return closest;
    }

    private void transformItems() {
        if (itemTransformer == null) {
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int size = getOrientation() == HORIZONTAL ? child.getWidth() : child.getHeight();
            float fraction = size == 0 ? 0f : (childCenter(child) - center()) / size;
            itemTransformer.transformItem(this, child, fraction);
        }
    }
}
