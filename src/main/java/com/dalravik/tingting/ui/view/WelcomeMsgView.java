/*
 * Renders a chat-room welcome message whose layout depends on the room type. Type 0 shows one line
 * built from the live_enter_room string and the extra field. Any other type shows the interaction
 * layout: either the extra as a name followed by the standard entry text, or msgInfo alone when
 * msgInfo is present. The first message in the list also gets top padding on the root.
 */
package com.dalravik.tingting.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalravik.tingting.R;
import com.dalravik.tingting.chatroom.message.ChatroomWelcome;

import io.rong.imlib.model.MessageContent;

public class WelcomeMsgView extends BaseMsgView {

    private final LinearLayout rootLayout;

    private TextView msgText;

    private TextView interactionText;

    private TextView interactionName;

    private LinearLayout interactionLayout;

    public WelcomeMsgView(Context context){
        super(context);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.msg_welcom_view, this);
        rootLayout = (LinearLayout) view.findViewById(R.id.welcom_view_root);
        msgText = (TextView) view.findViewById(R.id.msg_text);
        interactionText = (TextView) view.findViewById(R.id.interaction_msg_text_wel);
        interactionName = (TextView) view.findViewById(R.id.interaction_name);
        interactionLayout = (LinearLayout) view.findViewById(R.id.interaction_layout);
    }

    @Override
    public void bindMessage(MessageContent content, boolean firstMessage) {
        ChatroomWelcome welcome = (ChatroomWelcome) content;
        // 进入房间类型
        if (welcome.getRoomtype() == 0) {
            interactionLayout.setVisibility(GONE);
            msgText.setVisibility(VISIBLE);
            // When extra is empty the text is not set and keeps whatever it showed before.
            if (!TextUtils.isEmpty(welcome.getExtra())) {
                msgText.setText(getContext().getString(R.string.live_enter_room, welcome.getExtra()));
            }
        } else {
            msgText.setVisibility(GONE);
            interactionLayout.setVisibility(VISIBLE);
            // An empty msgInfo falls back to the name plus the standard enter_chat_room text.
            if (TextUtils.isEmpty(welcome.getMsgInfo())) {
                String msgString = getContext().getString(R.string.enter_chat_room);
                interactionName.setVisibility(VISIBLE);
                if (!TextUtils.isEmpty(welcome.getExtra())) {
                    // The trailing space separates the name from the entry text beside it.
                    interactionName.setText(welcome.getExtra() + " ");
                }
                interactionText.setText(msgString);
            } else {
                interactionName.setVisibility(GONE);
                interactionText.setText(welcome.getMsgInfo());
            }
        }
        if (firstMessage) {
            setTopPadding(getContext(), getViewPos(), rootLayout);
        }
    }
}
