package com.dalravik.tingting.chatroom.panel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

import com.dalravik.tingting.R;
import com.dalravik.tingting.chatroom.ChatTextParser;

import java.util.ArrayList;
import java.util.List;

/**
 * The emoji board of the chat room's input: a grid of the room's emoji (ChatTextParser) and a
 * delete key. A tap hands the emoji, or "/DEL" for the delete key, to the item click listener.
 * The static flags are shared with the input panel and dialog while they switch between the
 * keyboard and this board. The grid sits in a frame: the dialog sets a click listener on the board.
 */
public class PRoomEmojiBoard extends FrameLayout {
    public static final String DELETE = "/DEL";
    /** Set while the emoji button switched the board, cleared when the editor is tapped. */
    public static boolean emojiToggled = false;
    /** Set while the dialog swaps keyboard and board, so the layout change does not close it. */
    public static boolean isSwitchingBoard = false;
    /** Set to let the next layout change pass without closing the dialog. */
    public static boolean ignoreLayout = false;

    private OnFaceClickListener itemClickListener;

    public PRoomEmojiBoard(Context context, AttributeSet attrs) {
        super(context, attrs);
        GridView grid = new GridView(context);
        addView(grid);
        grid.setNumColumns(8);
        grid.setGravity(Gravity.CENTER);
        List<String> keys = new ArrayList<>(ChatTextParser.getEmojis());
        keys.add(context.getString(R.string.room_emoji_delete));
        grid.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, keys) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                view.setGravity(Gravity.CENTER);
                return view;
            }
        });
        grid.setOnItemClickListener((parent, view, position, id) -> {
            if (itemClickListener != null) {
                itemClickListener.onFaceClick(position == keys.size() - 1 ? DELETE : keys.get(position));
            }
        });
    }

    public void setItemClickListener(OnFaceClickListener listener) {
        itemClickListener = listener;
    }

    public interface OnFaceClickListener {
        void onFaceClick(String face);
    }
}
