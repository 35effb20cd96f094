/*
 * Shows channel labels in a four-column grid that the user can reorder by long-pressing and
 * dragging. An edit mode changes how the labels look and blocks item clicks. setAllowDrag and
 * setBeanItems configure the grid; allowDrag is read when each label is created, so it must be set
 * before setBeanItems for labels to get their long-press handler. A long press records the pressed
 * label in dragView and starts a drag. The grid's drag listener snapshots child bounds when the
 * drag starts and moves dragView into whichever slot the pointer enters. getAllChildViewBean reads
 * the resulting order back as ChannelInfo objects.
 */
package com.dalravik.tingting.ui.view.drag;

import android.animation.LayoutTransition;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.text.TextUtils;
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
import com.dalravik.tingting.bean.ChannelInfo;
import com.dalravik.tingting.ui.view.drag.listener.DragChannelGridListener;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tt.base.utils.DensityUtils;
import com.tt.common.log.Logger;
import com.tt.common.prefs.PreferenceStore;

import java.util.ArrayList;
import java.util.List;

public class DragChannelGridlayout extends GridLayout {
    private static final String TAG = Logger.getTag(DragChannelGridlayout.class);
    /**
     * Column count of the grid; createLabelView divides the usable width by it to size each label.
     */
    private static final int COLUMN_COUNT = 4;

    /**
     * Set only by setBeanItems. getAllChildViewBean and both edit-mode methods iterate it, so they
     * require setBeanItems to have run first.
     */
    private List<DragChannelItem> channelItems;
    private OnDragItemClickListener dragItemClickListener;
    private DragChannelGridListener gridStatusListener;
    /**
     * Read by addLabel when each label is created, and used by setAllowDrag to attach or detach
     * the grid's drag listener.
     */
    private boolean allowDrag;
    /**
     * While true, label clicks are not reported and long presses do not notify gridStatusListener.
     */
    private boolean editing = false;

    private RelativeLayout labelLayout;
    private TextView labelContent;
    private ImageView labelNewIcon;
    /**
     * The label root being dragged. The long-press handler sets it and the drag listener moves it
     * between slots; labelLayout, labelContent and labelNewIcon are views inside it.
     */
    private RelativeLayout dragView;
    /**
     * Bounds of each child, indexed by child position. They are captured when a drag starts and
     * are not updated while children move.
     */
    private Rect[] childRects;

    public DragChannelGridlayout(Context context) {
        this(context, null);
    }

    public DragChannelGridlayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DragChannelGridlayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout();
    }

    private View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            // The status listener is notified before the fixed check, so long-pressing a fixed
            // label outside edit mode still reports it.
            if (gridStatusListener != null && !editing) {
                gridStatusListener.onDragChannelGridStatus();
            }
            // The root tag is the fixed flag that addLabel stores as an Integer. A value of 1
            // marks the label as immovable, and returning false leaves the long press unconsumed.
            int fixedFlag = (Integer) v.getTag();
            if (fixedFlag == 1) {
                return false;
            }
            dragView = (RelativeLayout) v;
            labelLayout = (RelativeLayout) dragView.findViewById(R.id.rl_channel_label_layout);
            labelContent = (TextView) dragView.findViewById(R.id.tv_channel_label_content);
            labelNewIcon = (ImageView) dragView.findViewById(R.id.iv_channel_label_new);
            // startDragAndDrop exists from API 24 (N); older releases use startDrag with the same
            // arguments. The shadow is drawn from the inner label layout, enlarged by
            // ScaledDragShadowBuilder.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                labelLayout.startDragAndDrop(null, new ScaledDragShadowBuilder(labelLayout),
                        null, 0);
            } else {
                labelLayout.startDrag(null, new ScaledDragShadowBuilder(labelLayout), null, 0);
            }
            // Disabled so the dragged label takes no clicks or long presses until
            // ACTION_DRAG_ENDED enables it again.
            dragView.setEnabled(false);
            return true;
        }
    };

    private View.OnClickListener labelClickListener = new View.OnClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            // v is the label root. The code is read from the text view's tag and the name from its
            // text, both set by addLabel.
            TextView labelView = (TextView) v.findViewById(R.id.tv_channel_label_content);
            if (dragItemClickListener != null && !editing) {
                dragItemClickListener.onItemClick(labelView.getTag().toString(), labelView.getText().toString());
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };

    private OnDragListener dragListener = new OnDragListener() {
        @Override
        public boolean onDrag(View v, DragEvent event) {
            switch (event.getAction()) {
                case DragEvent.ACTION_DRAG_STARTED:
                    // The snapshot is taken once, before any reordering, so every later location
                    // is tested against the original slot positions.
                    saveChildRects();
                    // instanceof is false for null, so these steps are skipped when the long-press
                    // handler captured no label.
                    if (labelLayout instanceof RelativeLayout) {
                        labelLayout.setBackgroundResource(R.drawable.shape_rl_focus);
                        labelContent.setVisibility(View.INVISIBLE);
                    }
                    break;
                case DragEvent.ACTION_DRAG_LOCATION:
                    int index = findTouchedIndex(event);
                    Logger.error(TAG, "TouchIndex:" + index);
                    // Moves the dragged label into the touched slot, unless that slot holds a
                    // fixed label or the dragged label itself. For example, dragging the label at
                    // index 3 over slot 1 removes it and re-adds it at 1, so the labels formerly
                    // at 1 and 2 move to 2 and 3. The layout transition animates the shift.
                    if (index > -1) {
                        int flag = (Integer) getChildAt(index).getTag();
                        if (flag != 1 && dragView != null && dragView != getChildAt(index)) {
                            Logger.error(TAG, "update DragGridlayout");
                            removeView(dragView);
                            addView(dragView, index);
                        }
                    }
                    break;
                case DragEvent.ACTION_DRAG_ENDED:
                    if (dragView != null) {
                        dragView.setEnabled(true);
                    }
                    if (labelLayout instanceof RelativeLayout) {
                        labelLayout.setBackgroundResource(R.drawable.channel_drag_label_bg_shape);
                        labelContent.setVisibility(View.VISIBLE);
                    }
                    break;
                default:
                    break;
            }
            // Returning true keeps this view receiving the rest of the drag's events.
            return true;
        }
    };

    private int getDragGridLayoutDisplayMetrics() {
        // Usable width is the screen width minus 16 dp twice, plus 4 dp. If dp2px returns 48 for
        // 16 and 12 for 4, a 1080-pixel screen yields 1080 - 96 + 12 = 996.
        return getResources().getDisplayMetrics().widthPixels - 2 * DensityUtils.dp2px(getContext(), 16) + DensityUtils.dp2px(getContext(), 4);
    }

    private RelativeLayout createLabelView() {
        RelativeLayout labelView = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.item_channel_drag_label, null);
        GridLayout.LayoutParams params = new GridLayout.LayoutParams();
        int remainder = DensityUtils.dp2px(getContext(), 3);
        // Uses integer division. Continuing the 996 example with dp2px(3) at 9, each label is 996
        // / 4 - 9 = 240 pixels wide, with a 4 dp left and top margin.
        params.width = getDragGridLayoutDisplayMetrics() / COLUMN_COUNT - remainder;
        params.height = DensityUtils.dp2px(getContext(), 37);
        params.setMargins(DensityUtils.dp2px(getContext(), 4), DensityUtils.dp2px(getContext(), 4), 0, 0);
        labelView.setLayoutParams(params);
        return labelView;
    }

    private int findTouchedIndex(DragEvent event) {
        // Drag event coordinates and child bounds are both relative to this grid, so they compare
        // directly. The first rect that contains the point wins; -1 means the pointer is over
        // padding or a gap between labels.
        for (int i = 0; i < childRects.length; i++) {
            float x = event.getX();
            float y = event.getY();
            int touchX = (int) x;
            int touchY = (int) y;
            if (childRects[i].contains(touchX, touchY)) {
                return i;
            }
        }
        return -1;
    }

    private void initLayout() {
        setColumnCount(COLUMN_COUNT);
        // The transition animates the other children as the drag listener removes and re-adds the
        // dragged label.
        LayoutTransition transition = new LayoutTransition();
        setLayoutTransition(transition);
        // Applies 12 dp of side padding and 90 dp of top padding.
        setPadding(DensityUtils.dp2px(getContext(), 12), DensityUtils.dp2px(getContext(), 90), DensityUtils.dp2px(getContext(), 12), 0);
    }

    /**
     * 更新DragGridlayout的子ViewRect
     */
    private void saveChildRects() {
        // The array is sized to the current child count, so its indices match what getChildAt
        // returns at drag start.
        childRects = new Rect[getChildCount()];
        for (int i = 0; i < getChildCount(); i++) {
            Rect rect = new Rect();
            View childView = getChildAt(i);
            rect.set(childView.getLeft(), childView.getTop(), childView.getRight(), childView.getBottom());
            childRects[i] = rect;
        }
    }

    /**
     * Walks the children in their current, possibly reordered, order. For each label it adds a
     * ChannelInfo built from the first item in channelItems whose name and code compare == to the
     * label's text and tag. A child with no such item adds nothing, and an empty grid returns an
     * empty list.
     */
    public ArrayList<ChannelInfo> getAllChildViewBean() {
        ArrayList<ChannelInfo> beanList = new ArrayList<>();
        int childCount = getChildCount();
        if (childCount > 0) {
            for (int i = 0; i < childCount; i++) {
                View childView =  getChildAt(i);
                if (childView instanceof RelativeLayout) {
                    TextView nameText = (TextView) ((RelativeLayout) childView).findViewById(R.id.tv_channel_label_content);
                    for (DragChannelItem dragChannelItem : channelItems) {
                        if (dragChannelItem.getName() == nameText.getText() && dragChannelItem.getCode() == nameText.getTag()) {
                            beanList.add(new ChannelInfo(dragChannelItem.getCode(),dragChannelItem.getName(),dragChannelItem.getNewFlag(),dragChannelItem.getFixedFlag()));
                            break;
                        }
                    }
                }
            }
        }
        return beanList;
    }

    public void addLabel(DragChannelItem labelItem) {
        RelativeLayout labelView = createLabelView();
        RelativeLayout dragItemLayout = (RelativeLayout) labelView.findViewById(R.id.rl_channel_label_layout);
        TextView channelLabel = (TextView) labelView.findViewById(R.id.tv_channel_label_content);
        channelLabel.setText(labelItem.getName());
        channelLabel.setTag(labelItem.getCode());
        channelLabel.setGravity(Gravity.CENTER);
        ImageView channelNew = (ImageView) labelView.findViewById(R.id.iv_channel_label_new);
        // The new badge is shown only for items with newFlag 1 whose code does not appear in the
        // stored Channel_New_Cache string; an empty or null cache shows it. The test is a
        // substring match against the whole cached string.
        if (labelItem.getNewFlag() == 1) {
            String cacheStr = PreferenceStore.instance.getString("Channel_New_Cache");
            if (TextUtils.isEmpty(cacheStr)) {
                channelNew.setVisibility(View.VISIBLE);
            } else {
                if (cacheStr.contains(labelItem.getCode())) {
                    channelNew.setVisibility(View.INVISIBLE);
                } else {
                    channelNew.setVisibility(View.VISIBLE);
                }
            }
        } else {
            channelNew.setVisibility(View.INVISIBLE);
        }
        // Stores the fixed flag as an Integer on the root; the long-press handler and the drag
        // listener cast it back.
        labelView.setTag(labelItem.getFixedFlag());
        // allowDrag is read here only once, so labels added before setAllowDrag(true) get no
        // long-press handler.
        if (allowDrag) {
            labelView.setOnLongClickListener(longClickListener);
        } else {
            labelView.setOnLongClickListener(null);
        }
        // Selected items get the highlighted background and text colour; all others get the plain
        // background and dark text.
        if (labelItem.isSelected()) {
            dragItemLayout.setBackgroundResource(R.drawable.channel_drag_label_bg_select_shape);
            channelLabel.setTextColor(Color.parseColor("#4A90E2"));
        } else {
            dragItemLayout.setBackgroundResource(R.drawable.channel_drag_label_bg_shape);
            channelLabel.setTextColor(Color.parseColor("#333333"));
        }
        labelView.setOnClickListener(labelClickListener);
        addView(labelView);
    }

    public void setAllowDrag(boolean allowDrag) {
        this.allowDrag = allowDrag;
        // Only the grid's drag listener changes here. Existing labels keep whatever long-press
        // handler addLabel gave them.
        if (allowDrag) {
            setOnDragListener(dragListener);
        } else {
            setOnDragListener(null);
        }
    }

    public void setBeanItems(List<DragChannelItem> items) {
        // Keeps the list for later lookups and appends one label per item, in list order. Calling
        // it again adds to any labels already present.
        this.channelItems = items;
        for (DragChannelItem bean : items) {
            addLabel(bean);
        }
    }

    public void setOnDragChannelGridStatusListener(DragChannelGridListener listener) {
        gridStatusListener = listener;
    }

    public void setOnDragItemClickListener(OnDragItemClickListener listener) {
        dragItemClickListener = listener;
    }

    /**
     * Clears editing and resets every label to the plain background and dark text. It then
     * restores the new badge, using the same cache rule as addLabel, and the selected background
     * for matching items.
     */
    public void exitEditMode() {
        editing = false;
        int childCount = getChildCount();
        if (childCount > 0) {
            for (int i = 0; i < childCount; i++) {
                View childView =  getChildAt(i);
                if (childView instanceof RelativeLayout) {
                    RelativeLayout channelLabel = (RelativeLayout) ((RelativeLayout) childView).findViewById(R.id.rl_channel_label_layout);
                    TextView channelName = (TextView) ((RelativeLayout) childView).findViewById(R.id.tv_channel_label_content);
                    ImageView channelIcon = (ImageView) ((RelativeLayout) childView).findViewById(R.id.iv_channel_label_new);
                    channelLabel.setBackgroundResource(R.drawable.channel_drag_label_bg_shape);
                    channelName.setTextColor(Color.parseColor("#333333"));
                    for (DragChannelItem dragChannelItem : channelItems) {
                        if (dragChannelItem.getName() == channelName.getText() && dragChannelItem.getCode() == channelName.getTag()
                                && dragChannelItem.getNewFlag() == 1) {
                            String cacheStr = PreferenceStore.instance.getString("Channel_New_Cache");
                            if (TextUtils.isEmpty(cacheStr)) {
                                channelIcon.setVisibility(View.VISIBLE);
                            } else {
                                if (cacheStr.contains(dragChannelItem.getCode())) {
                                    channelIcon.setVisibility(View.INVISIBLE);
                                } else {
                                    channelIcon.setVisibility(View.VISIBLE);
                                }
                            }
                            break;
                        }
                    }
                    for (DragChannelItem dragChannelItem : channelItems) {
                        if (dragChannelItem.getName() == channelName.getText() && dragChannelItem.getCode() == channelName.getTag()
                                && dragChannelItem.isSelected()) {
                            channelLabel.setBackgroundResource(R.drawable.channel_drag_label_bg_select_shape);
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Sets editing, hides every new badge and resets each label to the plain look. It then greys
     * out labels whose matching item has fixedFlag 1.
     */
    public void enterEditMode() {
        editing = true;
        int childCount = getChildCount();
        if (childCount > 0) {
            for (int i = 0; i < childCount; i++) {
                View childView =  getChildAt(i);
                if (childView instanceof RelativeLayout) {
                    RelativeLayout channelLabel = (RelativeLayout) ((RelativeLayout) childView).findViewById(R.id.rl_channel_label_layout);
                    TextView channelName = (TextView) ((RelativeLayout) childView).findViewById(R.id.tv_channel_label_content);
                    ImageView channelIcon = (ImageView) ((RelativeLayout) childView).findViewById(R.id.iv_channel_label_new);
                    channelIcon.setVisibility(View.INVISIBLE);
                    channelLabel.setBackgroundResource(R.drawable.channel_drag_label_bg_shape);
                    channelName.setTextColor(Color.parseColor("#333333"));
                    for (DragChannelItem dragChannelItem : channelItems) {
                        if (dragChannelItem.getName() == channelName.getText() && dragChannelItem.getCode() == channelName.getTag()
                                && dragChannelItem.getFixedFlag() == 1) {
                            channelLabel.setBackgroundResource(R.drawable.channel_drag_label_bg_default_shape);
                            channelName.setTextColor(Color.parseColor("#9b9b9b"));
                            break;
                        }
                    }
                }
            }
        }
    }


    /**
     * Receives the code and name of a clicked label; it is called only outside edit mode.
     */
    public interface OnDragItemClickListener{
        void onItemClick(String code, String name);
    }
}
