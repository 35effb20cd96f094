/*
 * Bottom-anchored text-entry dialog that edits the text of one TaskInfo and reports back through
 * an InputListener. The constructor sets up the window and content view. onCreate binds views,
 * fills them from the item, and then adds the text watcher, keyboard helper and click and layout
 * listeners, so the initial text is never passed through the watcher. Edits are copied into the
 * item's url as the user types. Sending or closing (outside tap, back key, or the keyboard hiding)
 * trims full-width spaces from the item and calls the listener once, then sets item to null. The
 * first upward layout shift reports the keyboard's position as a fraction of screen height.
 */
package com.tt.base.ui.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tt.base.R;
import com.tt.base.task.TaskInfo;
import com.tt.base.utils.SoftKeyboardHelper;
import com.tt.base.utils.ToastUtils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import org.json.JSONException;

/**
 * 输入框弹窗
 */
public class TTInputDialog extends Dialog {
    private EditText editText;
    private RelativeLayout rootLayout;
    private TextView countText;
    private TextView sendButton;
    private LinearLayout editRoot;
    private InputListener listener;
    /**
     * Default character limit. fillFromItem replaces it with item.getCount().
     */
    private int maxLength = 200;
    private TaskInfo item;
    /**
     * Set to true by the first getKeyboardRatio call. Nothing shown clears it, so the keyboard
     * ratio is reported at most once per dialog.
     */
    private Boolean sending = false;
    private final int windowHeight;
    /**
     * Holds the screenHeight constructor argument and serves as the denominator of the keyboard
     * ratio.
     */
    private final int ratioDivisor;
    private Activity activity;
    private SoftKeyboardHelper keyboardHelper;

    public TTInputDialog(@NonNull Activity context, TaskInfo item, int windowHeight, int screenHeight) {
        super(context, R.style.common_dialog);
        this.item = item;
        this.ratioDivisor = screenHeight;
        this.windowHeight = windowHeight;
        this.activity = context;
        // Sets the content view in the constructor so the views exist before onCreate calls
        // bindViews().
        setupWindow();
    }

    private void setupWindow() {
        Window window = getWindow();
        setContentView(R.layout.tt_input_dialog);
        // Clearing these flags lets the window take focus and talk to the input method, which the
        // EditText needs. SOFT_INPUT_STATE_VISIBLE then asks for the keyboard to show.
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        window.setWindowAnimations(R.style.Dialog_Anim_Style);

        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            if (lp != null) {
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.gravity = Gravity.BOTTOM;
                window.setAttributes(lp);
            }
        }
    }

    /**
     * item is set to null after notifying, so later calls from the back key, an outside tap or the
     * keyboard hiding still dismiss but do not call onDismiss again.
     */
    private void finish() {
        if (listener != null && item != null) {
            item.setUrl(trimIdeographicSpaces(item.getUrl()));
            listener.onDismiss(item);
            item = null;
        }
        dismiss();
    }

    private void addTextWatcher() {
        editText.addTextChangedListener(new TextWatcher() {
            @RequiresApi(api = 23)
            @Override
            public void afterTextChanged(Editable s) {
                updateSendButton(s.toString().length());
                updateCounter(s.toString().length());
                // Copies the live text into the item, so send and close read item.getUrl() and not
                // the EditText.
                item.setUrl(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
    }

    /**
     * Computes how far up the screen the input row sits, as a fraction of ratioDivisor. For
     * example, windowHeight 2000, top at 1300 and divisor 2000 give 700/2000 = 0.35, which ".00"
     * formats as ".35". That has no leading digit, so "0" is added to give "0.35". Sets sending as
     * a side effect.
     */
    private String getKeyboardRatio() {
        sending = true;
        int[] location = new int[2];
        editRoot.getLocationOnScreen(location);
        double ratio = (double) (windowHeight - location[1]) / ratioDivisor;
        // 固定使用点号作为小数分隔符，保证结果可被 Double.parseDouble 解析
        DecimalFormat formatter = new DecimalFormat(".00", DecimalFormatSymbols.getInstance(Locale.US));
        String value = formatter.format(ratio);
        if (value.startsWith("0")) {
            return formatter.format(ratio);
        } else {
            return "0" + formatter.format(ratio);
        }
    }

    // 绑定控件
    private void bindViews() {
        editText = findViewById(R.id.dynamic_input_dialog_editt);
        rootLayout = findViewById(R.id.dynamic_input_Dialog_root);
        countText = findViewById(R.id.dynamic_input_dialog_send_txtnum);
        sendButton = findViewById(R.id.dynamic_input_dialog_send);
        editRoot = findViewById(R.id.dynamic_input_dialog_edit_root);
        editText.requestFocus();
    }
    // 去除首尾全角空格
    private String trimIdeographicSpaces(String source) {
        String s = source.trim();
        while (s.startsWith("　")) {
            s = s.substring(1, s.length()).trim();
        }
        while (s.endsWith("　")) {
            s = s.substring(0, s.length() - 1).trim();
        }
        return s;
    }
    // 超出最大字数时显示超出的数量
    private void updateCounter(int count) {
        if (count > maxLength) {
            count = -(count - maxLength);
        }
        if (count < 0) {
            countText.setVisibility(View.VISIBLE);
            countText.setText(String.valueOf(count));
        } else {
            countText.setVisibility(View.GONE);
        }
    }
    // 点击布局监听
    private void setListeners() {
        editRoot.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
                                       int oldRight, int oldBottom) {
                // A smaller top than before means the input row moved up, as happens when the
                // keyboard pushes it. Because of the sending guard, only the first such move is
                // reported.
                if (oldTop - top > 0 && !sending) {
                    String ratio = getKeyboardRatio();
                    try {
                        listener.onKeyboardRatio(Double.parseDouble(ratio), item);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back is consumed so the dialog closes through finish() and notifies the
                // listener, not through a plain cancel.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    finish();
                    return true;
                }
                return false;
            }
        });

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Text over the limit only shows a toast. Empty text does nothing. Otherwise the
                // item is trimmed, onSend and then onDismiss are called, and item is set to null
                // so finish() cannot notify again.
                if (editText.getText().length() > maxLength) {
                    ToastUtils.showNumberLimitToast(maxLength);
                } else if (editText.getText().length() != 0 && listener != null && item != null) {
                    item.setUrl(trimIdeographicSpaces(item.getUrl()));
                    listener.onSend(item);
                    listener.onDismiss(item);
                    item = null;
                    dismiss();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }
    // 发送按钮样式处理
    private void updateSendButton(int length) {
        // Zero length uses the grey, inactive style. Any other length uses the active style.
        if (length == 0) {
            sendButton.setBackgroundResource(R.drawable.dynamic_input_send_bg);
            sendButton.setTextColor(ContextCompat.getColor(getContext(), R.color.color_b4b4b4));
        } else {
            sendButton.setBackgroundResource(R.drawable.dynamic_input_send_bg1);
            sendButton.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
        }
    }
    // 填充内容
    private void fillFromItem() {
        editText.setHint(item.getKey());
        editText.setText(item.getUrl());
        maxLength = item.getCount();
        updateCounter(item.getUrl().length());
        Editable editable = editText.getText();
        if (editable instanceof Spannable) {
            Selection.setSelection(editable, editable.length());
        }
        if (editText.getText().length() > 0) {
            // Any positive value selects the active style, and 1 is passed only for that purpose.
            updateSendButton(1);
        }
    }
    // 处理键盘监听
    protected void setupKeyboardListener() {
        // Hiding the keyboard closes the dialog. The helper is released after the first hide or
        // when the dialog stops, so this fires once.
        final SoftKeyboardHelper helper = SoftKeyboardHelper.create(activity);
        keyboardHelper = helper;
        helper.setOnKeyboardChangeListener(new SoftKeyboardHelper.OnKeyboardChangeListener() {
            @Override
            public void onKeyboardHidden(int keyboardHeight) {
                Log.d(TAG,"键盘隐藏 高度" + keyboardHeight);
                finish();
                releaseKeyboardHelper();
            }

            @Override
            public void onKeyboardShown(int keyboardHeight) {
                Log.d(TAG,"键盘显示 高度" + keyboardHeight);
            }
        });
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bindViews();

        fillFromItem();
        addTextWatcher();
        setupKeyboardListener();
        setListeners();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStop releases the helper, so showing the dialog again builds a fresh one. onCreate has
        // already built one the first time, so this check skips it.
        if (keyboardHelper == null) {
            setupKeyboardListener();
        }
    }

    @Override
    protected void onStop() {
        releaseKeyboardHelper();
        super.onStop();
    }

    /**
     * Safe to call repeatedly. Later calls find the field null and return.
     */
    private void releaseKeyboardHelper() {
        if (keyboardHelper != null) {
            keyboardHelper.release();
            keyboardHelper = null;
        }
    }
    // 设置监听器
    public TTInputDialog setListener(InputListener listener) {
        this.listener = listener;
        return this;
    }
    // 输入框事件回调接口
    public interface InputListener {
        void onSend(TaskInfo info);
        void onDismiss(TaskInfo info);
        /**
         * ratio is the decimal string from getKeyboardRatio, parsed into a Double.
         */
        void onKeyboardRatio(Double ratio, TaskInfo item) throws JSONException;
    }
    // log
    private static final String TAG = "TTInputDialog";
}
