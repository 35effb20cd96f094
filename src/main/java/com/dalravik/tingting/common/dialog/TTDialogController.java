/*
 * Collects a TTDialog's settings — title, icon, message, custom view with optional padding, list,
 * checked item and up to three buttons — then applies them to the window in setup. setup must
 * follow the setters, because the layout is built once from the stored values. setupLayout runs in
 * order: message or list, buttons, title, custom panel, then backgrounds, which need the
 * visibility results of the earlier steps. setTitle, setMessage, setIcon and setIconId also update
 * views already created, so they work after setup too. Button presses go through one shared click
 * listener. setButton stores each listener inside a Message obtained from DialogButtonHandler.
 */
package com.dalravik.tingting.common.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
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
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dalravik.tingting.R;

/**
 * 控制类，见TTDialog {@link TTDialog}.
 * 
 */
public class TTDialogController {

	private final Context context;
	final DialogInterface dialogInterface;
	private final Window window;

	private CharSequence title;
	private CharSequence message;

	private View customView;
	// 自定义的视图控件可能没有与默认一样的padding，下面的四个成员变量用于保存自定义的情况的padding
	// 自定义View的padding也可来自默认，不完全取决于此处
	public boolean useCustomPadding = false;
	/** 自定义控件的左边距 */
	public int paddingLeft;
	/** 自定义控件的顶边距 */
	public int paddingTop;
	/** 自定义控件的右边距 */
	public int paddingRight;
	/** 自定义控件的底边距 */
	public int paddingBottom;

	private Drawable icon;
	/**
	 * -1 means unset. setupTitle shows the resource only when the id is above 0 and hides the icon
	 * only when it is exactly 0. With -1 and no drawable, the layout's own icon stays.
	 */
	private int iconId = -1;
	private boolean checkable;
	public ListAdapter adapter;
	/**
	 * -1 means no checked row. setupBackgrounds checks and selects a row only when this is above
	 * -1.
	 */
	public int checkedItem = -1;

	private TextView titleView;
	private ImageView iconView;
	private TextView messageView;
	Button positiveButton;
	private CharSequence positiveButtonText;
	Message positiveMessage;
	Button negativeButton;
	private CharSequence negativeButtonText;
	Message negativeMessage;
	Button neutralButton;
	private CharSequence neutralButtonText;
	Message neutralMessage;
	private View negativeDivider;
	private View neutralDivider;

	/**
	 * Only read in this class. When it is non-null and there is no message, setupScrollView puts
	 * it where the scroll area was.
	 */
	ListView listView;

	private ScrollView scrollView;
	Handler handler;

	public TTDialogController(Context context, DialogInterface di, Window window) {
		this.context = context;
		this.dialogInterface = di;
		this.window = window;
		this.handler = new DialogButtonHandler(di);
	}

	/**
	 * Depth-first search from the last child backwards. It returns true at the first view whose
	 * onCheckIsTextEditor is true.
	 */
	static boolean containsEditText(View v) {
		if (v.onCheckIsTextEditor()) {
			return true;
		}

		if (v instanceof ViewGroup) {
			ViewGroup vg = (ViewGroup) v;
			int i = vg.getChildCount();
			while (i > 0) {
				i--;
				if (containsEditText(vg.getChildAt(i))) {
					return true;
				}
			}
		}

		return false;
	}

	public void setup() {
		// requestFeature must come before setContentView below, or Android throws. customView must
		// already be set for the edit-text check to see it.
		window.requestFeature(Window.FEATURE_NO_TITLE);
		// 没有输入框时，窗口不与输入法交互
		if (customView == null || !containsEditText(customView)) {
			window.setFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM,
					WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		}
		window.setContentView(R.layout.tt_alert_dialog);
		window.setGravity(Gravity.CENTER_VERTICAL);

		setupLayout();
	}

	private void setupLayout() {

		// Each step depends on the one before. setupBackgrounds reads hasButtons, hasTitle and the
		// content panel's visibility left by setupScrollView.
		LinearLayout dialogLayout = (LinearLayout) window
				.findViewById(R.id.parentPanel);

		// 第一步：布置提示消息框
		setupScrollView(dialogLayout);

		// 第二步：布置底部按钮
		boolean hasButtons = setupButtons();

		LinearLayout topView = (LinearLayout) window
				.findViewById(R.id.topPanel);

		// Read once here and recycled only after setupBackgrounds has taken its resource ids.
		TypedArray a = context.obtainStyledAttributes(null,
				R.styleable.TTAlertDialog, R.attr.ttDialogStyle, 0);

		// 第三步：设置标题栏
		boolean hasTitle = setupTitle(topView);

		// 第四步：按钮栏及自定义视图
		View famntainer = window.findViewById(2131428600);
		// The button bar is found by a raw id. It is removed from layout when no button has text.
		if (!hasButtons) {
			famntainer.setVisibility(View.GONE);
		}

		FrameLayout customPanel = null;
		if (customView != null) {
			customPanel = (FrameLayout) window
					.findViewById(R.id.customPanel);
			FrameLayout customContent = (FrameLayout) window
					.findViewById(R.id.custom_content);
			// 将自定义视图放在customContent中
			customContent.addView(customView, new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));

			// Only setViewWithPadding sets this flag; setView clears it. Otherwise the layout's
			// own padding stays.
			if (useCustomPadding) {
				customContent.setPadding(paddingLeft, paddingTop, paddingRight,
						paddingBottom);
			}
			// Weight 0 gives the custom panel no share of leftover height when a list is shown.
			if (listView != null) {
				((LinearLayout.LayoutParams) customPanel.getLayoutParams()).weight = 0;
			}
		} else {
			window.findViewById(R.id.customPanel).setVisibility(View.GONE);
		}


		// The divider stays only when a title has neither a message nor a custom view below it.
		if (hasTitle && (message != null || customView != null)) {
			// 隐藏标题分割线
			window.findViewById(R.id.titleDivider).setVisibility(View.GONE);
		}

		setupBackgrounds(topView, dialogLayout, customPanel, hasButtons, a,
				hasTitle, famntainer);

		a.recycle();
	}

	public void setTitle(CharSequence title) {
		this.title = title;
		if (titleView != null) {
			titleView.setText(title);
		}
	}

	/**
	 * @param topPanel
	 *            顶部标题栏
	 */
	private boolean setupTitle(LinearLayout topPanel) {
		// An empty or null title hides the icon, its divider and the whole top panel. hasTitle
		// false also drops the panel from the background chain.
		boolean hasTitle = true;

		iconView = (ImageView) window.findViewById(R.id.icon);
		if (TextUtils.isEmpty(title)) {
			window.findViewById(R.id.title_divider).setVisibility(View.GONE);
			iconView.setVisibility(View.GONE);
			topPanel.setVisibility(View.GONE);
			hasTitle = false;
		} else {
			titleView = (TextView) window.findViewById(R.id.alertTitle);
			titleView.setText(title);
			// Precedence: a positive resource id, then a drawable, then iconId 0. Zero hides the
			// icon and moves its padding onto the title text.
			if (iconId > 0) {
				iconView.setImageResource(iconId);
			} else if (icon != null) {
				iconView.setImageDrawable(icon);
			} else if (iconId == 0) {
				titleView.setPadding(iconView.getPaddingLeft(),
						iconView.getPaddingTop(), iconView.getPaddingRight(),
						iconView.getPaddingBottom());
				iconView.setVisibility(View.GONE);
			}
		}
		return hasTitle;
	}

	public void setMessage(CharSequence message) {
		this.message = message;
		if (messageView != null) {
			messageView.setText(message);
		}
	}

	public void setView(View view) {
		customView = view;
		// Clearing the flag makes a later setView drop padding set earlier by setViewWithPadding.
		useCustomPadding = false;
	}

	/**
	 * @param view
	 * @param viewSpacingLeft
	 *            左边距
	 * @param viewSpacingTop
	 *            顶边距
	 * @param viewSpacingRight
	 *            右边距
	 * @param viewSpacingBottom
	 *            底边距
	 */
	public void setViewWithPadding(View view, int viewSpacingLeft,
			int viewSpacingTop, int viewSpacingRight, int viewSpacingBottom) {
		customView = view;
		useCustomPadding = true;

		paddingBottom = viewSpacingBottom;
		paddingLeft = viewSpacingLeft;
		paddingRight = viewSpacingRight;
		paddingTop = viewSpacingTop;
	}

	public void setIcon(Drawable icon) {
		this.icon = icon;
		// A null drawable is stored but leaves the current image on screen.
		if ((iconView != null) && (this.icon != null)) {
			iconView.setImageDrawable(icon);
		}
	}

	public void setIconId(int iconId) {
		this.iconId = iconId;

		if (iconView != null) {
			// After setup, -1 or any other negative id is stored but changes nothing on screen.
			if (iconId > 0) {
				iconView.setImageResource(this.iconId);
			} else if (iconId == 0) {
				iconView.setVisibility(View.GONE);
			}
		}
	}

	public void setCheckable(boolean checkable) {
		this.checkable = checkable;
	}

	/**
	 * @param whichButton
	 *            Which button, can be one of {@link DialogInterface#BUTTON_POSITIVE},
	 *            {@link DialogInterface#BUTTON_NEGATIVE},or
	 *            {@link DialogInterface#BUTTON_NEUTRAL}.
	 * @param text
	 *            文本.
	 * @param listener
	 * @param msg
	 *            消息.
	 */
	public void setButton(int whichButton, CharSequence text,
			DialogInterface.OnClickListener listener, Message msg) {

		// The listener is wrapped as a Message whose what is the button constant and whose obj is
		// the listener. An explicit msg is kept unchanged. With both null, the button has no
		// message.
		if (msg == null && listener != null) {
			msg = this.handler.obtainMessage(whichButton, listener);
		}

		switch (whichButton) {
		case DialogInterface.BUTTON_POSITIVE:
			positiveButtonText = text;
			positiveMessage = msg;
			break;

		case DialogInterface.BUTTON_NEGATIVE:
			negativeButtonText = text;
			negativeMessage = msg;
			break;

		case DialogInterface.BUTTON_NEUTRAL:
			neutralButtonText = text;
			neutralMessage = msg;
			break;

		default:
			// Any other value, for example 0, throws.
			throw new IllegalArgumentException("Button does not exist");
		}
	}

	/**
	 * This single instance is attached to all three buttons in setupButtons.
	 */
	View.OnClickListener buttonClickListener = new ButtonClickListener(this);

	public boolean onScrollKeyDown(int keyCode, KeyEvent event) {
		// Forwards the key to the message scroll view so it can scroll. Before setup there is no
		// scroll view, so this returns false and keyCode is not used.
		return scrollView != null && scrollView.executeKeyEvent(event);
	}

	public boolean onScrollKeyUp(int keyCode, KeyEvent event) {
		return scrollView != null && scrollView.executeKeyEvent(event);
	}

	/**
	 * 第一步：布置提示消息框
	 * 
	 * @param layout
	 */
	private void setupScrollView(LinearLayout layout) {
		scrollView = (ScrollView) window.findViewById(R.id.content_scroll);
		scrollView.setFocusable(false);

		messageView = (TextView) window.findViewById(R.id.message);
		// A layout without a message view stops here and keeps its scroll area as it is.
		if (messageView == null) {
			return;
		}

		if (message != null) {
			messageView.setText(message);
		} else {
			// With no message, a list takes the scroll area's place at full size and weight 1.0.
			// Without a list, the whole content panel is hidden and setupBackgrounds skips it.
			messageView.setVisibility(View.GONE);
			scrollView.removeView(messageView);

			if (listView != null) {
				layout.removeView(window.findViewById(R.id.content_scroll));
				layout.addView(listView, new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
				layout.setLayoutParams(new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0F));
			} else {
				layout.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 第二步：布置底部按钮
	 * 
	 * @return 是否需要按键
	 */
	private boolean setupButtons() {
		// Bit flags for the visible buttons. For example, positive plus negative gives 1 | 2 = 3.
		int BIT_BUTTON_POSITIVE = 1;
		int BIT_BUTTON_NEGATIVE = 2;
		int BIT_BUTTON_NEUTRAL = 4;
		int whichButtons = 0;
		positiveButton = (Button) window.findViewById(R.id.dialog_top_button);
		positiveButton.setOnClickListener(buttonClickListener);

		// TextUtils.isEmpty treats null and "" alike. A button given empty text stays hidden even
		// with a listener.
		if (TextUtils.isEmpty(positiveButtonText)) {
			positiveButton.setVisibility(View.GONE);
		} else {
			positiveButton.setText(positiveButtonText);
			positiveButton.setVisibility(View.VISIBLE);
			whichButtons = whichButtons | BIT_BUTTON_POSITIVE;
		}

		negativeDivider = window.findViewById(R.id.topdivider);
		negativeButton = (Button) window.findViewById(R.id.dialog_mid_button);
		negativeButton.setOnClickListener(buttonClickListener);

		if (TextUtils.isEmpty(negativeButtonText)) {
			negativeButton.setVisibility(View.GONE);
			negativeDivider.setVisibility(View.GONE);
		} else {
			negativeButton.setText(negativeButtonText);
			negativeButton.setVisibility(View.VISIBLE);
			negativeDivider.setVisibility(View.VISIBLE);

			whichButtons = whichButtons | BIT_BUTTON_NEGATIVE;
		}

		neutralDivider = window.findViewById(R.id.dialog_divider_bottom);
		neutralButton = (Button) window
				.findViewById(R.id.dialog_bottom_button);
		neutralButton.setOnClickListener(buttonClickListener);

		if (TextUtils.isEmpty(neutralButtonText)) {
			neutralButton.setVisibility(View.GONE);
			neutralDivider.setVisibility(View.GONE);
		} else {
			neutralButton.setText(neutralButtonText);
			neutralButton.setVisibility(View.VISIBLE);
			neutralDivider.setVisibility(View.VISIBLE);

			whichButtons = whichButtons | BIT_BUTTON_NEUTRAL;
		}

		// 底按钮背景
		if (whichButtons == BIT_BUTTON_POSITIVE) {
			setButtonBackground(positiveButton);
		} else if (whichButtons == BIT_BUTTON_NEGATIVE) {
			setButtonBackground(negativeButton);
		} else if (whichButtons == BIT_BUTTON_NEUTRAL) {
			setButtonBackground(neutralButton);
		}

		return (whichButtons == 0) ? false : true;
	}

	/**
	 * 设置背景
	 * 
	 * @param button
	 *            按钮
	 */
	private void setButtonBackground(Button button) {
		button.setBackgroundDrawable(context.getResources().getDrawable(
				R.drawable.btn_style));
	}

	/**
	 * 布置背景
	 * 
	 * @param topPanel
	 *            顶部标题栏
	 * @param contentPanel
	 *            消息内容布局
	 * @param customPanel
	 *            自定义布局
	 * @param hasButtons
	 *            是否有底按钮
	 * @param a
	 *            属性值
	 * @param hasTitle
	 *            是否有标题
	 * @param famntainer
	 *            底部按钮栏
	 */
	private void setupBackgrounds(LinearLayout topPanel,
			LinearLayout contentPanel, View customPanel, boolean hasButtons,
			TypedArray a, boolean hasTitle, View famntainer) {
		// Indexes 0 to 8 follow the attribute order of R.styleable.TTAlertDialog. The second
		// argument of each call is the resource id used when the style leaves that attribute
		// unset.
		int fullDark = a.getResourceId(0, 2130837644);
		int topDark = a.getResourceId(1, 2130837647);
		int centerDark = a.getResourceId(2, 2130837646);
		int bottomDark = a.getResourceId(3, 2130837645);

		int fullBright = a.getResourceId(4, 2130837644);
		int topBright = a.getResourceId(5, 2130837647);
		int centerBright = a.getResourceId(6, 2130837646);
		int bottomBright = a.getResourceId(7, 2130837645);
		int bottomMedium = a.getResourceId(8, 2130837645);

		boolean setView = false;

		// 所有可见视图背景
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
		views[pos] = contentPanel.getVisibility() == View.GONE ? null
				: contentPanel;
		// Content counts as light only when a list exists, and the custom panel only when
		// checkable. The title is always dark and the button bar always light.
		light[pos] = listView != null;
		pos++;
		if (customPanel != null) {
			views[pos] = customPanel;
			light[pos] = checkable;
			pos++;
		}
		if (hasButtons) {
			views[pos] = famntainer;
			light[pos] = true;
		}

		// 依次为可见视图设置顶部、中部、底部背景
		for (int i = 0; i < views.length; i++) {
			View v = views[i];
			if (v == null) {
				continue;
			}

			if (lastView != null) {
				if (!setView) {
					lastView.setBackgroundResource(lastLight ? topBright
							: topDark);
				} else {
					lastView.setBackgroundResource(lastLight ? centerBright
							: centerDark);
				}
				setView = true;
			}
			lastView = v;
			lastLight = light[i];
		}

		// The last visible view gets a bottom background. If it is the only one, it gets a full
		// background instead.
		if (lastView != null) {
			if (setView) {
				lastView.setBackgroundResource(lastLight ? (hasButtons ? bottomMedium
						: bottomBright) : bottomDark);
			} else {
				lastView.setBackgroundResource(lastLight ? fullBright
						: fullDark);
			}
		}

		// The adapter is attached only when both it and the list exist. For example, checkedItem 2
		// checks the third row and scrolls to it.
		if ((listView != null) && (adapter != null)) {
			listView.setAdapter(adapter);
			if (checkedItem > -1) {
				listView.setItemChecked(checkedItem, true);
				listView.setSelection(checkedItem);
			}
		}
	}
}
