/*
 * Binds a chat-room select message. For room type 1 it shows the message text with the sender's
 * name, where it occurs, drawn in color_777777 without an underline. For any room type it adds top
 * padding to the root when the message starts a new group.
 */
package com.dalravik.tingting.ui.view;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalravik.tingting.R;
import com.dalravik.tingting.chatroom.message.ChatroomSelect;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import io.rong.imlib.model.MessageContent;

import org.jetbrains.annotations.NotNull;

public class SelectMsgView extends BaseMsgView {
    private TextView messageText;
    private final LinearLayout rootView;

    public SelectMsgView(Context context) {
        super(context);

        View root = LayoutInflater.from(getContext()).inflate(R.layout.msg_select_view, this);
        rootView = root.findViewById(R.id.select_view_root);
        messageText = root.findViewById(R.id.msg_select_tv);
    }

    @Override
    public void bindMessage(MessageContent content, boolean isNewGroup) {
        final ChatroomSelect msg = (ChatroomSelect) content;

        // Other room types leave whatever text the view already holds.
        if (msg.roomtype == 1) {
            String sendName = msg.getName();
            String winName = msg.getMessageText();
            int startSpan = 0, endSpan = 0;
            // With an empty name or empty text both bounds stay 0, so the span below covers
            // nothing.
            if (!TextUtils.isEmpty(sendName) && !TextUtils.isEmpty(winName)) {
                startSpan = winName.indexOf(sendName);
                endSpan = startSpan + sendName.length();
            }

            // A name not found in the text gives -1; resetting to 0..0 keeps the span range valid.
            if (startSpan < 0) {
                startSpan = 0;
                endSpan = 0;
            }
            final SpannableString ss = new SpannableString(winName);
            // The click only records an analytics event. Overriding updateDrawState gives the name
            // its colour and drops the default link underline.
            ClickableSpan onClick = new ClickableSpan() {
                @SensorsDataInstrumented
                @Override
                public void onClick(@NotNull View view) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }

                public void updateDrawState(@NotNull TextPaint ds) {
                    super.updateDrawState(ds);

                    ds.setColor(ContextCompat.getColor(SelectMsgView.this.getContext(), R.color.color_777777));
                    ds.setUnderlineText(false);
                }
            };
            ss.setSpan(onClick, startSpan, endSpan, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            messageText.setText(ss);
        }

        if (isNewGroup) {
            setTopPadding(getContext(), getViewPos(), rootView);
        }
    }
}
