/*
 * Shows one fixed text in the shared text layout for every bound message; both the content and the
 * history flag are ignored.
 */
package com.dalravik.tingting.ui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dalravik.tingting.R;

import io.rong.imlib.model.MessageContent;

public class UserQuitMsgView extends BaseMsgView {

    private TextView msgText;

    public UserQuitMsgView(Context context) {
        super(context);
        View v = LayoutInflater.from(getContext()).inflate(R.layout.msg_text_view, this);
        msgText = v.findViewById(R.id.msg_text);
    }

    @Override
    public void bindMessage(MessageContent content, boolean isHistoryMsg) {
        // The text is constant, so rebinding a reused view never changes what it shows.
        msgText.setText("\u79bb\u5f00\u4e86\u76f4\u64ad\u95f4");
    }
}
