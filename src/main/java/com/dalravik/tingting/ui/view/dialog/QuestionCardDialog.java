/*
 * Shows a question with up to four labelled options and reports at most one answer per question to
 * a QuestionListener. showQuestion hides all option views, binds the message and takes its preset
 * selection. A tap then answers only while no selection exists and the user is logged in, and a
 * user who is not logged in is sent to onLoginRequired. updateSelection either highlights the
 * chosen option or clears the selection so that another answer can be sent.
 */
package com.dalravik.tingting.ui.view.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalravik.tingting.R;
import com.dalravik.tingting.bean.ReplySelectInfo;
import com.dalravik.tingting.chatroom.message.ChatroomQuestionMsg;
import com.dalravik.tingting.chatroom.utils.ChatOptionUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.tt.common.log.Logger;
import com.tt.common.user.UserSession;

public class QuestionCardDialog extends BaseDialog {
    private ChatroomQuestionMsg question;
    private boolean answered = false;
    /**
     * -1 means nothing is selected. Values 0 to 3 map to options A to D.
     */
    private int selectedIndex = -1;
    private ImageView closeView;
    private TextView titleView, optionAView, optionBView, optionCView, optionDView;
    private QuestionCardDialog.QuestionListener listener;

    public QuestionCardDialog(Activity context) {
        super(context);
    }

    private void bindClickListeners() {
        optionAView.setOnClickListener(v -> {
            selectOption(0);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        optionBView.setOnClickListener(v -> {
            selectOption(1);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        optionCView.setOnClickListener(v -> {
            selectOption(2);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        optionDView.setOnClickListener(v -> {
            selectOption(3);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        closeView.setOnClickListener(v -> {
            if (listener != null){
                listener.onClose();
            }
            dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    private void selectOption(int index) {
        if (UserSession.INSTANCE.isLoggedIn()) {
            Logger.error("questionDialogLog", "select index:" + selectedIndex);
            // The answer is sent once. After that, selectedIndex and answered block further taps
            // until updateSelection(false) resets them. If the bound message already carried a
            // selection of 0 or more, taps are ignored from the start.
            if (listener != null && question != null && selectedIndex < 0 && !answered) {
                answered = true;
                selectedIndex = index;
                // Only the callback is made here. The highlight waits for updateSelection(true) or
                // setSelectedIndex.
                listener.onAnswer(question.getQuestion_id(), index);
            }
        } else {
            Logger.error("questionDialogLog", "optionFun loginActivity");
            if (listener != null){
                listener.onLoginRequired();
            }
        }
    }

    private void bindOption(TextView optionView, ReplySelectInfo option, int index) {
        optionView.setVisibility(View.VISIBLE);
        // The label comes from the option's own index field, while the highlight check uses its
        // position in the list.
        optionView.setText(ChatOptionUtils.toOptionLabel(option.getIndex()) + " " + option.getName());
        if (selectedIndex == index) {
            highlightOption(optionView);
        }
    }

    private void highlightOption(TextView optionView) {
        optionView.setTextColor(optionView.getContext().getResources().getColor(R.color.white));
        optionView.setBackgroundResource(R.drawable.input_question_card_txt_bg_b);
    }

    private void setTitleText(String title) {
        if (TextUtils.isEmpty(title)) {
            titleView.setText("");
        } else {
            titleView.setText(title);
        }
    }

    private void bindQuestion(ChatroomQuestionMsg msg) {
        this.question = msg;
        // A preset selection is both highlighted during binding and treated as already answered by
        // selectOption.
        this.selectedIndex = question.getSelect_index();
        setTitleText(question.getTitle());
        if (question.getOption().size() > 0) {
            for (int i = 0; i < question.getOption().size(); i++) {
                ReplySelectInfo option = question.getOption().get(i);
                // Only the first four options get a view, and a list with more is cut off after D.
                if (i == 0) {
                    bindOption(optionAView, option, i);
                } else if (i == 1) {
                    bindOption(optionBView, option, i);
                } else if (i == 2) {
                    bindOption(optionCView, option, i);
                } else if (i == 3) {
                    bindOption(optionDView, option, i);
                }
            }
        }
    }

    @Override
    public void fillContent(View view) {
        titleView = view.findViewById(R.id.room_question_card_title);
        optionAView = view.findViewById(R.id.room_question_card_a);
        optionBView = view.findViewById(R.id.room_question_card_b);
        optionCView = view.findViewById(R.id.room_question_card_c);
        optionDView = view.findViewById(R.id.room_question_card_d);
        closeView = view.findViewById(R.id.room_question_card_close);
        bindClickListeners();
    }

    @Override
    public View createBottomView() {
        // Sets the inherited centered flag before returning the view.
        centered = true;
        return LayoutInflater.from(activity).inflate(R.layout.player_room_question_layout, null);
    }


    public String getQuestionId() {
        // Requires showQuestion to have bound a question first.
        return question.getQuestion_id();
    }

    public void showQuestion(ChatroomQuestionMsg msg) {
        // Hiding every option first keeps a question with fewer options from showing ones left
        // over from the previous question. bindOption makes visible only the options that are
        // present.
        optionAView.setVisibility(View.GONE);
        optionBView.setVisibility(View.GONE);
        optionCView.setVisibility(View.GONE);
        optionDView.setVisibility(View.GONE);
        bindQuestion(msg);
    }

    public void setListener(QuestionCardDialog.QuestionListener listener) {
        this.listener = listener;
    }

    public interface QuestionListener {
        void onLoginRequired();

        void onClose();

        void onAnswer(String questionId, int index);
    }

    public void updateSelection(boolean isChecked) {
        if (isChecked) {
            // Only indexes 0 to 3 match a case, and -1 or any other value highlights nothing.
            switch (selectedIndex) {
                case 0:
                    highlightOption(optionAView);
                    break;
                case 1:
                    highlightOption(optionBView);
                    break;
                case 2:
                    highlightOption(optionCView);
                    break;
                case 3:
                    highlightOption(optionDView);
                    break;
            }
        } else {
            // Clearing both guards lets selectOption send a new answer.
            answered = false;
            selectedIndex = -1;
        }
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        updateSelection(true);
    }

    /**
     * Overridden with an empty body, so a cancel reports nothing to the listener. Only the close
     * button calls onClose.
     */
    @Override
    public void onCancelled() {

    }
}
