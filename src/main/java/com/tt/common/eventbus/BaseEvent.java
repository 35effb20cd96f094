package com.tt.common.eventbus;

import android.os.Bundle;

/**
 * Base of the app's EventBus events. Like android.os.Message, what tells the kind of event, and
 * arg1, arg2, obj and data carry its values. Subclasses add nothing, so only their class tells
 * them apart.
 */
public class BaseEvent {
    public int what;
    public int arg1;
    public int arg2;
    public Object obj;
    /**
     * Never null, so senders put values into it directly.
     */
    public Bundle data = new Bundle();

    public Bundle getData() {
        return data;
    }

    public void setData(Bundle data) {
        this.data = data;
    }

    /**
     * The what codes that the common code posts itself.
     */
    public enum EventType {
        StatisticJoinAgain(0x10001),
        CLOSE_RADIO_CHAT_ROOM_WITH_ANIMATION(0x10002);

        private final int value;

        EventType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
