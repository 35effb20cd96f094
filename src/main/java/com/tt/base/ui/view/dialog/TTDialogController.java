/*
 * Holds the content of an alert-style dialog and writes it into the dialog's window. AlertParams
 * gathers the caller's settings, and apply() copies them into a controller, building a list view
 * when items, a cursor or an adapter are given. installContent() then sets the window flags, loads
 * the alert layout and fills the message, button, title, custom and list panels in that order.
 * Button clicks become Handler messages: the listener's click message is queued before a dismiss
 * message, so the listener runs before the dialog closes. Some setters also update views that
 * already exist, but setButton only stores values.
 */
package com.tt.base.ui.view.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.CursorAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tt.base.R;
import com.tt.base.utils.DensityUtils;

import java.lang.ref.WeakReference;

public class TTDialogController {
    private final Context context;
    private final DialogInterface dialogInterface;
    private final Window window;
    private CharSequence titleText;
    private CharSequence message;
    private ScrollView scrollView;
    private Drawable icon;
    /**
     * Icon resource id; -1 until setIcon is called.
     */
    private int iconId = -1;
    private TextView titleView;
    private TextView messageView;
    private View customView;
    public boolean customViewFlag = false;
    public boolean customPadding = false;
    private ListView listView;
    private boolean messageCentered;
    private boolean messagePadded;
    private boolean customPanelFlag;
    public ListAdapter listAdapter;
    /**
     * Checked state per list row, shared with AlertParams; the multi-choice click handler writes
     * into the caller's array.
     */
    public boolean[] checkedItems;
    /**
     * Row to preselect after the adapter is attached; -1 means none.
     */
    public int checkedItem = -1;

    /**
     * Divider views shown or hidden together with the neutral and negative buttons.
     */
    private View buttonThreeLine;
    private View button2Line;
    private CharSequence positiveText;
    private CharSequence negativeText;
    private CharSequence neutralText;
    private Button positiveButton;
    private Button negativeButton;
    private Button neutralButton;
    private Message positiveMessage;
    private Message negativeMessage;
    private Message neutralMessage;
    /**
     * Created in the constructor and used both to wrap listeners in setButton and to queue the
     * dismiss after a click.
     */
    private Handler handler;

    /**
     * -1 means no custom background. A text color is applied only together with a background, so a
     * color given with background -1 has no effect.
     */
    public int positiveBackground = -1;
    public int negativeBackground = -1;
    public int neutralBackground = -1;
    public int positiveTextColor = -1;
    public int negativeTextColor = -1;
    public int neutralTextColor = -1;

    /**
     * Finds the three buttons in the installed layout and shows only those whose text is
     * non-empty, hiding each divider along with its button (the positive button has none). Returns
     * whether any button is shown, built from a bit mask: positive plus neutral gives 1 | 4 = 5.
     * It is false only when all three texts are empty, and setupContent then hides the whole
     * button panel. Must run after the layout is set, or findViewById returns null.
     */
    private boolean setupButtons() {
        int whichButtons = 0;
        positiveButton = (Button) window.findViewById(R.id.button1);
        positiveButton.setOnClickListener(buttonListener);
        if (positiveBackground != -1) {
            positiveButton.setTextColor(positiveTextColor);
            positiveButton.setBackgroundResource(positiveBackground);
        }

        if (TextUtils.isEmpty(positiveText)) {
            positiveButton.setVisibility(View.GONE);
        } else {
            positiveButton.setText(positiveText);
            positiveButton.setVisibility(View.VISIBLE);
            whichButtons = whichButtons | BUTTON1;
        }

        button2Line = window.findViewById(R.id.button2_line);
        negativeButton = (Button) window.findViewById(R.id.button2);
        negativeButton.setOnClickListener(buttonListener);
        if (negativeBackground != -1) {
            negativeButton.setTextColor(negativeTextColor);
            negativeButton.setBackgroundResource(negativeBackground);
        }

        if (TextUtils.isEmpty(negativeText)) {
            negativeButton.setVisibility(View.GONE);
            button2Line.setVisibility(View.GONE);
        } else {
            negativeButton.setText(negativeText);
            negativeButton.setVisibility(View.VISIBLE);
            button2Line.setVisibility(View.VISIBLE);
            whichButtons = whichButtons | BUTTON2;
        }

        buttonThreeLine = window.findViewById(R.id.button3_line);
        neutralButton = (Button) window.findViewById(R.id.button3);
        neutralButton.setOnClickListener(buttonListener);
        if (neutralBackground != -1) {
            neutralButton.setTextColor(neutralTextColor);
            neutralButton.setBackgroundResource(neutralBackground);
        }

        if (TextUtils.isEmpty(neutralText)) {
            neutralButton.setVisibility(View.GONE);
            buttonThreeLine.setVisibility(View.GONE);
        } else {
            neutralButton.setText(neutralText);
            neutralButton.setVisibility(View.VISIBLE);
            buttonThreeLine.setVisibility(View.VISIBLE);
            whichButtons = whichButtons | BUTTON3;
        }

        if (whichButtons == BUTTON1) {
            focusButton(positiveButton);
        } else if (whichButtons == BUTTON2) {
            focusButton(neutralButton);
        } else if (whichButtons == BUTTON3) {
            focusButton(neutralButton);
        }

        return whichButtons != 0;

    }

    private void focusButton(Button button) {

    }

    View.OnClickListener buttonListener = new View.OnClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            // Message.obtain copies the stored message, so the original stays usable for later
            // clicks.
            Message m = null;
            if (v == positiveButton && positiveMessage != null) {
                m = Message.obtain(positiveMessage);
            } else if (v == negativeButton && negativeMessage != null) {
                m = Message.obtain(negativeMessage);
            } else if (v == neutralButton && neutralMessage != null) {
                m = Message.obtain(neutralMessage);
            }
            if (m != null) {
                m.sendToTarget();
            }
            // Post a message so we dismiss after the above handlers are executed
            TTDialogController.this.handler.obtainMessage(ButtonHandler.MSG_DISMISS,
                    TTDialogController.this.dialogInterface).sendToTarget();
            // Reports the click to the analytics auto-track helper after the dismiss has been
            // queued.
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };

    /**
     * Only stores values. They reach the views when setupButtons() runs inside installContent(),
     * so a later call does not change an installed dialog. A background of -1 means no custom background.
     * Any whichButton other than the three DialogInterface constants throws
     * IllegalArgumentException.
     */
    public void setButton(int whichButton, CharSequence text,
                          DialogInterface.OnClickListener listener, Message msg, int background, int color) {

        // A listener is wrapped as a message with the button constant in what and the listener in
        // obj, the pair ButtonHandler unpacks. An explicit msg takes precedence, and the listener
        // is then ignored.
        if (msg == null && listener != null) {
            msg = handler.obtainMessage(whichButton, listener);
        }

        switch (whichButton) {
            case DialogInterface.BUTTON_POSITIVE:
                positiveText = text;
                positiveMessage = msg;
                positiveBackground = background;
                positiveTextColor = color;
                break;
            case DialogInterface.BUTTON_NEGATIVE:
                negativeText = text;
                negativeMessage = msg;
                negativeBackground = background;
                negativeTextColor = color;
                break;

            case DialogInterface.BUTTON_NEUTRAL:
                neutralText = text;
                neutralMessage = msg;
                neutralBackground = background;
                neutralTextColor = color;
                break;

            default:
                throw new IllegalArgumentException("Button does not exist");
        }
    }

    /**
     * Padding for the custom view's container, applied only when customPadding is true.
     */
    public int paddingLeft;
    public int paddingTop;
    public int paddingRight;
    public int paddingBottom;

    /**
     * Like setCustomView, but also makes setupContent pad the container with these values. Values
     * are only stored, so this must come before installContent.
     */
    public void setCustomViewWithPadding(View v, int paddingLeft, int paddingTop, int paddingRight, int paddingBottom) {
        customView = v;
        customPadding = true;
        this.paddingBottom = paddingBottom;
        this.paddingLeft = paddingLeft;
        this.paddingRight = paddingRight;
        this.paddingTop = paddingTop;
    }

    /**
     * Unlike setCustomView, this leaves customPadding as it was, so padding set earlier still
     * applies.
     */
    public void setCustomViewWithFlag(View v, boolean flag) {
        customView = v;
        customViewFlag = flag;
    }

    /**
     * Returns null for an unknown constant, and null for every button until installContent has run
     * setupButtons.
     */
    public Button getButton(int whichButton) {
        switch (whichButton) {
            case DialogInterface.BUTTON_POSITIVE:
                return positiveButton;

            case DialogInterface.BUTTON_NEGATIVE:
                return negativeButton;

            case DialogInterface.BUTTON_NEUTRAL:
                return neutralButton;

            default:
                return null;
        }
    }

    /**
     * Null unless AlertParams.apply built a list.
     */
    public ListView getListView() {
        return listView;
    }

    /**
     * Mutable set of dialog settings, filled in by a builder and copied into a controller by
     * apply(). Defaults: cancelable true, iconId 0, checkedItem -1 (nothing preselected), and -1
     * (none) for backgrounds and text colors.
     */
    public static class AlertParams {
        public int iconId = 0;
        public Drawable icon;
        public CharSequence title;
        public View customTitleView;
        public CharSequence message;
        public CharSequence positiveText;
        public DialogInterface.OnClickListener positiveListener;
        public CharSequence negativeText;
        public DialogInterface.OnClickListener negativeListener;
        public CharSequence neutralText;
        public DialogInterface.OnClickListener neutralListener;
        public boolean cancelable;
        public DialogInterface.OnCancelListener cancelListener;
        public DialogInterface.OnKeyListener keyListener;
        public CharSequence[] items;
        public ListAdapter adapter;
        public DialogInterface.OnClickListener itemClickListener;
        public Cursor cursor;
        public String labelColumn;
        public String valueColumn;
        /**
         * When true, apply() marks the custom panel as light; it can only set that flag, never
         * clear it.
         */
        public boolean showCustomFlag;
        public View customView;
        /**
         * Chooses between setCustomViewWithPadding with the four padding fields and setCustomView,
         * which turns padding off.
         */
        public boolean hasCustomView = false;
        public boolean[] checkedItems;
        public boolean isMultiChoice;
        public boolean isSingleChoice;
        public int checkedItem = -1;
        public DialogInterface.OnMultiChoiceClickListener multiChoiceListener;
        public AdapterView.OnItemSelectedListener itemSelectedListener;
        public OnPrepareListViewListener prepareListListener;
        public boolean allowRecycle = true;
        public int paddingLeft;
        public int paddingTop;
        public int paddingRight;
        public int paddingBottom;

        public boolean messageCentered;
        public boolean messagePadded;

        public int positiveBackground = -1;
        public int negativeBackground = -1;
        public int neutralBackground = -1;
        public int positiveTextColor = -1;
        public int negativeTextColor = -1;
        public int neutralTextColor = -1;

        public final Context context;
        public final LayoutInflater inflater;

        public AlertParams(Context context) {
            this.context = context;
            this.cancelable = true;
            this.inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        /**
         * Copies only non-null values, so nothing already set on the controller is cleared by a
         * null here. Message centering and padding are copied only together with a message. Must
         * be called before installContent, because most values are read only during setup.
         */
        public void apply(TTDialogController dialog) {

            if (title != null) {
                dialog.setTitle(title);
            }

            if (icon != null) {
                dialog.setIconDrawable(icon);
            }

            // The default iconId of 0 passes this test, so setIcon(0) runs unless iconId was set
            // negative.
            if (iconId >= 0) {
                dialog.setIcon(iconId);
            }

            if (message != null) {
                dialog.setMessage(message);
                dialog.setMessageCentered(messageCentered);
                dialog.setMessagePadding(messagePadded);
            }

            if (positiveText != null) {
                dialog.setButton(DialogInterface.BUTTON_POSITIVE, positiveText,
                        positiveListener, null, positiveBackground, positiveTextColor);
            }

            if (negativeText != null) {
                dialog.setButton(DialogInterface.BUTTON_NEGATIVE, negativeText,
                        negativeListener, null, negativeBackground, negativeTextColor);
            }

            if (neutralText != null) {
                dialog.setButton(DialogInterface.BUTTON_NEUTRAL, neutralText,
                        neutralListener, null, neutralBackground, neutralTextColor);
            }

            if (showCustomFlag) {
                dialog.setCustomPanelFlag(true);
            }

            // For a list, the client can either supply an array of items or an
            // adapter or a cursor
            if ((items != null) || (cursor != null) || (adapter != null)) {
                // The list is built before the custom view is assigned; both can be present, and
                // setupContent then gives the list the spare height.
                createListView(dialog);
            }

            if (customView != null) {
                if (hasCustomView) {
                    dialog.setCustomViewWithPadding(customView, paddingLeft, paddingTop,
                            paddingRight, paddingBottom);
                } else {
                    dialog.setCustomView(customView);
                }
            }
        }

        /**
         * Chooses an adapter by mode. Multi-choice uses a checkable array or cursor adapter that
         * reflects preselected rows; otherwise a single-choice or plain item layout is backed by
         * the supplied adapter, the items array or a cursor column. The list and adapter are only
         * stored in the controller: setupMessage places the list, and setupPanelBackgrounds
         * attaches the adapter. The inflated layout's root must be a RecycleListView for the cast
         * to work.
         */
        private void createListView(final TTDialogController dialog) {
            final RecycleListView listView = (RecycleListView) inflater.inflate(R.layout.tt_select_dialog, null);

            final ListAdapter adapter;
            if (isMultiChoice) {
                if (cursor == null) {
                    adapter = new ArrayAdapter<CharSequence>(context, R.layout.tt_select_dialog_multichoice,
                            R.id.text1, items) {
                        @Override
                        public View getView(int position, View convertView, ViewGroup parent) {
                            View view = super.getView(position, convertView, parent);
                            // Rows are checked from checkedItems as they are drawn; this only ever
                            // sets a check, so unchecking is left to the list's own choice state.
                            if (checkedItems != null) {
                                boolean isItemChecked = checkedItems[position];
                                if (isItemChecked) {
                                    listView.setItemChecked(position, true);
                                }
                            }
                            return view;
                        }
                    };
                } else {
                    adapter = new CursorAdapter(context, cursor, false) {
                        private final int labelIndex;
                        private final int valueIndex;

                        {
                            // Column indexes are looked up once; getColumnIndexOrThrow throws if
                            // labelColumn or valueColumn is missing.
                            final Cursor cursor = getCursor();
                            labelIndex = cursor.getColumnIndexOrThrow(labelColumn);
                            valueIndex = cursor.getColumnIndexOrThrow(valueColumn);
                        }

                        @Override
                        public void bindView(View view, Context context, Cursor cursor) {
                            ((CheckedTextView) view.findViewById(android.R.id.text1)).setText(cursor
                                    .getString(labelIndex));
                            // A row is checked only when its value column holds exactly 1.
                            listView.setItemChecked(cursor.getPosition(), cursor.getInt(valueIndex) == 1);
                        }

                        @Override
                        public View newView(Context context, Cursor cursor, ViewGroup parent) {
                            return inflater.inflate(R.layout.tt_select_dialog_multichoice,
                                    parent, false);
                        }
                    };
                }
            } else {
                int layout = isSingleChoice ? R.layout.tt_select_dialog_singlechoice : R.layout.tt_select_dialog_item;
                if (cursor == null) {
                    // In plain or single-choice mode a supplied adapter wins over items; in
                    // multi-choice mode a supplied adapter is not used.
                    adapter = (this.adapter != null) ? this.adapter : new ArrayAdapter<CharSequence>(context, layout,
                            R.id.text1, items);
                } else {
                    adapter = new SimpleCursorAdapter(context, layout, cursor,
                            new String[]{labelColumn}, new int[]{R.id.text1});
                }
            }

            // Runs before the adapter is attached and before click listeners are set, so the
            // caller can adjust the bare list.
            if (prepareListListener != null) {
                prepareListListener.onPrepareListView(listView);
            }

            dialog.listAdapter = adapter;
            dialog.checkedItem = checkedItem;

            // An item-click listener takes precedence over a multi-choice listener; only one is
            // installed. Outside single-choice mode, a click closes the dialog right after the
            // callback.
            if (itemClickListener != null) {
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                        itemClickListener.onClick(dialog.dialogInterface, position);
                        if (!isSingleChoice) {
                            dialog.dialogInterface.dismiss();
                        }
                        SensorsDataAutoTrackHelper.trackListView(parent, v, position);
                    }
                });
            } else if (multiChoiceListener != null) {
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                        if (checkedItems != null) {
                            // Keeps the caller's array in step with the list's checked state
                            // before the listener reads it.
                            checkedItems[position] = listView.isItemChecked(position);
                        }
                        multiChoiceListener.onClick(dialog.dialogInterface, position,
                                listView.isItemChecked(position));
                        SensorsDataAutoTrackHelper.trackListView(parent, v, position);
                    }
                });
            }

            if (itemSelectedListener != null) {
                listView.setOnItemSelectedListener(itemSelectedListener);
            }

            // Single choice wins if both flags are set; with neither, the list keeps its default
            // choice mode.
            if (isSingleChoice) {
                listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            } else if (isMultiChoice) {
                listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
            }
            listView.allowRecycle = allowRecycle;
            dialog.listView = listView;
        }

        /**
         * Interface definition for a callback to be invoked before the ListView
         * will be bound to an adapter.
         */
        public interface OnPrepareListViewListener {
            /**
             * Called before the ListView is bound to an adapter.
             *
             * @param listView The ListView that will be shown in the dialog.
             */
            void onPrepareListView(ListView listView);
        }
    }

    /**
     * ListView carrying an allowRecycle flag, copied from AlertParams and reported by
     * isRecycleAllowed.
     */
    public static class RecycleListView extends ListView {
        boolean allowRecycle = true;

        public RecycleListView(Context context) {
            super(context);
        }

        protected boolean isRecycleAllowed() {
            return allowRecycle;
        }

        public RecycleListView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public RecycleListView(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
        }
    }

    /**
     * Builds the handler here, so setButton works right after construction; Handler's no-argument
     * constructor needs a thread with a Looper. The handler holds the dialog only weakly.
     */
    public TTDialogController(Context context,
                              DialogInterface di,
                              Window window) {
        this.context = context;
        this.dialogInterface = di;
        this.window = window;
        this.handler = new ButtonHandler(di);
    }

    /**
     * Must run once, before the window gets any content, because requestFeature fails after that.
     * Sets a light 0.1 dim, then adds FLAG_ALT_FOCUSABLE_IM unless a custom view contains a text
     * editor, so only dialogs with an editable field work with the input method. Then it loads the
     * alert layout and fills it.
     */
    public void installContent() {
        window.requestFeature(Window.FEATURE_NO_TITLE);
        WindowManager.LayoutParams params = window.getAttributes();

        params.dimAmount = 0.1f;
        window.setAttributes(params);
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        if (customView != null) {
            if (!containsTextEditor(customView)) {
                window.setFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM,
                        WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            }
        } else {
            window.setFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM,
                    WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        }
        window.setContentView(R.layout.tt_alert_dialog);
        window.setGravity(Gravity.CENTER_VERTICAL);
        setupContent();
    }

    /**
     * Depth-first search, visiting children from last to first and returning true as soon as any
     * view reports it is a text editor; a non-group view that is not an editor ends its branch.
     */
    static boolean containsTextEditor(View view) {
        if (view.onCheckIsTextEditor()) {
            return true;
        }

        if (!(view instanceof ViewGroup)) {
            return false;
        }

        ViewGroup viewGroup = (ViewGroup) view;
        int i = viewGroup.getChildCount();
        while (i > 0) {
            i--;
            View child = viewGroup.getChildAt(i);
            if (containsTextEditor(child)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Forwards keys to the message scroll view so it can scroll long messages; returns false
     * before installContent has found the scroll view.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return scrollView != null && scrollView.executeKeyEvent(event);
    }

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return scrollView != null && scrollView.executeKeyEvent(event);
    }

    /**
     * Order matters: setupMessage runs first because it may move the list into the content panel
     * or hide that panel, and setupPanelBackgrounds depends on that visibility and on the
     * hasButtons result. The styled attributes are recycled only after the backgrounds are set.
     */
    private void setupContent() {
        // must view
        LinearLayout contentPanel = (LinearLayout) window.findViewById(R.id.contentPanel);
        // setup content message
        setupMessage(contentPanel);

        // setup button
        boolean hasButtons = setupButtons();
        LinearLayout topPanel = (LinearLayout) window.findViewById(R.id.topPanel);
        TypedArray a = context.obtainStyledAttributes(null,
                R.styleable.TTAlertDialog, 0, 0);

        setupTitle(topPanel);

        LinearLayout buttonPanel = (LinearLayout) window.findViewById(R.id.buttonPanel);

        if (!hasButtons) {
            buttonPanel.setVisibility(View.GONE);
        }

        FrameLayout customPanel = null;
        if (customView != null) {
            FrameLayout custom = (FrameLayout) window.findViewById(R.id.customPanel);
            ViewGroup customContent = (FrameLayout) window.findViewById(R.id.custom);
            if (customViewFlag) {
                customContent.addView(customView, new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            } else {
                customContent.addView(customView, new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            if (customPadding) {
                customContent.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
            }

            // With a list present, the custom panel's weight is set to 0 so the content panel,
            // given weight 1 in setupMessage, takes the remaining height. The cast assumes the
            // custom panel sits in a LinearLayout.
            if (listView != null) {
                ViewGroup.LayoutParams param = custom.getLayoutParams();

                ((LinearLayout.LayoutParams) param).weight = 0.0f;
            }

            customPanel = custom;
        } else {
            // With no custom view the panel is hidden and left out of the background pass.
            View spacer = window.findViewById(R.id.customPanel);
            spacer.setVisibility(View.GONE);
        }

        setupPanelBackgrounds(topPanel, contentPanel, customPanel, hasButtons, a, true, buttonPanel);
        a.recycle();
    }

    /**
     * Gives the visible panels, taken top to bottom, rounded-rectangle backgrounds by position. A
     * single panel gets the full shape. With several, the first keeps its own background, the
     * middle ones get the center shape and the last gets the bottom shape. Each resource comes
     * from the TTAlertDialog attributes, falling back to the dialog_rectangle drawables. Finally
     * the list adapter is attached and the preselected row is checked.
     */
    private void setupPanelBackgrounds(View topPanel, View contentPanel, View customPanelView,
                                       boolean hasButtons, TypedArray a, boolean hasTitle, View buttonPanelView) {

        int fullDark = a.getResourceId(R.styleable.TTAlertDialog_fullDark,
                R.drawable.dialog_rectangle);

        int topDark = a.getResourceId(R.styleable.TTAlertDialog_topDark,
                R.drawable.dialog_rectangle_top);

        int centerDark = a.getResourceId(R.styleable.TTAlertDialog_centerDark,
                R.drawable.dialog_rectangle_center);

        int bottomDark = a.getResourceId(R.styleable.TTAlertDialog_bottomDark,
                R.drawable.dialog_rectangle_bottom);

        int fullBright = a.getResourceId(R.styleable.TTAlertDialog_fullBright,
                R.drawable.dialog_rectangle);

        int topBright = a.getResourceId(R.styleable.TTAlertDialog_topBright,
                R.drawable.dialog_rectangle_top);

        int centerBright = a.getResourceId(R.styleable.TTAlertDialog_centerBright,
                R.drawable.dialog_rectangle_center);

        int bottomBright = a.getResourceId(R.styleable.TTAlertDialog_bottomBright,
                R.drawable.dialog_rectangle_bottom);

        int bottomMedium = a.getResourceId(R.styleable.TTAlertDialog_bottomMedium,
                R.drawable.dialog_rectangle_bottom);

        // Four slots: title, content, custom and buttons. Absent panels stay null and are skipped.
        View[] views = new View[4];
        boolean[] light = new boolean[4];
        View lastView = null;
        boolean lastLight = false;

        int pos = 0;
        if (hasTitle) {
            views[pos] = topPanel;
            light[pos] = false;
            pos++;
        }

        // A hidden contentPanel is skipped.
        views[pos] = contentPanel.getVisibility() == View.GONE ? null : contentPanel;
        light[pos] = listView != null;
        pos++;

        if (customPanelView != null) {
            views[pos] = customPanelView;
            light[pos] = customPanelFlag;
            pos++;
        }

        if (hasButtons) {
            views[pos] = buttonPanelView;
            light[pos] = true;
        }

        boolean setView = false;
        // Example with title, content and buttons: the content panel reaches the center-shape
        // branch when the buttons are visited, so title keeps its background, content gets center
        // and buttons get bottom.
        for (pos = 0; pos < views.length; pos++) {
            View v = views[pos];
            if (v == null) {
                continue;
            }

            if (lastView != null) { //is not first view
                if (setView) {
                    lastView.setBackgroundResource(centerDark); //middle view, no corner
                }
                setView = true;
            }
            lastView = v;
            lastLight = light[pos];
        }

        if (lastView != null) { //is last view
            if (setView) {
                lastView.setBackgroundResource(bottomDark);
            } else {
                lastView.setBackgroundResource(fullDark);
            }
        }

        // The adapter is attached only after the list has been placed; setSelection also scrolls
        // the preselected row into view.
        if (listView != null && listAdapter != null) {
            listView.setAdapter(listAdapter);
            int checkedItem = this.checkedItem;
            if (checkedItem > -1) {
                listView.setItemChecked(checkedItem, true);
                listView.setSelection(checkedItem);
            }
        }
    }

    /**
     * Returns whether a title is shown; the top panel stays visible even when the title view is
     * hidden.
     */
    private boolean setupTitle(LinearLayout topPanel) {
        boolean hasTitle = true;
        if (!TextUtils.isEmpty(titleText)) {
            titleView = (TextView) topPanel.findViewById(R.id.alertTitle);
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(titleText);
        } else {
            titleView = (TextView) topPanel.findViewById(R.id.alertTitle);
            titleView.setVisibility(View.GONE);
            hasTitle = false;
        }
        return hasTitle;
    }

    /**
     * With a message, sets its text and, if centered, centers it, sets its top padding to 0 and
     * sets its bottom padding to 13.7 dp when padded or 0 otherwise. Without a message, the
     * message view is removed. A list then replaces the scroll view and is given weight 1 with
     * zero height, so it fills the space the other panels leave. Without a list, the whole content
     * panel is hidden, and setupPanelBackgrounds skips it.
     */
    private void setupMessage(LinearLayout contentPanel) {
        this.scrollView = (ScrollView) window.findViewById(R.id.scrollView);
        this.scrollView.setFocusable(false);

        this.messageView = (TextView) window.findViewById(R.id.message);
        // scrollView is already set here, so key forwarding works even when the layout has no
        // message view.
        if (this.messageView == null) return;
        if (message != null) {
            this.messageView.setText(message);
            if (messageCentered) {
                messageView.setGravity(messageCentered ? Gravity.CENTER : Gravity.LEFT);
            }
            if (messageCentered) {
                int paddingBottom = 0;
                if (messagePadded) {
                    DensityUtils.dipToPx(context, 4f);
                    // At density 2.0 this is 27.4, about 27 px.
                    paddingBottom = DensityUtils.dipToPx(context, 13.7f);
                }
                messageView.setPadding(messageView.getPaddingLeft(), 0,
                        messageView.getPaddingRight(), paddingBottom);
            }
        } else {
            this.messageView.setVisibility(View.GONE);
            this.scrollView.removeView(this.messageView);

            if (this.listView != null) {
                contentPanel.removeView(window.findViewById(R.id.scrollView));
                contentPanel.addView(this.listView, new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                contentPanel.setLayoutParams(new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
            } else {
                contentPanel.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Bit flags for the setupButtons mask, each a different power of two, so combinations never
     * collide.
     */
    private static final int BUTTON1 = 1;
    private static final int BUTTON2 = 2;
    private static final int BUTTON3 = 4;

    /**
     * Runs button callbacks and dismissals on the handler's thread. Click messages carry the
     * DialogInterface button constant in what and the listener in obj; MSG_DISMISS carries the
     * dialog itself in obj. MSG_DISMISS is 1, which cannot collide with the button constants,
     * since those are -1, -2 and -3.
     */
    private static final class ButtonHandler extends Handler {
        private static final int MSG_DISMISS = 1;

        /**
         * A weak reference, so queued messages do not keep a closed dialog in memory; a listener
         * may receive null once the dialog has been collected.
         */
        private WeakReference<DialogInterface> dialogRef;

        public ButtonHandler(DialogInterface dialog) {
            dialogRef = new WeakReference<DialogInterface>(dialog);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DialogInterface.BUTTON_POSITIVE:
                case DialogInterface.BUTTON_NEGATIVE:
                case DialogInterface.BUTTON_NEUTRAL:
                    ((DialogInterface.OnClickListener) msg.obj).onClick(dialogRef.get(), msg.what);
                    break;

                case MSG_DISMISS:
                    ((DialogInterface) msg.obj).dismiss();
            }
        }
    }

    /**
     * Stores the id. With an icon view present, a positive id sets the image and 0 hides the view,
     * while a negative id changes nothing on screen.
     */
    public void setIcon(int iconId) {
        this.iconId = iconId;
        if (iconView != null) {
            if (iconId > 0) {
                iconView.setImageResource(iconId);
            } else if (iconId == 0) {
                iconView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * A null drawable is stored but leaves the current image in place.
     */
    public void setIconDrawable(Drawable icon) {
        this.icon = icon;
        if (iconView != null) {
            if (icon != null) {
                iconView.setImageDrawable(icon);
            }
        }
    }

    /**
     * Read only when panel backgrounds are set up, so it must come before installContent.
     */
    public void setCustomPanelFlag(boolean flag) {
        customPanelFlag = flag;
    }

    private ImageView iconView;

    /**
     * Before install the value waits for setupMessage, which decides whether the message area is
     * shown at all; after install only the text changes.
     */
    public void setMessage(CharSequence message) {
        this.message = message;
        if (messageView != null) {
            messageView.setText(message);
        }
    }

    public void setMessageCentered(boolean messageCentered) {
        this.messageCentered = messageCentered;
        if (messageView != null) {
            messageView.setGravity(messageCentered ? Gravity.CENTER : Gravity.LEFT);
        }
    }

    /**
     * Read only during setupMessage, and only when the message is centered.
     */
    public void setMessagePadding(boolean messagePadded) {
        this.messagePadded = messagePadded;
    }

    public void setTitle(CharSequence titleText) {
        this.titleText = titleText;
        if (titleView != null) {
            titleView.setText(titleText);
        }
    }

    /**
     * Turns off customPadding, so any padding values stored earlier are ignored.
     */
    public void setCustomView(View view) {
        customView = view;
        customPadding = false;
    }
}
