/*
 * Inflates msg_notice_view into itself and keeps its root and text views. bindMessage fills the
 * text by putting the notice title into the chat_room_notice format string.
 */
package com.dalravik.tingting.ui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalravik.tingting.R;
import com.dalravik.tingting.chatroom.message.ChatroomNotice;

import io.rong.imlib.model.MessageContent;

/**
 * Chat row for a room notice ("CHAT:Notice"): its title on one line.
 */
public class NoticeMsgView extends BaseMsgView {

    private final LinearLayout rootLayout;

    private final TextView noticeText;

    public NoticeMsgView(Context context) {
        super(context);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.msg_notice_view, this);
        rootLayout = view.findViewById(R.id.notice_view_root);
        noticeText = view.findViewById(R.id.notice_msg_text);
    }

    @Override
    public void bindMessage(MessageContent content, boolean firstMessage) {
        // The cast expects a ChatroomNotice; any other content type throws ClassCastException.
        ChatroomNotice notice = (ChatroomNotice) content;
        noticeText.setText(getContext().getString(R.string.chat_room_notice, notice.getNoticeTitle()));
        // Only the first message passes its root layout to setTopPadding.
        if (firstMessage) {
            setTopPadding(getContext(), getViewPos(), rootLayout);
        }
    }
}
