package com.dalravik.tingting.chatroom;

import android.app.Activity;

/**
 * The live room of LiveModeActivity's audio-only lives (isVideo 2): the same live, chat room and
 * player state as ChatRoomController2, for the room layout without a video surface.
 */
public class VoiceChatController extends ChatRoomController2 {

    public VoiceChatController(Activity activity, int isVideo) {
        super(activity, isVideo);
    }
}
