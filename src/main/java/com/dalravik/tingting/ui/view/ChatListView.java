/*
 * Plain ListView subclass for chat lists that adds no behaviour and has only the constructor that
 * takes XML attributes.
 */
package com.dalravik.tingting.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class ChatListView extends ListView {

    public ChatListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
