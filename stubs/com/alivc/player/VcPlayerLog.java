/*
 * Stand-in for the Aliyun video player SDK (com.alivc.player), which no registry serves: playback
 * is handed on to android.media.MediaPlayer; nothing is cached, and rotation and mirroring are
 * not applied.
 */
package com.alivc.player;

import android.util.Log;

public class VcPlayerLog {
    public static void d(String tag, String message) {
        Log.d(tag, message);
    }
}
