/*
 * Lays labels out four to a row and, when dragging is allowed, lets a long-pressed label be moved
 * with the platform's drag and drop. The long-click listener stores the pressed label and starts
 * the drag. The grid's drag listener then records every child's bounds, moves the dragged label
 * into whichever slot the pointer is over, and restores the label's look when the drag ends.
 * Because reordering moves child views rather than list entries, getAllChildViewBean rebuilds the
 * order by matching each label's tag against the types in beanItems.
 */
package com.dalravik.tingting.ui.view.drag;

import android.animation.LayoutTransition;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.DragEvent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalravik.tingting.R;
import com.tt.base.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Four-column grid of labels that can be reordered by long press and drag. Each label's text view
 * holds the item's title as text and its type as tag; getAllChildViewBean reads the order back.
 */
public class DragGridlayout extends GridLayout {
    /**
     * Used both as the grid's column count and as the divisor for each label's width.
     */
    private static final int COLUMN_COUNT = 4;

    /**
     * Kept only so getAllChildViewBean can map a label's tag back to its bean.
     */
    private List<DragItemBean> beanItems = new ArrayList<>();
    private boolean allowDrag;

    /**
     * These three fields describe the label being dragged. They are set on long press, read by the
     * drag listener, and still hold the last label after the drag ends.
     */
    private RelativeLayout labelLayout;
    private TextView labelContent;
    private RelativeLayout dragView;
    /**
     * Child bounds as they were at the start of the drag, indexed by child position.
     */
    private Rect[] childRects;

    public DragGridlayout(Context context) {
        this(context, null);
    }

    public DragGridlayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DragGridlayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setColumnCount(COLUMN_COUNT);
        setLayoutTransition(new LayoutTransition());
    }

    private View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            // The long-pressed view is a label root built by createLabelView.
            dragView = (RelativeLayout) v;
            labelLayout = (RelativeLayout) dragView.findViewById(R.id.rl_channel_label_layout);
            labelContent = (TextView) dragView.findViewById(R.id.tv_channel_label_content);
            // startDragAndDrop exists from API 24 on, so older systems use startDrag. No clip data
            // or local state is passed; only the grid's own listener acts on the drag.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                labelLayout.startDragAndDrop(null, new ScaledDragShadowBuilder(labelLayout), null, 0);
            } else {
                labelLayout.startDrag(null, new ScaledDragShadowBuilder(labelLayout), null, 0);
            }
            // Disabled for the length of the drag and enabled again at ACTION_DRAG_ENDED.
            dragView.setEnabled(false);
            return true;
        }
    };

    private OnDragListener dragListener = new OnDragListener() {
        @Override
        public boolean onDrag(View v, DragEvent event) {
            switch (event.getAction()) {
                case DragEvent.ACTION_DRAG_STARTED:
                    // Slots are judged against the bounds saved at the start, not live ones, which
                    // shift as labels move and animate.
                    saveChildRects();
                    // labelLayout is null if no label has been long-pressed yet.
                    if (labelLayout != null) {
                        labelLayout.setBackgroundResource(R.drawable.shape_rl_focus);
                        labelContent.setVisibility(View.INVISIBLE);
                    }
                    break;
                case DragEvent.ACTION_DRAG_LOCATION:
                    // Dragging label 0 over slot 2 removes it and inserts it at index 2, so the
                    // labels that were at 1 and 2 move to 0 and 1. The layout transition animates
                    // the shift.
                    int index = findTouchedIndex(event);
                    if (index > -1 && dragView != null && dragView != getChildAt(index)) {
                        removeView(dragView);
                        addView(dragView, index);
                    }
                    break;
                case DragEvent.ACTION_DRAG_ENDED:
                    if (dragView != null) {
                        dragView.setEnabled(true);
                    }
                    if (labelLayout != null) {
                        labelLayout.setBackgroundResource(R.drawable.channel_drag_label_bg_shape);
                        labelContent.setVisibility(View.VISIBLE);
                    }
                    break;
                default:
                    break;
            }
            // Returning true, above all for ACTION_DRAG_STARTED, keeps the grid receiving the
            // drag's later events.
            return true;
        }
    };

    /**
     * Returns the first saved slot containing the pointer, or -1 over gaps and margins. The
     * coordinates are the grid's own because the listener is set on the grid.
     */
    private int findTouchedIndex(DragEvent event) {
        for (int i = 0; i < childRects.length; i++) {
            if (childRects[i].contains((int) event.getX(), (int) event.getY())) {
                return i;
            }
        }
        return -1;
    }

    private void saveChildRects() {
        childRects = new Rect[getChildCount()];
        for (int i = 0; i < getChildCount(); i++) {
            View childView = getChildAt(i);
            childRects[i] = new Rect(childView.getLeft(), childView.getTop(), childView.getRight(), childView.getBottom());
        }
    }

    private RelativeLayout createLabelView() {
        // Inflated with no parent, so its layout params are set here.
        RelativeLayout labelView = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.item_channel_drag_label, null);
        GridLayout.LayoutParams params = new GridLayout.LayoutParams();
        // With a 1080 px screen and 1 dp equal to 2 px, the width is 1080 - 64 + 8 = 1024. Each
        // label is then 1024 / 4 - 6 = 250 px wide and 74 px tall, with 8 px top and left margins.
        int width = getResources().getDisplayMetrics().widthPixels - 2 * DensityUtils.dp2px(getContext(), 16) + DensityUtils.dp2px(getContext(), 4);
        params.width = width / COLUMN_COUNT - DensityUtils.dp2px(getContext(), 3);
        params.height = DensityUtils.dp2px(getContext(), 37);
        params.setMargins(DensityUtils.dp2px(getContext(), 4), DensityUtils.dp2px(getContext(), 4), 0, 0);
        labelView.setLayoutParams(params);
        return labelView;
    }

    private void addLabel(DragItemBean item) {
        RelativeLayout labelView = createLabelView();
        TextView label = (TextView) labelView.findViewById(R.id.tv_channel_label_content);
        label.setText(item.getTitle());
        // The type tag is what getAllChildViewBean matches against beanItems.
        label.setTag(item.getType());
        label.setGravity(Gravity.CENTER);
        ((ImageView) labelView.findViewById(R.id.iv_channel_label_new)).setVisibility(View.INVISIBLE);
        // Whether a label can be dragged is fixed when it is added.
        labelView.setOnLongClickListener(allowDrag ? longClickListener : null);
        addView(labelView);
    }

    public boolean isAllowDrag() {
        return allowDrag;
    }

    /**
     * Applies to labels added afterwards, so it is set before setBeanItems.
     */
    public void setAllowDrag(boolean allowDrag) {
        this.allowDrag = allowDrag;
        setOnDragListener(allowDrag ? dragListener : null);
    }

    public void setBeanItems(List<DragItemBean> items) {
        // Earlier labels are not removed, so a second call appends to them while beanItems holds
        // only the new list.
        beanItems = items;
        for (DragItemBean bean : items) {
            addLabel(bean);
        }
    }

    /**
     * Items in the grid's current child order, which reflects any drags.
     */
    public ArrayList<DragItemBean> getAllChildViewBean() {
        ArrayList<DragItemBean> beanList = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            TextView label = (TextView) getChildAt(i).findViewById(R.id.tv_channel_label_content);
            if (label == null) {
                continue;
            }
            for (DragItemBean bean : beanItems) {
                // Matching stops at the first bean whose type equals the tag, so beans sharing a
                // type all map to the first one.
                if (bean.getType().equals(label.getTag())) {
                    beanList.add(bean);
                    break;
                }
            }
        }
        return beanList;
    }
}
