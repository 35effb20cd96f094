package com.dalravik.tingting.chatroom;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;

import com.dalravik.tingting.R;
import com.dalravik.tingting.common.utils.EmojiUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The chat rooms' emoji: init loads the set the emoji board offers, and parse turns a message text
 * into what a row shows, the stored escapes decoded and each emoji of the set drawn a fifth larger
 * than the text around it.
 */
public final class ChatTextParser {
    private static final List<String> emojis = new ArrayList<>();

    private ChatTextParser() {
    }

    public static void init(Context context) {
        emojis.clear();
        emojis.addAll(Arrays.asList(context.getResources().getStringArray(R.array.room_emoji_faces)));
    }

    public static List<String> getEmojis() {
        return emojis;
    }

    public static CharSequence parse(String content, float textSize) {
        String text = EmojiUtils.INSTANCE.decode(content);
        SpannableString span = new SpannableString(text);
        if (TextUtils.isEmpty(text)) {
            return span;
        }
        int emojiSize = Math.round(textSize * 1.2f);
        for (String emoji : emojis) {
            for (int at = text.indexOf(emoji); at >= 0; at = text.indexOf(emoji, at + emoji.length())) {
                span.setSpan(new AbsoluteSizeSpan(emojiSize), at, at + emoji.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return span;
    }
}
