/*
 * Holds the content of an alert dialog and builds it into a window. Setters record title, message,
 * icon, button texts and listeners, a custom view and a list, and installContentView then loads
 * the tt_alert_dialog layout and fills it. Panels are set up in a fixed order: message or list,
 * buttons, title, custom view, then backgrounds chosen by each visible panel's position. Title,
 * message and icon setters also update views already built; button texts and custom views only
 * take effect if set before installation. Button clicks go through buttonClickListener, and the
 * stored Messages are built on the handler.
 */
package com.dalravik.tingting.dialog;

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
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dalravik.tingting.R;
import com.dalravik.tingting.StyleableAttrs;

public class TTDialogController {

	private final Context context;
	final DialogInterface dialogInterface;
	private final Window window;

	private CharSequence title;
	private CharSequence message;
	private CharSequence positiveText;
	private CharSequence negativeText;
	private CharSequence neutralText;
	/**
	 * -1 means no resource was set, 0 asks to hide the icon, and a positive value is a drawable
	 * resource.
	 */
	private int iconResId = -1;
	private Drawable icon;
	private TextView titleView;
	private TextView messageView;
	Button positiveButton;
	Button negativeButton;
	Button neutralButton;
	private View negativeDivider;
	private View neutralDivider;
	private View customView;
	private ImageView iconView;
	ListView listView;
	public ListAdapter adapter;
	private ScrollView scrollView;
	/**
	 * Index of the list item to show as checked; -1 checks nothing.
	 */
	public int checkedItem = -1;
	public int paddingLeft;
	public int paddingTop;
	public int paddingRight;
	public int paddingBottom;
	public boolean hasCustomPadding = false;

	public TTDialogController(Context context, DialogInterface dialog, Window window) {
		this.context = context;
		this.dialogInterface = dialog;
		this.window = window;
		this.handler = new DialogHandler(dialog);
	}

	private boolean useBottomStyle;

	public void setUseBottomStyle(boolean useBottomStyle) {
		this.useBottomStyle = useBottomStyle;
	}

	/**
	 * Searches the view tree depth-first, from the last child to the first, and reports whether
	 * any view accepts text input.
	 */
	static boolean containsTextEditor(View view) {
		if (view.onCheckIsTextEditor()) {
            return true;
        } else if ((view instanceof ViewGroup)) {
			ViewGroup viewgroup = (ViewGroup) view;
			int k;
			k = viewgroup.getChildCount() - 1;

			while ((k >= 0)) {
				if (containsTextEditor(viewgroup.getChildAt(k))) {
                    return true;
                }else{
                	k--;
                }
			}
		}
		return false;
	}

	public void installContentView() {
		// Android requires window features to be requested before content is set, so this must
		// precede setContentView.
		window.requestFeature(Window.FEATURE_NO_TITLE);

		// With no text field in the custom view, the window is flagged so it does not take the
		// input method. With one, the flag is left off so the keyboard can appear.
		if ((customView == null) || (!containsTextEditor(customView))) {
			window.setFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM,
					WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		}

		window.setContentView(R.layout.tt_alert_dialog);
		window.setGravity(Gravity.CENTER_VERTICAL);
		setupPanels();
	}

	private void setupPanels() {

		LinearLayout contentPanel = (LinearLayout) window.findViewById(R.id.contentPanel);
		// The message step runs first because it may swap the scroll view for the list before the
		// other panels are laid out.
		setupMessage(contentPanel);
		boolean hasButtons = setupButtons();
		LinearLayout topPanel = (LinearLayout) window.findViewById(R.id.topPanel);

		TypedArray typedarray = context.obtainStyledAttributes(null, StyleableAttrs.TTAlertDialog,
				R.attr.alertDialogStyle, 0);
		boolean hasTitle = setupTitle(topPanel);
		View buttonPanel = window.findViewById(R.id.buttonPanel);
		if (!hasButtons) {
			buttonPanel.setVisibility(View.GONE);
		}
		FrameLayout customPanel;
		if (customView != null) {
			customPanel = (FrameLayout) window.findViewById(R.id.customPanel);
			FrameLayout customFl = (FrameLayout) window.findViewById(R.id.custom);
			// The custom view fills the width and wraps its height; padding is applied only after
			// setViewWithPadding.
			customFl.addView(customView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			if ( hasCustomPadding) {
				customFl.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
			}
			// With a list present, the custom panel gets no extra weight, so the weighted content
			// panel holding the list takes the remaining height.
			if (listView != null) {
                ((LinearLayout.LayoutParams) customPanel.getLayoutParams()).weight = 0;
            }
		} else {
			customPanel = null;
			window.findViewById(R.id.customPanel).setVisibility(View.GONE);
		}

		// The title divider is hidden whenever a title is followed by a message or a custom view.
		if (hasTitle && ((message != null) || (customView != null))) {
			window.findViewById(R.id.titleDivider).setVisibility(View.GONE);
		}
		setupBackgrounds(topPanel, contentPanel, customPanel, hasButtons, typedarray, hasTitle, buttonPanel);
		typedarray.recycle();
	}

	public void setTitle(CharSequence title) {
		this.title = title;
		if (titleView != null) {
            titleView.setText(title);
        }
	}

	private boolean setupTitle(LinearLayout topPanel) {

		// A title counts only when it is non-empty. Icon choice then runs resource id above 0,
		// then drawable, then id exactly 0, which hides the icon and moves its padding to the
		// title. The unset value -1 with no drawable leaves the layout's icon alone.
		boolean hasTitle = true;
		if (!TextUtils.isEmpty(title)) {
			hasTitle = true;
		} else {
			hasTitle = false;
		}

		iconView = (ImageView) window.findViewById(R.id.icon);
		if (hasTitle) {
			titleView = (TextView) window.findViewById(R.id.alertTitle);
			titleView.setText(title);
			if (iconResId > 0) {
                this.iconView.setImageResource(iconResId);
            } else if (icon != null) {
                this.iconView.setImageDrawable(icon);
            } else if (iconResId == 0) {
                titleView.setPadding(
                        this.iconView.getPaddingLeft(),
                        this.iconView.getPaddingTop(),
                        this.iconView.getPaddingRight(),
                        this.iconView.getPaddingBottom());
                this.iconView.setVisibility(View.GONE);
            }
		} else {
			// Without a title, the whole top panel is hidden along with its icon.
			window.findViewById(R.id.title_template).setVisibility(View.GONE);
			iconView.setVisibility(View.GONE);
			topPanel.setVisibility(View.GONE);
			hasTitle = false;
		}
		return hasTitle;
	}

	public void setMessage(CharSequence message) {
		this.message = message;

		if (messageView != null) {
            messageView.setText(message);
        }
	}

	/**
	 * Clears the padding flag so padding from an earlier setViewWithPadding does not carry over.
	 */
	public void setView(View view) {
		customView = view;
		hasCustomPadding = false;
	}

	public void setViewWithPadding(View view, int viewSpacingLeft, int viewSpacingTop, int viewSpacingRight,
			int viewSpacingBottom) {
		customView = view;
		hasCustomPadding = true;
		paddingBottom = viewSpacingBottom;
		paddingLeft = viewSpacingLeft;
		paddingRight = viewSpacingRight;
		paddingTop = viewSpacingTop;
	}

	public void setIcon(Drawable drawable) {
		icon = drawable;
		if ((iconView != null) && (icon != null)) {
            iconView.setImageDrawable(drawable);
        }
	}

	public void setIconResource(int resId) {
		iconResId = resId;
		if (iconView != null) {
			if (resId > 0) {
                iconView.setImageResource(iconResId);
            } else if (resId == 0) {
                iconView.setVisibility(View.GONE);
            }
		}
	}

	/**
	 * When only a listener is given, it is wrapped in a handler Message whose what is the button
	 * constant. Only the positive, negative and neutral constants are accepted; any other value
	 * throws.
	 */
	public void setButton(int whichButton, CharSequence text, DialogInterface.OnClickListener listener, Message msg) {
		if ((msg == null) && (listener != null)) {
            msg = handler.obtainMessage(whichButton, listener);
        }
		switch (whichButton) {

		case DialogInterface.BUTTON_POSITIVE:
			this.positiveText = text;
			this.positiveMessage = msg;
			break;

		case DialogInterface.BUTTON_NEGATIVE:
			this.negativeText = text;
			this.negativeMessage = msg;
			break;

		case DialogInterface.BUTTON_NEUTRAL:
			this.neutralText = text;
			this.neutralMessage = msg;
			break;

		default:
			throw new IllegalArgumentException("Button does not exist");

		}
	}

	/**
	 * Forwards the key event to the message scroll view, returning false when none has been set
	 * up.
	 */
	public boolean scrollOnKeyDown(int keyCode, KeyEvent event) {
		return (scrollView != null) && scrollView.executeKeyEvent(event);
	}

	public boolean scrollOnKeyUp(int keyCode, KeyEvent event) {
		return (scrollView != null) && scrollView.executeKeyEvent(event);
	}

	/**
	 * Three cases. A message is shown in the scroll view; with no message but a list, the scroll
	 * view is replaced by the list, weighted to fill the height; with neither, the content panel
	 * is hidden. If the layout has no message view, nothing is changed.
	 */
	private void setupMessage(LinearLayout contentPanel) {

		scrollView = (ScrollView) window.findViewById(R.id.scrollView);
		scrollView.setFocusable(false);
		messageView = (TextView) window.findViewById(R.id.message);
		if (messageView == null) {
            return;
        }
		if (message != null) {
            messageView.setText(message);
        } else if (listView != null) {
			messageView.setVisibility(View.GONE);
			scrollView.removeView(messageView);

			contentPanel.removeView(window.findViewById(R.id.scrollView));
			contentPanel.addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT));

			contentPanel.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
					0, 1.0f));
		} else {
			messageView.setVisibility(View.GONE);
			scrollView.removeView(messageView);
			contentPanel.setVisibility(View.GONE);
		}
	}

	Handler handler;
	View.OnClickListener buttonClickListener = new ButtonClickListener(this);

	Message positiveMessage;
	Message negativeMessage;
	Message neutralMessage;

	private boolean setupButtons() {
		boolean hasButton = false;
		positiveButton = (Button) window.findViewById(R.id.button1);
		positiveButton.setOnClickListener(buttonClickListener);

		// Bit flags for visible buttons: positive 1, negative 2, neutral 4. For example, positive
		// plus neutral gives 5, which matches no single-button case, so both keep their layout
		// backgrounds.
		int setBackBtnFlag = 0;
		if (TextUtils.isEmpty(positiveText)) {
			positiveButton.setVisibility(View.GONE);
		} else {
			positiveButton.setText(positiveText);
			positiveButton.setVisibility(View.VISIBLE);
			setBackBtnFlag += 1;
		}
		
		negativeDivider = window.findViewById(R.id.button2_line);
		negativeButton = (Button) window.findViewById(R.id.button2);
		negativeButton.setOnClickListener(buttonClickListener);

		if (TextUtils.isEmpty(negativeText)) {
			negativeButton.setVisibility(View.GONE);
			negativeDivider.setVisibility(View.GONE);
		} else {
			negativeButton.setText(negativeText);
			negativeButton.setVisibility(View.VISIBLE);
			negativeDivider.setVisibility(View.VISIBLE);
			setBackBtnFlag += 2;
		}
		
		neutralDivider = window.findViewById(R.id.button3_line);
		neutralButton = (Button) window.findViewById(R.id.button3);
		neutralButton.setOnClickListener(buttonClickListener);

		if (TextUtils.isEmpty(neutralText)) {
			neutralButton.setVisibility(View.GONE);
			neutralDivider.setVisibility(View.GONE);
		} else {
			neutralButton.setText(neutralText);
			neutralButton.setVisibility(View.VISIBLE);
			neutralDivider.setVisibility(View.VISIBLE);
			setBackBtnFlag += 4;
		}

		// A single visible button gets the one-button background
		if (setBackBtnFlag == 1) {
			setButtonBackground(positiveButton);
		} else if (setBackBtnFlag == 2) {
			setButtonBackground(negativeButton);
		} else if (setBackBtnFlag == 4) {
			setButtonBackground(neutralButton);
		}
		
		// Any set bit means at least one button has non-empty text.
		if(setBackBtnFlag == 0){
			hasButton = false;
		}else{
			hasButton = true;
		}

		return hasButton;
	}

	private void setButtonBackground(Button btn) {
		btn.setBackgroundDrawable(context
				.getResources().getDrawable(R.drawable.dialog_button_one));
	}

	/**
	 * Reads nine background ids from typed-array indexes 0 to 8, keeping the built-in drawables as
	 * defaults. Visible panels are collected in order (title, content, custom, buttons), and each
	 * is marked for the "checked" variants if it is a list content panel, a custom panel with
	 * useBottomStyle, or the button panel.
	 */
	private void setupBackgrounds(LinearLayout topPanel, LinearLayout contentPanel, View customPanel,
			boolean hasButtons, TypedArray a, boolean hasTitle, View buttonPanel) {

		int defaultDrawableID = R.drawable.dialog_rectangle;
		int dialog_top_drawableID = R.drawable.dialog_rectangle_top;
		int dialog_center_drawableID = R.drawable.dialog_rectangle_center;
		int dialog_bottom_drawableID = R.drawable.dialog_rectangle_bottom;

		int dialog_default_drawableID = R.drawable.dialog_rectangle;
		int dialog_top_checked_drawableID = R.drawable.dialog_rectangle_top;
		int dialog_center_checked_drawableID = R.drawable.dialog_rectangle_center;
		int dialog_bottom_checked_drawableID = R.drawable.dialog_rectangle_bottom;
		int dialog_bottom_checked_button_drawableID = R.drawable.dialog_rectangle_bottom;

		defaultDrawableID = a.getResourceId(0, defaultDrawableID);
		dialog_top_drawableID = a.getResourceId(1, dialog_top_drawableID);
		dialog_center_drawableID = a.getResourceId(2, dialog_center_drawableID);
		dialog_bottom_drawableID = a.getResourceId(3, dialog_bottom_drawableID);
		dialog_default_drawableID = a.getResourceId(4, dialog_default_drawableID);
		dialog_top_checked_drawableID = a.getResourceId(5, dialog_top_checked_drawableID);
		dialog_center_checked_drawableID = a.getResourceId(6, dialog_center_checked_drawableID);

		dialog_bottom_checked_drawableID = a.getResourceId(7, dialog_bottom_checked_drawableID);
		dialog_bottom_checked_button_drawableID = a.getResourceId(8, dialog_bottom_checked_button_drawableID);

		View[] views = new View[4];
		boolean[] viewState = new boolean[4];
		int viewIndex = 0;
		if (hasTitle) {
			views[viewIndex] = topPanel;
			viewState[viewIndex] = false;
			viewIndex++;
		}
		// A hidden content panel leaves an empty slot, which the loop below skips.
		views[viewIndex] = contentPanel.getVisibility() == View.GONE ? null : contentPanel;
		viewState[viewIndex] = listView != null;
		viewIndex++;

		if (customPanel != null) {
			views[viewIndex] = customPanel;
			viewState[viewIndex] = useBottomStyle;
			viewIndex++;
		}

		if (hasButtons) {
			views[viewIndex] = buttonPanel;
			viewState[viewIndex] = true;
		}

		boolean setView = false;
		View preView = null;
		boolean preViewState = false;
		// Each panel is styled only once the next visible one is found: the first gets the top
		// drawable and later ones the center drawable. For title, message and buttons this gives
		// title top, content center, and buttons handled below as the last panel.
		for (int i = 0; i < views.length; i++) {
			View view = views[i];
			if (view == null) {
                continue;
            }
			if (preView != null) {
				if (!setView) {
					preView.setBackgroundResource(preViewState ? dialog_top_checked_drawableID
							: dialog_top_drawableID);
				} else {
					preView.setBackgroundResource(preViewState ? dialog_center_checked_drawableID
							: dialog_center_drawableID);
				}
				setView = true;
			}
			preView = view;
			preViewState = viewState[i];
		}

		// The last panel gets a bottom drawable, the checked-with-buttons one when it is the
		// button panel. If it is the only visible panel, it gets a full rectangle from index 4 or
		// index 0, depending on its state.
		if (preView != null) {
			if (setView) {
				int drawableId = dialog_default_drawableID;
				if (preViewState) {
					if (hasButtons) {
                        drawableId = dialog_bottom_checked_button_drawableID;
                    } else {
                        drawableId = dialog_bottom_checked_drawableID;
                    }
				} else {
					drawableId = dialog_bottom_drawableID;
				}
				preView.setBackgroundResource(drawableId);
			} else {
				int drawableId = preViewState ? dialog_default_drawableID : defaultDrawableID;
				preView.setBackgroundResource(drawableId);
			}
		}

		// The adapter is attached only here, and a checked item is both marked and scrolled into
		// view.
		if (listView != null && adapter != null) {
			listView.setAdapter(adapter);
			if (checkedItem > -1) {
				listView.setItemChecked(checkedItem, true);
				listView.setSelection(checkedItem);
			}
		}
	}

	public static class RecycleListView extends ListView {
		boolean recyclingEnabled = true;

		public RecycleListView(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		public RecycleListView(Context context, AttributeSet attrs, int defStyle) {
			super(context, attrs, defStyle);
		}
	}

}
