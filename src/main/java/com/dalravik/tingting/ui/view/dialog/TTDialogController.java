/*
 * Builds an alert-style dialog inside a given Window. DialogParams gathers title, message,
 * buttons, list data and a custom view, and its apply() copies them into a TTDialogController.
 * setupWindow() must run after apply(), because it inflates tt_alert_dialog and its setupPanels
 * step reads the stored values to fill, hide or remove each panel, attach the list adapter and
 * pick panel backgrounds. A button tap becomes Messages on a ButtonHandler: the button's listener
 * is called first, and then the dialog is dismissed. The title, message and icon setters also
 * update views that already exist, so that content can change after setup.
 */
package com.dalravik.tingting.ui.view.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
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
import android.widget.AbsListView;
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

import com.dalravik.tingting.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tt.base.utils.DensityUtils;

import java.lang.ref.WeakReference;

public class TTDialogController {
	/**
	 * Holder for everything a dialog can show; apply() and createListView() read these fields when
	 * building the controller.
	 */
	public static class DialogParams {
		public final Context context;
		public final LayoutInflater inflater;
		public Drawable icon;
		public CharSequence title;
		public CharSequence message;
		public CharSequence positiveButtonText;
		public CharSequence negativeButtonText;
		public CharSequence neutralButtonText;
		public View customView;
		public int customPaddingLeft;
		public int customPaddingTop;
		public int customPaddingRight;
		public int customPaddingBottom;
		/**
		 * Defaults to 0, which passes the iconId >= 0 check in apply() and so reaches
		 * setIconResource(0), the value that hides the icon view.
		 */
		public int iconId = 0;
		public boolean customBorder;
		public boolean hasCustomPadding = false;
		public boolean cancelable;
		public boolean messageCentered;
		public boolean messagePadded;
		public boolean[] checkedItems;
		/**
		 * -1 means no preselected row; any index above -1 is checked and scrolled to once the
		 * adapter is attached in applyPanelBackgrounds.
		 */
		public int checkedItem = -1;
		public boolean recycleOnMeasure = true;
		public DialogInterface.OnCancelListener cancelListener;
		public DialogInterface.OnClickListener positiveButtonListener;
		public DialogInterface.OnClickListener negativeButtonListener;
		public DialogInterface.OnClickListener neutralButtonListener;
		public DialogInterface.OnKeyListener keyListener;
		public CharSequence[] items;
		public android.widget.ListAdapter adapter;
		public DialogInterface.OnClickListener itemClickListener;
		/**
		 * -1 keeps the layout's own button background; a text colour is applied only together with
		 * a background, since setupButtons checks the background value alone.
		 */
		public int positiveButtonBackground = -1;
		public int negativeButtonBackground = -1;
		public int neutralButtonBackground = -1;
		public int positiveButtonTextColor = -1;
		public int negativeButtonTextColor = -1;
		public int neutralButtonTextColor = -1;
		public View view;
		public android.database.Cursor cursor;
		public String labelColumn;
		public String isCheckedColumn;
		public boolean multiChoice;
		public boolean singleChoice;
		public DialogInterface.OnMultiChoiceClickListener multiChoiceListener;
		public AdapterView.OnItemSelectedListener itemSelectedListener;
		public OnPrepareListViewListener prepareListViewListener;
		public DialogParams(Context context) {
			this.context = context;
			this.cancelable = true;
			this.inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		/**
		 * Builds the list and its adapter but does not attach the adapter; it hands adapter,
		 * checkedItem and the list to the controller, and applyPanelBackgrounds sets the adapter
		 * later during setupWindow.
		 */
		private void createListView(final TTDialogController dialog) {
			final RecycleListView listView = (RecycleListView) inflater.inflate(
					R.layout.tt_select_dialog, null);
			final ListAdapter adapter;
			//多选
			if (multiChoice) {
				final RecycleListView finalListView = listView;
				adapter = cursor == null ?
				new ArrayAdapter<CharSequence>(context,
						R.layout.tt_select_dialog_multichoice, R.id.text1,
						items) {
					@Override
					public View getView(int position, View convertView,
							ViewGroup parent) {
						View view = super.getView(position, convertView,
								parent);
						// Rows are re-checked from checkedItems each time they are bound; a false
						// entry does not uncheck a row.
						if (checkedItems != null) {
							boolean isItemChecked = checkedItems[position];
							if (isItemChecked) {
								listView.setItemChecked(position, true);
							}
						}
						return view;
					}
				} :new CursorAdapter(context, cursor, false) {
					private final int labelIndex;
					private final int checkedIndex;
					{
						// Column indices are resolved once; getColumnIndexOrThrow throws
						// IllegalArgumentException if labelColumn or isCheckedColumn is not in the
						// cursor.
						final android.database.Cursor cursor = getCursor();
						labelIndex = cursor
								.getColumnIndexOrThrow(labelColumn);
						checkedIndex = cursor
								.getColumnIndexOrThrow(isCheckedColumn);
					}

					@Override
					public void bindView(View view, Context context,
							android.database.Cursor cursor) {
						CheckedTextView text = (CheckedTextView) view
								.findViewById(android.R.id.text1);
						text.setText(cursor.getString(labelIndex));
						// A row counts as checked only when its checked column holds exactly 1.
						finalListView.setItemChecked(cursor.getPosition(),
								cursor.getInt(checkedIndex) == 1);
					}

					@Override
					public View newView(Context context,
							android.database.Cursor cursor, ViewGroup parent) {
						return inflater.inflate(
								R.layout.tt_select_dialog_multichoice,
								parent, false);
					}
				};
			} else {
				//单选或者下拉选择
				int layout = singleChoice ? R.layout.tt_select_dialog_singlechoice
						: R.layout.tt_select_dialog_item;
				// Without a cursor, a supplied adapter wins over items; with a cursor, labelColumn
				// is bound to text1 and both the supplied adapter and items are ignored.
				adapter = cursor == null ? (this.adapter != null ? this.adapter
						: new ArrayAdapter<CharSequence>(context, layout,
								R.id.text1, this.items))
						: new SimpleCursorAdapter(context, layout, cursor,
								new String[] { labelColumn },
								new int[] { R.id.text1 });
			}
			// Runs before the adapter is attached, as the listener interface below promises.
			if (prepareListViewListener != null) {
				prepareListViewListener.onPrepareListView(listView);
			}
			dialog.adapter = adapter;
			dialog.checkedItem = checkedItem;
			if (itemClickListener != null) {
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					@SensorsDataInstrumented
					public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
						itemClickListener.onClick(dialog.dialogInterface, position);
						// Plain item lists close after reporting the click; single-choice lists
						// stay open so the choice can change, e.g. tapping row 2 reports position
						// 2 and the dialog stays shown.
						if (!singleChoice) {
							dialog.dialogInterface.dismiss();
						}
						SensorsDataAutoTrackHelper.trackListView(parent, v, position);
					}
				});
			} else if (multiChoiceListener != null) {
				// Reached only when no itemClickListener is set.
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					@SensorsDataInstrumented
					public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
						if (checkedItems != null) {
							// The list has already toggled the row by the time this runs, so the
							// mirrored array and the listener both get the new state.
							checkedItems[position] = listView.isItemChecked(position);
						}
						multiChoiceListener.onClick(dialog.dialogInterface, position, listView.isItemChecked(position));
						SensorsDataAutoTrackHelper.trackListView(parent, v, position);
					}
				});
			}
			if (itemSelectedListener != null) {
				listView.setOnItemSelectedListener(itemSelectedListener);
			}
			if (singleChoice) {
				listView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
			} else if (multiChoice) {
				listView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
			}
			// Copied onto the list so isRecycleOnMeasure can report it.
			listView.recycleOnMeasure = recycleOnMeasure;
			dialog.listView = listView;
		}

		/**
		 * Copies only the values that are set; a null title, message or button text leaves that
		 * element unset, so setupWindow hides it. Must run before setupWindow, which reads the
		 * copied values.
		 */
		public void apply(TTDialogController dialog) {
			if (title != null) {
				dialog.setTitle(title);
			}
			if (icon != null) {
				dialog.setIconDrawable(icon);
			}
			if (iconId >= 0) {
				dialog.setIconResource(iconId);
			}
			if (message != null) {
				// The centering and padding flags are copied only together with a message.
				dialog.setMessage(message);
				dialog.setMessageCentered(messageCentered);
				dialog.setMessagePadded(messagePadded);
			}
			if (positiveButtonText != null) {
				dialog.setButton(DialogInterface.BUTTON_POSITIVE,
						positiveButtonText, positiveButtonListener, null,
						positiveButtonBackground, positiveButtonTextColor);
			}
			if (negativeButtonText != null) {
				dialog.setButton(DialogInterface.BUTTON_NEGATIVE,
						negativeButtonText, negativeButtonListener, null,
						negativeButtonBackground, negativeButtonTextColor);
			}
			if (neutralButtonText != null) {
				dialog.setButton(DialogInterface.BUTTON_NEUTRAL,
						neutralButtonText, neutralButtonListener, null,
						neutralButtonBackground, neutralButtonTextColor);
			}
			if (customBorder) {
				dialog.setCustomBorder(true);
			}
			// Any one of items, cursor or adapter is enough to build a list.
			if (items != null || cursor != null || adapter != null) {
				createListView(dialog);
			}
			if (customView != null) {
				// setCustomView clears hasCustomPadding on the controller, so padding is applied
				// only through the padded setter.
				if (hasCustomPadding) {
					dialog.setCustomViewWithPadding(customView, customPaddingLeft,
							customPaddingTop, customPaddingRight,
							customPaddingBottom);

				} else {
					dialog.setCustomView(customView);
				}

			}
		}

		public interface OnPrepareListViewListener {

			/**
			 * Called after the adapter has been created, before it is set on
			 * the ListView
			 *
			 * @param listView
			 *            The ListView that will be shown in the dialog
			 */
			void onPrepareListView(ListView listView);
		}
	}

	/**
	 * ListView inflated from tt_select_dialog that carries the recycleOnMeasure flag from
	 * DialogParams.
	 */
	public static class RecycleListView extends ListView {
		boolean recycleOnMeasure = true;

		public RecycleListView(Context context) {
			super(context);
		}

		public RecycleListView(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		public RecycleListView(Context context, AttributeSet attrs,
				int defStyleAttr) {
			super(context, attrs, defStyleAttr);
		}

		protected boolean isRecycleOnMeasure() {
			return recycleOnMeasure;
		}
	}

	private final DialogInterface dialogInterface;
	private final Context context;
	private final Window window;
	private CharSequence title;
	private CharSequence message;
	private ListView listView;
	private View customView;
	private Drawable icon;
	private ImageView iconView;
	/**
	 * Starts at -1, a value setIconResource neither shows nor hides.
	 */
	private int iconId = -1;
	private TextView titleView;
	private TextView messageView;
	private Button button1;
	private Button neutralButton;
	private Button button2;
	private boolean customViewBorder;
	private boolean messageCentered;
	private boolean messagePadded;
	/**
	 * Set by createListView and attached to listView in applyPanelBackgrounds.
	 */
	public ListAdapter adapter;
	private Handler handler;

	private ScrollView scrollView;

	private View button3Line;
	private View button2Line;
	private CharSequence button1Text;
	private CharSequence button3Text;
	private CharSequence button2Text;
	private Message button1Message;
	private Message button3Message;
	private Message button2Message;
	public int button1Background = -1;
	public int button3Background = -1;
	public int button2Background = -1;
	public int button1TextColor = -1;
	public int button3TextColor = -1;
	public int button2TextColor = -1;
	public boolean[] checkedItems;
	public boolean customViewWrap=false;//弹窗view是否是自己wrap_content
	public int checkedItem = -1;
	public int customPaddingLeft;
	public int customPaddingTop;
	public int customPaddingRight;
	public int customPaddingBottom;
	public boolean hasCustomPadding =false;//弹窗的view是否进行了内边距设置

	public TTDialogController(Context context,
			DialogInterface dialogInterface, Window window) {
		this.context = context;
		this.dialogInterface = dialogInterface;
		this.window = window;
		// Created with the calling thread's Looper, so the constructor must run on a thread that
		// has one, normally the main thread.
		this.handler = new ButtonHandler(dialogInterface);
	}

	/**
	 * Message.obtain copies the stored message, because a sent Message cannot be sent again, so
	 * each tap gets a fresh copy. When the message came from setButton it targets the same handler
	 * as the dismiss message, so the listener runs before the dialog closes.
	 */
	View.OnClickListener buttonClickListener = new View.OnClickListener() {
		@Override
		@SensorsDataInstrumented
		public void onClick(View v) {
			Message m = null;
			if ((v == button1) && (button1Message != null))
				m = Message.obtain(button1Message);
			else if ((v == button2) && (button2Message != null))
				m = Message.obtain(button2Message);
			else if ((v == neutralButton) && (button3Message != null))
				m = Message.obtain(button3Message);

			if (m != null) {
				m.sendToTarget();
			}

			// Every tap dismisses, even when the button has no listener.
			handler.obtainMessage(ButtonHandler.MSG_DISMISS_DIALOG, dialogInterface).sendToTarget();
			SensorsDataAutoTrackHelper.trackViewOnClick(v);
		}
	};

	/**
	 * Wires the three buttons from the inflated layout and builds a bitmask of the visible ones: 1
	 * positive, 2 negative, 4 neutral. For example, positive and negative shown gives 3, so no
	 * button is emphasized and it returns true; all texts empty gives 0, and setupPanels hides the
	 * button panel.
	 */
	private boolean setupButtons() {
		button1 = (Button) window.findViewById(R.id.button1);
		button1.setOnClickListener(buttonClickListener);
		// The text colour is applied only alongside a custom background.
		if (button1Background != -1) {
			button1.setTextColor(button1TextColor);
			button1.setBackgroundResource(button1Background);
		}
		int whichButtons = 0;

		// Null or empty text hides the button; for the negative and neutral buttons the divider
		// line beside them is hidden too.
		if (TextUtils.isEmpty(button1Text)) {
			button1.setVisibility(View.GONE);
		} else {
			button1.setText(button1Text);
			button1.setVisibility(View.VISIBLE);
			whichButtons |= 1;
		}

		button2Line = window.findViewById(R.id.button2_line);
		button2 = (Button) window.findViewById(R.id.button2);
		button2.setOnClickListener(buttonClickListener);
		if (button2Background != -1) {
			button2.setTextColor(button2TextColor);
			button2.setBackgroundResource(button2Background);
		}
		if (TextUtils.isEmpty(button2Text)) {
			button2.setVisibility(View.GONE);
			button2Line.setVisibility(View.GONE);
		} else {
			button2.setText(button2Text);
			button2.setVisibility(View.VISIBLE);
			button2Line.setVisibility(View.VISIBLE);
			whichButtons |= 2;
		}

		button3Line = window.findViewById(R.id.button3_line);
		neutralButton = (Button) window.findViewById(R.id.button3);
		neutralButton.setOnClickListener(buttonClickListener);
		if (button3Background != -1) {
			neutralButton.setTextColor(button3TextColor);
			neutralButton.setBackgroundResource(button3Background);
		}
		if (TextUtils.isEmpty(button3Text)) {
			neutralButton.setVisibility(View.GONE);
			button3Line.setVisibility(View.GONE);
		} else {
			neutralButton.setText(button3Text);
			neutralButton.setVisibility(View.VISIBLE);
			button3Line.setVisibility(View.VISIBLE);
			whichButtons |= 4;
		}

		// A value of exactly 1, 2 or 4 means a single visible button.
		if (whichButtons == 1)
			emphasizeButton(button1);
		else if (whichButtons == 2)
			emphasizeButton(button2);
		else if (whichButtons == 4) {
			emphasizeButton(neutralButton);
		}
		return whichButtons != 0;
	}

	/**
	 * With a message, the text sits in the scroll view; without one, the scroll view is swapped
	 * for the list when there is one, otherwise the content panel is hidden.
	 */
	private void setupMessage(LinearLayout contentPanel) {
		scrollView = ((ScrollView) window.findViewById(R.id.scrollView));
		scrollView.setFocusable(false);
		messageView = ((TextView) window.findViewById(R.id.message));
		if (messageView == null)
			return;
		if (message != null) {
			messageView.setText(message);
			// Gravity and padding change only for centered messages; top padding becomes 0, and
			// bottom padding is 13.7dp when padded, otherwise 0.
			if (messageCentered) {
				messageView.setGravity(messageCentered ? Gravity.CENTER : Gravity.LEFT);
				int messagePaddingBottom = 0;
				if (messagePadded) {
					DensityUtils.dp2px(context, 4.0f);
					messagePaddingBottom = DensityUtils.dp2px(context, 13.7f);
				}
				messageView.setPadding(messageView.getPaddingLeft(), 0,
						messageView.getPaddingRight(), messagePaddingBottom);
			}
		} else {
			messageView.setVisibility(View.GONE);
			scrollView.removeView(messageView);
			if (listView != null) {
				contentPanel.removeView(window.findViewById(R.id.scrollView));
				// The list fills the panel, and the panel gets height 0 with weight 1 so it takes
				// the vertical space its siblings leave over.
				contentPanel.addView(listView, new LinearLayout.LayoutParams(-1,
						-1));
				contentPanel.setLayoutParams(new LinearLayout.LayoutParams(-1,
						0, 1.0f));
			} else {
				contentPanel.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Shows or hides the title view depending on whether title is null or empty, and reports
	 * which.
	 */
	private boolean setupTitle(LinearLayout topPanel) {
		boolean hasTitle = true;
		if (!TextUtils.isEmpty(title)) {
			titleView = ((TextView) topPanel.findViewById(R.id.alertTitle));
			titleView.setVisibility(View.VISIBLE);
			titleView.setText(title);
		} else {
			titleView = ((TextView) topPanel.findViewById(R.id.alertTitle));
			titleView.setVisibility(View.GONE);
			hasTitle = false;
		}

		return hasTitle;
	}

	/**
	 * setupMessage runs first because it may move the list into the content panel, and
	 * setupButtons decides whether the button panel stays visible before backgrounds are chosen.
	 */
	private void setupPanels() {
		LinearLayout contentPanel = (LinearLayout) window
				.findViewById(R.id.contentPanel);
		setupMessage(contentPanel);
		boolean hasButtons = setupButtons();
		LinearLayout topPanel = (LinearLayout) window
				.findViewById(R.id.topPanel);
		// Styled attributes are read with no AttributeSet, so only theme values or the fallbacks
		// in applyPanelBackgrounds apply; the array is recycled at the end.
		TypedArray a = context.obtainStyledAttributes(null,
				R.styleable.TTAlertDialog, 0, 0);
		setupTitle(topPanel);
		LinearLayout buttonPanel = (LinearLayout) window
				.findViewById(R.id.buttonPanel);
		if (!hasButtons) {
			buttonPanel.setVisibility(View.GONE);
		}

		FrameLayout customPanel = null;
		if (customView != null) {
			customPanel = (FrameLayout) window.findViewById(R.id.customPanel);
			FrameLayout custom = (FrameLayout) window.findViewById(R.id.custom);
			if (!customViewWrap) {
				custom.addView(customView, new FrameLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
			}else{
				custom.addView(customView, new FrameLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
			}
			if (hasCustomPadding ) {
				custom.setPadding(customPaddingLeft, customPaddingTop, customPaddingRight, customPaddingBottom);
			}
			// With a list present, the custom panel's weight drops to 0, so the list with weight 1
			// gets the extra height.
			if (listView != null)
				((LinearLayout.LayoutParams) customPanel.getLayoutParams()).weight = 0.0F;
		} else {
			window.findViewById(R.id.customPanel).setVisibility(View.GONE);
		}

		// hasTitle is passed as true, so the top panel always takes the first background slot even
		// when the title is hidden.
		applyPanelBackgrounds(topPanel, contentPanel, customPanel, hasButtons,
				a, true, buttonPanel);
		a.recycle();
	}

	/**
	 * Depth-first search over children from last to first, stopping at the first view that reports
	 * itself as a text editor.
	 */
	static boolean containsTextEditor(View v) {
		if (v.onCheckIsTextEditor())
			return true;
		if (!(v instanceof ViewGroup))
			return false;
		ViewGroup vg = (ViewGroup) v;
		for (int i = vg.getChildCount(); i > 0;) {
			i--;
			if (containsTextEditor(vg.getChildAt(i)))
				return true;
		}
		return false;
	}

	/**
	 * Collects up to four panels in order: top, content if visible, custom, then buttons. Middle
	 * panels get the center background and the last gets the bottom one, or the full background
	 * when it is alone; the first keeps its own. Trace with title, content and buttons: the title
	 * is untouched, the content gets center and the buttons get bottom.
	 */
	private void applyPanelBackgrounds(LinearLayout topPanel,
			LinearLayout contentPanel, View customPanel, boolean hasButtons,
			TypedArray a, boolean hasTitle, LinearLayout buttonPanel) {
		// Each index is a position in the TTAlertDialog styleable; the second argument is used
		// when that attribute is unset.
		int fullDark2 = a.getResourceId(0, R.drawable.dialog_rectangle);
		int topDark2 = a.getResourceId(9, R.drawable.dialog_rectangle_top);
		int centerDark2 = a.getResourceId(4,
				R.drawable.dialog_rectangle_center);
		int bottomDark2 = a.getResourceId(1,
				R.drawable.dialog_rectangle_bottom);
		int fullBright2 = a.getResourceId(6, R.drawable.dialog_rectangle);
		int topBright2 = a.getResourceId(8, R.drawable.dialog_rectangle_top);
		int centerBright2 = a.getResourceId(3,
				R.drawable.dialog_rectangle_center);
		int bottomBright2 = a.getResourceId(0,
				R.drawable.dialog_rectangle_bottom);
		int emptyBright = a.getResourceId(2, R.drawable.dialog_rectangle_bottom);
		View[] views = new View[4];
		boolean[] light = new boolean[4];
		View lastView = null;

		int pos = 0;
		if (hasTitle) {
			views[pos] = topPanel;
			light[pos] = false;
			pos++;
		}

		// A hidden content panel leaves a null slot that the loop below skips.
		views[pos] = (contentPanel.getVisibility() == View.GONE) ? null
				: contentPanel;
		light[pos] = (listView != null);
		pos++;

		if (customPanel != null) {
			views[pos] = customPanel;
			light[pos] = customViewBorder;
			pos++;
		}
		if (hasButtons) {
			views[pos] = buttonPanel;
			light[pos] = true;
			pos++;
		}

		// setLight counts panels already passed, so a panel gets the center background only when
		// it is neither first nor last.
		int setLight = 0;
		boolean lastViewLight = false;
		for (int i = 0; i < views.length; i++) {
			View v = views[i];
			if (v != null) {
				if (lastView != null) {
					if (setLight != 0)
						lastView.setBackgroundResource(centerDark2);
					setLight++;
				}
				lastView = v;
				lastViewLight = light[i];
			}
		}

		if (lastView != null) {
			if (setLight != 0) {
				lastView.setBackgroundResource(bottomDark2);
			} else {
				lastView.setBackgroundResource(fullDark2);
			}
		}
		// The adapter is attached here, and the preselected row is checked and scrolled into view.
		if (listView != null && adapter != null) {
			listView.setAdapter(adapter);
			if (checkedItem > -1) {
				listView.setItemChecked(checkedItem, true);
				listView.setSelection(checkedItem);
			}
		}
	}

	/**
	 * The padding is stored and applied to the custom frame in setupPanels, so it must be set
	 * before setupWindow.
	 */
	public void setCustomViewWithPadding(View customView,int left,int top,int right,int bottom) {
		this.customView = customView;
		this.hasCustomPadding = true;
		this.customPaddingBottom = bottom;
		this.customPaddingLeft = left;
		this.customPaddingRight = right;
		this.customPaddingTop = top;
	}

	public void setCustomViewWithFlag(View customView, boolean customViewWrap){
		this.customView = customView;
		this.customViewWrap = customViewWrap;
	}
	/**
	 * Returns null for an unknown constant, and also before setupWindow, since the buttons are
	 * looked up there.
	 */
	public android.widget.Button getButton(int whichButton) {
		switch (whichButton) {
		case DialogInterface.BUTTON_POSITIVE:
			return button1;
		case DialogInterface.BUTTON_NEUTRAL:
			return neutralButton;
		case DialogInterface.BUTTON_NEGATIVE:
			return button2;
		}
		return null;
	}

	public android.widget.ListView getListView() {
		return listView;
	}

	public void setupWindow() {
		// requestFeature must come before setContentView or the window throws; setupPanels must
		// come after setContentView because it finds every panel by id in the inflated layout.
		window.requestFeature(Window.FEATURE_NO_TITLE);
		WindowManager.LayoutParams lp = window.getAttributes();
		// 0.1 gives a light dim behind the dialog once FLAG_DIM_BEHIND is added.
		lp.dimAmount = 0.1f;
		window.setAttributes(lp);
		window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		// When the custom view has nothing to type into, FLAG_ALT_FOCUSABLE_IM keeps the soft
		// keyboard from interacting with this dialog; a custom view with a text editor leaves it
		// unset so the keyboard can appear.
		if(!(customView !=null &&containsTextEditor(customView))) {
			window.setFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM,
					WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		}
		window.setContentView(R.layout.tt_alert_dialog);
		window.setGravity(Gravity.CENTER_VERTICAL);
		setupPanels();
	}

	/**
	 * Passes key events to the message scroll view so arrow keys scroll long text; returns false
	 * before setupWindow has found the scroll view.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return (scrollView != null) && (scrollView.executeKeyEvent(event));
	}

	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return (scrollView != null) && (scrollView.executeKeyEvent(event));
	}

	/**
	 * With no Message given, a listener is wrapped in one whose what is the button constant and
	 * whose obj is the listener, which ButtonHandler then calls. Only the three DialogInterface
	 * button constants are accepted; anything else throws IllegalArgumentException. Calling this
	 * after setupWindow does not change buttons already shown.
	 */
	public void setButton(int whichButton, CharSequence text,
			DialogInterface.OnClickListener listener, Message msg, int drawable, int textColor) {
		if ((msg == null) && (listener != null)) {
			msg = handler.obtainMessage(whichButton, listener);
		}

		switch (whichButton) {
		case DialogInterface.BUTTON_POSITIVE:
			button1Text = text;
			button1Message = msg;
			button1Background = drawable;
			button1TextColor = textColor;
			break;
		case DialogInterface.BUTTON_NEUTRAL:
			button3Text = text;
			button3Message = msg;
			button3Background = drawable;
			button3TextColor = textColor;
			break;
		case DialogInterface.BUTTON_NEGATIVE:
			button2Text = text;
			button2Message = msg;
			button2Background = drawable;
			button2TextColor = textColor;
			break;
		default:
			throw new IllegalArgumentException("Button does not exist");
		}
	}

	/**
	 * The button constants are negative (-1, -2, -3), so they never collide with
	 * MSG_DISMISS_DIALOG (1). The dialog is held weakly, so the handler itself does not keep it
	 * reachable.
	 */
	private static final class ButtonHandler extends Handler {
		private static final int MSG_DISMISS_DIALOG = 1;
		private WeakReference<DialogInterface> dialogRef;

		public ButtonHandler(DialogInterface dialog) {
			this.dialogRef = new WeakReference<DialogInterface>(dialog);
		}
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DialogInterface.BUTTON_NEUTRAL:
			case DialogInterface.BUTTON_NEGATIVE:
			case DialogInterface.BUTTON_POSITIVE:
				((DialogInterface.OnClickListener) msg.obj).onClick(
						this.dialogRef.get(), msg.what);
				break;
			case MSG_DISMISS_DIALOG:
				((DialogInterface) msg.obj).dismiss();
			}
		}
	}

	/**
	 * Positive ids set the image, 0 hides the view, and negative ids only update the stored value;
	 * nothing changes on screen unless the icon view exists.
	 */
	public void setIconResource(int resId) {
		this.iconId = resId;
		if (iconView != null)
			if (resId > 0)
				iconView.setImageResource(resId);
			else if (resId == 0)
				iconView.setVisibility(View.GONE);
	}

	public void setIconDrawable(Drawable icon) {
		this.icon = icon;
		if ((iconView != null) && (icon != null))
			iconView.setImageDrawable(icon);
	}

	public void setCustomBorder(boolean customBorder) {
		this.customViewBorder = customBorder;
	}

	/**
	 * Stores the text and updates the shown view if setupWindow has already run; before that,
	 * setupMessage reads the stored value.
	 */
	public void setMessage(CharSequence message) {
		this.message = message;
		if (messageView != null)
			messageView.setText(message);
	}

	public void setMessageCentered(boolean centered) {
		messageCentered = centered;
		if (messageView != null)
			messageView.setGravity(centered ? Gravity.CENTER : Gravity.LEFT);
	}

	/**
	 * Only stored; it takes effect in setupMessage, and only for centered messages.
	 */
	public void setMessagePadded(boolean padded) {
		messagePadded = padded;
	}

	public void setTitle(CharSequence title) {
		this.title = title;
		if (titleView != null)
			titleView.setText(title);
	}

	/**
	 * Clears hasCustomPadding, so a later setupWindow leaves the custom frame's padding alone.
	 */
	public void setCustomView(View view) {
		this.customView = view;
		this.hasCustomPadding = false;
	}

	private void emphasizeButton(Button b) {
	}
}
