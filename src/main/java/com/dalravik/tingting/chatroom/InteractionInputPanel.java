/*
 * Implements the chat input bar: an editor, an emoji toggle, a send button, a picture button and
 * an over-limit counter, inflated into this LinearLayout. The text itself lives in a
 * PlayerChatUtils object, which runs in one of two modes. In mode 0 the text can start with a
 * formatted topic tag and hold @-mentions. In mode 1 the text is the pending message behind a
 * vote-selection prefix. A single TextWatcher mirrors every edit into PlayerChatUtils, repairs the
 * topic, prefix and mention structure, then refreshes the counter and the send button. Integer
 * actions go out to the InputDialogListener for panel and keyboard changes and to the
 * PanelListener for sending. setPlayerChatUtils must run before any text, touch or emoji event,
 * and setTopLayout before any reset or emoji toggle, since both fields start out null and are used
 * without checks.
 */
package com.dalravik.tingting.chatroom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dalravik.tingting.R;
import com.dalravik.tingting.bean.MessageTopicVoteSelectExtra;
import com.dalravik.tingting.chatroom.panel.PRoomEmojiBoard;
import com.dalravik.tingting.chatroom.utils.PlayerChatUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tt.base.utils.ToastUtils;
import com.tt.common.log.Logger;
import com.tt.common.net.manager.NetworkManager2;

public class InteractionInputPanel extends LinearLayout {
    private static final String TAG = "InteractionInputPanel";
    private EditText editor;
    private TextView sendButton;
    private ScrollView editorRoot;
    private InputDialogListener inputDialogListener;
    private PanelListener panelListener;
    //当前输入法高度
    public int keyboardLayoutHeight;
    private TextView sendTextCount;

    private LinearLayout topLayout;

    /**
     * Tracks which emoji icon is showing; toggleEmojiPanel chooses between opening and closing the
     * emoji board from this flag.
     */
    private boolean emojiBtnChecked = false;

    /**
     * Set only by updateSendButton; a send tap does nothing while this is false.
     */
    private boolean sendEnabled = false;

    private PlayerChatUtils playerChatUtils = null;
    /**
     * Set by a long click and cleared by the next touch-up, which then also raises the keyboard.
     */
    private boolean editorLongPressed = false;
    private Handler handler = new Handler();

    /**
     * Compared against String.length, which counts UTF-16 units, not against getByteLength.
     */
    private int maxLength = 200;

    /**
     * Debounces emoji taps: once set, further toggles are ignored until a callback posted 300 ms
     * later clears it.
     */
    private boolean emojiClickLocked = false;
    public ImageView emojiButton;
    private ImageView selectPicButton;
    /**
     * Mirrors which picture icon updateSendPicIcon last chose.
     */
    public boolean sendPicMode = false;

    public InteractionInputPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    //填充第二话题
    private void fillVoteText(String pendingText) {
        // If the secondary topic, its vote or its selection is missing, the editor keeps whatever
        // text it already had.
        if (playerChatUtils.getSecondaryTopic() == null || playerChatUtils.getSecondaryTopic().getVote() == null || playerChatUtils.getSecondaryTopic().getVote().getSelect() == null) {
            return;
        }
        int index = playerChatUtils.getSecondaryTopic().getVote().getSelect().getIndex();
        editor.setText(playerChatUtils.buildUserMsgSpan(pendingText, index));
    }

    // 绑定发送按钮的点击事件
    private void bindSendButton() {
        sendButton.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (NetworkManager2.isNetworkAvailable()){
                    if (sendEnabled && panelListener != null) {
                        // The counter is visible only while updateWordCount finds the text over
                        // maxLength, so an over-long message shows a toast instead of sending.
                        if (sendTextCount.getVisibility() == GONE) {
                            panelListener.onPanelAction(1);
                        } else {
                            ToastUtils.showWordLimitToast();
                        }
                    }
                }
                else {
                    ToastUtils.showNetExceptionToast();
                }
                // Tracking runs for every tap, including ones that send nothing.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    // 根据聊天状态同步编辑器内容
    private void syncEditorWithChatState() {
        // In mode 1 the pending text is rebuilt behind the vote prefix and the cursor goes to the
        // end. setSelection throws when a position is out of range, so that failure is caught.
        if (playerChatUtils.getMode() == 1) {
            fillVoteText("" + playerChatUtils.getPendingText());
            playerChatUtils.setMessageFlag(true);
            try {
                editor.setSelection(editor.getText().length());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            String tempStr = playerChatUtils.getTopicText();
            // In topic mode the stored text is re-spanned only when it contains the current
            // primary topic's formatted tag; otherwise it is set as plain text.
            if (playerChatUtils.getPrimaryTopic() != null && tempStr.contains(getContext().getString(R.string.chat_topic_title_flag, playerChatUtils.getPrimaryTopic().getName()))) {
                editor.setText(playerChatUtils.buildOptionSpan(tempStr, getContext().getString(R.string.chat_topic_title_flag, playerChatUtils.getPrimaryTopic().getName()), playerChatUtils.getHighlightLevel()));
            } else {
                editor.setText(tempStr);
            }
            // Brings the stored reply cursor in line with the new text length before it is used as
            // the selection.
            setDataCursor(editor.getText().length());
            try {
                Logger.d("topicInsert", "2cursor:" + playerChatUtils.getReplyCount() + " dataNum:" + playerChatUtils.getTopicText().length());
                editor.setSelection(playerChatUtils.getReplyCount());
            } catch (Exception e) {
                e.printStackTrace();
            }
            playerChatUtils.setMessageFlag(false);
        }
    }

    // 更新超出字数的提示
    private void updateWordCount() {
        int msgLength;
        // Mode 1 measures only the pending text, so the vote prefix does not count toward the
        // limit.
        if (playerChatUtils.getMode() == 0) {
            msgLength = playerChatUtils.getTopicText().length();
        } else {
            msgLength = playerChatUtils.getPendingText().length();
        }

        int inputCount = maxLength;
        // Example: with 215 characters and a limit of 200 the value becomes -15 and the counter
        // shows "-15". Exactly 200 stays positive and hides the counter.
        msgLength = msgLength > inputCount ? -(msgLength - inputCount) : msgLength;
        if (msgLength < 0) {
            sendTextCount.setVisibility(VISIBLE);
            String charCount = String.valueOf(msgLength);
            sendTextCount.setText(charCount);
        } else {
            sendTextCount.setVisibility(GONE);
        }
    }

    // 绑定编辑器触摸与长按事件
    private void bindEditorTouch() {
        // Returns false so the EditText still handles every touch. Each touch-up closes the emoji
        // state through resetInputPanel.
        editor.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    Logger.d("inputTouchListenr", "textEditor up");
                    if (editorLongPressed) {
                        editorLongPressed = false;
                        showKeyboard();
                    }
                    resetInputPanel();
                }
                return false;
            }
        });
        editor.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                editorLongPressed = true;
                // Returning false lets the default long-press behaviour, such as text selection,
                // continue.
                return false;
            }
        });
    }

    // 绑定文本变更监听器
    private void bindTextWatcher() {
        editor.addTextChangedListener(new TextWatcher() {
            private boolean editing = false;
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                editing = true;
                // On a deletion while mention targets exist, checks whether the first character
                // being removed is the space that ends an "@name " mention, so the whole mention
                // can be deleted at once.
                if (count > 0 && playerChatUtils.getReplyBeans().size() > 0){
                    try {
                        boolean isDelUser = false;
                        String editorTxtLast = s.toString();
                        String testBeforTxt = editorTxtLast.substring(0, start + 1);
                        String testAfterTxt = editorTxtLast.substring(start + 1);
                        String testBeforLast = testBeforTxt.substring(testBeforTxt.length() - 1);
                        //看空格前的内容，是否是用户@信息
                        if (testBeforLast.equals(" ")){
                            int testPos = testBeforTxt.lastIndexOf("@");
                            if (testPos >= 0) {
                                String userString = testBeforTxt.substring(testPos);
                                for (int i = 0; i < playerChatUtils.getReplyBeans().size(); i++) {
                                    // A target matches when its stored name plus a space equals
                                    // the text from the last '@' through that space.
                                    if ((playerChatUtils.getReplyBeans().get(i).getUser_name() + " ").equals(userString)) {
                                        isDelUser = true;
                                        break;
                                    }
                                }
                                if (isDelUser) {
                                    editing = false;
                                    String insertTo = testBeforTxt.substring(0, testPos);
                                    // Example: deleting the space in "hi @Ann x" at start 7 gives
                                    // "hi @Ann " before and "x" after. If a target named "@Ann"
                                    // exists, the editor becomes "hi x" with the cursor at 3. Any
                                    // exception in this check is swallowed, and the ordinary
                                    // deletion goes ahead.
                                    editor.setText(insertTo + testAfterTxt);
                                    editor.setSelection(testPos);
                                }
                            }
                        }
                    }catch (Exception e){
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                String tempStr = s.toString();
                if (playerChatUtils.getMode() == 1) {
                    int pre = playerChatUtils.getUserMsgPrefix().length();
                    // If the text is now shorter than the vote prefix, the prefix was cut into, so
                    // the editor is reset to the bare prefix with the cursor at the end.
                    if (tempStr.length() < pre) {
                        fillVoteText("");
                        editor.setSelection(editor.getText().length());
                    } else if (!tempStr.contains(playerChatUtils.getUserMsgPrefix())
                            && playerChatUtils.getSecondaryTopic().getVote() != null
                            && playerChatUtils.getSecondaryTopic().getVote().getSelect() != null) {
                        //前缀被改动时重新生成带前缀的内容
                        MessageTopicVoteSelectExtra msgTemp = playerChatUtils.getSecondaryTopic().getVote().getSelect();
                        // The rebuilt text includes the whole current string after a new prefix,
                        // and the cursor is placed just after the prefix. This setText runs the
                        // watcher again.
                        editor.setText(playerChatUtils.buildUserMsgSpan(tempStr, msgTemp.getIndex()));
                        editor.setSelection(pre);
                    }
                } else {
                    // editing is set in beforeTextChanged and cleared here, so the repairs below
                    // run once per edit cycle.
                    if (editing) {
                        editing = false;
                        if (playerChatUtils.getReplyBeans().size() > 0){
                            if (TextUtils.isEmpty(tempStr) || !tempStr.contains("@")){
                                // Mention targets are dropped once no '@' is left in the text.
                                playerChatUtils.getReplyBeans().clear();
                            }
                        }
                        if (playerChatUtils.getPrimaryTopic() != null) {
                            //话题不在开头时，截掉话题前面的内容
                            int pos = tempStr.indexOf(getContext().getString(R.string.chat_topic_title_flag, playerChatUtils.getPrimaryTopic().getName()));
                            if (pos != -1 && pos != 0) {
                                tempStr = tempStr.substring(pos);
                                editor.setText(playerChatUtils.buildOptionSpan(tempStr, getContext().getString(R.string.chat_topic_title_flag, playerChatUtils.getPrimaryTopic().getName()), playerChatUtils.getHighlightLevel()));
                            }
                        }
                    }
                    if (TextUtils.isEmpty(tempStr)) {
                        // Emptying the editor also drops the primary topic, so isInputEmpty can
                        // report empty again.
                        playerChatUtils.setPrimaryTopic(null);
                    }
                }
                // Runs after every change in both modes, so the counter and the send button always
                // follow the latest text.
                updateWordCount();
                updateSendButton();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (playerChatUtils.getMode() == 1) {
                    // String.replace removes every copy of the prefix, not only the leading one.
                    playerChatUtils.setPendingText(s.toString().replace(playerChatUtils.getUserMsgPrefix(), ""));
                } else {
                    // before == 0 means pure insertion. A single typed '#' or full-width '＃' sends
                    // action 4.
                    if (before == 0) {
                        try {
                            String tempStr = s.toString().substring(start, count + start);
                            if (!TextUtils.isEmpty(tempStr) && tempStr.length() == 1) {
                                if (tempStr.equals("#") || tempStr.equals("＃")) {
                                    if (inputDialogListener != null) {
                                        inputDialogListener.onAction(4);
                                    }
                                }
                            }
                        } catch (Exception e) {
                        }
                    }
                    if (editing) {
                        // Topic text is stored only during a user edit cycle marked by
                        // beforeTextChanged.
                        playerChatUtils.setTopicText(s.toString());
                    }
                }
            }
        });
    }

    // 重置输入面板状态
    private void resetInputPanel() {
        // Sends action 0, then action 3, and switches the icon back to emoji in between. The top
        // layout keeps a fixed height until the delayed weight restore runs.
        collapseTopLayout();
        if (inputDialogListener != null) {
            inputDialogListener.onAction(0);
        }
        setEmojiBtnbg(false);
        if (inputDialogListener != null) {
            inputDialogListener.onAction(3);
        }
        restoreTopLayoutWeight();
        playerChatUtils.replaceClipboardKeyword();
        // Clears the shared emoji flag that toggleEmojiPanel sets.
        PRoomEmojiBoard.emojiToggled =false;
    }


    /**
     * Counts characters up to code point 255 as 1 and all others as 2, so "a中" gives 3. Because i
     * moves one UTF-16 unit at a time, a surrogate pair is visited twice and adds 4.
     */
    public static int getByteLength(String str) {
        int count = 0;
        for (int i = 0; i < str.length(); i++) {
            int c = str.codePointAt(i);
            // 每次遇到中文以及非ASCII字符都将count + 2，否则 + 1 ,换言之，中文占2个字符
            count += (c >= 0 && c <= 255) ? 1 : 2;
        }
        return count;
    }

    // 初始化视图与事件
    @SuppressLint("ClickableViewAccessibility")
    private void initViews() {
        // Inflates into this view. topLayout and playerChatUtils are not set here and must come
        // from setTopLayout and setPlayerChatUtils.
        LayoutInflater.from(getContext()).inflate(R.layout.interaction_input_panel, this);
        editor = findViewById(R.id.input_editor);
        emojiButton = findViewById(R.id.input_emoji_btn);
        sendButton = findViewById(R.id.input_send);
        editorRoot = findViewById(R.id.input_editor_root);
        selectPicButton = findViewById(R.id.selectPic);
        sendTextCount = findViewById(R.id.input_send_txt_num);
        bindEditorTouch();
        bindTextWatcher();
        emojiButton.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                toggleEmojiPanel(true);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        bindSendButton();
        bindEditorRootTouch();
    }

    // 设置数据游标
    private void setDataCursor(int newCursor) {
        // When messageFlag is set, the cursor simply follows newCursor. Otherwise it is reset to 0
        // for empty topic text and lowered to newCursor if it lies beyond it: a stored 12 with
        // newCursor 8 becomes 8.
        if (playerChatUtils.getMessageFlag()) {
            playerChatUtils.setReplyCount(newCursor);
        } else {
            if (playerChatUtils.getTopicText().length() == 0) {
                playerChatUtils.setReplyCount(0);
            }
            if (playerChatUtils.getReplyCount() > newCursor) {
                //游标与文字长度不一致时，找到最小值
                playerChatUtils.setReplyCount(newCursor);
            }
        }
    }


    // 设置编辑器选择位置
    private void setEditorSelectionPos(int selectPos) {
        // Out-of-range positions throw in setSelection and are only logged here.
        try {
            editor.setSelection(selectPos);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 绑定编辑器根视图触摸事件
    private void bindEditorRootTouch() {
        // A tap on the scroll area around the editor raises the keyboard and resets the panel.
        // Returning false keeps scrolling working.
        editorRoot.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    showKeyboard();
                    resetInputPanel();
                }
                return false;
            }
        });
    }

    // 判断输入是否为空（文本、文件、话题等）
    public boolean isInputEmpty() {
        // In mode 0 the input is empty only with no text, no primary file and no primary topic; in
        // mode 1 only with no pending text and no alternate file. Any other mode is never empty.
        if (playerChatUtils.getMode() == 0) {
            if (playerChatUtils.getTopicText().length() <= 0
                    && playerChatUtils.getPrimaryFile() == null
                    && playerChatUtils.getPrimaryTopic() == null) {
                return true;
            }
        } else if (playerChatUtils.getMode() == 1) {
            if (playerChatUtils.getPendingText().length() <= 0
                    && playerChatUtils.getAlternateFile() == null) {
                return true;
            }
        }
        return false;
    }

    // 弹出软键盘并聚焦编辑器
    public void showKeyboard() {
        // On API level 30 the request runs 150 ms later through showKeyboardFor; on other levels
        // it runs at once.
        if (Build.VERSION.SDK_INT == 30){
            handler.postDelayed(() -> {
               showKeyboardFor(editor);
            },150);
        } else {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                editor.requestFocus();
                imm.showSoftInput(editor, 0);
            }
        }
    }

    // 根据输入内容更新发送按钮状态
    public void updateSendButton() {
        // Besides the style, this sets the sendEnabled flag that the send click checks.
        if (!isInputEmpty()) {
            //设置发送可点击
            sendEnabled = true;
            sendButton.setTextColor(getResources().getColor(R.color.white));
            sendButton.setBackgroundResource(R.drawable.interaction_input_send_bgb);
        } else {
            //设置发送不可点击
            sendEnabled = false;
            sendButton.setTextColor(getResources().getColor(R.color.color_b4b4b4));
            sendButton.setBackgroundResource(R.drawable.interaction_input_send_bg);
        }
    }

    // 刷新发送按钮
    public void refreshSendButton() {
        updateSendButton();
    }

    // 键盘高度过低时通知监听器
    public void notifyKeyboardLow() {
        // Reports a collapsed keyboard whenever the last height given to setKeyboradLayoutHeight
        // is below 100.
        if (keyboardLayoutHeight < 100) {
            inputDialogListener.onKeyboardCollapsed();
            Logger.d("emojiClick", "keyBoardTopHeight:" + keyboardLayoutHeight);
        }
    }

    // 更新发送图片按钮图标
    public void updateSendPicIcon() {
        // Chooses the picture icon and sendPicMode together from canSendFreely.
        if (playerChatUtils.canSendFreely()) {
            sendPicMode = true;
            selectPicButton.setImageResource(R.drawable.ic_play_room_input_img);
        } else {
            sendPicMode = false;
            selectPicButton.setImageResource(R.drawable.ic_player_room_not_send_pic);
        }
    }

    //请求弹出键盘
    public void showKeyboardFor(View v) {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            v.requestFocus();
            imm.showSoftInput(v, 0);
        }
    }

    // 清空输入
    public void clearInput() {
        hideKeyboard();
        // Clearing the text goes through the TextWatcher, which updates the stored text, the
        // counter and the send button.
        editor.getText().clear();
    }

    // 恢复顶部布局权重
    public void restoreTopLayoutWeight() {
        // Undoes collapseTopLayout 460 ms later by giving the top layout its weight back and
        // asking for a new layout.
        handler.postDelayed(() ->{
            LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) topLayout.getLayoutParams();
            param.weight = 1;
            topLayout.requestLayout();
        },460);
    }

    // 获取编辑框当前光标位置
    public EditText getEditor() {
        return editor;
    }

    public int getEditViewCursor() {
        return editor.getSelectionStart();
    }

    //输入框插入话题
    public void insertTopic(String topicName) {
        String topicString = playerChatUtils.getTopicText();
        // The cursor is tracked through each change so it ends up at the same text after the tag
        // is added or removed.
        int pos = editor.getSelectionStart();
        String topicFull = getContext().getString(R.string.chat_topic_title_flag, topicName);
        if (topicString.contains(topicFull)) {
            //包含，且不在开头时补到开头
            if (topicString.indexOf(topicFull) != 0) {
                // If the tag is already present but not at the start, another copy is added in
                // front and the existing copy stays.
                topicString = topicFull + topicString;
                pos = pos + topicFull.length();
            }
        } else {
            //不包含
            if (playerChatUtils.getPrimaryTopic() != null) {
                //已经插入过了
                String topicPrePrimary = getContext().getString(R.string.chat_topic_title_flag, playerChatUtils.getPrimaryTopic().getName());
                if (topicString.contains(topicPrePrimary) && topicString.indexOf(topicPrePrimary) == 0) {
                    //位于开头,已有话题存在先清理
                    topicString = topicString.substring(topicPrePrimary.length());
                    // Example: with an old tag of length 4 at the start, new tag length 5 and the
                    // cursor at 10, the old tag is removed (cursor 6) and the new one added in
                    // front (cursor 11).
                    pos = pos - topicPrePrimary.length();
                }
            }
            topicString = topicFull + topicString;
            pos = pos + topicFull.length();
        }
        editor.setText(playerChatUtils.buildOptionSpan(topicString, topicFull, playerChatUtils.getHighlightLevel()));
        setEditorSelectionPos(pos);
    }

    // 切换表情面板显示状态
    public void toggleEmojiPanel(boolean showTopPanel) {
        // Returns at once while a tap from the last 300 ms is still locking the button.
        if (emojiClickLocked == true) {
            return;
        }
        emojiClickLocked = true;
        handler.postDelayed(() -> {
            emojiClickLocked = false;
        },300);
        PRoomEmojiBoard.emojiToggled =true;
        // Action 0 and the keyboard-height check happen only when the toggle comes with
        // showTopPanel.
        if (inputDialogListener != null && showTopPanel == true) {
            inputDialogListener.onAction(0);
            notifyKeyboardLow();
        }

        collapseTopLayout();

        // Opening shows the input icon, hides the keyboard and sends action 1 when showTopPanel is
        // set. Closing always sends action 2 and brings the keyboard back after 150 ms only when
        // showTopPanel is set.
        if (!emojiBtnChecked) {
            setEmojiBtnbg(true);
            hideKeyboard();

            if (inputDialogListener != null && showTopPanel == true) {
                inputDialogListener.onAction(1);
            }
            emojiButton.setSelected(true);
        } else {
            setEmojiBtnbg(false);
            if (inputDialogListener != null) {
                inputDialogListener.onAction(2);
            }
            if (showTopPanel == true) {
                handler.postDelayed(() -> showKeyboardFor(editor),150);
            }
        }

        restoreTopLayoutWeight();
    }

    // 隐藏软键盘
    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(this.getWindowToken(), 0);
    }

    // 设置表情按钮背景状态
    public void setEmojiBtnbg(boolean checked) {
        if (checked) {
            emojiBtnChecked = true;
            // The checked state shows the input icon, which offers a way back to the keyboard
            // while the emoji board is open.
            emojiButton.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_chat_room_input));
        } else {
            emojiBtnChecked = false;
            emojiButton.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_chat_room_emoji));
        }
    }

    /**
     * Action codes sent in this view: 0 and 3 on panel reset, 0, 1 and 2 on emoji toggles, and 4
     * when a '#' is typed.
     */
    public interface InputDialogListener {
        /**
         * 动作执行通知
         *
         * @param action 动作类型
         */
        void onAction(int action);

        //键盘被动收起
        void onKeyboardCollapsed();
    }

    public void setInputDialogListener(InputDialogListener listener) {
        this.inputDialogListener = listener;
    }

    public void setKeyboradLayoutHeight(int layoutHeight) {
        this.keyboardLayoutHeight = layoutHeight;
    }

    public void setPanelListener(PanelListener listener) {
        this.panelListener = listener;
    }

    // 设置聊天工具类并同步编辑器状态
    public void setPlayerChatUtils(PlayerChatUtils playerChatUtils) {
        // Syncs the editor from the new object at once, so it must not be null.
        this.playerChatUtils = playerChatUtils;
        syncEditorWithChatState();
    }

    // 设置顶部布局引用
    public void setTopLayout(LinearLayout topLayout) {
        this.topLayout = topLayout;
    }

    //正常输入，"/DEL" 表示删除
    public void insertEmoji(String str) {
        if (str == "/DEL") {
            // The delete marker sends a backspace key-down to the editor, so deletion behaves like
            // the keyboard's and passes through the TextWatcher.
            editor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        } else {
            editor.getText().insert(editor.getSelectionStart(), str);
        }
    }

    /**
     * This view only ever sends action 1, from the send button.
     */
    public interface PanelListener {
        /**
         * 发送各种内容
         */
        void onPanelAction(int action);
    }

    // 收起顶部布局
    public void collapseTopLayout() {
        // Freezes the top layout at its current pixel height with no weight. The change is made in
        // place, with no layout request, and restoreTopLayoutWeight reverses it.
        LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) topLayout.getLayoutParams();
        param.height = topLayout.getHeight();
        param.weight = 0;
    }
}
